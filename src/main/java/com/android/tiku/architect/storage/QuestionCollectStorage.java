/*
 * Singleton wrapper over the QuestionCollect DAO: query one user's collected rows among given
 * question ids, and save one or many rows.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.QuestionCollect;
import com.android.tiku.architect.storage.dao.QuestionCollectDao;

import java.util.List;

public class QuestionCollectStorage extends BaseStorage {

    private static QuestionCollectStorage mInstance;
    private QuestionCollectDao mDao = BaseApplication.getDbProxy().getQuestionCollectDao();

    private QuestionCollectStorage() {

    }

    public static QuestionCollectStorage g() {
        if (mInstance == null) {
            mInstance = new QuestionCollectStorage();
        }
        return mInstance;
    }

    /**
     * @param questionIds e.g. "12" or "12,15"
     */
    public List<QuestionCollect> query(String questionIds, Integer uid) {
        // questionIds must not be null since split is called on it; "12,15" becomes two IN values,
        // and both conditions must match together.
        return mDao.queryBuilder().where(QuestionCollectDao.Properties.QId.in((Object[]) questionIds.split(",")),
                QuestionCollectDao.Properties.UId.eq(uid)).list();
    }

    public void save(List<QuestionCollect> list) {
        mDao.insertOrReplaceInTx(list);
    }

    public void save(QuestionCollect collect) {
        // Insert-or-replace of a single row, outside any explicit transaction.
        mDao.insertOrReplace(collect);
    }
}
