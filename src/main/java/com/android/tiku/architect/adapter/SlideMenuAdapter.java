/*
 * Lists question boxes for a drawer. Each row shows the box name, in blue when that box's selected
 * flag is set, and a label for its permission state. setCheckItem rewrites the selected flag on
 * every item so that at most the one at the given position is selected, and setData swaps the
 * list; both refresh the view themselves.
 */
package com.android.tiku.architect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.storage.bean.QuestionBox;

import java.util.List;

/**
 * Drawer list of the chosen question boxes: name (highlighted when current) and activation state.
 */
public class SlideMenuAdapter extends BaseAdapter {

    private List<QuestionBox> mData;
    private Context mContext;

    public SlideMenuAdapter(Context context, List<QuestionBox> data) {
        mContext = context;
        mData = data;
    }

    public void setCheckItem(int position) {
        // Writes the flag into the caller's boxes, so the choice persists in that shared data; a
        // position outside the list clears every flag.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).setIsSelected(i == position);
        }
        notifyDataSetChanged();
    }

    public void setData(List<QuestionBox> data) {
        mData = data;
        notifyDataSetChanged();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_slide_menu, parent, false);
        }
        QuestionBox box = mData.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_slide_menu_name);
        TextView permission = (TextView) convertView.findViewById(R.id.tv_slide_menu_permission);
        name.setText(box.getName());
        name.setTextColor(mContext.getResources().getColor(box.getIsSelected() ? R.color.main_blue_0b86e5 : R.color.common_text_color_444444));
        // A null permission counts as 0; for example, 1 shows the activated label, 2 the
        // not-activated label, and 0 or any other value hides the label.
        int state = box.getPermission() == null ? 0 : box.getPermission();
        if (state == 1) {
            permission.setVisibility(View.VISIBLE);
            permission.setText(R.string.activated);
        } else if (state == 2) {
            permission.setVisibility(View.VISIBLE);
            permission.setText(R.string.nun_activated);
        } else {
            // INVISIBLE keeps the label's space in the row even when it shows nothing.
            permission.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
