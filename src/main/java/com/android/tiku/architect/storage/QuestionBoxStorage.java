/*
 * Singleton wrapper over the QuestionBox DAO: load all, raw-clause query, batch insert-or-replace
 * and delete all.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.QuestionBox;
import com.android.tiku.architect.storage.dao.QuestionBoxDao;

import java.util.List;

public class QuestionBoxStorage extends BaseStorage {

    private static QuestionBoxStorage mInstance;
    private QuestionBoxDao mDao = BaseApplication.getDbProxy().getQuestionBoxDao();

    private QuestionBoxStorage() {

    }

    public static QuestionBoxStorage g() {
        if (mInstance == null) {
            mInstance = new QuestionBoxStorage();
        }
        return mInstance;
    }

    public List<QuestionBox> loadAll() {
        return mDao.loadAll();
    }

    /**
     * @param where e.g. "where _id in (12,15)" or "where _id in (?,?)" with params
     */
    public List<QuestionBox> query(String where, String... params) {
        // The clause is passed to queryRaw as written, with params bound to its ? marks in order;
        // values written into the text itself are not bound.
        return mDao.queryRaw(where, params);
    }

    public void saveQuestionBoxListInTx(List<QuestionBox> list) {
        // Rows with an existing key are replaced, all in one transaction.
        mDao.insertOrReplaceInTx(list);
    }

    public void deleteAll() {
        // Removes every question box row.
        mDao.deleteAll();
    }
}
