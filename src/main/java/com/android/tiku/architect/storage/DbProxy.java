/*
 * Opens the app's SQLite database once and hands out greenDAO DAOs built on it. The constructor
 * creates an EduOpenHelper for the database named db_edu, opens it writable and wraps it in a
 * DaoMaster. Every getter then starts a new session from that master and returns one DAO from it.
 * Because each call makes its own session, DAOs from separate calls keep separate entity caches.
 * An entity loaded through one DAO is therefore not the cached object another DAO sees.
 */
package com.android.tiku.architect.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.android.tiku.architect.storage.dao.AnnounceDao;
import com.android.tiku.architect.storage.dao.AreaDao;
import com.android.tiku.architect.storage.dao.BoxVersionDao;
import com.android.tiku.architect.storage.dao.CategoriesDao;
import com.android.tiku.architect.storage.dao.ChapterDao;
import com.android.tiku.architect.storage.dao.ChapterExerciseRecordDetailDao;
import com.android.tiku.architect.storage.dao.CourseDao;
import com.android.tiku.architect.storage.dao.CourseSecondDao;
import com.android.tiku.architect.storage.dao.DaoMaster;
import com.android.tiku.architect.storage.dao.HomeItemDao;
import com.android.tiku.architect.storage.dao.JsDao;
import com.android.tiku.architect.storage.dao.KnowledgeDao;
import com.android.tiku.architect.storage.dao.MaterialeDao;
import com.android.tiku.architect.storage.dao.PaperRecordItemDao;
import com.android.tiku.architect.storage.dao.PermissionDao;
import com.android.tiku.architect.storage.dao.PermissionThirdDao;
import com.android.tiku.architect.storage.dao.PermissionTwoDao;
import com.android.tiku.architect.storage.dao.PraticeTotalDao;
import com.android.tiku.architect.storage.dao.QuestionBoxDao;
import com.android.tiku.architect.storage.dao.QuestionCollectDao;
import com.android.tiku.architect.storage.dao.TimeKeeperBeanDao;
import com.android.tiku.architect.storage.migration.EduOpenHelper;

import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * database abstraction
 */
public class DbProxy {

    /**
     * Kept so callers can reach the helper that opened the database.
     */
    private EduOpenHelper mOpenHelper;
    /**
     * The one writable connection that every session and DAO from this class runs on.
     */
    private SQLiteDatabase mDb;
    private DaoMaster mDaoMaster;

    public DbProxy(Context context) {
        mOpenHelper = new EduOpenHelper(context, "db_edu", null);
        // getWritableDatabase runs the helper's create or upgrade callbacks on first open, so
        // building a DbProxy does disk work.
        mDb = mOpenHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(mDb);
        // Clears the cache of a session that is then discarded; sessions made later by the getters
        // are not affected.
        mDaoMaster.newSession().clear();
    }

    public MaterialeDao getMaterialeDao() {
        // Each getter returns a DAO from a fresh session with the default identity scope; only
        // getPermissionDao differs.
        return mDaoMaster.newSession().getMaterialeDao();
    }

    public ChapterExerciseRecordDetailDao getChapterExerciseRecordDetailDao() {
        return mDaoMaster.newSession().getChapterExerciseRecordDetailDao();
    }


    public PraticeTotalDao getPraticeTotalDao() {
        return mDaoMaster.newSession().getPraticeTotalDao();
    }


    public TimeKeeperBeanDao getTimeKeeperDao() {
        return mDaoMaster.newSession().getTimeKeeperBeanDao();
    }

    public HomeItemDao getHomeItemDao() {
        return mDaoMaster.newSession().getHomeItemDao();
    }

    public QuestionBoxDao getQuestionBoxDao() {
        return mDaoMaster.newSession().getQuestionBoxDao();
    }

    public CourseSecondDao getCourseSecondDao() {
        return mDaoMaster.newSession().getCourseSecondDao();
    }

    public CourseDao getCourseDao() {
        return mDaoMaster.newSession().getCourseDao();
    }

    public PermissionDao getPermissionDao() {
        // Without a cache, permissionTwos resolve to the rows PermissionTwoStorage wrote last.
        return mDaoMaster.newSession(IdentityScopeType.None).getPermissionDao();
    }

    public PermissionTwoDao getPermissionTwoDao() {
        return mDaoMaster.newSession().getPermissionTwoDao();
    }

    public PermissionThirdDao getPermissionThirdDao() {
        return mDaoMaster.newSession().getPermissionThirdDao();
    }

    public AreaDao getAreaDao() {
        return mDaoMaster.newSession().getAreaDao();
    }

    public PaperRecordItemDao getPaperRecordItemao() {
        return mDaoMaster.newSession().getPaperRecordItemDao();
    }

    public ChapterDao getChapterDao() {
        // The storage singletons fetch their DAO once into a field, so each one keeps a single
        // session and its cache for as long as that instance lives.
        return mDaoMaster.newSession().getChapterDao();
    }

    public KnowledgeDao getKnowledgeDao() {
        return mDaoMaster.newSession().getKnowledgeDao();
    }

    public QuestionCollectDao getQuestionCollectDao() {
        return mDaoMaster.newSession().getQuestionCollectDao();
    }

    public JsDao getJsDao() {
        return mDaoMaster.newSession().getJsDao();
    }

    public BoxVersionDao getBoxVersionDao() {
        return mDaoMaster.newSession().getBoxVersionDao();
    }

    public EduOpenHelper getOpenHelper() {
        return mOpenHelper;
    }

    /**
     * Raw access to the shared connection, for queries outside the DAOs.
     */
    public SQLiteDatabase getDb() {
        return mDb;
    }

    /**
     * Lets callers open their own sessions, for example with a different identity scope.
     */
    public DaoMaster getDaoMaster() {
        return mDaoMaster;
    }
    public AnnounceDao getAnnounceDao(){
        return mDaoMaster.newSession().getAnnounceDao();
    }
    public CategoriesDao getCategoriesDao(){
        return mDaoMaster.newSession().getCategoriesDao();
    }
}
