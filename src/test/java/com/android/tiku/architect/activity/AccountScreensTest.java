/*
 * Drives the password-change and feedback screens the way a logged-in user reaches them. Each test
 * logs in, builds the settings screen, clicks one of its rows and builds the next screen from the
 * intent that settings started. It then fills in fields and clicks submit. Results are checked
 * through the stored password, the latest toast, whether the screen finishes, and the requests in
 * the server log.
 */
package com.android.tiku.architect.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.android.tiku.architect.AppTestCase;
import com.android.tiku.architect.R;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the password and sending feedback, each opened from the settings screen, against the
 * API server stand-in.
 */
public class AccountScreensTest extends AppTestCase {

    @Test
    public void changedPasswordLogsIn() throws Exception {
        logIn("test", "123456");
        Activity reset = openFromSettings(R.id.tv_reset_pwd, ResetPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.et_old_password)).setText("123456");
        ((EditText) reset.findViewById(R.id.et_new_password)).setText("654321");
        reset.findViewById(R.id.btn_submit).performClick();
        // The finish is waited for before the stored password is read, because the test expects
        // the new value only once the screen has closed.
        waitFor(reset::isFinishing);
        assertEquals("654321", EduPrefStore.getInstance().getPassword(reset));

        // Logging out and back in with the new password shows the change reached the server, not
        // only the local preference.
        UserHelper.logout(reset);
        logIn("test", "654321");
    }

    @Test
    public void feedbackWithoutContentIsRefused() throws Exception {
        logIn("test", "123456");
        Activity feedback = openFromSettings(R.id.tv_feed_back, FeedBackActivity.class);
        feedback.findViewById(R.id.btn_submit).performClick();
        // Idling the main looper runs whatever the click posted before the latest toast is read.
        shadowOf(getMainLooper()).idle();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // An empty submission must leave the screen open so that content can still be typed.
        assertFalse(feedback.isFinishing());

        ((EditText) feedback.findViewById(R.id.et_content)).setText("解析再详细些");
        feedback.findViewById(R.id.btn_submit).performClick();
        waitFor(feedback::isFinishing);
        // The feedback path in the server log proves the second click sent a request rather than
        // only closing the screen.
        assertTrue(server.getLog().toString().contains("/user/feedback"));
    }

    /**
     * Settings is built fresh each time, and the started intent must name the expected class. The
     * returned screen is built from that same intent, so any extras settings put on it reach the
     * screen.
     */
    private static Activity openFromSettings(int rowId, Class<? extends Activity> screen) {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(rowId).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
