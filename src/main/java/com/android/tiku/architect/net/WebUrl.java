/*
 * Builds full request addresses for the app's network endpoints by joining a host prefix with a
 * path field read from DomainConfig.g(). The single instance from getInstance caches three
 * prefixes (main, other and upgrade), each fetched from its matching DomainConfig getter on first
 * use and reused after that. Path fields, unlike prefixes, are read again on every call. Every
 * endpoint method uses the main prefix except two: getLessonsListUrl uses the other prefix and
 * getCheckUpgradeUrl uses the upgrade prefix.
 */
package com.android.tiku.architect.net;

import com.android.tiku.architect.utils.StringUtils;

/**
 * 获取WebUrl的工具类 <br>
 */
public class WebUrl {

	/**
	 * Holds the one instance handed out by getInstance; it is created on the first call and kept
	 * in this static field from then on.
	 */
	private static WebUrl sInstance;
	private static WebUrl mInstance;
	/**
	 * Cached host prefixes. Each starts empty and is filled by its getter; once it holds a
	 * non-empty value it is never re-read, so a host change made in DomainConfig afterwards is not
	 * seen by this instance.
	 */
	private String prefixMain;
	private String prefixOther;
	private String prefixUpgrade;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so all
	 * callers share the cached prefixes.
	 */
	public static WebUrl getInstance() {
		if (sInstance == null) {
			sInstance = new WebUrl();
		}
		return sInstance;
	}

	/**
	 * Private so that instances come only from getInstance.
	 */
	private WebUrl() {
	}
	
	public String getMainPrefix(){
		// While StringUtils.isEmpty reports the cached value as empty, the host is fetched again.
		// If getMainHost keeps returning an empty value, the lookup repeats on every call until it
		// returns something non-empty.
		if(StringUtils.isEmpty(prefixMain)){
			prefixMain = DomainConfig.g().getMainHost();
		}
		return prefixMain;
	}
	public String getOtherPrefix(){
		// Same lazy fetch as the main prefix, but it reads getOtherHost; only getLessonsListUrl
		// builds on it.
		if(StringUtils.isEmpty(prefixOther)){
			prefixOther = DomainConfig.g().getOtherHost();
		}
		return prefixOther;
	}
	public String getUpgradePrefix(){
		// Same lazy fetch, reading getUpgradeHost; only getCheckUpgradeUrl builds on it.
		if(StringUtils.isEmpty(prefixUpgrade)){
			prefixUpgrade = DomainConfig.g().getUpgradeHost();
		}
		return prefixUpgrade;
	}
	
	/**
	 * 获取教材列表数据
	 * @return
	 */
	public String getMaterialeListUrl(){
		// Plain concatenation with no separator added: a prefix "A" and a path "/b" give "A/b", so
		// any slash must come from one of the two values.
		return getMainPrefix() + DomainConfig.g().materialeListUrl;
	}
	
	/**
	 * 获取某个教材下的所有章节列表
	 * @return
	 */
	public String getChapterListUrl(){
		return getMainPrefix() + DomainConfig.g().chapterListUrl;
	}
	
	/**
	 * 获取精品课中的视频课
	 * @return
	 */
	public String getCourseForHotVideoUrl(){
		return getMainPrefix() + DomainConfig.g().coursesForHotVideoUrl;  
	}
	public String getCourseListByGoodIdUrl(){
		return getMainPrefix() + DomainConfig.g().courseListByGoodIdUrl;  
	}
	
	/**
	 * 某一个题库下错题总数的获取
	 * @return
	 */
	public String getErrorRecordTotalUrl(){
		return getMainPrefix() + DomainConfig.g().errorRecordTotalUrl;
	}
	
	/**
	 * 获取产品包权限
	 * @return
	 */
	public String getPermissionByCourseidsUrl(){
		return getMainPrefix() + DomainConfig.g().permissionByCourseidsUrl;
	}

	/**
	 * 练习题总数获取
	 * @return
	 */
	public String getPraticeTotalUrl(){
		return getMainPrefix() + DomainConfig.g().praticeTotalUrl;
	}

