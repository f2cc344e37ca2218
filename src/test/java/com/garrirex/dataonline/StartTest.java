/*
 * Checks the launch path and the work done at app start. splashThen builds SplashActivity and
 * steps the simulated clock to show that the splash hands off between 1.9 and 2.1 seconds,
 * returning the intent it started. Preferences persist within one test, which lets the first test
 * go from a first launch to a later one. Other tests cover a splash destroyed early, a stable
 * BaseApplication.UUID, and the application's onCreate writing the push token and an unsent
 * prefecture into the popinfo_sdk preferences.
 */
package com.garrirex.dataonline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.garrirex.dataonline.activity.MainActivity;
import com.garrirex.dataonline.activity.SettingActivity;
import com.garrirex.dataonline.activity.SplashActivity;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static SharedPreferences popinfo() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("popinfo_sdk", 0);
    }

    private Intent splashThen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 1900 ms and then 200 ms bracket the hand-off: the splash is not finishing at 1.9 s and
        // is finishing by 2.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchOpensSettingsThenLaterLaunchesOpenMainWithHomeMarked() {
        Intent first = splashThen();
        assertEquals(SettingActivity.class.getName(), first.getComponent().getClassName());
        // Building SettingActivity is what turns SP_FIRST_SETTING false, so the next splash
        // chooses MainActivity.
        Robolectric.buildActivity(SettingActivity.class, first).setup();
        assertFalse(BaseApplication.getAppPreferences().getBoolean(BaseConst.SP_FIRST_SETTING, true));

        Intent later = splashThen();
        assertEquals(MainActivity.class.getName(), later.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, later).setup().get();
        // A launch straight into MainActivity marks the home tab, tab1, and no other.
        assertTrue(main.findViewById(R.id.tab1).isSelected());
        assertFalse(main.findViewById(R.id.tab2).isSelected());
    }

    @Test
    public void aSplashClosedBeforeItsPauseEndsOpensNothing() {
        // The splash is destroyed before the clock moves. Three seconds is past its pause, so an
        // empty start queue shows the pending hand-off was dropped.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void withoutAPopinfoIdTheAppKeyStaysTheSame() {
        // commit writes synchronously, so the id is gone before UUID() runs.
        popinfo().edit().remove("popinfo_id").commit();
        String key = BaseApplication.UUID();
        // Lets any work posted by the first call run, then requires the same key back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        assertEquals(key, BaseApplication.UUID());
    }

    @Test
    public void pushTokenReachesPopinfoAndAChosenPrefectureIsUploadedOnce() {
        // The token is written asynchronously, so the test waits for it before comparing it with
        // the one FirebaseMessaging reports.
        Ui.until(() -> popinfo().contains("token"));
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
                popinfo().getString("token", null));

        SharedPreferences sp = BaseApplication.getAppPreferences();
        // A chosen prefecture with SP_SEND_PREFECTURE still unset is the case that triggers the
        // upload.
        sp.edit().putInt(BaseConst.SP_PREFECTURE, 12).commit();   // 東京都, not sent yet
        // Calling onCreate again on the running application reruns its start-up work.
        RuntimeEnvironment.getApplication().onCreate();
        Ui.until(() -> sp.getBoolean(BaseConst.SP_SEND_PREFECTURE, false));
        assertEquals("1213", popinfo().getString("segment_103", null));

        // sent once: a later start leaves a changed choice alone
        popinfo().edit().remove("segment_103").commit();
        // With SP_SEND_PREFECTURE now true, this start writes no segment, so the removed key stays
        // absent.
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(popinfo().contains("segment_103"));
    }
}
