/*
 * Builds MainActivity and takes the WebViewClient and WebChromeClient registered on its WebView
 * from the Robolectric shadow. It calls their callbacks directly, as the WebView would, so page
 * starts, link decisions, load errors and JavaScript dialogs are tested without a real page.
 * Results are read back from the last loaded URL, the activity's started-intent queue, the tabs'
 * selected state and the latest dialog shown.
 */
package com.garrirex.dataonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrirex.dataonline.activity.MainActivity;
import com.garrirex.dataonline.view.MessageDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.iridge.popinfo.sdk.Popinfo;

@RunWith(RobolectricTestRunner.class)
public class WebPortalTest {
    private MainActivity activity;
    private WebView webView;

    /**
     * Each test builds its own activity and gets back the client whose callbacks it drives.
     */
    private WebViewClient open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = activity.findViewById(R.id.webView);
        return shadowOf(webView).getWebViewClient();
    }

    @Test
    public void favoriteTabLoadsTheFavoritePageAndKeepsItsMarkWhileItLoads() {
        WebViewClient client = open();
        // The user agent gains a suffix that carries the Popinfo id.
        assertTrue(webView.getSettings().getUserAgentString()
                .endsWith(" pid=" + Popinfo.getPopinfoId(activity) + " DaidataApp/2.0.1"));
        // MIXED_CONTENT_NEVER_ALLOW keeps an https page from loading http subresources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // The first load is the home address.
        assertEquals("https://web.service.example", shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(R.id.tab3).performClick();
        assertEquals("https://web.service.example/favorite", shadowOf(webView).getLastLoadedUrl());
        // Starting and finishing the favorite page keeps tab3 selected throughout.
        client.onPageStarted(webView, "https://web.service.example/favorite", null);
        client.onPageFinished(webView, "https://web.service.example/favorite");
        assertTrue(activity.findViewById(R.id.tab3).isSelected());

        // a page off the favorite list moves the mark to Home, which it keeps
        client.onPageStarted(webView, "https://web.service.example/news", null);
        // A page that is not the favorite one moves the selection to tab1.
        assertTrue(activity.findViewById(R.id.tab1).isSelected());
        assertFalse(activity.findViewById(R.id.tab3).isSelected());
        // Returning to home keeps tab1 selected.
        client.onPageStarted(webView, "https://web.service.example", null);
        assertTrue(activity.findViewById(R.id.tab1).isSelected());
    }

    @Test
    public void linkRulesSendBrowserLinksOutAndGoogleSignInToACustomTab() {
        WebViewClient client = open();
        // true means the app took the link instead of the WebView. The "browser=1" parameter is
        // removed wherever it sits: "a=1&browser=1" leaves "?a=1", and "browser=1&shop=21" leaves
        // "?shop=21".
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://web.service.example/guide?a=1&browser=1"));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://web.service.example/guide?a=1", browser.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://partner.example/access?browser=1&shop=21"));
        assertEquals("https://partner.example/access?shop=21", shadowOf(activity).getNextStartedActivity().getDataString());

        // The sign-in address goes to a Custom Tab, which is recognised by the customtabs session
        // extra on the started intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://accounts.google.com/o/oauth2/auth?client_id=x"));
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        assertEquals("https://accounts.google.com/o/oauth2/auth?client_id=x", tab.getDataString());

        // false leaves the load to the WebView, and nothing is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://web.service.example/shop"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLoadErrorShowsTheErrorPageAndDialog() {
        WebViewClient client = open();
        // The four-argument onReceivedError is the path driven here.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", "https://web.service.example");
        // The failed load is replaced by the bundled error page.
        assertEquals("file:///android_asset/error.html", shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = Ui.dialog(activity, MessageDialogFragment.TAG);
        assertEquals(activity.getString(R.string.connection_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void jsAlertAndConfirmAreAnsweredByDialogs() {
        open();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        boolean[] confirmed = new boolean[1];
        // The receiver records getResult() when the result completes, so confirmed[0] shows which
        // answer reached the page.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        assertTrue(chrome.onJsConfirm(webView, "https://web.service.example", "削除しますか？", result));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("削除しますか？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        Ui.click(confirm, DialogInterface.BUTTON_POSITIVE);
        // OK on the confirm dialog answers the page with true.
        assertTrue(confirmed[0]);

        JsResult alerted = new JsResult(r -> { });
        assertTrue(chrome.onJsAlert(webView, "https://web.service.example", "保存しました", alerted));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("保存しました", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        Ui.click(alert, DialogInterface.BUTTON_POSITIVE);
        // The alert's OK is expected to leave its JsResult marked cancelled by the shadow.
        assertTrue(shadowOf(alerted).wasCancelled());

        // closed by back, each dialog still answers the page
        JsResult confirmBacked = new JsResult(r -> { });
        chrome.onJsConfirm(webView, "https://web.service.example", "削除しますか？", confirmBacked);
        // cancel() is what back does. The idle that follows runs the cancel path, which must still
        // answer the page, since a JavaScript dialog blocks the page until its JsResult is
        // completed.
        ShadowDialog.getLatestDialog().cancel();
        Ui.until(() -> true);
        assertTrue(shadowOf(confirmBacked).wasCancelled());
        JsResult alertBacked = new JsResult(r -> { });
        chrome.onJsAlert(webView, "https://web.service.example", "保存しました", alertBacked);
        ShadowDialog.getLatestDialog().cancel();
        Ui.until(() -> true);
        assertTrue(shadowOf(alertBacked).wasCancelled());
    }

    @Test
    public void backKeyGoesBackInTheWebTab() {
        open();
        // Two history entries make going back possible.
        shadowOf(webView).pushEntryToHistory("https://web.service.example");
        shadowOf(webView).pushEntryToHistory("https://web.service.example/news");
        // With history present, back calls goBack exactly once and the activity does not finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }
}
