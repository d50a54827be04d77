/*
 * Feeds an expandable list of wrong-question boxes grouped by category. mGroups and mChildren are
 * parallel lists, so the child list at index i belongs to the group at index i. Group rows show
 * the category name and an arrow that reflects expansion. Child rows show the box name, its wrong
 * total and a button whose taps go to the listener with both positions. Ids are positions and are
 * reported as unstable.
 */
package com.android.tiku.architect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.storage.bean.CourseSecond;
import com.android.tiku.architect.storage.bean.QuestionBox;

import java.util.List;

/**
 * Wrong questions by box: groups are categories, children the boxes with their wrong totals. The
 * child's button goes to the listener.
 */
public class ReviewProblemAdapter extends BaseExpandableListAdapter {

    public interface OnChildBtnClickListner {
        void onChildClick(View view, int groupPosition, int childPosition);
    }

    private LayoutInflater mInflater;
    private OnChildBtnClickListner mListener;
    private List<CourseSecond> mGroups;
    /**
     * One inner list per group, in the same order as mGroups; it needs an entry for every group
     * position, since getChildrenCount and getChild index it by group position.
     */
    private List<List<QuestionBox>> mChildren;

    public ReviewProblemAdapter(Context context, OnChildBtnClickListner listener, List<CourseSecond> groups,
                                List<List<QuestionBox>> children) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        mGroups = groups;
        mChildren = children;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group needs a non-null inner list; an empty list gives a group with no children.
        return mChildren.get(groupPosition).size();
    }

    @Override
    public CourseSecond getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public QuestionBox getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, e.g. every group's first child has id 0; hasStableIds
        // reports false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The arrow icon is reset on each bind from isExpanded, so a recycled group row never
        // keeps another group's arrow.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_course_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.group_text)).setText(getGroup(groupPosition).getName());
        ((ImageView) convertView.findViewById(R.id.img_arrow)).setImageResource(isExpanded
                ? R.mipmap.setting_coursemanager_expanded : R.mipmap.setting_coursemanager_unexpanded);
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_review_problem_child, parent, false);
        }
        // The total line is a string resource formatted with box.total, so the resource decides
        // where the count appears.
        QuestionBox box = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.tv_review_box_name)).setText(box.getName());
        ((TextView) convertView.findViewById(R.id.tv_review_total)).setText(
                convertView.getResources().getString(R.string.ui_wrong_total, box.total));
        // The click listener is replaced on every bind so that the captured group and child
        // positions match the row now shown.
        convertView.findViewById(R.id.btn_review_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onChildClick(v, groupPosition, childPosition);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves selectable, so the list delivers child clicks as well as the
        // button's.
        return true;
    }
}