	/**
	 * 获取某一教材的banner
	 * @return
	 */
	public String getBannerUrl(){
		return getMainPrefix() + DomainConfig.g().bannerUrl;
	}

	/**
	 * 某一个二级大类下收藏总录数获取
	 * @return
	 */
	public String getCollectQuestionTotalUrl() {
		return getMainPrefix() + DomainConfig.g().collectQuestionTotalUrl;
	}
	
	/**
	 * WEB-判断当前题目是否被收藏了
	 * @return
	 */
	public String getIsQuestionCollectUrl(){
		return getMainPrefix() + DomainConfig.g().isQuestionCollectUrl;
	}

	/**
	 * WEB-收藏题目接口
	 * @return
	 */
	public String getAddCollectUrl(){
		return getMainPrefix() + DomainConfig.g().addCollectUrl;
	}
	/**
	 * 获取错题列表
	 * 
	 * @return
	 */
	public String getErrorQuestionListUrl() {
		return getMainPrefix() + DomainConfig.g().errorQuestionListUrl;
	}
	/**
	 * 获取收藏题目列表
	 * 
	 * @return
	 */
	public String getCollectQuestionListUrl() {
		return getMainPrefix() + DomainConfig.g().collectQuestionListUrl;
	}
	/**
	 * 获取精品课中的课堂回放
	 * @return
	 */
	public String getLessonsDetailsForHotVideoUrl() {
		return getMainPrefix() + DomainConfig.g().lessonsDetailsForHotVideoUrl;
	}
	/**
	 * 获取精品课中的某一个节下面的课堂数据
	 * @return
	 */
	public String getLessonsListUrl() {
		// Uses the other prefix rather than the main one, unlike the endpoint methods around it,
		// so it follows getOtherHost.
		return getOtherPrefix() + DomainConfig.g().lessonsListUrl;
	}
	
	/**
	 * 获取一定题目作业详情统计
	 * 
	 * @return
	 */
	public String getHomeworkAnsDetailUrl() {
		return getMainPrefix() + DomainConfig.g().homeworkAnsDetail;
	}
	/**
	 * 根据作业Id给出作业具体信息，包括作业试卷统计情况
	 * 
	 * @return
	 */
	public String getHomeinfoByHomeworkId() {
		return getMainPrefix() + DomainConfig.g().homeInfobyHomeworkId;
	}
	
	public String getPaperUserAnswer() {
		return getMainPrefix() + DomainConfig.g().paperUserAnswer;
	}
	
	/**
	 * 生成作业
	 * 
	 * @return
	 */
	public String getGeneratorHomeWorkUrl() {
		return getMainPrefix() + DomainConfig.g().generatorHomeWorkUrl;
	}

	/**
	 * 智能生成作业
	 * 
	 * @return
	 */
	public String getIntelligenceHomeWorkUrl() {
		return getMainPrefix()
				+ DomainConfig.g().intelligenceHomeWorkUrl;
	}

	/**
	 * 查询问题的知识点
	 *
	 * @return
	 */
	public String getKnowledgesByQidsUrl() {
		return getMainPrefix() + DomainConfig.g().knowledgesByQidsUrl;
	}

	/**
	 * 查询问题的知识点对应的章节
	 *
	 * @return
	 */
	public String getChaptersByKnowledgeIdsUrl() {
		return getMainPrefix() + DomainConfig.g().chaptersByKnowledgeIds;
	}

	/**
	 * 获取二级大类
	 *
	 * @return
	 */
	public String getCategoriesUrl() {
		return getMainPrefix() + DomainConfig.g().categoriesUrl;
	}

	/**
	 * 获取试卷列表
	 *
	 * @return
	 */
	public String getPaperListUrl() {
		return getMainPrefix() + DomainConfig.g().paperListUrl;
	}
	/**
	 * 获取手动组卷列表
	 *
	 * @return
	 */
	public String getQuestionBoxUrl() {
		return getMainPrefix() + DomainConfig.g().questionBoxkUrl;
	}

