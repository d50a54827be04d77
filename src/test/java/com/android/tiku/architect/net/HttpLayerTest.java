/*
 * Drives the app's loaders, and the Download class the upgrade uses, against an in-process HTTP
 * server on a free local port. The server address reaches the network core through a system
 * property. One handler records each request as method, path, raw query and body in a queue, then
 * answers with a canned body per path. The test can switch that answer to an error status, a short
 * body, a held reply or a stopped server. Loader callbacks are posted to the main looper, which
 * Robolectric keeps paused, so every wait idles it by hand. Recorder counts those callbacks and
 * notes whether they ran on the main thread.
 */
package com.android.tiku.architect.net;

import android.content.Context;
import android.os.Looper;

import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.UserDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.dataloader.question.QuestionLoader;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.User;
import com.android.tiku.architect.net.download.Download;
import com.android.tiku.architect.net.download.DownloadFileHelper;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network core driven through the app's own loaders against a local HTTP server that
 * tiku.server points at.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {

    /**
     * Path of the question page request, used both as the reply key and to check the recorded
     * request.
     */
    private static final String QUESTIONS = "/qbox_api/v1/question/get_question_list";

    private HttpServer mServer;
    /**
     * Filled on the server's thread and polled by the test, hence a blocking queue; each entry is
     * method, path, raw query, body.
     */
    private final BlockingQueue<String[]> mRequests = new LinkedBlockingQueue<>();
    /**
     * Reply body per request path; a path with no entry is answered with the text null.
     */
    private final Map<String, String> mReplies = new HashMap<>();
    /**
     * Status sent with every reply; volatile because the test sets it while the server thread
     * reads it.
     */
    private volatile int mHttpCode = 200;
    /**
     * Extra bytes announced in the Content-Length but never sent, to cut a body short.
     */
    private volatile int mMissingBytes;
    /**
     * When set, the handler blocks after recording a request until the latch opens or five seconds
     * pass, keeping the call in flight.
     */
    private volatile CountDownLatch mHold;
    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * The environment tag is what HttpUtils.cancelCallsWithTag is given in the cancel test.
     */
    private final IEnvironment mEnv = new IEnvironment() {
        @Override
        public String getEnvironmentTag() {
            return "HttpLayerTest:1";
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back after start.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                try {
                    String body = read(exchange.getRequestBody());
                    String path = exchange.getRequestURI().getPath();
                    mRequests.add(new String[]{exchange.getRequestMethod(), path,
                            exchange.getRequestURI().getRawQuery(), body});
                    // Delays only the homework home-info reply by 300 ms, so in the parallel
                    // report test it finishes after the answer-detail reply even though it is
                    // listed first.
                    if (path.endsWith("get_homeinfo_by_homework_id")) {
                        Thread.sleep(300);
                    }
                    // Read once into a local, because the test may replace mHold between the null
                    // check and the wait.
                    CountDownLatch hold = mHold;
                    if (hold != null) {
                        hold.await(5, TimeUnit.SECONDS);
                    }
                    // String.valueOf on a null String picks the Object overload and gives the text
                    // null, so an unknown path still gets a body.
                    byte[] reply = String.valueOf(mReplies.get(path)).getBytes("UTF-8");
                    // With mMissingBytes at 100, a 10-byte body is announced as 110 bytes and the
                    // client waits for bytes that never arrive.
                    exchange.sendResponseHeaders(mHttpCode, reply.length + mMissingBytes);
                    OutputStream out = exchange.getResponseBody();
                    out.write(reply);
                    out.close();
                } catch (Exception e) {
                    // Any failure while answering, for instance a client that has gone away, ends
                    // the exchange without a reply.
                    exchange.close();
                }
            }
        });
        mServer.start();
        // Set after start so the chosen port is known; every loader and download in the tests
        // resolves its host from this property.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + mServer.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared first so a later test cannot reach a server that is being stopped.
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
        mServer.stop(0);
    }

    @Test
    public void questionPagesReachTheHandlerOnTheMainThreadOncePerPage() throws Exception {
        mReplies.put(QUESTIONS, "{\"status\":{\"code\":0},\"data\":[{\"id\":3,\"qtype\":1,"
                + "\"topic_list\":[{\"id\":31,\"answer_option\":\"A,C\",\"option_list\":[{\"seq\":\"A\"}]}]}]}");
        Recorder recorder = new Recorder();
        // Twenty-five question ids (1 to 25), pages of 20, box 7; positions 1 to 20 form the first
        // page, 21 to 25 the second.
        QuestionLoader loader = new QuestionLoader(mContext, mEnv, ids(25), 20, recorder, "7");

        // Position 3 lies in the first page, so the request carries ids 1 to 20.
        loader.loadQuestion(3);
        String[] request = mRequests.poll(5, TimeUnit.SECONDS);
        waitFor(recorder, 1);

        assertEquals("GET", request[0]);
        assertEquals(QUESTIONS, request[1]);
        Map<String, String> query = params(request[2]);
        assertEquals("7", query.get("boxId"));
        assertEquals("1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20", query.get("question_ids"));
        // The token parameter is sent even when empty; nothing here saves a user.
        assertEquals("", query.get("edu24ol_token"));
        assertTrue(recorder.onMainThread);
        // Only the question list's first entry is checked, including an answer_option that
        // contains a comma.
        Question question = ((List<Question>) recorder.data).get(0);
        assertEquals(3, question.id);
        assertEquals("A,C", question.topic_list.get(0).answer_option);

        // Position 20 is still in the page already fetched, so only position 21 sends a request,
        // for ids 21 to 25.
        loader.loadQuestion(20);
        loader.loadQuestion(21);
        assertEquals("21,22,23,24,25", params(mRequests.poll(5, TimeUnit.SECONDS)[2]).get("question_ids"));
        waitFor(recorder, 2);
        // A 200 ms poll that finds nothing shows that no third request went out.
        assertNull(mRequests.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void emptyDataFailedRequestsAndNoNetworkReachOnDataFailWithTheirType() throws Exception {
        Recorder recorder = new Recorder();
        // Forty-five ids give three pages, so positions 1, 21 and 41 each start a different page.
        QuestionLoader loader = new QuestionLoader(mContext, mEnv, ids(45), 20, recorder, "7");

        // A success status with an empty list counts as no data.
        mReplies.put(QUESTIONS, "{\"status\":{\"code\":0},\"data\":[]}");
        loader.loadQuestion(1);
        waitFor(recorder, 1);
        assertEquals(DataFailType.DATA_EMPTY, recorder.fail);

        // A non-zero status code fails the load even when data is present.
        mReplies.put(QUESTIONS, "{\"status\":{\"code\":3,\"msg\":\"no\"},\"data\":[{\"id\":1}]}");
        loader.loadQuestion(1);
        waitFor(recorder, 2);
        assertEquals(DataFailType.DATA_FAIL, recorder.fail);

        // The HTTP 500 reply is reported with the same type as a failed status code.
        mHttpCode = 500;
        loader.loadQuestion(21);
        waitFor(recorder, 3);
        assertEquals(DataFailType.DATA_FAIL, recorder.fail);

        // With the server stopped the connection is refused, which the loader reports as no
        // network.
        mServer.stop(0);
        loader.loadQuestion(41);
        waitFor(recorder, 4);
        assertEquals(DataFailType.DATA_NO_NET, recorder.fail);
        // None of the four failures reached onDataBack.
        assertNull(recorder.data);
    }

    @Test
    public void cancelledCallReachesNeitherOnDataBackNorOnDataFail() throws Exception {
        mReplies.put(QUESTIONS, "{\"status\":{\"code\":0},\"data\":[{\"id\":1}]}");
        // The server records the request and then blocks, so the call is still open when it is
        // cancelled.
        mHold = new CountDownLatch(1);
        Recorder recorder = new Recorder();
        new QuestionLoader(mContext, mEnv, ids(5), 20, recorder, "7").loadQuestion(1);
        mRequests.poll(5, TimeUnit.SECONDS);

        // Cancels by the environment tag that the loader attached to its call.
        HttpUtils.cancelCallsWithTag(HttpUtils.getOkHttpClient(), mEnv.getEnvironmentTag());
        mHold.countDown();
        // Gives the released server time to answer, then drains the main looper so any posted
        // callback would have run.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, recorder.calls);
    }

    @Test
    public void parallelReportRequestsComeBackInArgumentOrder() throws Exception {
        mReplies.put("/qbox_api/v1/pratice/get_homeinfo_by_homework_id", "{\"homeinfo\":1}");
        mReplies.put("/qbox_api/v1/record/get_homework_answer_detail", "{\"answers\":1}");
        Recorder recorder = new Recorder();

        // Home-info id 11 and homework id 22 are loaded in parallel; the delayed home-info reply
        // arrives second yet must come back first.
        CommonDataLoader.getInstance().loadReportInitData(mContext, mEnv, recorder, "11", "22", "7");
        waitFor(recorder, 1);

        List<ParallerModel> models = (List<ParallerModel>) recorder.data;
        assertEquals("{\"homeinfo\":1}", models.get(0).body);
        assertEquals("{\"answers\":1}", models.get(1).body);
        assertTrue(recorder.onMainThread);
    }

    @Test
    public void phpLoginPostsTheFormAndHandsBackTheUser() throws Exception {
        mReplies.put("/qbox_api/v1/user/login", "{\"status\":1,\"data\":{\"id\":9,\"name\":\"amy\","
                + "\"passport\":\"tok-9\",\"isMobileVerified\":true}}");
        Recorder recorder = new Recorder();
        Map<String, String> param = new HashMap<>();
        param.put("name", "amy");
        // The space and ampersand check that the form body is URL-encoded.
        param.put("password", "pw 1&2");

        UserDataLoader.getInstance().login(mContext, mEnv, recorder, param);
        String[] request = mRequests.poll(5, TimeUnit.SECONDS);
        waitFor(recorder, 1);

        assertEquals("POST", request[0]);
        Map<String, String> form = params(request[3]);
        assertEquals("amy", form.get("name"));
        // The loader sends the password under the form key pwd.
        assertEquals("pw 1&2", form.get("pwd"));
        User user = ((List<User>) recorder.data).get(0);
        // Passport and IsMobileVerified are filled from the passport and isMobileVerified fields
        // of the reply's data object.
        assertEquals("tok-9", user.Passport);
        assertTrue(user.IsMobileVerified);
    }

    @Test
    public void upgradeDownloadFinishesWhenTheProgressInterceptorReportsDone() throws Exception {
        StringBuilder apk = new StringBuilder();
        // A 5000-byte body of repeated digits, so the final progress report can be checked against
        // an exact length.
        for (int i = 0; i < 5000; i++) {
            apk.append(i % 10);
        }
        // Replies are keyed by path only, so the download is answered by the local server under
        // this path.
        mReplies.put("/apk/tk.apk", apk.toString());
        final File[] finished = new File[1];
        final long[] progress = new long[2];
        Download download = new Download("241", "http://files.example/apk/tk.apk");
        download.setDownloadListener(new Download.DownloadListener() {
            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloadProgressChange(long totalBytesRead, long len) {
                progress[0] = totalBytesRead;
                progress[1] = len;
            }

            @Override
            public void onDownloadFinish(File downloadFile) {
                finished[0] = downloadFile;
            }

            @Override
            public void onDownloadFailure(Download.DownloadFailure failure) {
                fail(failure.toString());
            }
        });

        // Completion is posted to the main looper, so the loop idles it until a file is handed
        // back or five seconds pass.
        download.prepareDownload();
        long end = System.currentTimeMillis() + 5000;
        while (finished[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Both the bytes read and the length must end at 5000, the announced Content-Length.
        assertEquals(5000, progress[0]);
        assertEquals(5000, progress[1]);
        assertNotNull(finished[0]);
    }

    @Test
    public void upgradeDownloadReportsAnErrorStatusAndADroppedConnection() throws Exception {
        mReplies.put("/apk/tk.apk", "0123456789");
        // With a 404 the package file is left with no bytes.
        mHttpCode = 404;
        downloadFails(false);
        assertEquals(0, DownloadFileHelper.getDownloadFile("241").length());

        mHttpCode = 200;
        // The announced length runs 100 bytes past the body, and the server is also stopped once
        // the download starts, so the body ends early and the file is removed.
        mMissingBytes = 100;
        downloadFails(true);
        assertFalse(DownloadFileHelper.getDownloadFile("241").exists());
    }

    /**
     * Downloads the package as UpgradeService does, the server going away once the download has
     * started if asked, and checks that a failure, not the end, is reported.
     */
    private void downloadFails(final boolean dropOnStart) throws Exception {
        // Index 0 records a finish and index 1 a failure; both are checked so a finish after a
        // failure would also fail the test.
        final boolean[] ended = new boolean[2];
        Download download = new Download("241", "http://files.example/apk/tk.apk");
        download.setDownloadListener(new Download.DownloadListener() {
            @Override
            public void onDownloadStart() {
                if (dropOnStart) {
                    // Stopping the server here cuts the transfer after it has begun.
                    mServer.stop(0);
                }
            }

            @Override
            public void onDownloadProgressChange(long totalBytesRead, long len) {
            }

            @Override
            public void onDownloadFinish(File downloadFile) {
                ended[0] = true;
            }

            @Override
            public void onDownloadFailure(Download.DownloadFailure failure) {
                ended[1] = true;
            }
        });
        download.prepareDownload();
        long end = System.currentTimeMillis() + 5000;
        // Waits only for the failure callback, idling the main looper where the callbacks are
        // posted.
        while (!ended[1] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ended[1]);
        assertFalse(ended[0]);
    }

    @Test
    public void lessonListGoesToTheOtherHostAfterTheMainOne() throws Exception {
        WebUrl.getInstance().getMainPrefix();
        CommonDataLoader.getInstance().loadLessonListData(mContext, mEnv, "5", new Recorder());
        assertEquals("/mobile/v1/lessons/lists", mRequests.poll(5, TimeUnit.SECONDS)[1]);
    }

    @Test
    public void paperAnswersWithoutAListComeBackEmpty() throws Exception {
        // As the server answers when no paper has been answered yet.
        mReplies.put("/qbox_api/v1/record/get_paper_user_answer", "{\"status\":{\"code\":0},\"data\":{\"list\":[]}}");
        Recorder recorder = new Recorder();
        CommonDataLoader.getInstance().loadPaperUserAnswer("7", "3", mContext, mEnv, recorder);
        waitFor(recorder, 1);
        assertTrue(((List<?>) recorder.data).isEmpty());
    }

    /**
     * Ids 1 to count as Longs, in order.
     */
    private static List<Long> ids(int count) {
        List<Long> ids = new ArrayList<>();
        for (long i = 1; i <= count; i++) {
            ids.add(i);
        }
        return ids;
    }

    /**
     * Decodes an application/x-www-form-urlencoded string into a map; each pair must contain an
     * equals sign, and a later duplicate key overwrites an earlier one.
     */
    private static Map<String, String> params(String encoded) throws Exception {
        Map<String, String> map = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until the stream reports no more bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Idles the main looper every 10 ms until the recorder has seen the given number of callbacks,
     * and fails after five seconds.
     */
    private static void waitFor(Recorder recorder, int calls) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (recorder.calls < calls) {
            if (System.currentTimeMillis() > end) {
                fail("no callback");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Keeps the last payload or failure type, whether that callback ran on the main looper, and
     * how many callbacks there were in all.
     */
    private static class Recorder implements IBaseLoadHandler {
        Object data;
        DataFailType fail;
        boolean onMainThread;
        int calls;

        @Override
        public void onDataBack(Object data) {
            this.data = data;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            calls++;
        }

        @Override
        public void onDataFail(DataFailType type) {
            fail = type;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            calls++;
        }
    }
}
