/*
 * Singleton wrapper over the Course DAO that loads one course by key and writes one with
 * insert-or-replace.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.bean.Course;
import com.android.tiku.architect.storage.dao.CourseDao;

public class CourseStorage extends BaseStorage {

    private static CourseStorage mInstance;
    private CourseDao mDao = BaseApplication.getDbProxy().getCourseDao();

    private CourseStorage() {

    }

    public static CourseStorage g() {
        if (mInstance == null) {
            mInstance = new CourseStorage();
        }
        return mInstance;
    }

    public Course loadOne(long id) {
        // Looks the course up by primary key; with greenDAO an unknown id gives null, so callers
        // must check the result.
        return mDao.load(id);
    }

    public void replace(Course course) {
        mDao.insertOrReplace(course);
    }
}
