/*
 * Shows four full-screen guide images in a swipeable pager, with a row of dot images and a circle
 * indicator. Selecting a page lights the dot whose tag equals its index. The last page reveals a
 * button that routes the user onward: to login when no user is stored, to phone verification if
 * the phone is unverified, to the home screen if a question selection is saved, and otherwise to
 * course selection.
 */
package com.android.tiku.architect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.base.BaseActivity;
import com.android.tiku.architect.common.ui.CircleIndicator.CircleIndicator;
import com.android.tiku.architect.model.User;
import com.android.tiku.architect.storage.sp.EduPrefStore;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.UserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导图界面
 */
public class GuideActivity extends BaseActivity {

    @Bind(R.id.view_pager)
    ViewPager mViewPager;
    @Bind(R.id.btn_play)
    Button mPlay;
    @Bind(R.id.ll_indicator)
    LinearLayout mIndicator;
    @Bind(R.id.indicator)
    CircleIndicator indicator;

    /**
     * The four pages; the pager adapter reuses these same views instead of creating new ones.
     */
    private List<ImageView> imageList;

    /**
     * Dot images read from the layout's indicator row, in child order.
     */
    private List<ImageView> pointList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_guide);

        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        // Each dot is tagged with its child index, which onPageSelected compares against the
        // selected page.
        for(int i=0;i<mIndicator.getChildCount();i++){
            mIndicator.getChildAt(i).setTag(i);
            pointList.add((ImageView)mIndicator.getChildAt(i));
        }

        imageList = new ArrayList<>();

        // Backgrounds stretch to the view bounds and FIT_XY stretches the image content of the
        // last two, so every page fills the screen.
        ImageView iv1 = new ImageView(this);
        iv1.setBackgroundResource(R.mipmap.guide_1);
        iv1.setScaleType(ImageView.ScaleType.FIT_XY);  //设置图片填满全屏
        ImageView iv2 = new ImageView(this);
        iv2.setBackgroundResource(R.mipmap.guide_2);
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView iv3 = new ImageView(this);
        iv3.setImageResource(R.mipmap.guide_3);
        iv3.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView iv4 = new ImageView(this);
        iv4.setImageResource(R.mipmap.guide_4);
        iv4.setScaleType(ImageView.ScaleType.FIT_XY);

        imageList.add(iv1);
        imageList.add(iv2);
        imageList.add(iv3);
        imageList.add(iv4);


        mViewPager.setAdapter(new MyPagerAdapter());

        indicator.setViewPager(mViewPager);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the last page shows the button; its click listener is set again each time
                // that page is selected.
                if (position == imageList.size() - 1) {
                    mPlay.setVisibility(View.VISIBLE);
                    mPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tryToStartHomeAct(GuideActivity.this);
                        }
                    });
                } else {
                    mPlay.setVisibility(View.GONE);
                }

                for(ImageView iv:pointList){
                    // Autoboxing gave the tags Integer.valueOf instances, and small Integer values
                    // share cached objects, so this reference comparison matches the dot whose
                    // index equals the page.
                    if(iv.getTag()==Integer.valueOf(position)){
                        iv.setBackgroundResource(R.mipmap.guide_show);
                    }else{
                        iv.setBackgroundResource(R.mipmap.guide_unshow);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view and returns it as the page key, which isViewFromObject then
            // checks by identity.
            container.addView(imageList.get(position));
            return imageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page view; it stays in imageList for reuse when the page comes back.
            container.removeView(imageList.get(position));
        }
    }
    private void tryToStartHomeAct(Activity act) {
        User user = UserHelper.getUser(this);
        if (user != null) {
            if(user.IsMobileVerified) {
                // These are the saved question ids that CourseManagerActivity writes when a
                // selection is completed; null or empty counts as no selection.
                String question_ids = EduPrefStore.getInstance().getQuestionIds(act);
                if (!TextUtils.isEmpty(question_ids)) {
                    //已经选过科目
                    ActUtils.startHomeAct(act,true);
                } else {
                    //未选过科目
                    ActUtils.toCourseMangerAct(act, true, true);
                }
            }else{
                ActUtils.toPhoneVerifyAct(act,true);
            }
        } else {
            ActUtils.toLoginAct(act, true);
        }
    }
}
