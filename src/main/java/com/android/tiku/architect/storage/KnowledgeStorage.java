/*
 * Stores knowledge points and their question counts behind a lazily created shared instance.
 * Lookups either run one query per id or use a raw ID IN clause built from comma-joined ids. The
 * two collect methods produce those joined strings, from plain strings or from knowledgeId pairs.
 * Deleting a category loads every row, filters in memory, then deletes in one transaction.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.Knowledge;
import com.android.tiku.architect.storage.bean.knowledgeId;
import com.android.tiku.architect.storage.dao.KnowledgeDao;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.local_log.LocalLog;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class KnowledgeStorage extends BaseStorage {

    private static KnowledgeStorage mInstance;
    private KnowledgeDao mDao = BaseApplication.getDbProxy().getKnowledgeDao();

    private KnowledgeStorage() {

    }

    public static KnowledgeStorage g() {
        if (mInstance == null) {
            mInstance = new KnowledgeStorage();
        }
        return mInstance;
    }

    public void saveKnowledges(Collection<Knowledge> knowledges) {
        mDao.insertOrReplaceInTx(knowledges);
    }

    public List<Knowledge> getAllKnowledges() {
        return mDao.loadAll();
    }

    public Knowledge getKnowledgeById(long id) {
        Query<Knowledge> build = mDao.queryBuilder().
                where(KnowledgeDao.Properties.Id.eq(id)).build();

        // unique() returns null when no row has this id.
        return build.unique();
    }

    /**
     * @return find all knowledges from db list, and filter the invalid ones(null) out
     */
    public List<Knowledge> getKnowledgesByIds(Long... ids) {
        List<Knowledge> knowledges = new ArrayList<Knowledge>();
        // Runs one query per id, and results follow the argument order.
        for (Long id : ids) {
            Knowledge k = getKnowledgeById(id);
            if (k != null) {
                knowledges.add(k);
            }
        }

        return knowledges;
    }

    /**
     * @param knowledges which represent all knowledge-ids and first chapters in a single paper.
     */
    public List<Knowledge> getKnowledgesByknowledges(Collection<knowledgeId> knowledges) {
        // Only the knowledge id of each pair is used. A knowledge shared by several chapters can
        // appear in the IN list more than once, but the query returns its row once, and the size
        // log shows the difference.
        String kIds = collectKnowledgeIdOfKnowledgeIdsSplitByComma(knowledges);
        List<Knowledge> findKnowledgeList = getKnowledgesByknowledgesInTx(kIds);

        LogUtils.d(String.format("param kId.size=%d, knowledgeList findFromDb size=%d",
                knowledges.size(), findKnowledgeList.size()));
        return findKnowledgeList;
    }


    public List<Knowledge> getKnowledgesByknowledgesInTx(Collection<String> knowledgeIdStringSplitByComma) {
        // Joins the strings with commas first; each is spliced into the SQL as is, so each must
        // already be a valid id literal.
        return mDao.queryBuilder().where(new WhereCondition.StringCondition(
                "ID IN (" + collectKnowledgeIdSplitByComma(knowledgeIdStringSplitByComma) + ")")).list();
    }

    /**
     * @param knowledgeIdStringSplitByComma e.g. 1,2,3
     */
    public List<Knowledge> getKnowledgesByknowledgesInTx(String knowledgeIdStringSplitByComma) {
        // The argument goes into the SQL unchanged; an empty string gives the clause ID IN ().
        return mDao.queryBuilder().where(new WhereCondition.StringCondition(
                "ID IN (" + knowledgeIdStringSplitByComma + ")")).list();
    }

    public void update(Knowledge k) {
        mDao.update(k);
    }

    public void updateQInfoByIdInTx(Iterable<Knowledge> knowledgeWithQInfo) {
        // Writes each given knowledge by key in one transaction; rows not already in the table are
        // not added.
        mDao.updateInTx(knowledgeWithQInfo);
    }

    @Deprecated
    public void updateQInfoById(long id, int qTotal, int done, int error) {
        // Requires a stored knowledge with this id; the three counts are set on it and written
        // back with update.
        Knowledge k = getKnowledgeById(id);
        k.setQuestion_total(qTotal);
        k.setDone_total(done);
        k.setError_total(error);
        update(k);
    }

    public void insertOrReplace(List<Knowledge> knowledges) {
        mDao.insertOrReplaceInTx(knowledges);
    }

    public String collectKnowledgeIdSplitByComma(Collection<String> kIds) {
        StringBuilder builder = new StringBuilder();
        for (String id : kIds) {
            builder.append(id);
            builder.append(",");
        }
        if (builder.length() > 0) {
            // Removes the trailing comma, so '1' and '2' give '1,2,' and then '1,2'; an empty
            // collection gives an empty string.
            builder.delete(builder.length() - 1, builder.length());
        }

        return builder.toString();
    }

    public String collectKnowledgeIdOfKnowledgeIdsSplitByComma(Collection<knowledgeId> kIds) {
        StringBuilder builder = new StringBuilder();
        for (knowledgeId id : kIds) {
            // Uses the knowledge id of each pair, not its chapter id.
            builder.append(id.getId());
            builder.append(",");
        }
        if (builder.length() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }

        return builder.toString();
    }

    public void deleteKnowledgeByCategoryId(String categoryId) {
        ArrayList<Knowledge> toDel = findKnowledgeByCategoryId(categoryId);
        mDao.deleteInTx(toDel);
    }

    private ArrayList<Knowledge> findKnowledgeByCategoryId(String categoryId) {
        // Reads the whole table, so cost grows with all stored knowledge, not only the matching
        // category.
        List<Knowledge> allKnowledges = getAllKnowledges();
        ArrayList<Knowledge> toDel = new ArrayList<Knowledge>();
        for (Knowledge k : allKnowledges) {
            if (k.getCategoryId() == null) {
                // Rows without a category are logged and kept, never deleted.
                LocalLog.e(this, "Knowledge db, category_id==null, kId=" + k.getId() + ", kName=" + k.getName());
                continue;
            }

            // categoryId is parsed for each row; a non-numeric value throws NumberFormatException
            // once a row with a category is reached.
            if (k.getCategoryId().equals(Integer.valueOf(categoryId))) {
                toDel.add(k);
            }
        }

        return toDel;
    }

    public void saveKnowledgeListCollection(Collection<List<Knowledge>> knowledgeListCollection) {
        ArrayList<Knowledge> arrayList = new ArrayList<Knowledge>();
        for (Collection<Knowledge> c : knowledgeListCollection) {
            arrayList.addAll(c);
        }
        // Flattens all the lists so every row is written in a single transaction.
        mDao.insertOrReplaceInTx(arrayList);
    }

}
