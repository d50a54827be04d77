/*
 * Runs the storage singletons against the database that AppTestCase sets up. Chapters and
 * knowledge are matched through id strings wrapped in commas, and a chapter's parent comes back
 * with its sections. Permissions are saved per user as a three-level tree. Announcements are
 * merged with the server's and keep their read flag. Practice totals, home items, materials and
 * collected questions are read back. OldDbApp builds a version 1 database before the app opens it,
 * to check that the upgrade keeps user rows.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.AppTestCase;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.model.KnowledgePoint;
import com.android.tiku.architect.model.TempPraticeTotal;
import com.android.tiku.architect.model.wrapper.ChapterAndKnowledge;
import com.android.tiku.architect.storage.bean.Announce;
import com.android.tiku.architect.storage.bean.BoxVersion;
import com.android.tiku.architect.storage.bean.Chapter;
import com.android.tiku.architect.storage.bean.HomeItem;
import com.android.tiku.architect.storage.bean.Knowledge;
import com.android.tiku.architect.storage.bean.Materiale;
import com.android.tiku.architect.storage.bean.Permission;
import com.android.tiku.architect.storage.bean.PermissionThird;
import com.android.tiku.architect.storage.bean.PermissionTwo;
import com.android.tiku.architect.storage.bean.PraticeTotal;
import com.android.tiku.architect.storage.bean.QuestionBox;
import com.android.tiku.architect.storage.bean.QuestionCollect;
import com.android.tiku.architect.storage.dao.CourseDao;
import com.android.tiku.architect.storage.dao.CourseSecondDao;
import com.android.tiku.architect.storage.dao.MaterialeDao;
import com.android.tiku.architect.storage.dao.PermissionDao;
import com.android.tiku.architect.storage.dao.QuestionBoxDao;
import com.android.tiku.architect.storage.dao.QuestionCollectDao;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.StringUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StorageTest extends AppTestCase {

    /**
     * Default field naming: JSON keys map onto the bean fields unchanged.
     */
    private final Gson gson = new Gson();

    /**
     * Parses to any type, generic lists included, through a TypeToken's Type.
     */
    private <T> T parse(String json, Type type) {
        return gson.fromJson(json, type);
    }

    @Test
    public void chaptersAndKnowledgeAreFoundByBoxAndIdString() {
        // As WelcomeActivity stores the bundled chapters and knowledge.
        Gson snake = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        ChapterAndKnowledge ck = snake.fromJson("{\"chapters\":["
                + "{\"id\":1,\"parent_id\":0,\"box_ids\":[108,200],\"knowledge_ids\":[11]},"
                + "{\"id\":2,\"parent_id\":1,\"box_ids\":[108],\"knowledge_ids\":[12]}],"
                + "\"knowledges\":[{\"id\":11,\"category_id\":5},{\"id\":12,\"category_id\":5}]}", ChapterAndKnowledge.class);
        List<Chapter> chapters = new ArrayList<>();
        for (ChapterAndKnowledge.ChapterForGson c : ck.chapters) {
            chapters.add(c.toChapter());
        }
        ChapterStorage.g().saveChapters(chapters);
        KnowledgeStorage.g().saveKnowledges(ck.knowledges);

        List<Chapter> inBox = ChapterStorage.g().findChaptersByBoxId("108");
        assertEquals(2, inBox.size());
        // Box 10 must not match chapters of box 108, so ids are compared whole and not as
        // prefixes.
        assertTrue(ChapterStorage.g().findChaptersByBoxId("10").isEmpty());
        // The two chapters of box 108 hold knowledge 11 and 12, giving two knowledge rows.
        assertEquals(2, KnowledgeStorage.g().getKnowledgesByknowledges(
                ChapterStorage.g().findKnowledgeIdsByChapters(inBox)).size());
        List<KnowledgePoint> points = parse("[{\"id\":12,\"knowledge_id\":12}]",
                new TypeToken<List<KnowledgePoint>>() {}.getType());
        // The result is keyed by knowledge id. Under 12 it holds section 2 and its parent chapter
        // 1, hence 2.
        assertEquals(2, ChapterStorage.g().findChaptersByKnowledges(points).get("12").size());

        // A box update first clears the box: a chapter of two boxes keeps the other one.
        ChapterStorage.g().deleteChapterByBoxId("108");
        List<Chapter> left = ChapterStorage.g().getAllChapters();
        assertEquals(1, left.size());
        assertEquals(",200,", left.get(0).getBoxIdString());

        // The update service parses knowledge with a plain Gson.
        List<Knowledge> update = parse("[{\"id\":13,\"category_id\":5}]", new TypeToken<List<Knowledge>>() {}.getType());
        // Chapter 1's knowledge id string is replaced by ,13, and its earlier ,11, is gone.
        ChapterKnowledgeUpdateManager.getInstance().updateKnowledge(update, 1L);
        assertEquals(",13,", ChapterStorage.g().findKnowledgeIdsByChapterId(1L));
        assertEquals(1, ChapterStorage.g().findChaptersByKnowledge("13").size());
        // Every knowledge row stored by this point has category 5, so deleting that category
        // leaves none.
        KnowledgeStorage.g().deleteKnowledgeByCategoryId("5");
        assertTrue(KnowledgeStorage.g().getAllKnowledges().isEmpty());
    }

    @Test
    public void twoSectionsOfABookAreFoundWithTheirChapterOnce() {
        Gson snake = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        List<ChapterAndKnowledge.ChapterForGson> given = snake.fromJson("[{\"id\":1,\"parent_id\":0,\"box_ids\":[108]},"
                + "{\"id\":2,\"parent_id\":1,\"book_id\":7,\"box_ids\":[108],\"knowledge_ids\":[12]},"
                + "{\"id\":3,\"parent_id\":1,\"book_id\":7,\"box_ids\":[108],\"knowledge_ids\":[12]}]",
                new TypeToken<List<ChapterAndKnowledge.ChapterForGson>>() {}.getType());
        List<Chapter> chapters = new ArrayList<>();
        for (ChapterAndKnowledge.ChapterForGson c : given) {
            chapters.add(c.toChapter());
        }
        ChapterStorage.g().saveChapters(chapters);

        // Sections 2 and 3 carry book 7; chapter 1 has no book id, so two chapters match.
        assertEquals(2, ChapterStorage.g().findChaptersByBoxTech("108", "7").size());
        List<KnowledgePoint> points = parse("[{\"knowledge_id\":12}]", new TypeToken<List<KnowledgePoint>>() {}.getType());
        // Both sections hold knowledge 12 and share parent 1, which appears once: 2 sections plus
        // 1 parent make 3.
        assertEquals(3, ChapterStorage.g().findChaptersByKnowledges(points).get("12").size());
    }

    /** As CourseDataLoader.getPermissions stores one user's answer. */
    private void savePermission(int uid, long boxId, boolean paid) {
        // The user-and-box key ties the three levels together. The second level appends its own id
        // to it, and the third level appends its key_id to the second's key.
        String key = StringUtils.intToString(uid, boxId);
        Permission p = new Permission();
        p.setId((int) boxId);
        p.setUserid(uid);
        p.setUid_pid(key);
        // The paid flag is written straight into the JSON as true or false.
        PermissionTwo two = gson.fromJson("{\"id\":3,\"permission\":" + paid
                + ",\"questionbox_lock_key_list\":[{\"key_id\":\"9\"}]}", PermissionTwo.class);
        two.setUid_pid(key + two.getId());
        two.setPermissionId(key);
        two.setUserid(uid);
        PermissionThird third = two.getQuestionbox_lock_key_list().get(0);
        third.setUid_pid(two.getUid_pid() + third.getKey_id());
        third.setPermissionTwoId(two.getUid_pid());
        third.setUserid(uid);
        // All three levels of the user's rows are deleted before saving, so a new answer replaces
        // the old one. The levels are then saved lowest first.
        PermissionStorage.g().deleteByUserId(uid);
        PermissionTwoStorage.g().deleteByUserid(uid);
        PermissionThirdStorage.g().deleteByUserid(uid);
        PermissionThirdStorage.g().saveCourseListInTx(Collections.singletonList(third));
        PermissionTwoStorage.g().saveCourseListInTx(Collections.singletonList(two));
        PermissionStorage.g().saveCourseListInTx(Collections.singletonList(p));
    }

    private boolean paid(int uid, long boxId) {
        // Reads the first second-level row under the user and box key; only for a key that was
        // saved, since an unknown key loads null.
        return PermissionStorage.g().loadByUid(StringUtils.intToString(uid, boxId)).getPermissionTwos().get(0).getPermission();
    }

    @Test
    public void questionBoxesAndPermissionsAreKeptPerUser() {
        List<QuestionBox> boxes = parse("[{\"id\":12,\"name\":\"A\",\"category_id\":5,\"second_category\":10,\"permission\":2},"
                + "{\"id\":15,\"category_id\":5,\"second_category\":10},{\"id\":20,\"category_id\":6,\"second_category\":11}]",
                new TypeToken<List<QuestionBox>>() {}.getType());
        // The selected flag is set before saving so the read-back shows it was stored.
        boxes.get(0).setIsSelected(true);
        QuestionBoxStorage.g().saveQuestionBoxListInTx(boxes);
        // A raw where clause on the _id column; boxes 12 and 15 match.
        List<QuestionBox> chosen = QuestionBoxStorage.g().query("where _id in (12,15)");
        assertEquals(2, chosen.size());
        assertEquals(3, QuestionBoxStorage.g().loadAll().size());
        // The query's order is not relied on, so box 12 is picked by id.
        QuestionBox first = chosen.get(0).getId() == 12L ? chosen.get(0) : chosen.get(1);
        assertEquals("A", first.getName());
        assertEquals(2, first.getPermission().intValue());
        assertTrue(first.getIsSelected());

        savePermission(7, 12, false);
        savePermission(8, 12, true);
        // Users 7 and 8 keep separate answers for the same box.
        assertFalse(paid(7, 12));
        assertTrue(paid(8, 12));
        // The answer after a payment replaces the user's rows and is read back at once.
        savePermission(7, 12, true);
        assertTrue(paid(7, 12));
        // Saving again for user 7 still leaves one top-level row.
        assertEquals(1, PermissionStorage.g().queryByUserId(7).size());
        // Box 15 was never saved for user 7, so no row is found.
        assertNull(PermissionStorage.g().loadByUid(StringUtils.intToString(7, 15)));
    }

    /** As HomeActivity_ merges the server's announcements into the stored ones. */
    private void refreshAnnounces(long uid, String json) {
        List<Announce> server = parse(json, new TypeToken<List<Announce>>() {}.getType());
        for (Announce a : server) {
            // Server items carry no uid, so each is tagged with the user before merging.
            a.setUid(uid);
        }
        List<Announce> local = AnnounceStorage.g().getAllByUid(uid);
        // The user's stored rows are read, then removed, and the merged list is saved in their
        // place, which keeps read flags set locally.
        AnnounceStorage.g().removeAllByUid(uid);
        AnnounceStorage.g().saveAnnounceList(AnnounceStorage.g().compareLocalAndServer(local, server), uid);
    }

    @Test
    public void announcesArePerUserAndKeepTheirReadFlag() {
        String json = "[{\"serial_id\":1,\"title\":\"old\",\"push_time\":100,\"is_pop\":1},"
                + "{\"serial_id\":2,\"title\":\"new\",\"push_time\":200,\"is_pop\":1},"
                + "{\"serial_id\":3,\"title\":\"quiet\",\"push_time\":300,\"is_pop\":0}]";
        refreshAnnounces(5L, json);
        // The top announcement is the newest with is_pop 1. Quiet has the latest push time but
        // is_pop 0, so new wins.
        Announce top = AnnounceStorage.g().getTopAnnounce(5L);
        assertEquals("new", top.getTitle());
        // Uid 6 has no announcements and gets null.
        assertNull(AnnounceStorage.g().getTopAnnounce(6L));

        Announce read = AnnounceStorage.g().getAnnounceBySerialId(top.getSerial_id());
        // Marking new as read, then merging the same server list again, must keep the flag, so old
        // becomes the top.
        read.setIs_read(true);
        BaseApplication.getDbProxy().getAnnounceDao().update(read);
        refreshAnnounces(5L, json);
        assertEquals("old", AnnounceStorage.g().getTopAnnounce(5L).getTitle());
        // The merge neither loses nor duplicates any of the three items.
        assertEquals(3, AnnounceStorage.g().getAllByUid(5L).size());
    }

    @Test
    public void practiceTotalsAndCachedListsAreReadBack() {
        TempPraticeTotal total = parse("{\"total_answer\":{\"total\":40},\"total_wrong\":{\"total\":10}}", TempPraticeTotal.class);
        // Saved twice for user 7 and box 12; the second save replaces the first, so the stored
        // answer total is 50.
        PraticeTotalStorage.g().save(total, 7, "12");
        total.total_answer.total = 50;
        PraticeTotalStorage.g().save(total, 7, "12");
        List<PraticeTotal> read = PraticeTotalStorage.g().queryPraticeTotalByUserIdAndBoxId(7, "12");
        assertEquals(50, read.get(0).getTotal_answer().intValue());
        assertEquals(10, read.get(0).getTotal_wrong().intValue());
        // The two saves still count as a single exercise day.
        assertEquals(1, PraticeTotalStorage.g().quertPraticeTotalExerciseDay(7, "12"));
        assertTrue(PraticeTotalStorage.g().queryPraticeTotalByUserIdAndBoxId(8, "12").isEmpty());

        HomeItemStorage.g().saveHomeItemLists(parse("[{\"id\":\"1\",\"order\":\"2\"},{\"id\":\"3\"},{\"id\":\"4\"}]",
                new TypeToken<List<HomeItem>>() {}.getType()));
        // Ids are given as one comma-separated string; 1 and 3 match two stored items.
        assertEquals(2, HomeItemStorage.g().queryHomeItemListsByIds("1,3").size());
        // A null id string gives an empty list.
        assertTrue(HomeItemStorage.g().queryHomeItemListsByIds(null).isEmpty());

        List<Materiale> books = parse("[{\"id\":201,\"category_id\":5},{\"id\":202,\"category_id\":6}]",
                new TypeToken<List<Materiale>>() {}.getType());
        MaterialeStorage.g().saveMaterialeLists(books);
        // Only book 201 has category 5.
        List<Materiale> cached = MaterialeStorage.g().queryMaterialeByCategoryId("5");
        assertEquals(1, cached.size());
        QuestionBox box = parse("{\"id\":12,\"category_id\":5}", QuestionBox.class);
        // A book belongs to a box when their category ids match: 5 and 5 here, while book 202 has
        // category 6.
        assertTrue(cached.get(0).belongToThisBox(box));
        assertFalse(books.get(1).belongToThisBox(box));

        // The key 127 joins question 12 and user 7, the same key the old schema row in OldDbApp
        // uses.
        QuestionCollect collect = new QuestionCollect("127", 12L, 7L, true);
        QuestionCollectStorage.g().save(collect);
        assertTrue(QuestionCollectStorage.g().query("12", 7).get(0).getCollected());
        assertTrue(QuestionCollectStorage.g().query("12", 8).isEmpty());
    }

    /** An app whose database was left at schema version 1 by an older release. */
    public static class OldDbApp extends BaseApplication {
        @Override
        public void onCreate() {
            // Builds the version 1 schema by hand, with six tables and one row each for a book, a
            // collected question and a question box. The database is closed before super.onCreate
            // so the app opens it fresh and sees version 1.
            SQLiteDatabase db = openOrCreateDatabase("db_edu", 0, null);
            CourseDao.createTable(db, false);
            CourseSecondDao.createTable(db, false);
            QuestionBoxDao.createTable(db, false);
            PermissionDao.createTable(db, false);
            MaterialeDao.createTable(db, false);
            QuestionCollectDao.createTable(db, false);
            ContentValues book = new ContentValues();
            book.put("ID", 201);
            book.put("CATEGORY_ID", 5);
            db.insert("MATERIALE", null, book);
            ContentValues collect = new ContentValues();
            collect.put("Q_ID_U_ID", "127");
            collect.put("Q_ID", 12);
            collect.put("U_ID", 7);
            collect.put("COLLECTED", 1);
            db.insert("QUESTION_COLLECT", null, collect);
            ContentValues box = new ContentValues();
            box.put("_id", 12);
            box.put("PERMISSION", 1);
            box.put("IS_SELECTED", 1);
            db.insert("QUESTION_BOX", null, box);
            db.setVersion(1);
            db.close();
            super.onCreate();
        }
    }

    @Test
    @Config(application = OldDbApp.class)
    public void upgradeFromVersionOneKeepsUserData() {
        // Opening the old database sets the stored flag that asks for an upgrade.
        assertTrue(EduPrefStore.getInstance().getUpGradeDb(RuntimeEnvironment.getApplication()));
        DbProxy proxy = BaseApplication.getDbProxy();
        // The upgrade is run here directly on the open database.
        proxy.getOpenHelper().doUpgrade(proxy.getDb());

        // The book and the collected question survive the upgrade, while the old question box rows
        // are dropped.
        assertEquals(1, MaterialeStorage.g().queryMaterialeByCategoryId("5").size());
        assertTrue(QuestionCollectStorage.g().query("12", 7).get(0).getCollected());
        assertTrue(QuestionBoxStorage.g().loadAll().isEmpty());
        // Box versions, categories, home items and announcements all work after the upgrade.
        BoxVersionStorage.g().save(new BoxVersion(12L, 1.5D));
        assertEquals(1.5D, BoxVersionStorage.g().load(12L).getVersion(), 0);
        assertEquals(0, CategoriesStorage.g().size());
        assertTrue(HomeItemStorage.g().getAll().isEmpty());
        refreshAnnounces(5L, "[{\"serial_id\":1,\"title\":\"t\",\"push_time\":1,\"is_pop\":1}]");
        assertEquals("t", AnnounceStorage.g().getTopAnnounce(5L).getTitle());
    }
}
