/*
 * Stands in for the app's question-bank server: its data (the seed.json beside this class) and its
 * in-memory state (users, verification codes, homework, answer records, favourites, wrong questions,
 * statistics, paper answers, orders). ApiServer puts it on HTTP.
 */
package com.android.tiku.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Loads seed.json from beside the class into id-keyed maps of boxes, questions, topics and papers,
 * and creates the seed users. Each seed question is turned into a question with a topic list: a
 * plain question becomes its own single topic, and each topic id is the question id times ten plus
 * its position. Per-user state lives in User objects found by name or passport, while codes,
 * homework, topic statistics, orders and feedback sit in maps shared by all users. Registration
 * and phone binding need a code from sendCode first, which only stores and logs it, and the code
 * is removed once used. buildHomework picks questions by chapter, knowledge point or book, and
 * score judges each topic through judge, recording the last answers, wrong questions and totals
 * that done, statistic and knowledgeDone later read, while failures are thrown as Fail with a
 * numeric code.
 */
class QuestionBank {

    static final String[] TYPE_NAMES = {"单选题", "多选题", "不定项选择题", "判断题", "填空题", "简答题", "案例分析题"};

    /** An error answered to the app: the code of a status-and-data reply, or a user API status. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        int id;
        String name, pwd, mob, passport, addTime;
        boolean verified;
        final Set<Long> favourites = new LinkedHashSet<>();
        final Set<Long> wrong = new LinkedHashSet<>();
        final Map<Long, JsonObject> lastAnswers = new HashMap<>();
        final Set<Long> recited = new HashSet<>();
        final Map<Long, int[]> totals = new HashMap<>();
        final Map<String, Integer> videoLen = new HashMap<>();
        final List<String> tags = new ArrayList<>();
    }

    final JsonObject seed;
    final Map<Long, JsonObject> boxes = new LinkedHashMap<>();
    final Map<Long, JsonObject> questions = new LinkedHashMap<>();
    final Map<Long, JsonObject> topics = new HashMap<>();
    final Map<Long, Long> topicQuestion = new HashMap<>();
    final Map<Long, JsonObject> papers = new LinkedHashMap<>();

    final Map<String, User> usersByName = new HashMap<>();
    final Map<String, User> usersByPassport = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<Long, JsonObject> homeworks = new HashMap<>();
    final Map<Long, JsonObject> userHomeworks = new LinkedHashMap<>();
    final Map<Long, JsonObject> paperAnswers = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<Long, int[]> topicStats = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Random random = new Random();
    private long nextId = 10001;

    QuestionBank() {
        seed = JsonParser.parseReader(new InputStreamReader(
                QuestionBank.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("boxes")) {
            boxes.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            JsonObject q = toQuestion(e.getAsJsonObject());
            questions.put(q.get("id").getAsLong(), q);
            for (JsonElement t : q.getAsJsonArray("topic_list")) {
                topics.put(t.getAsJsonObject().get("id").getAsLong(), t.getAsJsonObject());
                topicQuestion.put(t.getAsJsonObject().get("id").getAsLong(), q.get("id").getAsLong());
            }
        }
        for (JsonElement e : seed.getAsJsonArray("papers")) {
            papers.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            newUser(u.get("name").getAsString(), u.get("pwd").getAsString(), u.get("mob").getAsString());
        }
    }

    void log(String line) {
        log.add(line);
        System.out.println("[api-server] " + line);
    }

    synchronized long nextId() {
        return nextId++;
    }

    JsonArray list(String name) {
        return seed.getAsJsonArray(name);
    }

    /** Turns a seed question into the app's Question: one topic per single question, topics of a case. */
    private static JsonObject toQuestion(JsonObject s) {
        long id = s.get("id").getAsLong();
        int qtype = s.get("qtype").getAsInt();
        JsonObject q = new JsonObject();
        q.addProperty("id", id);
        q.addProperty("box_id", s.get("box_id").getAsLong());
        q.addProperty("knowledge_id", s.get("knowledge_id").getAsLong());
        q.addProperty("qtype", qtype);
        q.addProperty("is_multi", s.has("topics") ? 1 : 0);
        q.addProperty("title", TYPE_NAMES[qtype]);
        q.addProperty("content", s.get("content").getAsString());
        JsonArray seedTopics = s.has("topics") ? s.getAsJsonArray("topics") : new JsonArray();
        if (!s.has("topics")) {
            seedTopics.add(s);
        }
        JsonArray list = new JsonArray();
        int n = 1;
        for (JsonElement e : seedTopics) {
            JsonObject st = e.getAsJsonObject();
            int tt = st.get("qtype").getAsInt();
            JsonObject t = new JsonObject();
            t.addProperty("id", id * 10 + n++);
            t.addProperty("question_id", id);
            t.addProperty("qtype", tt);
            t.addProperty("content", st.get("content").getAsString());
            JsonArray options = new JsonArray();
            if (st.has("options")) {
                int i = 0;
                for (JsonElement o : st.getAsJsonArray("options")) {
                    JsonObject option = new JsonObject();
                    option.addProperty("seq", tt == 4 ? String.valueOf(i + 1) : String.valueOf((char) ('A' + i)));
                    option.addProperty("content", o.getAsString());
                    options.add(option);
                    i++;
                }
            }
            t.add("option_list", options);
            t.addProperty("answer_option", st.get("answer").getAsString());
            t.addProperty("analysis", st.get("analysis").getAsString());
            list.add(t);
        }
        q.add("topic_list", list);
        return q;
    }

