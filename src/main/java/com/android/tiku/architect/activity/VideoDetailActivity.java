/*
 * Shows one course's lessons. The course is loaded by the "course_id" extra; the title is replaced
 * by the course name, the teacher is shown, and one row is added per lesson name. Clicking a row
 * plays that lesson only when the "is_right" extra is true; otherwise a "not opened" toast is
 * shown. A failed load, or a course without lessons, shows the error page instead.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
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
import com.android.tiku.architect.model.CourseDetail;
import com.android.tiku.architect.model.TempLesson;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情：课程的课时列表，有权限（is_right）时点击课时播放
 */
public class VideoDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Starts empty and is replaced by the loaded lesson list, so row positions index straight into
     * it.
     */
    private List<TempLesson> mLessons = new ArrayList<>();
    /**
     * Shows a fixed title until the load succeeds, then the course name.
     */
    private TextView mTitle;
    private CryErrorPage mErrorPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_detail);
        mTitle = (TextView) findViewById(R.id.tv_arrow_title);
        mTitle.setText("课程详情");
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mErrorPage = (CryErrorPage) findViewById(R.id.error_page);
        ((ListView) findViewById(R.id.lv_lesson)).setOnItemClickListener(this);
        showLoading();
        CommonDataLoader.getInstance().loadCoursesDetailsData(this, this, getIntent().getStringExtra("course_id"), new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                dismissLoading();
                CourseDetail detail = (CourseDetail) object;
                // A null or empty lesson list is handled as a DATA_EMPTY failure, so the error
                // page is shown instead of an empty list.
                if (detail.lessons == null || detail.lessons.isEmpty()) {
                    onDataFail(DataFailType.DATA_EMPTY);
                    return;
                }
                mTitle.setText(detail.name);
                ((TextView) findViewById(R.id.tv_course_teacher)).setText(detail.teacher);
                // The rows below are built from this same list in the same order, which keeps
                // click positions matched to lessons.
                mLessons = detail.lessons;
                List<String> rows = new ArrayList<>();
                for (TempLesson lesson : mLessons) {
                    rows.add(lesson.name);
                }
                ((ListView) findViewById(R.id.lv_lesson)).setAdapter(new ArrayAdapter<>(VideoDetailActivity.this,
                        android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                dismissLoading();
                mErrorPage.setErrorDest(dataFailType.getDesc()).show(true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Access comes from the intent extra read on every click, not from the loaded course; a
        // missing extra counts as no access.
        if (!getIntent().getBooleanExtra("is_right", false)) {
            ToastUtils.showShort(getApplicationContext(), "该课程未开通");
            return;
        }
        TempLesson lesson = mLessons.get(position);
        ActUtils.toVideoPlayerAct(this, false, String.valueOf(lesson.id), lesson.name, 0, lesson.video_path);
    }
}
