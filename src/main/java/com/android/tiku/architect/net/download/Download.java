/*
 * Downloads an upgrade APK over OkHttp into a version-named file and tells a DownloadListener
 * about start, progress, finish and failure. Call order: construct with version and URL, call
 * setDownloadListener, then call prepareDownload, which recreates the destination file and
 * enqueues the GET. DownloadCallback then streams the body into that file. Start and failure
 * events are posted through the shared Handler. Progress and finish arrive through
 * onProgressChange, because the upgrade client is built with this object as its
 * ProgressChangeListener; the finish event carries the destination file.
 */
package com.android.tiku.architect.net.download;

import android.os.Handler;

import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.utils.StringUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

public class Download implements ProgressChangeListener, IEnvironment{

    /**
     * Created with the Looper of the thread that first loads this class and shared by every
     * instance, so posted start and failure callbacks run on that thread.
     */
    private static Handler sHandler = new Handler();

    private OkHttpClient mOkHttpClient;

    private DownloadListener mDownloadListener;

    private UpgradeRequest mRequest;

    private DownloadCallback mCallback;

    private String mUrl;

    private String mVersion;

    private File mDestFile;

    /**
     * Builds the client, request and callback once; the stored URL and version are checked later
     * by prepareDownload and give the destination file its name.
     */
    public Download(String destVersion, String destUrl) {
        mUrl = destUrl;
        mVersion = destVersion;
        mOkHttpClient = HttpUtils.getOkHttpUpgradeClient(this);

        mRequest = new UpgradeRequest(mUrl);
        mCallback = new DownloadCallback();
    }

    /**
     * The request is enqueued only when a fresh empty destination file could be created and both
     * URL and version are non-empty.
     */
    public void prepareDownload() {
        mDestFile = createDestFile();
        if (mDestFile != null && mDestFile.exists()) {
            if ((!StringUtils.isEmpty(mUrl)) && (!StringUtils.isEmpty(mVersion))) {
                enqueueDownloadRequest();
            } else {
                // With an empty URL or version, an IllegalArgumentException is thrown only when a
                // listener is set; with no listener the call just returns.
                if (mDownloadListener != null)
                    throw new IllegalArgumentException("download url or version info is null");
            }
        } else {
            if (mDownloadListener != null) {
                mDownloadListener.onDownloadFailure(DownloadFailure.CreateDestFileFailure);
            }
        }
    }

    /**
     * Asynchronous. mDestFile must already be set by prepareDownload, because the callback writes
     * into it.
     */
    public void enqueueDownloadRequest() {
        Call call = mOkHttpClient.newCall(mRequest.buildRequest(getEnvironmentTag()));
        call.enqueue(mCallback);
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        mDownloadListener = downloadListener;
    }

    /**
     * OkHttp invokes these methods off the main thread, so listener calls are posted to sHandler
     * rather than made directly.
     */
    private class DownloadCallback implements Callback {

        @Override
        public void onFailure(Call call, IOException e) {

            final DownloadFailure failure = DownloadFailure.OpenDownloadUrlFailure;
            // The enum constant is shared, so this code 3 stays on OpenDownloadUrlFailure for
            // every later use as well.
            failure.setErrorCode(3);
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDownloadListener != null)
                        mDownloadListener.onDownloadFailure(failure);
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // A non-2xx answer is closed and routed through onFailure, so the listener sees the
            // same OpenDownloadUrlFailure as for a network error.
            if (!response.isSuccessful()) {
                response.close();
                onFailure(call, new IOException("download answered " + response.code()));
                return;
            }
            ResponseBody body = response.body();
            BufferedSink sink = null;
            try{
                if(body != null){
                    long contentLength = body.contentLength();
                    if(contentLength == 0) {
                    }
                }
                //如果文件不可写，设置为可写,否则不能向外置存储器写文件
                if(!mDestFile.canWrite())
                {
                    // The result is ignored; if the file is still not writable, opening the sink
                    // throws and the catch below reports the failure.
                    mDestFile.setWritable(true);
                }
                sink = Okio.buffer(Okio.sink(mDestFile));
                // The listener is checked when the event is posted, not when it runs. Posting at
                // the front of the queue puts onDownloadStart ahead of events already waiting.
                if (mDownloadListener != null)
                sHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        mDownloadListener.onDownloadStart();
                    }
                });
                // Streams the whole body to the file; byte counts reach the listener through
                // onProgressChange, not through this loop.
                sink.writeAll(body.source());
                sink.flush();
                sink.close();
            } catch (IOException e){
                e.printStackTrace();
                if(sink != null) {
                    try {
                        sink.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                // The partial file is removed so a later MD5 check cannot find a truncated APK;
                // the error is then reported through onFailure.
                mDestFile.delete();
                onFailure(call, e);
            }
        }
    }

    /**
     * Error codes: CreateDestFileFailure 1, ResponseBodyIsNull 2, OpenDownloadUrlFailure 0 until
     * onFailure sets it to 3; toString puts code and message into one line.
     */
    public static enum DownloadFailure {
        CreateDestFileFailure("create dest file failure", 1),
        OpenDownloadUrlFailure("open download url failure"),
        ResponseBodyIsNull("response body is null", 2);

        private String mMsg;
        private int mErrorCode;

        DownloadFailure(String msg) {
            mMsg = msg;
        }

        DownloadFailure(String msg, int errorCode) {
            this(msg);
            mErrorCode = errorCode;
        }

        public void setErrorCode(int errorCode) {
            mErrorCode = errorCode;
        }

        @Override
        public String toString() {
            return "download failure , error code is " + mErrorCode + " , because " + mMsg;
        }
    }

    @Override
    public void onProgressChange(long totalBytesRead, long len, boolean isEnd) {
        if (mDownloadListener != null) {
            mDownloadListener.onDownloadProgressChange(totalBytesRead, len);
            if (isEnd)
                mDownloadListener.onDownloadFinish(mDestFile);
        }
    }

    public interface DownloadListener {
        void onDownloadStart();

        void onDownloadProgressChange(long totalBytesRead, long len);

        void onDownloadFinish(File downloadFile);

        void onDownloadFailure(DownloadFailure failure);
    }

    /**
     * Returns null when external storage is unusable or the file cannot be created. Any existing
     * file is deleted first, so each download starts from an empty file.
     */
    private File createDestFile() {
        File destFile = DownloadFileHelper.getDownloadFile(mVersion);
        if(destFile == null) {
            return null;
        }
        else{
            if(destFile.exists()) {
                destFile.delete();
            }
            try {
                boolean success = destFile.createNewFile();
                return success ? destFile : null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    @Override
    public String getEnvironmentTag() {
        // Passed to buildRequest when the download request is created.
        return "appUpgrade";
    }
}
