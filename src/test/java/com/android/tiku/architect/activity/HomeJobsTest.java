/*
 * Exercises Home after login and box choice: the dashboard figures, the menu and the scroll-driven
 * header, switching boxes in the drawer and through course management, the announcement dialog and
 * list, the upgrade popup with its download, and the chapter update Home starts for out-of-date
 * boxes. Robolectric only records started services, so startedService() takes the intent from the
 * application's queue and each test builds and starts the service by hand. post() sends a form
 * straight to the server to give the account a practice history. switchToSecondBox() works the
 * drawer without animation.
 */
package com.android.tiku.architect.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.tiku.architect.AppTestCase;
import com.android.tiku.architect.R;
import com.android.tiku.architect.alipay.PayWebActivity;
import com.android.tiku.architect.service.BackgroundMultiTaskService;
import com.android.tiku.architect.service.UpgradeService;
import com.android.tiku.architect.storage.BoxVersionStorage;
import com.android.tiku.architect.storage.bean.BoxVersion;
import com.android.tiku.architect.storage.bean.HomeItem;
import com.android.tiku.architect.storage.bean.QuestionBox;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Home jobs: the dashboard of the current box, switching box in the drawer, the announcement
 * dialog and list, the upgrade offer and the chapter/knowledge update that Home starts.
 */
public class HomeJobsTest extends AppTestCase {

    /**
     * The Robolectric application, whose shadow records the started activities, services and
     * popups of every screen in a test.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void dashboardShowsTheBoxFiguresAndMenu() throws Exception {
        launch();
        logIn("test", "123456");
        // Practised earlier: 2 of 3 answers right in paper 7001 of box 1001.
        post("/paper/submit_paper", "edu24ol_token=" + UserHelper.getUserPassport(mApp) + "&paper_id=7001&json_answer_list="
                + URLEncoder.encode("[{\"question_id\":5001,\"answer\":\"A\"},{\"question_id\":5006,\"answer\":\"B\"},"
                + "{\"question_id\":5003,\"answer\":\"B\"}]", "UTF-8"));
        // Box 1001 is current after the choice, so the header shows its name and the free badge.
        HomeActivity_ home = chooseBoxes(1001L, 1002L);
        waitFor(() -> textsOf(home).contains("66%"));
        assertTrue(textsOf(home).contains("3道"));
        assertEquals("法律法规与综合能力", ((TextView) home.findViewById(R.id.tv_box_name)).getText().toString());
        assertEquals("免费", ((TextView) home.findViewById(R.id.tv_activated)).getText().toString());

        // The names are read from the adapter items, not from drawn children, so all twelve are
        // compared in order even if some lie off screen.
        GridView menu = home.findViewById(R.id.hgv_home_menu);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getCount(); i++) {
            items.add(((HomeItem) menu.getItemAtPosition(i)).getName());
        }
        assertEquals("[智能练习, 章节练习, 热门视频, 历年真题, 模拟试卷, 练习记录, 我的错题, 我的收藏, 名师课程, 扫一扫, 强化教学, 高频考点]", items.toString());
        openHomeItem(home, "3", HotVideoActivity.class);
        openHomeItem(home, "10", QRScanActivity.class);

        // Scrolled a pixel at a time until the top bar is opaque, the menu button drops its own
        // background, and gets it back when scrolled back to the top.
        ScrollView scroll = home.findViewById(R.id.sv_scrollview);
        // Each scrollTo raises its own scroll change, so stepping one pixel at a time passes
        // through every offset a real scroll would.
        for (int y = 1; y <= 200; y++) {
            scroll.scrollTo(0, y);
        }
        // The content must be tall enough to reach 200, because scrollTo clamps at the end of the
        // content.
        assertEquals(200, scroll.getScrollY());
        assertNull(home.findViewById(R.id.iv_open_menu).getBackground());
        for (int y = 199; y >= 0; y--) {
            scroll.scrollTo(0, y);
        }
        assertNotNull(home.findViewById(R.id.iv_open_menu).getBackground());
    }

    @Test
    public void drawerSwitchesToTheUnactivatedBox() throws Exception {
        logIn("test", "123456");
        HomeActivity_ home = chooseBoxes(1001L, 1002L);
        home.findViewById(R.id.iv_open_menu).performClick();
        switchToSecondBox(home);

        // The switch is stored as the current box id, which the later rebuild of Home reads.
        assertEquals("1002", EduPrefStore.getInstance().getCurrentBoxId(home));
        TextView badge = home.findViewById(R.id.tv_activated);
        assertEquals("个人理财", ((TextView) home.findViewById(R.id.tv_box_name)).getText().toString());
        assertEquals("未激活", badge.getText().toString());
        // The (?s) flag lets .* cross line breaks in the logged text, and \b keeps an id such as
        // 10020 from matching box_id=1002.
        waitFor(() -> server.getLog().toString().matches("(?s).*/pratice/get_pratice_total \\{[^}]*box_id=1002\\b.*"));

