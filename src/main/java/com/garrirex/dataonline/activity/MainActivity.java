/*
 * Hosts the app's five bottom tabs in one container: a single web fragment serves the Home and
 * Favorite tabs, and the map, news and Wi-Fi fragments are created on first use and then shown or
 * hidden rather than replaced. onCreate reads an optional url= or tk= query from the launching
 * intent and hands it to the web fragment, and onNewIntent does the same for later deep links.
 * Fragments call back through their listener interfaces to move the tab highlight, open or close
 * shop details, or launch a browser. A background handler thread refreshes push messages on resume
 * or on an update broadcast, and posts a news-list reload back to the main thread.
 */
package com.garrirex.dataonline.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.garrirex.dataonline.BaseApplication;
import com.garrirex.dataonline.BaseConst;
import com.garrirex.dataonline.R;
import com.garrirex.dataonline.databinding.ActivityMainBinding;
import com.garrirex.dataonline.fragment.MapFragment;
import com.garrirex.dataonline.fragment.NewsFragment;
import com.garrirex.dataonline.fragment.ShopFragment;
import com.garrirex.dataonline.fragment.WebFragment;
import com.garrirex.dataonline.fragment.WifiFragment;
import com.garrirex.dataonline.utility.FragmentUtil;
import com.garrirex.dataonline.utility.Logger;
import com.garrirex.dataonline.utility.NetworkUtil;
import com.garrirex.dataonline.utility.UrlUtil;
import com.garrirex.dataonline.viewmodel.ConnectionStatus;
import com.garrirex.dataonline.viewmodel.ConnectionViewModel;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Map;

import jp.iridge.popinfo.sdk.Popinfo;
import jp.iridge.popinfo.sdk.PopinfoUtilsAsync;
import jp.iridge.popinfo.sdk.callback.PopinfoAsyncCallback;

