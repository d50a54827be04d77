/*
 * Wraps key-value storage through SpUtils: each setter writes one key, and each getter reads it
 * back with a fixed default, casting the result to the default's type. A single lazily created
 * instance holds only key constants, so calls can come from anywhere given a Context. Some keys
 * get the current user id prepended, giving each user a separate value. The first-in-version key
 * gets the build's version code appended.
 */
package com.android.tiku.architect.storage.sp;

import android.content.Context;
import android.text.format.DateUtils;
import com.android.tiku.architect.BuildConfig;

import com.android.tiku.architect.theme.ThemePlugin;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.SpUtils;
import com.android.tiku.architect.utils.UserHelper;

/**
 * @desc 持久化存储
 */
public class EduPrefStore {


    /**
     * The one instance returned by getInstance; it is created on first use and never replaced.
     */
    private static EduPrefStore mInstance;

    //默认大小
    private final int DEFAULT_FONT_SIZE = 16;
    //当前主题
    private final String SP_KEY_APP_THEME = "sp_key_app_theme";
    //字体大小
    private final String SP_KEY_FONT_SIZE = "sp_key_app_font_size";
    //第一次启动
    private final String SP_KEY_FIRST_START = "sp_key_app_first_start";
    //题目选取数量
    private final String CURRENT_SELECT_QUESTION_NUM = "current_select_question_num";
    //题目选取类型
    private final String CURRENT_SELECT_QUESTION_TYPE = "current_select_question_type";
    //题目选取模式
    private final String CURRENT_SELECT_QUESTION_MODE = "current_select_question_mode";
    //是否显示提示框
    private final String IS_SELECT_QUESTION_NUM_TIP_SHOW = "is_select_question_num_tip_show";
    //是否有升级版本
    private final String IS_HAVA_UPDATE= "is_hava_update";
    //刷坤甸练习首页
    private final String IS_PRATICE_TOTAL_NEED_REFRESH= "is_pratice_total_need_refresh";
    /**
     * Answer-card visibility flag; reads false until set.
     */
    private final String IS_ANSWER_CARD_IS_SHOW = "is_answer_card_is_show";
    //题库全部下载
    private final String IS_QUESTION_ALL_DOWN = "is_question_all_down";
    //JPUSH消息接收
    private final String IS_RECEIVE_JPUSH = "is_receive_jpush";
    // 题库ID
    private final String CURRENT_QUESTION_BOXID = "current_question_boxid";
    // 当前题目种类
    private final String CURRENT_QUESTION_CATEGORY_ID = "current_question_category_id";
    /**
     * QUESTION_IDS, CATEGORY_NAME and SECOND_CATEGORY_ID are never used bare: callers prepend
     * UserHelper.getUserId. So for user id 42 the question ids live under "42question_ids", and
     * another user sees the default empty string.
     */
    private final String QUESTION_IDS = "question_ids";
    private final String CATEGORY_NAME = "category_name";
    private final String SECOND_CATEGORY_ID = "second_category";
    /**
     * The password and name keys take no user prefix, so one value is kept regardless of user id.
     */
    private final String USER_PASSWORD ="password";
    private final String USER_NAME ="name";
    /**
     * The version code is appended at use: with version code 30 the key is "first_in_version_30".
     * A new version code therefore reads the default true until setFirstInThisVersion writes it.
     */
    private final String FIRST_IN_VERSION ="first_in_version_";
    /**
     * Set to true by EduOpenHelper.onUpgrade; reads false until some code sets it.
     */
    private final String UPGRADE_DB ="upgrade_db";
    private final String WANNA_QR_SOLUTION ="wanna_qr_solution";
    /**
     * Both day values are stored as Long timestamps and read back with default 0.
     */
    private final String CONTINUOUS_OPEN_BEGIN_DAY ="continuous_open_begin_day";
    private final String LAST_OPEN_TIME ="LAST_OPEN_TIME";
    //好评日程优化，每多少天再次问
    private final String HIDDEN_PERIODICITY ="hidden_periodicity";
    //所有可用题库
    private final String ALL_BOXES_ID ="all_boxes_id";
    /**
     * Exercise mode reads 1 until set, unlike the question mode's default 0.
     */
    private final String CURRENT_SELECT_QUESTION_EXERCISE_MODE = "current_select_question_exercise_mode";