	/**
	 * 获取大类权限
	 *
	 * @return
	 */
	public String getPermissionUrl() {
		return getMainPrefix() + DomainConfig.g().permissionUrl;
	}

	/**
	 * 获取试卷详情
	 *
	 * @return
	 */
	public String getPaperUrl() {
		return getMainPrefix() + DomainConfig.g().paperUrl;
	}

	/**
	 * 获取试卷记录详情
	 * @return
	 */
	public String getPaperRecordUrl() {
		return getMainPrefix() + DomainConfig.g().paperRecordUrl;
	}

	/**
	 * 获取试卷关于 回答详情
	 * @return
	 */
	public String getPaperAnsDetailUrl() {
		return getMainPrefix() + DomainConfig.g().paperAnsDetailUrl;
	}

	/**
	 * 获取试卷信息（多张试卷）及试卷回答统计
	 *
	 * @return
	 */
	public String getPapersByPaperIds() {
		return getMainPrefix() + DomainConfig.g().papersByPaperIds;
	}

	/**
	 * 查询问题详情列表
	 * 
	 * @return
	 */
	public String getQuestionByIdsUrl() {
		// Reads the plural questionDetailsUrl field for the multi-id lookup; getQuestionByIdUrl
		// below reads the singular questionDetailUrl, and swapping them would point each call at
		// the other endpoint.
		return getMainPrefix() + DomainConfig.g().questionDetailsUrl;
	}

	/**
	 * 根据id查询问题详情
	 * 
	 * @return
	 */
	public String getQuestionByIdUrl() {
		return getMainPrefix() + DomainConfig.g().questionDetailUrl;
	}

	/**
	 * 获取题库统计信息
	 * 
	 * @return
	 */
	public String getStatisticUrl() {
		return getMainPrefix() + DomainConfig.g().statisticUrl;
	}

	/**
	 * 提交作业
	 * 
	 * @return
	 */
	public String postHomeworkUrl() {
		// Only returns an address; no request is sent here despite the post prefix in the name,
		// and postPaperUrl below works the same way.
		return getMainPrefix() + DomainConfig.g().postHomeworkUrl;
	}

	/**
	 * 提交试卷
	 * 
	 * @return
	 */
	public String postPaperUrl() {
		return getMainPrefix() + DomainConfig.g().postPaperUrl;
	}
	/**
	 * 请求某个知识点的代表知识点信息
	 * 
	 * @return
	 */
	public String getKnowledgeQMsgByKidsUrl() {
		// getKQMsgUrl is a path field read without parentheses, not a method call. The same holds
		// for the other get-named fields used below, such as getExCourseOrderUrl, getUpgradeUrl
		// and getRemoveError.
		return getMainPrefix() + DomainConfig.g().getKQMsgUrl;
	}
	/**
	 * 获取网校课授权回馈码
	 * 
	 * @return
	 */
	public String getExcellentCourseOrderUrl() {
		return getMainPrefix() + DomainConfig.g().getExCourseOrderUrl;
	}
	/**
	 * 检查安装包更新
	 * 
	 * @return
	 */
	public String getCheckUpgradeUrl() {
		// The only endpoint on the upgrade prefix, so a separate upgrade host in DomainConfig
		// changes this address alone.
		return getUpgradePrefix() + DomainConfig.g().getUpgradeUrl;
	}

	/**
	 * 章节树接口
	 * 
	 * @return
	 */
	public String getKnowledgeByChapterIdUrl() {
		return getMainPrefix() + DomainConfig.g().getKnowledgeByChapterIdUrl;
	}

	/**
	 * 获取最新题库版本号
	 * 
	 * @return
	 */
	public String getLatestVersionUrl() {
		return getMainPrefix() + DomainConfig.g().getLatestVersionUrl;
	}
	
	/**
	 * 获取背题模式题目列表
	 * @return
	 */
	public String getReciteQuestionUrl() {
		return getMainPrefix() + DomainConfig.g().getReciteQuestionUrl;
	}
	