        // Tapping the not-activated badge leads to payment.
        badge.performClick();
        next(PayWebActivity.class);

        // The next start keeps 1002 current although it is not the first box.
        TextView again = Robolectric.buildActivity(HomeActivity_.class).setup().get().findViewById(R.id.tv_activated);
        waitFor(() -> "未激活".contentEquals(again.getText()));

        // Course management drops 1001: 1002, now the only box, stays current.
        home.findViewById(R.id.manger_rlt).performClick();
        // Home starts course management for a result, so the intent is taken from the for-result
        // queue and kept, to be handed back with the result.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        CourseManagerActivity manager = Robolectric.buildActivity(CourseManagerActivity.class, open).setup().get();
        ExpandableListView list = manager.findViewById(R.id.expandListview);
        waitFor(() -> list.getExpandableListAdapter() != null);
        // Group 0 is expanded so its children are listed. Its header takes flat position 0, so its
        // first child, box 1001, is at position 1, and that click toggles 1001 off.
        list.expandGroup(0);
        assertEquals(Long.valueOf(1001), ((QuestionBox) list.getExpandableListAdapter().getChild(0, 0)).getId());
        list.performItemClick(null, 1, 0);
        manager.findViewById(R.id.btn_title_right).performClick();
        // Robolectric does not deliver results on its own; feeding the manager's result code and
        // intent back to Home makes Home handle them.
        shadowOf(home).receiveResult(open, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
        assertEquals("个人理财", ((TextView) home.findViewById(R.id.tv_box_name)).getText().toString());
        assertEquals("未激活", badge.getText().toString());
    }

    @Test
    public void homeWithNobodyLoggedInOpensLoginInItsPlace() throws Exception {
        // With nobody logged in, Home is already finishing by the end of setup, and login is the
        // next screen started.
        assertTrue(Robolectric.buildActivity(HomeActivity_.class).setup().get().isFinishing());
        next(LoginActivity.class);
    }

    @Test
    public void announcementPopsUpAndIsListedRead() throws Exception {
        logIn("test", "123456");
        HomeActivity_ home = chooseBoxes(1001L);
        // A loading dialog may show too; wait for the announcement's own.
        Dialog[] shown = new Dialog[1];
        // Every shown dialog is scanned and the last one still showing with a dialog_title view is
        // kept; dialogs without that view are skipped.
        waitFor(() -> {
            for (Dialog each : ShadowDialog.getShownDialogs()) {
                if (each.isShowing() && each.findViewById(R.id.dialog_title) != null) {
                    shown[0] = each;
                }
            }
            return shown[0] != null;
        });
        Dialog dialog = shown[0];
        assertEquals("题库更新通知", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        // Clearing the queue drops activities started earlier, so next() finds the detail screen
        // that the dialog button opens.
        shadowOf(mApp).clearNextStartedActivities();
        dialog.findViewById(R.id.dialog_btn).performClick();
        assertFalse(dialog.isShowing());
        AnnounceDetailActivity detail = next(AnnounceDetailActivity.class);
        assertTrue(textsOf(detail).contains("题库更新通知"));

        home.findViewById(R.id.llt_setting).performClick();
        SettingActivity settings = next(SettingActivity.class);
        settings.findViewById(R.id.tv_announce_list).performClick();
        AnnounceActivity list = next(AnnounceActivity.class);
        ListView rows = list.findViewById(R.id.notification_list);
        // Two announcements but a single unread mark: the one already opened from the dialog
        // counts as read.
        assertEquals(2, rows.getCount());
        String texts = textsOf(list);
        assertTrue(texts, texts.contains("题库更新通知") && texts.contains("考试时间公告"));
        assertEquals(1, shownUnreadMarks(rows));

        // The row order is not fixed by the test, so the exam notice's row comes from where its
        // title falls in the joined text: before the other title means row 0, otherwise row 1.
        int exam = texts.indexOf("考试时间公告") < texts.indexOf("题库更新通知") ? 0 : 1;
        // The row view is passed as well as the position, so a listener that reads the clicked
        // view receives one.
        rows.performItemClick(rows.getChildAt(exam), exam, exam);
        assertTrue(textsOf(next(AnnounceDetailActivity.class)).contains("考试时间公告"));
    }

    @Test
    public void newerVersionIsOffered() throws Exception {
        // Version 250 is added before login so that the check made after the box choice finds it.
        server.addVersion(250, "2.5.0", 0, "新增章节练习记录");
        logIn("test", "123456");
        chooseBoxes(1001L);
        waitFor(() -> shadowOf(mApp).getLatestPopupWindow() != null && shadowOf(mApp).getLatestPopupWindow().isShowing());
        PopupWindow tip = shadowOf(mApp).getLatestPopupWindow();
        assertEquals("有新版本发布", ((TextView) tip.getContentView().findViewById(R.id.tv_update_tip_title)).getText().toString());
        assertTrue(((TextView) tip.getContentView().findViewById(R.id.tv_update_tip_desc)).getText().toString().contains("新增章节练习记录"));

        tip.getContentView().findViewById(R.id.btn_update_tip_yes).performClick();
        assertFalse(tip.isShowing());
        // Accepting starts UpgradeService with the version id as a string and a url built from
        // "2.5.0".
        Intent download = startedService(UpgradeService.class);
        assertEquals("250", download.getStringExtra("versionId"));
        assertTrue(download.getStringExtra("url").endsWith("2.5.0.apk"));

        // A package the server can't serve is reported as a failed download.
        Intent gone = new Intent(download).putExtra("url", download.getStringExtra("url") + ".gone");
        // create, startCommand and destroy run the service's lifecycle by hand; the failure toast
        // is waited for after it.
        Robolectric.buildService(UpgradeService.class, gone).create().startCommand(0, 1).destroy();
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));

