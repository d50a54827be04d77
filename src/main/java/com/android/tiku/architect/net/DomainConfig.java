package com.android.tiku.architect.net;

public class DomainConfig {

    private final String HOST_MAIN = "";

    /**
     * 测试环境
     */
    private final String HOST_MAIN_TEST = "main-api.example/qbox_api/v1";

    /**
     * 升级版本测试地址
     */
    private final String HOST_UPGRADE_TEST = "upgrade-api.example/interface/v1.0";

    /**
     * 测试环境 其他
     */
    private final String HOST_MAIN_TEST_OTHER = "main-api.example/mobile/v1";
    private static DomainConfig mInstance;
    /**
     * Starts as test, so until changeConfig(Type.online) is called every getter returns a test
     * host.
     */
    private Type mType = Type.test;

    /**
     * Only two modes exist. Each getter checks for test alone, so any other constant takes the
     * second branch, just like online.
     */
    public static enum Type {
        online, test
    }

    private DomainConfig() {
    }

    public String getMainHost() {
        Type type = mType;
        if (type == Type.test) {
            return "http://" + HOST_MAIN_TEST;
        } else {
            return "http://" + HOST_MAIN;
        }
    }

    /**
     * Same choice as getMainHost, but the test branch uses the host ending in mobile/v1. Outside
     * test mode it falls back to HOST_MAIN, so main and other share one host there.
     */
    public String getOtherHost() {
        Type type = mType;
        if (type == Type.test) {
            return "http://" + HOST_MAIN_TEST_OTHER;
        } else {
            return "http://" + HOST_MAIN;
        }
    }

    public String getUpgradeHost(){
        Type type = mType;
        if (type == Type.test) {
            return "http://" + HOST_UPGRADE_TEST;
        } else {
            return "http://" + HOST_UPGRADE_TEST;
        }
    }

