/*
 * Lets the user pick question boxes, grouped under second-level categories in an expandable list,
 * and saves that choice. On open it chooses between stored data and the server. The server chain
 * fetches categories, then the boxes for their ids, then the permissions for those boxes; each
 * callback starts the next step, and the last one builds the adapter. A server failure falls back
 * to the database copy when one exists, or else shows a retry page. childMap, keyed by category
 * id, is the shared state: the loaders fill it, initPermission stamps permission codes on its
 * boxes, and the completion button reads the selection back from the adapter.
 */
package com.android.tiku.architect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.adapter.CourseManagerAdapter;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.dataconverter.CategoriesDataConverter;
import com.android.tiku.architect.dataloader.CourseDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.frg.BaseFullLoadingFragment;
import com.android.tiku.architect.storage.CategoriesStorage;
import com.android.tiku.architect.storage.PermissionStorage;
import com.android.tiku.architect.storage.QuestionBoxStorage;
import com.android.tiku.architect.storage.bean.Categories;
import com.android.tiku.architect.storage.bean.Permission;
import com.android.tiku.architect.storage.bean.PermissionTwo;
import com.android.tiku.architect.storage.bean.QuestionBox;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.LogUtils;
import com.android.tiku.architect.utils.Manifest;
import com.android.tiku.architect.utils.SpUtils;
import com.android.tiku.architect.utils.StringUtils;
import com.android.tiku.architect.utils.ToastUtils;
import com.android.tiku.architect.utils.UserHelper;
import com.android.tiku.architect.utils.connetion.NetUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseManagerActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.expandListview)
    ExpandableListView expandListview;
    @Bind(R.id.btn_title_right)
    Button btnTitleRight;
    @Bind(R.id.error_page)
    CryErrorPage mErrorPage;
    @Bind(R.id.tv_middle_title)
    TextView mTvMiddleTitle;
    @Bind(R.id.tv_arrow_title)
    TextView mTvArrowTitle;

    /**
     * Top-level categories from storage or the server; clear sets this to null before a reload.
     */
    private List<Categories> mCategories;
    /**
     * Filled before the adapter is built, so the permission codes set on its boxes are already in
     * place when the list first draws.
     */
    private Map<Long,List<QuestionBox>> childMap = new HashMap<>();
    private CourseManagerAdapter adapter;
    /**
     * Second-level categories built by CategoriesDataConverter; they become the list groups, and
     * on completion they are searched for the chosen box's category name.
     */
    private List<Categories> mAdapterData;
    /**
     * Name of the category of the last selected box met while scanning on completion.
     */
    private String second_category_name;
    private CategoriesStorage categoriesStorage = CategoriesStorage.g();
    private QuestionBoxStorage questionBoxStorage = QuestionBoxStorage.g();
    /**
     * True when opened from the register flow; it changes the header and where completion leads.
     */
    private boolean isRegister = false;
    private SimpleDateFormat sDateFormat;
    /**
     * Previously saved selection, read once in onCreate and passed to
     * CategoriesDataConverter.qBoxIds.
     */
    private String questionIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_course_manager);
        ButterKnife.bind(this);

        isRegister = getIntent().getBooleanExtra("isRegister",false);

        // Drops the default expand arrow from each group.
        expandListview.setGroupIndicator(null);


        initHeader();

        sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new Date());
        // course_date holds the day of the last successful permission load, written in the same
        // yyyy-MM-dd form, so equal strings mean today's categories and boxes were already
        // fetched.
        String spDate = (String) SpUtils.get(this, "course_date","");
        questionIds = EduPrefStore.getInstance().getQuestionIds(this);

        // Online, it reuses stored categories and boxes if they were loaded today but still asks
        // the server for permissions (false); otherwise it refetches everything. Offline, it shows
        // stored data with the permissions kept in PermissionStorage (true), or the no-network
        // error when nothing is stored.
        if(NetUtils.isNetConnected(this)) {
            if (date.equals(spDate) ) {
                initDataFromDb(false);
            } else {
                initAllCategories();
            }

        }else{
            if (categoriesStorage.size() > 0) {
                initDataFromDb(true);
            } else {
                showError(R.string.common_no_net);
            }
        }

        expandListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {

                // The adapter records the tapped box; returning true marks the click as handled.
                adapter.setChecked(groupPosition, childPosition);
                return true;
            }
        });
    }

    private void initHeader() {
        // In the register flow the header shows a centered title and hides the arrow title, so
        // there is no back control; otherwise the arrow title acts as back.
        if(isRegister){
            mTvMiddleTitle.setVisibility(View.VISIBLE);
            mTvMiddleTitle.setText("科目管理");

            mTvArrowTitle.setVisibility(View.INVISIBLE);
        }else{
            mTvArrowTitle.setText("科目管理");
            mTvArrowTitle.setOnClickListener(this);
        }

        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setText("完成");
        btnTitleRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_arrow_title:
                onBackPressed();
                break;

            // Gathers the ids of every selected box across all groups into a comma list. For each
            // selected box, its second-level category is looked up in mAdapterData and saved, so
            // when boxes come from several categories the last one scanned wins, in HashMap
            // iteration order.
            case R.id.btn_title_right:
                StringBuffer sb = new StringBuffer();

                // With no adapter yet, nothing is collected and the toast below asks for a choice.
                if (adapter != null) {
                    childMap = adapter.getChildMap();
                    for (Map.Entry<Long, List<QuestionBox>> entry : childMap.entrySet()) {
                        List<QuestionBox> questionBoxes = entry.getValue();
                        for (QuestionBox question : questionBoxes) {
                            if (question.getIsSelected()) {
                                for (Categories course : mAdapterData) {
                                    if (course.getId().intValue() == question.getSecond_category().intValue()) {
                                        second_category_name = course.getName();
                                        EduPrefStore.getInstance().setSecondCategory(this, ""+course.getId());
                                        break;
                                    }
                                }
                                sb.append(question.getId()+",");
                            }
                        }
                    }
                }
                Log.e("sb", "sb----" + sb);
                if (sb.length() > 0) {
                    // With boxes 12 and 15 selected, the buffer holds "12,15," here and "12,15"
                    // after the trailing comma is dropped.
                    sb.deleteCharAt(sb.length() - 1); //删除尾部的“，”
                    EduPrefStore.getInstance().setCategoryName(this,second_category_name);
                    EduPrefStore.getInstance().setQuestionIds(this,sb.toString());
                    // The same id list is saved both as question ids and as all box ids.
                    EduPrefStore.getInstance().setAllBoxesId(this, sb.toString());

                    // The register flow goes on to the home screen; otherwise the choice is
                    // returned to the caller as an activity result.
                    if(isRegister) {
                        //来自于注册后的科目管理
                        ActUtils.startHomeAct(this,true);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("second_category_name", second_category_name);
                        intent.putExtra("second_category_name", second_category_name);
                        intent.putExtra("question_ids", sb.toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    ToastUtils.showShort(getApplicationContext(), "请选择科目");
                }


                break;
            // Retry from the error page resets the loaded state and reloads from the database with
            // stored permissions.
            case R.id.error_page://点击重新加载
                mErrorPage.show(false);
                clear();
                initDataFromDb(true);
                break;
            default:
                break;
        }
    }

    /**
     * 获取数据库中所有一级科目及所有题包
     */
    private void initDataFromDb(boolean isLoadingDlg) {

        // The flag picks the permission source. True applies the permissions stored for the
        // current user and builds the list at once. False shows the loading dialog and asks the
        // server, whose callback builds the list.
        mCategories = categoriesStorage.loadAll();
        // With no stored categories the full server chain restarts; stored categories without
        // boxes fetch only the boxes.
        if (mCategories.size() == 0) {
            //没有数据，从服务器加载数据
            initAllCategories();
        } else {
            List<QuestionBox> questionBoxes = questionBoxStorage.loadAll();
            if(questionBoxes==null || questionBoxes.size()==0){
                String ids = CategoriesDataConverter.categoryIds(mCategories);
                initQBoxByCategoryIds(ids);
            }else {
                // Box id list for the permission request, built from the stored boxes and the
                // saved selection.
                String qBoxIds = CategoriesDataConverter.qBoxIds(questionBoxes,questionIds);
                mAdapterData = CategoriesDataConverter.secondCategories(mCategories, questionBoxes);
                if (mAdapterData != null && mAdapterData.size() != 0) {
                    for (Categories categories : mAdapterData) {
                        childMap.put(categories.getId(),categories.getQBoxes());
                    }
                    if (isLoadingDlg) {
                        int userid = UserHelper.getUserId(this);
                        List<Permission> permissions = PermissionStorage.g().queryByUserId(userid);
                        // When the user has no stored permission rows, every box gets code 0, the
                        // same code initPermission gives a box with no permission entry.
                        if (permissions.size() > 0) {
                            initPermission(permissions);
                        }else{
                            for (Map.Entry<Long, List<QuestionBox>> entry : childMap.entrySet()) {
                                List<QuestionBox> questionBoxes1 = entry.getValue();
                                for (QuestionBox question : questionBoxes1) {
                                    question.setPermission(0);
                                }
                            }
                        }
                        adapter = new CourseManagerAdapter(this, mAdapterData,childMap);
                        expandListview.setAdapter(adapter);
                    } else {
                        showDialogFragment(BaseFullLoadingFragment.class);
                        initPermissonsByQBox(qBoxIds);
                    }
                }
            }
        }
    }

    /**
     * 从服务器上加载所有一级科目
     */
    private void initAllCategories() {
        // The loading dialog stays up across the category and box requests; a failure or the
        // permissions callback dismisses it.
        showDialogFragment(BaseFullLoadingFragment.class);
        IBaseLoadHandler handler = new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                if (object != null) {
                    mCategories = (List<Categories>) object;
                    if(mCategories==null || mCategories.size()==0){
                        dismissDialogFragment(BaseFullLoadingFragment.class);
                        showError(R.string.common_data_error);
                    }else {
                        // Stored categories are replaced wholesale so the database matches the
                        // server list.
                        categoriesStorage.clear();
                        categoriesStorage.saveAll(mCategories);
                        String ids = CategoriesDataConverter.categoryIds(mCategories);

                        // An empty category id string is reported as a data error instead of
                        // requesting boxes.
                        if (StringUtils.isEmpty(ids)) {
                            dismissDialogFragment(BaseFullLoadingFragment.class);
                            showError(R.string.common_data_error);
                        } else {
                            initQBoxByCategoryIds(ids);
                        }
                    }
                }
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                LogUtils.d(this,"onDataFail initCourseList");
                dismissDialogFragment(BaseFullLoadingFragment.class);
                // Falls back to stored categories with stored permissions when any exist.
                if (categoriesStorage.size() > 0) {
                    clear();
                    initDataFromDb(true);
                } else {
                    showError(R.string.common_data_error);
                }
            }
        };

        CourseDataLoader.getInstance().getAllCategories(getApplicationContext(), this, handler, Manifest.getAppId(this));

    }

    /**
     * 1.通过一级科目id，从服务器获取二级科目及可用题包
     * 2.在获取权限，并显示到listview中
     *
     * @param ids 所有一级科目ID
     */
    private void initQBoxByCategoryIds(String ids) {

        // Every empty outcome (a null result, no boxes, an empty box id list or no groups) goes
        // through onDataFail, so it gets the same fallback.
        IBaseLoadHandler handler = new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                if (object == null) {
                    onDataFail(DataFailType.DATA_EMPTY);
                } else {
                    List<QuestionBox> questionBoxes = (List<QuestionBox>) object;
                    if(questionBoxes==null || questionBoxes.size()==0){
                        onDataFail(DataFailType.DATA_EMPTY);
                    }else {
                        String qBoxIds = CategoriesDataConverter.qBoxIds(questionBoxes,questionIds);
                        if (StringUtils.isEmpty(qBoxIds)) {
                            onDataFail(DataFailType.DATA_EMPTY);
                        } else {
                            mAdapterData = CategoriesDataConverter.secondCategories(mCategories, questionBoxes);
                            if(mAdapterData.size()==0){
                                onDataFail(DataFailType.DATA_EMPTY);
                            }else {
                                for (Categories categories : mAdapterData) {
                                    childMap.put(categories.getId(),categories.getQBoxes());
                                }

                                // The permission request is issued first, and the fetched boxes
                                // are saved right after it.
                                initPermissonsByQBox(qBoxIds);
                                questionBoxStorage.saveQuestionBoxListInTx(questionBoxes);
                            }
                        }
                    }
                }
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                dismissDialogFragment(BaseFullLoadingFragment.class);
                // With no boxes stored, initDataFromDb would ask for them again; the error shows instead.
                if (categoriesStorage.size() > 0 && questionBoxStorage.loadAll().size() > 0) {
                    clear();
                    initDataFromDb(true);
                } else {
                    showError(R.string.common_data_error);
                }
            }
        };

        CourseDataLoader.getInstance().getCategoryQbox(getApplicationContext(), this, handler, ids);
    }

    /**
     * 通过题包获取题包权限
     *
     * @param qBoxIds 题包id
     */
    private void initPermissonsByQBox(final String qBoxIds) {
        // The request carries the user's Passport as token and the comma-separated box ids.
        Map<String, String> param = new HashMap<>();
        param.put("token", UserHelper.getUser(this).Passport);
        param.put("box_ids", qBoxIds.toString());

        CourseDataLoader.getInstance().getPermissions(getApplicationContext(), this, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                LogUtils.d(this,"onDataBack initPermissions");
                dismissDialogFragment(BaseFullLoadingFragment.class);
                if (object != null) {
                    List<Permission> permissions = (List<Permission>) object;
                    initPermission(permissions);
                }
                // Stamping today's date makes the next online open on the same day skip the
                // category and box requests and only refresh permissions.
                SpUtils.put(CourseManagerActivity.this,"course_date",sDateFormat.format(new Date()));
                // The adapter is built even when the server returns null, in which case the boxes
                // keep the permission codes they already had.
                adapter = new CourseManagerAdapter(CourseManagerActivity.this, mAdapterData,childMap);
                expandListview.setAdapter(adapter);
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                LogUtils.d(this,"onDataFail initPermissions");
                dismissDialogFragment(BaseFullLoadingFragment.class);
                // Falls back to stored categories and stored permissions.
                if (categoriesStorage.size() > 0) {
                    clear();
                    initDataFromDb(true);
                } else {
                    showError(R.string.common_data_error);
                }
            }
        }, param);
    }

    private void showError(int resId) {
        // The page text is the error message, a comma, then the retry text.
        mErrorPage.setErrorDest(getResources().getString(resId)).appendDest(",").appendDest(getResources().getString(R.string.retry)).show(true);
        // With the activity as listener, a tap on the page reaches the error_page case in onClick.
        mErrorPage.setOnClickListener(this);
    }

    /**
     * 将获取到的权限状态赋值给每个题包
     */
    private void initPermission(List<Permission> permissions) {
        // Permissions are indexed by id and matched to boxes through the box id cut to int. Each
        // box gets code 0 when there is no entry or the entry's getPermisson is non-null;
        // otherwise it gets 1 or 2 from its PermissionTwo flags.
        LogUtils.d(this,"initPermission");
        Map<Integer, Permission> mapPermission = new HashMap<>();
        for (Permission paperInfo : permissions) {
            mapPermission.put(paperInfo.getId(), paperInfo);
        }

        for (Map.Entry<Long, List<QuestionBox>> entry : childMap.entrySet()) {
            List<QuestionBox> questionBoxes = entry.getValue();
            for (QuestionBox question : questionBoxes) {
                Permission permission = mapPermission.get(question.getId().intValue());
                if (permission != null) {
                    if (permission.getPermisson() != null) {
                        question.setPermission(0);
                    } else {
                        List<PermissionTwo> permissionTwos = permission.getPermissionTwos();
                        // With two or more flags only the first two count: either one true gives
                        // 1, and both false give 2. For example, flags false, true give 1. With a
                        // single flag, that flag alone decides.
                        if (permissionTwos.size() > 1) {
                            if(permissionTwos.get(0).getPermission() || permissionTwos.get(1).getPermission()){
                                question.setPermission(1);
                            }else{
                                question.setPermission(2);
                            }
                        } else {
                            if (permissionTwos.get(0).getPermission()) {
                                question.setPermission(1);
                            }else{
                                question.setPermission(2);
                            }
                        }

                    }
                }else{
                    question.setPermission(0);
                }
            }
        }
    }

    /**
     * Empties childMap so a reload does not keep group entries from the previous load.
     */
    private void clear() {
        mCategories = null;
        childMap.clear();
    }

}
