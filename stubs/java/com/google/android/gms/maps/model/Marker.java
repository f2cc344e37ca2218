// Stand-in for the Google Maps SDK (its renderer needs Google Play services): a marker on the map; its icon change redraws the map.
package com.google.android.gms.maps.model;

import android.view.View;

public final class Marker {
    private final LatLng position;
    private final View mapView;
    private BitmapDescriptor icon;
    private Object tag;

    public Marker(MarkerOptions options, View mapView) {
        this.position = options.position;
        this.icon = options.icon;
        this.mapView = mapView;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        mapView.invalidate();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "Marker{" + position + "}";
    }
}
