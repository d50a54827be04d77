/*
 * Runs the in-app upgrade flow. It posts the installed app's channel, id, version and device id to
 * the upgrade check, stores the returned UpgradeWrapper.Data, and asks the callback to prompt the
 * user when the server version id is higher. User choices then open an already verified APK, start
 * UpgradeService to download it, delete it for a redownload, or finish the app when the upgrade is
 * forced. A DOWNLOAD_FINISH event on EventBus triggers an MD5 check and then the installer. The
 * user methods read mData, so they work only after the check has returned.
 */
package com.android.tiku.architect.net.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.common.message.UpgradeMessage;
import com.android.tiku.architect.dataloader.UserDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.UpgradeWrapper;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.service.UpgradeService;
import com.android.tiku.architect.utils.Manifest;
import com.android.tiku.architect.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradePolicy implements IEnvironment{
    /**
     * Cast to Activity when the installer is opened, so it must be an Activity for those paths.
     */
    private Context mContext;

    private UpgradeWrapper.Data mData;

    private UpgradePolicyCallBack mCallback;

    public UpgradePolicy(Context context) {
        mContext = context;
        // The bus keeps a reference to this object until destory unregisters it.
        EventBus.getDefault().register(this);
    }

    public void start() {
        loadLastestVersionInfo();
    }

    public void setUpgradePolicyCallBack(UpgradePolicyCallBack callback) {
        mCallback = callback;
    }

    /**
     * Returns null if building the JSON fails; loadLastestVersionInfo then sends no request.
     */
    private String prepareCurrentVersionInfo() {
        JSONObject jsonObject;
        String jsonString = null;
        try{
            jsonObject = new JSONObject();
            final String CHANNEL_KEY = "UMENG_CHANNEL";
            String channel = Manifest.MetaData.getString(BaseApplication.getInstance(), CHANNEL_KEY);
            if(StringUtils.isEmpty(channel)) {
                // Fallback channel when the manifest meta-data has none.
                channel = "edu24ol";
            }

            jsonObject.put("channel", channel);
            jsonObject.put("platform", 1);
            jsonObject.put("appId", Manifest.getStringAppId(BaseApplication.getInstance()));
            jsonObject.put("versionId", Manifest.getVersionCode(BaseApplication.getInstance()));
            jsonObject.put("version", Manifest.getVersionName(BaseApplication.getInstance()));
            jsonObject.put("deviceId", Manifest.getDeviceId(BaseApplication.getInstance()));
            jsonString = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonString;
    }

    private void loadLastestVersionInfo() {
        LoadLastestVersionInfoHandler handler = new LoadLastestVersionInfoHandler();
        String params = prepareCurrentVersionInfo();
        // With no params, no request is made and the callback is never called.
        if(!StringUtils.isEmpty(params)) {
            UserDataLoader.getInstance().postCheckUpgrade(BaseApplication.getInstance(),
                    this, handler, params);
        }
    }

    private void parseData() {
        final int currentVersionId = Manifest.getVersionCode(BaseApplication.getInstance());
        // Only a strictly higher server version prompts: installed 120 with server 121 calls
        // needToUpgrade, while server 120 or 119 does nothing.
        if(currentVersionId != mData.versionId) {
            if(currentVersionId < mData.versionId) {
                if(mCallback != null)
                    mCallback.needToUpgrade(mData);
            }
        }
    }

    public void userDoNotUpgrade() {
        // force == 1 marks a forced upgrade; declining it asks the callback to finish the app.
        if(mData.force == 1 && mCallback != null) {
            mCallback.needFinishApp();
        }
    }

    public void userUpgrage() {
        // An existing APK is reused only if its MD5 matches the server value; otherwise the
        // service downloads it again.
        if (checkDestApkExits()) {
            DownloadFileHelper.openApkFile((Activity) mContext, DownloadFileHelper.getDownloadFile(String.valueOf(mData.versionId)));
        } else {
            startDownloadService();
        }
    }

    public void userReDownload() {
        // Removes the stored APK first, then broadcasts REDOWNLOAD to whoever listens on the bus.
        DownloadFileHelper.deleteDownloadFile(String.valueOf(mData.versionId));
        final UpgradeMessage msg = new UpgradeMessage(UpgradeMessage.Type.REDOWNLOAD);
        EventBus.getDefault().post(msg);
    }

    public void userGiveUpRetry() {
        if(mData.force == 1) {
            // 强制升级时放弃重试则结束应用
            BaseApplication.getInstance().finishActivity();
        }
    }

    private class LoadLastestVersionInfoHandler implements IBaseLoadHandler {

        @Override
        public void onDataBack(Object object) {
            // onDataFail below does nothing, so after a failed check mData stays null.
            mData = (UpgradeWrapper.Data) object;
            parseData();
        }

        @Override
        public void onDataFail(DataFailType dataFailType) {

        }
    }

    private void startDownloadService() {
        Intent intent = new Intent(BaseApplication.getInstance(), UpgradeService.class);
        intent.putExtra("url", mData.downloadUrl);
        // The version id is passed as a string, matching the form used to name the APK file.
        intent.putExtra("versionId", String.valueOf(mData.versionId));
        intent.putExtra("force", mData.force);
        BaseApplication.getInstance().startService(intent);
    }

    private boolean checkDestApkExits() {
        return DownloadFileHelper.verifyDownloadFileIfExist(String.valueOf(mData.versionId), mData.md5);
    }

    /**
     * EventBus delivers this on the main thread. Only DOWNLOAD_FINISH is handled, and the file
     * path is rebuilt from mData rather than taken from the message.
     */
    public void onEventMainThread(UpgradeMessage msg) {
        File file = null;
        switch (msg.type) {
            case DOWNLOAD_FINISH:
                file = DownloadFileHelper.getDownloadFile(String.valueOf(mData.versionId));
                verifyFileWhenDownloadFinish(file);
                break;

        }
    }

    private void verifyFileWhenDownloadFinish(File file) {
        // On a mismatch the file is left in place and only the callback is told.
        if(DownloadFileHelper.verifyDownloadFile(file, mData.md5)) {
            DownloadFileHelper.openApkFile((Activity)mContext, file);
        } else {
            if(mCallback != null) {
                mCallback.onDownloadFileError();
            }
        }
    }

    /**
     * Stops any running download service and unregisters from the bus; call it when the owning
     * screen goes away.
     */
    public void destory() {
        mContext.stopService(new Intent(BaseApplication.getInstance(), UpgradeService.class));
        EventBus.getDefault().unregister(this);
    }

    public interface UpgradePolicyCallBack {
        void needToUpgrade(UpgradeWrapper.Data data);

        void needFinishApp();

        void onDownloadFileError();
    }

    @Override
    public String getEnvironmentTag() {
        // Tag used for the upgrade-check request sent in loadLastestVersionInfo.
        return "app_upgrade";
    }
}
