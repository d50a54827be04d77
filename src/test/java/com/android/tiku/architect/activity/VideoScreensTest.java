/*
 * Tests the video screens after category 101 is stored and the user is logged in. The hot video
 * list and the teacher-course package are loaded from the server, and their taps are checked
 * through the intents they start. Lessons of a course that is not open show a toast instead of
 * playing. An open course starts the player, whose time keeping is bound to a TimeKeeperService
 * built by the test. Uploads are read back from the server's request log, and uploads() counts
 * them.
 */
package com.android.tiku.architect.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tiku.architect.AppTestCase;
import com.android.tiku.architect.R;
import com.android.tiku.architect.alipay.PayWebActivity;
import com.android.tiku.architect.service.TimeKeeperService;
import com.android.tiku.architect.storage.sp.EduPrefStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hot video list, the teacher-course package, a course's lessons and the player's play-time
 * upload, against the API server stand-in.
 */
public class VideoScreensTest extends AppTestCase {

    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * The category must be stored before logging in, since the screens list that category's
     * courses.
     */
    @Before
    public void setUp() throws Exception {
        EduPrefStore.getInstance().setCurrentCategoryId(mApp, "101");
        logIn("test", "123456");
    }

    @Test
    public void hotVideosListTheCategoryCourses() throws Exception {
        Intent intent = new Intent(mApp, HotVideoActivity.class).putExtra("arrow_title", "热门视频");
        HotVideoActivity hot = Robolectric.buildActivity(HotVideoActivity.class, intent).setup().get();
        ListView list = hot.findViewById(R.id.lv_course);
        waitFor(() -> list.getAdapter() != null);
        // Two courses come back for category 101, each shown as its name, " - " and its teacher.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("法律法规精讲 - 王老师", list.getAdapter().getItem(0));

        // Tapping the second course opens its detail with course id 502 and is_right false.
        // Because the default passed is true, a false result proves the extra was set.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(hot).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("502", next.getStringExtra("course_id"));
        assertFalse(next.getBooleanExtra("is_right", true));
    }

    @Test
    public void teacherCoursesOrderGoesToPayPage() throws Exception {
        ExcellentCourseActivity page = Robolectric.buildActivity(ExcellentCourseActivity.class).setup().get();
        ListView list = page.findViewById(R.id.lv_course);
        // The buy button is enabled only once the package has loaded, so both conditions are
        // waited for.
        waitFor(() -> list.getAdapter() != null && page.findViewById(R.id.btn_buy).isEnabled());
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((TextView) page.findViewById(R.id.tv_good_name)).getText().toString().startsWith("银行从业资格全科班"));

        page.findViewById(R.id.btn_buy).performClick();
        // The pay page starts only after the order is placed, so the test waits for the intent
        // instead of reading it at once.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(PayWebActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen is opened with type 1 and an order id from the server.
        assertEquals(1, pay.getIntExtra("type", 0));
        assertFalse(pay.getStringExtra("orderId").isEmpty());
    }

    /**
     * Course 502 opened with is_right false doesn't start the player when a lesson is tapped and
     * shows a toast instead.
     */
    @Test
    public void lockedCourseDoesNotPlay() throws Exception {
        Activity detail = openCourse("502", false);
        ((ListView) detail.findViewById(R.id.lv_lesson)).performItemClick(null, 0, 0);
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("该课程未开通", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playedLessonTimeIsUploaded() throws Exception {
        Activity detail = openCourse("501", true);
        ((ListView) detail.findViewById(R.id.lv_lesson)).performItemClick(null, 0, 0);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The lesson's video path ends in the server's file for lesson 5011.
        assertTrue(play.getStringExtra("video_path").endsWith("/static/video/5011.mp4"));

        // Robolectric does not create bound services itself: hand it the real service's binder.
        ServiceController<TimeKeeperService> keeper = Robolectric.buildService(TimeKeeperService.class).create();
        // Binding to TimeKeeperService from any screen now gets this service's binder, which keeps
        // running until the finally block destroys it.
        shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, TimeKeeperService.class),
                keeper.get().onBind(null));
        try {
            VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
            assertEquals("第一讲 银行体系", ((TextView) player.findViewById(R.id.tv_arrow_title)).getText().toString());
            // Moves the main looper's clock 31 seconds, which is enough for one timed upload for
            // lesson 5011.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
            waitFor(() -> server.getLog().toString().contains("lid=5011"));
            // (?s) lets the pattern span the log's lines. The reported length must be 29 or 30
            // seconds inside the same request body, and \b keeps values such as 300 from matching.
            assertTrue(server.getLog().toString().matches("(?s).*/lessons/save_video_len \\{[^}]*len=(29|30)\\b.*"));

            // A new video opened while the service runs restarts its timer: still one upload a period.
            Robolectric.buildActivity(VideoPlayerActivity.class, play).setup();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31));
            // After another 31 seconds a second upload must arrive.
            waitFor(() -> uploads() >= 2);
            // The short sleep gives any extra upload from a timer that was not restarted time to
            // show, so the count of exactly 2 is meaningful.
            Thread.sleep(500);
            assertEquals(2, uploads());
        } finally {
            keeper.destroy();
        }
    }

    private long uploads() {
        // The spaces around the path count only request lines for that endpoint.
        return server.getLog().stream().filter(line -> line.contains(" /lessons/save_video_len ")).count();
    }

    private Activity openCourse(String courseId, boolean isRight) throws Exception {
        Intent intent = new Intent(mApp, VideoDetailActivity.class).putExtra("course_id", courseId).putExtra("is_right", isRight);
        Activity detail = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // Returns once the lesson list has its adapter, so callers can tap a lesson right away.
        waitFor(() -> ((ListView) detail.findViewById(R.id.lv_lesson)).getAdapter() != null);
        return detail;
    }
}
