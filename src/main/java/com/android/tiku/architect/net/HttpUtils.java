/*
 * Central network helper built on OkHttp. The main client gets a login interceptor from
 * okHttpBuild, the login client does not, and both come from one 30-second timeout builder,
 * created lazily if okHttpBuild has not run. The upgrade client is derived from the main one and
 * wraps response bodies to report download progress. The make*Request methods parse a URL, may
 * move it to the tiku.server host, and return null for an unparseable URL, so callers must check
 * before asyncCall or syncCall. Request tags let cancelCallsWithTag find calls, and
 * callModelTasksInParallel runs tasks on a cached pool and answers on the main thread.
 */
package com.android.tiku.architect.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.net.download.ProgressChangeListener;
import com.android.tiku.architect.net.request.base.IEnvironment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求工具类，所有请求经由此处发出
 */
public final class HttpUtils {

    /**
     * 设置后（如 http://127.0.0.1:8765），所有请求改发到该地址的scheme、host和port，路径不变
     */
    public static final String SERVER_PROPERTY = "tiku.server";

    /**
     * newBuilder applies this to the connect, read and write timeouts alike.
     */
    private static final int TIMEOUT_SECONDS = 30;

    /**
     * Both clients are only read or replaced under the class lock, through the synchronized
     * getters and okHttpBuild.
     */
    private static OkHttpClient sOkHttpClient;
    private static OkHttpClient sOkHttpLoginClient;
    /**
     * Lets callModelTasksInParallel deliver its result on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool grows on demand, so the coordinating runnable can block on future.get while
     * each submitted task still gets its own thread.
     */
    private static final ExecutorService sParallelExecutor = Executors.newCachedThreadPool();

    private HttpUtils() {
    }

    /**
     * 主client带登录拦截器（过期时重新登录），登录client不带，避免递归
     */
    public static synchronized void okHttpBuild(Context context, Interceptor loginInterceptor) {
        // Replaces any clients already built. If getOkHttpClient ran first, it built a client
        // without the interceptor, and that client stays in use until this method runs.
        sOkHttpLoginClient = newBuilder().build();
        sOkHttpClient = newBuilder().addInterceptor(loginInterceptor).build();
    }

