/*
 * Keeps the signed-in user as JSON in shared preferences and turns login responses into User
 * objects. toUser picks the parser from sCurrVersion: the old format maps straight onto User,
 * while the newer one goes through PhpApiUser and is copied field by field. saveUser, getUser and
 * logout share the "User" key, so an empty stored string means no one is logged in.
 */
package com.android.tiku.architect.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.tiku.architect.model.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class UserHelper {
    /**
     * Created on first use by getGson and reused for every conversion.
     */
    private static Gson sGson;

    public static final String LOGIN_API_VERSION_OLD = "old"; // old
    public static final String LOGIN_API_VERSION_PHP_NEW = "php_new";

    /**
     * Defaults to the newer format, so isOldApi is false unless this is set to
     * LOGIN_API_VERSION_OLD.
     */
    public static String sCurrVersion = LOGIN_API_VERSION_PHP_NEW;

    public static class PhpApiHelper {
        public static final String SCHOOLTYPE = "hqwx";
        public static final String SECRETKEY = "YOUR_SECRET_KEY";
        public static final String CLIENTTYPE = "Android";
    }

    private static Gson getGson() {
        if (sGson == null) {
            sGson = new GsonBuilder().create();
        }
        return sGson;
    }

    public static User toUser(String json) {
        User user;
        if (isOldApi()) {
            Type type = new TypeToken<User>() {
            }.getType();
            user = getGson().fromJson(json, type);
        } else {
            Type type = new TypeToken<PhpApiUser>() {
            }.getType();
            PhpApiUser u = getGson().fromJson(json, type);
            // The argument order must match User's constructor; swapping two fields of the same
            // type would still compile but put the data in the wrong fields.
            user = new User(u.id, u.name, u.passport, u.userType,
                    u.face, u.addTime,
                    u.isOld, u.webId, u.isMobileVerified, u.mob);
        }
        return user;
    }

    public static void saveUser(Context context, User user) {
        SpUtils.put(context, SP_USER_KEY, getGson().toJson(user, new TypeToken<User>() {
        }.getType()));
    }

    public static User getUser(Context context) {
        String userJson = (String) SpUtils.get(context, SP_USER_KEY, "");
        if (TextUtils.isEmpty(userJson)) {
            return null;
        }

        return getGson().fromJson(userJson, new TypeToken<User>() {
        }.getType());
    }

    public static void logout(Context context) {
        // Writing an empty string rather than removing the key makes getUser return null
        // afterwards.
        SpUtils.put(context, SP_USER_KEY, "");
    }

    public static Integer getUserId(Context context) {
        User user = UserHelper.getUser(context);
        // Null when nothing is stored, so callers must handle a missing id.
        return user != null ? user.Id : null;
    }

    public static String getUserPassport(Context context) {
        User user = UserHelper.getUser(context);
        return user != null ? user.Passport : null;
    }

    public static boolean isOldApi() {
        return sCurrVersion.equals(LOGIN_API_VERSION_OLD);
    }

    public static final String SP_USER_KEY = "User";

    // 读取多进程共享SP
    public static User getUserFromMultiProcessSp(Context context) {
        // Reads the "QuestionBank" file with MODE_MULTI_PROCESS so that writes from another
        // process are seen when the file is loaded; an empty value again means no user.
        SharedPreferences prefs = context.getSharedPreferences(
                "QuestionBank", Context.MODE_PRIVATE
                | Context.MODE_MULTI_PROCESS);
        String userJson = prefs.getString(SP_USER_KEY, "");
        if (TextUtils.isEmpty(userJson)) {
            return null;
        }
        return getGson().fromJson(userJson, new TypeToken<User>() {
        }.getType());
    }

    public static class PhpApiUser {
        public Integer id;
        public String name;
        public String passport;
        public Integer userType;
        public String face;
        public String addTime;

        public boolean isOld;
        public Integer webId;
        public boolean isMobileVerified; // 有没有绑定过电话
        public String mob;

    }
}
