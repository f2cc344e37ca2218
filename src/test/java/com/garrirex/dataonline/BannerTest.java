/*
 * Robolectric tests for the banner on the main screen, run against StandInServer: the banner
 * chosen by the stored prefecture and what a tap does, a reply arriving after the screen closed,
 * and hiding when no banner is left. Each test starts the server and puts the banner data back
 * afterwards, because one test empties it.
 */
package com.garrirex.dataonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.garrirex.dataonline.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private StandInServer server;
    private JsonNode banners;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        // A deep copy, so changes made through server.data during a test cannot alter the saved
        // banners.
        banners = server.data.get("banners").deepCopy();
    }

    @After
    public void restoreBanners() {
        server.data.set("banners", banners);
    }

    @Test
    public void theBannerOfThePrefectureShowsAndATapReportsTheClickAndOpensItsPage() {
        BaseApplication.getAppPreferences().edit().putInt(BaseConst.SP_PREFECTURE, 12).commit();   // 東京都
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = activity.findViewById(R.id.fr_banner);
        // The banner loads in the background, so the test waits on its visibility rather than
        // checking at once.
        Ui.until(() -> banner.getVisibility() == View.VISIBLE);
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_banner)).getDrawable()).getBitmap());

        banner.performClick();
        assertEquals("https://web.service.example/campaign/tokyo",
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
        // The click report is sent in the background; the count under key banner:11 must reach
        // exactly one.
        Ui.until(() -> server.clicks.getOrDefault("banner:11", 0) == 1);
    }

    @Test
    public void aBannerAnsweredAfterTheScreenClosedIsDropped() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Sleeps while the main looper has nothing queued, so the screen closes only after the
        // banner answer has been posted; the final idle then runs that answer against a destroyed
        // activity, and the test passes if nothing throws.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {   // until the answer is posted
            Thread.sleep(20);
        }
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noBannerToShowHidesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = activity.findViewById(R.id.fr_banner);
        Ui.until(() -> banner.getVisibility() == View.VISIBLE);   // the one for all prefectures

        server.data.putArray("banners");                          // now {"result":0}
        activity.findViewById(R.id.tab2).performClick();
        activity.findViewById(R.id.tab1).performClick();          // shown again: asks anew
        Ui.until(() -> banner.getVisibility() == View.GONE);
    }
}
