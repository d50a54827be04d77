/*
 * Backs a list of announcements held in a list the caller owns. getCount sizes that list, and
 * getView reuses or inflates a row, then fills in the title, the formatted push time and an unread
 * marker from the item at that position. The list is kept by reference, so changes to it appear
 * only after the owner calls notifyDataSetChanged.
 */
package com.android.tiku.architect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.storage.bean.Announce;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Announcement rows: title, push time and an "unread" mark.
 */
public class AnnounceAdapter extends BaseAdapter {

    private List<Announce> mData;
    private LayoutInflater mInflater;
    /**
     * One pattern instance formats every row's push time as year-month-day hour:minute in the
     * default time zone.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public AnnounceAdapter(Context context, List<Announce> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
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
        // A row is inflated only when no recycled row is offered; otherwise the old row's views
        // are overwritten, so every field must be set on each call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_announce, parent, false);
        }
        Announce announce = mData.get(position);
        ((TextView) convertView.findViewById(R.id.tv_announce_title)).setText(announce.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_announce_time)).setText(
                announce.getPush_time() == null ? "" : mFormat.format(new Date(announce.getPush_time().longValue())));
        // Only an explicit TRUE counts as read, so a null flag still shows the unread mark.
        convertView.findViewById(R.id.tv_announce_unread).setVisibility(
                Boolean.TRUE.equals(announce.getIs_read()) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