        // The download runs and the package, checked against the md5 the server gave, is offered for install.
        Robolectric.buildService(UpgradeService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The assignment inside the condition stores each polled intent, and the wait ends on the
        // first started activity, which must be the install intent.
        waitFor(() -> (install[0] = shadowOf(mApp).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // After two more seconds of main-looper time, no notification may remain.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void outdatedChaptersAreUpdatedAsHomeStartsAndOnSwitch() throws Exception {
        logIn("test", "123456");
        // Both boxes are out of date: 1002 was stored at 0.5 and the server has 0.9.
        BoxVersionStorage.g().save(new BoxVersion(1002L, 0.5));
        HomeActivity_ home = chooseBoxes(1001L, 1002L);
        waitFor(() -> "正在获取最新数据，请稍后...".equals(ShadowToast.getTextOfLatestToast()));
        // At first only the current box, 1001, is handed to the update service.
        Intent update = startedService(BackgroundMultiTaskService.class);
        assertEquals("1001", update.getStringExtra("boxId"));

        Robolectric.buildService(BackgroundMultiTaskService.class, update).create().startCommand(0, 1);
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        // A delta of 0 demands exactly the stored value.
        assertEquals(1.0, BoxVersionStorage.g().load(1001L).getVersion(), 0);

        // Switching to the other box in the drawer updates it to the server's version.
        ShadowToast.reset();
        switchToSecondBox(home);
        update = startedService(BackgroundMultiTaskService.class);
        assertEquals("1002", update.getStringExtra("boxId"));
        Robolectric.buildService(BackgroundMultiTaskService.class, update).create().startCommand(0, 1);
        waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Double.valueOf(0.9), BoxVersionStorage.g().load(1002L).getVersion());
    }

    /** Taps the second of the two boxes in the drawer; no frames are drawn here, so each slide of the drawer is ended at once. */
    private static void switchToSecondBox(HomeActivity_ home) throws Exception {
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        // Passing false opens the drawer without animation, so no frames are needed.
        drawer.openDrawer(Gravity.LEFT, false);
        ListView boxes = home.findViewById(R.id.menu_listview);
        // The drawer list fills later, and a click before both boxes are listed would find no
        // second row.
        waitFor(() -> boxes.getCount() == 2);
        boxes.performItemClick(null, 1, 1);
        drawer.closeDrawer(Gravity.LEFT, false);
    }

    /**
     * Counts the unread marks on the rows laid out as children, which with two announcements is
     * both rows.
     */
    private int shownUnreadMarks(ListView rows) {
        int marks = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            marks += rows.getChildAt(i).findViewById(R.id.tv_announce_unread).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return marks;
    }

    private Intent startedService(Class<?> service) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains the whole started-service queue and keeps the last match; any other
            // service intent drained here is gone for later calls.
            for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(service.getName())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * The body is sent as UTF-8 with the form content type. Reading the response code and stream
     * makes the request finish before the test goes on.
     */
    private void post(String path, String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        assertEquals(200, http.getResponseCode());
        assertNotNull(http.getInputStream());
    }
}
