/*
 * Lists video courses for the current category. It reads a comma-separated id list from
 * video_good_id.properties under the current category id, drops blank, "0" and "-1" entries, and
 * asks CommonDataLoader for the remaining courses. CourseListHandler fills the shared mCourses
 * list and shows "name - teacher" rows, or shows the error page when the result is empty or the
 * load fails. A row click takes the course at the same position and opens its detail, passing
 * whether is_free equals 1.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.TempCourse;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.PropertiesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点视频：当前科目（video_good_id.properties）的视频课程，点击进入课程详情
 */
public class HotVideoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Shared with CourseListHandler, which replaces its contents in place. Row positions index
     * straight into this list, so it must stay in the same order as the adapter rows.
     */
    private List<TempCourse> mCourses = new ArrayList<>();
    private CryErrorPage mErrorPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_hot_video);
        TextView title = (TextView) findViewById(R.id.tv_arrow_title);
        title.setText(getIntent().getStringExtra("arrow_title"));
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mErrorPage = (CryErrorPage) findViewById(R.id.error_page);
        ((ListView) findViewById(R.id.lv_course)).setOnItemClickListener(this);

        // A category with no entry falls back to "", which leaves courseIds empty after filtering
        // and ends on the DATA_EMPTY page.
        String ids = PropertiesUtils.getInstance().getProperties(this, "video_good_id.properties")
                .getProperty(EduPrefStore.getInstance().getCurrentCategoryId(this), "");
        List<String> courseIds = new ArrayList<>();
        // Example: "12,0,,34,-1" keeps "12" and "34", which are sent as "12,34".
        for (String id : ids.split(",")) {
            // "0" skips a slot and "-1" stands for a web page, neither is a video course
            if (!id.isEmpty() && !id.equals("0") && !id.equals("-1")) {
                courseIds.add(id);
            }
        }
        // Without any usable id, no request is made and the empty-data description is shown.
        if (courseIds.isEmpty()) {
            mErrorPage.setErrorDest(DataFailType.DATA_EMPTY.getDesc()).show(true);
            return;
        }
        showLoading();
        CommonDataLoader.getInstance().loadCourseForHotVideoData(this, this, TextUtils.join(",", courseIds), 1,
                new CourseListHandler(this, mErrorPage, mCourses, (ListView) findViewById(R.id.lv_course)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is valid here because the adapter rows were built from mCourses in the same
        // order.
        TempCourse course = mCourses.get(position);
        ActUtils.toVideoDetailAct(this, false, String.valueOf(course.id), course.is_free == 1);
    }

    /**
     * 把课程列表显示为“课程名 - 老师”
     */
    static class CourseListHandler implements IBaseLoadHandler {
        private final BaseActivity mActivity;
        private final CryErrorPage mErrorPage;
        private final List<TempCourse> mCourses;
        private final ListView mListView;

        /**
         * The handler is a static class and receives everything it touches as arguments instead of
         * reaching into the activity's fields.
         */
        CourseListHandler(BaseActivity activity, CryErrorPage errorPage, List<TempCourse> courses, ListView listView) {
            mActivity = activity;
            mErrorPage = errorPage;
            mCourses = courses;
            mListView = listView;
        }

        @Override
        public void onDataBack(Object object) {
            mActivity.dismissLoading();
            // Clearing before addAll means a repeated callback replaces the rows instead of
            // appending to them. The cast expects the loader to deliver a List of TempCourse.
            mCourses.clear();
            mCourses.addAll((List<TempCourse>) object);
            if (mCourses.isEmpty()) {
                // An empty result takes the failure path and shows DATA_EMPTY's description.
                onDataFail(DataFailType.DATA_EMPTY);
                return;
            }
            List<String> rows = new ArrayList<>();
            for (TempCourse course : mCourses) {
                rows.add(course.name + " - " + course.teacher);
            }
            mListView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, rows));
        }

        @Override
        public void onDataFail(DataFailType dataFailType) {
            mActivity.dismissLoading();
            // setErrorDest returns the page itself, so the description is set and the page shown
            // in one chain.
            mErrorPage.setErrorDest(dataFailType.getDesc()).show(true);
        }
    }
}
