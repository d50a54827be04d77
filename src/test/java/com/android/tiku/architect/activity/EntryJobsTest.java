/*
 * Walks the app's entry paths through real screen transitions: the launcher start with its delayed
 * routing, the intro pager, login with a right and a wrong password, registration, phone binding
 * and the subject chooser. Tests build the first screen directly or through start(), follow each
 * started intent with next(), and assert on toasts, the stored user, preference values and view
 * state. start() only advances the main looper by three seconds; the caller reads what was routed
 * to with next(). codeTexted() recovers verification codes from the server log, because no text
 * message is really sent.
 */
package com.android.tiku.architect.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.tiku.architect.AppTestCase;
import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.PasswordLayout;
import com.android.tiku.architect.model.User;
import com.android.tiku.architect.storage.CategoriesStorage;
import com.android.tiku.architect.storage.QuestionBoxStorage;
import com.android.tiku.architect.storage.bean.Categories;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.SpUtils;
import com.android.tiku.architect.utils.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Entry jobs: the start and its routing, the intro pages, logging in, registering, binding a phone
 * and choosing subjects, each through the screens the app opens, against the API server stand-in.
 */
public class EntryJobsTest extends AppTestCase {

    @Test
    public void firstStartShowsIntroThenLogin() throws Exception {
        // A start without a logged-in user is expected to route to the intro pages.
        start();
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.view_pager);
        View play = guide.findViewById(R.id.btn_play);
        // The pager holds 4 pages: on index 1 the play button is gone, and only the last page,
        // index 3, shows it.
        pages.setCurrentItem(1);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(View.GONE, play.getVisibility());

        pages.setCurrentItem(3);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        next(LoginActivity.class);
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("test");
        // With only the username typed, login stays disabled, so the password field must be filled
        // as well.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // The refusal toast follows the server's reply, so it is waited for rather than read at
        // once.
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No stored user, no started screen and an enabled button together show that the failed
        // attempt leaves nothing behind and can be retried.
        assertNull(UserHelper.getUser(login));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void loggedInUserChoosesSubjectsAndNextStartGoesHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("test");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        CourseManagerActivity subjects = next(CourseManagerActivity.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The chooser is opened with the isRegister extra set to true, even after a login.
        assertTrue(subjects.getIntent().getBooleanExtra("isRegister", false));
        // The subject list fills later, and clicking confirm before its adapter exists would test
        // nothing.
        waitFor(() -> ((ExpandableListView) subjects.findViewById(R.id.expandListview)).getExpandableListAdapter() != null);
        // Confirming with no subject picked only shows a toast and starts nothing.
        subjects.findViewById(R.id.btn_title_right).performClick();
        assertEquals("请选择科目", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(subjects).getNextStartedActivity());

        HomeActivity_ home = chooseBoxes(1002L);
        // The chosen box ids are stored as a string; with the single box 1002 it is just "1002".
        assertEquals("1002", EduPrefStore.getInstance().getQuestionIds(home));
        waitFor(() -> "个人理财".contentEquals(((TextView) home.findViewById(R.id.tv_box_name)).getText()));

        // Setting the first-start flag back to true shows that a logged-in user with stored
        // subjects still goes straight to Home rather than to the intro.
        EduPrefStore.getInstance().setFirstStart(home, true);
        start();
        next(HomeActivity_.class);
    }

    @Test
    public void subjectsWithNoStoredBoxesAskTheServerOnce() throws Exception {
        logIn("test", "123456");
        chooseBoxes(1001L);
        // The categories stay stored but the boxes are gone, as an upgrade of the database leaves them: the server lists them again.
        QuestionBoxStorage.g().deleteAll();
        // With categories stored but no boxes, the chooser fetches boxes from the server, and two
        // children under group 0 show the list arrived.
        ExpandableListView list = Robolectric.buildActivity(CourseManagerActivity.class).setup().get().findViewById(R.id.expandListview);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(0) == 2);

