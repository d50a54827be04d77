/*
 * Static helpers that open the app's screens. Most build an explicit Intent for one activity, put
 * that screen's extras under fixed string keys, start it, and finish the calling activity when the
 * finish flag is true. Three helpers start their screen for a result, so the caller's
 * onActivityResult later receives the given request code. toBrowerApp instead hands a URL to
 * whatever installed app handles it. The helpers near the end take a Context, return early on null
 * input and finish the caller only when that Context is an Activity. No state is kept, so calls
 * need no order.
 */
package com.android.tiku.architect.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.tiku.architect.activity.AnnounceActivity;
import com.android.tiku.architect.activity.AppAboutActivity;
import com.android.tiku.architect.activity.BannerDetailActivity;
import com.android.tiku.architect.activity.ChapterExerciseActivity;
import com.android.tiku.architect.activity.CollectListActivity;
import com.android.tiku.architect.activity.CollectionActivity;
import com.android.tiku.architect.activity.CourseManagerActivity;
import com.android.tiku.architect.activity.ExamPaperActivity;
import com.android.tiku.architect.activity.ExcellentCourseActivity;
import com.android.tiku.architect.activity.ExerciseActivity;
import com.android.tiku.architect.activity.ExerciseRecordActivity;
import com.android.tiku.architect.activity.ExerciseReportActivity;
import com.android.tiku.architect.activity.FeedBackActivity;
import com.android.tiku.architect.activity.GuideActivity;
import com.android.tiku.architect.activity.HighFrequencyActivity;
import com.android.tiku.architect.activity.HistoryRealActivity;
import com.android.tiku.architect.activity.HomeActivity_;
import com.android.tiku.architect.activity.HomeworkSolutionActivity;
import com.android.tiku.architect.activity.HotVideoActivity;
import com.android.tiku.architect.activity.IntensivelyTeachActivity;
import com.android.tiku.architect.activity.LoginActivity;
import com.android.tiku.architect.activity.PaperActivity;
import com.android.tiku.architect.activity.PaperBriefActivity;
import com.android.tiku.architect.activity.PaperSolutionActivity;
import com.android.tiku.architect.activity.PhoneVerifyActivity;
import com.android.tiku.architect.activity.QRScanActivity;
import com.android.tiku.architect.activity.QRSolutionActivity;
import com.android.tiku.architect.activity.RegisterActivity;
import com.android.tiku.architect.activity.ResetPasswordActivity;
import com.android.tiku.architect.activity.ReviewProblemActivity;
import com.android.tiku.architect.activity.SelectQueNumForChapterExerciseActivity;
import com.android.tiku.architect.activity.SelectQuestionActivity;
import com.android.tiku.architect.activity.SettingActivity;
import com.android.tiku.architect.activity.SimulExamActivity;
import com.android.tiku.architect.activity.UseHelpActivity;
import com.android.tiku.architect.activity.VIPExerciseActivity;
import com.android.tiku.architect.activity.VideoDetailActivity;
import com.android.tiku.architect.activity.VideoPlayerActivity;
import com.android.tiku.architect.alipay.PayWebActivity;
import com.android.tiku.architect.model.DataToSolution;
import com.android.tiku.architect.model.PaperInfo;

/**
 * In every helper with a finish flag, finish runs after the start call, so the new screen has
 * already been requested when the caller closes.
 */
