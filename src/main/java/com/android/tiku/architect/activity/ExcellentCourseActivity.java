/*
 * Shows the course package of the current category and lets the user order it. The package id
 * comes from a properties file keyed by the current category id; without one the empty error is
 * shown and nothing loads. Otherwise two loads start together: the package details fill the name
 * and price and enable the buy button, while the package's course ids are fetched and then turned
 * into rows through HotVideoActivity.CourseListHandler, which shares mCourses with the item click.
 * Buying disables the button until the order request answers and opens the payment page with the
 * returned string.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tiku.architect.Constants;
import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.dataloader.CommonDataLoader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.dataloader.base.IBaseLoadHandler;
import com.android.tiku.architect.model.GoodDetails;
import com.android.tiku.architect.model.TempCourse;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.PropertiesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名师课程：当前科目的课程包（good_id_config.properties），列出其课程，可下单购买
 */
public class ExcellentCourseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Package id read from the properties file; onClick sends it as it is with the order request.
     */
    private String mGoodId;
    /**
     * Handed to the course handler together with the list view; onItemClick reads it by list
     * position, so it must match the rows shown.
     */
    private List<TempCourse> mCourses = new ArrayList<>();
    private CryErrorPage mErrorPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_excellent_course);
        TextView title = (TextView) findViewById(R.id.tv_arrow_title);
        title.setText("名师课程");
        title.setOnClickListener(this);
        findViewById(R.id.btn_buy).setOnClickListener(this);
        final ListView listView = (ListView) findViewById(R.id.lv_course);
        listView.setOnItemClickListener(this);
        mErrorPage = (CryErrorPage) findViewById(R.id.error_page);

        // The "" default turns a category missing from the file into the empty case checked next.
        mGoodId = PropertiesUtils.getInstance().getProperties(this, Constants.propertiesName)
                .getProperty(EduPrefStore.getInstance().getCurrentCategoryId(this), "");
        if (TextUtils.isEmpty(mGoodId)) {
            mErrorPage.setErrorDest(DataFailType.DATA_EMPTY.getDesc()).show(true);
            return;
        }
        showLoading();
        CommonDataLoader.getInstance().loadGoodDetailsData(this, this, mGoodId, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                GoodDetails good = (GoodDetails) object;
                ((TextView) findViewById(R.id.tv_good_name)).setText(good.name + "  ￥" + good.price);
                // The buy button is enabled here and after an order reply; a failed details load
                // leaves its state unchanged.
                findViewById(R.id.btn_buy).setEnabled(true);
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
            }
        });
        final HotVideoActivity.CourseListHandler courseHandler = new HotVideoActivity.CourseListHandler(this, mErrorPage, mCourses, listView);
        CommonDataLoader.getInstance().loadCourseListByGoodId(this, this, mGoodId, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                // The course ids arrive as a list of integers joined with commas, so [3, 7]
                // becomes "3,7".
                CommonDataLoader.getInstance().loadCourseForHotVideoData(ExcellentCourseActivity.this, ExcellentCourseActivity.this,
                        TextUtils.join(",", (List<Integer>) object), 1, courseHandler);
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                // A failure of the id request goes to the same handler, so the list shows it the
                // same way as a failed course load.
                courseHandler.onDataFail(dataFailType);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_arrow_title) {
            finish();
            return;
        }
        // Only the title and the buy button use this listener, so anything else here is the buy
        // button; disabling it blocks a second order while one is pending, and both reply paths
        // enable it again.
        v.setEnabled(false);
        CommonDataLoader.getInstance().loadExcellentCourseOrder(mGoodId, this, this, new IBaseLoadHandler() {
            @Override
            public void onDataBack(Object object) {
                findViewById(R.id.btn_buy).setEnabled(true);
                ActUtils.toPayWebAct(ExcellentCourseActivity.this, (String) object, 1, false);
            }

            @Override
            public void onDataFail(DataFailType dataFailType) {
                findViewById(R.id.btn_buy).setEnabled(true);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TempCourse course = mCourses.get(position);
        // is_free equal to 1 marks the course as free for the detail screen.
        ActUtils.toVideoDetailAct(this, false, String.valueOf(course.id), course.is_free == 1);
    }
}
