/*
 * Lists past papers, showing each one's title, a difficulty rating and a free, active or inactive
 * status icon. The list comes from setData and shows no rows until then. The permission flag is
 * fixed at construction and applies to every locked paper.
 */
package com.android.tiku.architect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.tiku.architect.R;
import com.android.tiku.architect.model.PaperInfo;

import java.util.List;

public class HistoryRealAdapter extends BaseAdapter {

    private List<PaperInfo> paperInfos;
    private LayoutInflater mInflater;
    private boolean mPermission;
    public HistoryRealAdapter(Context context, boolean permission) {
        mInflater = LayoutInflater.from(context);
        mPermission = permission;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return paperInfos != null ? paperInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return paperInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * No refresh is triggered here, so the caller must call notifyDataSetChanged.
     */
    public void setData(List<PaperInfo> data) {
        this.paperInfos = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_history_practice,
                    parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PaperInfo paperInfo = paperInfos.get(position);
        holder.ttxTextName.setText(paperInfo.title);
        // The rating is the level plus one, so level 2 shows 3 stars.
        holder.ratingBar.setRating((paperInfo.level+1));
        // is_lock 0 shows the free icon, and any other value shows the active or inactive icon
        // according to mPermission.
        if(paperInfo.is_lock==0){
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.imgStatus.setImageResource(R.mipmap.menu_free);
        }else{
            holder.imgStatus.setVisibility(View.VISIBLE);
            if(mPermission){
                holder.imgStatus.setImageResource(R.mipmap.menu_active);
            }else{
                holder.imgStatus.setImageResource(R.mipmap.menu_inactive);
            }
        }
        return convertView;
    }

    class ViewHolder {

        @Bind(R.id.tv_exercise_name)
        TextView ttxTextName;

        @Bind(R.id.tv_quenum)
        TextView ttxCount;

        @Bind(R.id.img_status)
        ImageView imgStatus;

        @Bind(R.id.rb_difficult)
        RatingBar ratingBar;

        ViewHolder(View view) {
            // ButterKnife fills the annotated fields from the row view.
            ButterKnife.bind(this, view);
        }
    }
}