/**
 * Acts as the listener for all five fragment interfaces, so each fragment reaches the others only
 * through the methods of this activity.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
                                                               WebFragment.OnFragmentInteractionListener,
                                                               MapFragment.OnFragmentInteractionListener,
                                                               ShopFragment.OnFragmentInteractionListener,
                                                               NewsFragment.OnFragmentInteractionListener,
                                                               WifiFragment.OnFragmentInteractionListener {
    public static final String TAG = "MainActivity";
    /**
     * Index of the highlighted tab, written only by setTab; onKeyDown and onFragmentInteraction
     * branch on it.
     */
    private int tabIndex = BaseConst.TAB_HOME;

    // ViewBinding
    private ActivityMainBinding binding;

    // Fragment
    private FragmentManager fragmentManager;
    /**
     * Created once in onCreate and never set to null, which is why showWebFragment uses it without
     * a null check.
     */
    private WebFragment webFragment;
    /**
     * Null until the map tab is first opened, so every use of it here checks for null first.
     */
    private MapFragment mapFragment;
    /**
     * Null until the news tab is first opened; updateNews skips the list reload while it is null.
     */
    private NewsFragment newsFragment;
    /**
     * Null until the Wi-Fi tab is first opened; onActivityResult drops the terms-of-use result
     * while it is null.
     */
    private WifiFragment wifiFragment;

    /**
     * Bound to the looper of the thread that creates it, which is the main thread because it is
     * created in onCreate; UI work from the background callback is posted here.
     */
    private Handler mainHandler;
    /**
     * Runs on its own HandlerThread so message updates stay off the main thread; its looper is
     * stopped in onDestroy.
     */
    private Handler popinfoHandler;
    /**
     * Created in onCreate, registered in onResume and unregistered in onPause, so broadcasts are
     * only handled while the activity is in the foreground.
     */
    private BroadcastReceiver receiver;
    private SharedPreferences sp;

    // ViewModel
    private ConnectionViewModel viewModel;
    private Observer<ConnectionStatus> observer;

    // 遷移用のURL[tk from dp]
    private String url;
    /**
     * Only read in onCreate, where a non-null value becomes the web fragment's cookie before the
     * fragment is added.
     */
    private String token;

    /**
     * View component Initialization
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v(TAG + "onCreate");

        // ViewBinding
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // View Click setting
        binding.layoutTab.tab1.setOnClickListener(this);
        binding.layoutTab.tab2.setOnClickListener(this);
        binding.layoutTab.tab3.setOnClickListener(this);
        binding.layoutTab.tab4.setOnClickListener(this);
        binding.layoutTab.tab5.setOnClickListener(this);

        sp = BaseApplication.getAppPreferences();
        // Handler
        mainHandler = new Handler();
        // A dedicated looper thread for the push message calls; it must be started before
        // getLooper is read on the next line.
        HandlerThread thread = new HandlerThread("main_popinfo");
        thread.start();
        popinfoHandler = new Handler(thread.getLooper());

        // popinfo初期設定
        Popinfo.start(this);

        url = null;
        token = null;

        Intent intent = getIntent();
        if(null != intent) {
            Uri uri = intent.getData();
            if(null != uri) {
                String query = uri.getQuery();
                if(null != query) {
                    if (query.startsWith("url=")) {
                        url = query.replaceFirst("url=", "");
                        // サービス外のページは開かない(ホームを表示)
                        if (!UrlUtil.isServiceUrl(url)) {
                            // A URL that fails the service check falls back to null, so
                            // WebFragment.newInstance gets no start page.
                            url = null;
                        }
                    } else if (query.startsWith("tk=")) {
                        try {
                            // The value after tk= is URL-decoded as UTF-8; if decoding throws,
                            // token stays null and no cookie is set.
                            token = URLDecoder.decode(query.replaceFirst("tk=", ""), "UTF-8");
                        } catch (Exception e) {
                            Logger.v(e.toString());
                        }
                    }
                }
            }
        }

        // ViewModel
        viewModel = ViewModelProviders.of(this).get(ConnectionViewModel.class);
        observer = new Observer<ConnectionStatus>() {
            @Override
            public void onChanged(ConnectionStatus connectionStatus) {
                onConnectionStatusChanged(connectionStatus);
            }
        };
        viewModel.statusLiveData().observe(this, observer);

        // Tab選択(ホーム)
        setTab(BaseConst.TAB_HOME);

        fragmentManager = getSupportFragmentManager();
        // Runs before any fragment is added here, so it can only act on fragments the manager
        // already holds, such as ones restored with savedInstanceState.
        FragmentUtil.clearFragments(fragmentManager);

        // The web fragment is added but not passed through showWebFragment, so no banner start or
        // URL load is triggered from here beyond the url given to newInstance.
        webFragment = WebFragment.newInstance(url);
        if(null != token) {
            // tkがある場合はcookieに設定しておく
            webFragment.setCookie(token);
        }
        FragmentUtil.addFragment(fragmentManager, webFragment, R.id.container,
                null, WebFragment.TAG);

        // 通知受信用設定
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.v("onReceive");
                updateNews();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.v(TAG + ":onResume");

        // 受信通知していた場合は画面に反映
        updateNews();

        // 通知を受信した際の処理
        // ・ポップインフォの最新の通知のみを反映(一覧をHomeアプリに反映)
        registerReceiver(receiver, new IntentFilter("jp.iridge.popinfo.sdk.intent.UPDATE_LIST"),
                getPackageName() + ".permission.C2D_MESSAGE", null, Context.RECEIVER_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.v(TAG + ":onPause");

        unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewModel.statusLiveData().removeObservers(this);
        // quitSafely lets messages that are already due finish and drops later ones, then ends the
        // thread started in onCreate.
        popinfoHandler.getLooper().quitSafely();
    }

    /**
     *  他アプリからの遷移
     *  (ホームアプリの通知)
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.v(TAG + ":onNewIntent");
        if(null != intent) {
            Uri uri = intent.getData();
            if(null != uri) {
                String query = uri.getQuery();
                // Without a query there is nothing to act on, so the intent is ignored and the
                // current page stays as it is.
                if(null == query) {
                    Logger.v("query is null");
                    return;
                }
                Logger.v("query:" + query);
                if(query.startsWith("url=")) {
                    // ・ホームアプリからの遷移時、urlパラメータがある場合
                    // 設定値でwebViewを遷移する(サービス外のページは開かない)
                    url = query.replaceFirst("url=", "");
                    // Non-service URLs are ignored, leaving the web fragment on its current page.
                    if(null != webFragment && UrlUtil.isServiceUrl(url)) {
                        webFragment.openURL(url);
                    }

                } else if(query.startsWith("tk=")) {
                    // ・dataonlineIDからの遷移時、tkパラメータがある場合
                    // 設定値でwebViewを遷移する
                    try {
                        // Uses the still-encoded query so values such as redirect_url keep their
                        // own escaped characters until the parameters are split.
                        Map<String,String> params = UrlUtil.splitQuery(uri.getEncodedQuery());
                        String tk = params.get("tk");
                        String redirectUrl = params.get("redirect_url");
                        if(null != webFragment) {
                            // Both a missing redirect_url and one that fails the service check
                            // take the cookie-only path; any exception in parsing is logged and
                            // the intent is ignored.
                            if(null == redirectUrl || !UrlUtil.isServiceUrl(redirectUrl)) {
                                // redirect_urlがない(サービス外の)場合はCookie設定後、マイページ
                                webFragment.setCookie(tk);
                            } else {
                                // WebViewのCookie設定後、リダイレクト
                                webFragment.setCookieAndRedirect(tk, redirectUrl);
                            }
                        }
                    } catch (Exception e) {
                        Logger.v(e.toString());
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super.onKeyDown, so the default back handling is skipped on
        // every tab; on TAB_NEWS, or on the map tab with no shop detail added, it does nothing
        // here.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                switch(tabIndex) {
                    case BaseConst.TAB_HOME: // 全て同じWebViewのgoBackを実行する
                    case BaseConst.TAB_FAVORITE:
                    case BaseConst.TAB_WIFI:
                        if (null != webFragment) {
                            webFragment.goBack();
                        }
                        break;
                    case BaseConst.TAB_MAP:
                        // フラグメント判定
                        ShopFragment shopFragment = (ShopFragment) fragmentManager.findFragmentByTag(ShopFragment.TAG);
                        if (null != shopFragment && shopFragment.isAdded()) {
                            shopFragment.goBack();
                        }
                        break;
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == BaseConst.REQUEST_LOCATION_PERMISSION_MAP) {
            boolean granted = false;
            // An empty result array counts as a denial, so granted stays false; only the first
            // permission in the request is checked.
            if((null != grantResults) && (grantResults.length >= 1)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            }
            if(null != mapFragment) {
                // コールバックに通知
                mapFragment.onRequestPermissionsResult(granted);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.v("onActivityResult:" + requestCode);
        // Only the terms-of-use request is forwarded; any other request code is logged and
        // dropped.
        switch(requestCode) {
            case BaseConst.REQUEST_TERMS_OF_USE:
                Logger.v("REQUEST_TERMS_OF_USE");
                if(null != wifiFragment) {
                    wifiFragment.activityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    private void onConnectionStatusChanged(ConnectionStatus status) {
        switch (status) {
            case CONNECTING:
                break;
        }
    }

    /**
     * Tab設定
     */
    private void resetTab() {
        binding.layoutTab.tab1.setSelected(false);
        binding.layoutTab.tab2.setSelected(false);
        binding.layoutTab.tab3.setSelected(false);
        binding.layoutTab.tab4.setSelected(false);
        binding.layoutTab.tab5.setSelected(false);
    }

    private void setTab(int index) {
        // Clearing every tab first keeps exactly one selected; an index matching no case leaves
        // all five deselected while still storing it in tabIndex.
        resetTab();
        tabIndex = index;
        switch(tabIndex) {
            case BaseConst.TAB_HOME:
                binding.layoutTab.tab1.setSelected(true);
                break;
            case BaseConst.TAB_MAP:
                binding.layoutTab.tab2.setSelected(true);
                break;
            case BaseConst.TAB_FAVORITE:
                binding.layoutTab.tab3.setSelected(true);
                break;
            case BaseConst.TAB_NEWS:
                binding.layoutTab.tab4.setSelected(true);
                break;
            case BaseConst.TAB_WIFI:
                binding.layoutTab.tab5.setSelected(true);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if(view == binding.layoutTab.tab1) {
            // The tracking event is sent before switching, so it is recorded even when the tap
            // reopens the current tab.
            BaseApplication.sendTracker(getString(R.string.ga_tab_home));
            openTab(BaseConst.TAB_HOME);
        } else if(view == binding.layoutTab.tab2) {
            BaseApplication.sendTracker(getString(R.string.ga_tab_map));
            openTab(BaseConst.TAB_MAP);
        } else if(view == binding.layoutTab.tab3) {
            BaseApplication.sendTracker(getString(R.string.ga_tab_favorite));
            openTab(BaseConst.TAB_FAVORITE);
        } else if(view == binding.layoutTab.tab4) {
            BaseApplication.sendTracker(getString(R.string.ga_tab_news));
            openTab(BaseConst.TAB_NEWS);
        } else if(view == binding.layoutTab.tab5) {
            BaseApplication.sendTracker(getString(R.string.ga_tab_wifi));
            openTab(BaseConst.TAB_WIFI);
        }
    }

    private void openTab(int index) {
        setTab(index);
        switch(index) {
            case BaseConst.TAB_HOME:
                // Home and Favorite share one web fragment, so moving between them reloads the
                // page with that tab's URL rather than switching views.
                showWebFragment("https://web.service.example");
                break;
            case BaseConst.TAB_MAP:
                showMapFragment();
                break;
            case BaseConst.TAB_FAVORITE:
                showWebFragment("https://web.service.example/favorite");
                break;
            case BaseConst.TAB_NEWS:
                showNewsFragment();
                break;
            case BaseConst.TAB_WIFI:
                showWifiFragment();
                break;
        }
    }

    /**
     * WebView用フラグメント表示
     */
    private void showWebFragment(String url) {
        // ・既に表示されている他のフラグメントを非表示にする
        hideMapFragment();
        hideNewsFragment();
        hideWifiFragment();

        // The URL is loaded before the fragment is shown, and the banner started here is stopped
        // again in hideWebFragment.
        webFragment.openURL(url);
        webFragment.startBanner();
        FragmentUtil.showFragment(fragmentManager, webFragment);
    }

    private void hideWebFragment() {
        if(null != webFragment) {
            // コールバック元非表示の制御を先に行う
            webFragment.stopBanner();
            FragmentUtil.hideFragment(fragmentManager, webFragment);
        }
    }

    /**
     * マップ用フラグメント表示
     */
    private void showMapFragment() {
        // ・既に表示されているフラグメントを非表示にする
        hideWebFragment();
        hideNewsFragment();
        hideWifiFragment();

        // On first open the fragment is added without calling enableMyLocation; on later opens
        // location is turned back on because hideMapFragment turned it off.
        if(mapFragment == null) {
            // マップ
            mapFragment = MapFragment.newInstance();
            FragmentUtil.addFragment(fragmentManager, mapFragment, R.id.container,
                    null, MapFragment.TAG);
        } else {
            // コールバック元表示の制御は後に行う
            mapFragment.enableMyLocation();
        }
        FragmentUtil.showFragment(fragmentManager, mapFragment);

        // 表示されていれば、フラグメントをすべて閉じる
        closeShopFragment();
    }

    private void hideMapFragment() {
        if (null != mapFragment) {
            // コールバック元非表示の制御を先に行う
            mapFragment.disableMyLocation();
            FragmentUtil.hideFragment(fragmentManager, mapFragment);
            // 店舗フラグメントも閉じる
            closeShopFragment();
        }
    }

    /**
     * お知らせ用フラグメント表示
     */
    private void showNewsFragment() {
        // ・既に表示されているフラグメントを非表示にする
        hideWebFragment();
        hideMapFragment();
        hideWifiFragment();

        if(newsFragment == null) {
            // Fragmentが存在しない場合は追加する
            newsFragment = NewsFragment.newInstance();
            FragmentUtil.addFragment(fragmentManager, newsFragment, R.id.container,
                    null, NewsFragment.TAG);
        } else {
            // 表示されている場合は、一覧を再構築する
            newsFragment.reloadData();
            // 通知設定比較
            newsFragment.checkSettings();
        }
        FragmentUtil.showFragment(fragmentManager, newsFragment);
    }

    private void hideNewsFragment() {
        if (null != newsFragment) {
            FragmentUtil.hideFragment(fragmentManager, newsFragment);
        }
    }

    /**
     * WifiTool用フラグメント表示
     */
    private void showWifiFragment() {
        // ・既に表示されているフラグメントを非表示にする
        hideWebFragment();
        hideMapFragment();
        hideNewsFragment();

        if(wifiFragment == null) {
            wifiFragment = WifiFragment.newInstance();
            // tabSelected is called on both paths, on the first open even before the fragment is
            // added to the manager.
            wifiFragment.tabSelected();
            FragmentUtil.addFragment(fragmentManager, wifiFragment, R.id.container,
                null, WifiFragment.TAG);
        } else {
            // コールバック元表示の制御は後に行う
            wifiFragment.tabSelected();
        }
        FragmentUtil.showFragment(fragmentManager, wifiFragment);
    }

    private void hideWifiFragment() {
        if(null != wifiFragment) {
            // コールバック元非表示の制御を先に行う
            FragmentUtil.hideFragment(fragmentManager, wifiFragment);
        }
    }

    /**
     * Popinfo関連処理
     */
    // 最新の通知を更新
    private void updateNews() {
        // The message update runs on the handler thread; updateNews can be queued from both
        // onResume and the broadcast receiver.
        popinfoHandler.post(new Runnable() {
            @Override
            public void run() {
                PopinfoUtilsAsync.updateMessages(MainActivity.this, new PopinfoAsyncCallback<Boolean>() {
                    @Override
                    public void onResponse(Boolean isChanged) {
                        // The news list is reloaded only when the update reports a change, and
                        // only on the main thread through mainHandler.
                        if(isChanged) {
                            if(newsFragment != null) {
                                // 配信一覧更新
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        newsFragment.reloadData();
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    // 接続中のWi-Fiが自社SSIDのいずれかか判定する
    private boolean isGarrirexWifi() {
        if (NetworkUtil.isWifiConnected(this)) {
            String ssid = NetworkUtil.getSSID(this);
            if (Arrays.asList(BaseConst.GARRIREX_SSID).indexOf(ssid) != -1) {
                Logger.v("CONNECTED:VENUE WIFI");
                return true;
            }
            Logger.v("CONNECTED:OTHER WIFI -> " + ssid);
        }
        return false;
    }

    /**
     * WebFragmentInteraction
     */
    @Override
    public void onFragmentInteraction(int action) {
        // Keeps the tab highlight in step with pages reached inside the shared web fragment:
        // EVENT_TAB_HOME moves the highlight only when the current tab is Favorite or another
        // value not listed, and EVENT_TAB_FAVORITE only when it is Home or not listed. Map, News
        // and Wi-Fi are never changed from here.
        switch(action) {
            case BaseConst.EVENT_TAB_HOME:
                switch(tabIndex) {
                    case BaseConst.TAB_HOME:
                    case BaseConst.TAB_MAP:
                    case BaseConst.TAB_NEWS:
                    case BaseConst.TAB_WIFI:
                        // 他タブの時はスルー
                        break;
                    default:
                        setTab(BaseConst.TAB_HOME);
                        break;
                }
                break;
            case BaseConst.EVENT_TAB_FAVORITE:
                switch(tabIndex) {
                    case BaseConst.TAB_MAP:
                    case BaseConst.TAB_FAVORITE:
                    case BaseConst.TAB_NEWS:
                    case BaseConst.TAB_WIFI:
                        // 他タブの時はスルー
                        break;
                    default:
                        setTab(BaseConst.TAB_FAVORITE);
                        break;
                }
                break;
        }
    }

    /**
     * 店舗フラグメント(マップ配下の店舗リストの詳細)
     */
    @Override
    public void openShopFragment(String url) {
        // A null or empty URL is ignored. Each valid call adds a new shop fragment under
        // ShopFragment.TAG.
        if(!TextUtils.isEmpty(url)) {
            ShopFragment shopFragment = ShopFragment.newInstance(url);

            // フラグメント追加・表示
            FragmentUtil.addFragment(fragmentManager, shopFragment, R.id.container,
                    null, ShopFragment.TAG);
        }
    }

    /**
     * 店舗フラグメント閉じる
     */
    @Override
    public void closeShopFragment() {
        // findFragmentByTag returns a single fragment, so each call removes at most one shop
        // fragment.
        Fragment shopFragment = fragmentManager.findFragmentByTag(ShopFragment.TAG);
        if(null != shopFragment) {
            FragmentUtil.removeFragment(fragmentManager, shopFragment);
        }
    }

    /**
     * Browser起動処理
     * (クエリパラメータ[browser=1]を除いたリンクを外部ブラウザーで開く)
     */
    @Override
    public void openBrowser(String url) {
        // Removes the browser=1 parameter while keeping the query valid, and the order of the
        // three replacements matters. For example ?browser=1&x=2 becomes ?x=2, ?browser=1 on its
        // own is dropped, and ?x=2&browser=1 becomes ?x=2. Running the second replacement first
        // would turn ?browser=1&x=2 into &x=2 with no question mark.
        String openUrl = url.replace("?browser=1&", "?").replace("?browser=1", "").replace("&browser=1", "");
        // インテントを用いて外部ブラウザを呼び出す
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(openUrl));
        startActivity(intent);
    }

    @Override
    public void openWebView(String url) {
        // Switches to the Home highlight and loads the given URL whatever tab is current, hiding
        // the map, news and Wi-Fi fragments through showWebFragment.
        setTab(BaseConst.TAB_HOME);
        showWebFragment(url);
    }
}
