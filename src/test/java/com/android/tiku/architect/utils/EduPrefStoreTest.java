/*
 * Checks under Robolectric that EduPrefStore ties the question-id list and the second category to
 * whichever user UserHelper saved last. It also checks that theme and font size read back fixed
 * defaults until they are set. The first test switches the saved user from 1 to 2 and back to 1,
 * so values written for user 1 must be empty for user 2 and come back for user 1. The second test
 * reads DAY and 16 before writing NIGHT and 22 and reading them back.
 */
package com.android.tiku.architect.utils;

import android.app.Application;
import android.content.Context;

import com.android.tiku.architect.model.User;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.theme.ThemePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * EduPrefStore's rules: the chosen boxes belong to the logged-in user; theme and font size keep their defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EduPrefStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a User in which only the id, the name made from it and the passport vary; every other
     * constructor argument is fixed.
     */
    private static User user(int id, String passport) {
        return new User(id, "user" + id, passport, 1, null, null, false, 0, true, null);
    }

    @Test
    public void chosenBoxesAreKeptPerUser() {
        EduPrefStore store = EduPrefStore.getInstance();
        UserHelper.saveUser(context, user(1, "a"));
        store.setQuestionIds(context, "1001,1002");
        store.setSecondCategory(context, "10");

        UserHelper.saveUser(context, user(2, "b"));
        assertEquals("", store.getQuestionIds(context));
        assertEquals("", store.getSecondCategory(context));

        UserHelper.saveUser(context, user(1, "a"));
        assertEquals("1001,1002", store.getQuestionIds(context));
        assertEquals("10", store.getSecondCategory(context));
    }

    @Test
    public void themeAndFontSizeAreStoredWithDefaults() {
        EduPrefStore store = EduPrefStore.getInstance();
        // Nothing in this test has written a theme or font size yet, so these two reads show what
        // the store gives when nothing was saved.
        assertEquals(ThemePlugin.THEME.DAY, store.getTheme(context));
        assertEquals(16, store.getFontSize(context));

        store.setTheme(context, ThemePlugin.THEME.NIGHT);
        store.setFontSize(context, 22);
        assertEquals(ThemePlugin.THEME.NIGHT, store.getTheme(context));
        assertEquals(22, store.getFontSize(context));
    }
}
