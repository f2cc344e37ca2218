/*
 * Shows a Google map of stores around the camera centre and a panel with details for the store
 * whose marker is tapped. onCreateView attaches or reuses a child map fragment and requests the
 * map; onMapReady then sets up icons, listeners and the first camera position, and onStart asks
 * for the device location once on a fresh creation. Each time the camera comes to rest inside the
 * allowed bounds at a new target or zoom, loadData POSTs the centre and a search radius, fills the
 * shared store list on the OkHttp thread, then redraws the markers on the UI thread. The volatile
 * isLoading flag allows one load at a time, blocks the zoom and location buttons, and is polled by
 * a background thread before the first location fix moves the camera. The host activity must
 * implement OnFragmentInteractionListener and pass location permission results to
 * onRequestPermissionsResult.
 */
package com.garrirex.dataonline.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garrirex.dataonline.BaseConst;
import com.garrirex.dataonline.BuildConfig;
import com.garrirex.dataonline.R;
import com.garrirex.dataonline.databinding.FragmentMapBinding;
import com.garrirex.dataonline.model.Store;
import com.garrirex.dataonline.utility.Logger;
import com.garrirex.dataonline.utility.PermissionUtil;
import com.garrirex.dataonline.view.MessageDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "MapFragment";

    /**
     * Minimum time between location updates in milliseconds, passed to requestLocationUpdates;
     * 1000 means at most one fix per second.
     */
    private static final int MinTime = 1000;
    private static final float MinDistance = 50;

    /**
     * Host callback set in onAttach and cleared in onDetach, so openURL does nothing while the
     * fragment is detached.
     */
    private OnFragmentInteractionListener mListener;
    private FragmentManager fragmentManager;
    private FragmentMapBinding binding;
    private LocationManager locationManager;
    private LocationListener locationListener = null;

    /**
     * True only when the fragment is created without saved state; onStart sets it to false on
     * first use, so the location request runs once and not again after recreation.
     */
    private boolean isFirstLoad = true;
    /**
     * Volatile because it is written on the UI thread and the OkHttp callback thread and read by
     * the thread that waits for the first location fix.
     */
    private volatile boolean isLoading = false;

    /**
     * Marker icons stay null until onMapReady builds them; markers for contract stores use
     * normalIcon and the others grayIcon.
     */
    private BitmapDescriptor normalIcon;
    private BitmapDescriptor grayIcon;
    private BitmapDescriptor selectedIcon;

    private static final String LAT = "LAT";
    private static final String LNG = "LNG";
    private static final String ZOOM = "ZOOM";

    private static int INVALID = -1000;

    private int lastLat = INVALID;
    private int lastLng = INVALID;
    private int lastZoom = INVALID;

    /**
     * Created in onCreateView and cleared in onDestroyView; showGpsErrorDialog skips showing it
     * while it is null.
     */
    private MessageDialogFragment dialog = null;

    /**
     * Camera position captured when the last load started; onCameraIdle compares against it so
     * that an unchanged view is not fetched again.
     */
    private CameraPosition lastCameraPosition = null;
    /**
     * Latest location fix. It stays null until the first fix arrives, which is the only fix that
     * moves the camera, and it is never reset afterwards.
     */
    private Location lastLocation = null;
    /**
     * Marker drawn with selectedIcon; it is rebuilt from selectedStore after each reload because
     * googleMap.clear removes every marker.
     */
    private Marker selectedMarker = null;
    private Store selectedStore = null;

    /**
     * Cleared when a load starts, filled on the OkHttp callback thread and then read on the UI
     * thread to draw markers.
     */
    private ArrayList<Store> stores = new ArrayList<>();


    /**
     * The host activity must implement this, or onAttach throws; openShopFragment receives the
     * pachinko or slot URL of the selected store.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int type);
        void openShopFragment(String url);
    }

    public MapFragment() {
        // Required empty public constructor
    }

    public static MapFragment newInstance() {
        Logger.v(TAG + ":newInstance");
        return new MapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.v(TAG + ":onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Logger.v(TAG + ":onCreateView");

        // View Binding
        binding = FragmentMapBinding.inflate(inflater, container, false);

        binding.btZoomIn.setOnClickListener(this);
        binding.btZoomOut.setOnClickListener(this);
        binding.btLocation.setOnClickListener(this);
        binding.btPachinko.setOnClickListener(this);
        binding.btSlot.setOnClickListener(this);

        // The activity's fragment manager, not the child manager, hosts the GPS error dialog.
        fragmentManager = getActivity().getSupportFragmentManager();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

        String title = "";
        String header = getString(R.string.dialog_gps_error_message);
        String button1 = getString(R.string.dialog_yes);
        String button2 = getString(R.string.dialog_no);

        // The positive button opens the system location settings; any other button starts nothing
        // here.
        dialog = MessageDialogFragment.newInstance(title, header, button1, button2);
        dialog.setOnItemClickListener(new MessageDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int which) {
                if(which == BaseConst.BT_POSITIVE){
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            }
        });

        // A null bundle means a fresh creation, so onStart will ask for the location; after
        // recreation the map keeps its own camera.
        if (savedInstanceState == null) {
            isFirstLoad = true;
        } else {
            isFirstLoad = false;
        }

        // Bindされていないので子のfragmentManagerを使用して処理する(Viewの作り直しでは残っているマップを使う)
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_view);
        // After a view rebuild the child manager still holds the earlier map fragment, so a new
        // one is added only when none is found.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.map_view, mapFragment);
            fragmentTransaction.commit();
        }
        // The map arrives later through onMapReadyCallback, and googleMap stays null until then,
        // which is why map calls check it first.
        mapFragment.getMapAsync(onMapReadyCallback);

        // Starts with the info panel hidden and its texts empty until a marker is tapped.
        prepareInformation();

        return binding.getRoot();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast is checked here so that a wrong host fails when it attaches and not later when
        // a URL button is pressed.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.v(TAG + ":onResume");
    }

    @Override
    public void onPause() {
        super.onPause();

        Logger.v(TAG + ":onPause");
    }

    @Override
    public void onStart() {
        super.onStart();

        Logger.v(TAG + ":onStart");

        // Runs only on the first start after a fresh creation, so returning from the background
        // does not ask for the location again.
        if (isFirstLoad == true) {
            isFirstLoad = false;
            enableMyLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.v(TAG + ":onStop");
    }

    @Override
    public void onDestroyView() {
        // Location updates are removed before the view goes, and binding is set to null afterwards
        // so the delayed marquee task can tell that the view is gone.
        dialog = null;
        disableMyLocation();
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.v(TAG + ":onSaveInstanceState");
    }

    /**
     * Called by the host with the outcome of the permission request. A grant starts location
     * updates, and a refusal moves the camera to the default position.
     */
    public void onRequestPermissionsResult(boolean permission) {
        if(permission){
            Logger.v(TAG + ":onRequestPermissionsResult => GRANTED");
            setMyLocation();
        }
        else{
            Logger.v(TAG + ":onRequestPermissionsResult => NOT GRANTED");
            setDefaultLocation();
        }
    }

    /**
     * Has three outcomes: updates start when permission is held and a GPS or network provider is
     * on, the settings dialog is shown when neither provider is on, and otherwise permission is
     * requested.
     */
    public void enableMyLocation() {
        Logger.v("enableMyLocation");

        // 位置情報許可
        if (PermissionUtil.checkLocationPermission((AppCompatActivity)getActivity())) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                setMyLocation();
            } else {
                showGpsErrorDialog();
            }
        } else {
            // The host receives the permission result with this request code.
            PermissionUtil.requestLocationPermission((AppCompatActivity)getActivity(), BaseConst.REQUEST_LOCATION_PERMISSION_MAP);
        }
    }

    private void setMyLocation() {

        // When both providers are on, the network provider wins because it is checked second and
        // overwrites the choice; with only GPS on, GPS is used; with neither, nothing is
        // registered.
        String provider = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        }

        // Either fine or coarse permission is enough to register for updates.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            if (provider != null) {
                // a new listener replaces the one registered before
                disableMyLocation();
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {

                        // Only the very first fix of the fragment's life moves the camera; later
                        // fixes just update lastLocation, so the map never follows the user on its
                        // own.
                        boolean isFirst = false;
                        if (lastLocation == null){
                            isFirst = true;
                        }

                        lastLocation = location;

                        if(isFirst){
                            // The Handler is bound to the thread that delivers location callbacks,
                            // here the UI thread that registered the listener, so the posted
                            // camera move runs where the map may be touched.
                            Handler handler = new Handler();

                            // Wait for any running load to finish before moving the camera
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Polls every 200 ms until the running load ends; an
                                    // interrupted sleep is ignored and the loop keeps waiting.
                                    while(isLoading){
                                        Logger.v("now loading");
                                        try {
                                            Thread.sleep(200);
                                        }
                                        catch(java.lang.InterruptedException e){

                                        }
                                    }

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setCurrentLocation();
                                        }
                                    });

                                    Logger.v("isFirst setCurrentLocation.");
                                }
                            }).start();
                        }
                    }

                    @Override
                    public void onProviderDisabled(String provider) {

                    }

                    @Override
                    public void onProviderEnabled(String provider) {

                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {

                    }
                };

                // Updates come at most once per MinTime and only after a move of at least 10
                // metres.
                locationManager.requestLocationUpdates(provider, MinTime, 10.0f, locationListener);
            }
        }
    }

    /**
     * Does nothing when no listener is registered, so it may be called both before a new
     * registration and when the view is destroyed.
     */
    public void disableMyLocation() {
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
            locationListener = null;
        }
    }

    /**
     * Jumps to the last fix, or to the default position when there is no fix yet, and always uses
     * the default zoom instead of the current one.
     */
    private void setCurrentLocation() {
        if (googleMap != null) {
            LatLng position = null;
            if(lastLocation != null){
                position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            }
            else{
                position = new LatLng(BaseConst.GOOGLE_MAP_DEFAULT_LATITUDE, BaseConst.GOOGLE_MAP_DEFAULT_LONGITUDE);
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, BaseConst.GOOGLE_MAP_DEFAULT_ZOOM));
        }
    }

    /**
     * Used when permission is refused, so the map still opens at a known area.
     */
    private void setDefaultLocation() {
        if (googleMap != null) {
            LatLng position = new LatLng(BaseConst.GOOGLE_MAP_DEFAULT_LATITUDE, BaseConst.GOOGLE_MAP_DEFAULT_LONGITUDE);
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, BaseConst.GOOGLE_MAP_DEFAULT_ZOOM));
        }
    }

    // 範囲外：false
    private boolean validateLocation(){
        if(googleMap != null) {
            double latitude = googleMap.getCameraPosition().target.latitude;
            double longitude = googleMap.getCameraPosition().target.longitude;

            if(latitude > BaseConst.GOOGLE_MAP_MAX_LATITUDE){
                return false;
            }
            if(latitude < BaseConst.GOOGLE_MAP_MIN_LATITUDE){
                return false;
            }

            if(longitude > BaseConst.GOOGLE_MAP_MAX_LONGITUDE){
                return false;
            }
            if(longitude < BaseConst.GOOGLE_MAP_MIN_LONGITUDE){
                return false;
            }
        }
        return true;
    }

    /**
     * Clamps each axis on its own and keeps the current zoom. For example, a target north of the
     * maximum latitude with a longitude in range moves only to the maximum latitude. Stopping the
     * animation first keeps a running fling from carrying the camera back out after the jump.
     */
    private void setValidLocation(){
        if(googleMap != null) {

            double latitude = googleMap.getCameraPosition().target.latitude;
            double longitude = googleMap.getCameraPosition().target.longitude;

            boolean ok = true;

            if(latitude > BaseConst.GOOGLE_MAP_MAX_LATITUDE){
                ok = false;
                latitude = BaseConst.GOOGLE_MAP_MAX_LATITUDE;
            }
            else {
                if (latitude < BaseConst.GOOGLE_MAP_MIN_LATITUDE) {
                    ok = false;
                    latitude = BaseConst.GOOGLE_MAP_MIN_LATITUDE;
                }
            }

            if(longitude > BaseConst.GOOGLE_MAP_MAX_LONGITUDE){
                ok = false;
                longitude = BaseConst.GOOGLE_MAP_MAX_LONGITUDE;
            }
            else {
                if (longitude < BaseConst.GOOGLE_MAP_MIN_LONGITUDE) {
                    ok = false;
                    longitude = BaseConst.GOOGLE_MAP_MIN_LONGITUDE;
                }
            }

            if(!ok) {
                LatLng position = new LatLng(latitude, longitude);
                Logger.v("START");
                googleMap.stopAnimation();
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, googleMap.getCameraPosition().zoom));
            }
        }
    }

    /**
     * Measures the whole display, not the map view, in pixels.
     */
    private int getTerminalWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Also covers the whole display, so the bottom point used for the search range can fall below
     * the map's own edge.
     */
    private int getTerminalHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Measures from the camera target to the screen point at the horizontal centre and the bottom
     * edge, converts metres to kilometres, rounds up and doubles. For example, 1300 m gives
     * ceil(1.3) = 2 and a range of 4.
     */
    private int getSearchRange(){

        LatLng centerLatLng = googleMap.getCameraPosition().target;
        Point center = new Point(getTerminalWidth()/2, getTerminalHeight());
        LatLng bottomLatLng = googleMap.getProjection().fromScreenLocation(center);

        float[] dis = new float[3];
        Location.distanceBetween(centerLatLng.latitude, centerLatLng.longitude, bottomLatLng.latitude, bottomLatLng.longitude, dis);

        return (int)(Math.ceil(dis[0]/1000) * 2);
    }

    /**
     * Every value is sent as a JSON string; Locale.US keeps a dot as the decimal separator and %f
     * gives six decimals, for example "latitude":"35.500000" and "searchRange":"4".
     */
    private String getParams(){

        int searchRange = getSearchRange();

        return String.format(Locale.US, "{\"latitude\":\"%f\",\"longitude\":\"%f\",\"searchRange\":\"%d\"}", googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude, searchRange);
    }

    /**
     * Only one request runs at a time. The flag is cleared on a network failure, or on the UI
     * thread once the markers are drawn.
     */
    private void loadData(){

        if (isLoading == true) {
            return;
        }

        Logger.v("loadData");

        isLoading = true;
        // Recorded when the request starts, so camera idle events during the load compare against
        // the position being fetched.
        lastCameraPosition = googleMap.getCameraPosition();
        // The old marker reference is dropped because the redraw clears every marker, while
        // selectedStore is kept so the same store can be highlighted again.
        selectedMarker = null;

        stores.removeAll(stores);

        OkHttpClient client = new OkHttpClient();

        MediaType JSON =MediaType.parse("application/json; charset=utf-8");
        // OkHttp 3 takes the media type first and the content second here.
        RequestBody body = RequestBody.create(JSON,getParams());
        Request request = new Request.Builder()
                .url(BuildConfig.MAP_URL + "/api/map_shop_list")
                .post(body)
                .build();

        Logger.v("BODY:"+body.toString());

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.v("onFailure:" + e.getLocalizedMessage());
                isLoading = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String res = response.body().string();

                    JSONObject json = new JSONObject(res);
                    // Stores are added only when result is "OK" and storeList is present.
                    // storeList is an object whose keys are not used and whose values each build
                    // one Store. Any other result or a JSON error leaves the list empty, so the
                    // redraw just clears the map.
                    if (json.has("result")) {
                        String result = json.getString("result");
                        if (result.equals("OK")) {

                            if (json.has("storeList")) {
                                JSONObject obj = json.getJSONObject("storeList");

                                Iterator<String> keys = obj.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();

                                    JSONObject o = obj.getJSONObject(key);
                                    Store store = new Store(o);
                                    stores.add(store);
                                }
                            }
                        }
                    }
                }
                catch (JSONException e){
                    Logger.v("JSONException:" + e.toString());
                }

                // OkHttp calls back on a background thread, and the map may only be touched on the
                // UI thread. An answer that arrives after the fragment left is dropped.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Removes every marker from the earlier load before the current list is
                        // drawn.
                        googleMap.clear();

                        for(Store s : stores){
                            LatLng m = new LatLng(s.getLat(), s.getLng());
                            MarkerOptions markerOptions = new MarkerOptions().position(m);
                            // The selected store is matched by id, because the Store objects are
                            // new after every load.
                            if(selectedStore != null && selectedStore.getId().equals(s.getId())){
                                markerOptions.icon(selectedIcon);
                            }
                            else{
                                markerOptions.icon(s.isContract()?normalIcon:grayIcon);
                            }

                            Marker marker = googleMap.addMarker(markerOptions);
                            // The tag carries the Store so that a marker tap can fill the info
                            // panel without another lookup.
                            marker.setTag(s);

                            if(selectedStore != null && selectedStore.getId().equals(s.getId())){
                                selectedMarker = marker;
                            }
                        }
                        // Cleared only after drawing, so buttons and new loads wait until the
                        // markers are shown.
                        isLoading = false;
                    }
                });


            }
        });
    }

    /**
     * Shows the panel and moves the location button from the parent's bottom edge to just above
     * the panel; an anchor of 0 removes the rule.
     */
    private void showInformation(){
        binding.frInfo.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) binding.btLocation.getLayoutParams();
        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        rp.addRule(RelativeLayout.ABOVE, R.id.fr_info);
        binding.btLocation.setLayoutParams(rp);
    }

    /**
     * Hides the panel and puts the location button back at the bottom of the parent.
     */
    private void hideInformation(){
        binding.frInfo.setVisibility(View.GONE);

        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) binding.btLocation.getLayoutParams();
        rp.addRule(RelativeLayout.ABOVE, 0);
        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        binding.btLocation.setLayoutParams(rp);
    }

    private void prepareInformation(){
        hideInformation();

        binding.tvName.setText("");

        binding.tvMessage.setText("");
        binding.tvMessage.startMarquee();
        binding.tvMessage.stopMarquee();

        binding.tvPachinko.setText("");
        binding.tvSlot.setText("");
    }

    /**
     * A null store hides the panel and clears the selection. Otherwise the store becomes selected,
     * and each text and button is shown only when the store has that data.
     */
    private void setInformation(Store store){

        if(store == null) {
            hideInformation();
            selectedStore = null;
            return;
        }

        selectedStore = store;
        showInformation();

        binding.tvName.setText(store.getName());

        // The message is shown only when it is non-empty and is not the text "null" in any letter
        // case, which treats that text as no message.
        if(store.getMessage() != null && store.getMessage().length() > 0 && !store.getMessage().toLowerCase().equals("null"))
        {
            binding.tvMessage.stopMarquee();
            binding.tvMessage.setVisibility(View.VISIBLE);
            binding.tvMessage.setText(store.getMessage());

            final Handler handler = new Handler();
            // The marquee starts one second after the text is set; binding is checked because the
            // view may be destroyed by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (binding != null) {
                        binding.tvMessage.startMarquee();
                    }
                }
            }, 1000);

        }
        else{
            binding.tvMessage.stopMarquee();
            binding.tvMessage.setVisibility(View.GONE);
        }

        // The pachinko and slot counts are written only when present; when absent only the button
        // is hidden, and the old count text stays.
        if(store.hasPachinko()){
            binding.btPachinko.setVisibility(View.VISIBLE);
            binding.tvPachinko.setText(getString(R.string.num_of_pachinko, store.getPachinko()));
        }
        else{
            binding.btPachinko.setVisibility(View.GONE);
        }

        if(store.hasSlot()){
            binding.btSlot.setVisibility(View.VISIBLE);
            binding.tvSlot.setText(getString(R.string.num_of_slot, store.getSlot()));
        }
        else{
            binding.btSlot.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the URL to the host, which opens the shop screen.
     */
    private void openURL(String url){
        if (mListener != null) {
            mListener.openShopFragment(url);
        }
    }

    private void showGpsErrorDialog(){
        // The dialog is shown only while the state is not saved, because showing a DialogFragment
        // after that throws an IllegalStateException. onStart (before resume) may show it too.
        if(!fragmentManager.isStateSaved()) {
            if (dialog != null) {
                dialog.show(fragmentManager, MessageDialogFragment.TAG);
            }
        }
    }

    /**
     * Set only in onMapReady, so it is null before the map is ready and the listeners that use it
     * run only after that.
     */
    private GoogleMap googleMap = null;

    OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
        @Override
        public void onMapReady(GoogleMap map) {
            googleMap = map;

            // Icons are built here because the descriptor factory needs the map to be initialised,
            // so markers are drawn only after this point.
            normalIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin_franchise_store);
            grayIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin_nonmember);
            selectedIcon = BitmapDescriptorFactory.fromResource(R.drawable.pin_choosing);

            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);

            googleMap.setMinZoomPreference(BaseConst.GOOGLE_MAP_MIN_ZOOM);

            googleMap.setOnCameraIdleListener(cameraIdleListener);
            googleMap.setOnMapClickListener(mapClickListener);
            googleMap.setOnMarkerClickListener(markerClickListener);

            // The blue my-location dot is turned on only if permission is already held when the
            // map becomes ready.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(true);
            }

            // Starts at the default position unless a fix has already arrived, in which case the
            // map opens on it.
            LatLng position = new LatLng(BaseConst.GOOGLE_MAP_DEFAULT_LATITUDE, BaseConst.GOOGLE_MAP_DEFAULT_LONGITUDE);

            if(lastLocation != null){
                position = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            }

            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, BaseConst.GOOGLE_MAP_DEFAULT_ZOOM));
        }
    };

    GoogleMap.OnCameraIdleListener cameraIdleListener = new GoogleMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {

            // The camera has stopped moving. An out-of-bounds target is clamped instead of loaded,
            // and the move that follows raises this event again, this time inside the bounds.
            Logger.v("onCameraIdle:" + googleMap.getCameraPosition().target.toString() + "," + googleMap.getCameraPosition().zoom);

            if(validateLocation()) {
                if (lastCameraPosition == null) {
                    loadData();
                } else {
                    // Reloads when the target or zoom differs at all from the last requested
                    // position, so even a tiny pan fetches again.
                    if (googleMap.getCameraPosition().target.latitude != lastCameraPosition.target.latitude ||
                            googleMap.getCameraPosition().target.longitude != lastCameraPosition.target.longitude ||
                            googleMap.getCameraPosition().zoom != lastCameraPosition.zoom) {
                        Logger.v("CHANGED");
                        loadData();
                    } else {
                        Logger.v("NOT CHANGED");
                    }
                }
            }
            else{
                setValidLocation();
            }

        }
    };

    /**
     * The earlier selection goes back to its contract or non-contract icon, and the tapped marker
     * gets selectedIcon.
     */
    GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            Logger.v("onMarkerClick:"+marker.toString());

            if(selectedMarker != null && selectedStore != null){
                selectedMarker.setIcon(selectedStore.isContract()?normalIcon:grayIcon);
                selectedMarker = null;
            }

            Store store = (Store)marker.getTag();
            setInformation(store);

            marker.setIcon(selectedIcon);
            selectedMarker = marker;

            // Returning true consumes the tap, so the map does not show its own info window or
            // move the camera to the marker.
            return true;
        }
    };

    /**
     * A tap on empty map clears the selection and hides the panel.
     */
    GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(@NonNull LatLng latLng) {
            Logger.v("onMapClick:"+latLng.toString());

            if(selectedMarker != null && selectedStore != null){
                selectedMarker.setIcon(selectedStore.isContract()?normalIcon:grayIcon);
                selectedMarker = null;
            }

            setInformation(null);
        }
    };

    @Override
    public void onClick(View v) {
        // Zoom and location buttons are ignored while a load runs. An accepted zoom animates the
        // camera, which ends in a camera idle event and a new load.
        if(v == binding.btZoomIn){
            if(isLoading){
                return;
            }

            if(googleMap != null) {
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
            }
        }
        else if(v == binding.btZoomOut){
            if(isLoading){
                return;
            }

            if(googleMap != null) {
                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
            }
        }
        else if(v == binding.btLocation){
            if(isLoading){
                return;
            }

            // 位置情報許可
            if (PermissionUtil.checkLocationPermission((AppCompatActivity)getActivity())) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                    // enableMyLocation replaces the listener. setCurrentLocation moves the
                    // camera right away to the last fix, or to the default if there is none.
                    enableMyLocation();
                    setCurrentLocation();

                } else {
                    showGpsErrorDialog();
                }
            } else {
                PermissionUtil.requestLocationPermission((AppCompatActivity)getActivity(), BaseConst.REQUEST_LOCATION_PERMISSION_MAP);
            }
        }
        else if(v == binding.btPachinko){
            // The URL buttons act only while a store is selected, and use that store's own URL.
            if(selectedStore != null){
                openURL(selectedStore.getPachinkoURL());
            }
        }
        else if(v == binding.btSlot){
            if(selectedStore != null){
                openURL(selectedStore.getSlotURL());
            }
        }
    }
}