	/**
	 * 背题模式答案设置
	 * @return
	 */
	public String getSetReciteQuestion() {
		// Reads the postReciteQuestionUrl path field, even though the method name starts with get.
		return getMainPrefix() + DomainConfig.g().postReciteQuestionUrl;
	}
	/**
	 * 清空错题
	 * @return
	 */
	public String getRemoveErrorUrl() {
		return getMainPrefix() + DomainConfig.g().getRemoveError;
	}
	/**
	 * 添加自定义标签
	 * @return
	 */
	public String getAddUserTag() {
		return getMainPrefix() + DomainConfig.g().addUserTag;
	}
	
	/**
	 * 所有二级大类获取
	 * @return
	 */
	public String getAllCategoriesUrl() {
		return getMainPrefix() + DomainConfig.g().allCategories;
	}
	
	/**
	 * 某一个类目下收藏列表获取
	 * @return
	 */
	public String getCategoryQBoxListUrl() {
		return getMainPrefix() + DomainConfig.g().categoryQBox;
	}

	/**
	 * 课程详情
	 * @return
	 */
	public String getCoursesDetailsUrl() {
		return getMainPrefix() + DomainConfig.g().coursesDetailsUrl;
	}

	/**
	 * 上传播放时长
	 * @return
	 */
	public String getVideoLenSaveUrl() {
		return getMainPrefix() + DomainConfig.g().videoLenSaveUrl;
	}

	/**
	 * 章节练习记录
	 * @return
	 */
	public String getChapterExerciseRecordUrl() {
		return getMainPrefix() + DomainConfig.g().chapterExerciseRecordUrl;
	}

	/**
	 * 支付
	 * @return
	 */
	public String getPayUrl() {
		return getMainPrefix() + DomainConfig.g().payUrl;
	}

	/**
	 * 微信支付
	 * @return
	 */
	public String getWXPayUrl() {
		return getMainPrefix() + DomainConfig.g().wxPayUrl;
	}

	/**
	 * 登录
	 * @return
	 */
	public String getUserLoginUrl() {
		// The account endpoints from here to the end all use the main prefix, so a change to
		// getMainHost moves login, registration, verification, password and feedback addresses
		// together.
		return getMainPrefix() + DomainConfig.g().userLogin;
	}

	/**
	 * 注册
	 * @return
	 */
	public String getUserRegisterUrl() {
		return getMainPrefix() + DomainConfig.g().userRegister;
	}

	/**
	 * 绑定手机
	 * @return
	 */
	public String getBindMobileUrl() {
		return getMainPrefix() + DomainConfig.g().bindMobile;
	}

	/**
	 * 发送验证码
	 * @return
	 */
	public String getSendVerifyCodeUrl() {
		return getMainPrefix() + DomainConfig.g().sendVerifyCode;
	}

	/**
	 * 用户名是否可用
	 * @return
	 */
	public String getCheckNameUrl() {
		return getMainPrefix() + DomainConfig.g().checkName;
	}

	/**
	 * 修改密码
	 * @return
	 */
	public String getResetPasswordUrl() {
		return getMainPrefix() + DomainConfig.g().resetPassword;
	}

	/**
	 * 意见反馈
	 * @return
	 */
	public String getFeedbackUrl() {
		return getMainPrefix() + DomainConfig.g().feedback;
	}

	/**
	 * 旧版登录
	 * @return
	 */
	public String getOldLoginUrl() {
		return getMainPrefix() + DomainConfig.g().oldLogin;
	}

	/**
	 * 旧版注册
	 * @return
	 */
	public String getOldRegisterUrl() {
		return getMainPrefix() + DomainConfig.g().oldRegister;
	}

	/**
	 * 旧版验证
	 * @return
	 */
	public String getOldVerifyUrl() {
		return getMainPrefix() + DomainConfig.g().oldVerify;
	}

	/**
	 * 旧版手机验证码
	 * @return
	 */
	public String getOldMobileUrl() {
		return getMainPrefix() + DomainConfig.g().oldMobile;
	}

}
