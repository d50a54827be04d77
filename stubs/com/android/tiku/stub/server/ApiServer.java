/*
 * Stands in for the app's question-bank API server (and its user, upgrade, announcement, goods and
 * payment hosts) on this machine: one routing table of handlers over QuestionBank, answering with the
 * envelopes the app parses. Orders are created and stay unpaid; boxes that are not free stay not
 * activated. Start in-process with new ApiServer().start(port) (0 = a free port), or run main(port).
 */
package com.android.tiku.stub.server;

import com.android.tiku.stub.server.QuestionBank.Fail;
import com.android.tiku.stub.server.QuestionBank.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers HTTP requests on this machine in place of the remote API. serve turns the query string
 * and the URL-encoded body into a Req and strips a leading API prefix. It sends /static/ paths to
 * serveStatic and looks up every other path exactly in the routes filled by the constructor. Each
 * route wraps its handler in one of three envelope shapes, and the handler runs while holding the
 * lock on the shared QuestionBank, so users, records and orders change one request at a time. A
 * Fail thrown by a handler becomes an error code inside a 200 response.
 */
public class ApiServer {

    interface Route {
        JsonElement handle(Req r) throws Fail;
    }

    static class Req {
        final Map<String, String> params = new HashMap<>();
        String base;
        QuestionBank bank;

        String s(String k) {
            String v = params.get(k);
            return v == null || v.equals("null") ? "" : v;
        }

        long n(String k) {
            Matcher m = Pattern.compile("-?\\d+").matcher(s(k));
            return m.find() ? Long.parseLong(m.group()) : 0;
        }

        List<Long> ids(String k) {
            List<Long> ids = new ArrayList<>();
            Matcher m = Pattern.compile("\\d+").matcher(s(k));
            while (m.find()) {
                ids.add(Long.parseLong(m.group()));
            }
            return ids;
        }

        Set<Integer> types() {
            Set<Integer> types = new HashSet<>();
            Matcher m = Pattern.compile("-?\\d+").matcher(s("question_types"));
            while (m.find()) {
                if (Integer.parseInt(m.group()) >= 0) {
                    types.add(Integer.parseInt(m.group()));
                }
            }
            return types;
        }

        User user() throws Fail {
            User u = bank.byPassport(params.containsKey("edu24ol_token") ? s("edu24ol_token") : s("passport"));
            if (u == null) {
                throw new Fail(40001, "passport invalid");
            }
            return u;
        }
    }

    /**
     * Removes the versioned prefix that the separate hosts put before their paths, so routes from
     * all of them share one table; for example, /qbox_api/v1/qbox/latest_version becomes
     * /qbox/latest_version.
     */
    private static final Pattern PREFIX = Pattern.compile("^/(qbox_api/v1|mobile/v\\d+|interface/v1\\.0)(?=/)");

    private final QuestionBank bank = new QuestionBank();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;
    private String url;

    public ApiServer() {
        userRoutes();
        questionRoutes();
        recordRoutes();
        otherRoutes();
    }

    /** Starts on 127.0.0.1 at the port (0 for a free one) and returns the base URL, e.g. http://127.0.0.1:8765. */
    public String start(int port) throws IOException {
        // Binds only to the loopback address, so only clients on the same machine can reach it,
        // not clients elsewhere on the network.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        return url;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public String getUrl() {
        return url;
    }

    /** What the server has logged, e.g. "verify code for 13800000001: 123456". */
    public List<String> getLog() {
        synchronized (bank.log) {
            return new ArrayList<>(bank.log);
        }
    }

    /** Publishes a newer app version: from now on the upgrade check answers with it. */
    public void addVersion(int versionId, String version, int force, String updateInfo) {
        JsonObject v = new JsonObject();
        v.addProperty("versionId", versionId);
        v.addProperty("version", version);
        v.addProperty("force", force);
        v.addProperty("updateInfo", updateInfo);
        synchronized (bank) {
            bank.list("versions").add(v);
        }
    }

