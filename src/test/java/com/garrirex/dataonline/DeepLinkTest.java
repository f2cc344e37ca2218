package com.garrirex.dataonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.garrirex.dataonline.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    /**
     * Reads the last URL handed to the activity's WebView, as recorded by Robolectric's shadow.
     */
    private static String loaded(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void tkAtAColdStartStoresTheCookieAndOpensMyPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link("dataonline://open?tk=ABC")).setup().get();
        assertTrue(CookieManager.getInstance().getCookie("https://web.service.example").contains("tk=ABC"));
        assertEquals("https://web.service.example/mypage", loaded(activity));
    }

    @Test
    public void urlAtAColdStartOpensThatPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                link("dataonline://open?url=https://web.service.example/news")).setup().get();
        assertEquals("https://web.service.example/news", loaded(activity));
    }

    @Test
    public void tkWithRedirectOnANewIntentStoresTheCookieAndOpensTheRedirect() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Values arrive percent-encoded: %2B in tk must decode to a plus sign, and redirect_url
        // decodes to a page whose own query has two parameters, which must arrive intact.
        controller.newIntent(link("dataonline://open?tk=X%2BZ&redirect_url="
                + "https%3A%2F%2Fweb.service.example%2Fshop%2Fdetail%3Fshop%3D21%26tab%3Dslot"));
        assertTrue(CookieManager.getInstance().getCookie("https://web.service.example").contains("tk=X+Z"));
        assertEquals("https://web.service.example/shop/detail?shop=21&tab=slot", loaded(controller.get()));
    }

    @Test
    public void tkAloneOnANewIntentStoresTheCookieAndOpensMyPage() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.newIntent(link("dataonline://open?tk=T2"));
        assertTrue(CookieManager.getInstance().getCookie("https://web.service.example").contains("tk=T2"));
        assertEquals("https://web.service.example/mypage", loaded(controller.get()));
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        controller.newIntent(link("dataonline://open?tk=T3&app"));   // a parameter with no value
        // A bare parameter such as app must not stop tk from being read.
        assertTrue(CookieManager.getInstance().getCookie("https://web.service.example").contains("tk=T3"));
    }

    @Test
    public void pagesOfOtherSitesAreNotOpened() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                link("dataonline://open?url=https://partner.example/campaign")).setup();
        // At a cold start the other site's page is not loaded; the web view shows the site's top
        // page instead.
        assertEquals("https://web.service.example", loaded(controller.get()));
        controller.newIntent(link("dataonline://open?url=https://partner.example/campaign"));
        assertEquals("https://web.service.example", loaded(controller.get()));
        controller.newIntent(link("dataonline://open?tk=R&redirect_url=https%3A%2F%2Fpartner.example%2Fcampaign"));
        // With tk present, a redirect_url on another host falls back to my page, as tk alone does.
        assertEquals("https://web.service.example/mypage", loaded(controller.get()));
    }
}