    /**
     * Changes the mode on the shared instance, so it affects every caller of g(). URLs built
     * afterwards change, but strings already returned do not.
     */
    public void changeConfig(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards, so mType and
     * all the path fields are shared state.
     */
    public static DomainConfig g() {
        if (mInstance == null) {
            mInstance = new DomainConfig();
        }
        return mInstance;
    }

    /**
     * 教材列表
     */
    public String materialeListUrl = "/pratice/get_tech_book_list";

    /**
     * 章节列表
     */
    public String chapterListUrl = "/pratice/get_chapter_list";

    /**
     * 热销视频课
     */
    public String coursesForHotVideoUrl = "/courses/get_courses_by_course_ids";

    /**
     * 课程列表根据goodid
     */
    public String courseListByGoodIdUrl = "/courses/get_courseids_by_goodid";

    /**
     * 练习总数
     */
    public String praticeTotalUrl = "/pratice/get_pratice_total";

    /**
     * banner
     */
    public String bannerUrl = "/banner/gets";

    /**
     * error count
     */
    public String errorRecordTotalUrl = "/error_record/get_error_total_by_box_ids";
    /**
     *     我的--获取我的收藏总数
     */
    public String collectQuestionTotalUrl = "/record/get_myfavorite_totals";
    /**
     *  是否收藏
     */
    public String isQuestionCollectUrl = "/record/is_collect";
    /**
     *     收藏
     */
    public String addCollectUrl = "/record/add_myfavorite";

    /**
     * 课程列表页 -- 获取套餐下的所有课程的观看权限
     */
    public String permissionByCourseidsUrl = "/courses/get_permission_by_courseids";

    /**
     * 错题列表
     */
    public String errorQuestionListUrl = "/error_record/get_error_questions_by_boxid";

    /**
     * 收藏列表
     */
    public String collectQuestionListUrl = "/record/get_myfavorite";

    /**
     * 视频详情
     */
    public String lessonsDetailsForHotVideoUrl = "/lessons/details";

    /**
     * 课件列表
     */
    public String lessonsListUrl = "/lessons/lists";

    /**
     * 课件详情
     */
    public String lessonsDetails = "/lessons/details.apidocs";

    /**
     * 获取题情 -- 作业练习情
     */
    public String homeworkAnsDetail = "/record/get_homework_answer_detail";

    /**
     * 作业信息
     */
    public String homeInfobyHomeworkId = "/pratice/get_homeinfo_by_homework_id";

    /**
     * 试卷用户答案
     */
    public String paperUserAnswer = "/record/get_paper_user_answer";

    /**
     * 组卷
     */
    public String generatorHomeWorkUrl = "/pratice/build_homework";

    /**
     * 智能组卷
     */
    public String intelligenceHomeWorkUrl = "/pratice/build_random_homework";

    /**
     * 根据习题id获取知识点
     */
    public String knowledgesByQidsUrl = "/record/get_knowledge_by_qids";

    /**
     * 根据知识点id获取章节
     */
    public String chaptersByKnowledgeIds = "/record/get_chapter_by_knowledge_ids";

    /**
     * 教材(费论坛)或视频课(居于论坛)分类
     */
    public String categoriesUrl = "/categories/get_categories";

    /**
     * 试卷列表
     */
    public String paperListUrl = "/paper/get_paper_list";

    /**
     * 题库
     */
    public String questionBoxkUrl = "/categories/get_qbox";

    /**
     * 刷题权限
     */
    public String permissionUrl = "/permission/get_permission_by_box_ids";

    /**
     * 试卷
     */
    public String paperUrl = "/paper/get_paper";

    /**
     * 查询该id标示的试卷，当前用户的做卷情况
     */
    public String paperRecordUrl = "/record/get_paper_record";

    /**
     * 试卷提交详情
     */
    public String paperAnsDetailUrl = "/record/get_paper_answer_detail";

    /**
     * 查询试卷
     */
    public String papersByPaperIds = "/paper/get_papers_by_paper_ids";

    /**
     * 习题列表
     */
    public String questionDetailsUrl = "/question/get_question_list";

    /**
     * 获取习题详情
     */
    public String questionDetailUrl = "/question/get_question_by_question_id";

    /**
     * 作业提交
     */
    public String postHomeworkUrl = "/pratice/submit_homework";

    /**
     * 试卷提交
     */
    public String postPaperUrl = "/paper/submit_paper";

    /**
     * 获取习题的统计记录
     */
    public String statisticUrl = "/question/get_question_last_answer";

    /**
     * 获取知识点下得习题总数
     */
    public String getKQMsgUrl = "/pratice/get_knowledge_qinfo_by_knowledgeid";

    /**
     * 下单
     */
    public String getExCourseOrderUrl = "/cart/createOrder";

    /**
     * 升级地址
     */
    public String getUpgradeUrl = "/system/upgrade.php";

    /**
     * 根据章节id获取知识点
     */
    public String getKnowledgeByChapterIdUrl = "/pratice/get_knowledge_by_chapter_id";

    /**
     * 获取最新版本
     */
    public String getLatestVersionUrl = "/qbox/latest_version";

    /**
     * 获取背题模式题
     */
    public String getReciteQuestionUrl = "/question/get_recite_question";

    /**
     * 是否把题设置为背题模式
     */
    public String postReciteQuestionUrl = "/question/set_recite_question";

    /**
     * Like every path here, this is a public non-final field, so any holder of the shared instance
     * can replace it and change the URL for all callers.
     */
    public String getRemoveError = "/error_record/remove_error_questions_batch_obj";

    /**
     * 添加用户标签
     */
    public String addUserTag = "/user/addUserTag";


    /**
     * allCategories and categoryQBox share the /categories prefix with categoriesUrl and
     * questionBoxkUrl. None of the paths carries a host or version, which come only from the host
     * getters.
     */
    public String allCategories = "/categories/get_all_categories";

    public String categoryQBox = "/categories/get_category_qbox";

    /**
     * 课程详情
     */
    public String coursesDetailsUrl = "/courses/details";

    /**
     * 上传播放时长
     */
    public String videoLenSaveUrl = "/lessons/save_video_len";

    /**
     * 章节练习记录
     */
    public String chapterExerciseRecordUrl = "/record/get_chapter_exercise_record";

    /**
     * 支付
     */
    public String payUrl = "/cart/pay";

    /**
     * Both payment paths sit under /cart, as does getExCourseOrderUrl, so a change to that prefix
     * touches three fields.
     */
    public String wxPayUrl = "/cart/wx_pay";

    /**
     * 用户：登录、注册、绑定手机、发送验证码、用户名检查、修改密码、意见反馈
     */
    public String userLogin = "/user/login";

    public String userRegister = "/user/register";

    public String bindMobile = "/user/bind_mobile";

    public String sendVerifyCode = "/user/send_verify_code";

    public String checkName = "/user/check_name";

    public String resetPassword = "/user/reset_password";

    public String feedback = "/user/feedback";

    /**
     * 旧版用户接口
     */
    public String oldLogin = "/account/login";

    /**
     * The old account paths use /account, while the user paths above use /user. They are separate
     * fields, so changing one group leaves the other untouched.
     */
    public String oldRegister = "/account/register";

    public String oldVerify = "/account/verify";

    public String oldMobile = "/account/mobile";
}
