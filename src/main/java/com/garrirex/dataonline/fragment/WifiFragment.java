/*
 * Connects the device to one fixed Wi-Fi network, then runs a chain of server calls over it and
 * ends by showing a portal image or HTML page. The chain goes facility lookup, then an optional
 * redirect page that yields a MAC address, then user lookup, then a device lookup or the terms
 * screen, then user registration and a start report. Each step's callback starts the next step.
 * The results of earlier steps are kept in fields: facility, hwaddr, identifier, date_of_birth,
 * sex and portal. Progress is published as a WifiStatus on a view model shared with the activity.
 * Any step's failure goes to one retry dialog, which can rerun that step by its API number.
 */
package com.garrirex.dataonline.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.garrirex.dataonline.BaseApplication;
import com.garrirex.dataonline.BaseConst;
import com.garrirex.dataonline.R;
import com.garrirex.dataonline.activity.TermsActivity;
import com.garrirex.dataonline.databinding.FragmentWifiBinding;
import com.garrirex.dataonline.model.Facility;
import com.garrirex.dataonline.model.Portal;
import com.garrirex.dataonline.utility.Logger;
import com.garrirex.dataonline.utility.WifiReceiver;
import com.garrirex.dataonline.view.MessageDialogFragment;
import com.garrirex.dataonline.view.SimpleProgressDialogFragment;
import com.garrirex.dataonline.viewmodel.ConnectionClient;
import com.garrirex.dataonline.viewmodel.ConnectionViewModel;
import com.garrirex.dataonline.viewmodel.WifiStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.iridge.popinfo.sdk.Popinfo;
import jp.iridge.popinfo.sdk.data.PopinfoEventItem;

