/*
 * Launches the app from its launcher intent under Robolectric, then builds the activity that
 * launch screen starts next. The content server serves its folder for the whole run. The main
 * looper is advanced and pumped until that screen's data has had time to arrive. The screen's
 * decor view is then drawn into a bitmap and written out as a PNG.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start command (see README; not one of the tests): starts the app as a user does, with the
 * content server stand-in serving the sample folder, and writes the screen Home shows to
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeStart {

    @Test
    public void start() throws Exception {
        // Started before any activity is built, so requests made while the launcher and Home are
        // created can reach it.
        ContentServer server = ContentServer.start(new File("stubs/contentserver/sample"));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        // Advances Robolectric's main-looper clock by 1.5 s, so work the launch screen posts with
        // a delay up to that long runs, including the startActivity whose intent the application
        // shadow hands back on the next line.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Activity home = start(shadowOf(app).getNextStartedActivity());
        // Uses wall-clock time, not looper time, because work on other threads finishes in real
        // time. Each 10 ms sleep is followed by idle() so results those threads post to the main
        // looper run before the screenshot.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows from the
        // w360dp-h640dp-xhdpi qualifiers.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.stop();
    }

    private static Activity start(Intent intent) throws Exception {
        // Builds whatever class the intent names, so neither screen needs a compile-time
        // reference. setup() runs create, start, resume and makes the window visible before the
        // instance is returned.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
