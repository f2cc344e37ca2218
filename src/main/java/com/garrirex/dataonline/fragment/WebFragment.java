/*
 * Shows the service's web pages in a WebView and, above them, a banner that refreshes on a timer
 * from a banner API. onCreateView sets up the WebView: a user agent carrying the Popinfo id,
 * JavaScript, DOM storage and no cache. It also installs clients that send some links to a Custom
 * Tab or the host's browser, report each page to the host as a tab change, and swap in a local
 * error page on network errors. The banner loop runs on a Handler from onResume until onPause.
 * Each tick posts a form to the API on an OkHttp thread and returns the result to the main thread.
 * currentUrl is shared by every path that decides which page to load, including token-cookie
 * setters that may run before or after the view exists.
 */
package com.garrirex.dataonline.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;

import com.garrirex.dataonline.BaseApplication;
import com.garrirex.dataonline.BaseConst;
import com.garrirex.dataonline.BuildConfig;
import com.garrirex.dataonline.R;
import com.garrirex.dataonline.databinding.FragmentWebBinding;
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
import org.threeten.bp.Clock;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * The host activity must implement OnFragmentInteractionListener, because onAttach throws
 * otherwise; it receives tab events and URLs to open outside the WebView.
 */
public class WebFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "WebFragment";

    private FragmentWebBinding binding;

    private OnFragmentInteractionListener mListener;

    /**
     * Bundle key under which newInstance stores the start URL that onCreate reads back.
     */
    private static final String URL = "URL";

    /**
     * Written by onCreate, setCookie, setCookieAndRedirect, openURL and both
     * shouldOverrideUrlLoading overloads; onCreateView loads it and goBack checks it.
     */
    private String currentUrl;
    private SharedPreferences sp;
    /**
     * new Handler() binds to the looper of the thread that constructs the fragment, so the banner
     * loop and all visibility changes run there.
     */
    final Handler handler = new Handler();
    /**
     * Each run loads a banner and then reschedules itself, so a banner is requested every
     * BANNER_DURATION milliseconds until stopBanner removes the callback.
     */
    final Runnable runnable = new Runnable() {

        @Override
        public void run() {

            loadBanner();

            handler.postDelayed(this, BaseConst.BANNER_DURATION);
        }
    };

    private Location lastLocation = null;
    /**
     * Latest successful banner response; it is written on the OkHttp thread and read when the
     * banner is clicked, so a click reports and opens the last banner received.
     */
    private Banner banner;

    /**
     * Created for each view and set to null in onDestroyView; onReceivedError shows it only while
     * it is non-null.
     */
    private MessageDialogFragment dialog = null;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(int type);

        void openBrowser(String path);
    }

    /**
     * Pass null to fall back to the home page that onCreateView chooses.
     */
    public static WebFragment newInstance(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    public WebFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // a page set by setCookie before the fragment was created stays
        if (currentUrl == null && getArguments() != null) {
            currentUrl = getArguments().getString(URL);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentWebBinding.inflate(inflater, container, false);
        binding.navWeb.btBack.setOnClickListener(this);
        binding.frBanner.setOnClickListener(this);

        // sp must be set here before the banner loop reads it; onResume, which starts the loop,
        // runs after onCreateView.
        sp = BaseApplication.getAppPreferences();
        lastLocation = null;

        // The banner frame stays hidden until a banner image has been decoded successfully.
        binding.frBanner.setVisibility(View.GONE);

        dialog = MessageDialogFragment.newInstance(getString(R.string.connection_error_title), getString(R.string.connection_error_message));

        Logger.v(TAG + ":onCreateView");

        // Used when neither the arguments nor setCookie supplied a page.
        if (currentUrl == null) {
            currentUrl = "https://web.service.example";
        }

        String ua = binding.webView.getSettings().getUserAgentString();
        String pid = Popinfo.getPopinfoId(getActivity());

        // With user agent "UA" and pid "abc" the result is "UA pid=abc DaidataApp/2.0.1"; with no
        // id the "pid=" field is still sent, left empty.
        if (TextUtils.isEmpty(pid)) {
            binding.webView.getSettings().setUserAgentString(String.format("%s pid= DaidataApp/%s", ua, "2.0.1"));
        } else {
            binding.webView.getSettings().setUserAgentString(String.format("%s pid=%s DaidataApp/%s", ua, pid, "2.0.1"));
        }

        Logger.v("UA:" + binding.webView.getSettings().getUserAgentString());

        binding.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        binding.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // LOAD_NO_CACHE makes every page load go to the network, so an offline device reaches
        // onReceivedError instead of stale pages.
        binding.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        binding.webView.getSettings().setDomStorageEnabled(true);
        binding.webView.getSettings().setLoadWithOverviewMode(true);
        binding.webView.getSettings().setUseWideViewPort(true);
        binding.webView.getSettings().setJavaScriptEnabled(true);

        binding.webView.setWebViewClient(new WebViewClient() {

            // This overload is called on API 24 and later; the deprecated String overload below
            // handles older devices with the same rules.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // currentUrl is updated even for URLs that are handed off and never load in this
                // WebView.
                currentUrl = request.getUrl().toString();
                Logger.v("shouldOverrideUrlLoading:" + currentUrl);

                // Google OAuth pages open in a Custom Tab, and returning true stops the WebView
                // from loading them.
                if (currentUrl.startsWith("https://accounts.google.com/o/oauth2/")) {
                    openChromeTab(currentUrl);
                    return true;
                } else if (currentUrl.contains("browser=1")) {
                    if (mListener != null) {
                        mListener.openBrowser(currentUrl);
                    }
                    return true;
                }

                // Returning false lets the WebView load the URL itself.
                return false;
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                currentUrl = url;
                Logger.v("shouldOverrideUrlLoading:" + url);
                if (currentUrl.startsWith("https://accounts.google.com/o/oauth2/")) {

                    openChromeTab(currentUrl);
                    return true;
                } else if (currentUrl.contains("browser=1")) {
                    if (mListener != null) {
                        mListener.openBrowser(currentUrl);
                    }
                    return true;
                }

                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);

                Logger.v("onPageStarted:" + url);

                // updateTab runs at both start and finish, so the tab also follows redirects
                // reported only when the page finishes.
                updateTab(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.v("onPageFinished:" + currentUrl + ", " + url);
                // Sends a tracker event named "URL_" followed by the full loaded URL.
                BaseApplication.sendTracker(String.format("URL_%s", url));
                updateTab(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.v("onReceivedError:" + description);

                // Negative codes are WebViewClient's ERROR_* connection and lookup failures; HTTP
                // error statuses are not reported through this callback.
                if (errorCode < 0) {
                    // The check on isResumed keeps the dialog from being shown while the
                    // fragment's state may already be saved, and the null check skips calls after
                    // the view is destroyed.
                    if (isResumed() && dialog != null) {
                        binding.webView.loadUrl("file:///android_asset/error.html");
                        dialog.show(getActivity().getSupportFragmentManager(), MessageDialogFragment.TAG);
                    }
                }
            }
        });

        binding.webView.setWebChromeClient(new WebChromeClient() {

            // Returning true means the page's alert() waits until the JsResult is completed; both
            // the OK button and cancelling the dialog complete it.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();

                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The page's confirm() gets true only from OK; the Cancel button and dismissing
                // the dialog both give false.
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                result.cancel();
                            }
                        })
                        .create()
                        .show();

                return true;
            }
        });

        binding.webView.loadUrl(currentUrl);

        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Failing at attach time makes the listener requirement visible at once, rather than
            // later as missing tab events.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Every listener call checks for null, so WebView callbacks that arrive after detach are
        // dropped.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // startBanner posts the first run at once, so a banner is requested on every resume
        // without waiting a full interval.
        startBanner();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Writes cookies, including the tk token, to storage before the fragment leaves the
        // screen.
        CookieManager.getInstance().flush();

        stopBanner();
    }

    @Override
    public void onDestroyView() {
        // binding is cleared after super so that late banner and hide callbacks, which check
        // binding, do nothing after the view is gone.
        dialog = null;
        super.onDestroyView();
        binding = null;
    }

    /**
     * Needs a live view, because it uses binding directly; stopLoading cancels the current load
     * before the new one starts.
     */
    public void openURL(String url) {
        Logger.v("openURL:" + url);

        binding.webView.stopLoading();
        currentUrl = url;
        binding.webView.loadUrl(currentUrl);
    }

    public void goBack() {
        // Back does nothing on the local error page.
        if (currentUrl.startsWith("file:///")) {
            return;
        }
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        }
    }

    /**
     * Stopping first keeps repeated calls from running two copies of the self-rescheduling loop at
     * once.
     */
    public void startBanner() {
        stopBanner();

        Logger.v("START TIMER");
        handler.post(runnable);

    }

    public void stopBanner() {
        Logger.v("STOP TIMER");
        handler.removeCallbacks(runnable);
    }

    public void setCookie(String token) {

        Logger.v("setCookie");

        // The cookie expires 14 days after the current UTC time and is formatted as RFC 1123; the
        // leading dot in the domain makes it apply to subdomains too.
        ZonedDateTime expires = ZonedDateTime.now(Clock.systemUTC()).plusDays(14);

        if ("production".equals("staging")) {
            String cookie = "tk=" + token + "; expires=" + expires.format(DateTimeFormatter.RFC_1123_DATE_TIME) + "; domain=.staging.example; path=/;";
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie("https://dev.staging.example", cookie);
            // flush writes the cookie to storage at once, so the next page load sends it.
            cookieManager.flush();
        } else {
            String cookie = "tk=" + token + "; expires=" + expires.format(DateTimeFormatter.RFC_1123_DATE_TIME) + "; domain=.web.service.example; path=/;";
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie("https://web.service.example", cookie);
            cookieManager.flush();
        }

        // After the token is stored, the WebView goes to the member page, either now or when
        // onCreateView runs.
        currentUrl = "https://web.service.example/mypage";
        // before onCreateView (cold start) the page is loaded there
        if (binding != null) {
            binding.webView.loadUrl(currentUrl);
        }
    }

    /**
     * Unlike setCookie, this loads at once through binding, so it must only be called while the
     * view exists.
     */
    public void setCookieAndRedirect(String token, String url) {

        Logger.v("setCookie");

        ZonedDateTime expires = ZonedDateTime.now(Clock.systemUTC()).plusDays(14);

        if ("production".equals("staging")) {
            String cookie = "tk=" + token + "; expires=" + expires.format(DateTimeFormatter.RFC_1123_DATE_TIME) + "; domain=.staging.example; path=/;";
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie("https://dev.staging.example", cookie);
            cookieManager.flush();
        } else {
            String cookie = "tk=" + token + "; expires=" + expires.format(DateTimeFormatter.RFC_1123_DATE_TIME) + "; domain=.web.service.example; path=/;";
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie("https://web.service.example", cookie);
            cookieManager.flush();
        }

        currentUrl = url;
        binding.webView.loadUrl(currentUrl);
    }

    private void updateLastLocation() {
        // 現在地が取得できる場合は取得する
        if (PermissionUtil.checkLocationPermission((AppCompatActivity) getActivity())) {
            // The location comes from Popinfo's last known position and is not requested fresh.
            lastLocation = PopinfoUtils.getLatestLocation(getActivity());
        } else {
            lastLocation = null;
        }
    }

    /**
     * Runs on the handler thread from the timer runnable. The request goes out asynchronously, and
     * its callbacks run on an OkHttp thread, so every view change is posted back to a main-thread
     * handler.
     */
    private void loadBanner() {

        Logger.v("loadBanner");

        // 現在地を取得してみる
        updateLastLocation();

        String popinfoId = Popinfo.getPopinfoId(getActivity());
        if (TextUtils.isEmpty(popinfoId)) {
            popinfoId = "";
        }

        Logger.v("POPINFO_ID:" + popinfoId);

        // The stored prefecture is zero-based and the API expects one-based ids, so a stored 12 is
        // sent as 13.
        int prefecture = sp.getInt(BaseConst.SP_PREFECTURE, BaseConst.SETTING_DEFAULT) + 1;

        Logger.v("PREFECTURE:" + prefecture);

        // http通信オブジェクト生成
        OkHttpClient client = new OkHttpClient();

        // リクエストオブジェクト生成
        FormBody.Builder builder = new FormBody.Builder();
        builder.add(BaseConst.PARAM_POPINFO_ID, popinfoId);
        builder.add(BaseConst.PARAM_PLATFORM, String.valueOf(BaseConst.PLATFORM));
        builder.add(BaseConst.PARAM_PREFECTURE_ID, String.valueOf(prefecture));

        // Latitude and longitude are sent only when permission is granted and a location is known;
        // otherwise the server has only the prefecture.
        if (lastLocation != null) {
            builder.add(BaseConst.PARAM_LAT, String.valueOf(lastLocation.getLatitude()));
            builder.add(BaseConst.PARAM_LNG, String.valueOf(lastLocation.getLongitude()));
        }

        Request request = new Request.Builder()
                .url(BuildConfig.API_URL + "/banner/banner.php")
                .post(builder.build())
                .build();

        // リクエストの実行
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException error) {
                Logger.v("BANNER onFailure:" + error.getLocalizedMessage());

                hideBanner();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once; it is then parsed from this string.
                String responseBody = response.body().string();

                try {
                    JSONObject root = new JSONObject(responseBody);

                    // A banner counts only when result is 1 and banner_id is present; a missing
                    // url, mime_type or image throws, and the catch below hides the banner.
                    if (root.has("result") && root.getInt("result") == 1 && root.has("banner_id")) {
                        int bannerId = root.getInt("banner_id");
                        // url and mime_type arrive URL-encoded and are decoded as UTF-8, while the
                        // image stays as the raw Base64 text.
                        String url = URLDecoder.decode(root.getString("url"), "UTF-8");
                        String mimeType = URLDecoder.decode(root.getString("mime_type"), "UTF-8");
                        String image = root.getString("image");

                        // The field is set before the post, so a click made while the image is
                        // still decoding already reports this banner.
                        banner = new Banner(bannerId, url, mimeType, image);

                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showBanner(banner);
                            }
                        });

                    } else {
                        hideBanner();
                    }
                } catch (Exception e) {
                    // Any parsing or decoding failure hides the banner instead of leaving a stale
                    // one on screen.
                    hideBanner();
                }
            }
        });
    }

    private void showBanner(final Banner banner) {
        // 閉じられた後に届いたバナーは表示しない
        if (binding == null) {
            return;
        }
        try {
            // Base64 that cannot be decoded throws IllegalArgumentException, which the catch turns
            // into hiding the banner.
            byte[] decodedBanner = Base64.decode(banner.getImage(), Base64.DEFAULT);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBanner, 0, decodedBanner.length);

            binding.imgBanner.setImageBitmap(bitmap);

            // Visibility changes are posted, and binding is checked again, because the view may be
            // destroyed before the post runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (binding != null) {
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
     * Safe to call from the OkHttp thread, because it only posts to the handler and checks binding
     * when the post runs.
     */
    private void hideBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (binding != null) {
                    binding.frBanner.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends a click report for the current banner and does not wait for it; the response is only
     * logged and never changes the UI.
     */
    private void onClickedBanner() {
        if (banner == null) {
            return;
        }

        // http通信オブジェクト生成
        OkHttpClient client = new OkHttpClient();

        // リクエストオブジェクト生成
        FormBody.Builder builder = new FormBody.Builder();
        builder.add(BaseConst.PARAM_BANNER_ID, String.valueOf(banner.getBannerId()));
        builder.add(BaseConst.PARAM_PLATFORM, String.valueOf(BaseConst.PLATFORM));
        // The decoded landing URL is sent back with the banner id so the server can record the
        // click.
        builder.add(BaseConst.PARAM_URL, banner.getUrl());

        Request request = new Request.Builder()
                .url(BuildConfig.API_URL + "/banner/click.php")
                .post(builder.build())
                .build();

        // リクエストの実行
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.v("CLICK onFailure:" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseBody = response.body().string();
                Logger.v("CLICK onResponse:" + responseBody);
            }
        });
    }

    /**
     * File URLs such as the error page leave the tab unchanged; any URL starting with the
     * favorites path selects the favorite tab, and every other URL, external ones included,
     * selects home.
     */
    private void updateTab(String url) {

        if (url.startsWith("file:///")) {
            return;
        }

        if (mListener != null) {
            if (url.startsWith("https://web.service.example/favorite")) {
                mListener.onFragmentInteraction(BaseConst.EVENT_TAB_FAVORITE);
            } else {
                mListener.onFragmentInteraction(BaseConst.EVENT_TAB_HOME);
            }
        }
    }

    /**
     * Needs an attached activity, because getActivity() supplies the context for the launch.
     */
    private void openChromeTab(String url) {

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(getActivity(), Uri.parse(url));

    }

    /**
     * Splits the cookie header on ";" and each pair on "=", so "a=1; tk=xyz" stores "xyz" under
     * SP_TOKEN; commit writes synchronously.
     */
    private void saveToken() {
        String cookies = getCookies("web.service.example");
        String[] tmpCookies = cookies.split(";");
        for (String tmp : tmpCookies) {
            String[] cookie = tmp.trim().split("=");
            if (cookie.length >= 2) {
                String name = cookie[0];
                String value = cookie[1];

                if (name.equals("tk")) {
                    Logger.v("======================");
                    Logger.v(name);
                    Logger.v("======================");

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString(BaseConst.SP_TOKEN, value);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Returns the Cookie header value that CookieManager would send for the given host.
     */
    private String getCookies(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /**
     * A banner click first reports the click and then loads the banner's landing URL in this
     * WebView, which fires the usual page callbacks.
     */
    @Override
    public void onClick(View v) {

        if (v == binding.navWeb.btBack) {
            goBack();
        } else if (v == binding.frBanner) {
            Logger.v("CLICK: BANNER");

            if (banner != null) {
                onClickedBanner();

                binding.webView.loadUrl(banner.getUrl());
            }
        }
    }
}
