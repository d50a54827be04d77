/*
 * Stores chapters and answers lookups by box, book, parent and knowledge point. Box and knowledge
 * links live in each chapter as comma-delimited strings. These are matched either with a LIKE
 * pattern from buildQueryWhereString or with an in-memory contains check. Top-level chapters have
 * parent_id 0, and knowledge lookups add the top-level parents of the chapters they match.
 * Deleting a box removes chapters that belong only to it and strips the box id from the rest.
 */
package com.android.tiku.architect.storage;

import android.text.TextUtils;
import android.util.Log;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.model.KnowledgePoint;
import com.android.tiku.architect.storage.bean.Chapter;
import com.android.tiku.architect.storage.bean.knowledgeId;
import com.android.tiku.architect.storage.dao.ChapterDao;
import com.android.tiku.architect.utils.LogUtils;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class ChapterStorage extends BaseStorage {

    private static ChapterStorage mInstance;
    private ChapterDao mDao = BaseApplication.getDbProxy().getChapterDao();

    private ChapterStorage() {

    }

    public static ChapterStorage g() {
        if (mInstance == null) {
            mInstance = new ChapterStorage();
        }

        return mInstance;
    }

    public void saveChapters(Collection<Chapter> chapters) {
        mDao.insertOrReplaceInTx(chapters);
    }

    public List<Chapter> getAllChapters() {
        return mDao.loadAll();
    }

    public Chapter findChapterById(Long id) {
        return mDao.load(id);
    }

    public List<Chapter> findChaptersByPId(Long pId) {
        return mDao.queryBuilder().where(ChapterDao.Properties.Parent_id.eq(pId)).list();
    }

    public void deleteChapters(List<Chapter> chapter) {
        mDao.deleteInTx(chapter);
    }

    /**
     * e.g. except box id = 108, will match string: '%,108,%'
     *
     * @return chapters which contains the box, or empty list
     */
    public List<Chapter> findChaptersByBoxId(String boxId) {
        // Matches only when the stored string wraps each id in commas, such as ',105,108,'; a
        // string without the leading or trailing comma would miss its first or last id.
        return mDao.queryBuilder().where(ChapterDao.Properties.BoxIdString.like(buildQueryWhereString(boxId))).list();
    }

    /**
     * query chapters by tech
     *
     * @return chapter list that contains the box
     */
    public List<Chapter> findChaptersByBoxTech(String boxId, String bookId) {
        // Narrows by book in SQL, then checks the box id in memory with the same comma-wrapped
        // match as findChaptersByBoxId; chapters with a null or empty box string are skipped.
        List<Chapter> all = mDao.queryBuilder().where(ChapterDao.Properties.Book_id.eq(bookId)).list();
        ArrayList<Chapter> chapters = new ArrayList<Chapter>();
        for (Chapter c : all) {
            if (c != null && !TextUtils.isEmpty(c.getBoxIdString())) {
                if (c.getBoxIdString().contains("," + boxId + ",")) {
                    chapters.add(c);
                }
            }
        }

        return chapters;
    }

    /**
     * in one technology; find chapters by knowledges; such as: first chapter by second chapter by knowledge
     *
     * @return HashMap<k_id, List < Chapter>>
     */
    public HashMap<String, List<Chapter>> findChaptersByKnowledges(List<KnowledgePoint> kIds) {
        // For each knowledge point, this collects the chapters whose knowledge string holds its
        // id. It then adds the top-level parents of those chapters once each, unless they are in
        // that list. The map key is the id as a string, so a repeated knowledge id overwrites the
        // earlier entry.
        HashMap<String, List<Chapter>> map = new HashMap<String, List<Chapter>>();
        for (KnowledgePoint kp : kIds) {
            List<Chapter> chapters = findChaptersByKnowledge(String.valueOf(kp.knowledge_id));
            Iterator<Chapter> iterator = chapters.iterator();
            ArrayList<Chapter> firstChapters = new ArrayList<Chapter>();
            while (iterator.hasNext()) {
                // The parent id is passed as text, and the lookup only returns a chapter whose
                // parent_id is 0, so parents that are themselves nested yield null and are
                // skipped.
                Chapter firstChapterBySecdChapter = findFirstChapterByPidOfSecdChapter(String.valueOf(iterator.next().getParent_id()));
                if (firstChapterBySecdChapter != null) {
                    // Checks by id against both lists, so a parent that was already matched
                    // directly, or that several matched chapters share, is added once.
                    if (!alreadyHasChapter(chapters, firstChapterBySecdChapter) && !alreadyHasChapter(firstChapters, firstChapterBySecdChapter)) {
                        firstChapters.add(firstChapterBySecdChapter);
                    }
                }
            }
            if (firstChapters.size() > 0) {
                LogUtils.i(this, "find first chapter by second chapter by knowledge.., firstChapters=" + firstChapters);
                chapters.addAll(firstChapters);
            }

            map.put(String.valueOf(kp.knowledge_id), chapters);
        }

        return map;
    }


    /**
     * Compares ids by long value rather than object identity. Returns false for a null chapter,
     * and every chapter in the list needs a non-null id.
     */
    private boolean alreadyHasChapter(Iterable<Chapter> all, Chapter another) {
        boolean has = false;
        if (another != null) {
            for (Chapter c : all) {
                if (c.getId().longValue() == another.getId().longValue()) {
                    has = true;
                    break;
                }
            }
        }

        return has;
    }

    /**
     * find chapter by knowledge id, each chapter has knowledge str and boxIdString
     *
     * @return return chapters which contains the knowledge id
     */
    public List<Chapter> findChaptersByKnowledge(String kId) {
        return mDao.queryBuilder().where(ChapterDao.Properties.KnowledgeIdString.like(buildQueryWhereString(kId))).list();
    }

    public Chapter findFirstChapterByPidOfSecdChapter(String parentId) {
        QueryBuilder<Chapter> queryBuilder = mDao.queryBuilder();
        // Id is the key, so unique() sees at most one row; it returns null when the id is absent
        // or the chapter is not top-level.
        return queryBuilder.where(ChapterDao.Properties.Id.eq(parentId)).where(ChapterDao.Properties.Parent_id.eq("0")).unique();
    }


    /**
     * @return %,123,%
     */
    public static String buildQueryWhereString(Object boxId) {
        // The wrapping commas stop id 108 from matching 1080 or 2108 inside the stored list.
        return "%," + boxId + ",%";
    }


    public String findKnowledgeIdsByChapterId(Long cId) {
        Chapter chapter = mDao.queryBuilder().where(ChapterDao.Properties.Id.eq(cId)).unique();

        // An empty string stands for a missing chapter; a found chapter's string is returned as
        // stored.
        return chapter == null ? "" : chapter.getKnowledgeIdString();
    }

    public LinkedHashSet<knowledgeId> findKnowledgeIdsByChapters(List<Chapter> chaps) {
        LinkedHashSet<knowledgeId> kidSet = new LinkedHashSet<knowledgeId>();

        // Fetches all given chapters in one query by splicing their ids into a raw ID IN clause.
        List<Chapter> listContainKid = mDao.queryBuilder().where(new WhereCondition.StringCondition(
                "ID IN (" + collectChapterIdSplitByComma(chaps) + ")")).list();
        for (Chapter c : listContainKid) {
            String knowledgeIdString = c.getKnowledgeIdString();
            if (knowledgeIdString != null) {
                // For a stored ',5,7,' the split gives '', '5', '7', so the empty leading token is
                // skipped. Each id becomes a knowledgeId paired with its chapter, and the set
                // keeps first-seen order. A non-numeric token throws NumberFormatException.
                for (String id : knowledgeIdString.split(",")) {
                    if (!TextUtils.isEmpty(id)) {
                        kidSet.add(new knowledgeId(Long.valueOf(id), c.getId().longValue()));
                    }
                }
            }
        }

        return kidSet;
    }

    private String collectChapterIdSplitByComma(List<Chapter> chaps) {
        StringBuilder builder = new StringBuilder();
        for (Chapter cha : chaps) {
            builder.append(cha.getId());
            builder.append(",");
        }
        if (builder.length() > 0) {
            // Drops the trailing comma: ids 3 and 4 give '3,4,' and then '3,4'.
            builder.delete(builder.length() - 1, builder.length());
        }

        return builder.toString();
    }


    public void insertNewChapters(List<Chapter> chapters) {
        mDao.insertInTx(chapters);
    }

    public void updateChapter(Chapter chapter) {
        mDao.update(chapter);
    }

    public void deleteChapterByBoxId(String boxIdStr) {
        List<Chapter> chaptersContainsBox = findChaptersByBoxId(boxIdStr);
        ArrayList<Chapter> toDel = new ArrayList<Chapter>();
        ArrayList<Chapter> toUpdate = new ArrayList<Chapter>();
        for (Chapter c : chaptersContainsBox) {
            // A chapter whose box string holds one field is deleted; otherwise the box id is
            // removed from its string and the chapter is updated.
            if (Chapter.getStringFieldCount(c.getBoxIdString()) == 1) {
                toDel.add(c);
            } else {
                String newBoxId = Chapter.removeOneFromStringField(c.getBoxIdString(), boxIdStr);
                c.setBoxIdString(newBoxId);
                toUpdate.add(c);
            }
        }

        Log.d("C&K", "deleteChapterByBoxId toDel.size=" + toDel.size() + ", toUpdate.size=" + toUpdate.size());
        // Deletes and updates run as two separate transactions.
        mDao.deleteInTx(toDel);
        mDao.updateInTx(toUpdate);
    }

    public void insertNewChapter(Chapter chapter) {
        if (mDao.load(chapter.getId()) != null) {
            Log.d("C&K", chapter + " exist in db, " + "old one=" + String.valueOf(mDao.load(chapter.getId())));
        }
        // Replaces any existing row with the same id; the load above only logs the old row.
        mDao.insertOrReplace(chapter);
    }

}
