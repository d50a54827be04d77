/*
 * Upgrades schema version 3 to 4 with the same steps as MigrateV1ToV2. The chapter and knowledge
 * tables are dropped and recreated, the home-item table is created, and a course with its
 * second-level courses is seeded from course_config.properties. The returned 4 lets
 * EduOpenHelper.doUpgrade go on to the version 4 case.
 */
package com.android.tiku.architect.storage.migration;

import android.database.sqlite.SQLiteDatabase;

import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.storage.CourseSecondStorage;
import com.android.tiku.architect.storage.CourseStorage;
import com.android.tiku.architect.storage.bean.Course;
import com.android.tiku.architect.storage.bean.CourseSecond;
import com.android.tiku.architect.storage.dao.ChapterDao;
import com.android.tiku.architect.storage.dao.HomeItemDao;
import com.android.tiku.architect.storage.dao.KnowledgeDao;
import com.android.tiku.architect.utils.PropertiesUtils;
import com.android.tiku.architect.utils.StringUtils;

import java.util.List;
import java.util.Properties;

public class MigrateV3ToV4 extends MigrationImpl{
    @Override
    public int applyMigration(SQLiteDatabase db, int currentVersion) {
        prepareMigration(db, currentVersion);
        ChapterDao.dropTable(db, true);
        KnowledgeDao.dropTable(db, true);
        ChapterDao.createTable(db, true);
        KnowledgeDao.createTable(db, true);
        HomeItemDao.createTable(db, true);
        updataCourseData();
        return getMigratedVersion();
    }

    /**
     * Reads two prefixed keys; a read failure is printed and ignored, and an empty value skips
     * seeding. With first_category "7" and second_category "20", course 7 is loaded or created
     * with an empty name and display flag 1. One child with id 20 and course id 7 is added, and
     * both are written back.
     */
    private void updataCourseData() {
        String first_category;
        String second_category;
        try {
            Properties p = PropertiesUtils.getInstance().getProperties(BaseApplication.getInstance(), "course_config.properties");
            first_category = p.getProperty(PropertiesUtils.getInstance().getPrefix() + "first_category");
            second_category = p.getProperty(PropertiesUtils.getInstance().getPrefix() + "second_category");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (StringUtils.isEmpty(first_category) || StringUtils.isEmpty(second_category)) {
            return;
        }
        String[] secondIds = second_category.split(",");
        long fristId = Long.parseLong(first_category);
        Course course = CourseStorage.g().loadOne(fristId);

        if (null == course) {
            course = new Course();
            course.setIs_display(1);
            course.setName("");
            course.setId(fristId);
        }
        // New children are appended to the list the course returns, and that whole list is what
        // gets saved below.
        List<CourseSecond> courseSecondList = course.getChildren();
        for (int i = 0; i < secondIds.length; i++) {
            CourseSecond courseSecond = new CourseSecond();
            courseSecond.setCourseId(fristId);
            courseSecond.setId(Long.parseLong(secondIds[i]));
            courseSecond.setName("");
            courseSecond.setIs_display(1);
            courseSecondList.add(courseSecond);
        }

        // The course is written with replace before its children are saved in one transaction.
        CourseStorage.g().replace(course);
        CourseSecondStorage.g().saveCourseListInTx(courseSecondList);
    }


    @Override
    public IMigration getPreviousMigration() {
        return null;
    }

    @Override
    public int getTargetVersion() {
        return 3;
    }

    @Override
    public int getMigratedVersion() {
        return 4;
    }
}