    // ---- users ----

    private User newUser(String name, String pwd, String mob) {
        User u = new User();
        u.id = (int) nextId();
        u.name = name;
        u.pwd = pwd;
        u.mob = mob;
        u.verified = mob != null && !mob.isEmpty();
        u.passport = UUID.randomUUID().toString().replace("-", "");
        u.addTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        usersByName.put(name, u);
        usersByPassport.put(u.passport, u);
        return u;
    }

    User byPassport(String passport) {
        return passport == null ? null : usersByPassport.get(passport);
    }

    User login(String name, String pwd) throws Fail {
        User u = usersByName.get(name);
        if (u == null) {
            throw new Fail(204, "unknown user");
        }
        if (!u.pwd.equals(pwd)) {
            throw new Fail(102, "wrong password");
        }
        return u;
    }

    User register(String name, String pwd, String mob, String code) throws Fail {
        if (name == null || name.isEmpty() || pwd == null || pwd.isEmpty()) {
            throw new Fail(207, "name and password are needed");
        }
        if (usersByName.containsKey(name)) {
            throw new Fail(203, "name exists");
        }
        checkPhone(mob);
        if (userByMob(mob) != null) {
            throw new Fail(208, "phone exists");
        }
        useCode(mob, code);
        return newUser(name, pwd, mob);
    }

    private User userByMob(String mob) {
        for (User u : usersByName.values()) {
            if (mob.equals(u.mob)) {
                return u;
            }
        }
        return null;
    }

    private static void checkPhone(String mob) throws Fail {
        if (mob == null || !mob.matches("1\\d{10}")) {
            throw new Fail(211, "bad phone number");
        }
    }

    private void useCode(String mob, String code) throws Fail {
        if (code == null || !code.equals(codes.get(mob))) {
            throw new Fail(230, "bad code");
        }
        codes.remove(mob);
    }

