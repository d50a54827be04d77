/*
 * Turns a question into a pager with one page per entry in its topic list. Each page is an
 * AnswerPanel, built when needed and given the wrapper, its index and the outer ViewPager. The
 * pager removes the page when it drops it.
 */
package com.android.tiku.architect.common.ui.question;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.tiku.architect.model.wrapper.QuestionWrapper;

/**
 * 底部答题面板：每个小题一页 AnswerPanel
 */
public class AnswerLayoutPanel extends ViewPager {

    public AnswerLayoutPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setModel(Fragment fragment, final QuestionWrapper questionWrapper, final ViewPager viewPager) {
        // A null topic list gives zero pages.
        final int count = questionWrapper.question.topic_list == null ? 0 : questionWrapper.question.topic_list.size();
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is fixed when setModel runs; later changes to the list go unseen until
                // setModel is called again.
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself serves as the key object, so an identity comparison is
                // enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                AnswerPanel panel = new AnswerPanel(getContext());
                panel.setModel(questionWrapper, position, viewPager);
                container.addView(panel);
                return panel;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
