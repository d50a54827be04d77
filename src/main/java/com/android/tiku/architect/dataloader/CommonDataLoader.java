/*
 * Wraps the app's server calls and a few local-database reads behind one shared loader, and
 * reports every result through an IBaseLoadHandler by onDataBack or onDataFail. Most methods
 * follow one pattern. They build a request object from the user passport (from UserHelper) and
 * their arguments, turn it into an OkHttp Request with the environment's tag, and send it with
 * HttpUtils.asyncCall. An anonymous BaseJsonUICallback either names a Gson target type or, when
 * isOriginalJson returns true, parses the raw JSON itself in onOriginalJsonUI. The
 * question-collect cache and the paper-record table let some calls answer without the network.
 * loadKQMsgByKidSync and the tasks in loadReportInitData block on synchronous calls.
 */
package com.android.tiku.architect.dataloader;

import android.content.Context;

import com.android.tiku.architect.activity.ExerciseRecordActivity;
import com.android.tiku.architect.common.base.BaseApplication;
import com.android.tiku.architect.dataloader.base.BaseDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.Banner;
import com.android.tiku.architect.model.ChapterExerciseRecord;
import com.android.tiku.architect.model.CourseDetail;
import com.android.tiku.architect.model.ErrorQuestionTotalInfo;
import com.android.tiku.architect.model.GoodDetails;
import com.android.tiku.architect.model.KnowledgePoint;
import com.android.tiku.architect.model.PaperAnswerDetail;
import com.android.tiku.architect.model.PaperInfo;
import com.android.tiku.architect.model.PaperRecord;
import com.android.tiku.architect.model.PaperUserAnswer;
import com.android.tiku.architect.model.PaperUserAnswerBrief;
import com.android.tiku.architect.model.Question;
import com.android.tiku.architect.model.TempCourse;
import com.android.tiku.architect.model.TempErrorRecordTotal;
import com.android.tiku.architect.model.TempLesson;
import com.android.tiku.architect.model.TempPermissionOfCourseId;
import com.android.tiku.architect.model.TempPraticeTotal;
import com.android.tiku.architect.model.wrapper.Homeinfo;
import com.android.tiku.architect.model.wrapper.HomeworkAnswer;
import com.android.tiku.architect.model.wrapper.PaperContent;
import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.net.ParallerModel;
import com.android.tiku.architect.net.callback.BaseJsonUICallback;
import com.android.tiku.architect.net.request.GetAddCollectRequest;
import com.android.tiku.architect.net.request.GetAnnounceRequest;
import com.android.tiku.architect.net.request.GetBannerRequest;
import com.android.tiku.architect.net.request.GetChapterExerciseRecordRequest;
import com.android.tiku.architect.net.request.GetChapterListByKnowledgeIdsRequest;
import com.android.tiku.architect.net.request.GetChapterListRequest;
import com.android.tiku.architect.net.request.GetCollectQuestionListRequest;
import com.android.tiku.architect.net.request.GetCollectQuestionTotalRequest;
import com.android.tiku.architect.net.request.GetCourseForHotVideoRequest;
import com.android.tiku.architect.net.request.GetCourseListByGoodIdRequest;
import com.android.tiku.architect.net.request.GetCoursesDetailsForRequest;
import com.android.tiku.architect.net.request.GetErrorQuestionListRequest;
import com.android.tiku.architect.net.request.GetErrorRecordTotalRequest;
import com.android.tiku.architect.net.request.GetExcellentCourseOrderRequest;
import com.android.tiku.architect.net.request.GetGoodDetailsRequest;
import com.android.tiku.architect.net.request.GetHomeinfoByHomeworkIdRequest;
import com.android.tiku.architect.net.request.GetHomeworkAnswerDetailRequest;
import com.android.tiku.architect.net.request.GetIsQuestionCollectRequest;
import com.android.tiku.architect.net.request.GetKnowledgeByChapterIdRequest;
import com.android.tiku.architect.net.request.GetKnowledgeMsgByKnowledgeIdsRequest;
import com.android.tiku.architect.net.request.GetKnowledgePointsByQidsRequest;
import com.android.tiku.architect.net.request.GetLatestVersionRequest;
import com.android.tiku.architect.net.request.GetLessonsDetailsForHotVideoRequest;
import com.android.tiku.architect.net.request.GetLessonsDetailsListForRequest;
import com.android.tiku.architect.net.request.GetLessonsListForRequest;
import com.android.tiku.architect.net.request.GetMaterialeListRequest;
import com.android.tiku.architect.net.request.GetPaperAnsDetailRequest;
import com.android.tiku.architect.net.request.GetPaperRecordRequest;
import com.android.tiku.architect.net.request.GetPaperUserAnswerRequest;
import com.android.tiku.architect.net.request.GetPapersByPaperIdsRequest;
import com.android.tiku.architect.net.request.GetPapersRequest;
import com.android.tiku.architect.net.request.GetPermissionByCourseidsRequest;
import com.android.tiku.architect.net.request.GetPraticeTotalRequest;
import com.android.tiku.architect.net.request.GetRemoveErrorQuestionsRequest;
import com.android.tiku.architect.net.request.GetVideoLenSaveForRequest;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.storage.ChapterStorage;
import com.android.tiku.architect.storage.PaperRecordItemStorage;
import com.android.tiku.architect.storage.QuestionCollectStorage;
import com.android.tiku.architect.storage.bean.Announce;
import com.android.tiku.architect.storage.bean.Chapter;
import com.android.tiku.architect.storage.bean.Knowledge;
import com.android.tiku.architect.storage.bean.Materiale;
import com.android.tiku.architect.storage.bean.PaperRecordItem;
import com.android.tiku.architect.storage.bean.QuestionCollect;
import com.android.tiku.architect.utils.Manifest;
import com.android.tiku.architect.utils.UserHelper;
import com.android.tiku.architect.utils.connetion.NetUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonDataLoader extends BaseDataLoader {
	/**
	 * The only field, so loaders keep no state between requests; volatile makes a thread that
	 * reads it outside the lock see a fully constructed object under the double-checked locking in
	 * getInstance.
	 */
	private static volatile CommonDataLoader sInstance;
	/**
	 * Private, so getInstance is the only way to obtain a loader.
	 */
	private CommonDataLoader(){
		
	}
	public static CommonDataLoader getInstance(){
		
		// The first check skips the lock on every call after the instance exists; the second check
		// inside the lock stops two threads that both saw null from each building a loader.
		if(sInstance == null){
			synchronized (CommonDataLoader.class) {
				if(sInstance == null){
					sInstance = new CommonDataLoader();
				}
			}
		}
		
		return sInstance;
	}
	/**
	 * 获取某个数据包对应的讲义数据列表
	 */
	public void loadMaterialeListDate(final Context context, IEnvironment environment,String category_id, final IBaseLoadHandler handler) {
		// Loads the handout list for a category; onGsonUI only defers to the base callback, so the
		// handler receives the List<Materiale> that Gson builds from the type token.
		BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<List<Materiale>>(){}.getType();
			}
			
			@Override
			protected void onGsonUI(Object result) {
				super.onGsonUI(result);
			}
		};
		
		// The passport and the category id form the request; buildRequest receives the
		// environment's tag, and asyncCall returns at once while the result arrives later through
		// the callback.
		Request request = new GetMaterialeListRequest(UserHelper.getUserPassport(context), category_id).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, qbUICallback);
	}
	/**
	 * 获取某个数据包下的练习统计数据
	 */
	public void loadTempPraticeTotalData(final Context context, IEnvironment environment,String box_id,final IBaseLoadHandler handler) {
		// Same pattern as the handout list, but the payload is a single TempPraticeTotal object
		// for the given box id, not a list.
		BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<TempPraticeTotal>(){}.getType();
			}
			
			@Override
			protected void onGsonUI(Object result) {
				super.onGsonUI(result);
			}
		};
		
		Request request = new GetPraticeTotalRequest(UserHelper.getUserPassport(context), box_id).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, qbUICallback);
	}
	/**
	 * 获取轮播图数据
	 */
	public void loadBannerData(final Context context, IEnvironment environment,String limit,String subjectId,String position, final IBaseLoadHandler handler) {
		// Unlike most loaders here, the banner request carries no user passport: only the limit,
		// subject id and position strings are sent.
		BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<List<Banner>>(){}.getType();
			}
			
			@Override
			protected void onGsonUI(Object result) {
				super.onGsonUI(result);
			}
		};
		
		Request request = new GetBannerRequest(limit,subjectId,position).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, qbUICallback);
	}
	/**
	 * 获取热点视频数据
	 */
	public void loadCourseForHotVideoData(final Context context, IEnvironment environment,String course_ids, int isShow,final IBaseLoadHandler handler) {
		// The reply is an object keyed by course id rather than an array, so the type token is not
		// what parses it; isOriginalJson returning true hands the raw JSONObject to
		// onOriginalJsonUI below.
		BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<List<TempCourse>>(){}.getType();
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				JSONObject jsonObject = (JSONObject) object;
				List<TempCourse> tempCourseList = new ArrayList<TempCourse>();
				try {
					// Each key's value is parsed with the callback's mGson into one TempCourse.
					// Example: {"11":{...},"12":{...}} yields two courses. If a value is not an
					// object, the exception ends the loop and the handler still gets the courses
					// parsed before it.
					Iterator<String> it = jsonObject.keys();
					while (it.hasNext()){
						String key = it.next();
						JSONObject courseJsonObject = jsonObject.getJSONObject(key);
						TempCourse tempCourse = mGson.fromJson( courseJsonObject.toString(), TempCourse.class);
						tempCourseList.add(tempCourse);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.onDataBack(tempCourseList);
			}
		};
		
		Request request = new GetCourseForHotVideoRequest(course_ids, isShow).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, qbUICallback);
	}
	/**
	 * 获取产品包下课程ID
	 */
	public void loadCourseListByGoodId(final Context context, IEnvironment environment,String good_id, final IBaseLoadHandler handler) {
		// The product's courses come back as a bare list of integer course ids.
		BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<List<Integer>>(){}.getType();
			}
			
			@Override
			protected void onGsonUI(Object result) {
				super.onGsonUI(result);
			}
		};
		
		Request request = new GetCourseListByGoodIdRequest(good_id).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, qbUICallback);
	}
	/**
	 * 获取热点视频数据
	 */
	public void loadLessonsDetailsData(final Context context, IEnvironment environment,String lesson_ids, final IBaseLoadHandler handler) {
		// Asks for several lessons at once and expects a JSON array of TempLesson.
		BaseJsonUICallback callback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<List<TempLesson>>(){}.getType();
			}
			
			@Override
			protected void onGsonUI(Object result) {
				super.onGsonUI(result);
			}
		};
		
		Request request = new GetLessonsDetailsForHotVideoRequest(UserHelper.getUserPassport(context),lesson_ids).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, callback);
	}
	
	public void loadLessonById(final Context context, IEnvironment environment,String lesson_ids, final IBaseLoadHandler handler) {
		// Sends the same request class as loadLessonsDetailsData but parses the payload as one
		// TempLesson, so the reply must be a single object, not an array.
		BaseJsonUICallback callback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<TempLesson>(){}.getType();
			}	
		};
		
		Request request = new GetLessonsDetailsForHotVideoRequest(UserHelper.getUserPassport(context),lesson_ids).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, callback);
	}
	
	/**
	 * 获取课程表数据
	 */
	public void loadLessonListData(final Context context, IEnvironment environment,String cid, final IBaseLoadHandler handler) {
		// The course id cid is sent with the passport; the payload is parsed as one TempLesson
		// object.
		BaseJsonUICallback callback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<TempLesson>(){}.getType();
			}
			
			@Override
			protected void onGsonUI(Object result) {
				super.onGsonUI(result);
			}
		};
		
		Request request = new GetLessonsListForRequest(UserHelper.getUserPassport(context), cid).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, callback);
	}
	/**
	 * 根据根据课时id列表获取课时
	 */
	public void loadLessonsDetailsListData(final Context context, IEnvironment environment,String lids,final IBaseLoadHandler handler) {
		// lids goes to the request unchanged; the reply is parsed as a list of TempLesson.
		BaseJsonUICallback callback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<List<TempLesson>>(){}.getType();
			}
			
			@Override
			protected void onGsonUI(Object result) {
				super.onGsonUI(result);
			}
		};
		
		Request request = new GetLessonsDetailsListForRequest(UserHelper.getUserPassport(context), lids).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, callback);
	}
	
	
	
	/**
	 * 获取课程详情数据
	 */
	public void loadCoursesDetailsData(final Context context, IEnvironment environment,String cid, final IBaseLoadHandler handler) {
		// Course detail for course id cid, parsed as one CourseDetail.
		BaseJsonUICallback callback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<CourseDetail>(){}.getType();
			}
			
			@Override
			protected void onGsonUI(Object result) {
				super.onGsonUI(result);
			}
		};
		
		Request request = new GetCoursesDetailsForRequest(UserHelper.getUserPassport(context), cid).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, callback);
	}
	/**
	 * 获取商品数据
	 */
	public void loadGoodDetailsData(final Context context, IEnvironment environment,String gid, final IBaseLoadHandler handler) {
		BaseJsonUICallback callback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<GoodDetails>(){}.getType();
			}
			
			@Override
			protected void onGsonUI(Object result) {
				super.onGsonUI(result);
			}
		};
		// The goods id comes before the passport for this request class, the reverse of most
		// requests here.
		Request request = new GetGoodDetailsRequest(gid, UserHelper.getUserPassport(context)).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, callback);
	}
	/**
	 * 上传播放时长记录
	 */
	public void uploadVideoLenSave(final Context context, IEnvironment environment,String lid,int len,int type, final IBaseLoadHandler handler) {
		// Reports a playback length len with a type code for lesson lid. No Gson type is given;
		// the raw payload is cast to String and forwarded unchanged, so the handler receives the
		// server's text.
		BaseJsonUICallback callback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return null;
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				String result = ((String)object);
				handler.onDataBack(result);
			}
		};
		
		Request request = new GetVideoLenSaveForRequest(UserHelper.getUserPassport(context), lid, len, type).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, callback);
	}
	/**
	 * 获取考点对应的错题数
	 */
	public void loadErrorRecordTotalData(final Context context, IEnvironment environment,String box_ids, final IBaseLoadHandler handler) {
		// The payload is an object whose values each hold a "total". Example:
		// {"5":{"total":3},"6":{"total":0}} yields one TempErrorRecordTotal("5", 3); entries with
		// a zero or negative total are dropped.
		BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return null;
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				JSONObject jsonObject = (JSONObject) object;
				List<TempErrorRecordTotal> tempErrorRecordTotals = new ArrayList<TempErrorRecordTotal>();
				try {
					Iterator<String> it = jsonObject.keys();
					while (it.hasNext()){
						String key = it.next();
						int value = jsonObject.getJSONObject(key).getInt("total");
						if(value>0){
							TempErrorRecordTotal tempErrorRecordTotal = new TempErrorRecordTotal(key, value);
							tempErrorRecordTotals.add(tempErrorRecordTotal);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An exception only stops the loop above; the list built so far is still
				// delivered, so a malformed entry yields a partial list rather than a failure.
				handler.onDataBack(tempErrorRecordTotals);
			}
		};
		
		Request request = new GetErrorRecordTotalRequest(UserHelper.getUserPassport(context), box_ids).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, qbUICallback);
	}
	
	/**
	 * 获取试题对应的收藏数
	 */
	public void loadCollectListTotalData(final Context context, IEnvironment environment,String box_ids, final IBaseLoadHandler handler) {
		// Here each key maps straight to a number, not to an object with "total". Keys whose count
		// is above zero become TempErrorRecordTotal entries, reusing the error-count model for
		// collect counts.
		BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return null;
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				List<TempErrorRecordTotal> tempErrorRecordTotals = new ArrayList<TempErrorRecordTotal>();
				try {
					JSONObject jsonObject = (JSONObject) object;
					Iterator<String> it = jsonObject.keys();
					while (it.hasNext()){
						String key = it.next();
						// The cast unboxes the value, which works only when opt returns an
						// Integer. Any other type throws, and unlike loadErrorRecordTotalData the
						// catch reports DATA_FAIL and delivers nothing.
						int value = (int)jsonObject.opt(key);
						if(value>0){
							TempErrorRecordTotal tempErrorRecordTotal = new TempErrorRecordTotal(key, value);
							tempErrorRecordTotals.add(tempErrorRecordTotal);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.onDataFail(DataFailType.DATA_FAIL);
					return;
				}
				handler.onDataBack(tempErrorRecordTotals);
			}
		};
		
		Request request = new GetCollectQuestionTotalRequest(UserHelper.getUserPassport(context), box_ids).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, qbUICallback);
	}
	
	/**
	 * 验证试题是否加入到了收藏中
	 */
	public void verifyQuestionsIsCollect(final Context context, IEnvironment environment,String box_id,final String question_ids,final IBaseLoadHandler handler) {
		// The local cache is checked first. If a row exists for each of these question ids and
		// this user, the answer comes from the database and no request is sent.
		List<QuestionCollect> collects = QuestionCollectStorage.g().query(question_ids, UserHelper.getUserId(context));
		// The cache answers only when it holds at least one row per requested id. Example:
		// question_ids "12,34,56" splits into 3 ids; a query returning 3 rows is served locally,
		// while 2 rows sends the request for all three.
		if(!(collects != null && collects.size() >= question_ids.split(",").length)){
			BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler){
				
				@Override
				protected Type getJsonType() {
					return new TypeToken<Map<Long, Boolean>>(){}.getType();
				}
				
				@Override
				protected void onGsonUI(Object result) {
					// The base callback runs first. Then every id/flag pair in the reply is
					// written to the local cache, so the next check for these ids can skip the
					// network.
					super.onGsonUI(result);
					Map<Long, Boolean> data = (Map<Long, Boolean>)result;
					if(data != null && data.size() != 0){
						Set<Long> set = data.keySet();
						Iterator<Long> it = set.iterator();
						// The user id is narrowed to int, then widened to long for use as each
						// row's user id.
						long uid = UserHelper.getUserId(context).intValue();
						List<QuestionCollect> storeData = new ArrayList<>();
						while (it.hasNext()){
							long id = it.next();
							QuestionCollect collect = new QuestionCollect();
							collect.setCollected(data.get(id));
							collect.setQId(id);
							collect.setUId(uid);
							StringBuilder qIdUId = new StringBuilder();
							// The combined key is the question id digits followed by the user id
							// digits, e.g. question 12 and user 7 give "127". storeCollect builds
							// it the same way, so both paths write the same key for a pair.
							qIdUId.append(id).append(uid);
							collect.setQId_uId(qIdUId.toString());
							storeData.add(collect);
						}
						QuestionCollectStorage.g().save(storeData);
					}
				}
			};
			
			Request request = new GetIsQuestionCollectRequest(UserHelper.getUserPassport(context), box_id, question_ids).
					buildRequest(environment.getEnvironmentTag());
			
			HttpUtils.asyncCall(request, qbUICallback);
		}else{
			// Rebuilds the same Map<Long, Boolean> shape the network reply has, so the handler
			// sees one format whichever path answered. On this path onDataBack runs synchronously
			// on the caller's thread.
			Map<Long, Boolean> result = new HashMap<>();
			for (int i = 0 ; i < collects.size() ; i++) {
				QuestionCollect collect = collects.get(i);
				result.put(collect.getQId(), collect.getCollected());
				
			}
			handler.onDataBack(result);
		}
		
	}
	
	/**
	 * 存储收藏数据
	 */
	public void storeCollect(long qId,long uId,boolean isCollect) {
		// Writes one collect flag to the local cache so that verifyQuestionsIsCollect can later
		// answer from the database. It runs on the calling thread and sends nothing to the server.
		QuestionCollect questionCollect = new QuestionCollect();
		questionCollect.setQId(qId);
		questionCollect.setUId(uId);
		StringBuilder qIdUId = new StringBuilder();
		qIdUId.append(qId).append(uId);
		questionCollect.setQId_uId(qIdUId.toString());
		questionCollect.setCollected(isCollect);
		QuestionCollectStorage.g().save(questionCollect);
	}
	
	/**
	 * 收藏或取消收藏试题
	 */
	public void addOrDeleteCollect(final Context context, IEnvironment environment,String box_id,String question_id,String is_collect,final IBaseLoadHandler handler) {
		// is_collect is sent as given; the server's reply goes to the handler as a raw String.
		BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return null;
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				String result = (String)object;
				
				handler.onDataBack(result);
			}
		};
		
		Request request = new GetAddCollectRequest(UserHelper.getUserPassport(context), box_id, question_id, is_collect).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, qbUICallback);
	}
	
	
	/**
	 * 验证课程的权限
	 */
	public void verifyPermissionByCourseids(final Context context, IEnvironment environment,String course_ids,final IBaseLoadHandler handler) {
		// Each key of the reply is a course id and its value a boolean permission flag. Example:
		// {"101":true,"102":false} gives a map with 101→true and 102→false.
		BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return null;
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				JSONObject jsonObject = (JSONObject) object;
				List<TempPermissionOfCourseId> tempPermissionOfCourseIdList = new ArrayList<TempPermissionOfCourseId>();
				Map<Integer, Boolean> tempPermissionOfCourseIdsMap = new HashMap<Integer, Boolean>();
				
				try {
					Iterator<String> it = jsonObject.keys();
					while (it.hasNext()){
						String key = it.next();
						// The cast needs a Boolean value and Integer.valueOf needs a numeric key.
						// Either failure stops the loop, and the handler still gets the entries
						// added so far.
						boolean value = (boolean)jsonObject.opt(key);
						tempPermissionOfCourseIdsMap.put(Integer.valueOf(key), value);
						TempPermissionOfCourseId tempPermissionOfCourseId = new TempPermissionOfCourseId(key, value);
						tempPermissionOfCourseIdList.add(tempPermissionOfCourseId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the Integer-keyed map is handed to the handler.
				handler.onDataBack(tempPermissionOfCourseIdsMap);
			}
		};
		
		Request request = new GetPermissionByCourseidsRequest(UserHelper.getUserPassport(context), course_ids).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, qbUICallback);
	}
	
	/**
	 * 获取知识点对应的错题列表
	 */
	public void loadErrorQuestionListData(Context context, IEnvironment environment, String box_id, String from, String rows, final IBaseLoadHandler handler) {
		// from and rows are paging arguments passed as strings; the page is parsed into one
		// ErrorQuestionTotalInfo.
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler){
			@Override
			protected Type getJsonType() {
				return new TypeToken<ErrorQuestionTotalInfo>(){}.getType();
			}
		};
		
		Request request = new GetErrorQuestionListRequest(UserHelper.getUserPassport(context), box_id, from, rows).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, uiCallback);
	}
	
	/**
	 * 获取知识点对应的收藏题列表
	 */
	public void loadCollectQuestionListData(Context context, IEnvironment environment, String box_id, String from, String rows, final IBaseLoadHandler handler) {
		// Same paging arguments, but collected questions arrive as a plain list of Question.
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler){
			@Override
			protected Type getJsonType() {
				return new TypeToken<List<Question>>(){}.getType();
			}
		};
		
		Request request = new GetCollectQuestionListRequest(UserHelper.getUserPassport(context), box_id, from, rows).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, uiCallback);
	}
	
	/**
	 * 获取作业试题内容
	 * @param userHomeworkId
	 * @param context
	 * @param environment
	 * @param handler
	 * @return void
	 */
	public void loadHomeworkAnswerDetail(String userHomeworkId, Context context, IEnvironment environment, final IBaseLoadHandler handler) {
		// Answer detail of one user's homework submission, parsed as HomeworkAnswer.
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler){
			@Override
			protected Type getJsonType() {
					return new TypeToken<HomeworkAnswer>(){}.getType();
			}
		};
		
		Request request = new GetHomeworkAnswerDetailRequest(UserHelper.getUserPassport(context), userHomeworkId).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, uiCallback);
		
	}
	
	/**
	 * 获取作业Info信息
	 * @param homeworkId
	 * @param context
	 * @param environment
	 * @param handler
	 * @param boxId
	 * @return void
	 */
	public void loadHomeinfoByHomeworkId(String homeworkId, Context context, IEnvironment environment, final IBaseLoadHandler handler, String boxId) {
		// boxId is the last parameter of this method but is sent after the homework id in the
		// request.
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler){
			@Override
			protected Type getJsonType() {
					return new TypeToken<Homeinfo>(){}.getType();
			}
		};
		
		Request request = new GetHomeinfoByHomeworkIdRequest(UserHelper.getUserPassport(context), homeworkId, boxId).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, uiCallback);
		
	}
	
	/**
	 * 获取试卷的答题信息
	 * @param boxId
	 * @param paperIds 试卷id集合，逗号隔开
	 * @param context
	 * @param environment
	 * @param handler
	 */
	public void loadPaperUserAnswer(String boxId, final String paperIds, Context context, IEnvironment environment, final IBaseLoadHandler handler) {
		// isOriginalJson makes this callback parse the raw object itself; isStatusDataFormat also
		// returns true for this request.
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler){
			@Override
			protected Type getJsonType() {
				return null;
			}
			
			@Override
			protected boolean isStatusDataFormat() {
				return true;
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				JSONObject jsonObject = (JSONObject) object;
				ArrayList<PaperUserAnswerBrief> paperUserAnswerBriefs = new ArrayList<>();
				// Result order follows the order of ids in paperIds, and ids with no entry are
				// skipped. Example: paperIds "3,4" with a list holding only "4" gives a
				// one-element list.
				String[] paperIdArr = paperIds.split(",");
				// A response without a "list" object (no paper answered yet) gives an empty list.
				JSONObject list = jsonObject.optJSONObject("list");
				for (int i = 0; i < paperIdArr.length; i++) {
					JSONObject jo = list == null ? null : list.optJSONObject(paperIdArr[i]);
					if (jo != null) {
						paperUserAnswerBriefs.add(mGson.fromJson(jo.toString(), PaperUserAnswerBrief.class));
					}
				}
				handler.onDataBack(paperUserAnswerBriefs);
			}
		};
		
		Request request = new GetPaperUserAnswerRequest(UserHelper.getUserPassport(context), boxId, paperIds).
				buildRequest(environment.getEnvironmentTag());

		HttpUtils.asyncCall(request, uiCallback);
	}
	
	/**
	 * 在线报告Activity的初始化网络加载
	 * @param context
	 * @param environment
	 * @param handler
	 */
	public void loadReportInitData(final Context context, final IEnvironment environment, final IBaseLoadHandler handler, final String userHomeworkId, final String homeworkId, final String boxId){
		Callable<ParallerModel> homeinfoTask = new Callable<ParallerModel>() {
			@Override
			public ParallerModel call() throws Exception {
				// Each task blocks on its own request and wraps the whole body text, the status
				// code and the final URL in a ParallerModel; body().string() reads the body in
				// full, and it can be read only once.
				Response response = HttpUtils.syncCall(new GetHomeinfoByHomeworkIdRequest(UserHelper.getUserPassport(context), homeworkId, boxId).
						buildRequest(environment.getEnvironmentTag()));
				return new ParallerModel(response.body().string(), response.code(), response.request().url().toString());
			}
		};
		Callable<ParallerModel> answerDetailTask = new Callable<ParallerModel>() {
			@Override
			public ParallerModel call() throws Exception {
				Response response = HttpUtils.syncCall(new GetHomeworkAnswerDetailRequest(UserHelper.getUserPassport(context), userHomeworkId).
						buildRequest(environment.getEnvironmentTag()));
				return new ParallerModel(response.body().string(), response.code(), response.request().url().toString());
			}
		};
		
		// Both requests run at once. Their order in this call is the order homeinfoTask,
		// answerDetailTask is passed to the helper.
		HttpUtils.callModelTasksInParallel(context, environment, handler, homeinfoTask, answerDetailTask);
	}
	/**
	 * 获取章节列表
	 * @param boxId
	 * @param techId 专业ID
	 * @param context
	 * @param environment
	 * @param handler
	 */
	public void loadChapterList(String boxId, String techId, final Context context, IEnvironment environment, final IBaseLoadHandler handler) {
		// Chapters for a box and tech id, parsed straight into the stored Chapter bean list.
		BaseJsonUICallback chapterListCallback = new BaseJsonUICallback(context, handler) {
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<List<Chapter>>(){}.getType();
			}
		};
		
		Request chapterListRequest = new GetChapterListRequest(UserHelper.getUserPassport(context), boxId, techId).
				buildRequest(environment.getEnvironmentTag());
		HttpUtils.asyncCall(chapterListRequest, chapterListCallback);
	}
	
	/**
	 * 获取q_id对应的所有的k_id（知识点集合）
	 * @param qIds Question的id集合，逗号隔开
	 * @param context
	 * @param environment
	 * @param handler
	 */
	public void loadKnowledgesByQids(String qIds, Context context, IEnvironment environment, final IBaseLoadHandler handler){
		// This request sends only the question ids, with no passport. isDataEmpty returns false
		// for every payload, so this callback reports no reply as empty through that check.
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler) {
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<List<KnowledgePoint>>(){}.getType();
			}
			@Override
			protected boolean isDataEmpty(String data) {
				return false;
			}
		};
		Request request = new GetKnowledgePointsByQidsRequest(qIds).buildRequest(environment.getEnvironmentTag());
		HttpUtils.asyncCall(request, uiCallback);
	}
	
	/**
	 * 获取K_id对应的所有的chapter（章节集合）
	 * @param kIds Knowledge的id集合，逗号隔开
	 * @param context
	 * @param environment
	 * @param handler
	 */
	public void loadChaptersByKnowledgeIds(final String kIds, Context context, IEnvironment environment, final IBaseLoadHandler handler){
		// Created per call and captured by the callback, so concurrent calls each fill their own
		// map.
		final HashMap<String, List<Chapter>> knowledgeToChaptersMap = new HashMap<String, List<Chapter>>();
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler) {
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<List<Chapter>>(){}.getType();
			}
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			@Override
			protected void onOriginalJsonUI(Object object) {
				// Non-object replies, including null, are reported as DATA_FAIL.
				if(object != null && object instanceof JSONObject){
					String[] knowledgeIds = kIds.split(",");
					JSONObject jsonObject = (JSONObject) object;
					// Only ids from kIds are looked up, and other keys in the reply are ignored.
					// Example: kIds "1,2" with a reply holding only "1" gives a one-entry map; a
					// reply with neither gives DATA_EMPTY.
					for (int i = 0; i < knowledgeIds.length; i++) {
						JSONArray array = jsonObject.optJSONArray(knowledgeIds[i]);
						if(array != null){
							// getJsonType is reused for each array, so each knowledge id maps to a
							// List<Chapter>.
							List<Chapter> chapters = mGson.fromJson(array.toString(), getJsonType());
							knowledgeToChaptersMap.put(knowledgeIds[i], chapters);
						}
					}
					if (knowledgeToChaptersMap.size() > 0) {
						handler.onDataBack(knowledgeToChaptersMap);
					} else {
						handler.onDataFail(DataFailType.DATA_EMPTY);
					}
				}else{
					handler.onDataFail(DataFailType.DATA_FAIL);
				}
			}
		};
		Request request = new GetChapterListByKnowledgeIdsRequest(kIds).buildRequest(environment.getEnvironmentTag());
		HttpUtils.asyncCall(request, uiCallback);
	}
	
	/**
	 * 从本地数据库查询Knowledge对应的所有的chapter（章节集合）
	 * @param knowledgePoints
	 * @param handler
	 */
	public void loadChaptersByKnowledgeIdsFromDB(List<KnowledgePoint> knowledgePoints, IBaseLoadHandler handler){
		// Purely local and synchronous. The handler is called on the caller's thread before this
		// method returns, with either the storage's map or DATA_FAIL if the query throws.
		try {
			HashMap<String, List<Chapter>> knowledgeToChapters = ChapterStorage.g().findChaptersByKnowledges(knowledgePoints);
			handler.onDataBack(knowledgeToChapters);
		} catch (Exception e) {
			e.printStackTrace();
			handler.onDataFail(DataFailType.DATA_FAIL);
		}
	}
	
	/**
	 * 获取试卷
	 * @param paperId
	 * @param boxId
	 * @param context
	 * @param environment
	 * @param handler
	 */
	public void loadPaper(String paperId, String boxId, Context context, IEnvironment environment, final IBaseLoadHandler handler){
		// Fetches one paper's content by paper id and box id, parsed as PaperContent.
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler){

			@Override
			protected Type getJsonType() {
				return new TypeToken<PaperContent>(){}.getType();
			}
		
		};
		Request request = new GetPapersRequest(UserHelper.getUserPassport(context), boxId, paperId).buildRequest(environment.getEnvironmentTag());
		HttpUtils.asyncCall(request, uiCallback);
	}
	
	/**
	 * 获取章节练习记录
	 */
	public void loadChapterExerciseRecord(String boxId, int from, int rows, Context context, IEnvironment environment, final IBaseLoadHandler handler){
		BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler) {
			@Override
			protected Type getJsonType() {

				return new TypeToken<ChapterExerciseRecord>(){}.getType();
			}
		};

		// from and rows are converted to strings for the request. The tag given to buildRequest is
		// the class name of ExerciseRecordActivity, not the environment's tag.
		Request request = new GetChapterExerciseRecordRequest(UserHelper.getUserPassport(context), boxId, String.valueOf(from), String.valueOf(rows)).
				buildRequest(ExerciseRecordActivity.class.getName());

		HttpUtils.asyncCall(request, qbUICallback);
	}
	
	
	/**
	 * 获取试卷记录，无网络时从本地数据库读取
	 * @param paperType  试卷类型
	 * @param boxId
	 * @param from  分页起始位置
	 * @param rows  分页大小
	 * @param context
	 * @param environment
	 * @param handler
	 */
	public void loadPaperRecord(int paperType, String boxId, int from, int rows, Context context, IEnvironment environment, final IBaseLoadHandler handler){
		// Offline, records come from the local table filtered by user id, box id and paper type,
		// all as strings; from and rows are not applied there. An empty result is reported as
		// DATA_NO_NET.
		if(!NetUtils.isNetConnected(context)){
			try {
				List<PaperRecordItem> recordItems = PaperRecordItemStorage.g().queryPaperRecordItemByBoxIdAndPaperType(String.valueOf(UserHelper.getUserId(context)), boxId, String.valueOf(paperType));
				if(recordItems == null || recordItems.size() == 0){
					handler.onDataFail(DataFailType.DATA_NO_NET);
				}else{
					// Offline the handler receives a List<PaperRecordItem>, while online it
					// receives a HashMap with "total" and "list"; handlers must accept both
					// shapes.
					handler.onDataBack(recordItems);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.onDataFail(DataFailType.DATA_FAIL);
			}
			
		}else{
			BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler){

				@Override
				protected Type getJsonType() {
					return new TypeToken<List<PaperRecord>>(){}.getType();
				}
				
				@Override
				protected boolean isOriginalJson() {
					return true;
				}
				
				@Override
				protected void onOriginalJsonUI(Object object) {
					try {
						if(object != null && object instanceof JSONObject){
							JSONObject jsonObject = (JSONObject) object;
							// optString gives an empty string when "total" is absent, so only a
							// total of "0" or 0 ends here early with DATA_EMPTY.
							String total = jsonObject.optString("total");
							if (total.equals("0")) {
								handler.onDataFail(DataFailType.DATA_EMPTY);
								return;
							}
							// A missing "list" makes array null, and toString then throws; the
							// catch turns that into DATA_FAIL.
							JSONArray array = jsonObject.optJSONArray("list");
							List<PaperRecord> paperRecords = mGson.fromJson(array.toString(), getJsonType());
							
							if(paperRecords == null || paperRecords.size() == 0){
								handler.onDataFail(DataFailType.DATA_EMPTY);
							}else{
								// total stays the server's string, not a parsed number.
								HashMap<String, Object> resultMap = new HashMap<String, Object>();
								resultMap.put("total", total);
								resultMap.put("list", paperRecords);
								handler.onDataBack(resultMap);
							}
						}else{
							handler.onDataFail(DataFailType.DATA_EMPTY);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						handler.onDataFail(DataFailType.DATA_FAIL);
					}
				}
			
			};
			// paperType, from and rows go to the request as ints; only this online path pages the
			// records.
			Request request = new GetPaperRecordRequest(UserHelper.getUserPassport(context), paperType, boxId, from, rows).buildRequest(environment.getEnvironmentTag());
			HttpUtils.asyncCall(request, uiCallback);
		}
		
	}
	/**
	 * 获取试卷（新）
	 * @param paperId 试卷id集合，逗号隔开
	 * @param context
	 * @param environment
	 * @param handler
	 */
	public void loadPapersByPaperIds(final String paperId, Context context, IEnvironment environment, final IBaseLoadHandler handler){
		// The reply maps each paper id to a paper object, and results follow the order of ids in
		// paperId.
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler){

			@Override
			protected Type getJsonType() {
				return new TypeToken<PaperInfo>(){}.getType();
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				try {
					// A reply that is not a JSONObject calls neither handler method.
					if (object != null && object instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) object;
						String[] paperIdArr = paperId.split(",");
						ArrayList<PaperInfo> paperInfos = new ArrayList<PaperInfo>();
						for (String id : paperIdArr) {
							// Every requested id must be present. A missing one makes
							// optJSONObject return null and the toString call throw, so the whole
							// call ends in DATA_FAIL with no partial list.
							PaperInfo pi = mGson.fromJson(jsonObject.optJSONObject(id).toString(), getJsonType());
							paperInfos.add(pi);
						}
						if(paperInfos.size()==0){
							handler.onDataBack(DataFailType.DATA_EMPTY);
						}else{
							handler.onDataBack(paperInfos);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.onDataFail(DataFailType.DATA_FAIL);
				}
			}

		};
		Request request = new GetPapersByPaperIdsRequest(paperId).buildRequest(environment.getEnvironmentTag());
		HttpUtils.asyncCall(request, uiCallback);
	}
	/**
	 * 获取试题答案集合，按试题id返回
	 * @param userAnsId
	 * @param qIds 试题id集合，逗号隔开
	 * @param context
	 * @param environment
	 * @param handler
	 * @return void
	 */
	@Deprecated
	public void loadPaperAnsDetail(String userAnsId, final String qIds, Context context, IEnvironment environment, final IBaseLoadHandler handler){
		// Marked deprecated; loadPaperAnsDetailAuto sends the same request but lets Gson parse the
		// whole reply into PaperUserAnswer.
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler) {
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<PaperAnswerDetail>(){}.getType();
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				try {
					if (object != null && object instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) object;
						// Keys of the result map are the question id strings from qIds, and ids
						// without an entry in the reply are left out. Example: qIds "8,9" with
						// only "9" answered gives a one-entry map.
						String[] questionIdArr = qIds.split(",");
						HashMap<String, PaperAnswerDetail> resultMap = new HashMap<String, PaperAnswerDetail>();
						for (String qId : questionIdArr) {
							JSONObject jo = jsonObject.optJSONObject(qId);
							if (jo != null) {
								resultMap.put(qId, (PaperAnswerDetail) mGson.fromJson(jo.toString(), getJsonType()));
							}
						}
						PaperUserAnswer paperUserAnswer = new PaperUserAnswer();
						paperUserAnswer.userAnswerDetailList = resultMap;
						// The handler receives the map itself.
						handler.onDataBack(resultMap);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.onDataFail(DataFailType.DATA_FAIL);
				}
				
			}
		};
		
		Request request = new GetPaperAnsDetailRequest(UserHelper.getUserPassport(context),userAnsId, qIds).
				buildRequest(environment.getEnvironmentTag()); 

		HttpUtils.asyncCall(request, uiCallback);
	}
	/**
	 * 获取试题答案集合
	 * @param userAnsId
	 * @param qIds 试题id集合，逗号隔开
	 * @param context
	 * @param environment
	 * @param handler
	 * @return void
	 */
	public void loadPaperAnsDetailAuto(String userAnsId, String qIds, Context context, IEnvironment environment, final IBaseLoadHandler handler){
		// Same request as loadPaperAnsDetail; here the base callback's Gson parsing into
		// PaperUserAnswer does all the work.
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler) {
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<PaperUserAnswer>(){}.getType();
			}
		};
		
		Request request = new GetPaperAnsDetailRequest(UserHelper.getUserPassport(context),userAnsId, qIds).
				buildRequest(environment.getEnvironmentTag()); 

		HttpUtils.asyncCall(request, uiCallback);
	}
	
	/**
	 * 同步获取知识点id对应的信息
	 */
	public Response loadKQMsgByKidSync(String boxId, String techId, String kIds, Context context, IEnvironment environment) throws IOException{
		// Blocks until the server replies, so it must not run on Android's main thread, where
		// network calls throw. The caller owns the returned OkHttp Response and must close it or
		// read its body fully.
		Request request = new GetKnowledgeMsgByKnowledgeIdsRequest(UserHelper.getUserPassport(context), boxId, techId, kIds)
		.buildRequest(environment.getEnvironmentTag());
		return HttpUtils.syncCall(request);
	}
	
	/**
	 * 促销商品下单
	 * @param goodsId
	 * @param context
	 * @param environment
	 * @param handler
	 * @return void
	 */
	public void loadExcellentCourseOrder(String goodsId, Context context, IEnvironment environment, final IBaseLoadHandler handler) {
		// Places an order for goodsId. Only buyOrderId goes to the handler, as a string that
		// optString leaves empty if the key is missing; a reply that is not a JSONObject calls
		// neither handler method.
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler) {

			@Override
			protected Type getJsonType() {
				return null;
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				try {
					if (object != null && object instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) object;
						String buyOrderId = jsonObject.optString("buyOrderId");
						final String buyOrderCode = jsonObject.optString("buyOrderCode");
						handler.onDataBack(buyOrderId);
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.onDataFail(DataFailType.DATA_FAIL);
				}
				
			}
		};
		
		Request request = new GetExcellentCourseOrderRequest(UserHelper.getUserPassport(context), goodsId).
				buildRequest(environment.getEnvironmentTag()); 

		HttpUtils.asyncCall(request, uiCallback);
	}
	
	/**
	 * 章节id获取知识点
	 * @param token
	 * @param chapterId
	 * @param boxId
	 * @param bookId
	 * @param context
	 * @param environment
	 * @param handler
	 * @return void
	 */
	public void loadKnowledgeByChapterId(String token, String chapterId, String boxId,String bookId, Context context, IEnvironment environment, final IBaseLoadHandler handler) {
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler) {

			@Override
			protected Type getJsonType() {
				return new TypeToken<List<Knowledge>>(){}.getType();
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				try {
						JSONObject jsonObject = (JSONObject) object;
						// A separate Gson maps snake_case JSON names onto camelCase fields, e.g.
						// "chapter_id" to chapterId. The array is read from the "list" key, and a
						// missing key throws and becomes DATA_FAIL.
						List<Knowledge> knowledgeList = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).
								setFieldNamingStrategy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create().
								fromJson(jsonObject.opt("list").toString(), getJsonType());
						handler.onDataBack(knowledgeList);
				} catch (Exception e) {
					e.printStackTrace();
					handler.onDataFail(DataFailType.DATA_FAIL);
				}
				
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
		};
		
		// token comes from the caller rather than from UserHelper.getUserPassport.
		Request request = new GetKnowledgeByChapterIdRequest(token, chapterId, boxId, bookId).
				buildRequest(environment.getEnvironmentTag()); 

		HttpUtils.asyncCall(request, uiCallback);
	}
	
	/**
	 * 获取最新版本
	 * @param boxIdArr
	 * @param context
	 * @param environment
	 * @param handler
	 * @return void
	 */
	public void loadLatestVersion(final Long[] boxIdArr, Context context, IEnvironment environment, final IBaseLoadHandler handler) {
		String boxIds = "";
		// A null or empty array fails at once, synchronously, without sending a request.
		if (boxIdArr == null || boxIdArr.length == 0) {
			handler.onDataFail(DataFailType.DATA_FAIL);
			return;
		} else {
			// Joins the ids with commas and then drops the trailing comma, e.g. {3, 7} gives
			// "3,7," and then "3,7".
			for (Long b : boxIdArr) {
				boxIds += b.longValue() + ",";
			}
			boxIds = boxIds.substring(0, boxIds.length()-1);
			
			BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler) {
				@Override
				protected Type getJsonType() {
					return null;
				}
				
				@Override
				protected void onOriginalJsonUI(Object object) {
					try {
						JSONObject jsonObject = (JSONObject) object;
						HashMap<Long, Double> resultMap = new HashMap<>();
						// Every requested box id must appear in the reply with a numeric value;
						// one missing key makes getDouble throw, and the whole call fails with
						// DATA_FAIL. The map is keyed by the original Long ids.
						for ( Long b : boxIdArr) {
							resultMap.put(b, jsonObject.getDouble(String.valueOf(b)));
						}
						handler.onDataBack(resultMap);
					} catch (Exception e) {
						e.printStackTrace();
						handler.onDataFail(DataFailType.DATA_FAIL);
					}
				}
				
				@Override
				protected boolean isOriginalJson() {
					return true;
				}
			};
			
			Request request = new GetLatestVersionRequest(boxIds).
					buildRequest(environment.getEnvironmentTag()); 

			HttpUtils.asyncCall(request, uiCallback);
		}
	}
	
	/**
	 * 获取公告数据
	 */
	public void loadAnnounceData(final Context context, IEnvironment environment, final IBaseLoadHandler handler) {
		BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler){
			
			@Override
			protected Type getJsonType() {
				return new TypeToken<List<Announce>>(){}.getType();
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				try {
					// The reply must be a JSON array, or the cast throws and DATA_FAIL is
					// reported; each announcement is stamped with the current user's id before
					// delivery.
					JSONArray array = (JSONArray) object;
					List<Announce> announceList = mGson.fromJson(array.toString(), getJsonType());
					for (Announce a : announceList) {
						a.setUid(UserHelper.getUserId(context).longValue());
					}
					handler.onDataBack(announceList);
				} catch (Exception e) {
					e.printStackTrace();
					handler.onDataFail(DataFailType.DATA_FAIL);
				}
			}
		};
		// 未传入环境时使用应用默认的环境标识
		String tag;
		if (environment == null) {
			tag = BaseApplication.getEnvironmentTag();
		} else {
			tag = environment.getEnvironmentTag();
		}
		// The app id comes from Manifest.getStringAppId rather than from a parameter.
		Request request = new GetAnnounceRequest(UserHelper.getUserPassport(context), Manifest.getStringAppId(context)).
				buildRequest(tag);

		HttpUtils.asyncCall(request, qbUICallback);
	}
	
	/**
	 * 删除错题
	 * @param context
	 * @param environment
	 * @param handler
	 * @param kIds
	 * @param qId
	 * @param boxId
	 * @param techId
	 * @return void
	 */
	public void removeErrorQuestion(Context context, IEnvironment environment, final IBaseLoadHandler handler, String[] kIds, String qId, String boxId, String techId){
		// teach holds the box id and the tech id in that order; obj_type is a fixed code sent with
		// every call.
		String[] teach = new String[]{boxId, techId};
		String obj_type = "2";
		GetRemoveErrorQuestionsRequest request = new GetRemoveErrorQuestionsRequest(
				UserHelper.getUserPassport(context),
				kIds, obj_type, teach, qId);
		// The request is built first but sent only at the end, once the callback exists. The
		// handler receives the reply's "code" as an int, and optInt gives 0 when it is absent.
		BaseJsonUICallback uiCallback = new BaseJsonUICallback(context, handler) {
			
			@Override
			protected Type getJsonType() {
				return null;
			}
			
			@Override
			protected void onOriginalJsonUI(Object object) {
				try {
					JSONObject jsonObject = (JSONObject) object;
					int code = jsonObject.optInt("code");
					handler.onDataBack(code);
				} catch (Exception e) {
					e.printStackTrace();
					handler.onDataFail(DataFailType.DATA_FAIL);
				}
			}
			
			@Override
			protected boolean isOriginalJson() {
				return true;
			}
			
			@Override
			protected String getData() {
				return "status";
			}
		};
		// environment must not be null here, unlike in loadAnnounceData.
		HttpUtils.asyncCall(request.buildRequest(environment.getEnvironmentTag()), uiCallback);
	}
}
