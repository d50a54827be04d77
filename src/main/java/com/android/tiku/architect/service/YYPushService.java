/*
 * Keeps an MQTT push connection open for the logged-in user and turns arriving messages into
 * notifications or in-app broadcasts. onCreate builds the MQTT client, a logger and one handler
 * thread. Every connect, disconnect, reconnect and ping is posted as a Runnable to that thread, so
 * they run one at a time in posting order. Requests come from start intents, connectivity
 * broadcasts and the client's connectionLost callback. mConnContext records which user ids are
 * connected: doConnect adds an entry only after a successful connect and doDisConnect empties the
 * map, so a repeated connect for the same user does nothing.
 */
package com.android.tiku.architect.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.tiku.architect.R;
import com.android.tiku.architect.activity.PushH5Activity;
import com.android.tiku.architect.model.User;
import com.android.tiku.architect.utils.Manifest;
import com.android.tiku.architect.utils.UserHelper;
import com.android.tiku.architect.utils.connetion.NetUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ibm.mqtt.ILogger;
import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttContext;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * YY推送服务
 */
public class YYPushService extends Service {

    /**
     * 公告消息广播Action
     */
    public static final String CLICK_ACTION_ANOUNCEMENT = "com.android.tiku.yy_push.ACTION_ANOUNCEMENT";
    /**
     * Action strings read in onStartCommand; each one except ACTION_STOP posts the matching
     * Runnable to the push thread.
     */
    public static final String ACTION_RECONNECT = "com.android.tiku.yy_push.ACTION_RECONNECT";
    public static final String ACTION_KEEPALIVE = "com.android.tiku.yy_push.ACTION_KEEPALIVE";
    public static final String ACTION_CONNECT = "com.android.tiku.yy_push.ACTION_CONNECT";
    public static final String ACTION_DISCONNECT = "com.android.tiku.yy_push.ACTION_DISCONNECT";
    public static final String ACTION_STOP = "com.android.tiku.yy_push.ACTION_STOP";
    /**
     * 空白通知栏
     */
    public static final int EMPTY_NOTIFICATION_ID = 240;
    /**
     * Appended to the app cache directory by getLogPath; the result is both the path argument
     * given to the MQTT client and the directory of the log file.
     */
    private static final String LOG_PATH = "/Edu24ol/push_log";
    private IMqttClient mMqttClient;
    /**
     * Maps each user id to the context it was connected with. It is a concurrent map because the
     * push thread writes it while stop, called from onDestroy, reads it.
     */
    private Map<Long, MqttContext> mConnContext = new ConcurrentHashMap<>();
    private NotificationManager mNotificationManager;
    private Handler mPushHandler;
    private HandlerThread mPushHandlerThread;
    private PushLogger mPushLogger;
    /**
     * Both counters grow by one per shown notification, so each notification and its PendingIntent
     * get a distinct id and request code.
     */
    private int mNotifyId;
    private int mRequestId;
    private String mUrl;
    private Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
            mPushLogger.print(4, "call connect");
            doConnect();
        }
    };
    private Runnable mDisconnectRunnable = new Runnable() {
        @Override
        public void run() {
            mPushLogger.print(4, "call disconnect");
            doDisConnect();
        }
    };
    private Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            // Disconnecting first empties mConnContext, so the doConnect that follows does not
            // skip the user as already connected.
            mPushLogger.print(4, "call reconnect");
            doDisConnect();
            doConnect();
        }
    };
    private Runnable mKeepAliveRunnable = new Runnable() {
        @Override
        public void run() {
            keepAlive();
        }
    };
    private MqttSimpleCallback mMqttSimpleCallback = new MqttSimpleCallback() {

        @Override
        public void connectionLost() throws Exception {

            // The work is posted to the push thread rather than done in the callback. Whether any
            // network is up at this moment decides between a reconnect and a plain disconnect.
            mPushLogger.print(2, "MqttSimpleCallback connectionLost");
            //网络可用，立即重连
            if (NetUtils.isNetConnected(getApplicationContext())) {
                mPushHandler.post(mReconnectRunnable);
                mPushLogger.print(2, "MqttSimpleCallback connectionLost network valid.");
            }
            //网络不可用，断开连接。等待网络可用时，由网络状态广播触发重连
            else {
                mPushHandler.post(mDisconnectRunnable);
                mPushLogger.print(2, "MqttSimpleCallback connectionLost network invalid.");
            }
        }

        @Override
        public void publishArrived(String topic, byte[] payload, int qos, boolean retained) throws Exception {

            // The payload is read as UTF-8 text and is expected to be JSON with an evType field;
            // the title argument is the app name.
            String message = new String(payload, "UTF-8");
            String title = getResources().getString(R.string.app_name);

            showNotification(title, message);

            mPushLogger.print(2, "MqttSimpleCallback Title: " + title
                    + ", Topic: " + topic + ", Message: " + message);
        }

        @Override
        public void onError(int errno, String errmsg) {
            mPushLogger.print(4, "MqttSimpleCallback onError, errno:" + errno + ", errmsg:" + errmsg);
        }
    };
    /**
     * Registered in onCreate for connectivity changes. A connect posted while the user is already
     * in mConnContext does nothing, so repeated connected=true broadcasts do not reconnect.
     */
    private BroadcastReceiver mNetworkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetUtils.isNetConnected(context)) {
                mPushLogger.print(2, " Connectivity changed: connected=true");
                mPushHandler.post(mConnectRunnable);
            } else {
                mPushLogger.print(2, " Connectivity changed: connected=false");
                mPushHandler.post(mDisconnectRunnable);
            }
        }
    };

    /**
     * 获取启动YYPush服务的Intent
     *
     * @param action  {@link #ACTION_CONNECT}{@link #ACTION_DISCONNECT}{@link #ACTION_KEEPALIVE}{@link
     *                #ACTION_RECONNECT}{@link #ACTION_STOP}
     */
    public static Intent getLaunchIntent(Context context, String action) {
        Intent intent = new Intent(context, YYPushService.class);
        // An empty or null action leaves the intent without one; onStartCommand then matches no
        // branch and posts nothing.
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }

        return intent;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mUrl = "tcp://mobpush.yy.com@2001";

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        mPushLogger = new PushLogger(getLogPath());

        try {
            // If this fails, mMqttClient stays null. doConnect, doDisConnect and keepAlive check for
            // that and only log; onDestroy skips it.
            mMqttClient = MqttClient.createMqttClient(mUrl, getLogPath(), mMqttSimpleCallback);
            mMqttClient.registerLog(mPushLogger);
        } catch (MqttException e) {
            mPushLogger.print(4, "createMqttClient error, " + e.getMessage());
        }

        //网络状态监听
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetworkChangeReceiver, filter);

        // The push thread and handler are built once here, and the first connect is queued at
        // once, before any start intent arrives.
        if (mPushHandler == null) {
            mPushHandlerThread = new HandlerThread("push_account_manager");
            mPushHandlerThread.start();
            mPushHandler = new Handler(mPushHandlerThread.getLooper());
            mPushHandler.post(mConnectRunnable);
        }

        showEmptyNotification();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a START_STICKY service, so this branch
        // sets up the connection again.
        if (intent == null) {
            mPushLogger.print(4, "Start Service with invalid Intent");
            mPushHandler.post(mConnectRunnable);
        } else {
            String action = intent.getAction();
            //连接服务
            if (ACTION_CONNECT.equals(action)) {
                mPushHandler.post(mConnectRunnable);
            }
            //断开连接
            else if (ACTION_DISCONNECT.equals(action)) {
                mPushHandler.post(mDisconnectRunnable);
            }
            //保活
            else if (ACTION_KEEPALIVE.equals(action)) {
                // Like the other actions, the ping runs on the push thread.
                mPushHandler.post(mKeepAliveRunnable);
            }
            //重连接
            else if (ACTION_RECONNECT.equals(action)) {
                mPushHandler.post(mReconnectRunnable);
            }
            //销毁通知栏、消亡服务
            else if (ACTION_STOP.equals(action)) {//完全退出
                // stopSelf leads to onDestroy, which logs out users, terminates the client and
                // stops the push thread.
                mNotificationManager.cancelAll();
                stopSelf();
            }
        }

        // Asks the system to recreate the service after it is killed, which leads to the
        // null-intent branch above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered first, so a connectivity change during shutdown cannot post new work.
        unregisterReceiver(mNetworkChangeReceiver);
        stop();
        if (mMqttClient != null) {
            mMqttClient.terminate();
        }
        try {
            // quit drops any Runnables still queued, and join blocks until the push thread has
            // finished the one it is running.
            mPushHandlerThread.getLooper().quit();
            mPushHandlerThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 低版本系统下以空白通知将服务置为前台
     */
    private void showEmptyNotification() {
        // Below API 18 a blank Notification is used to go foreground; from 18 upward this method
        // only logs.
        if (Build.VERSION.SDK_INT < 18) {//Android 4.3
            //占位通知栏
            startForeground(EMPTY_NOTIFICATION_ID, new Notification());
            mPushLogger.print(1, "showEmptyNotification sdk<18");
        } else if (Build.VERSION.SDK_INT < 21) {//Android 5.0
            mPushLogger.print(1, "showEmptyNotification sdk<21, use inner service");
        } else {
            mPushLogger.print(1, "showEmptyNotification sdk>=21, do nothing");
        }
    }

    /**
     * 注销所有已连接的用户
     */
    public void stop() {
        // Logs out each recorded user with the app id and platform stored at connect time; the map
        // itself is not cleared here.
        for (Long uid : mConnContext.keySet()) {
            MqttContext ctx = mConnContext.get(uid);
            mMqttClient.logout(uid, ctx.getAppId(), ctx.getPlatform());
        }
    }

    /**
     * 为当前登录用户建立推送连接并订阅
     */
    private void doConnect() {
        if (mMqttClient == null) {
            mPushLogger.print(4, "doConnect, mqtt is null");
        } else {
            // The user is read from shared preferences that are usable across processes. Without a
            // logged-in user that has an Id, nothing is connected.
            User user = UserHelper.getUserFromMultiProcessSp(this);
            if (user == null || user.Id == null) {
                mPushLogger.print(3, "doConnect, no user login");
                return;
            }
            try {
                // The Id is narrowed through intValue and widened back to long to form the map
                // key; for example, an Id of 12345 gives the key 12345L.
                Long yyuid = (long) user.Id.intValue();
                // A user already in the map is skipped, which keeps repeated connect requests from
                // opening a second connection.
                if (mConnContext.get(yyuid) == null) {
                    MqttContext mqttContext = new MqttContext();
                    mqttContext.setYYUid(yyuid);

                    mqttContext.setDeviceId(Manifest.getDeviceId(this));
                    mqttContext.setAppId(Manifest.getStringAppId(this));
                    mqttContext.setPlatform((byte) 1);
                    mqttContext.setAppVersion(Manifest.getVersionName(this));

                    mPushLogger.print(2, String.format("MqttContext.getYYUid()=%s, "
                                    + "MqttContext.getDeviceId()=%s, MqttContext.getAppId()=%s, MqttContext.getPlatform()=%s, "
                                    + "MqttContext.getAppVersion()=%s",
                            mqttContext.getYYUid(), mqttContext.getDeviceId(), mqttContext.getAppId(),
                            mqttContext.getPlatform(), mqttContext.getAppVersion()));

                    // The context is stored only after connect returns, so a failed connect leaves
                    // the user out of the map and the next doConnect tries again.
                    mMqttClient.connect(mqttContext, (short) 60);
                    mConnContext.put(yyuid, mqttContext);

                    // An empty topic array is passed, so the subscription names only the user id
                    // and the app id.
                    String[] topics = new String[]{};
                    mMqttClient.subscribe(yyuid, Manifest.getStringAppId(this), topics);
                }
            } catch (MqttException e) {
                // On failure doDisConnect drops every entry, including other users' entries. A
                // later connectivity change or start intent triggers the next attempt.
                mPushLogger.print(4, "connect error,then disconnect");
                doDisConnect();
            }
        }
    }

    private void doDisConnect() {
        if (mMqttClient == null) {
            mPushLogger.print(4, "mqtt is null");
        } else {
            try {
                // The map is cleared before disconnect, so even if disconnect throws, the next
                // doConnect connects afresh.
                mConnContext.clear();
                mMqttClient.disconnect();
            } catch (MqttPersistenceException e) {
                mPushLogger.print(4, "doDisconnect error, " + e.toString());
            }
        }
    }

    private void keepAlive() {
        if (mMqttClient == null) {
            mPushLogger.print(4, "keepAlive, mqtt is null");
            return;
        }
        try {
            // A failed ping is only logged and does not trigger a reconnect; recovery is left to
            // connectionLost and the connectivity receiver.
            mMqttClient.ping();
        } catch (MqttException e) {
            mPushLogger.print(4, "try keepAlive, ping error");
        }
    }

    private String getLogPath() {
        return getBaseDir() + LOG_PATH;
    }

    private String getBaseDir() {
        return getApplicationContext().getCacheDir().getAbsolutePath();
    }

    /**
     * 解析推送消息：普通消息弹出通知，公告消息发送广播
     *
     * @param title
     * @param text
     */
    private void showNotification(String title, String text) {
        NotificationCompat.Builder ordinaryMsgBuilder = new NotificationCompat.Builder(this);
        Gson gson = new Gson();
        JSONObject jsonObj;
        try {
            // The text is parsed with org.json only to read evType. Text that is not JSON, or that
            // lacks evType, raises JSONException, which is printed, and nothing is shown.
            jsonObj = new JSONObject(text);
            int evType = jsonObj.getInt("evType");

            // evType 0 shows a notification, 1 sends a broadcast, and any other value is ignored.
            if (evType == 0) {
                OrdinaryMsgWrapper ordinaryMsgWrapper = gson.fromJson(text,
                        new TypeToken<OrdinaryMsgWrapper>() {
                        }.getType());
                Intent ordinaryClickIntent = new Intent(this, PushH5Activity.class);
                ordinaryClickIntent.putExtra("url", ordinaryMsgWrapper.data.url);
                // mRequestId++ gives each PendingIntent its own request code, so
                // FLAG_UPDATE_CURRENT cannot overwrite the url extra of an earlier notification.
                // The first message gets request code 0 and notify id 0, the second gets 1 and 1.
                PendingIntent pending = PendingIntent.getActivity(this, mRequestId++,
                        ordinaryClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                ordinaryMsgBuilder.setSmallIcon(R.mipmap.logo)
                        .setContentTitle(ordinaryMsgWrapper.data.title)
                        .setContentText(ordinaryMsgWrapper.data.content)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_ALL);
                ordinaryMsgBuilder.setContentIntent(pending);
                mNotificationManager.notify(mNotifyId++, ordinaryMsgBuilder.build());
            } else if (evType == 1) {
                AnnounceMsgWrapper announceMsgWrapper = gson.fromJson(text,
                        new TypeToken<AnnounceMsgWrapper>() {
                        }.getType());
                sendAnnounceBroadcast(CLICK_ACTION_ANOUNCEMENT, announceMsgWrapper);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 公告消息
     *
     * @param action
     * @param announceMsgWrapper
     */
    private void sendAnnounceBroadcast(String action, AnnounceMsgWrapper announceMsgWrapper) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers within this app.
        intent.setPackage(getPackageName());
        intent.putExtra("aid", announceMsgWrapper.data.aid);
        intent.putExtra("title", announceMsgWrapper.data.title);
        intent.putExtra("pushtime", announceMsgWrapper.data.pushtime);
        intent.putExtra("exptime", announceMsgWrapper.data.exptime);

        sendBroadcast(intent);
    }

    /**
     * 解析YY通知栏消息
     */
    static final class OrdinaryMsgWrapper {
        /**
         * 推送的UID
         */
        public Long uid;
        /**
         * 事件类型,0-普通消息 1-公告
         */
        public int evType;
        /**
         * {"title":"标题","content":"内容","url":"点击跳转url"}
         */
        public OrdinaryMsg data;

    }

    /**
     * 解析YY公告消息
     */
    static final class AnnounceMsgWrapper {
        /**
         * 推送的UID
         */
        public Long uid;
        /**
         * 事件类型,0-普通消息 1-公告
         */
        public int evType;
        /**
         * {"aid":"公告id","title":"标题","pushtime":"推送时间","exptime":"到期时间"}
         */
        public AnnounceMsg data;

    }

    /**
     * 以空白通知运行的前台占位服务
     */
    static class InnerService extends Service {

        /**
         * Explicit intent for starting InnerService; it carries no action.
         */
        public static Intent getLaunchIntent(Context context) {
            return new Intent(context, InnerService.class);
        }

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Goes foreground with the same id and a blank notification, like the below-API-18
            // path of the outer service.
            startForeground(EMPTY_NOTIFICATION_ID, new Notification());
        }
    }

    /**
     * YY日志
     */
    static final class PushLogger implements ILogger {

        /**
         * File name joined to filePath in the constructor. The stream opened there uses append
         * false, so each new logger truncates the previous log.
         */
        private String logfile = "yy_push.log";
        private String filePath = "";

        private PushLogger() {

        }

        public PushLogger(String pathname) {
            filePath = pathname;
            try {
                File file = new File(filePath + "/" + logfile);
                if (!file.exists()) {
                    File parent = file.getParentFile();
                    // Walks up while the parent is missing. mkdirs creates every missing level, so
                    // after a success the next parent exists and the loop ends. On failure it
                    // breaks, and createNewFile may then throw, which is caught and leaves fout
                    // null.
                    while (!parent.exists()) {
                        if (!parent.mkdirs()) {
                            System.out.println("create parent dir error, filepath:" + filePath);
                            break;
                        }
                        parent = parent.getParentFile();
                    }
                    file.createNewFile();
                }
                fout = new FileOutputStream(filePath + "/" + logfile, false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Stays null when opening failed; print then writes only to standard output and logcat.
         */
        private FileOutputStream fout = null;

        @Override
        public void print(int level, String message) {
            String msg = "[";
            // Levels 1 to 4 map to DEBUG, INFO, WARN and ERROR in both the text and the logcat
            // call; for example, print(4, "x") produces "[ERROR][pushsdk] x" followed by CRLF.
            switch (level) {
                case 1:
                    msg += "DEBUG";
                    msg += "]";
                    msg = msg + "[pushsdk] " + message + "\r\n";
                    Log.d("YYPushService", msg);
                    break;
                case 2:
                    msg += "INFO";
                    msg += "]";
                    msg = msg + "[pushsdk] " + message + "\r\n";
                    Log.i("YYPushService", msg);
                    break;
                case 3:
                    msg += "WARN";
                    msg += "]";
                    msg = msg + "[pushsdk] " + message + "\r\n";
                    Log.w("YYPushService", msg);
                    break;
                case 4:
                    msg += "ERROR";
                    msg += "]";
                    msg = msg + "[pushsdk] " + message + "\r\n";
                    Log.e("YYPushService", msg);
                    break;
                default:
                    // 未知级别不输出内容
                    msg = "";
                    break;
            }

            // Runs for unknown levels too, where msg is empty and nothing appears.
            System.out.print(msg);
            if (fout != null) {
                try {
                    // Encodes with the platform default charset and writes straight to the
                    // unbuffered stream on every call.
                    fout.write(msg.getBytes());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void finalize() {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 普通消息
     */
    static final class OrdinaryMsg {

        /**
         * 消息标题
         */
        public String title;
        /**
         * 消息内容
         */
        public String content;
        /**
         * 点击跳转url
         */
        public String url;
    }

    /**
     * 公告消息
     */
    static final class AnnounceMsg {
        /**
         * 消息ID
         */
        public Long aid;
        /**
         * 消息标题
         */
        public String title;
        /**
         * 推送时间
         */
        public Long pushtime;
        /**
         * 到期时间
         */
        public Long exptime;

    }
}
