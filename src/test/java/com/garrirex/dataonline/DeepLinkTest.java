package com.garrirex.dataonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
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
        controller.newIntent(link("dataonline://open?tk=XYZ&redirect_url=https%3A%2F%2Fweb.service.example%2Fshop"));
        assertTrue(CookieManager.getInstance().getCookie("https://web.service.example").contains("tk=XYZ"));
        assertEquals("https://web.service.example/shop", loaded(controller.get()));
    }
}