        // Stored subjects the server no longer has boxes for: the error page, not the same request again and again.
        List<Categories> stale = CategoriesStorage.g().loadAll();
        // Every level-3 category id is shifted by 100, so an id of 5 becomes 105, an id the server
        // holds no boxes for.
        for (Categories category : stale) {
            if (category.getLevel() == 3) {
                category.setId(category.getId() + 100);
            }
        }
        // Clearing before saving keeps only the shifted copies instead of both the old and the new
        // ids.
        CategoriesStorage.g().clear();
        CategoriesStorage.g().saveAll(stale);
        QuestionBoxStorage.g().deleteAll();
        View error = Robolectric.buildActivity(CourseManagerActivity.class).setup().get().findViewById(R.id.error_page);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void registerWithTheTextedCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity register = next(RegisterActivity.class);
        ((EditText) register.findViewById(R.id.et_username)).setText("newbie");
        ((EditText) ((PasswordLayout) register.findViewById(R.id.passwork_llt)).getChildAt(0)).setText("abc123");
        ((EditText) register.findViewById(R.id.et_phone)).setText("13800000001");
        register.findViewById(R.id.btn_verify).performClick();
        // The code can only appear in the server log after the verify click has sent the request.
        String code = codeTexted("13800000001");
        // A code has been sent but its field is still empty, so register must stay disabled.
        assertFalse("an empty code field keeps register off", register.findViewById(R.id.btn_register).isEnabled());

        ((EditText) register.findViewById(R.id.et_authcode)).setText(code);
        // The agree box starts ticked, so this click unticks it and the first register attempt is
        // refused; the second click ticks it again.
        register.findViewById(R.id.cb_agree).performClick();
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("请选择同意协议", ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.cb_agree).performClick();
        register.findViewById(R.id.btn_register).performClick();
        CourseManagerActivity subjects = next(CourseManagerActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The user and password are stored by the registration itself, with no separate login.
        assertEquals("newbie", UserHelper.getUser(subjects).Name);
        assertEquals("abc123", EduPrefStore.getInstance().getPassword(subjects));
    }

    @Test
    public void unverifiedUserBindsPhoneOnNextStart() throws Exception {
        logIn("test", "123456");
        User user = UserHelper.getUser(RuntimeEnvironment.getApplication());
        // The user is saved as unverified, today's date is stored under login_date and the
        // first-start flag is set, so the next start routes to phone binding instead of Home.
        user.IsMobileVerified = false;
        UserHelper.saveUser(RuntimeEnvironment.getApplication(), user);
        SpUtils.put(RuntimeEnvironment.getApplication(), "login_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        EduPrefStore.getInstance().setFirstStart(RuntimeEnvironment.getApplication(), true);

        start();
        PhoneVerifyActivity verify = next(PhoneVerifyActivity.class);
        ((EditText) verify.findViewById(R.id.et_phone)).setText("13800000000");
        verify.findViewById(R.id.btn_verify).performClick();
        ((EditText) verify.findViewById(R.id.et_authcode)).setText(codeTexted("13800000000"));
        // Confirming with the texted code binds the phone, after which the subject chooser
        // follows.
        verify.findViewById(R.id.btn_title_right).performClick();
        next(CourseManagerActivity.class);
        assertTrue(UserHelper.getUser(verify).IsMobileVerified);
    }

    /** Launches the welcome screen as Android does and lets its delay run. */
    private static void start() {
        // An ACTION_MAIN intent with the LAUNCHER category makes the welcome screen see the same
        // start a home-screen launch gives.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // Three seconds of main-looper time let the welcome delay run out so its routing starts
        // the next screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The verification code the server texted to this number, from its log. */
    private String codeTexted(String mob) throws Exception {
        // Group 1 captures the digits after the number, so a log line "verify code for
        // 13800000001: 4821" yields "4821".
        Pattern sent = Pattern.compile("verify code for " + mob + ": (\\d+)");
        // A one-slot array lets the lambda hand its result out, since locals it captures must be
        // effectively final.
        String[] code = new String[1];
        waitFor(() -> {
            List<String> log = server.getLog();
            // Every line is scanned and later matches overwrite earlier ones, so if a number was
            // texted twice the last code wins.
            for (String line : log) {
                Matcher m = sent.matcher(line);
                if (m.find()) {
                    code[0] = m.group(1);
                }
            }
            return code[0] != null;
        });
        return code[0];
    }
}
