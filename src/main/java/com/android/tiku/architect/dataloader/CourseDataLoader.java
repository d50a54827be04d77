/*
 * A singleton loader that sends course, question-box, permission, paper and category requests
 * through HttpUtils.asyncCall and hands the results to the caller's IBaseLoadHandler. Each method
 * builds a request object and turns it into a request with the environment's tag. It pairs that
 * request with an anonymous BaseJsonUICallback whose getJsonType names the Gson type used to read
 * the response. The permission and paper methods also override onOriginalJsonUI and parse the JSON
 * themselves. Permissions become three linked levels that replace the current user's stored rows,
 * and papers are unwrapped from a status/data envelope.
 */
package com.android.tiku.architect.dataloader;

import android.content.Context;
import android.util.Log;

import com.android.tiku.architect.dataloader.base.BaseDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.PaperInfo;
import com.android.tiku.architect.net.HttpUtils;
import com.android.tiku.architect.net.callback.BaseJsonUICallback;
import com.android.tiku.architect.net.request.GetAllCategoriesRequest;
import com.android.tiku.architect.net.request.GetCourseListRequest;
import com.android.tiku.architect.net.request.GetPaperListRequest;
import com.android.tiku.architect.net.request.GetPermissionsRequest;
import com.android.tiku.architect.net.request.GetQBoxListRequest;
import com.android.tiku.architect.net.request.GetQuestionBoxRequest;
import com.android.tiku.architect.net.request.base.IEnvironment;
import com.android.tiku.architect.storage.PermissionStorage;
import com.android.tiku.architect.storage.PermissionThirdStorage;
import com.android.tiku.architect.storage.PermissionTwoStorage;
import com.android.tiku.architect.storage.bean.Categories;
import com.android.tiku.architect.storage.bean.Course;
import com.android.tiku.architect.storage.bean.Permission;
import com.android.tiku.architect.storage.bean.PermissionThird;
import com.android.tiku.architect.storage.bean.PermissionTwo;
import com.android.tiku.architect.storage.bean.QuestionBox;
import com.android.tiku.architect.utils.StringUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDataLoader extends BaseDataLoader {

    /**
     * Volatile, so the double-checked lock in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile CourseDataLoader sInstance;

    /**
     * Private, so getInstance is the only way to get the loader.
     */
    private CourseDataLoader() {

    }


    /**
     * The outer null check skips locking after the first call. The inner check stops two threads
     * that both passed the outer one from each creating an instance.
     */
    public static CourseDataLoader getInstance() {
        if (sInstance == null) {
            synchronized (CourseDataLoader.class) {
                if (sInstance == null) {
                    sInstance = new CourseDataLoader();
                }
            }
        }
        return sInstance;
    }



    /**
     * 获取课程列表
     */
    public void getCourseList(final Context context, IEnvironment environment, final IBaseLoadHandler handler, String groupName) {
        BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                return new TypeToken<List<Course>>() {
                }.getType();
            }
        };
        // groupName goes into the request, and the response is read as a list of Course.
        HttpUtils.asyncCall(new GetCourseListRequest(groupName).buildRequest(environment.getEnvironmentTag()), qbUICallback);
    }


    /**
     * 获取题库列表
     */
    public void getQuestionBoxList(final Context context, IEnvironment environment, final IBaseLoadHandler handler, String id) {
        // Same pattern as getCourseList, but the response for the given id is read as a list of
        // QuestionBox.
        BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                return new TypeToken<List<QuestionBox>>() {
                }.getType();
            }
        };
        HttpUtils.asyncCall(new GetQuestionBoxRequest(id).buildRequest(environment.getEnvironmentTag()), qbUICallback);
    }
    /**
     * 题库下的权限列表
     */
    public void getPermissions(final Context context, IEnvironment environment, final IBaseLoadHandler handler, Map<String, String> param) {
        BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                // No Gson type is given, because onOriginalJsonUI below parses the JSON object
                // itself.
                return null;
            }


        @Override
        protected boolean isOriginalJson() {
            return true;
        }

        @Override
        protected void onOriginalJsonUI(Object object) {
            // The object is keyed by first-level permission id. Each value is either an object of
            // second-level entries or an array of entries that each have a boolean "permission"
            // field.
            JSONObject jsonObject = (JSONObject) object;
            List<Permission> listPermition = new ArrayList<Permission>();
            List<PermissionTwo> listPermitionTwo=new ArrayList<>();
            List<PermissionThird> listPermitionThird=new ArrayList<>();
            // Every row built below is tagged with the current user's id, so that user's old rows
            // can be removed as a group.
            Integer userid=UserHelper.getUserId(context);
            try {
                            Iterator<String>  p1Integer = jsonObject.keys();
                while(p1Integer.hasNext()){
                    String ppp=p1Integer.next();
                    Object p1Object= jsonObject.opt(ppp);
                    Permission p1=new Permission();
                    // Integer.valueOf throws on a non-numeric key, which ends the whole parse
                    // through the catch below.
                    p1.setId(Integer.valueOf(ppp));
                    // uid_pid is the key prefix for this entry. Children extend it by plain string
                    // concatenation: a second-level key is uid_pid followed by the second-level
                    // id, and a third-level key adds the key_id after that.
                    String uid_pid=StringUtils.intToString(userid,p1.getId());
                    p1.setUserid(userid);
                    p1.setUid_pid(uid_pid);
                    if(p1Object instanceof JSONObject) {
                        JSONObject p21Object = (JSONObject) p1Object;
                        Iterator<String>  p21Iterator = p21Object.keys();
                        while (p21Iterator.hasNext()) {
                            String ppp2 = p21Iterator.next();
                            JSONObject p22JsonObject=p21Object.optJSONObject(ppp2);
                            // Each second-level value is mapped to PermissionTwo with Gson and
                            // linked to its parent through setPermissionId(uid_pid).
                            PermissionTwo two=mGson.fromJson(p22JsonObject.toString(),new TypeToken<PermissionTwo>(){}.getType());
                            String twouid=uid_pid+two.getId();
                            two.setUid_pid(twouid);
                            two.setPermissionId(uid_pid);
                            two.setUserid(userid);
                            // Third-level entries come from the parsed entry's lock key list, and
                            // each points back to its parent through setPermissionTwoId(twouid).
                            List<PermissionThird> cc=two.getQuestionbox_lock_key_list();
                            for(PermissionThird col : cc){
                                String thirduid=twouid+col.getKey_id();
                                col.setUid_pid(thirduid);
                                col.setPermissionTwoId(twouid);
                                col.setUserid(userid);
                                listPermitionThird.add(col);
                            }
                            listPermitionTwo.add(two);

                        }
                        // The first-level entry is added only after all its children. If an
                        // exception occurs part-way, its children may already be in the lists
                        // while it is not.
                        listPermition.add(p1);
                    }
                    else  if (p1Object instanceof JSONArray) {
                     JSONArray  permissionjsonObject=(JSONArray) p1Object;
                        List<Boolean> permissionex=new ArrayList<>();
                        for (int i=0;i< permissionjsonObject.length();i++){
                            JSONObject jsonObject1= permissionjsonObject.getJSONObject(i);
                            boolean p=jsonObject1.getBoolean("permission");
                            permissionex.add(p);
                        }
                        // Only the first array element's flag is kept. An empty array makes get(0)
                        // throw, which ends the parse.
                        p1.setPermisson(permissionex.get(0));
                        listPermition.add(p1);
                        }

                }
            } catch (Exception e) {
                // The exception is only printed. The lists keep whatever was added before it, and
                // they are still stored below.
                e.printStackTrace();
            }
            // All three tables are cleared for this user before saving, so this response replaces
            // the stored permissions instead of merging with earlier ones.
            PermissionStorage.g().deleteByUserId(userid);
            PermissionTwoStorage.g().deleteByUserid(userid);
            PermissionThirdStorage.g().deleteByUserid(userid);
            PermissionThirdStorage.g().saveCourseListInTx(listPermitionThird);
            PermissionTwoStorage.g().saveCourseListInTx(listPermitionTwo);
            PermissionStorage.g().saveCourseListInTx(listPermition);
            // Only the first-level list goes to the handler; the second- and third-level lists are
            // not passed on.
            handler.onDataBack(listPermition);


        }
    };
        // param is handed to the request unchanged.
        HttpUtils.asyncCall(new GetPermissionsRequest(param).buildRequest(environment.getEnvironmentTag()), qbUICallback);
}
    /**
     * 题库下的试卷列表
     */
    public void getPaperList(final Context context, IEnvironment environment, final IBaseLoadHandler handler, Map<String, String> param) {
        BaseJsonUICallback qbUICallback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                return new TypeToken<List<PaperInfo>>() {
                }.getType();
            }

            // Set to false for this callback; onOriginalJsonUI below reads the status object
            // itself.
            @Override
            protected boolean isStatusDataFormat() {
                return false;
            }


        @Override
        protected boolean isOriginalJson() {
            return true;
        }

        @Override
        protected void onOriginalJsonUI(Object object) {
            JSONObject jsonObject=(JSONObject) object;
            JSONObject jsonbject=jsonObject.optJSONObject("status");
            // optInt returns 0 when "code" is missing, so a status object with no code counts as
            // success.
            int d=jsonbject.optInt("code");
            if (d==0){
                JSONObject dataJsonObject=jsonObject.optJSONObject("data");
                if (dataJsonObject!=null){
                    // total is only logged; the handler gets just the list.
                    int total=dataJsonObject.optInt("total");
                    Log.e("total","toal------------->>"+total);
                    JSONArray jsonArray=dataJsonObject.optJSONArray("list");
                    // The "list" array is parsed with the same List<PaperInfo> type that
                    // getJsonType returns.
                    handler.onDataBack(mGson.fromJson(jsonArray.toString(),getJsonType()));
                }else {
                 // A success status with no data object reports null data instead of a failure.
                 handler.onDataBack(null);
                }

            }else {
                // Any non-zero code is reported as DATA_FAIL.
                handler.onDataFail(DataFailType.DATA_FAIL);
            }
        }
    };
        HttpUtils.asyncCall(new GetPaperListRequest(param).buildRequest(environment.getEnvironmentTag()), qbUICallback);
    }


    /**
     * 全部分类
     */
    public void getAllCategories(final Context context, IEnvironment environment, final IBaseLoadHandler handler, String groupName) {
        BaseJsonUICallback callback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                return new TypeToken<List<Categories>>() {
                }.getType();
            }
        };
        // The response is read as a list of Categories, the input type of
        // CategoriesDataConverter's categoryIds and secondCategories.
        HttpUtils.asyncCall(new GetAllCategoriesRequest(groupName).buildRequest(environment.getEnvironmentTag()), callback);
    }

    /**
     * 题库列表
     */
    public void getCategoryQbox(final Context context, IEnvironment environment, final IBaseLoadHandler handler, String ids) {
        BaseJsonUICallback callback = new BaseJsonUICallback(context, handler) {
            @Override
            protected Type getJsonType() {
                return new TypeToken<List<QuestionBox>>() {
                }.getType();
            }
        };
        // ids is passed through as one string, and the response is read as a list of QuestionBox.
        HttpUtils.asyncCall(new GetQBoxListRequest(ids).buildRequest(environment.getEnvironmentTag()), callback);
    }

}
