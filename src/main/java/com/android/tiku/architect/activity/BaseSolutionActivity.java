/*
 * Base for read-only solution screens that page one SolutionFragment per question in a ViewPager.
 * Subclasses fill mData with SolutionWrapper items and then call showSolution. The adapter builds
 * each page on demand and, for a question whose topics are still empty, asks the subclass through
 * loadQuestion to fetch it. Live pages are tracked by position in mFrgMap through weak references.
 * The shared HtmlParseExecutor is created in onCreate and destroyed in onDestroy, so it lives
 * exactly as long as the screen.
 */
package com.android.tiku.architect.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.CryErrorPage;
import com.android.tiku.architect.common.ui.question.CollectionHeader;
import com.android.tiku.architect.dataloader.base.DataFailType;
import com.android.tiku.architect.executor.HtmlParseExecutor;
import com.android.tiku.architect.frg.SolutionFragment;
import com.android.tiku.architect.model.DataToSolution;
import com.android.tiku.architect.model.wrapper.SolutionWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 解析页的基类：一题一页的SolutionFragment
 */
public abstract class BaseSolutionActivity extends BaseActivity implements CollectionHeader.OnViewClickListener {

    protected int current_type_from_act;
    protected DataToSolution dataToSolution;
    protected String mTitle;
    protected List<SolutionWrapper> mData = new ArrayList<>();
    /**
     * Maps a pager position to its page; the weak reference keeps the map from holding a fragment
     * the pager has dropped, and destroyItem removes the entry.
     */
    protected Map<Integer, WeakReference<SolutionFragment>> mFrgMap = new HashMap<>();
    protected ViewPager vpSolution;
    private CryErrorPage mErrorPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_collection);
        HtmlParseExecutor.create();
        CollectionHeader header = (CollectionHeader) findViewById(R.id.header_solution);
        header.setOnViewClickListener(this);
        // Solutions are only read here: collect, delete, page seek and settings stay hidden.
        for (int id : new int[]{R.id.collection_header_rlyt_middle_left, R.id.collection_header_iv_middle_middle,
                R.id.collection_header_view_mid_div, R.id.collection_header_iv_middle_right, R.id.collection_header_iv_right}) {
            header.findViewById(id).setVisibility(View.GONE);
        }
        vpSolution = (ViewPager) findViewById(R.id.vp_solution);
        mErrorPage = (CryErrorPage) findViewById(R.id.error_page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HtmlParseExecutor.getInstance().destory();
    }

    /**
     * Called from getItem with the wrapper's qId whenever that question's topics are null or
     * empty; the page is still built at once with the model as it is.
     */
    protected abstract void loadQuestion(long id);

    /**
     * Needs mData filled beforehand, because getCount reads its size. Each call installs a new
     * adapter, so all pages are rebuilt. FragmentStatePagerAdapter drops pages out of view, so
     * getItem can run again for the same position, and loadQuestion runs again if the topics are
     * still empty then.
     */
    public void showSolution() {
        vpSolution.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                SolutionWrapper model = mData.get(position);
                // An empty topic list stands for a question body not loaded yet; the fetch is
                // started, but the fragment below is returned regardless.
                if (model.topics == null || model.topics.size() == 0) {
                    loadQuestion(model.qId);
                }
                SolutionFragment fragment = new SolutionFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("model", model);
                bundle.putBoolean("showExpand", true);
                fragment.setArguments(bundle);
                // A put for a position that is already present replaces the older reference.
                mFrgMap.put(position, new WeakReference<>(fragment));
                return fragment;
            }

            @Override
            public int getCount() {
                return mData.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removed before the superclass destroys the page, so the map keeps only pages the
                // pager still holds.
                mFrgMap.remove(position);
                super.destroyItem(container, position, object);
            }
        });
    }

    /**
     * Only these three failure kinds show the error page; any other value leaves the screen
     * unchanged.
     */
    protected void showErrorPage(DataFailType dataFailType) {
        switch (dataFailType) {
            case DATA_FAIL:
                mErrorPage.setErrorDest(getResources().getString(R.string.common_data_error)).show(true);
                break;
            case DATA_EMPTY:
                mErrorPage.setErrorDest(getResources().getString(R.string.common_no_content)).show(true);
                break;
            case DATA_NO_NET:
                mErrorPage.setErrorDest(getResources().getString(R.string.common_no_net)).show(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftClick(View v) {
        finish();
    }

    /**
     * The right and middle header views are hidden in onCreate, so these handlers have nothing to
     * do.
     */
    @Override
    public void onRightClick(View v) {
    }

    @Override
    public void onMiddleLeftClick(View v) {
    }

    @Override
    public void onMiddleMiddleClick(View v) {
    }

    @Override
    public void onMiddleRightClick(View v) {
    }
}