    private static OkHttpClient.Builder newBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    /**
     * Falls back to a plain client without the login interceptor when okHttpBuild has not run yet.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            sOkHttpClient = newBuilder().build();
        }
        return sOkHttpClient;
    }

    public static synchronized OkHttpClient getOkHttpLoginClient() {
        if (sOkHttpLoginClient == null) {
            sOkHttpLoginClient = newBuilder().build();
        }
        return sOkHttpLoginClient;
    }

    /**
     * 下载用client，通过网络拦截器报告读取进度，读完时done为true
     */
    public static OkHttpClient getOkHttpUpgradeClient(final ProgressChangeListener listener) {
        // Builds a new client on each call. It keeps the main client's settings and interceptors,
        // including the login one if okHttpBuild ran.
        return getOkHttpClient().newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        // Progress is reported only as the caller reads the wrapped body; the
                        // interceptor itself reads nothing.
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), listener)).build();
                    }
                }).build();
    }

    /**
     * Enqueues on the main client, so the callback runs on an OkHttp dispatcher thread, not the
     * main thread.
     */
    public static void asyncCall(Request request, Callback callback) {
        getOkHttpClient().newCall(request).enqueue(callback);
    }

    public static Response syncCall(Request request) throws IOException {
        return getOkHttpClient().newCall(request).execute();
    }

    /**
     * Cancels both queued and running calls whose request tag equals the given one; a null client
     * or tag does nothing.
     */
    public static void cancelCallsWithTag(OkHttpClient client, Object tag) {
        if (client == null || tag == null) {
            return;
        }
        for (Call call : client.dispatcher().queuedCalls()) {
            // Matching uses equals, so a String tag matches any equal string, not only the same
            // instance.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static String attachHttpGetParams(String url, List<BasicNameValuePair> params) {
        // Joins with & when the URL already has a query, else with ?. For example /list?p=1 with
        // k=v gives /list?p=1&k=v, and /list gives /list?k=v. An empty list still appends the
        // separator.
        return url + (url.contains("?") ? "&" : "?") + formatParams(params);
    }

    /**
     * k1=v1&k2=v2，UTF-8编码；null值以空串发送
     */
    public static String formatParams(List<BasicNameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (BasicNameValuePair pair : params) {
            // A separator goes before every pair except the first, and an empty list yields an
            // empty string.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Example: name a b with value x&y becomes a+b=x%26y, since URLEncoder turns spaces
            // into + and escapes &.
            sb.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return s == null ? "" : URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    public static Request makeGetRequest(String url, Headers headers, String tag) {
        HttpUrl httpUrl = toServerUrl(url);
        // Returns null instead of throwing when the URL cannot be parsed. The given headers
        // replace the builder's headers, and the tag is what cancelCallsWithTag matches on.
        return httpUrl == null ? null : new Request.Builder().url(httpUrl).headers(headers).tag(tag).get().build();
    }

    public static Request makePostRequest(String url, Headers headers, RequestBody body, String tag) {
        HttpUrl httpUrl = toServerUrl(url);
        // Same null rule and tagging as makeGetRequest, with the body sent by POST.
        return httpUrl == null ? null : new Request.Builder().url(httpUrl).headers(headers).tag(tag).post(body).build();
    }

    public static Request makePutRequest(String url, Headers headers, RequestBody body, String tag) {
        HttpUrl httpUrl = toServerUrl(url);
        // Same null rule and tagging as makeGetRequest, with the body sent by PUT.
        return httpUrl == null ? null : new Request.Builder().url(httpUrl).headers(headers).tag(tag).put(body).build();
    }

    public static Request makeDeleteRequest(String url, Headers headers, String tag) {
        HttpUrl httpUrl = toServerUrl(url);
        // Same null rule and tagging as makeGetRequest, sent as DELETE with no body.
        return httpUrl == null ? null : new Request.Builder().url(httpUrl).headers(headers).tag(tag).delete().build();
    }

    /**
     * 解析url；设置了tiku.server时换成该地址的scheme、host和port
     */
    private static HttpUrl toServerUrl(String url) {
        // HttpUrl.parse returns null for text that is not an absolute http or https URL.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        // The property is read on every request, so setting or clearing it takes effect at once.
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl serverUrl = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        // With no override, or an override that does not parse, the parsed URL is used as it is.
        if (httpUrl == null || serverUrl == null) {
            return httpUrl;
        }
        // Only the scheme, host and port change, so a request for /q?a=1 still asks for /q?a=1 on
        // the override host.
        return httpUrl.newBuilder().scheme(serverUrl.scheme()).host(serverUrl.host()).port(serverUrl.port()).build();
    }

    /**
     * 去掉json前的杂质（如BOM），返回从第一个{或[开始的内容
     */
    public static String filterWrongData(String data) {
        if (data == null) {
            return "";
        }
        int obj = data.indexOf('{');
        int arr = data.indexOf('[');
        // Takes the earlier of the first { and the first [, ignoring whichever is absent; start is
        // -1 when neither appears. For xx[1,{}] obj is 5 and arr is 2, so start is 2 and the
        // result is [1,{}].
        int start = obj < 0 ? arr : (arr < 0 ? obj : Math.min(obj, arr));
        // When start is 0 or -1 the whole string is kept and only trimmed, so text with no brace
        // or bracket passes through apart from whitespace.
        return (start > 0 ? data.substring(start) : data).trim();
    }

    /**
     * 并行执行各任务，全部成功后在主线程按参数顺序回调List&lt;ParallerModel&gt;，任一失败则回调DATA_FAIL
     */
    @SafeVarargs
    public static void callModelTasksInParallel(Context context, IEnvironment environment, final IBaseLoadHandler handler,
                                                final Callable<ParallerModel>... tasks) {
        // The coordinating work runs on the pool, so the calling thread is never blocked waiting
        // for results.
        sParallelExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<ParallerModel> results = new ArrayList<>();
                boolean failed = false;
                try {
                    List<Future<ParallerModel>> futures = new ArrayList<>();
                    for (Callable<ParallerModel> task : tasks) {
                        // Every task is submitted before any result is awaited, so the tasks run
                        // at the same time.
                        futures.add(sParallelExecutor.submit(task));
                    }
                    for (Future<ParallerModel> future : futures) {
                        // Results are collected in submission order, not completion order, because
                        // get blocks on each future in turn.
                        results.add(future.get());
                    }
                } catch (Exception e) {
                    // Any exception, including one thrown inside a task, marks the whole batch
                    // failed. Partial results are dropped, and tasks still running are left to
                    // finish.
                    failed = true;
                }
                // Copied into a final local so the anonymous runnable can read it.
                final boolean fail = failed;
                // The handler is called exactly once, on the main thread, with either the full
                // result list or DATA_FAIL.
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fail) {
                            handler.onDataFail(DataFailType.DATA_FAIL);
                        } else {
                            handler.onDataBack(results);
                        }
                    }
                });
            }
        });
    }

    /**
     * Delegates the content type and length to the wrapped body, and wraps its source so bytes are
     * counted as they are read.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody mBody;
        private final ProgressChangeListener mListener;
        private BufferedSource mSource;

        ProgressResponseBody(ResponseBody body, ProgressChangeListener listener) {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType() {
            return mBody.contentType();
        }

        @Override
        public long contentLength() {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // The counting source is created once and reused, so the running total carries over
            // across calls to source().
            if (mSource == null) {
                mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                    long totalBytesRead = 0L;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long bytesRead = super.read(sink, byteCount);
                        // A read of -1 marks the end of the stream; it adds nothing to the total
                        // but makes done true.
                        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                        if (mListener != null) {
                            // Example: a 1000-byte body read as 400, 400 and 200 gives 400, 800
                            // and 1000 with done false, then 1000 with done true. contentLength is
                            // -1 when the length is unknown and is passed on as it is.
                            mListener.onProgressChange(totalBytesRead, mBody.contentLength(), bytesRead == -1);
                        }
                        return bytesRead;
                    }
                });
            }
            return mSource;
        }
    }
}
