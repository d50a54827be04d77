/*
 * Lists textbooks by name, coloring the one at the checked position in the main blue and the rest
 * in the common text color. The owner swaps data with setData and moves the highlight with
 * setChecked, then must refresh the view itself.
 */
package com.android.tiku.architect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.storage.bean.Materiale;

import java.util.List;

/**
 * Textbook list of the chapter screen; the chosen book is highlighted.
 */
public class MaterialeAdapter extends BaseAdapter {

    private List<Materiale> mData;
    private Context mContext;
    /**
     * Index of the highlighted row; it starts at 0, so the first book is highlighted until
     * setChecked is called.
     */
    private int mChecked;

    public MaterialeAdapter(Context context, List<Materiale> data) {
        mContext = context;
        mData = data;
    }

    public void setData(List<Materiale> data) {
        // Does not call notifyDataSetChanged; the caller must, or the list keeps showing the old
        // rows.
        mData = data;
    }

    public void setChecked(int position) {
        mChecked = position;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_materiale, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.tv_materiale_name);
        name.setText(mData.get(position).getName());
        // The color is set in both branches because a recycled row may still carry the highlight
        // of another position.
        name.setTextColor(mContext.getResources().getColor(position == mChecked ? R.color.main_blue_0b86e5 : R.color.common_text_color_444444));
        return convertView;
    }
}
