/*
 * Robolectric tests of the map tab against StandInServer: the starting camera and how zooming
 * changes the pins drawn, what a tap on a store shows, one map kept across view recreation, the
 * camera pulled back after a far move, the location permission and GPS flow with its listener
 * lifetime, and the store page opened from the info panel. Helpers open the map, find the
 * GoogleMap inside the map fragment, and read pins from Robolectric's text description of the
 * drawn canvas.
 */
package com.garrirex.dataonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrirex.dataonline.activity.MainActivity;
import com.garrirex.dataonline.fragment.MapFragment;
import com.garrirex.dataonline.fragment.ShopFragment;
import com.garrirex.dataonline.view.MessageDialogFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * Positions of two stores; tap turns them into screen points through the map's projection.
     */
    static final LatLng TOKYO_EKIMAE = new LatLng(35.6830, 139.7660);   // store 101, contract
    static final LatLng NIHONBASHI = new LatLng(35.6840, 139.7740);     // store 102, non-contract

    /**
     * Set by openMap and shared by the helpers, so each test calls openMap first.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;
    GoogleMap map;

    @Before
    public void startServer() throws Exception {
        StandInServer.start();
    }

    /** Opens the map tab and waits for the stores around the camera. */
    GoogleMap openMap() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.tab2).performClick();
        // Polled repeatedly: getMapAsync is asked only while map is still null, and waiting goes
        // on until the map is known and at least one pin name appears in the drawing.
        Ui.until(() -> {
            for (Fragment f : mapFragment().getChildFragmentManager().getFragments()) {
                if (f instanceof SupportMapFragment && map == null) {
                    ((SupportMapFragment) f).getMapAsync(m -> map = m);
                }
            }
            return map != null && drawn().contains("pin_");
        });
        return map;
    }

    Fragment mapFragment() {
        return activity.getSupportFragmentManager().findFragmentByTag(MapFragment.TAG);
    }

    /** What the map view draws, as Robolectric describes it. */
    String drawn() {
        View mapView = activity.findViewById(R.id.map_view);
        // The bitmap takes the map view's current size, so the view must already be laid out; a
        // zero width or height would make createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888));
        mapView.draw(canvas);
        return ShadowCanvas.visualize(canvas);
    }

    void tap(LatLng at) {
        // The projection gives the pixel point of the coordinates inside the map view, which is
        // where touch sends the events.
        Point p = map.getProjection().toScreenLocation(at);
        touch(activity.findViewById(R.id.map_view), p.x, p.y);
    }

    /** A finger down and up at this point of the view. */
    static void touch(View view, float x, float y) {
        // Both events share time 0 and the same point, so they read as a tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        Ui.until(() -> true);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void storesOfTheRangeAreMarkedByContractAndATapShowsTheStore() {
        openMap();
        assertEquals(35.681167, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(139.767052, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(15.7f, map.getCameraPosition().zoom, 0);

        // One zoom-out step lowers the zoom by one, 15.7 to 14.7, and the wider view must bring in
        // a non-member pin beside the franchise ones.
        activity.findViewById(R.id.bt_zoom_out).performClick();
        Ui.until(() -> drawn().contains("pin_nonmember"));
        assertEquals(14.7f, map.getCameraPosition().zoom, 1e-4);
        assertTrue(drawn().contains("pin_franchise_store"));

        // Tapping the contract store fills the info panel with its name, message and machine
        // counts, and its pin is redrawn as the chosen one.
        tap(TOKYO_EKIMAE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fr_info).getVisibility());
        assertEquals("ガリレックス東京駅前店", text(R.id.tv_name));
        assertEquals("本日新台入替！", text(R.id.tv_message));
        assertEquals("パチンコ 4台", text(R.id.tv_pachinko));
        assertEquals("スロット 20台", text(R.id.tv_slot));
        assertTrue(drawn().contains("pin_choosing"));

        tap(NIHONBASHI);   // pachinko only, no message
        assertEquals("ガリレックス日本橋店", text(R.id.tv_name));
        // A store with no message hides the message line, and one with no slot machines hides the
        // slot button.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_message).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_slot).getVisibility());
        assertEquals("パチンコ 1台", text(R.id.tv_pachinko));

        // A tap on empty map away from both stores closes the panel.
        tap(new LatLng(35.6790, 139.7700));
        assertEquals(View.GONE, activity.findViewById(R.id.fr_info).getVisibility());

        // leaving within the second before the message's marquee starts
        controller.pause().stop().destroy();
        // Running a second of delayed work after destroy makes the marquee start queued for the
        // message run against a gone screen; it must not throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aMapViewMadeAgainKeepsItsOneMap() {
        openMap();
        // Detaching and attaching the map fragment destroys and recreates its view; afterwards
        // exactly one SupportMapFragment may exist, counted in both the activity's and the map
        // fragment's child fragment managers.
        Fragment mapFragment = mapFragment();
        activity.getSupportFragmentManager().beginTransaction().detach(mapFragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(mapFragment).commitNow();
        Ui.until(() -> true);
        int maps = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            maps += f instanceof SupportMapFragment ? 1 : 0;
        }
        for (Fragment f : mapFragment.getChildFragmentManager().getFragments()) {
            maps += f instanceof SupportMapFragment ? 1 : 0;
        }
        assertEquals(1, maps);
    }

    @Test
    public void aCameraOutsideJapanIsClampedBack() {
        openMap();
        // Points to the north-east and south-west are both tried; each must end at fixed
        // coordinates, compared exactly.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(50.0, 150.0), 15.7f));
        Ui.until(() -> map.getCameraPosition().target.latitude == 45.503364);
        assertEquals(145.816930, map.getCameraPosition().target.longitude, 0);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(20.0, 120.0), 15.7f));
        Ui.until(() -> map.getCameraPosition().target.latitude == 24.055407);
        assertEquals(122.956509, map.getCameraPosition().target.longitude, 0);
    }

    @Test
    public void locationPermissionGpsOffAndTheFirstFix() {
        openMap();
        activity.findViewById(R.id.bt_location).performClick();
        // Without permission the location button only requests it, using the map's request code.
        assertEquals(BaseConst.REQUEST_LOCATION_PERMISSION_MAP, shadowOf(activity).getLastRequestedPermission().requestCode);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both providers off, the next button press shows the dialog, which is dismissed with
        // its negative button.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        activity.findViewById(R.id.bt_location).performClick();
        Ui.click(Ui.dialog(activity, MessageDialogFragment.TAG), DialogInterface.BUTTON_NEGATIVE);

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The permission answer is delivered by hand, 0 meaning granted; with GPS now on, this
        // starts location updates.
        activity.onRequestPermissionsResult(BaseConst.REQUEST_LOCATION_PERMISSION_MAP,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.7025);
        fix.setLongitude(135.4959);
        // The simulated fix must move the camera to its latitude and then bring in the store near
        // that point.
        shadowOf(locationManager).simulateLocation(fix);
        Ui.until(() -> map.getCameraPosition().target.latitude == 34.7025);
        Ui.until(() -> drawn().contains("pin_franchise_store"));   // the store at the fix

        // the location button replaces the listener; another tab removes it
        activity.findViewById(R.id.bt_location).performClick();
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        activity.findViewById(R.id.tab1).performClick();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        // back on the map it listens again, until the screen is closed
        activity.findViewById(R.id.tab2).performClick();
        assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void theStoreButtonsOpenTheStorePageWhichBackOrTheMapTabCloses() {
        openMap();
        tap(TOKYO_EKIMAE);
        activity.findViewById(R.id.bt_pachinko).performClick();
        // The store page opens in the background; isResumed makes sure its view exists before it
        // is read.
        Ui.until(() -> shop() != null && shop().isResumed());
        // The URL is built from the store id 101 and the machine type chosen, pachinko here and
        // slot below.
        assertEquals("https://store-data.example/101/pachinko",
                shadowOf((WebView) shop().getView().findViewById(R.id.webView)).getLastLoadedUrl());
        // The store page's web view must refuse http content inside https pages.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) shop().getView().findViewById(R.id.webView)).getSettings().getMixedContentMode());
        View banner = shop().getView().findViewById(R.id.fr_banner);
        Ui.until(() -> banner.getVisibility() == View.VISIBLE);

        // a tap on the title bar, over the map's zoom-in button, stays on the store page
        float zoom = map.getCameraPosition().zoom;
        float density = activity.getResources().getDisplayMetrics().density;
        View container = activity.findViewById(R.id.container);
        // The point lies 36 dp from the right edge and 30 dp from the top, turned into pixels by
        // the screen density; an unchanged zoom shows the touch never reached the map below.
        touch(container, container.getWidth() - 36 * density, 30 * density);
        assertEquals(zoom, map.getCameraPosition().zoom, 0);

        // Back closes the store page and leaves the info panel, so the slot button can be pressed
        // next.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Ui.until(() -> shop() == null);

        activity.findViewById(R.id.bt_slot).performClick();
        Ui.until(() -> shop() != null && shop().isResumed());
        assertEquals("https://store-data.example/101/slot",
                shadowOf((WebView) shop().getView().findViewById(R.id.webView)).getLastLoadedUrl());
        // Pressing the map tab while already on it also closes the store page.
        activity.findViewById(R.id.tab2).performClick();
        Ui.until(() -> shop() == null);

        // another tab closes it too
        activity.findViewById(R.id.bt_slot).performClick();
        Ui.until(() -> shop() != null && shop().isResumed());
        activity.findViewById(R.id.tab1).performClick();
        Ui.until(() -> true);
        assertEquals(null, shop());
    }

    /** The store page, while it is added. */
    Fragment shop() {
        // A fragment still found by tag while being removed counts as closed, so only an added one
        // is returned.
        Fragment shop = activity.getSupportFragmentManager().findFragmentByTag(ShopFragment.TAG);
        return shop != null && shop.isAdded() ? shop : null;
    }
}
