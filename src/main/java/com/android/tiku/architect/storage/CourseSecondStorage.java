/*
 * Singleton wrapper over the CourseSecond DAO taken from the application's database proxy,
 * offering one batch save.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.CourseSecond;
import com.android.tiku.architect.storage.dao.CourseSecondDao;

import java.util.List;

public class CourseSecondStorage extends BaseStorage {

    private static CourseSecondStorage mInstance;
    private CourseSecondDao mDao = BaseApplication.getDbProxy().getCourseSecondDao();

    private CourseSecondStorage() {

    }

    public static CourseSecondStorage g() {
        if (mInstance == null) {
            mInstance = new CourseSecondStorage();
        }
        return mInstance;
    }

    /**
     * Inserts or replaces every row of the list in one transaction, so rows with an existing key
     * are overwritten.
     */
    public void saveCourseListInTx(List<CourseSecond> list) {
        mDao.insertOrReplaceInTx(list);
    }
}
