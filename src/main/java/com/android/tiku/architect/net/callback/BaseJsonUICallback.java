/*
 * Turns a successful HTTP response into a parsed result and hands it, or a DataFailType, to the
 * IBaseLoadHandler on the main thread. onResponse records the Call and drops canceled calls;
 * BaseCallback then reaches onResponseSuccessful. That method strips leading junk, checks the
 * status code, rejects empty data, and delivers either the raw JSON or a Gson object of
 * getJsonType. The protected hooks (key names, expected code, empty test, raw-JSON mode) let
 * subclasses fit other envelopes. Each delivery goes through postToUI, which rechecks cancellation
 * on the main thread.
 */
package com.android.tiku.architect.net.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.net.HttpConfig;
import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析{"status":{"code":0},"data":...}格式的json，结果在主线程交给IBaseLoadHandler。
 * 请求被取消后不再回调。
 */
public abstract class BaseJsonUICallback extends BaseCallback {

    /**
     * Shared by all instances to post onto the main looper.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    protected Gson mGson = new Gson();
    protected Context mContext;
    protected IBaseLoadHandler mHandler;
    /**
     * Volatile because it is written on OkHttp's callback thread and read in postToUI on the main
     * thread.
     */
    private volatile Call mCall;

    public BaseJsonUICallback(Context context, IBaseLoadHandler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * The type handed to Gson; returning null delivers a null result instead of parsing.
     */
    protected abstract Type getJsonType();

    /**
     * When false, the whole body is parsed as one value, with no status check and no empty-data
     * test.
     */
    protected boolean isStatusDataFormat() {
        return true;
    }

    protected String getStatus() {
        return "status";
    }

    protected String getCode() {
        return "code";
    }

    protected String getData() {
        return "data";
    }

    /**
     * When false, no code is read and the check always passes, because the expected code is
     * compared with itself.
     */
    protected boolean isStatusContainCode() {
        return true;
    }

    protected int getCorrectCode() {
        return 0;
    }

    /**
     * Tested on data.toString(): an empty JSONArray or JSONObject prints as [] or {}, and a string
     * value equal to null also counts as empty.
     */
    protected boolean isDataEmpty(String data) {
        return data == null || data.length() == 0 || "null".equals(data) || "[]".equals(data) || "{}".equals(data);
    }

    /**
     * When true, the parsed JSON value itself is delivered instead of a Gson object.
     */
    protected boolean isOriginalJson() {
        return false;
    }

    /**
     * nextValue returns a JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL,
     * depending on the first token.
     */
    protected Object parseResponse(String response) throws Exception {
        return new JSONTokener(response).nextValue();
    }

    protected void printStatus(JSONObject status) {
        LogUtils.d(this, "status: " + status);
    }

    /**
     * Returns true when raw-JSON mode took the value, which tells the caller to skip Gson.
     */
    protected boolean onOriginalJson(final Object json) {
        if (!isOriginalJson()) {
            return false;
        }
        postToUI(new Runnable() {
            @Override
            public void run() {
                onOriginalJsonUI(json);
            }
        });
        return true;
    }

    protected void onOriginalJsonUI(Object json) {
        mHandler.onDataBack(json);
    }

    protected void onGson(final Object result) {
        postToUI(new Runnable() {
            @Override
            public void run() {
                onGsonUI(result);
            }
        });
    }

    protected void onGsonUI(Object result) {
        mHandler.onDataBack(result);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Recorded so postToUI can notice a cancellation that happens later.
        mCall = call;
        // A canceled call arrives here as a failure and is dropped silently instead of being
        // reported as no network.
        if (call.isCanceled()) {
            return;
        }
        LogUtils.e(this, "request failed: " + call.request().url(), e);
        // Every I/O failure that is not a cancellation is reported as DATA_NO_NET.
        postFail(DataFailType.DATA_NO_NET);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        mCall = call;
        if (call.isCanceled()) {
            // Closing releases the connection even though the body is never read.
            response.close();
            return;
        }
        super.onResponse(call, response);
        // Closed only after super.onResponse, so the body stays readable while the subclass parses
        // it.
        response.close();
    }

    @Override
    public void onResponseSuccessful(Response response) {
        try {
            Type type = getJsonType();
            // string() consumes the body, so it is read exactly once, here.
            String body = HttpUtils.filterWrongData(response.body().string());
            if (isStatusDataFormat()) {
                // A body that is a JSON array or a primitive fails this cast and ends in the catch
                // with code 100001.
                JSONObject root = (JSONObject) parseResponse(body);
                JSONObject status = root.optJSONObject(getStatus());
                printStatus(status);
                // A missing status gives null from optJSONObject, and a missing code makes getInt
                // throw; either way control lands in the catch.
                int code = isStatusContainCode() ? status.getInt(getCode()) : getCorrectCode();
                // Example: with the default expected code 0, a reply with code 5 goes to
                // onResponseFailure(response, 5) and is reported as DATA_FAIL.
                if (code != getCorrectCode()) {
                    onResponseFailure(response, code);
                    return;
                }
                Object data = root.opt(getData());
                // Missing data, JSON null or an empty value is reported as DATA_EMPTY through the
                // custom code -2, not as a parse failure.
                if (data == null || data == JSONObject.NULL || isDataEmpty(data.toString())) {
                    onResponseFailure(response, HttpConfig.HTTP_CUSTOM_ERROR_CODE_YY_EMPTY_ARR[0]);
                    return;
                }
                if (!onOriginalJson(data)) {
                    // Gson parses the text of the data part only, so subclasses get a typed object
                    // without the envelope.
                    onGson(type == null ? null : mGson.fromJson(data.toString(), type));
                }
            } else {
                Object root = parseResponse(body);
                if (!onOriginalJson(root)) {
                    // Without an envelope, Gson maps the whole filtered body.
                    onGson(type == null ? null : mGson.fromJson(body, type));
                }
            }
        } catch (Exception e) {
            LogUtils.e(this, "parse response failed", e);
            // Any parsing or cast error uses code 100001, which onResponseFailure turns into
            // DATA_FAIL.
            onResponseFailure(response, 100001);
        }
    }

    @Override
    public void onResponseFailure(Response response, int yyCode) {
        // Only the custom empty code becomes DATA_EMPTY; HTTP error codes, server codes and 100001
        // all become DATA_FAIL.
        postFail(yyCode == HttpConfig.HTTP_CUSTOM_ERROR_CODE_YY_EMPTY_ARR[0] ? DataFailType.DATA_EMPTY : DataFailType.DATA_FAIL);
    }

    private void postFail(final DataFailType type) {
        postToUI(new Runnable() {
            @Override
            public void run() {
                mHandler.onDataFail(type);
            }
        });
    }

    private void postToUI(final Runnable runnable) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the call recorded on the callback thread; if it was canceled while this
                // runnable waited in the queue, the result is dropped.
                Call call = mCall;
                if (call == null || !call.isCanceled()) {
                    runnable.run();
                }
            }
        });
    }
}
