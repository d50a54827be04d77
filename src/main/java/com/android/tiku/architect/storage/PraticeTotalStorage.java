package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.PraticeTotal;
import com.android.tiku.architect.storage.dao.PraticeTotalDao;
import com.android.tiku.architect.model.TempPraticeTotal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PraticeTotalStorage extends BaseStorage {

    private static PraticeTotalStorage mInstance;
    private PraticeTotalDao mDao = BaseApplication.getDbProxy().getPraticeTotalDao();

    private PraticeTotalStorage() {

    }

    public static PraticeTotalStorage g() {
        if (mInstance == null) {
            mInstance = new PraticeTotalStorage();
        }
        return mInstance;
    }

    /**
     * Keeps one row per user, box and day; a later save on the same day replaces that day's row.
     */
    public void save(TempPraticeTotal total, Integer uid, String boxId) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        mDao.insertOrReplace(new PraticeTotal(uid + "_" + boxId + "_" + day, uid, boxId, day,
                total.total_answer.total, total.total_wrong.total));
    }

    /**
     * @return the rows of this user and box, the latest day first
     */
    public List<PraticeTotal> queryPraticeTotalByUserIdAndBoxId(Integer uid, String boxId) {
        return mDao.queryBuilder().where(PraticeTotalDao.Properties.Uid.eq(uid), PraticeTotalDao.Properties.BoxId.eq(boxId))
                .orderDesc(PraticeTotalDao.Properties.Day).list();
    }

    /**
     * @return the number of days on which totals of this user and box were saved
     */
    public long quertPraticeTotalExerciseDay(Integer uid, String boxId) {
        return mDao.queryBuilder().where(PraticeTotalDao.Properties.Uid.eq(uid), PraticeTotalDao.Properties.BoxId.eq(boxId))
                .buildCount().count();
    }
}
