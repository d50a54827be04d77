/*
 * Downloads an upgrade package in the background and reports its progress either in a notification
 * or as EventBus messages. onStartCommand reads url, versionId and force from the intent and
 * starts a Download with this service as listener. The listener callbacks store the progress and
 * the result file and post messages to a DownloadHandler. The handler polls mCurrentProgress once
 * a second, then on finish or failure posts DOWNLOAD_FINISH carrying mFile. A REDOWNLOAD event
 * restarts the same Download.
 */
package com.android.tiku.architect.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.android.tiku.architect.common.message.UpgradeMessage;
import com.android.tiku.architect.net.download.Download;
import com.android.tiku.architect.utils.MessageNotificationUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 版本升级服务
 */
public class UpgradeService extends Service implements Download.DownloadListener {

    /**
     * Message codes understood by DownloadHandler: one for the polling tick and one for
     * completion.
     */
    private static final int UPDATE_DOWNLOAD_PROGRESS = 0X1;
    private static final int DOWNLOAD_FINISH          = 0X2;

    private Download        mDownload;

    /**
     * Percentage from 0 to 100, written by onDownloadProgressChange and read by each polling tick.
     */
    private int mCurrentProgress;
    private File mFile;
    private DownloadHandler mHandler;
    private String mVersionId;
    /**
     * 0 routes start, progress and finish to the notification; 1 routes them to UpgradeMessage
     * events.
     */
    private int mIsForce;

    @Override
    public void onCreate() {
        EventBus.getDefault().register(this);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no url, so no download is started.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);

        String url = intent.getStringExtra("url");
        mVersionId = intent.getStringExtra("versionId");
        mIsForce = intent.getIntExtra("force", 0);
        // Each start command builds a new handler and Download, replacing any earlier ones.
        mHandler = new DownloadHandler(this);
        mDownload = new Download(mVersionId, url);
        mDownload.setDownloadListener(this);
        mDownload.prepareDownload();
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDownloadStart() {
        if(mIsForce == 0){
            MessageNotificationUtils.get(this).showDownloadNotification("下载更新");
        } else {
            UpgradeMessage msg = new UpgradeMessage(UpgradeMessage.Type.DOWNLOAD_START);
            msg.put("version",mVersionId);
            EventBus.getDefault().post(msg);
        }
        // Sends the first polling tick, which then reschedules itself every second.
        mHandler.sendEmptyMessage(UPDATE_DOWNLOAD_PROGRESS);
    }

    @Override
    public void onDownloadProgressChange(long prog, long max) {
        // Converts bytes to a truncated percent, e.g. prog 512 and max 2048 give 0.25 * 100 = 25.
        mCurrentProgress = (int) (prog * 1.0f / max * 100);
    }

    @Override
    public void onDownloadFinish(File file) {
        // The file is stored before the message is posted so the handler finds it when it handles
        // DOWNLOAD_FINISH.
        mFile = file;
        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
    }

    @Override
    public void onDownloadFailure(Download.DownloadFailure failure) {
        // 结束进度, 由收到完成消息的一方校验文件并报告下载出错
        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
    }

    /**
     * Reuses the Download built by the latest onStartCommand.
     */
    private void retryDownload() {
        mDownload.prepareDownload();
    }

    /**
     * Static with a weak reference, so delayed messages in the queue do not keep the service
     * reachable.
     */
    private static class DownloadHandler extends Handler {

        private WeakReference<UpgradeService> mRef;

        public DownloadHandler(UpgradeService context) {
            this.mRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the service has been collected, messages are silently dropped.
            if (mRef == null) return;
            if (mRef.get() == null) return;

            UpgradeService service = mRef.get();

            switch (msg.what) {
                case UPDATE_DOWNLOAD_PROGRESS: {
                    if(service.mIsForce == 1){
                        UpgradeMessage m = new UpgradeMessage(UpgradeMessage.Type.DOWNLOAD_PROGRESS_CHANGED);
                        m.put("progress",service.mCurrentProgress);
                        EventBus.getDefault().post(m);
                    }else {
                        MessageNotificationUtils.get(service).updateProgress(service.mCurrentProgress);
                    }

                    // Polling stops at 100 percent; below that it repeats every 1000 ms until
                    // DOWNLOAD_FINISH removes it.
                    if (service.mCurrentProgress < 100) {
                        sendEmptyMessageDelayed(UPDATE_DOWNLOAD_PROGRESS, 1000);
                    }
                    break;
                }
                case DOWNLOAD_FINISH: {
                    // Clearing the pending tick stops any progress update from arriving after the
                    // notification has been cancelled.
                    removeMessages(UPDATE_DOWNLOAD_PROGRESS);
                    if(service.mIsForce == 0) {
                        MessageNotificationUtils.get(service).cancelNotification();
                    }
                    UpgradeMessage m = new UpgradeMessage(UpgradeMessage.Type.DOWNLOAD_FINISH);
                    m.put("file",service.mFile);
                    EventBus.getDefault().post(m);
                    break;
                }
            }
        }
    }

    /**
     * Only REDOWNLOAD is acted on; other UpgradeMessage types are ignored.
     */
    public void onEventMainThread(UpgradeMessage msg) {
        switch (msg.type) {
            case REDOWNLOAD : {
                retryDownload();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // mHandler is still null if no non-null intent ever reached onStartCommand.
        if (mHandler != null) {
            mHandler.removeMessages(UPDATE_DOWNLOAD_PROGRESS);
        }
        super.onDestroy();
    }
}
