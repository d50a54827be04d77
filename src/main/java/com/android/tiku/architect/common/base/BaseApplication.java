/*
 * Application subclass that sets up process-wide services in onCreate and keeps them in static
 * fields: the app ids, the version name, the DbProxy and the OkHttp clients built with a login
 * interceptor. It holds a list of live activities, which BaseActivity adds to and removes from,
 * and this list backs getTopActivity, appRunningStatus and the finish helpers. The interceptor
 * runs on each request through the client it is given to. When the saved user's last login is
 * older than ReLoginHelper.EXPIRE_TIME, it runs a blocking re-login through the login client
 * before the original request goes on. getInstance returns null until onCreate has run.
 */
package com.android.tiku.architect.common.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.tiku.architect.Constants;
import com.android.tiku.architect.model.User;
import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.net.request.PostLoginRequest;
import com.android.tiku.architect.net.request.PostPhpLoginRequest;
import com.android.tiku.architect.storage.DbProxy;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.Manifest;
import com.android.tiku.architect.utils.UserHelper;
import com.android.tiku.architect.utils.helper.ReLoginHelper;
import com.android.tiku.architect.utils.local_log.LocalLog;
import com.android.tiku.architect.utils.local_log.LocalUncaughtExceptionHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseApplication extends MultiDexApplication {

    /**
     * The three return codes of appRunningStatus.
     */
    public static final int VISIBLE = 1;
    public static final int INVISIBLE = 2;
    public static final int GONE = 3;

    /**
     * App id
     */
    public static String sAppId;

    public static String sStringAppId;

    /**
     * versionName
     */
    public static String sVersionName;

    /**
     * Assigned in onCreate.
     */
    private static BaseApplication mInstance;

    /**
     * Kept in the order activities were created, not the order they were resumed; the last element
     * is treated as the top one.
     */
    private ArrayList<FragmentActivity> list = new ArrayList<>();

    /**
     * Only stored and returned here; nothing in this class finishes or clears it.
     */
    private FragmentActivity tempAct = null;

    private static DbProxy dbProxy;

    private Interceptor mLoginInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            final Request original = chain.request();
            // With no saved user, the re-login is skipped and the request goes straight on.
            User user = UserHelper.getUser(BaseApplication.this);

            // The re-login runs inline on the calling thread, and the original request object is
            // then sent as it was built; only the saved user is updated.
            if (user != null && System.currentTimeMillis() - user.lastLoginTime > ReLoginHelper.EXPIRE_TIME) {
                // make new login
                if (UserHelper.isOldApi()) {
                    syncOldAutoLogin();
                } else {
                    syncPhpAutoLogin(BaseApplication.this);
                }
            }

            return chain.proceed(original);
        }

        // Posts name, password and deviceId with PostLoginRequest; on HTTP success it reads the
        // "Data" array as a list of User, keeps the first one and saves it. Parse errors are
        // logged, but an IOException from execute reaches intercept and fails the original call.
        private void syncOldAutoLogin() throws IOException {
            String name = EduPrefStore.getInstance().getName(BaseApplication.this.getApplicationContext());
            String password = EduPrefStore.getInstance().getPassword(BaseApplication.this.getApplicationContext());

            // 登录成功后保存了这两个字段才能进行自动登录

            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {

                Map<String, String> param = new HashMap<>();
                param.put("name", name);
                param.put("password", password);
                param.put("deviceId", Manifest.getDeviceId(BaseApplication.this.getApplicationContext()));

                Request loginRequest = new PostLoginRequest(param).buildRequest(
                        BaseApplication.getEnvironmentTag());

                LocalLog.i(this, "Expire, make new login by interceptor");

                // A blocking execute on the interceptor's thread.
                okhttp3.Response response = HttpUtils.getOkHttpLoginClient().newCall(loginRequest).execute();
                if (response.isSuccessful()) {
                    LocalLog.i(this, "Login by interceptor successful");

                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        JSONArray array = jsonObject.optJSONArray("Data");
                        Gson gson = new Gson();
                        List<User> userList;
                        userList = gson.fromJson(array.toString(), new TypeToken<List<User>>() {
                        }.getType());
                        if (userList != null && userList.size() > 0) {
                            User user = userList.get(0);
                            // Stamping the current time restarts the expiry window, so later
                            // requests skip the re-login until EXPIRE_TIME passes again.
                            user.lastLoginTime = System.currentTimeMillis();
                            UserHelper.saveUser(BaseApplication.this.getApplicationContext(), user);
                            LocalLog.i(this, "Login by interceptor got an user and save");
                        }
                    } catch (Exception e1) {
                        LocalLog.e(BaseApplication.this, "Login by interceptor exception", e1);
                    }
                } else {
                    // Closes a failed response; on success the body is read by string() instead.
                    response.close();
                }
            }
        }

        // Posts name and pwd with the device id, device info and string app id. It returns true
        // only when the HTTP call succeeds and the JSON "status" is 1; intercept ignores the
        // result.
        private boolean syncPhpAutoLogin(Context context) throws IOException {
            String name = EduPrefStore.getInstance().getName(context);
            String password = EduPrefStore.getInstance().getPassword(context);

            // 登录成功后保存了这两个字段才能进行自动登录

            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {

                Map<String, String> param = new HashMap<>();
                param.put("name", name);
                param.put("pwd", password);

                Request loginRequest = new PostPhpLoginRequest(param, Manifest.getDeviceId(context),
                        Manifest.getDeviceInfo(context), Manifest.getStringAppId(context)).buildRequest(
                        BaseApplication.getEnvironmentTag());

                LocalLog.i(context, "Expire, make new login by interceptor");

                okhttp3.Response response = HttpUtils.getOkHttpLoginClient().newCall(loginRequest).execute();

                if (response.isSuccessful()) {
                    LocalLog.i(context, "Login by interceptor successful");

                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        if (jsonObject.optInt("status") == 1) {
                            // A missing "data" field throws inside this try and is logged below,
                            // so nothing is saved.
                            String strData = jsonObject.opt("data").toString();

                            User user = UserHelper.toUser(strData);
                            user.lastLoginTime = System.currentTimeMillis();
                            UserHelper.saveUser(context, user);

                            LocalLog.i(context, "Login by interceptor got an user and save");
                            return true;
                        }
                    } catch (Exception e1) {
                        LocalLog.e(context, "Login by interceptor exception", e1);
                    }
                } else {
                    response.close();
                }
            }
            return false;
        }
    };


    /**
     * A fixed tag, "BaseApplication", for the login requests, so cancelling by an activity's tag
     * does not touch them.
     */
    public static String getEnvironmentTag() {
        return BaseApplication.class.getSimpleName();
    }

    public BaseApplication() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // init local log
        LocalLog.init(null, null, true);
        // set debug mode
        LogUtils.isDebug = true;

        // Sets the handler on the thread running onCreate only, not as the default for other
        // threads.
        Thread.currentThread().setUncaughtExceptionHandler(new LocalUncaughtExceptionHandler());

        sVersionName = Manifest.getVersionName(getApplicationContext());
        sAppId = Manifest.getAppId(getApplicationContext());
        sStringAppId = Manifest.getStringAppId(getApplicationContext());
        // The static fields, including this instance, are filled before the database and the HTTP
        // clients are set up.
        mInstance = this;
        dbCreateOrMigrate();
        // init okhttp at first
        HttpUtils.okHttpBuild(this, mLoginInterceptor);

        //注册微信
        try {
            // Reads the WX_APP_ID meta-data from the manifest into Constants before it is
            // registered with WXAPIFactory.
            Constants.WX_APP_ID = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("WX_APP_ID");
            WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID).registerApp(Constants.WX_APP_ID);
        } catch (PackageManager.NameNotFoundException e) {
            LocalLog.e(this, "wx app id init fail", e);
        }
    }

    public static BaseApplication getInstance() {
        return mInstance;
    }


    private void dbCreateOrMigrate() {
        // Runs once per process from onCreate; getDbProxy returns null before that.
        dbProxy = new DbProxy(this);
    }

    public static DbProxy getDbProxy() {
        return dbProxy;
    }

    public void addActivity(FragmentActivity act) {
        list.add(act);
    }

    /**
     * 设置临时页面
     */
    public void setTempActivity(FragmentActivity act) {
        this.tempAct = act;
    }

    /**
     * 获取临时页面
     */
    public FragmentActivity getTempActivity() {
        return tempAct;
    }

    public void removeActivity(FragmentActivity act) {
        list.remove(act);
    }

    /**
     * Activities drop out of the list later in their own onDestroy, not during this loop; the
     * process keeps running.
     */
    public void finishActivityNotKill() {
        for (Activity activity : list) {
            if (null != activity) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes every tracked activity and then kills this process.
     */
    public void finishActivity() {
        for (Activity activity : list) {
            if (null != activity) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns the activity added last, or null when none is tracked.
     */
    public Activity getTopActivity() {
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    /**
     * Casts the top activity to BaseActivity to read its visibility flag; an empty list gives
     * GONE.
     */
    public int appRunningStatus() {
        BaseActivity baseActivity = (BaseActivity) getTopActivity();
        if (baseActivity == null) {
            return GONE;
        }
        if (baseActivity.visibility()) {
            return VISIBLE;
        } else {
            return INVISIBLE;
        }
    }
}
