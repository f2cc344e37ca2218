/*
 * Hosts an in-app WebView plus a rotating banner fetched from the API server. onCreateView
 * configures the WebView with a user agent carrying the push SDK id, no mixed content, no cache,
 * and JavaScript and DOM storage enabled, then loads the start URL; links marked browser=1 go to
 * the host instead. onResume starts a self-repeating runnable on handler that calls loadBanner
 * every BANNER_DURATION, and onPause stops it. The OkHttp callbacks show or hide the banner
 * through posted runnables, and tapping the banner reports the click and opens its URL in the
 * WebView.
 */
package com.garrirex.dataonline.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garrirex.dataonline.BaseApplication;
import com.garrirex.dataonline.BaseConst;
import com.garrirex.dataonline.BuildConfig;
import com.garrirex.dataonline.R;
import com.garrirex.dataonline.databinding.FragmentShopBinding;
import com.garrirex.dataonline.model.Banner;
import com.garrirex.dataonline.utility.Logger;
import com.garrirex.dataonline.utility.PermissionUtil;
import com.garrirex.dataonline.view.MessageDialogFragment;

import java.io.IOException;
import java.net.URLDecoder;

import jp.iridge.popinfo.sdk.Popinfo;
import jp.iridge.popinfo.sdk.PopinfoUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ShopFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ShopFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "ShopFragment";

    /**
     * Argument key for the start URL, written by newInstance and read in onCreate.
     */
    private static final String URL = "URL";

    /**
     * The page the WebView was last asked to navigate to; both shouldOverrideUrlLoading overloads
     * update it and goBack checks it.
     */
    private String currentUrl;

    /* Bindings. */
    private FragmentShopBinding binding;

    private SharedPreferences sp;

    private OnFragmentInteractionListener mListener;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the fragment; the banner timer and the view updates from network callbacks all go through
     * it.
     */
    final Handler handler = new Handler();
    /**
     * Loads a banner and then reschedules itself, so once posted it repeats every BANNER_DURATION
     * until stopBanner removes the pending run.
     */
    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            loadBanner();
            handler.postDelayed( this, BaseConst.BANNER_DURATION);
        }
    };

    /* 端末の最新の位置情報. */
    private Location lastLocation = null;

    /* バナー情報. */
    private Banner banner;

    /**
     * Connection-error dialog shown by onReceivedError; it is null after onDestroyView, and the
     * error path checks for that.
     */
    private MessageDialogFragment dialog = null;

    public ShopFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param url Initial URL to load.
     * @return A new instance of fragment ShopFragment.
     */
    public static ShopFragment newInstance( String url) {
        ShopFragment fragment = new ShopFragment();
        Bundle args = new Bundle();
        args.putString( URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
//<editor-fold desc="ライフサイクル">
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments currentUrl stays null and onCreateView falls back to the default
        // portal address.
        if (getArguments() != null) {
            currentUrl = getArguments().getString( URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // バインド
        binding = FragmentShopBinding.inflate(inflater, container, false);

        binding.navWeb.btBack.setOnClickListener(this);
        binding.frBanner.setOnClickListener(this);

        sp = BaseApplication.getAppPreferences();

        // Reset each time the view is built; updateLastLocation refills it before every banner
        // request.
        lastLocation = null;

        // バナーの非表示
        binding.frBanner.setVisibility(View.GONE);

        dialog = MessageDialogFragment.newInstance(getString(R.string.connection_error_title),
                getString(R.string.connection_error_message));

        Logger.v( "ShopFragment:onCreateView");

        if( currentUrl == null ) {
            currentUrl = "https://portal.example";
        }

        String originalUserAgent = binding.webView.getSettings().getUserAgentString();
        String pid = Popinfo.getPopinfoId(getActivity());
        // The push SDK id and an app marker are appended to the default user agent; with no id
        // yet, the pid field is left empty, giving "pid= " followed by the marker.
        if(TextUtils.isEmpty(pid)){
            binding.webView.getSettings().setUserAgentString(String.format("%s pid= DaidataApp/%s", originalUserAgent, "2.0.1"));
        }else{
            binding.webView.getSettings().setUserAgentString(String.format("%s pid=%s DaidataApp/%s", originalUserAgent, pid, "2.0.1"));
        }
        Logger.v( "UA:" + binding.webView.getSettings().getUserAgentString());

        // HTTPSのページにHTTPの内容を読み込まない
        binding.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Pages are always fetched from the network instead of the cache, while DOM storage and
        // JavaScript stay enabled for the loaded pages.
        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new WebViewClient() {
            // WebView calls this overload on API 24 and newer and the String overload below on
            // older versions, and both apply the same rule. A URL containing browser=1 goes to the
            // host's openBrowser, and returning true stops the WebView from loading it. Returning
            // false lets the WebView load the URL in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // currentUrl is updated even for links that are handed to the external browser.
                currentUrl = request.getUrl().toString();
                Logger.v("shouldOverrideUrlLoading:" + currentUrl);

                if( currentUrl.contains( "browser=1")) {
                    if( mListener != null) {
                        mListener.openBrowser( currentUrl);
                    }
                    return true;
                }

                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                currentUrl = url;
                Logger.v("shouldOverrideUrlLoading:" + url);

                if( currentUrl.contains( "browser=1")) {
                    if( mListener != null) {
                        mListener.openBrowser( currentUrl);
                    }
                    return true;
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.v( "onPageStarted:" + url);


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.v( "onPageFinished:" + currentUrl + ", " + url);

                // Each finished page is tracked under the name URL_ followed by its full URL.
                BaseApplication.sendTracker(String.format("URL_%s", url));
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.v( "onReceivedError:" + description);

                // WebViewClient error codes are negative constants, so only real load errors
                // qualify. The local error page and dialog appear only while the fragment is
                // resumed and its dialog still exists.
                if (errorCode < 0 && isResumed() && dialog != null) {
                    // エラーページの表示
                    binding.webView.loadUrl("file:///android_asset/error.html");

                    // ダイアログを表示する
                    dialog.show(getActivity().getSupportFragmentManager(), MessageDialogFragment.TAG);
                }
            }
        });
        binding.webView.loadUrl( currentUrl);

        return binding.getRoot();
    }


    /**
     * Fails fast when the host activity does not implement OnFragmentInteractionListener.
     */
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

        startBanner();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Writes the in-memory cookies to persistent storage before the fragment leaves the
        // foreground.
        CookieManager.getInstance().flush();

        // Paired with startBanner in onResume, so banners are polled only while the fragment is
        // resumed.
        stopBanner();
    }

    /**
     * binding is null after this; showBanner, hideBanner and their posted runnables test for that
     * because network callbacks can arrive later.
     */
    public void onDestroyView() {
        dialog = null;
        super.onDestroyView();
        binding = null;
    }
//</editor-fold>

//<editor-fold desc="カスタムメソッド">

    /**
     * 戻るをクリック
     */
    public void goBack() {
        // While currentUrl is a local file page, back does nothing.
        if( currentUrl.startsWith( "file:///")) {
            return;
        }

        // Back walks the WebView history first, and only when no history is left does it close the
        // fragment through the host.
        if( binding.webView.canGoBack()) {
            binding.webView.goBack();
        }
        else {
            if( mListener != null) {
                mListener.closeShopFragment();
            }
        }
    }

    /**
     * Removes any pending run first, so repeated calls keep a single repeating chain instead of
     * stacking several; the first load then runs at once rather than after a delay.
     */
    public void startBanner() {
        // Timerを開始
        stopBanner();

        Logger.v( "START TIMER");

        handler.post(runnable);
    }

    public void stopBanner() {
        Logger.v( "STOP TIMER");

        handler.removeCallbacks(runnable);
    }

    /**
     * Takes the push SDK's latest known location only when location permission is granted;
     * otherwise it stores null, and loadBanner then leaves out the coordinates.
     */
    private void updateLastLocation() {
        if( PermissionUtil.checkLocationPermission((AppCompatActivity)getActivity())) {
            // パーミッションが有効な場合は最終位置情報を更新しておく
            lastLocation = PopinfoUtils.getLatestLocation(getActivity());
        } else {
            // パーミッションが無効な場合はnullを指定しておく
            lastLocation = null;
        }
    }

    /**
     * Runs on the handler's thread and sends the request asynchronously. The callbacks run on an
     * OkHttp worker thread, so they reach the views only through posted runnables.
     */
    private void loadBanner() {
        Logger.v( "loadBanner");

        // 位置情報の更新
        updateLastLocation();

        // POP&INFO ID
        String popinfoId = Popinfo.getPopinfoId( getActivity());

        // A missing id is sent as an empty field rather than left out.
        if( TextUtils.isEmpty( popinfoId)) {
            popinfoId = "";
        }
        Logger.v( "POPINFO_ID:" + popinfoId);

        /* 都道府県. */
        int prefecture = sp.getInt( BaseConst.SP_PREFECTURE, BaseConst.SETTING_DEFAULT);
        // The stored setting is sent plus one, so a stored 0 goes out as 1 and a stored 12 as 13.
        prefecture++;
        Logger.v( "PREFECTURE:" + prefecture);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(BaseConst.PARAM_POPINFO_ID, popinfoId);
        builder.add(BaseConst.PARAM_PLATFORM, String.valueOf(BaseConst.PLATFORM));
        builder.add(BaseConst.PARAM_PREFECTURE_ID, String.valueOf(prefecture));
        if( lastLocation != null) {
            builder.add(BaseConst.PARAM_LAT, String.valueOf(lastLocation.getLatitude()));
            builder.add(BaseConst.PARAM_LNG, String.valueOf(lastLocation.getLongitude()));
        }

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BuildConfig.API_URL + "/banner/banner.php")
                .post(builder.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Logger.v("BANNER onFailure:" + e.getLocalizedMessage());
                hideBanner();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Any JSON parse failure or missing field below falls through to the catch, which
                // hides the banner.
                String result = response.body().string();

                try {
                    JSONObject object = new JSONObject(result);

                    // A banner is accepted only when result is 1 and banner_id is present. url and
                    // mime_type arrive URL-encoded and are decoded as UTF-8, while image stays as
                    // Base64 text for showBanner.
                    if( object.has( "result") && object.getInt("result") == 1 && object.has( "banner_id")) {
                        int bannerId = object.getInt("banner_id");
                        final String url = URLDecoder.decode(object.getString("url"), "UTF-8");
                        final String mimeType = URLDecoder.decode(object.getString("mime_type"), "UTF-8");
                        final String image = object.getString("image");

                        // Kept in the field so that a later tap can report and open this banner.
                        banner = new Banner( bannerId, url, mimeType, image);

                        // メインスレッドで処理
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        // showBanner touches views, so it is posted to the main looper instead of
                        // running on the OkHttp thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // バナーを表示する
                                showBanner( banner);
                            }
                        });
                    }
                    else {
                        hideBanner();
                    }
                } catch (Exception e) {
                    hideBanner();
                }
            }
        });
    }

    /**
     * バナーを表示する
     */
    private void showBanner( final Banner banner) {
        // 閉じられた後に届いたバナーは表示しない
        if( binding == null) {
            return;
        }
        try {

            // Base64 text that cannot be decoded throws an IllegalArgumentException, which the
            // catch turns into hideBanner. Bytes that are not an image make decodeByteArray return
            // null, which leaves the image view empty.
            byte[] imageBytes = Base64.decode(banner.getImage(), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            binding.imgBanner.setImageBitmap(bitmap);

            // Visibility changes in a separately posted runnable, which checks binding again
            // because the view may be destroyed before it runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if( binding != null) {
                        binding.frBanner.setVisibility(View.VISIBLE);
                    }
                }
            });

        } catch (Exception e) {
            Logger.v("Exception:" + e.toString());

            handler.post(new Runnable() {
                @Override
                public void run() {
                    hideBanner();
                }
            });
        }
    }

    /**
     * バナーを非表示にする
     */
    private void hideBanner() {
        // Posting to handler lets this be called from OkHttp threads; the binding check skips the
        // change once the view is gone.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if( binding != null) {
                    binding.frBanner.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onClickedBanner() {
        // Nothing is reported until a banner response has been received.
        if (banner == null) {
            return;
        }

        FormBody.Builder builder = new FormBody.Builder();
        builder.add(BaseConst.PARAM_BANNER_ID, String.valueOf(banner.getBannerId()));
        builder.add(BaseConst.PARAM_PLATFORM, String.valueOf(BaseConst.PLATFORM));
        // Reports the banner id, platform and decoded target URL. The response is only logged and
        // failures are ignored, so the tap still opens the page.
        builder.add(BaseConst.PARAM_URL, banner.getUrl());

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(BuildConfig.API_URL + "/banner/click.php")
                .post(builder.build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Logger.v("CLICK onFailure:" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String result = response.body().string();
                Logger.v("CLICK onResponse:" + result);
            }
        });
    }

//</editor-fold>

//<editor-fold desc="イベントハンドラ">


    /**
     * 各種ボタンクリック時の処理
     * @param view View  クリックされたView
     */
    @Override
    public void onClick(View view) {

        // 戻るボタン
        if( view == binding.navWeb.btBack) {
            goBack();
        }
        else if( view == binding.frBanner) {
            Logger.v( "CLICK: BANNER");

            // Before any banner has been received the tap does nothing; afterwards the click is
            // reported and the banner URL is loaded in this same WebView.
            if( banner != null) {
                onClickedBanner();

                // 表示
                binding.webView.loadUrl(banner.getUrl());
            }
        }
    }
//</editor-fold>

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction( int type);

        /**
         * Receives the browser=1 URLs that the WebView declines to load.
         */
        void openBrowser( String url);

        /**
         * Called by goBack when the WebView has no history left.
         */
        void closeShopFragment();
    }
}
