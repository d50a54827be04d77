package com.android.tiku.architect;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.tiku.architect.activity.CourseManagerActivity;
import com.android.tiku.architect.activity.ExerciseActivity;
import com.android.tiku.architect.activity.ExerciseReportActivity;
import com.android.tiku.architect.activity.HomeActivity_;
import com.android.tiku.architect.activity.LoginActivity;
import com.android.tiku.architect.activity.WelcomeActivity;
import com.android.tiku.architect.storage.AnnounceStorage;
import com.android.tiku.architect.storage.BoxVersionStorage;
import com.android.tiku.architect.storage.CategoriesStorage;
import com.android.tiku.architect.storage.ChapterStorage;
import com.android.tiku.architect.storage.CourseSecondStorage;
import com.android.tiku.architect.storage.CourseStorage;
import com.android.tiku.architect.storage.HomeItemStorage;
import com.android.tiku.architect.storage.KnowledgeStorage;
import com.android.tiku.architect.storage.MaterialeStorage;
import com.android.tiku.architect.storage.PermissionStorage;
import com.android.tiku.architect.storage.PermissionThirdStorage;
import com.android.tiku.architect.storage.PermissionTwoStorage;
import com.android.tiku.architect.storage.PraticeTotalStorage;
import com.android.tiku.architect.storage.QuestionBoxStorage;
import com.android.tiku.architect.storage.QuestionCollectStorage;
import com.android.tiku.architect.common.ui.QuestionLayout;
import com.android.tiku.architect.common.ui.question.ImageTextView;
import com.android.tiku.architect.common.ui.question.OptionView;
import com.android.tiku.architect.storage.bean.HomeItem;
import com.android.tiku.architect.storage.bean.QuestionBox;
import com.android.tiku.architect.utils.UserHelper;
import com.android.tiku.stub.server.ApiServer;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the API server stand-in runs in-process on a free port and the app is
 * pointed at it; helpers log in through the login screen and follow the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected ApiServer server;

    /**
     * Robolectric keeps static fields from test to test while each test gets a new application and
     * database: the storage singletons must let go of the previous test's DAOs, and the event bus of
     * the previous test's screens.
     */
    @Before
    public void resetStorages() throws Exception {
        for (Class<?> c : new Class<?>[]{AnnounceStorage.class, BoxVersionStorage.class, CategoriesStorage.class,
                ChapterStorage.class, KnowledgeStorage.class, CourseStorage.class, CourseSecondStorage.class,
                HomeItemStorage.class, MaterialeStorage.class, PermissionStorage.class, PermissionTwoStorage.class,
                PermissionThirdStorage.class, PraticeTotalStorage.class, QuestionBoxStorage.class,
                QuestionCollectStorage.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Before
    public void startServer() throws Exception {
        server = new ApiServer();
        System.setProperty("tiku.server", server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("tiku.server");
    }

    /** Logs in through the login screen, waits until it has saved the user and forgets the screen it opened next. */
    protected static void logIn(String name, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> UserHelper.getUser(login) != null);
        assertNotNull(UserHelper.getUserPassport(login));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Idles the main looper until the condition holds, for at most 5 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the next activity the app starts, checks its class and creates it with that intent. */
    protected static <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** Launches the app at its first screen, which stores the home items and chapters it ships with, and forgets where it routes. */
    protected static void launch() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Ticks the boxes on the subject screen as a new user does, presses "完成" and returns the home screen it opens. */
    protected static HomeActivity_ chooseBoxes(Long... boxIds) throws Exception {
        CourseManagerActivity manager = Robolectric.buildActivity(CourseManagerActivity.class,
                new Intent().putExtra("isRegister", true)).setup().get();
        ExpandableListView list = manager.findViewById(R.id.expandListview);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
                && list.getExpandableListAdapter().getChildrenCount(0) > 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            list.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (java.util.Arrays.asList(boxIds).contains(((QuestionBox) adapter.getChild(g, c)).getId())) {
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        manager.findViewById(R.id.btn_title_right).performClick();
        return next(HomeActivity_.class);
    }

    /** Taps the home menu item with this id (e.g. "1" smart random practice) and returns the screen it opens. */
    protected static <T extends Activity> T openHomeItem(HomeActivity_ home, String itemId, Class<T> screen) throws Exception {
        GridView grid = home.findViewById(R.id.hgv_home_menu);
        waitFor(() -> grid.getCount() > 0);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int i = 0; i < grid.getCount(); i++) {
            if (((HomeItem) grid.getItemAtPosition(i)).getId().equals(itemId)) {
                grid.performItemClick(null, i, i);
                return next(screen);
            }
        }
        throw new AssertionError("no home item " + itemId);
    }

    /**
     * Answers the questions of a practice or paper screen page by page up to its answer card, as the
     * user does: the answer is looked up by the start of the statement shown, as option letters to
     * tap, then "=" and the text to type into each answer field. Returns the statements answered.
     */
    protected static Set<String> answerQuestions(Activity screen, Map<String, String> answers) throws Exception {
        ViewPager pager = screen.findViewById(R.id.practices_viewPager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1);
        Set<String> done = new HashSet<>();
        for (int step = 0; pager.getCurrentItem() < pager.getAdapter().getCount() - 1; step++) {
            assertTrue("the answer card is out of reach", step < pager.getAdapter().getCount());
            waitFor(() -> {
                for (QuestionLayout page : shown(pager, QuestionLayout.class)) {
                    if (shown(page, ImageTextView.class).isEmpty()) {
                        return false;
                    }
                }
                return true;
            });
            for (QuestionLayout page : shown(pager, QuestionLayout.class)) {
                String statement = shown(page, ImageTextView.class).get(0).getText().toString();
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (statement.startsWith(answer.getKey()) && done.add(answer.getKey())) {
                        String[] parts = answer.getValue().split("=");
                        List<OptionView> options = shown(page, OptionView.class);
                        for (char letter : parts[0].toCharArray()) {
                            options.get(letter - 'A').performClick();
                        }
                        for (EditText field : parts.length > 1 ? shown(page, EditText.class) : new ArrayList<EditText>()) {
                            field.setText(parts[1]);
                        }
                    }
                }
            }
            screen.findViewById(R.id.rlyt_next_question).performClick();
            shadowOf(getMainLooper()).idle();
        }
        return done;
    }

    /**
     * Starts smart random practice from the home screen, picks the number of questions in the
     * first-time picker, answers them, submits them on the answer card and returns the report.
     */
    protected static ExerciseReportActivity practise(HomeActivity_ home, int count, Map<String, String> answers) throws Exception {
        ExerciseActivity exercise = startPractice(home, count);
        assertEquals(count, answerQuestions(exercise, answers).size());
        return submit(exercise);
    }

    /** Starts smart random practice from the home screen and picks the number of questions in the first-time picker. */
    protected static ExerciseActivity startPractice(HomeActivity_ home, int count) throws Exception {
        ExerciseActivity exercise = openHomeItem(home, "1", ExerciseActivity.class);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        View picker = popup();
        ((RadioGroup) picker.findViewById(R.id.rg_question_num)).check(count);
        picker.findViewById(R.id.btn_question_num_save).performClick();
        return exercise;
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Presses submit on the answer card page of a practice or paper screen and returns the report it opens. */
    protected static ExerciseReportActivity submit(Activity screen) throws Exception {
        screen.findViewById(R.id.practices_viewPager).findViewById(R.id.btn_card_submit).performClick();
        return next(ExerciseReportActivity.class);
    }

    /** The views of this type that are shown under the root, in layout order. */
    protected static <V extends View> List<V> shown(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            if (type.isInstance(root)) {
                found.add(type.cast(root));
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(shown(((ViewGroup) root).getChildAt(i), type));
                }
            }
        }
        return found;
    }

    /** The texts shown on the screen, joined by newlines. */
    protected static String textsOf(Activity screen) {
        StringBuilder texts = new StringBuilder();
        for (TextView view : shown(screen.getWindow().getDecorView(), TextView.class)) {
            texts.append(view.getText()).append('\n');
        }
        return texts.toString();
    }
}
