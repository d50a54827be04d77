/*
 * Walks the app one screen at a time on the host. Each started activity is built from the intent
 * that launched it, and the main looper is advanced until the activity starts another one or
 * finishes. Its shown texts are then printed, and its decor view is laid out at 480 by 800 pixels
 * and drawn into a PNG. The walk stops when no further activity is started or after ten screens.
 */
package com.android.tiku.architect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.tiku.architect.activity.WelcomeActivity;
import com.android.tiku.stub.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test of its own; run it with the README's start command): the host's part of
 * launching the app. Starts the API server stand-in, points the app at it, launches WelcomeActivity
 * as Android would, lets its timers run, follows every activity that is started, and prints each
 * screen's class and visible texts, saving a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer();
        // start(0) lets the server choose a free port. The resulting address is set as a system
        // property before the first activity is built, so the app has it from the start.
        System.setProperty("tiku.server", server.start(0));
        File screens = new File("target/screens");
        screens.mkdirs();
        // Earlier images are deleted so that the folder holds only this run's screens.
        for (File old : screens.listFiles()) {
            old.delete();
        }
        Intent next = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // At most ten screens are followed, so two screens that keep starting each other cannot
        // loop forever.
        for (int n = 1; next != null && n <= 10; n++) {
            // The class is loaded by name from the intent's component and built with that same
            // intent, so any extras set by the previous screen reach the new one.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            next = null;
            // Waits up to 50 rounds of 100 ms of looper time, about 5 s in all, for a new start,
            // and stops early once the activity is finishing. The real 20 ms sleep gives
            // background threads, such as calls to the server, time to post their results.
            for (int i = 0; i < 50 && next == null && !activity.isFinishing(); i++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            View root = activity.getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collectTexts(root, texts);
            System.out.println("screen " + n + ": " + activity.getClass().getName() + " " + texts);
            // The view is measured and laid out explicitly at a fixed 480 by 800, so that draw has
            // a size to render whatever display is emulated.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(screens, n + "-" + activity.getClass().getSimpleName() + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Picks up an activity that was started while the screen was being measured and drawn,
            // which the wait loop above would have missed.
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        server.stop();
    }

    /**
     * Works depth-first in child order. isShown requires the view and all its ancestors to be
     * visible, so a hidden group skips its whole subtree. Empty texts are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
