/*
 * A single test starts from the splash screen on a fresh install and checks that the login
 * selector opens next. The test uses the plain Robolectric runner and no service reset. Native
 * graphics mode makes drawing produce real pixels, so saveScreenshot() writes a usable PNG.
 * waitForStartedActivity() and saveScreenshot() are package-level helpers.
 */
package com.alsalix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.alsalix.android.Activity.Login.LoginSelectorActivity;
import com.alsalix.android.Activity.SplashScreen.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher activity on a fresh install reaches the login selector. The README's
 * start command runs this class; it saves a screenshot of the screen reached to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void freshInstallGoesFromSplashToLoginSelector() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash screen may start the next screen only after a delay, so the wait allows up to
        // 10 s.
        Intent next = waitForStartedActivity(10000);
        assertNotNull("the splash screen opened no screen", next);
        assertEquals(LoginSelectorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The selector is built from the captured intent, so it receives the same extras the
        // splash screen sent.
        Activity selector = Robolectric.buildActivity(LoginSelectorActivity.class, next).setup().get();
        saveScreenshot(selector, new File("target/start-screen.png"));
    }

    static Intent waitForStartedActivity(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // Each pass runs the main looper's pending work before checking, so posted or delayed
            // starts can happen. The pass then sleeps 50 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // Returning null on timeout lets the caller fail with its own message.
        return null;
    }

    static void saveScreenshot(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. A view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // mkdirs() creates the target folder if it is missing, so the first run can write the
        // file.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