import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link WifiFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WifiFragment extends Fragment implements View.OnClickListener {

    /**
     * Public so the host can find or tag this fragment; it holds the simple class name.
     */
    public static final String TAG = WifiFragment.class.getSimpleName();
    /**
     * Tag under which the progress dialog is added to the child fragment manager.
     */
    private static final String TAG_PROGRESS = "WIFI_PROGRESS_DIALOG";

    /**
     * Set in onCreateView and cleared in onDestroyView. Posted work in showApiErrorDialog and
     * resetViews checks it for null before touching views.
     */
    private FragmentWifiBinding binding;
    /**
     * Comes from the activity's ViewModel store, so the WifiStatus written here is shared with
     * anything else scoped to the same activity.
     */
    private ConnectionViewModel viewModel;
    /**
     * Filled by a successful getFacility. Later steps read isRedirect() from it to choose their
     * branch, and showPortal and openTerms read its name.
     */
    private Facility facility = null;
    /**
     * Last portal parsed in showPortal; onClick uses its id and URL.
     */
    private Portal portal;
    /**
     * Value sent as the user identifier with getUser, postUser and putStart; assigned in
     * onCreateView.
     */
    private String identifier = null;
    /**
     * MAC taken from the redirect page with dashes removed and upper-cased. It stays null when the
     * facility has no redirect.
     */
    private String hwaddr = null;
    /**
     * Only assigned in activityResult after the terms screen returns OK, and sent with postUser.
     */
    private String date_of_birth = null;
    private String sex = null;
    /**
     * Registered for network state changes in onCreateView and unregistered in onDestroyView; its
     * listener is cleared once the connection is confirmed or adding the network fails.
     */
    private WifiReceiver receiver;
    /**
     * Set when tabSelected arrives while the fragment is not resumed, so onResume can start the
     * connection later.
     */
    private boolean shouldStartWifi = false;
    private Boolean isWifiConnected = false;
    /**
     * Counts polls in checkConnectivity. It is reset in connectWifi, and polling stops with an
     * error once it exceeds 30, about 30 seconds at one poll per second.
     */
    private int checkCount = 0;
    /**
     * Counts 403 retries of getFacility. It is reset to 0 each time a connection is confirmed.
     */
    private int checkFacilityCount = 0;
    /**
     * Latest progress dialog created by showProgress; hideProgress dismisses whichever one this
     * references.
     */
    private SimpleProgressDialogFragment progressDialog;

    /**
     * Host activity, set in onAttach and cleared in onDetach; each use checks it for null.
     */
    private OnFragmentInteractionListener mListener;

    private static final String TEST_IDENTIFIER = "550e8400-e29b-41d4-a716-000000000021";
    private static final String TEST_HWADDR = "123456ABCD21";
    private static final String TEST_SSID = "";
    private static final String TEST_PASS = "";
    /**
     * Sentinel facility id for showPortal. It selects the not-connected layout while a portal for
     * that id is still requested.
     */
    private static final int WIFI_DISABLED = 9999999;


    public WifiFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment WifiFragment.
     */
    public static WifiFragment newInstance() {
        WifiFragment fragment = new WifiFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = FragmentWifiBinding.inflate(inflater, container, false);
        binding.imgPortal.setOnClickListener(this);
        // Uses the activity as owner, so status set here is visible to the activity and its other
        // fragments.
        viewModel = ViewModelProviders.of(getActivity()).get(ConnectionViewModel.class);

        /*
         * UA:
         *  Popinfoなし
         *  + " pid= DaidataApp/2.0.1"
         *  Popinfoあり
         *  + " pid=<PopinfoID> DaidataApp/2.0.1"
         */
        String ua = binding.webView.getSettings().getUserAgentString();
        // Popinfo id is read on each view creation. The default user agent is extended rather than
        // replaced, so the server still sees the normal WebView string.
        String pid = Popinfo.getPopinfoId(getActivity());
        if (TextUtils.isEmpty(pid)) {
            binding.webView.getSettings().setUserAgentString(
                    String.format("%s pid= %s/%s",ua, "DaidataApp", "2.0.1"));
        } else {
            binding.webView.getSettings().setUserAgentString(
                    String.format("%s pid=%s %s/%s", ua, pid, "DaidataApp", "2.0.1"));
        }
        Logger.v("UA:" + binding.webView.getSettings().getUserAgentString());
        binding.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // No cache, so each portal load is fetched fresh.
        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // DOM storage and JavaScript let scripts in portal HTML run; wide viewport with overview
        // mode scales the page to the view width.
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setJavaScriptEnabled(true);

        // Takes over every link tapped in portal HTML. Both overloads apply the same rules: the
        // request overload on API 21 and later, the string overload on older devices.
        binding.webView.setWebViewClient(new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Logger.v("shouldOverrideUrlLoading:" + url);
                if (url.contains("browser=1")) {
                    if (mListener != null) {
                        mListener.openBrowser(url);
                    }
                    return true;
                } else if (url.startsWith("http")) {
                    if (mListener != null) {
                        mListener.openWebView(url);
                    }
                    return true;
                }
                return false;
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.v("shouldOverrideUrlLoading:" + url);
                if (url.contains("browser=1")) {
                    if (mListener != null) {
                        mListener.openBrowser(url);
                    }
                    return true;
                } else if (url.startsWith("http")) {
                    if (mListener != null) {
                        mListener.openWebView(url);
                    }
                    return true;
                }
                return false;
            }
        });

        // Starting layout: description and process image shown, connected and portal views hidden.
        // resetViews restores the same set.
        binding.tvDescription.setVisibility(View.VISIBLE);
        binding.imgProcess.setVisibility(View.VISIBLE);
        binding.tvWelcome.setVisibility(View.GONE);
        binding.tvName.setVisibility(View.GONE);
        binding.imgConnected.setVisibility(View.GONE);
        binding.imgPortal.setVisibility(View.GONE);
        binding.webView.setVisibility(View.GONE);

        // INIT is the only status on which startWifi begins a connection, so the first tab
        // selection after view creation starts one.
        viewModel.setWifiStatus(WifiStatus.INIT);

        // for Debug
        if ("production".equals("development")) {
            identifier = TEST_IDENTIFIER;
        } else {
            identifier = BaseApplication.UUID();
        }
        // Registered on the activity, not the fragment, so onDestroyView must unregister it with
        // the same activity.
        receiver = new WifiReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        getActivity().registerReceiver(receiver, filter);
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        Logger.v("onResume");
        if (shouldStartWifi) {
            shouldStartWifi = false;
            startWifi();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
        receiver.setOnReceivedListener(null);
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Entry point called by the host when this tab is shown. Starting right away needs a resumed
     * fragment, because showProgress only shows its dialog while resumed.
     */
    public void tabSelected() {
        Logger.v("tabSelected");
        if (isResumed()) {
            startWifi();
        } else {
            shouldStartWifi = true;
        }
    }

    /**
     * Called by the host with the activity result, because openTerms starts the terms activity
     * from the activity. Only the terms request code is handled.
     */
    public void activityResult(int requestCode, int resultCode, Intent data) {
        Logger.v("activityResult WifiFragment");
        switch (requestCode) {
            case BaseConst.REQUEST_TERMS_OF_USE:
                viewModel.setWifiStatus(WifiStatus.CONNECTING);
                if (resultCode == Activity.RESULT_OK) {
                    Logger.v("RESULT: OK, " + data.getStringExtra("DATE_OF_BIRTH") + ", " + data.getStringExtra("SEX"));
                    date_of_birth = data.getStringExtra("DATE_OF_BIRTH");
                    sex = data.getStringExtra("SEX");
                    // commit() writes synchronously, so the agreement flag and answers are stored
                    // before postUser runs.
                    SharedPreferences.Editor editor = BaseApplication.getAppEditor();
                    editor.putString(BaseConst.SP_WIFI_DATE_OF_BIRTH, data.getStringExtra("DATE_OF_BIRTH"));
                    editor.putString(BaseConst.SP_WIFI_SEX, data.getStringExtra("SEX"));
                    editor.putBoolean(BaseConst.SP_WIFI_AGREE, true);
                    editor.commit();
                    postUser();
                }
                break;
            default:
                break;
        }
    }

    /**
     * このアプリの ssid であることをチェック
     * @return true:ヒット
     */
    private boolean checkSSID() {
        Logger.v(System.currentTimeMillis() + " == checkSSID == ");
        try {
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                Logger.v("-- SSID:" + wifiInfo.getSSID());
                if (wifiInfo.getSSID().replaceAll("\\\"", "").equals(BaseConst.GARRIREX_WIFI_SSID)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.v(e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * Wifi接続開始
     */
    private void startWifi() {
        Logger.v(System.currentTimeMillis() + " == startWifi == ");
        if ( viewModel != null &&
                (viewModel.wifiStatusLiveData().getValue() == WifiStatus.INIT)) {
            if ("production".equals("development")) {
                getFacility();
            } else {
                connectWifi();
            }
        } else {
            try {
                if (!checkSSID()) {
                    showReConnectDialog();
                }
            } catch (Exception e) {
                resetViews();
            }
        }
    }

    // WIFI接続
    private void connectWifi() {
        Logger.v(System.currentTimeMillis() + " == connectWifi == ");
        // Back to INIT so a later startWifi treats this as a fresh run if the attempt ends early.
        viewModel.setWifiStatus(WifiStatus.INIT);
        // From Android 10 the app cannot change saved networks. It asks for a network through
        // WifiNetworkSpecifier instead, and the system shows its own join prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSpecifier.Builder builder = new WifiNetworkSpecifier.Builder();
            // Hidden SSID lets the request find the network even when it does not broadcast its
            // name.
            builder.setIsHiddenSsid(true);
            if ("production".equals("development")) {
                builder.setSsid(TEST_SSID);
                builder.setWpa2Passphrase(TEST_PASS);
            } else {
                builder.setSsid(BaseConst.GARRIREX_WIFI_SSID);
            }
            WifiNetworkSpecifier specifier = builder.build();

            NetworkRequest.Builder builderReq = new NetworkRequest.Builder();
            builderReq.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            builderReq.setNetworkSpecifier(specifier);
            NetworkRequest request = builderReq.build();
            ConnectivityManager cm = (ConnectivityManager) getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            // Callbacks arrive on a ConnectivityManager thread, not the main thread. onUnavailable
            // posts to the main looper before updating the UI.
            cm.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Logger.v(System.currentTimeMillis() + " onAvailable:" + network);
                    // Binds every socket in the process to this network, so the following API
                    // calls use the Wi-Fi even without internet access; otherwise they could go
                    // out over mobile data.
                    cm.bindProcessToNetwork(network);
                    // Resets the 403 retry budget before the facility lookup begins.
                    checkFacilityCount = 0;
                    getFacility();
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Logger.v(System.currentTimeMillis() + " onUnavailable");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showPortal(WIFI_DISABLED);
                        }
                    });
                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    Logger.v(System.currentTimeMillis() + " onLost");
                    // Unbinds so later traffic falls back to the default network.
                    cm.bindProcessToNetwork(null);
                }
            });
        } else {
            // Legacy path before Android 10. It builds a WifiConfiguration and polls for the
            // connection with checkConnectivity.
            showProgress();
            WifiConfiguration conf = new WifiConfiguration();
            conf.hiddenSSID = true;
            conf.status = WifiConfiguration.Status.ENABLED;
            // Key management NONE describes an open network with no passphrase.
            conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            if ("production".equals("development")) {
                conf.SSID = String.format("\"%s\"", TEST_SSID);
                conf.preSharedKey = String.format("\"%s\"", TEST_PASS);
            } else {
                // WifiConfiguration requires the SSID wrapped in double quotes, for example ABC
                // becomes "\"ABC\"".
                conf.SSID = String.format("\"%s\"", BaseConst.GARRIREX_WIFI_SSID);
            }
            WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                Logger.v("WifiManager is NULL");
            }
            if (!wifiManager.isWifiEnabled()) {
                Logger.v("wifiManager:" + 1);
                wifiManager.setWifiEnabled(true);
            } else {
                Logger.v("wifiManager:" + 2);
            }

            if (wifiManager != null) {
                Logger.v("WifiManager:" + wifiManager.isWifiEnabled());

            }
            // Poll counter reset before any path below calls checkConnectivity.
            checkCount = 0;
            isWifiConnected = false;
            // A saved entry with the same SSID is reused by its networkId instead of adding a
            // duplicate. The loop returns after the first match.
            List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration i : list) {
                if (i.SSID.replaceAll("\\\"", "").equals(BaseConst.GARRIREX_WIFI_SSID)) {
                    Logger.v("configured: FOUND");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        wifiManager.disconnect();
                        // enableNetwork with true disables the other saved networks. Disconnect
                        // then reconnect makes the device associate with this one.
                        wifiManager.enableNetwork(i.networkId, true);
                        wifiManager.reconnect();
                        checkConnectivity();
                    } else {
                        wifiManager.disconnect();
                        wifiManager.enableNetwork(i.networkId, true);
                        wifiManager.reconnect();
                        checkConnectivity();
                    }
                    return;
                }
            }

            Logger.v("configured: NOT FOUND");
            int netId = wifiManager.addNetwork(conf);
            Logger.v("NET ID:" + netId);
            // addNetwork returns -1 when the entry could not be added. That case goes to the
            // not-connected portal.
            if (netId != -1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Logger.v("connect P");
                    // On Android 9 and later the new entry is disabled, then enabled exclusively,
                    // and reassociate is called in addition to reconnect.
                    wifiManager.disableNetwork(netId);
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(netId, true);
                    wifiManager.reconnect();
                    wifiManager.reassociate();
                    checkConnectivity();
                } else {
                    Logger.v("connect P未満");
                    wifiManager.disconnect();
                    wifiManager.enableNetwork(netId, true);
                    wifiManager.reconnect();
                    checkConnectivity();
                }
            } else {
                isWifiConnected = false;
                // Stops reacting to network broadcasts because no connection is pending.
                receiver.setOnReceivedListener(null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showPortal(WIFI_DISABLED);
                    }
                });
            }
        }
    }

    /**
     * Polls once per second until the active network is connected and the SSID matches, then
     * starts getFacility. checkCount reaches 31 on the 31st call; if that check still fails, a
     * 2006 error dialog is shown whose retry reruns connectWifi.
     */
    private void checkConnectivity() {
        Logger.v(System.currentTimeMillis() + " == checkConnectivity == ");
            // 画面を離れた後は確認しない
            if (!isAdded()) {
                return;
            }
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            checkCount ++;
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (checkSSID()) {
                    isWifiConnected = true;
                    checkFacilityCount = 0;
                    getFacility();
                    if (receiver != null) {
                        receiver.setOnReceivedListener(null);
                    }
                } else {
                    if (checkCount > 30) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showApiErrorDialog(BaseConst.WIFI_API_WIFI, 2006);
                            }
                        });
                    } else {
                        // Handler() binds to the calling thread's looper. The poll repeats on the
                        // thread that started it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkConnectivity();
                            }
                        }, 1000);
                    }
                }
            } else if (checkCount > 30) {
                showApiErrorDialog(BaseConst.WIFI_API_WIFI, 2006);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkConnectivity();
                    }
                }, 1000);
            }
    }


    /**
     * Facility取得APIを実行します。
     */
    private void getFacility() {
        showProgress();
        Logger.v(System.currentTimeMillis() + " == getFacility == ");
        viewModel.setWifiStatus(WifiStatus.CONNECTING);
        ConnectionClient.Callback facilityCallback = new ConnectionClient.Callback() {
            @Override
            public void onFailure(Response response, Throwable t, int statusCode) {
                showApiErrorDialog(BaseConst.WIFI_API_GET_FACILITY, 2000);
            }

            @Override
            public void onSuccess(Response response, String text) {
                Logger.v(System.currentTimeMillis() + " CODE:" + response.code());
                if (response.code() == 200) {
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        Map<String, Object> map = mapper.readValue(text, Map.class);
                        if (map != null) {
                            Map<String, Object> obj = (Map<String, Object>) map.get("facility");
                            facility = new Facility(obj);
                            if (facility == null) {
                                showApiErrorDialog(BaseConst.WIFI_API_GET_FACILITY, response.code());
                                return;
                            }
                            // POPINFO タグつけ
                            List<PopinfoEventItem> items = new ArrayList<>();
                            items.add(new PopinfoEventItem("facility_id", String.valueOf(facility.getFacilityId())));
                            items.add(new PopinfoEventItem("name", facility.getName()));
                            items.add(new PopinfoEventItem("redirect", String.valueOf(facility.getRedirect())));
                            items.add(new PopinfoEventItem("is_stopped", String.valueOf(facility.getIsStopped())));
                            Popinfo.trackEvent(getActivity(), "shop_wifi", items);

                            // With a redirect the MAC is fetched first (getRedirect); without one
                            // the user lookup runs directly.
                            if (facility.isRedirect()) {        // RedirectあるならGICS
                                getRedirect();
                            } else {                            // RedirectないならAPIサーバ
                                getUser();
                            }
                        } else {
                            showApiErrorDialog(BaseConst.WIFI_API_GET_FACILITY, response.code());
                        }
                    } catch (Exception e) {
                        Logger.v(System.currentTimeMillis() + " EXCEPTION:" + e.getLocalizedMessage());
                        showApiErrorDialog(BaseConst.WIFI_API_GET_FACILITY, response.code());
                    }
                } else if (response.code() == 403) {
                    // The counter grows inside the delayed runnable before each retry. After 31
                    // retries (count 31) the next 403 shows the error, 32 requests in all.
                    if (checkFacilityCount > 30) {
                        Logger.v(System.currentTimeMillis() + " CODE:" + response.code());
                        showApiErrorDialog(BaseConst.WIFI_API_GET_FACILITY, response.code());
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkFacilityCount ++;
                                getFacility();
                            }
                        }, 1000);
                    }
                } else {
                    Logger.v(System.currentTimeMillis() + " CODE:" + response.code());
                    showApiErrorDialog(BaseConst.WIFI_API_GET_FACILITY, response.code());
                }
            }
        };
        viewModel.getFacility(facilityCallback);
    }

    /**
     * GICSに接続してMACアドレスを取得します。
     */
    private void getRedirect() {
        showProgress();
        Logger.v(System.currentTimeMillis() + " == getRedirect ==");
        viewModel.setWifiStatus(WifiStatus.CONNECTING);
        ConnectionClient.Callback redirect = new ConnectionClient.Callback() {
            @Override
            public void onFailure(Response response, Throwable t, int statusCode) {
                showApiErrorDialog(BaseConst.WIFI_API_GET_REDIRECT, 2001);
            }

            @Override
            public void onSuccess(Response response, String text) {
                Logger.v(System.currentTimeMillis() + " CODE:" + response.code());
                if (response.code() == 200) {
                    try {
                        Element element = Jsoup.parse(text)
                                .select("meta[http-equiv=refresh]")
                                .first();
                        // METAなし
                        if (element == null) {
                            showPortal(facility.getFacilityId());
                            return;
                        }
                        String content = element.attr("content");
                        // Text after the first ';' of content. Content without ';' throws here and
                        // is caught below as an error dialog with the response code.
                        String message = content.split(";")[1];

                        final Pattern pattern = Pattern.compile(".*URL='?.*&mac=(.+?)&.*$", Pattern.CASE_INSENSITIVE);
                        final Matcher matcher = pattern.matcher(message);
                        hwaddr = matcher.matches() ? matcher.group(1) : null;
                        if (hwaddr != null) {
                            hwaddr = hwaddr.replaceAll("-", "").toUpperCase();
                        }

                        if ("production".equals("development")) {
                            hwaddr = TEST_HWADDR;
                        }

                        Logger.v(System.currentTimeMillis() + " MAC:" + hwaddr);
                        if (TextUtils.isEmpty(hwaddr)) {
                            showPortal(facility.getFacilityId());
                        } else {
                            getUser();
                        }
                    } catch (Exception e) {
                        showApiErrorDialog(BaseConst.WIFI_API_GET_REDIRECT, response.code());
                    }
                } else {
                    showApiErrorDialog(BaseConst.WIFI_API_GET_REDIRECT, response.code());
                }
            }
        };
        viewModel.getRedirect(redirect);
    }

    /**
     * ユーザ情報がサーバにあるか確認します。
     */
    private void getUser() {
        showProgress();
        Logger.v(System.currentTimeMillis() + " == getUser ==");
        viewModel.setWifiStatus(WifiStatus.CONNECTING);
        ConnectionClient.Callback  user = new ConnectionClient.Callback() {
            @Override
            public void onFailure(Response response, Throwable t, int statusCode) {
                showApiErrorDialog(BaseConst.WIFI_API_GET_USER, 2002);
            }

            @Override
            public void onSuccess(Response response, String text) {
                Logger.v(System.currentTimeMillis() + " CODE:" + response.code());
                switch(response.code()) {
                    case 200:
                        if (facility.isRedirect()) {     // Redirectある場合、現在地報告
                            putStart();
                        } else {                        // Redirectない場合、ポータル表示
                            showPortal(facility.getFacilityId());
                        }
                        break;
                    case 404:
                        if (facility.isRedirect()) {     // Redirectある場合、デバイス登録
                            getDevice();
                        } else {                        // Redirectない場合、利用規約表示
                            openTerms();
                        }
                        break;
                    default:
                        showApiErrorDialog(BaseConst.WIFI_API_GET_USER, response.code());
                        break;
                }
            }
        };
        viewModel.getUser(identifier, user);
    }

    /**
     * デバイス情報の登録がされているか確認します。
     */
    private void getDevice() {
        showProgress();
        Logger.v(System.currentTimeMillis() + " == getDevice ==");
        viewModel.setWifiStatus(WifiStatus.CONNECTING);
        ConnectionClient.Callback  device = new ConnectionClient.Callback() {
            @Override
            public void onFailure(Response response, Throwable t, int statusCode) {
                showApiErrorDialog(BaseConst.WIFI_API_GET_DEVICE, 2003);
            }

            @Override
            public void onSuccess(Response response, String text) {
                Logger.v(System.currentTimeMillis() + " CODE:" + response.code());
                switch(response.code()) {
                    case 200:
                        postUser();
                        break;
                    case 404:
                        openTerms();
                        break;
                    default:
                        showApiErrorDialog(BaseConst.WIFI_API_GET_DEVICE, response.code());
                        break;
                }
            }
        };
        viewModel.getDevice(hwaddr, device);
    }

    /**
     * ユーザ登録します。
     */
    private void postUser() {
        showProgress();
        Logger.v(System.currentTimeMillis() + " == postUser ==");
        viewModel.setWifiStatus(WifiStatus.CONNECTING);
        ConnectionClient.Callback user = new ConnectionClient.Callback() {
            @Override
            public void onFailure(Response response, Throwable t, int statusCode) {
                showApiErrorDialog(BaseConst.WIFI_API_POST_USER, 2004);
            }

            @Override
            public void onSuccess(Response response, String text) {
                Logger.v(System.currentTimeMillis() + " CODE:" + response.code());
                if (response.code() == 200) {
                     if (facility.isRedirect()) {     // Redirectある場合、現在地報告
                        putStart();
                    } else {                        // Redirectない場合、ポータル表示
                        showPortal(facility.getFacilityId());
                    }
                } else {
                    showApiErrorDialog(BaseConst.WIFI_API_POST_USER, response.code());
                }
            }
        };
        viewModel.postUser(identifier, hwaddr, date_of_birth, sex, user);
    }

    /**
     * 現在地送信します。
     */
    private void putStart() {
        showProgress();
        Logger.v(System.currentTimeMillis() + " == putStart ==");
        viewModel.setWifiStatus(WifiStatus.CONNECTING);
        ConnectionClient.Callback  start = new ConnectionClient.Callback() {
            @Override
            public void onFailure(Response response, Throwable t, int statusCode) {
                showApiErrorDialog(BaseConst.WIFI_API_PUT_START, 2005);
            }

            @Override
            public void onSuccess(Response response, String text) {
                Logger.v(System.currentTimeMillis() + " CODE:" + response.code());
                if (response.code() == 204) {
                    showPortal(facility.getFacilityId());
                } else {
                    showApiErrorDialog(BaseConst.WIFI_API_PUT_START, response.code());
                }
            }
        };
        viewModel.putStart(identifier, hwaddr, start);
    }

    /**
     * ポータル表示します。
     */
    private void showPortal(int facility_id) {
        hideProgress();
        Logger.v(System.currentTimeMillis() + " == showPortal ==");
        Logger.v(System.currentTimeMillis() + " facility_id: " + facility_id);
        viewModel.setWifiStatus(WifiStatus.FINISHED);
        ConnectionClient.Callback  portalCallback = new ConnectionClient.Callback() {
            @Override
            public void onFailure(Response response, Throwable t, int statusCode) {
                Logger.v(System.currentTimeMillis() + " showPortal: onFailure");
            }

            @Override
            public void onSuccess(Response response, String text) {
                Logger.v(System.currentTimeMillis() + " CODE:" + response.code());
                try {
                    // WIFI_DISABLED keeps the not-connected layout. Any real id shows the welcome
                    // text with the facility name.
                    if (facility_id == WIFI_DISABLED) {
                        binding.tvDescription.setVisibility(View.VISIBLE);
                        binding.imgProcess.setVisibility(View.VISIBLE);
                        binding.tvWelcome.setVisibility(View.GONE);
                        binding.tvName.setVisibility(View.GONE);
                        binding.imgConnected.setVisibility(View.GONE);
                    } else {
                        binding.tvDescription.setVisibility(View.GONE);
                        binding.imgProcess.setVisibility(View.GONE);
                        binding.tvWelcome.setVisibility(View.VISIBLE);
                        binding.tvName.setVisibility(View.VISIBLE);
                        binding.tvName.setText(facility.getName());
                        binding.imgConnected.setVisibility(View.VISIBLE);
                    }
                    ObjectMapper mapper = new ObjectMapper();
                    portal = mapper.readValue(text, Portal.class);
                    if (portal == null) {
                        return;
                    }

                    switch (portal.getFormat()) {
                        case 1:     // 画像
                            binding.imgPortal.setVisibility(View.VISIBLE);
                            binding.webView.setVisibility(View.GONE);
                            binding.imgPortal.setImageBitmap(portal.getBitmap());
                            break;
                        case 2:     // HTML
                            binding.imgPortal.setVisibility(View.GONE);
                            binding.webView.setVisibility(View.VISIBLE);
                            // The charset in the MIME type and the encoding argument together make
                            // the HTML decode as UTF-8.
                            binding.webView.loadData(portal.getHtml(), "text/html; charset=utf-8", "UTF-8");
                            break;
                    }
                } catch (Exception e) {
                    Logger.v(System.currentTimeMillis() + " showPortal: Exception " + e.getLocalizedMessage());
                }
            }
        };
        viewModel.postPortal(facility_id, portalCallback);
    }

    /**
     * ポータルをクリック計測します。
     *
     * @param portalId Portal.id
     */
    private void clickPortal(int portalId) {
        hideProgress();
        Logger.v(System.currentTimeMillis() + " == clickPortal ==");
        ConnectionClient.Callback click = new ConnectionClient.Callback() {
            @Override
            public void onFailure(Response response, Throwable t, int statusCode) {
                Logger.v(System.currentTimeMillis() + " clickPortal: Failure");
            }

            @Override
            public void onSuccess(Response response, String text) {
                Logger.v(System.currentTimeMillis() + " clickPortal: Success");
            }
        };
        viewModel.postClick(portalId, click);
    }

    /**
     *  Wifi利用規約開始します。
     */
    private void openTerms() {
        hideProgress();
        Logger.v(System.currentTimeMillis() + " == openTerms ==");
        viewModel.setWifiStatus(WifiStatus.TERMS);
        Intent intent = new Intent(getActivity(), TermsActivity.class);
        intent.putExtra("NAME", facility.getName());
        getActivity().startActivityForResult(intent, BaseConst.REQUEST_TERMS_OF_USE);
    }

    /**
     * ネットワークエラー時の再接続を確認します。
     * @param api 再実行するAPIの番号
     * @param statusCode 表示するステータスコード
     */
    private void showApiErrorDialog(int api, int statusCode) {
        hideProgress();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 画面を閉じた後は表示しない
                if (binding == null) {
                    return;
                }
                MessageDialogFragment dialog = MessageDialogFragment.newInstance("",
                        getString(R.string.wifi_api_error, statusCode),
                        getString(R.string.dialog_yes), getString(R.string.dialog_no));
                dialog.setOnItemClickListener(new MessageDialogFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        dialog.dismiss();
                        if (position == BaseConst.BT_POSITIVE) {
                            switch (api) {
                                case BaseConst.WIFI_API_WIFI: connectWifi(); break;
                                case BaseConst.WIFI_API_GET_FACILITY: getFacility(); break;
                                case BaseConst.WIFI_API_GET_REDIRECT: getRedirect(); break;
                                case BaseConst.WIFI_API_GET_USER: getUser(); break;
                                case BaseConst.WIFI_API_GET_DEVICE: getDevice(); break;
                                case BaseConst.WIFI_API_POST_USER: postUser(); break;
                                case BaseConst.WIFI_API_PUT_START: putStart(); break;
                            }
                        } else {
                            resetViews();
                            showPortal(WIFI_DISABLED);
                        }
                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), MessageDialogFragment.TAG);
            }
        });
    }

    /**
     * 再接続を確認します。
     */
    private void showReConnectDialog() {
        hideProgress();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MessageDialogFragment dialog = MessageDialogFragment.newInstance("",
                        getString(R.string.wifi_reconnect),
                        getString(R.string.dialog_connect), getString(R.string.dialog_no));
                dialog.setOnItemClickListener(new MessageDialogFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        dialog.dismiss();
                        if (position == BaseConst.BT_POSITIVE) {
                            if ("production".equals("development")) {
                                getFacility();
                            } else {
                                connectWifi();
                            }
                        } else {
                            resetViews();
                            showPortal(WIFI_DISABLED);
                        }
                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), MessageDialogFragment.TAG);
            }
        });
    }


    /**
     * View表示設定をリセットします。
     */
    private void resetViews() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                viewModel.setWifiStatus(WifiStatus.FINISHED);
                // 画面を閉じた後はViewを更新しない
                if (binding == null) {
                    return;
                }
                binding.tvDescription.setVisibility(View.VISIBLE);
                binding.imgProcess.setVisibility(View.VISIBLE);
                binding.tvWelcome.setVisibility(View.GONE);
                binding.tvName.setVisibility(View.GONE);
                binding.imgConnected.setVisibility(View.GONE);
                binding.imgPortal.setVisibility(View.GONE);
                binding.webView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * ProgressDialog表示
     */
    private void showProgress() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null &&
                        progressDialog.getDialog() != null && progressDialog.getDialog().isShowing()) {
                    return;
                }
                progressDialog = SimpleProgressDialogFragment.newInstance("",
                        getString(R.string.wifi_api_connecting));
                // 表示中の状態か確認
                if (isResumed() && progressDialog != null) {
                    progressDialog.show(getChildFragmentManager(), TAG_PROGRESS);
                }
            }
        });
    }

    /**
     * プログレスバーを非表示とします。
     */
    private void hideProgress() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.getDialog() != null) {
                    progressDialog.getDialog().dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == binding.imgPortal) {
            if (mListener != null && portal != null && !TextUtils.isEmpty(portal.getUrl())) {
                // ポータルクリック計測
                clickPortal(portal.getId());
                // URLを開く
                mListener.openWebView(portal.getUrl());
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int code);
        /**
         * Receives http links from the portal HTML and the portal image's URL.
         */
        void openWebView(String url);
        /**
         * Receives portal HTML links containing browser=1.
         */
        void openBrowser(String url);
    }

}