    void sendCode(String mob) throws Fail {
        checkPhone(mob);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mob, code);
        log("verify code for " + mob + ": " + code);
    }

    void bindMobile(String passport, String mob, String code) throws Fail {
        User u = byPassport(passport);
        if (u == null) {
            throw new Fail(206, "passport invalid");
        }
        checkPhone(mob);
        User owner = userByMob(mob);
        if (owner != null && owner != u) {
            throw new Fail(213, "phone bound");
        }
        useCode(mob, code);
        u.mob = mob;
        u.verified = true;
    }

    void resetPassword(String passport, String oldPwd, String newPwd) throws Fail {
        User u = byPassport(passport);
        if (u == null) {
            throw new Fail(206, "passport invalid");
        }
        if (!u.pwd.equals(oldPwd)) {
            throw new Fail(102, "wrong password");
        }
        if (newPwd == null || newPwd.isEmpty()) {
            throw new Fail(207, "new password is empty");
        }
        u.pwd = newPwd;
    }

    void feedback(String passport, String content, String contact) throws Fail {
        if (content == null || content.trim().isEmpty()) {
            throw new Fail(207, "empty feedback");
        }
        User u = byPassport(passport);
        JsonObject f = new JsonObject();
        f.addProperty("user", u == null ? null : u.name);
        f.addProperty("content", content);
        f.addProperty("contact", contact);
        feedback.add(f);
        log("feedback from " + (u == null ? "guest" : u.name) + ": " + content);
    }

    // ---- questions and homework ----

    List<JsonObject> chapters(long bookId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list("chapters")) {
            if (bookId <= 0 || e.getAsJsonObject().get("book_id").getAsLong() == bookId) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** A chapter as the app stores it: also its box and knowledge ids as ",a,b," strings. */
    static JsonObject chapterJson(JsonObject c) {
        JsonObject chapter = c.deepCopy();
        chapter.addProperty("boxIdString", commaString(c.getAsJsonArray("box_ids")));
        chapter.addProperty("knowledgeIdString", commaString(c.getAsJsonArray("knowledge_ids")));
        return chapter;
    }

    private static String commaString(JsonArray ids) {
        StringBuilder s = new StringBuilder(",");
        for (JsonElement id : ids) {
            s.append(id.getAsLong()).append(',');
        }
        return s.toString();
    }

    /** The knowledge ids of a chapter and of the chapters below it. */
    Set<Long> chapterKnowledge(long chapterId) {
        Set<Long> ids = new LinkedHashSet<>();
        for (JsonObject c : chapters(0)) {
            long id = c.get("id").getAsLong();
            if (id == chapterId || c.get("parent_ids").getAsString().contains("," + chapterId + ",")) {
                for (JsonElement k : c.getAsJsonArray("knowledge_ids")) {
                    ids.add(k.getAsLong());
                }
            }
        }
        return ids;
    }

    List<JsonObject> boxQuestions(long boxId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : questions.values()) {
            if (q.get("box_id").getAsLong() == boxId) {
                out.add(q);
            }
        }
        return out;
    }

    List<JsonObject> knowledgeQuestions(long boxId, Set<Long> knowledgeIds) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject q : boxQuestions(boxId)) {
            if (knowledgeIds.contains(q.get("knowledge_id").getAsLong())) {
                out.add(q);
            }
        }
        return out;
    }

    boolean done(User u, JsonObject q) {
        for (JsonElement t : q.getAsJsonArray("topic_list")) {
            if (u.lastAnswers.containsKey(t.getAsJsonObject().get("id").getAsLong())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds homework from the box's questions: of a chapter (objType 1) or a knowledge point
     * (objType 2), or at random from the book; of the given types; only undone ones in mode 0 (when
     * not random); at most num of them. Recite homework puts questions already recited last.
     */
    JsonObject buildHomework(User u, long boxId, long techId, long objId, int objType, int mode, int num,
                             Set<Integer> types, boolean randomPick, boolean recite) {
        List<JsonObject> pool;
        if (!randomPick && objId > 0) {
            Set<Long> k = objType == 2 ? Collections.singleton(objId) : chapterKnowledge(objId);
            pool = knowledgeQuestions(boxId, k);
        } else if (techId > 0) {
            Set<Long> k = new HashSet<>();
            for (JsonObject c : chapters(techId)) {
                k.addAll(chapterKnowledge(c.get("id").getAsLong()));
            }
            pool = knowledgeQuestions(boxId, k);
        } else {
            pool = boxQuestions(boxId);
        }
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject q : pool) {
            if ((types.isEmpty() || types.contains(q.get("qtype").getAsInt()))
                    && (randomPick || recite || mode != 0 || !done(u, q))) {
                picked.add(q);
            }
        }
        final long id = nextId();
        if (randomPick) {
            Collections.shuffle(picked, new Random(id));
        }
        if (randomPick || recite) {
            picked.sort(Comparator.comparing((JsonObject q) -> recite
                    ? u.recited.contains(q.get("id").getAsLong()) : done(u, q)));
        }
        if (num > 0 && picked.size() > num) {
            picked = new ArrayList<>(picked.subList(0, num));
        }
        if (picked.isEmpty()) {
            return null;
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", id);
        info.addProperty("box_id", boxId);
        info.addProperty("tech_id", techId);
        info.addProperty("obj_id", objId);
        info.addProperty("obj_type", objType);
        info.addProperty("obj_name", objName(objId, objType, randomPick));
        info.addProperty("question_total", picked.size());
        JsonArray ids = new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonObject q : picked) {
            ids.add(q.get("id"));
            list.add(q);
        }
        info.add("question_ids", ids);
        info.addProperty("user_id", u.id);
        homeworks.put(id, info);
        JsonObject homework = new JsonObject();
        homework.add("exerciseInfo", info);
        homework.add("questionList", list);
        return homework;
    }

    private String objName(long objId, int objType, boolean randomPick) {
        if (randomPick || objId <= 0) {
            return "智能练习";
        }
        for (JsonElement e : list(objType == 2 ? "knowledges" : "chapters")) {
            if (e.getAsJsonObject().get("id").getAsLong() == objId) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }

    /** 1 right, 0 wrong, 2 answered but not judged (short answer), -1 not answered. */
    static int judge(JsonObject topic, List<String> answer) {
        List<String> given = new ArrayList<>();
        for (String a : answer) {
            if (a != null && !a.trim().isEmpty()) {
                given.add(a.trim());
            }
        }
        if (given.isEmpty()) {
            return -1;
        }
        int qtype = topic.get("qtype").getAsInt();
        if (qtype <= 3) {
            Set<String> right = new HashSet<>();
            for (String s : topic.get("answer_option").getAsString().split(",")) {
                right.add(s.trim().toUpperCase());
            }
            Set<String> chosen = new HashSet<>();
            for (String s : given) {
                for (String part : s.split(",")) {
                    if (!part.trim().isEmpty()) {
                        chosen.add(part.trim().toUpperCase());
                    }
                }
            }
            return right.equals(chosen) ? 1 : 0;
        }
        if (qtype == 4) {
            JsonArray options = topic.getAsJsonArray("option_list");
            if (answer.size() < options.size()) {
                return 0;
            }
            for (int i = 0; i < options.size(); i++) {
                String a = answer.get(i);
                if (a == null || !a.trim().equals(options.get(i).getAsJsonObject().get("content").getAsString().trim())) {
                    return 0;
                }
            }
            return 1;
        }
        return 2;
    }

    /**
     * Scores the answers given for the questions, keeps each answer as the user's last one, counts
     * practice totals and statistics, and puts wrongly answered questions on the wrong list. Returns
     * {"right_count","wrong_count","done_count","total","answer_detail":{qid:detail}}.
     */
    JsonObject score(User u, long boxId, List<Long> questionIds, Map<Long, List<String>> answers) {
        int right = 0, wrongCount = 0, doneCount = 0, total = 0;
        JsonObject details = new JsonObject();
        int[] totals = u.totals.computeIfAbsent(boxId, k -> new int[2]);
        for (Long qid : questionIds) {
            JsonObject q = questions.get(qid);
            if (q == null) {
                continue;
            }
            JsonArray topicAnswers = new JsonArray();
            boolean allRight = true;
            for (JsonElement e : q.getAsJsonArray("topic_list")) {
                JsonObject topic = e.getAsJsonObject();
                long tid = topic.get("id").getAsLong();
                List<String> given = answers.get(tid);
                if (given == null) {
                    given = Collections.emptyList();
                }
                int r = judge(topic, given);
                total++;
                JsonObject ta = topicAnswer(tid, qid, given, r);
                topicAnswers.add(ta);
                allRight &= r == 1 || r == 2;
                if (r < 0) {
                    continue;
                }
                doneCount++;
                totals[0]++;
                u.lastAnswers.put(tid, ta);
                int[] stat = topicStats.computeIfAbsent(tid, k -> new int[2]);
                stat[0]++;
                if (r == 0) {
                    wrongCount++;
                    totals[1]++;
                    u.wrong.add(qid);
                } else {
                    right++;
                    stat[1] += r == 1 ? 1 : 0;
                }
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("question_id", qid);
            detail.addProperty("is_right", allRight ? 1 : 0);
            detail.add("topic_answers", topicAnswers);
            details.add(String.valueOf(qid), detail);
        }
        JsonObject result = new JsonObject();
        result.addProperty("right_count", right);
        result.addProperty("wrong_count", wrongCount);
        result.addProperty("done_count", doneCount);
        result.addProperty("total", total);
        result.add("answer_detail", details);
        return result;
    }

    static JsonObject topicAnswer(long topicId, long qid, List<String> given, int r) {
        JsonObject ta = new JsonObject();
        ta.addProperty("id", topicId);
        ta.addProperty("question_id", qid);
        JsonArray a = new JsonArray();
        StringBuilder text = new StringBuilder();
        for (String s : given) {
            a.add(s == null ? "" : s);
            text.append(text.length() > 0 ? "," : "").append(s == null ? "" : s);
        }
        ta.add("answer", a);
        ta.addProperty("answer_str", text.toString());
        ta.addProperty("is_right", Math.max(r, 0));
        return ta;
    }

    /** The user's last answer to a topic with its statistics over all users (QuestionStatistic). */
    JsonObject statistic(User u, long topicId) {
        long qid = topicQuestion.get(topicId);
        JsonObject last = u.lastAnswers.get(topicId);
        JsonObject s = last != null ? last.deepCopy()
                : topicAnswer(topicId, qid, Collections.<String>emptyList(), -1);
        int[] stat = topicStats.containsKey(topicId) ? topicStats.get(topicId) : new int[2];
        s.addProperty("answer_amount", stat[0]);
        s.addProperty("right_answer_percent", percent(stat[1], stat[0]));
        s.addProperty("wrong_answer_percent", stat[0] == 0 ? "0%" : percent(stat[0] - stat[1], stat[0]));
        s.addProperty("del_flag", "0");
        s.addProperty("is_new_record", last == null);
        return s;
    }

    private static String percent(int part, int whole) {
        return whole == 0 ? "0%" : Math.round(part * 100.0 / whole) + "%";
    }

    int knowledgeDone(User u, long boxId, long kid, boolean wrongOnly) {
        int n = 0;
        for (JsonObject q : knowledgeQuestions(boxId, Collections.singleton(kid))) {
            if (wrongOnly ? u.wrong.contains(q.get("id").getAsLong()) : done(u, q)) {
                n++;
            }
        }
        return n;
    }

    boolean isFree(long boxId) {
        JsonObject box = boxes.get(boxId);
        return box != null && box.get("free").getAsBoolean();
    }

    JsonObject paperInfo(JsonObject p) {
        JsonObject info = new JsonObject();
        info.addProperty("id", p.get("id").getAsString());
        info.addProperty("type", p.get("type").getAsInt());
        info.addProperty("box_id", p.get("box_id").getAsLong());
        long book = 0;
        for (JsonElement b : list("books")) {
            if (b.getAsJsonObject().get("box_id").getAsLong() == p.get("box_id").getAsLong()) {
                book = b.getAsJsonObject().get("id").getAsLong();
            }
        }
        info.addProperty("sch_id", book);
        for (String k : new String[]{"title", "paper_year", "answer_time", "is_lock", "level"}) {
            info.add(k, p.get(k));
        }
        info.addProperty("total", p.getAsJsonArray("question_ids").size());
        return info;
    }

    /** The paper's questions in groups by question type, in type order. */
    JsonObject paperContent(JsonObject p) {
        JsonArray groups = new JsonArray();
        for (int type = 0; type < TYPE_NAMES.length; type++) {
            JsonArray ids = new JsonArray();
            for (JsonElement id : p.getAsJsonArray("question_ids")) {
                JsonObject q = questions.get(id.getAsLong());
                if (q != null && q.get("qtype").getAsInt() == type) {
                    ids.add(id);
                }
            }
            if (ids.size() > 0) {
                JsonObject g = new JsonObject();
                g.addProperty("group_name", TYPE_NAMES[type]);
                g.addProperty("group_desc", "共" + ids.size() + "题");
                g.add("question_id_list", ids);
                groups.add(g);
            }
        }
        JsonObject questionList = new JsonObject();
        questionList.add("group_list", groups);
        JsonObject content = new JsonObject();
        content.add("paper_info", paperInfo(p));
        content.add("question_list", questionList);
        return content;
    }

    JsonObject newOrder(User u, String code, long goodsId) {
        JsonObject order = new JsonObject();
        long id = nextId();
        order.addProperty("buyOrderId", String.valueOf(id));
        order.addProperty("buyOrderCode", code != null ? code : "T" + id);
        order.addProperty("goods_id", goodsId);
        order.addProperty("user_id", u == null ? null : u.id);
        order.addProperty("status", "unpaid");
        orders.put(order.get("buyOrderCode").getAsString(), order);
        log("order " + order.get("buyOrderCode").getAsString() + " created, unpaid");
        return order;
    }

    static JsonPrimitive str(Object o) {
        return new JsonPrimitive(String.valueOf(o));
    }
}
