/*
 * Stores box version rows through a lazily created shared instance whose DAO is fetched once from
 * the application's DbProxy. Saves use insert-or-replace, so a row with an existing key overwrites
 * the old one, and a list is written in one transaction.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.BoxVersion;
import com.android.tiku.architect.storage.dao.BoxVersionDao;

import java.util.List;

public class BoxVersionStorage extends BaseStorage{

    private static BoxVersionStorage mInstance;
    private BoxVersionDao mDao = BaseApplication.getDbProxy().getBoxVersionDao();

    private BoxVersionStorage() {

    }

    public static BoxVersionStorage g() {
        if (mInstance == null) {
            mInstance = new BoxVersionStorage();
        }


        return mInstance;
    }

    public void save(List<BoxVersion> list) {
        mDao.insertOrReplaceInTx(list);
    }

    public void save(BoxVersion bean) {
        mDao.insertOrReplace(bean);
    }

    public List<BoxVersion> loadAll() {
        return mDao.loadAll();
    }

    public BoxVersion load(Long boxId) {
        // Returns null when no row has this key.
        return mDao.load(boxId);
    }
}