    private EduPrefStore() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static EduPrefStore getInstance() {
        if (mInstance == null) {
            mInstance = new EduPrefStore();
        }
        return mInstance;
    }


    /**
     * 设定当前主题
     */
    public void setTheme(Context context, ThemePlugin.THEME theme) {
        // Stores the constant's name, so renaming a THEME constant makes getTheme's valueOf throw
        // for users who saved the old name.
        SpUtils.put(context, SP_KEY_APP_THEME, theme.name());
    }

    public ThemePlugin.THEME getTheme(Context context) {
        // Falls back to DAY's name; valueOf throws IllegalArgumentException if the stored string
        // names no THEME constant.
        String themeString = (String) SpUtils.get(context, SP_KEY_APP_THEME, ThemePlugin.THEME.DAY.name());
        return ThemePlugin.THEME.valueOf(themeString);
    }

    /**
     * 设定当前字号
     */
    public void setFontSize(Context context, int fontSize) {
        SpUtils.put(context, SP_KEY_FONT_SIZE, fontSize);
    }

    public int getFontSize(Context context) {
        // The cast relies on the stored value being an Integer, which setFontSize writes; the
        // default is 16.
        return (int) SpUtils.get(context, SP_KEY_FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    /**
     * 第一次启动
     * @param context
     * @param firstStart
     */
    public void setFirstStart(Context context, boolean firstStart) {
        SpUtils.put(context, SP_KEY_FIRST_START, firstStart);
    }

    public boolean getFirstStart(Context context) {
        // Reads false until setFirstStart writes a value.
        return (boolean) SpUtils.get(context, SP_KEY_FIRST_START,false);
    }


    /**
     * 数据库是否更新
     * @param context
     * @param upGrade
     */
    public void setUpGradeDb(Context context, boolean upGrade) {
        SpUtils.put(context, UPGRADE_DB, upGrade);
    }

    public boolean getUpGradeDb(Context context) {
        // Stays true after an upgrade until a caller writes false.
        return (boolean) SpUtils.get(context, UPGRADE_DB,false);
    }



    /**
     * 选取题目数量
     */
    public void setCurrentSelectQuestionNum(Context context, int num) {
        SpUtils.put(context, CURRENT_SELECT_QUESTION_NUM, num);
    }

    public int getCurrentSelectQuestionNum(Context context) {
        // 15 questions when nothing has been chosen.
        return (int) SpUtils.get(context, CURRENT_SELECT_QUESTION_NUM, 15);
    }

    /**
     * 选取题目类型（当前课程）
     */
    public void setCurrentSelectQuestionType(Context context, int type) {
        SpUtils.put(context, CURRENT_SELECT_QUESTION_TYPE, type);
    }

    public int getCurrentSelectQuestionType(Context context) {
        // -1 when no type has been stored.
        return (int) SpUtils.get(context, CURRENT_SELECT_QUESTION_TYPE, -1);
    }

    /**
     * 选取题目模式（考霸/练习）
     */
    public void setCurrentSelectQuestionMode(Context context, int mode) {
        SpUtils.put(context, CURRENT_SELECT_QUESTION_MODE, mode);
    }

    public int getCurrentSelectQuestionMode(Context context) {
        // 0 when no mode has been stored.
        return (int) SpUtils.get(context, CURRENT_SELECT_QUESTION_MODE, 0);
    }


    /**
     * 选取题目提示框是否显示
     */
    public void setSelectQuestionNumTipShow(Context context, boolean isShow) {
        SpUtils.put(context, IS_SELECT_QUESTION_NUM_TIP_SHOW, isShow);
    }

    public boolean isSelectQuestionNumTipShow(Context context) {
        // The tip shows by default; it reads true until a caller stores false.
        return (boolean) SpUtils.get(context, IS_SELECT_QUESTION_NUM_TIP_SHOW, true);
    }

    /**
     * 是否有升级版本
     */
    public void setIsHaveUpdate(Context context, boolean isHaveUpdate) {
        SpUtils.put(context, IS_HAVA_UPDATE, isHaveUpdate);
    }

    public boolean isHaveUpdate(Context context) {
        // No update is assumed until setIsHaveUpdate writes true.
        return (boolean) SpUtils.get(context, IS_HAVA_UPDATE, false);
    }
   /**
     * 练习首页是否需要刷新
     */
    public void setIsPraticeTotalNeedRefresh(Context context, boolean needRefresh) {
        SpUtils.put(context, IS_PRATICE_TOTAL_NEED_REFRESH, needRefresh);
    }

    public boolean isPraticeTotalNeedRefresh(Context context) {
        // Reads false until a caller asks for a refresh.
        return (boolean) SpUtils.get(context, IS_PRATICE_TOTAL_NEED_REFRESH, false);
    }

    public void setIsReceiveJpush(Context context, boolean isReceive) {
        SpUtils.put(context, IS_RECEIVE_JPUSH, isReceive);
    }

    public boolean isReceiveJpush(Context context) {
        // Push receipt is on by default.
        return (boolean) SpUtils.get(context, IS_RECEIVE_JPUSH, true);
    }

    public void setAnswerCardIsShow(Context context, boolean isShow) {
        SpUtils.put(context, IS_ANSWER_CARD_IS_SHOW, isShow);
    }

    public boolean isAnswerCardIsShow(Context context) {
        return (boolean) SpUtils.get(context, IS_ANSWER_CARD_IS_SHOW, false);
    }

    /**
     * 当前考试的课程Id
     */
    public void setCurrentBoxId(Context context, String boxId) {
        // The box id is kept per user id, so switching users reads that user's own box or an empty
        // string.
        SpUtils.put(context, UserHelper.getUserId(context) + CURRENT_QUESTION_BOXID, boxId);
    }

    public String getCurrentBoxId(Context context) {
        // Same user-prefixed key as the setter; an empty string means no box has been chosen for
        // this user.
        return (String) SpUtils.get(context, UserHelper.getUserId(context) + CURRENT_QUESTION_BOXID, "");
    }

    /**
     * 当前考试的题目类型
     * @param context
     * @param category_id
     */
    public void setCurrentCategoryId(Context context, String category_id) {
        // Unlike the box id, the category id has no user prefix and is shared across user ids.
        SpUtils.put(context, CURRENT_QUESTION_CATEGORY_ID, category_id);
    }

    public String getCurrentCategoryId(Context context) {
        return (String) SpUtils.get(context, CURRENT_QUESTION_CATEGORY_ID, "");
    }

    public String getQuestionIds(Context context){
        // Reads the ids as one string; no parsing happens here.
        return (String) SpUtils.get(context, UserHelper.getUserId(context) + QUESTION_IDS, "");
    }

    public void setQuestionIds(Context context, String ids) {
        SpUtils.put(context, UserHelper.getUserId(context) + QUESTION_IDS,ids);
    }

    public String getCategoryName(Context context){
        return (String) SpUtils.get(context, UserHelper.getUserId(context) + CATEGORY_NAME, "");
    }

    public void setCategoryName(Context context,String name){
        SpUtils.put(context,UserHelper.getUserId(context) + CATEGORY_NAME,name);
    }

    public String getSecondCategory(Context context){
        return (String) SpUtils.get(context, UserHelper.getUserId(context) + SECOND_CATEGORY_ID, "");
    }

    public void setSecondCategory(Context context,String secondCategoryId){
        SpUtils.put(context,UserHelper.getUserId(context) + SECOND_CATEGORY_ID,secondCategoryId);
    }

    public String getPassword(Context context){
        // Empty string when nothing is stored.
        return (String) SpUtils.get(context, USER_PASSWORD, "");
    }

    public void setPassword(Context context, String password) {
        SpUtils.put(context, USER_PASSWORD,password);
    }
    public String getName(Context context){
        return (String) SpUtils.get(context, USER_NAME, "");
    }

    public void setName(Context context, String name) {
        SpUtils.put(context, USER_NAME,name);
    }

    public boolean getFirstInThisVersion(Context context){
        // Both getter and setter log the version code, and the getter also logs its result.
        boolean result=(boolean)SpUtils.get(context,FIRST_IN_VERSION+ BuildConfig.VERSION_CODE,true);
        LogUtils.i(this,"getFirstInThisVersion, version=" + BuildConfig.VERSION_CODE + ", result=" + result);
        return result;
    }

    public void setFirstInThisVersion(Context context, boolean flag) {
        SpUtils.put(context,FIRST_IN_VERSION+ BuildConfig.VERSION_CODE,flag);
        LogUtils.i(this,"setFirstInThisVersion, version=" + BuildConfig.VERSION_CODE);
    }

    public String getWannaGoToQrSolution(Context context) {
        // Returns the stored question id string, empty when none.
        return (String) SpUtils.get(context, WANNA_QR_SOLUTION, "");
    }

    public void setWannaGoToQrSolution(Context context, String qid) {
        SpUtils.put(context, WANNA_QR_SOLUTION, qid);
    }

    public Long getLastOpenDay(Context context){
        // 0 means no open day has been stored; the cast expects a Long.
        return (Long) SpUtils.get(context, LAST_OPEN_TIME, 0l);
    }

    public void setLastOpenDay(Context context, Long time) {
        SpUtils.put(context, LAST_OPEN_TIME, time);
        // The stored value is the raw millisecond time; formatting it as a numeric date is only
        // for the log line.
        LogUtils.i(this,"setLastOpenDay, "+ DateUtils.formatDateTime(context
                ,time,DateUtils.FORMAT_NUMERIC_DATE));
    }

    public Long getContinuousOpenBeginDay(Context context){
        // 0 until setContinuousOpenBeginDay runs.
        return (Long) SpUtils.get(context, CONTINUOUS_OPEN_BEGIN_DAY, 0l);
    }

    public void setContinuousOpenBeginDay(Context context, Long beginDay) {
        SpUtils.put(context, CONTINUOUS_OPEN_BEGIN_DAY, beginDay);
        LogUtils.i(this,"setContinuousOpenBeginDay, "+ DateUtils.formatDateTime(context
                ,beginDay,DateUtils.FORMAT_NUMERIC_DATE));
    }

    public Integer getPraiseHiddenPeriodicity(Context context){
        // 3 days between asks when no period is stored, per the HIDDEN_PERIODICITY key.
        return (Integer) SpUtils.get(context, HIDDEN_PERIODICITY, 3);
    }

    public void setPraiseHiddenPeriodicity(Context context, Integer day) {
        SpUtils.put(context, HIDDEN_PERIODICITY, day);
    }

    public void setCurrentSelectQuestionExerciseMode(Context context, int mode) {
        SpUtils.put(context, CURRENT_SELECT_QUESTION_EXERCISE_MODE, mode);
    }

    public int getCurrentSelectQuestionExerciseMode(Context context) {
        return (int) SpUtils.get(context, CURRENT_SELECT_QUESTION_EXERCISE_MODE, 1);
    }

    /**
     * All box ids are stored as a single string with no user prefix.
     */
    public void setAllBoxesId(Context context,String boxIds){
        SpUtils.put(context,ALL_BOXES_ID,boxIds);
    }

}
