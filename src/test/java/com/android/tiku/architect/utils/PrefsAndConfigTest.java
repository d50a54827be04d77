/*
 * Checks under Robolectric that a user saved by UserHelper.saveUser can be read back through
 * getUserFromMultiProcessSp until logout clears it. It also checks that PropertiesUtils loads
 * course_config.properties from the app's assets, looking up course keys under its prefix. A file
 * name that does not exist must give an empty Properties object, not null.
 */
package com.android.tiku.architect.utils;

import android.app.Application;
import android.content.Context;

import com.android.tiku.architect.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Where the push service finds the logged-in user, and how the asset config is read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrefsAndConfigTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static User user(int id, String passport) {
        return new User(id, "user" + id, passport, 1, null, null, false, 0, true, null);
    }

    @Test
    public void pushServiceReadsTheUserThatLoginSaved() {
        // Starting from null shows that the non-null read further down can only come from the save
        // in between.
        assertNull(UserHelper.getUserFromMultiProcessSp(context));
        UserHelper.saveUser(context, user(7, "pass-7"));

        User read = UserHelper.getUserFromMultiProcessSp(context);
        assertNotNull(read);
        assertEquals("pass-7", read.Passport);
        assertEquals(Integer.valueOf(7), UserHelper.getUserId(context));

        UserHelper.logout(context);
        assertNull(UserHelper.getUserFromMultiProcessSp(context));
    }

    @Test
    public void courseConfigIsReadFromAssetsAndAMissingFileIsEmpty() {
        PropertiesUtils utils = PropertiesUtils.getInstance();
        Properties config = utils.getProperties(context, "course_config.properties");
        // Course keys are looked up with the prefix that PropertiesUtils supplies, while
        // questionTypes further down is read without it.
        String secondCategory = config.getProperty(utils.getPrefix() + "second_category");
        assertNotNull(secondCategory);
        assertTrue(secondCategory.split(",").length > 0);
        for (String type : config.getProperty("questionTypes").split(",")) {
            // The value is thrown away. Integer.valueOf throws NumberFormatException for any
            // comma-separated entry that is not a whole number, and that fails the test.
            Integer.valueOf(type);
        }
        assertNotNull(config.getProperty(utils.getPrefix() + "userTag"));

        // A missing asset has to come back as an empty object rather than as null or an exception,
        // so callers can read keys from it without checks.
        Properties missing = utils.getProperties(context, "no_such_file.properties");
        assertNotNull(missing);
        assertTrue(missing.isEmpty());
    }
}
