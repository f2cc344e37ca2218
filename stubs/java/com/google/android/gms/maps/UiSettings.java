// Stand-in for the Google Maps SDK (its renderer needs Google Play services): the map's own controls (the stand-in draws none).
package com.google.android.gms.maps;

public final class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }
}
