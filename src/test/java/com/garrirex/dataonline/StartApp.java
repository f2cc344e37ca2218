/*
 * Boots the app the way the launcher would: it resolves the launch intent's class by name and
 * builds that activity. It then advances the main looper's clock by the splash duration and builds
 * whatever activity the splash started. It renders that screen's decor view into a bitmap. The
 * qualifiers fix a 360 by 640 dp xhdpi screen, which at 2x density is 720 by 1280 pixels, and
 * native graphics mode makes the drawing produce real pixels.
 */
package com.garrirex.dataonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * The start example (mvn test -Dtest=StartApp): plays the host's part. It starts the stand-in
 * server, boots the app from its launcher activity, waits out the splash, prints the screen
 * that opened and writes a PNG of it to target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        // The server is started before any activity exists, so the app's first requests find it.
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Loading the class by name makes any launcher activity work. Passing the launch intent
        // gives it the same extras the launcher would.
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // idleFor advances Robolectric's simulated clock, so the splash's delayed hand-off runs
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseConst.SPLASH_DURATION));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // This uses wall-clock time because the data arrives from other threads. Ui.until keeps
        // idling the main looper meanwhile, so their callbacks run, and one second stays well
        // inside its 10-second limit.
        long loaded = System.currentTimeMillis() + 1000;   // a second to load its data
        Ui.until(() -> System.currentTimeMillis() > loaded);

        View root = screen.getWindow().getDecorView();
        // setup() has laid the window out, so width and height are non-zero; createBitmap rejects
        // zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + screen.getClass().getSimpleName() + ".png");
        // Creates target/screenshots on the first run. For PNG, the quality of 100 has no effect
        // because the format is lossless.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Opened: " + screen.getClass().getName() + " (after " + splash.getClass().getSimpleName() + ")");
        System.out.println("Screenshot: " + file.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
