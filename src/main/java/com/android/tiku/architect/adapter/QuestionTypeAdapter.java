/*
 * Shows question types as tappable labels with a single selection, held in each item's checked
 * flag. A tap, or a call to setCheckItemByType, clears every other flag, marks the matching type
 * and redraws the grid. A tap then reports its position to an optional listener. getView paints
 * each label from its flag, so the flags in the caller's list are the only selection state.
 */
package com.android.tiku.architect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.model.QuestionType;

import java.util.List;

/**
 * Grid of question types; tapping one checks it alone and tells the listener.
 */
public class QuestionTypeAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private List<QuestionType> mData;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public QuestionTypeAdapter(List<QuestionType> data, Context context) {
        mData = data;
        mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Matches by type value instead of position: every item sharing that type becomes checked, and
     * a type found in no item leaves none checked.
     */
    public void setCheckItemByType(int type) {
        for (QuestionType questionType : mData) {
            questionType.checked = questionType.type == type;
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_question_type, parent, false);
        }
        QuestionType questionType = mData.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.tv_question_type_name);
        name.setText(questionType.name);
        name.setTextColor(mContext.getResources().getColor(questionType.checked ? R.color.common_white_ffffff : R.color.common_text_color_444444));
        name.setBackgroundResource(questionType.checked ? R.drawable.shape_request_bum_button : R.drawable.shape_request_bum_button_unchecked);
        // A new listener is set on every bind so a recycled label reports the position it now
        // shows; position is final so the listener can capture it.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated before the listener runs, so the listener sees the new
                // checked state.
                setCheckItemByType(mData.get(position).type);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }
}
