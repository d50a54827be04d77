/*
 * Singleton wrapper over the PaperRecordItem DAO whose one query returns a user's records for one
 * box and one paper type.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.PaperRecordItem;
import com.android.tiku.architect.storage.dao.PaperRecordItemDao;

import java.util.List;

public class PaperRecordItemStorage extends BaseStorage {

    private static PaperRecordItemStorage mInstance;
    private PaperRecordItemDao mDao = BaseApplication.getDbProxy().getPaperRecordItemao();

    private PaperRecordItemStorage() {

    }

    public static PaperRecordItemStorage g() {
        if (mInstance == null) {
            mInstance = new PaperRecordItemStorage();
        }
        return mInstance;
    }

    public List<PaperRecordItem> queryPaperRecordItemByBoxIdAndPaperType(String uid, String boxId, String paperType) {
        // The three conditions are joined with AND, so a row must match uid, box id and paper type
        // all at once; no sort order is set.
        return mDao.queryBuilder().where(PaperRecordItemDao.Properties.Uid.eq(uid),
                PaperRecordItemDao.Properties.BoxId.eq(boxId),
                PaperRecordItemDao.Properties.PaperType.eq(paperType)).list();
    }
}
