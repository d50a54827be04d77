/*
 * Pages a list of banners, caching one ImageView per position in mViews and reusing it when that
 * page is instantiated again. With noData set, every page shows the default image. Otherwise
 * Picasso loads the banner path, and a tap opens the banner url. A banner with an empty path shows
 * the default image instead.
 */
package com.android.tiku.architect.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.model.Banner;
import com.android.tiku.architect.utils.ActUtils;
import com.android.tiku.architect.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

/**
 * Banner广告 adapter
 */
public class ImgPagerAdapter extends PagerAdapter {

    private List<Banner> mData;
    private boolean noData;
    /**
     * Keyed by page position. Entries are never removed, so each position keeps its view for the
     * adapter's lifetime.
     */
    private HashMap<Integer, ImageView> mViews;
    private Context context;

    public ImgPagerAdapter(List<Banner> data, boolean nodata, Context context) {
        mData = data;
        this.noData = nodata;
        this.context = context;
        mViews = new HashMap<>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final  Banner banner = mData.get(position);
        ImageView iv_bg;
        if(mViews.get(position) != null){
            iv_bg = mViews.get(position);
        }else {
            iv_bg = (ImageView) View.inflate(context, R.layout.item_loop_viewpager, null);
            mViews.put(position, iv_bg);
        }

        if(noData){
            iv_bg.setImageResource(R.mipmap.banner_default);
        }else{
            // An empty path gets the default image and no click listener.
            if(!StringUtils.isEmpty(banner.path)){
                Picasso.with(context).load(banner.path).into(iv_bg);
                iv_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The context is cast to Activity here, so it must be one.
                        ActUtils.toBannerActivity((Activity) context, false, banner.url);
                    }
                });
            }else {
                iv_bg.setImageResource(R.mipmap.banner_default);
            }

        }

        container.addView(iv_bg);
        return iv_bg;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cached view is removed from the container but stays in mViews for reuse.
        if(mViews.get(position) != null){
            container.removeView(mViews.get(position));
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison
        // suffices.
        return view == object;
    }

}
