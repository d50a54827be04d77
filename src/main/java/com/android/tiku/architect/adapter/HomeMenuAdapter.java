/*
 * Fills a home menu grid from a list the caller owns: each cell shows the item's name and, when
 * its pro flag is set, a marker view.
 */
package com.android.tiku.architect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.storage.bean.HomeItem;

import java.util.List;

/**
 * Home menu grid: one cell per item, with a "pro" mark on items that have locked papers.
 */
public class HomeMenuAdapter extends BaseAdapter {

    private List<HomeItem> mData;
    private LayoutInflater mInflater;

    /**
     * The inflater is obtained once from the context and reused for every cell.
     */
    public HomeMenuAdapter(List<HomeItem> data, Context context) {
        mData = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_home_menu, parent, false);
        }
        HomeItem item = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_home_menu_name)).setText(item.getName());
        // The marker is set both ways because cells are recycled; GONE instead of INVISIBLE means
        // cells without the mark give up its space.
        convertView.findViewById(R.id.tv_home_menu_pro).setVisibility(item.getPro() ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
