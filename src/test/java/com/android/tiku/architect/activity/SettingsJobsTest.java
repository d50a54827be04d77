/*
 * Tests the settings screen and the payment screens. The settings test drives the push switch, the
 * cache clearing and the logout through confirmation dialogs. It checks stored preferences, the
 * push service being stopped and started, the files left in the cache directory and the stored
 * user. The pay tests check the course purchase web page's token and failed Alipay hand-off, and
 * that the WeChat result screen reports and closes. Dialogs and posted work only take effect after
 * the main looper is idled, which the confirm helper does on both sides of the button press.
 */
package com.android.tiku.architect.activity;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.tiku.architect.AppTestCase;
import com.android.tiku.architect.R;
import com.android.tiku.architect.alipay.PayWebActivity;
import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.wxapi.WXPayEntryActivity;
import com.android.tiku.architect.service.YYPushService;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings (push switch, clear cache, logout) and the pay page, each opened from the home drawer,
 * against the API server stand-in.
 */
public class SettingsJobsTest extends AppTestCase {

    /**
     * The Robolectric application, used for the cache directory, the stored user and the record of
     * started and stopped services.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Runs the three settings actions in order. Logout has to come last, since it finishes the
     * settings screen.
     */
    @Test
    public void pushSwitchClearCacheAndLogout() throws Exception {
        logIn("test", "123456");
        HomeActivity_ home = chooseBoxes(1001L);
        // A 4096-byte file ensures the shown cache size is above 0KB before clearing.
        try (FileOutputStream cached = new FileOutputStream(new File(mApp.getCacheDir(), "img.cache"))) {
            cached.write(new byte[4096]);
        }
        home.findViewById(R.id.llt_setting).performClick();
        SettingActivity settings = next(SettingActivity.class);
        // Drops services started while logging in and opening the screens, so the next stopped and
        // started entries come from the switch.
        shadowOf(mApp).clearStartedServices();

        settings.findViewById(R.id.sb_jpush).performClick();
        assertFalse(EduPrefStore.getInstance().isReceiveJpush(settings));
        // Switching push off stores false and stops YYPushService.
        assertEquals(YYPushService.class.getName(), shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
        settings.findViewById(R.id.sb_jpush).performClick();
        assertTrue(EduPrefStore.getInstance().isReceiveJpush(settings));
        // Switching it back on stores true and starts a service with the connect action.
        Intent connect = shadowOf(mApp).getNextStartedService();
        assertEquals("com.android.tiku.yy_push.ACTION_CONNECT", connect.getAction());

        TextView cache = settings.findViewById(R.id.tv_clear_cache);
        assertNotEquals("0KB", cache.getText().toString());
        settings.findViewById(R.id.rl_clear_cache).performClick();
        confirm("确定清除缓存吗？");
        assertEquals("0KB", cache.getText().toString());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(mApp.getCacheDir(), "img.cache").exists());

        settings.findViewById(R.id.btn_exit_logined).performClick();
        confirm("确定要退出登录吗？");
        // Logout must open the login screen, clear the stored user and finish the settings screen.
        next(LoginActivity.class);
        assertNull(UserHelper.getUser(mApp));
        assertTrue(settings.isFinishing());

        // The next start (WelcomeActivity.autoLogin) has no password left to log back in with.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Any auto-login request from the new start must have finished on the OkHttp dispatcher,
        // and the main looper must run its callbacks, before the user is checked to be still
        // absent.
        waitFor(() -> HttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(getMainLooper()).idle();
        assertNull(UserHelper.getUser(mApp));
    }

    /**
     * Box 1002 opens the course purchase page, and a payment started from it fails and leaves the
     * page open.
     */
    @Test
    public void payPageStaysUnpaid() throws Exception {
        logIn("test", "123456");
        HomeActivity_ home = chooseBoxes(1002L);
        home.findViewById(R.id.tiku_rlt).performClick();
        PayWebActivity pay = next(PayWebActivity.class);
        assertEquals("课程购买", ((TextView) pay.findViewById(R.id.tv_arrow_title)).getText().toString());
        WebView web = pay.findViewById(R.id.webView);
        // The page is loaded with the logged-in user's passport as its token parameter.
        assertTrue(web.getUrl(), web.getUrl().contains("edu24ol_token=" + UserHelper.getUserPassport(mApp)));

        // The cart page sends the user on to Alipay for order T9001.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mapp.tiku.example/qbox/android/cart/pay?orderCode=T9001&chId=Zfb");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The server log shows the order was created but not paid.
        assertTrue(server.getLog().toString().contains("order T9001 created, unpaid"));
        assertFalse(pay.isFinishing());
    }

    /**
     * The WeChat result screen started without a result reports a cancelled payment and finishes
     * itself.
     */
    @Test
    public void weChatPaymentResultIsToldAndClosesTheScreen() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    /** Checks the confirmation dialog's message and presses its positive button. */
    private static void confirm(String message) {
        // Idling first lets the dialog posted by the click be shown before it is read.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again runs the work triggered by the positive button, such as clearing the cache
        // or logging out, before the caller checks its effects.
        shadowOf(getMainLooper()).idle();
    }
}
