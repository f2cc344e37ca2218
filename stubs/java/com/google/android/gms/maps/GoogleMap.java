// Stand-in for the Google Maps SDK (its renderer needs Google Play services): the map of one MapView. A camera move takes effect at once, and the idle listener is told
// afterwards on the main thread; markers are drawn as their icons.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one MapView's camera and markers; each camera change is clamped to the zoom limits and
 * redraws the view, and both taps and drawing use a Projection built from the current camera and
 * view size.
 */
public final class GoogleMap {
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MAX_ZOOM = 21;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    private float minZoom = 2;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(MapView view) {
        this.view = view;
        view.setMap(this);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
        setCamera(camera);
    }

    /** The stand-in draws no location dot. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(camera));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraIdleListener != null) {
                    cameraIdleListener.onCameraIdle();
                }
            }
        });
    }

    /** No animation here: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void stopAnimation() {
    }

    private void setCamera(CameraPosition position) {
        camera = new CameraPosition(position.target, Math.max(minZoom, Math.min(MAX_ZOOM, position.zoom)));
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, view);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    /** A tap on the view: the marker under it (the last drawn first), else the map. */
    void onTap(int x, int y) {
        Projection projection = getProjection();
        float radius = 24 * view.getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Point point = projection.toScreenLocation(markers.get(i).getPosition());
            if (Math.hypot(point.x - x, point.y - y) <= radius) {
                if (markerClickListener != null) {
                    // The listener's result is ignored here, unlike the Maps SDK, where returning
                    // false also centres the camera on the marker and opens its info window.
                    markerClickListener.onMarkerClick(markers.get(i));
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point(x, y)));
        }
    }

    void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xEA, 0xE0));
        Projection projection = getProjection();
        for (Marker marker : markers) {
            // A marker with no icon is skipped in this stub, unlike the Maps SDK, which draws its
            // default marker.
            if (marker.getIcon() == null) {
                continue;
            }
            Bitmap icon = BitmapFactory.decodeResource(view.getResources(), marker.getIcon().getResourceId());
            Point point = projection.toScreenLocation(marker.getPosition());
            int left = point.x - icon.getWidth() / 2;
            int top = point.y - icon.getHeight() / 2;
            // only icons wholly inside the view are drawn
            if (left >= 0 && top >= 0 && left + icon.getWidth() <= view.getWidth() && top + icon.getHeight() <= view.getHeight()) {
                canvas.drawBitmap(icon, left, top, null);
            }
        }
    }
}