    public static void main(String[] args) throws IOException {
        String url = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println(url);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.bank = bank;
            // Links handed out later (download, banner and video URLs) are built from this Host
            // header over plain http, so they point back at this same server under whatever host
            // name the app used.
            r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
            parse(ex.getRequestURI().getRawQuery(), r.params);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r.params);
            String path = PREFIX.matcher(ex.getRequestURI().getPath()).replaceFirst("");
            if (path.startsWith("/static/")) {
                serveStatic(ex, path);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(ex, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement body;
            synchronized (bank) {
                body = route.handle(r);
            }
            bank.log.add(ex.getRequestMethod() + " " + path + " " + r.params);
            send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveStatic(HttpExchange ex, String path) throws IOException {
        if (path.equals("/static/banner.png")) {
            send(ex, 200, "image/png", readAll(ApiServer.class.getResourceAsStream("banner.png")));
            return;
        }
        for (JsonElement e : bank.list("banners")) {
            if (path.equals("/static/banner/" + e.getAsJsonObject().get("id").getAsString())) {
                String html = "<html><body><h3>" + e.getAsJsonObject().get("title").getAsString() + "</h3></body></html>";
                send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        for (JsonElement e : bank.list("versions")) {
            String version = e.getAsJsonObject().get("version").getAsString();
            if (path.equals("/static/tiku-" + version + ".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk(version));
                return;
            }
        }
        send(ex, 404, "text/plain", new byte[0]);
    }

    /** The package of an app version: a few bytes made from its name; the upgrade answer gives their md5 and size. */
    private static byte[] apk(String version) {
        // These bytes are not a real Android package. The md5 and apkSize in the upgrade answer
        // match them, so a download check passes, but the package installer cannot install the
        // file.
        return ("tiku " + version).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void parse(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- envelopes ----

    /** Status and data: {"status":{"code":0,"msg":""},"data":...}; a failure gives its code and no data. */
    private void statusDataRoute(String path, int okCode, Route data) {
        routes.put(path, r -> {
            JsonObject body = new JsonObject();
            JsonObject status = new JsonObject();
            try {
                JsonElement d = data.handle(r);
                status.addProperty("code", okCode);
                status.addProperty("msg", "");
                body.add("status", status);
                body.add("data", d == null ? JsonNull.INSTANCE : d);
            } catch (Fail f) {
                status.addProperty("code", f.code);
                status.addProperty("msg", f.getMessage());
                body.add("status", status);
            }
            return body;
        });
    }

    private void statusDataRoute(String path, Route data) {
        statusDataRoute(path, 0, data);
    }

    /** The user API: {"status":1,"data":...}, or {"status":&lt;error&gt;}. */
    private void userApiRoute(String path, Route data) {
        routes.put(path, r -> {
            JsonObject body = new JsonObject();
            try {
                JsonElement d = data.handle(r);
                body.addProperty("status", 1);
                if (d != null) {
                    body.add("data", d);
                }
            } catch (Fail f) {
                body.addProperty("status", f.code);
                body.addProperty("msg", f.getMessage());
            }
            return body;
        });
    }

    /** The old user API: {"Status":1,"Data":[...]}, or {"Status":&lt;error&gt;}. */
    private void oldUserApiRoute(String path, Route data) {
        routes.put(path, r -> {
            JsonObject body = new JsonObject();
            try {
                JsonElement d = data.handle(r);
                body.addProperty("Status", 1);
                if (d != null) {
                    body.add("Data", d);
                }
            } catch (Fail f) {
                body.addProperty("Status", f.code);
            }
            return body;
        });
    }

    private static JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("passport", u.passport);
        o.addProperty("userType", 1);
        o.addProperty("face", "");
        o.addProperty("addTime", u.addTime);
        o.addProperty("isOld", false);
        o.addProperty("webId", u.id);
        o.addProperty("isMobileVerified", u.verified);
        o.addProperty("mob", u.mob);
        return o;
    }

    private static JsonArray oldUserJson(User u) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> e : userJson(u).entrySet()) {
            String k = e.getKey();
            o.add(k.equals("mob") ? k : Character.toUpperCase(k.charAt(0)) + k.substring(1), e.getValue());
        }
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    // ---- routes ----

    private void userRoutes() {
        userApiRoute("/user/login", r -> userJson(bank.login(r.s("name"), r.s("pwd"))));
        userApiRoute("/user/register", r -> userJson(bank.register(r.s("name"), r.s("pwd"), r.s("mob"), r.s("verifyCode"))));
        userApiRoute("/user/send_verify_code", r -> {
            bank.sendCode(r.s("mob"));
            return null;
        });
        userApiRoute("/user/bind_mobile", r -> {
            bank.bindMobile(r.s("passport"), r.s("phone"), r.s("code"));
            return null;
        });
        userApiRoute("/user/check_name", r -> {
            if (bank.usersByName.containsKey(r.s("name"))) {
                throw new Fail(203, "name exists");
            }
            return null;
        });
        userApiRoute("/user/reset_password", r -> {
            bank.resetPassword(r.s("passport"), r.s("oldPwd"), r.s("newPwd"));
            return null;
        });
        userApiRoute("/user/feedback", r -> {
            bank.feedback(r.s("passport"), r.s("content"), r.s("contact"));
            return null;
        });
        oldUserApiRoute("/account/login", r -> oldUserJson(bank.login(r.s("name"), r.s("password"))));
        oldUserApiRoute("/account/register", r -> oldUserJson(bank.register(r.s("name"), r.s("password"), r.s("phone"), r.s("code"))));
        oldUserApiRoute("/account/verify", r -> {
            bank.bindMobile(r.s("passport"), r.s("phone"), r.s("code"));
            return null;
        });
        oldUserApiRoute("/account/mobile", r -> {
            bank.sendCode(r.s("mobilePhone"));
            return null;
        });
        statusDataRoute("/user/addUserTag", r -> {
            r.user().tags.add(r.s("type") + ":" + r.s("tag"));
            return new JsonPrimitive("success");
        });
        statusDataRoute("/user/app_announce", r -> bank.list("announces"));
        statusDataRoute("/system/upgrade.php", r -> {
            JsonObject latest = null;
            for (JsonElement e : bank.list("versions")) {
                // Picks the entry with the highest versionId and reads no request parameter, so
                // every app version gets the same answer, and the app itself must compare it with
                // the installed version.
                if (latest == null || e.getAsJsonObject().get("versionId").getAsInt() > latest.get("versionId").getAsInt()) {
                    latest = e.getAsJsonObject();
                }
            }
            JsonObject data = latest.deepCopy();
            String version = latest.get("version").getAsString();
            byte[] apk = apk(version);
            data.addProperty("downloadUrl", r.base + "/static/tiku-" + version + ".apk");
            data.addProperty("md5", md5(apk));
            data.addProperty("apkSize", apk.length);
            return data;
        });
    }

    private void questionRoutes() {
        statusDataRoute("/categories/get_all_categories", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : bank.list("categories")) {
                if (e.getAsJsonObject().get("level").getAsInt() > 1) {
                    data.add(e);
                }
            }
            return data;
        });
        statusDataRoute("/categories/get_category_qbox", r -> boxes(r.ids("category_ids"), "category_id"));
        statusDataRoute("/categories/get_qbox", r -> boxes(r.ids("category_id"), "second_category"));
        statusDataRoute("/categories/get_categories", r -> {
            JsonArray courses = new JsonArray();
            for (JsonElement e : bank.list("categories")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("level").getAsInt() == 1) {
                    JsonObject course = course(c);
                    JsonArray children = new JsonArray();
                    for (JsonElement e2 : bank.list("categories")) {
                        if (e2.getAsJsonObject().get("parent_id").getAsLong() == c.get("id").getAsLong()) {
                            children.add(course(e2.getAsJsonObject()));
                        }
                    }
                    course.add("children", children);
                    courses.add(course);
                }
            }
            return courses;
        });
        statusDataRoute("/permission/get_permission_by_box_ids", r -> {
            r.user();
            JsonObject data = new JsonObject();
            for (Long id : r.ids("box_ids")) {
                JsonObject box = bank.boxes.get(id);
                if (box == null) {
                    continue;
                }
                if (bank.isFree(id)) {
                    JsonArray free = new JsonArray();
                    JsonObject p = new JsonObject();
                    p.addProperty("permission", true);
                    free.add(p);
                    data.add(String.valueOf(id), free);
                } else {
                    JsonObject locks = new JsonObject();
                    for (JsonElement e : box.getAsJsonArray("locks")) {
                        JsonObject lock = e.getAsJsonObject();
                        JsonObject two = new JsonObject();
                        two.add("id", lock.get("id"));
                        two.add("name", lock.get("name"));
                        two.addProperty("permission", false);
                        JsonArray keys = new JsonArray();
                        for (JsonElement k : lock.getAsJsonArray("keys")) {
                            JsonObject third = new JsonObject();
                            third.add("key_id", k);
                            keys.add(third);
                        }
                        two.add("questionbox_lock_key_list", keys);
                        locks.add(lock.get("id").getAsString(), two);
                    }
                    data.add(String.valueOf(id), locks);
                }
            }
            return data;
        });
        statusDataRoute("/qbox/latest_version", r -> {
            JsonObject data = new JsonObject();
            for (Long id : r.ids("box_ids")) {
                JsonObject box = bank.boxes.get(id);
                data.addProperty(String.valueOf(id), box == null ? 0 : box.get("version").getAsDouble());
            }
            return data;
        });
        statusDataRoute("/pratice/get_tech_book_list", r -> filter(bank.list("books"), "category_id", r.n("category_id")));
        statusDataRoute("/pratice/get_pratice_total", r -> {
            int[] t = r.user().totals.get(r.n("box_id"));
            t = t == null ? new int[2] : t;
            JsonObject data = new JsonObject();
            data.add("total_answer", total(t[0]));
            data.add("total_wrong", total(t[1]));
            return data;
        });
        statusDataRoute("/pratice/get_chapter_list", r -> {
            User u = bank.byPassport(r.s("edu24ol_token"));
            JsonArray data = new JsonArray();
            for (JsonObject c : bank.chapters(r.n("tech_id"))) {
                JsonObject chapter = QuestionBank.chapterJson(c);
                List<JsonObject> qs = bank.knowledgeQuestions(r.n("box_id"), bank.chapterKnowledge(c.get("id").getAsLong()));
                int done = 0, wrong = 0;
                for (JsonObject q : qs) {
                    done += u != null && bank.done(u, q) ? 1 : 0;
                    wrong += u != null && u.wrong.contains(q.get("id").getAsLong()) ? 1 : 0;
                }
                chapter.addProperty("question_total", qs.size());
                chapter.addProperty("done_total", done);
                chapter.addProperty("err_total", wrong);
                data.add(chapter);
            }
            return data;
        });
        statusDataRoute("/pratice/get_knowledge_by_chapter_id", r -> {
            JsonArray list = new JsonArray();
            User u = bank.byPassport(r.s("edu24ol_token"));
            Set<Long> ids = bank.chapterKnowledge(r.n("chapter_id"));
            for (JsonElement e : bank.list("knowledges")) {
                long kid = e.getAsJsonObject().get("id").getAsLong();
                if (ids.contains(kid)) {
                    JsonObject k = e.getAsJsonObject().deepCopy();
                    JsonObject info = knowledgeInfo(u, r.n("box_id"), kid);
                    k.add("question_total", info.get("question_total"));
                    k.add("done_total", info.get("done_total"));
                    k.add("error_total", info.get("err_total"));
                    list.add(k);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        statusDataRoute("/pratice/get_knowledge_qinfo_by_knowledgeid", r -> {
            User u = r.user();
            JsonObject infos = new JsonObject();
            for (Long kid : r.ids("knowledge_ids")) {
                infos.add(String.valueOf(kid), knowledgeInfo(u, r.n("box_id"), kid));
            }
            JsonArray data = new JsonArray();
            data.add(infos);
            return data;
        });
        statusDataRoute("/pratice/build_homework", r -> bank.buildHomework(r.user(), r.n("box_id"), r.n("tech_id"), r.n("obj_id"),
                (int) r.n("obj_type"), (int) r.n("mode"), (int) r.n("num"), r.types(), false, false));
        statusDataRoute("/pratice/build_random_homework", r -> bank.buildHomework(r.user(), r.n("box_id"), r.n("tech_id"), 0, 0, 2,
                (int) r.n("num"), r.types(), true, false));
        statusDataRoute("/question/get_recite_question", r -> {
            List<Long> teach = r.ids("teach_info");
            return bank.buildHomework(r.user(), teach.isEmpty() ? 0 : teach.get(0), teach.size() > 1 ? teach.get(1) : 0,
                    r.n("obj_id"), (int) r.n("obj_type"), 2, (int) r.n("num"), r.types(), false, true);
        });
        statusDataRoute("/question/set_recite_question", r -> {
            r.user().recited.addAll(r.ids("question_list"));
            return new JsonPrimitive("success");
        });
        statusDataRoute("/question/get_question_list", r -> questions(r.ids("question_ids")));
        statusDataRoute("/question/get_question_by_question_id", r -> questions(r.ids("question_id")));
        statusDataRoute("/question/get_question_last_answer", r -> {
            User u = r.user();
            JsonObject data = new JsonObject();
            for (Long qid : r.ids("question_ids")) {
                JsonObject q = bank.questions.get(qid);
                if (q != null) {
                    for (JsonElement t : q.getAsJsonArray("topic_list")) {
                        long tid = t.getAsJsonObject().get("id").getAsLong();
                        data.add(String.valueOf(tid), bank.statistic(u, tid));
                    }
                }
            }
            return data;
        });
        statusDataRoute("/pratice/submit_homework", 1, r -> {
            User u = r.user();
            JsonObject hw = bank.homeworks.get(r.n("homework_id"));
            if (hw == null || hw.get("user_id").getAsInt() != u.id) {
                throw new Fail(40004, "no such homework");
            }
            JsonObject record = submit(r, u, hw.get("box_id").getAsLong(), hw.getAsJsonArray("question_ids"));
            record.addProperty("homework_id", hw.get("id").getAsLong());
            record.add("obj_id", hw.get("obj_id"));
            record.add("obj_type", hw.get("obj_type"));
            record.add("obj_name", hw.get("obj_name"));
            bank.userHomeworks.put(record.get("id").getAsLong(), record);
            JsonObject data = new JsonObject();
            data.addProperty("homeworkId", hw.get("id").getAsLong());
            data.addProperty("user_homework_id", record.get("id").getAsLong());
            return data;
        });
        statusDataRoute("/pratice/get_homeinfo_by_homework_id", r -> {
            JsonObject hw = bank.homeworks.get(r.n("homework_id"));
            if (hw == null || hw.get("user_id").getAsInt() != r.user().id) {
                throw new Fail(40004, "no such homework");
            }
            return hw;
        });
        statusDataRoute("/paper/get_paper_list", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : bank.papers.values()) {
                if (p.get("box_id").getAsLong() == r.n("box_id") && p.get("type").getAsLong() == r.n("paper_type")
                        && (r.s("is_lock").isEmpty() || p.get("is_lock").getAsLong() == r.n("is_lock"))) {
                    found.add(bank.paperInfo(p));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", found.size());
            data.add("list", page(found, r));
            return data;
        });
        statusDataRoute("/paper/get_paper", r -> {
            JsonObject p = bank.papers.get(r.n("paper_id"));
            if (p == null) {
                throw new Fail(40004, "no such paper");
            }
            if (p.get("is_lock").getAsInt() == 1 && !bank.isFree(p.get("box_id").getAsLong())) {
                throw new Fail(40003, "question box not activated");
            }
            return bank.paperContent(p);
        });
        statusDataRoute("/paper/get_papers_by_paper_ids", r -> {
            JsonObject data = new JsonObject();
            for (Long id : r.ids("paper_ids")) {
                if (bank.papers.containsKey(id)) {
                    data.add(String.valueOf(id), bank.paperInfo(bank.papers.get(id)));
                }
            }
            return data;
        });
        statusDataRoute("/paper/submit_paper", 1, r -> {
            User u = r.user();
            JsonObject p = bank.papers.get(r.n("paper_id"));
            if (p == null) {
                throw new Fail(40004, "no such paper");
            }
            JsonObject record = submit(r, u, p.get("box_id").getAsLong(), p.getAsJsonArray("question_ids"));
            record.addProperty("paper_id", r.n("paper_id"));
            record.addProperty("paper_type", p.get("type").getAsInt());
            record.add("title", p.get("title"));
            record.add("score", record.get("right_count"));
            bank.paperAnswers.put(record.get("id").getAsLong(), record);
            return new JsonPrimitive(true);
        });
    }

    private void recordRoutes() {
        statusDataRoute("/record/get_paper_user_answer", r -> {
            User u = r.user();
            JsonObject list = new JsonObject();
            for (JsonObject a : bank.paperAnswers.values()) {
                if (a.get("user_id").getAsInt() == u.id && r.ids("paper_ids").contains(a.get("paper_id").getAsLong())) {
                    list.add(a.get("paper_id").getAsString(), brief(a));
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        statusDataRoute("/record/get_paper_answer_detail", r -> {
            JsonObject a = own(bank.paperAnswers.get(r.n("user_answer_id")), r.user());
            JsonObject details = new JsonObject();
            List<Long> ids = r.ids("question_ids");
            for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("answer_detail").entrySet()) {
                if (ids.isEmpty() || ids.contains(Long.parseLong(e.getKey()))) {
                    details.add(e.getKey(), e.getValue());
                }
            }
            JsonObject data = new JsonObject();
            data.add("userAnswerDetailList", details);
            return data;
        });
        statusDataRoute("/record/get_paper_record", r -> {
            User u = r.user();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : bank.paperAnswers.values()) {
                if (a.get("user_id").getAsInt() == u.id && a.get("box_id").getAsLong() == r.n("box_id")
                        && a.get("paper_type").getAsLong() == r.n("paper_type")) {
                    found.add(0, brief(a));
                }
            }
            JsonObject data = new JsonObject();
            data.add("total", QuestionBank.str(found.size()));
            data.add("list", page(found, r));
            return data;
        });
        statusDataRoute("/record/get_homework_answer_detail", r -> own(bank.userHomeworks.get(r.n("user_homework_id")), r.user()));
        statusDataRoute("/record/get_chapter_exercise_record", r -> {
            User u = r.user();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : bank.userHomeworks.values()) {
                if (a.get("user_id").getAsInt() == u.id && a.get("box_id").getAsLong() == r.n("box_id")) {
                    found.add(0, brief(a));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", found.size());
            data.add("list", page(found, r));
            return data;
        });
        statusDataRoute("/record/is_collect", r -> {
            User u = r.user();
            JsonObject data = new JsonObject();
            for (Long id : r.ids("question_ids")) {
                data.addProperty(String.valueOf(id), u.favourites.contains(id));
            }
            return data;
        });
        statusDataRoute("/record/add_myfavorite", r -> {
            User u = r.user();
            long qid = r.n("question_id");
            if (!bank.questions.containsKey(qid)) {
                throw new Fail(40004, "no such question");
            }
            if (r.s("is_collect").equals("1")) {
                u.favourites.remove(qid);
            } else {
                u.favourites.add(qid);
            }
            return new JsonPrimitive("success");
        });
        statusDataRoute("/record/get_myfavorite_totals", r -> {
            User u = r.user();
            JsonObject data = new JsonObject();
            for (Long box : r.ids("box_ids")) {
                data.addProperty(String.valueOf(box), inBox(u.favourites, box).size());
            }
            return data;
        });
        statusDataRoute("/record/get_myfavorite", r -> page(questionObjects(inBox(r.user().favourites, r.n("box_id"))), r));
        statusDataRoute("/record/get_knowledge_by_qids", r -> {
            JsonArray data = new JsonArray();
            for (Long qid : r.ids("question_ids")) {
                JsonObject q = bank.questions.get(qid);
                if (q != null) {
                    JsonObject k = new JsonObject();
                    k.add("id", q.get("knowledge_id"));
                    k.add("knowledge_id", q.get("knowledge_id"));
                    k.addProperty("question_id", qid);
                    data.add(k);
                }
            }
            return data;
        });
        statusDataRoute("/record/get_chapter_by_knowledge_ids", r -> {
            JsonObject data = new JsonObject();
            for (Long kid : r.ids("knowledge_ids")) {
                JsonArray chapters = new JsonArray();
                for (JsonObject c : bank.chapters(0)) {
                    if (c.getAsJsonArray("knowledge_ids").contains(new JsonPrimitive(kid))) {
                        chapters.add(QuestionBank.chapterJson(c));
                    }
                }
                data.add(String.valueOf(kid), chapters);
            }
            return data;
        });
        statusDataRoute("/error_record/get_error_total_by_box_ids", r -> {
            User u = r.user();
            JsonObject data = new JsonObject();
            for (Long box : r.ids("box_ids")) {
                data.add(String.valueOf(box), total(inBox(u.wrong, box).size()));
            }
            return data;
        });
        statusDataRoute("/error_record/get_error_questions_by_boxid", r -> {
            List<Long> wrong = inBox(r.user().wrong, r.n("box_id"));
            JsonObject data = new JsonObject();
            data.addProperty("total", wrong.size());
            JsonArray ids = new JsonArray();
            for (Long id : wrong.subList(Math.min((int) r.n("from"), wrong.size()), wrong.size())) {
                if (r.n("rows") <= 0 || ids.size() < r.n("rows")) {
                    ids.add(id);
                }
            }
            data.add("question_ids", ids);
            return data;
        });
        statusDataRoute("/error_record/remove_error_questions_batch_obj", r -> {
            User u = r.user();
            long qid = r.n("question_id");
            JsonObject q = bank.questions.get(qid);
            List<Long> teach = r.ids("teach_info");
            List<Long> objIds = r.ids("obj_ids");
            if (q == null || (!teach.isEmpty() && teach.get(0) != q.get("box_id").getAsLong())
                    || (!objIds.isEmpty() && !objIds.contains(q.get("knowledge_id").getAsLong()))) {
                throw new Fail(40004, "no such wrong question");
            }
            u.wrong.remove(qid);
            return new JsonPrimitive("success");
        });
    }

    private void otherRoutes() {
        statusDataRoute("/banner/gets", r -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : bank.list("banners")) {
                JsonObject b = e.getAsJsonObject();
                long subject = b.get("subject_id").getAsLong();
                if ((subject == 0 || subject == r.n("subject_id")) && b.get("position").getAsLong() == r.n("position")
                        && (r.n("limit") <= 0 || data.size() < r.n("limit"))) {
                    JsonObject banner = new JsonObject();
                    banner.add("id", b.get("id"));
                    banner.add("title", b.get("title"));
                    banner.addProperty("path", r.base + b.get("path").getAsString());
                    banner.addProperty("url", r.base + "/static/banner/" + b.get("id").getAsString());
                    data.add(banner);
                }
            }
            return data;
        });
        statusDataRoute("/courses/get_courses_by_course_ids", r -> {
            JsonObject data = new JsonObject();
            for (Long id : r.ids("course_ids")) {
                JsonObject c = find("courses", id);
                if (c != null) {
                    data.add(String.valueOf(id), c);
                }
            }
            return data;
        });
        statusDataRoute("/courses/get_courseids_by_goodid", r -> {
            JsonObject good = find("goods", r.n("good_id"));
            return good == null ? null : good.get("course_ids");
        });
        statusDataRoute("/courses/get_permission_by_courseids", r -> {
            r.user();
            JsonObject data = new JsonObject();
            for (Long id : r.ids("course_ids")) {
                JsonObject c = find("courses", id);
                // A course counts as permitted only when it is marked free; nothing here looks at
                // the caller's orders, so creating or paying for goods never unlocks a course.
                data.addProperty(String.valueOf(id), c != null && c.get("is_free").getAsInt() == 1);
            }
            return data;
        });
        statusDataRoute("/courses/details", r -> {
            JsonObject c = find("courses", r.n("cid"));
            if (c == null) {
                return null;
            }
            JsonObject detail = c.deepCopy();
            detail.add("lessons", lessons(c.getAsJsonArray("lesson_ids"), r.base));
            return detail;
        });
        statusDataRoute("/lessons/details", r -> {
            JsonArray ids = new JsonArray();
            for (Long id : r.ids(r.params.containsKey("lids") ? "lids" : "lesson_ids")) {
                ids.add(id);
            }
            return lessons(ids, r.base);
        });
        statusDataRoute("/lessons/lists", r -> {
            JsonObject c = find("courses", r.n("cid"));
            if (c == null) {
                return null;
            }
            JsonObject data = new JsonObject();
            data.add("course_id", c.get("id"));
            data.add("name", c.get("name"));
            data.add("list", lessons(c.getAsJsonArray("lesson_ids"), r.base));
            return data;
        });
        statusDataRoute("/lessons/save_video_len", r -> {
            User u = r.user();
            String key = r.s("lid") + ":" + r.s("type");
            u.videoLen.put(key, (u.videoLen.containsKey(key) ? u.videoLen.get(key) : 0) + (int) r.n("len"));
            return new JsonPrimitive("success");
        });
        statusDataRoute("/goods/details", r -> {
            JsonObject good = find("goods", r.n("gid"));
            if (good == null) {
                return null;
            }
            JsonObject detail = good.deepCopy();
            JsonArray courses = new JsonArray();
            for (JsonElement id : good.getAsJsonArray("course_ids")) {
                courses.add(find("courses", id.getAsLong()));
            }
            detail.add("courses", courses);
            return detail;
        });
        statusDataRoute("/cart/createOrder", r -> {
            User u = r.user();
            if (find("goods", r.n("goods_id")) == null) {
                throw new Fail(40004, "no such goods");
            }
            JsonObject order = bank.newOrder(u, null, r.n("goods_id"));
            JsonObject data = new JsonObject();
            data.add("buyOrderId", order.get("buyOrderId"));
            data.add("buyOrderCode", order.get("buyOrderCode"));
            return data;
        });
        statusDataRoute("/cart/pay", r -> {
            JsonObject order = order(r);
            JsonObject data = new JsonObject();
            data.addProperty("payUrl", "out_trade_no=\"" + order.get("buyOrderCode").getAsString()
                    + "\"&subject=\"" + order.get("subject").getAsString() + "\"&total_fee=\"" + order.get("price").getAsString() + "\"");
            return data;
        });
        statusDataRoute("/cart/wx_pay", r -> {
            JsonObject order = order(r);
            JsonObject pay = new JsonObject();
            pay.addProperty("appid", r.s("wxAppId"));
            // The partner id is a fixed word, the sign below is empty and the prepay id is just wx
            // followed by the order id. WeChat Pay checks the sign, so a real WeChat client would
            // not start a payment from this request.
            pay.addProperty("partnerid", "stub");
            pay.addProperty("prepayid", "wx" + order.get("buyOrderId").getAsString());
            pay.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("sign", "");
            JsonObject data = new JsonObject();
            data.addProperty("payUrl", pay.toString());
            return data;
        });
    }

    // ---- helpers of the routes ----

    /** Scores a submission and returns its new record (user_homework_id / user answer id = "id"). */
    private JsonObject submit(Req r, User u, long boxId, JsonArray questionIds) {
        List<Long> ids = new ArrayList<>();
        for (JsonElement e : questionIds) {
            ids.add(e.getAsLong());
        }
        Map<Long, List<String>> answers = new LinkedHashMap<>();
        try {
            answers(JsonParser.parseString(r.s("json_answer_list")), answers);
        } catch (RuntimeException e) {
            bank.log("unreadable json_answer_list: " + r.s("json_answer_list"));
        }
        JsonObject record = bank.score(u, boxId, ids, answers);
        record.addProperty("id", bank.nextId());
        record.addProperty("user_id", u.id);
        record.addProperty("box_id", boxId);
        record.addProperty("tech_id", r.n("tech_id"));
        record.addProperty("start_time", r.n("start_time"));
        record.addProperty("end_time", r.n("end_time"));
        return record;
    }

    /**
     * Reads json_answer_list: any JSON object in it that names a topic ("topic_id"/"topicId", or an
     * "id" that is a topic) or a question ("question_id"/"questionId", then its first topic), with the
     * first non-empty of "answer", "optionAnswers", "blankAnswers", "answer_str".
     */
    private void answers(JsonElement e, Map<Long, List<String>> into) {
        if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                answers(item, into);
            }
        }
        if (!e.isJsonObject()) {
            return;
        }
        JsonObject o = e.getAsJsonObject();
        Long tid = number(o, "topic_id", "topicId");
        Long qid = number(o, "question_id", "questionId");
        Long id = number(o, "id");
        if (tid == null && id != null && bank.topics.containsKey(id)) {
            tid = id;
        }
        if (tid == null && qid == null && id != null && bank.questions.containsKey(id)) {
            qid = id;
        }
        if (tid == null && qid != null && bank.questions.containsKey(qid)) {
            tid = bank.questions.get(qid).getAsJsonArray("topic_list").get(0).getAsJsonObject().get("id").getAsLong();
        }
        for (String k : new String[]{"answer", "optionAnswers", "blankAnswers", "answer_str"}) {
            List<String> given = new ArrayList<>();
            JsonElement v = o.get(k);
            if (v != null && v.isJsonArray()) {
                for (JsonElement a : v.getAsJsonArray()) {
                    given.add(a.isJsonNull() ? "" : a.getAsString());
                }
            } else if (v != null && v.isJsonPrimitive()) {
                given.add(v.getAsString());
            }
            if (tid != null && bank.topics.containsKey(tid) && String.join("", given).trim().length() > 0) {
                into.put(tid, given);
                break;
            }
        }
        for (Map.Entry<String, JsonElement> child : o.entrySet()) {
            if (child.getValue().isJsonObject() || child.getValue().isJsonArray()) {
                answers(child.getValue(), into);
            }
        }
    }

    private static Long number(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement v = o.get(k);
            if (v != null && v.isJsonPrimitive()) {
                try {
                    return Long.parseLong(v.getAsString().trim());
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
        }
        return null;
    }

    private JsonObject order(Req r) throws Fail {
        JsonObject order = bank.orders.get(r.s("orderCode"));
        if (order == null) {
            // A pay call with an order code the bank does not know creates a fresh order for the
            // caller with goods id 0. Unless some goods has id 0, find then returns null, which
            // gives the fixed subject and a price of 0.00.
            order = bank.newOrder(r.user(), r.s("orderCode"), 0);
        }
        JsonObject good = find("goods", order.get("goods_id").getAsLong());
        order.addProperty("subject", good != null ? good.get("name").getAsString() : "题库激活");
        order.addProperty("price", good != null ? good.get("price").getAsString() : "0.00");
        order.addProperty("channel", r.s("chId"));
        return order;
    }

    private JsonObject own(JsonObject record, User u) throws Fail {
        if (record == null || record.get("user_id").getAsInt() != u.id) {
            throw new Fail(40004, "no such record");
        }
        return record;
    }

    private static JsonObject brief(JsonObject record) {
        JsonObject b = record.deepCopy();
        b.remove("answer_detail");
        return b;
    }

    private JsonArray boxes(List<Long> categoryIds, String key) {
        JsonArray data = new JsonArray();
        for (JsonObject b : bank.boxes.values()) {
            if (categoryIds.contains(b.get(key).getAsLong())) {
                JsonObject box = new JsonObject();
                for (String k : new String[]{"id", "name", "category_id", "second_category"}) {
                    box.add(k, b.get(k));
                }
                box.addProperty("permission", bank.isFree(b.get("id").getAsLong()) ? 0 : 2);
                data.add(box);
            }
        }
        return data;
    }

    private static JsonObject course(JsonObject category) {
        JsonObject c = new JsonObject();
        c.add("id", category.get("id"));
        c.add("name", category.get("name"));
        c.addProperty("is_display", 1);
        return c;
    }

    private static JsonObject total(int n) {
        JsonObject t = new JsonObject();
        t.addProperty("total", n);
        return t;
    }

    private JsonObject knowledgeInfo(User u, long boxId, long kid) {
        JsonObject info = new JsonObject();
        info.addProperty("question_total", bank.knowledgeQuestions(boxId, Collections.singleton(kid)).size());
        info.addProperty("done_total", u == null ? 0 : bank.knowledgeDone(u, boxId, kid, false));
        info.addProperty("err_total", u == null ? 0 : bank.knowledgeDone(u, boxId, kid, true));
        return info;
    }

    private JsonArray filter(JsonArray items, String key, long value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsLong() == value) {
                out.add(e);
            }
        }
        return out;
    }

    private JsonObject find(String list, long id) {
        for (JsonElement e : bank.list(list)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray lessons(JsonArray ids, String base) {
        JsonArray out = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject l = find("lessons", id.getAsLong());
            if (l != null) {
                l = l.deepCopy();
                // serveStatic has no branch for /static/video/, so this URL always answers with an
                // empty 404: lessons carry a video path but no video behind it.
                l.addProperty("video_path", base + "/static/video/" + l.get("id").getAsString() + ".mp4");
                out.add(l);
            }
        }
        return out;
    }

    private List<Long> inBox(Set<Long> questionIds, long boxId) {
        List<Long> out = new ArrayList<>();
        for (Long id : questionIds) {
            if (bank.questions.containsKey(id) && bank.questions.get(id).get("box_id").getAsLong() == boxId) {
                out.add(id);
            }
        }
        return out;
    }

    private List<JsonObject> questionObjects(List<Long> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (Long id : ids) {
            if (bank.questions.containsKey(id)) {
                out.add(bank.questions.get(id));
            }
        }
        return out;
    }

    private JsonArray questions(List<Long> ids) {
        JsonArray out = new JsonArray();
        for (JsonObject q : questionObjects(ids)) {
            out.add(q);
        }
        return out;
    }

    private static JsonArray page(List<JsonObject> items, Req r) {
        JsonArray out = new JsonArray();
        int from = (int) Math.max(0, r.n("from"));
        for (int i = from; i < items.size() && (r.n("rows") <= 0 || out.size() < r.n("rows")); i++) {
            out.add(items.get(i));
        }
        return out;
    }
}