public class ActUtils
{
	public static void startHomeAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, HomeActivity_.class));
		// With finish true the caller leaves the back stack, so pressing Back on the new screen
		// does not return to it.
		if(finish)
			act.finish();
	}

	/**
	 * Six helpers (this one and the intensive-teach, high-frequency, simulated-exam, history-real
	 * and hot-video ones) pass their title under the same key, arrow_title.
	 */
	public static void toChapterExerciseAct(Activity act, String arrowTitle, boolean finish)
	{
		Intent intent = new Intent(act, ChapterExerciseActivity.class);
		intent.putExtra("arrow_title", arrowTitle);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}
	public static void toVIPExerciseAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, VIPExerciseActivity.class));
		if(finish)
			act.finish();
	}
	public static void toSettingAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, SettingActivity.class));
		if(finish)
			act.finish();
	}
	public static void toGuideAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, GuideActivity.class));
		if(finish)
			act.finish();
	}

	public static void toAboutAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, AppAboutActivity.class));
		if(finish)
			act.finish();
	}

	public static void toIntensivelyTeachAct(Activity act, String arrowTitle, boolean finish)
	{
		Intent intent = new Intent(act, IntensivelyTeachActivity.class);
		intent.putExtra("arrow_title", arrowTitle);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}
	public static void  toHighFrequencyAct(Activity act, String arrowTitle, boolean finish)
	{
		Intent intent = new Intent(act, HighFrequencyActivity.class);
		intent.putExtra("arrow_title", arrowTitle);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	public static void toSimulExamAct(Activity act, String arrowTitle, boolean finish)
	{
		Intent intent = new Intent(act, SimulExamActivity.class);
		intent.putExtra("arrow_title", arrowTitle);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	public static void toExamPaperAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, ExamPaperActivity.class));
		if(finish)
			act.finish();
	}

	public static void toHistoryRealAct(Activity act, String arrowTitle, boolean finish)
	{
		Intent intent = new Intent(act, HistoryRealActivity.class);
		intent.putExtra("arrow_title", arrowTitle);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	public static void toHotVideoAct(Activity act, String arrowTitle, boolean finish)
	{
		Intent intent = new Intent(act, HotVideoActivity.class);
		intent.putExtra("arrow_title", arrowTitle);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	/**
	 * Sends the same four keys as the matching toVideoDetailAct overload. type is stored as an int
	 * extra and the rest as strings, so the screen must read each with the getter of that type.
	 */
	public static void toVideoPlayerAct(Activity act, boolean finish, String lesson_id, String lesson_name, int type, String video_path)
	{
		Intent intent = new Intent(act, VideoPlayerActivity.class);
		intent.putExtra("lesson_id", lesson_id);
		intent.putExtra("lesson_name", lesson_name);
		intent.putExtra("type", type);
		intent.putExtra("video_path", video_path);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	public static void toVideoDetailAct(Activity act, boolean finish, String lesson_id, String lesson_name, int type, String video_path)
	{
		Intent intent = new Intent(act, VideoDetailActivity.class);
		intent.putExtra("lesson_id", lesson_id);
		intent.putExtra("lesson_name", lesson_name);
		intent.putExtra("type", type);
		intent.putExtra("video_path", video_path);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	/**
	 * This overload sends course_id and is_right instead of the lesson extras, so
	 * VideoDetailActivity receives one of two extra sets depending on which helper opened it.
	 */
	public static void toVideoDetailAct(Activity act, boolean finish, String course_id, boolean isRight)
	{
		Intent intent = new Intent(act, VideoDetailActivity.class);
		intent.putExtra("course_id", course_id);
		intent.putExtra("is_right", isRight);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	/**
	 * The result comes back to act.onActivityResult with requestCode. As in Android's
	 * startActivityForResult, a negative requestCode returns no result.
	 */
	public static void toCourseMangerAct(Activity act, int requestCode, boolean finish)
	{
		act.startActivityForResult(new Intent(act, CourseManagerActivity.class), requestCode);
		if(finish)
			act.finish();
	}

	/**
	 * Same target, started normally with isRegister as a boolean extra. Java picks this overload
	 * when the second argument is a boolean and the other one when it is an int.
	 */
	public static void toCourseMangerAct(Activity act, boolean isRegister, boolean finish)
	{
		Intent intent = new Intent(act, CourseManagerActivity.class);
		intent.putExtra("isRegister", isRegister);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	public static void toResetPwdAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, ResetPasswordActivity.class));
		if(finish)
			act.finish();
	}

	public static void toLoginAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, LoginActivity.class));
		if(finish)
			act.finish();
	}

	public static void toRegisterAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, RegisterActivity.class));
		if(finish)
			act.finish();
	}

	public static void toPhoneVerifyAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, PhoneVerifyActivity.class));
		if(finish)
			act.finish();
	}

	public static void toSelectQuestionAct(Activity act, boolean finish)
	{
		Intent intent = new Intent(act, SelectQuestionActivity.class);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	/**
	 * tech_id is stored as a long and the other ids and modes as ints. A reader using a getter of
	 * a different type gets its default value, not the number sent. toExerciseAct uses the same
	 * six keys.
	 */
	public static void toSelectQueNumForChapterExerciseActivity(Activity act, long tech_id, int obj_id, int obj_type, int mode, int type, String title, boolean finish)
	{
		Intent intent = new Intent(act, SelectQueNumForChapterExerciseActivity.class);
		intent.putExtra("tech_id",tech_id);
		intent.putExtra("obj_id",obj_id);
		intent.putExtra("obj_type",obj_type);
		intent.putExtra("mode",mode);
		intent.putExtra("type",type);
		intent.putExtra("title",title);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}
	public static void toReviewProblemAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, ReviewProblemActivity.class));
		if(finish)
			act.finish();
	}

	public static void toCollectListAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, CollectListActivity.class));
		if(finish)
			act.finish();
	}

	public static void toExerciseRecordAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, ExerciseRecordActivity.class));
		if(finish)
			act.finish();
	}
	/**
	 * Three overloads open the report screen. This one adds isRandomExercise, the next omits it
	 * and the last sends no extras, so for any missing key the screen falls back to its own
	 * default.
	 */
	public static void toExerciseReportAct(Activity act, boolean isHomeWork,
			String homeworkId, String userHomeworkId, String paperId,
			String userAnsId, boolean isRandomExercise, boolean finish) {
		Intent intent = new Intent(act, ExerciseReportActivity.class);
		intent.putExtra("isHomeWork", isHomeWork);
		intent.putExtra("homeworkId", homeworkId);
		intent.putExtra("userHomeworkId", userHomeworkId);
		intent.putExtra("paperId", paperId);
		intent.putExtra("userAnsId", userAnsId);
		intent.putExtra("isRandomExercise", isRandomExercise);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	public static void toExerciseReportAct(Activity act, boolean isHomeWork,
			String homeworkId, String userHomeworkId, String paperId,
			String userAnsId, boolean finish) {
		Intent intent = new Intent(act, ExerciseReportActivity.class);
		intent.putExtra("isHomeWork", isHomeWork);
		intent.putExtra("homeworkId", homeworkId);
		intent.putExtra("userHomeworkId", userHomeworkId);
		intent.putExtra("paperId", paperId);
		intent.putExtra("userAnsId", userAnsId);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	public static void toExerciseReportAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, ExerciseReportActivity.class));
		if(finish)
			act.finish();
	}

	public static void toUserHelpAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, UseHelpActivity.class));
		if(finish)
			act.finish();
	}

	public static void toFeedBackAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, FeedBackActivity.class));
		if(finish)
			act.finish();
	}

	/**
	 * Uses the same keys and types as toSelectQueNumForChapterExerciseActivity, so both screens
	 * can read a request in the same way.
	 */
	public static void  toExerciseAct(Activity act, long tech_id, int obj_id, int obj_type, int mode, int type, String title, boolean finish)
	{
		Intent intent = new Intent(act, ExerciseActivity.class);
		intent.putExtra("tech_id",tech_id);
		intent.putExtra("obj_id",obj_id);
		intent.putExtra("obj_type",obj_type);
		intent.putExtra("mode",mode);
		intent.putExtra("type",type);
		intent.putExtra("title",title);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	/**
	 * Reuses the caller's Intent: setClass retargets it, so any extras already in it travel along
	 * with the four added here. putExtra replaces an existing value under the same key, for
	 * example an earlier mode.
	 */
	public static void toExerciseAct(Activity act, Intent intent, int qtype, int mode, int exerciseMode, int qNum, boolean finish)
	{
		intent.setClass(act, ExerciseActivity.class);
		intent.putExtra("q_type", qtype);
		intent.putExtra("mode", mode);
		intent.putExtra("exerciseMode", exerciseMode);
		intent.putExtra("qNum", qNum);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	/**
	 * paperId and techId go in as longs and paperType and exerciseMode as ints.
	 */
	public static void toPaperAct(Activity act, boolean finish, long paperId, int paperType, long techId, int exerciseMode)
	{
		Intent intent = new Intent(act, PaperActivity.class);
		intent.putExtra("paperId",paperId);
		intent.putExtra("paperType",paperType);
		intent.putExtra("techId",techId);
		intent.putExtra("exerciseMode",exerciseMode);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	/**
	 * The whole PaperInfo object travels as one extra under paperInfo. The Context overload
	 * further down opens the same screen without it.
	 */
	public static void toPaperBriefAct(Activity act, boolean finish, PaperInfo paperInfo)
	{
		Intent intent = new Intent(act, PaperBriefActivity.class);
		intent.putExtra("paperInfo",paperInfo);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	public static void toPayWebAct(Activity act, boolean finish)
	{
		Intent intent = new Intent(act, PayWebActivity.class);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	/**
	 * The no-argument overload above opens the same page without orderId or type.
	 */
	public static void toPayWebAct(Activity act, String orderId, int type, boolean finish)
	{
		Intent intent = new Intent(act, PayWebActivity.class);
		intent.putExtra("orderId",orderId);
		intent.putExtra("type",type);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	/**
	 * The DataToSolution travels under data, and the screen's result returns to
	 * act.onActivityResult with requestCode.
	 */
	public static void toHomeworkSolutionAct(Activity act, boolean finish, DataToSolution dataToSolution, String title, int requestCode)
	{
		Intent intent = new Intent(act, HomeworkSolutionActivity.class);
		intent.putExtra("data",dataToSolution);
		intent.putExtra("title",title);
		act.startActivityForResult(intent,requestCode);
		if(finish)
			act.finish();
	}

	/**
	 * Same data key as the homework helper, but without a title extra.
	 */
	public static void toPaperSolutionAct(Activity act, boolean finish, DataToSolution dataToSolution, int requestCode)
	{
		Intent intent = new Intent(act, PaperSolutionActivity.class);
		intent.putExtra("data",dataToSolution);
		act.startActivityForResult(intent, requestCode);
		if(finish)
			act.finish();
	}

	public static void toCollectionAct(Activity act, boolean finish, long[] ids, int type, String boxId)
	{
		Intent intent = new Intent(act, CollectionActivity.class);
		intent.putExtra("ids", ids);
		intent.putExtra("type", type);
		intent.putExtra("boxId",boxId);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}
	/**
	 * Adds the string array under techIdArr; the key differs from the parameter name techIdList.
	 */
	public static void toCollectionAct(Activity act, boolean finish, long[] ids, int type, String boxId,String[] techIdList)
	{
		Intent intent = new Intent(act, CollectionActivity.class);
		intent.putExtra("ids", ids);
		intent.putExtra("type", type);
		intent.putExtra("boxId",boxId);
		intent.putExtra("techIdArr",techIdList);
		act.startActivity(intent);
		if(finish)
			act.finish();
	}

	/**
	 * Named with Activity, not Act, and its flag is isFinish, but it follows the same
	 * start-then-finish pattern with one url extra.
	 */
	public static void toBannerActivity(Activity ac, boolean isFinish, String url){
		Intent intent = new Intent(ac, BannerDetailActivity.class);
		intent.putExtra("url", url);
		ac.startActivity(intent);
		if(isFinish)
			ac.finish();
	}

	public static void toExcellentCourseActivity(Activity ac, boolean finish){
		Intent intent = new Intent(ac, ExcellentCourseActivity.class);
		ac.startActivity(intent);
		if(finish)
			ac.finish();
	}

	/**
	 * Returns silently when context is null or StringUtils reports url empty. The NEW_TASK flag
	 * lets a non-Activity context such as an application context start the viewer.
	 */
	public static void toBrowerApp(Context context ,String url){
		if(context == null || StringUtils.isEmpty(url)) return ;
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void toQRSolutionAct(Context context, long qId, boolean finish){
		// A qId of 0 is treated as no question, and nothing is opened.
		if(context == null || qId == 0 ) return ;
		Intent intent = new Intent(context, QRSolutionActivity.class);
		intent.putExtra("qId", qId);
		context.startActivity(intent);
		// A non-Activity context, such as a service or the application, cannot be finished, so the
		// finish flag is ignored then.
		if(context instanceof Activity &&  finish)
			((Activity)context).finish();
	}

	public static void toQRScanAct(Context context, boolean finish){
		if(context == null) return ;
		Intent intent = new Intent(context, QRScanActivity.class);
		context.startActivity(intent);
		if(context instanceof Activity && finish)
			((Activity)context).finish();
	}

	/**
	 * Unlike the Activity overload above, this one sends no paperInfo extra.
	 */
	public static void toPaperBriefAct(Context context, boolean finish){
		if(context == null) return ;
		Intent intent = new Intent(context, PaperBriefActivity.class);
		context.startActivity(intent);
		if(context instanceof Activity && finish)
			((Activity)context).finish();
	}

	public static void toAnnounceAct(Activity act, boolean finish)
	{
		act.startActivity(new Intent(act, AnnounceActivity.class));
		if(finish)
			act.finish();
	}
}
