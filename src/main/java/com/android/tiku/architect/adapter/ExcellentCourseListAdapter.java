/*
 * Adapts a list of course entries to rows that show only each entry's name field; the list is held
 * by reference and a null list counts as empty.
 */
package com.android.tiku.architect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.model.ExcellentCourse;

import java.util.List;

/**
 * Related-course tiles on the home screen, one name each.
 */
public class ExcellentCourseListAdapter extends BaseAdapter {

    private List<ExcellentCourse> mData;
    private LayoutInflater mInflater;

    public ExcellentCourseListAdapter(Context context, List<ExcellentCourse> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        // Null data gives zero rows, so the view never asks getView for one.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay the same when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused when one is given; the title is reset on every call so a
        // reused row shows the right name.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_excellent_course, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_excellent_course_title)).setText(mData.get(position).name);
        return convertView;
    }
}
