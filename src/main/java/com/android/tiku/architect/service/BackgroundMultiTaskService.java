/*
 * Android service that runs background work chosen by start-intent extras on a shared pool of ten
 * threads. The work is a knowledge-point refresh for a chapter, paper answer details fetched in
 * batches of 20 question ids, or a chapter-and-knowledge update run by an engine. All paper-detail
 * batches from one start share a group tag. The data handler's finish or fail listener cancels
 * every future in that group and clears the task map. autoLogin reads saved credentials, schedules
 * the next login with ReLoginHelper on success or a retry on failure, and can be triggered by a
 * connectivity receiver while offline.
 */
package com.android.tiku.architect.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.common.message.CommonMessage;
import com.android.tiku.architect.dataloader.UserDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.dataloader.datahandler.PaperDetailDataHandler;
import com.android.tiku.architect.model.PaperUserAnswer;
import com.android.tiku.architect.model.User;
import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.net.request.GetKnowledgePointRequest;
import com.android.tiku.architect.net.request.GetPaperAnsDetailRequest;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.service.engine.UpdateChapterAndKnowledgeEngine;
import com.android.tiku.architect.storage.ChapterKnowledgeUpdateManager;
import com.android.tiku.architect.storage.bean.Knowledge;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.DateUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.Manifest;
import com.android.tiku.architect.utils.SpUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.android.tiku.architect.utils.connetion.NetUtils;
import com.android.tiku.architect.utils.helper.ReLoginHelper;
import com.android.tiku.architect.utils.local_log.LocalLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackgroundMultiTaskService extends Service implements IEnvironment {
    /**
     * Shared by every task and by the update engine, and shut down with shutdownNow in release.
     */
    private ExecutorService mExecutor = Executors.newFixedThreadPool(10);
    private ReLoginReceiver mReLoginReceiver;
    private Gson mGson = new Gson();
    /**
     * Maps a batch group tag to the futures submitted for it, so the whole group can be cancelled.
     * Both reset and release empty it completely.
     */
    private HashMap<String, List<Future>> mSubmitTaskMap = new HashMap<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so clients cannot bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int bookId = intent.getIntExtra("bookId", 0);
            long chapterId = intent.getLongExtra("chapterId", 0);
            String userAnsId = intent.getStringExtra("userAnsId");
            String paperQuestionIds = intent.getStringExtra("paperQuestionIds");
            String environmentTag = intent.getStringExtra("environmentTag");
            PaperDetailDataHandler paperDetailDataHandler = intent.getParcelableExtra("dataHandler");
            long lastLoginTime = intent.getLongExtra("lastLoginTime", 0);
            String boxId = intent.getStringExtra("boxId");
            String categoryId = intent.getStringExtra("categoryId");

            LogUtils.d(this, "start command");
            // Only the first matching branch runs. Checks go in order: chapter knowledge (both ids
            // non-zero), paper detail, login time, then box id.
            if (bookId != 0 && chapterId != 0) {
                addUpdateKnowledgeTask(bookId, chapterId);
            } else if (!TextUtils.isEmpty(userAnsId)) {
                addGetPaperDetailAnsTask(userAnsId, paperQuestionIds, environmentTag, paperDetailDataHandler);
            } else if (lastLoginTime != 0) {
                intent.getBooleanExtra("force", false);
            } else if (!TextUtils.isEmpty(boxId)) {
                addUpdateChapterAndKnowledgeTask(boxId, categoryId);
            }

        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void addUpdateChapterAndKnowledgeTask(String boxId, String categoryId) {
        // Both boxId and categoryId are required, otherwise only a warning is logged.
        if (!TextUtils.isEmpty(boxId) && !TextUtils.isEmpty(categoryId)) {
            UpdateChapterAndKnowledgeEngine engine = null;
            try {
                // The engine receives the service's own pool, so its work is stopped together with
                // the other tasks when the service is destroyed.
                engine = new UpdateChapterAndKnowledgeEngine(mExecutor, this, this, boxId, categoryId);
                engine.startUpdate();
            } catch (Exception e) {
                LocalLog.e(this, "UpdateChapterAndKnowledgeTask meet exception!!", e);
                // A failure to build or start the engine is reported to subscribers as
                // ON_UPDATE_FAIL, and the engine is released only if construction succeeded.
                EventBus.getDefault().post(new CommonMessage(CommonMessage.Type.ON_UPDATE_FAIL));
                if (engine != null)
                    engine.release();
            }
        } else {
            LogUtils.w(this, "addUpdateChapterAndKnowledgeTask, wrong params");
        }
    }

    public void autoLogin() {
        String name = EduPrefStore.getInstance().getName(this);
        String password = EduPrefStore.getInstance().getPassword(this);

        // Login is attempted only when both a saved name and a saved password exist.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(password)) {
            Map<String, String> param = new HashMap<>();
            param.put("name", name);
            param.put("password", password);
            param.put("deviceId", Manifest.getDeviceId(this));
            LocalLog.i(this, "bgService autoLogin, EXPIRE_TIME=" + ReLoginHelper.EXPIRE_TIME);
            UserDataLoader.getInstance().login(this, null, new IBaseLoadHandler() {
                @Override
                public void onDataBack(Object object) {
                    if (object != null) {
                        // Takes the first element of the returned list as the User, so a non-null
                        // result must be a non-empty List.
                        User user = (User) ((List) object).get(0);
                        // The stored login time is set to now, and the success alarm below uses it
                        // together with EXPIRE_TIME to schedule the next login.
                        user.lastLoginTime = System.currentTimeMillis();
                        UserHelper.saveUser(BackgroundMultiTaskService.this, user);
                        SpUtils.put(BackgroundMultiTaskService.this, "login_date", DateUtils.getYYYYMMDDStingDate(System.currentTimeMillis()));
                        // 自动登陆成功，取消网络变化监听,并开启定时自动登陆
                        if (mReLoginReceiver != null) {
                            // The network receiver is no longer needed once login succeeds.
                            // Nulling the field keeps onDestroy from unregistering it a second
                            // time.
                            unregisterReceiver(mReLoginReceiver);
                            mReLoginReceiver = null;
                        }
                        new ReLoginHelper(BackgroundMultiTaskService.this).startLoginByAlarm(user.lastLoginTime, ReLoginHelper.EXPIRE_TIME);
                        LocalLog.i(BackgroundMultiTaskService.this, "bgService auto login success");
                    }
                }

                @Override
                public void onDataFail(DataFailType dataFailType) {
                    // 自动登录失败，启动定时自动登录
                    ReLoginHelper reLoginHelper = new ReLoginHelper(BackgroundMultiTaskService.this);
                    User user = UserHelper.getUser(BackgroundMultiTaskService.this);
                    if (user != null) {
                        // A retry is scheduled from the saved user's last login time using
                        // RETRY_TIME. If no user is saved, nothing is scheduled.
                        reLoginHelper.startLoginByAlarm(user.lastLoginTime, ReLoginHelper.RETRY_TIME);
                    }
                    LocalLog.i(BackgroundMultiTaskService.this, "bgService auto login fail");
                }
            }, param);
        } else {
            LocalLog.w(this, "bgService auto login, empty info.");
        }
    }

    @Deprecated
    private void addAutoLoginTask(long lastLoginTime, boolean force) {
        LocalLog.i(this, "bgService Login task create, lastLoginTime=" + lastLoginTime);
        if (NetUtils.isNetConnected(this)) {
            User user = UserHelper.getUser(this);
            // 上次登录的时间距现在已超过过期时间
            if (force || (user != null && System.currentTimeMillis() - user.lastLoginTime >= ReLoginHelper.EXPIRE_TIME)) {
                autoLogin();
            }
        } else {
            // 当前无网络，添加网络变化监听
            mReLoginReceiver = new ReLoginReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // While offline, every connectivity broadcast reaches ReLoginReceiver until a
            // successful login unregisters it.
            registerReceiver(mReLoginReceiver, intentFilter);
        }
    }

    @Override
    public String getEnvironmentTag() {
        // Returns "BackgroundMultiTaskService", which identifies requests made by this service.
        return getClass().getSimpleName();
    }

    private void addUpdateKnowledgeTask(int bookId, long chapterId) {
        // Knowledge tasks are plain executions with no future or group, so nothing here can cancel
        // them.
        mExecutor.execute(new GetKnowledgeTask(chapterId, bookId));
    }

    private void addGetPaperDetailAnsTask(String userAnsId, String paperQuestionIds, String environmentTag, final PaperDetailDataHandler paperDetailDataHandler) {
        // The current milliseconds are concatenated with the raw id string, so repeated calls with
        // the same ids in different milliseconds get separate groups.
        final String uniqueGroupTag = System.currentTimeMillis() + paperQuestionIds;
        // paperQuestionIds must be non-null, since split is called on it directly.
        String[] split = paperQuestionIds.split(",");
        StringBuilder builder = new StringBuilder();
        // This is ceiling division: 45 ids give 2 + 1 = 3 batches and 40 ids give 2. The handler
        // is told how many batch results to expect.
        int count = split.length / 20 + (split.length % 20 == 0 ? 0 : 1);
        paperDetailDataHandler.setCount(count);

        // 拼接qId，每20个一组
        int perCount = 0;
        for (int i = 0; i < split.length; i++) {
            perCount++;
            // Empty entries are skipped but still counted by perCount, so a batch can contain
            // fewer than 20 ids.
            if (!TextUtils.isEmpty(split[i]))
                builder.append(split[i]).append(",");
            if (perCount % 20 == 0) {
                // Drops the trailing comma, so "1,2,3," becomes "1,2,3".
                String qId = builder.substring(0, builder.length() - 1);

                GetPaperAnsDetailTask runnable = new GetPaperAnsDetailTask(userAnsId, qId, environmentTag, paperDetailDataHandler, uniqueGroupTag);
                Future<?> submit = mExecutor.submit(runnable);
                // Every batch in this call shares uniqueGroupTag, so the first batch creates the
                // list and later batches append to it.
                List<Future> futures = mSubmitTaskMap.get(runnable.getTaskGroupTag());
                if (futures == null) {
                    ArrayList<Future> list = new ArrayList<>();
                    list.add(submit);
                    mSubmitTaskMap.put(runnable.getTaskGroupTag(), list);
                } else {
                    futures.add(submit);
                    LogUtils.d("taskTag=" + runnable.getTaskGroupTag() + ", futureList size=" + futures.size());
                }
                // A fresh builder and a zeroed counter start the next batch.
                builder = new StringBuilder();
                perCount = 0;
                LogUtils.d(this, "offer new get-paper-task. qid=" + qId);
            }
        }

        // 剩下的不足一组
        if (builder.length() > 0) {
            // Sends the leftover ids: with 45 ids the last five go here. When the count is a
            // multiple of 20 the builder is empty and nothing extra is submitted.
            String qId = builder.substring(0, builder.length() - 1);
            LogUtils.d(this, "offer new get-paper-task. qid=" + qId);
            GetPaperAnsDetailTask runnable = new GetPaperAnsDetailTask(userAnsId, qId, environmentTag, paperDetailDataHandler, uniqueGroupTag);
            Future<?> submit = mExecutor.submit(runnable);
            List<Future> futures = mSubmitTaskMap.get(runnable.getTaskGroupTag());
            if (futures == null) {
                ArrayList<Future> list = new ArrayList<>();
                list.add(submit);
                mSubmitTaskMap.put(runnable.getTaskGroupTag(), list);
            } else {
                futures.add(submit);
                LogUtils.d("taskTag=" + runnable.getTaskGroupTag() + ", futureList size=" + futures.size());
            }
        }

        // The listener is attached after all batches are submitted. Batch tasks report through the
        // handler, and the handler calls back here.
        paperDetailDataHandler.setOnDataFinishListener(new PaperDetailDataHandler.OnDataFinishListener() {
            @Override
            public void onBack() {
                LogUtils.d(this, "PaperDetailDataHandler OnDataFinishListener onAllBack");
                // The group's futures are read before reset, because reset empties the whole map,
                // including the lists of other groups.
                List<Future> futures = mSubmitTaskMap.get(uniqueGroupTag);
                BackgroundMultiTaskService.this.reset();

                if (futures != null)
                    for (Future future : futures) {
                        // cancel(false) stops only batches that have not started. Running ones
                        // finish without interruption, and completed ones are unaffected.
                        future.cancel(false);
                        LogUtils.d("cancel same group tasks. tag=" + uniqueGroupTag);
                    }
            }

            @Override
            public void onFail() {
                LogUtils.d(this, "PaperDetailDataHandler OnDataFinishListener onFail");
                // The failure path cancels the same group the same way, so the handler gets no
                // further results once it reports failure.
                List<Future> futures = mSubmitTaskMap.get(uniqueGroupTag);
                BackgroundMultiTaskService.this.reset();

                if (futures != null)
                    for (Future future : futures) {
                        future.cancel(false);
                        LogUtils.d("cancel same group tasks. tag=" + uniqueGroupTag);
                    }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow stops new submissions and drops the tasks still queued.
        release();

        // Runs after release has stopped the pool.
        LogUtils.d(this, "onDestroy");

        // Unregisters the connectivity receiver only if it is still registered, since a successful
        // autoLogin already nulls it.
        if (mReLoginReceiver != null)
            unregisterReceiver(mReLoginReceiver);
    }

    private void reset() {
        // Clears every group, not just the one whose listener fired.
        if (mSubmitTaskMap != null)
            mSubmitTaskMap.clear();
    }

    /**
     * shutdownNow also interrupts workers that are already running, and no further tasks can be
     * submitted afterwards.
     */
    private void release() {
        mGson = null;

        if (mExecutor != null)
            mExecutor.shutdownNow();

        if (mSubmitTaskMap != null)
            mSubmitTaskMap.clear();
    }

    private class GetKnowledgeTask implements Runnable {
        private long chapterId;
        private int bookId;

        public GetKnowledgeTask(long id, int bookId) {
            chapterId = id;
            this.bookId = bookId;
        }

        @Override
        public void run() {
            LogUtils.d(this, "Get knowledge task run");
            try {
                // The box id comes from preferences and the environment tag from BaseApplication,
                // both read when the task runs rather than when it is queued.
                Response response = HttpUtils.syncCall(
                        new GetKnowledgePointRequest(
                                UserHelper.getUserPassport(BackgroundMultiTaskService.this),
                                EduPrefStore.getInstance().getCurrentBoxId(BackgroundMultiTaskService.this.getApplicationContext()),
                                String.valueOf(bookId),
                                String.valueOf(chapterId)).buildRequest(BaseApplication.getEnvironmentTag()));

                if (response != null && response.isSuccessful()) {
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(HttpUtils.filterWrongData(json));
                    // Expects data.list in the response. A missing data object causes a
                    // NullPointerException, which the catch below absorbs.
                    JSONArray array = jsonObject.optJSONObject("data").optJSONArray("list");

                    List<Knowledge> data = mGson.fromJson(array.toString(), new TypeToken<List<Knowledge>>() {
                    }.getType());
                    // The parsed list replaces the knowledge stored for this chapter id.
                    ChapterKnowledgeUpdateManager.getInstance().updateKnowledge(data, chapterId);
                }
            } catch (Exception e) {
                // Failures are only printed, so the caller gets no event and no retry.
                e.printStackTrace();
            }
        }
    }

    private class GetPaperAnsDetailTask implements Runnable, IGroupTask {
        String userAnsId;
        String qIds;

        private final String evTag;
        private final PaperDetailDataHandler handler;

        /**
         * 同一批次任务的分组标识。
         * DataHandler 回调 OnDataFinishListener 时，同一组的任务会被cancel
         */
        private String mTaskGroupTag;

        /**
         * The group tag must match the key used in mSubmitTaskMap for the listener to find and
         * cancel this task's future.
         */
        public GetPaperAnsDetailTask(String userAnsId, String qIds, String evTag, PaperDetailDataHandler handler, String taskGroupTag) {
            this(userAnsId, qIds, evTag, handler);
            mTaskGroupTag = taskGroupTag;
        }

        public GetPaperAnsDetailTask(String userAnsId, String qIds, String evTag, PaperDetailDataHandler handler) {
            this.userAnsId = userAnsId;
            this.qIds = qIds;
            this.evTag = evTag;
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                Response response = HttpUtils.syncCall(new GetPaperAnsDetailRequest(
                        UserHelper.getUserPassport(BackgroundMultiTaskService.this),
                        userAnsId, qIds).
                        buildRequest(evTag));
                if (response != null && response.isSuccessful()) {
                    String json = HttpUtils.filterWrongData(response.body().string());
                    JSONObject jsonObject = new JSONObject(json);

                    // A status code of "0" means success, and the data object is parsed into a
                    // PaperUserAnswer for the handler. Any other code, a non-successful response,
                    // or an exception reports DATA_FAIL instead.
                    if (jsonObject.optJSONObject("status").optString("code").equals("0")) {
                        PaperUserAnswer data = mGson.fromJson(jsonObject.optJSONObject("data").toString(), new TypeToken<PaperUserAnswer>() {
                        }.getType());
                        handler.onDataBack(data);
                    } else {
                        handler.onDataFail(DataFailType.DATA_FAIL);
                    }
                } else {
                    handler.onDataFail(DataFailType.DATA_FAIL);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Parse errors and network errors both end here, so the handler still receives a
                // failure for this batch.
                handler.onDataFail(DataFailType.DATA_FAIL);
            }
        }

        @Override
        public String getTaskGroupTag() {
            return mTaskGroupTag;
        }
    }

    /**
     * Triggers autoLogin on each connectivity broadcast that finds the network connected, and
     * keeps doing so until a successful login unregisters it.
     */
    class ReLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetUtils.isNetConnected(context)) {
                LocalLog.i(BackgroundMultiTaskService.this, "bgService On net changed, auto login");
                autoLogin();
            }
        }
    }

    /**
     * Exposes a task's batch tag so its future can be filed under that tag in mSubmitTaskMap.
     */
    interface IGroupTask {
        String getTaskGroupTag();
    }
}
