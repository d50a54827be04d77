/*
 * Backs an ExpandableListView in which the groups are categories and the children are the question
 * boxes of each category, looked up in childMap by category id. Selection state lives on the
 * QuestionBox objects themselves. setChecked clears the selected flag in every other group and
 * toggles the tapped child, leaving its siblings in the same group as they were. setRefreshData
 * swaps in a new child map against the same category list, and getChildMap exposes the live map.
 */
package com.android.tiku.architect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.storage.bean.Categories;
import com.android.tiku.architect.storage.bean.QuestionBox;

import java.util.List;
import java.util.Map;

public class CourseManagerAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private List<Categories> groupArray;
    /**
     * Keyed by category id; a category with no entry has no children.
     */
    private Map<Long, List<QuestionBox>> childMap;

    public CourseManagerAdapter(Context context, List<Categories> courseSeconds, Map<Long, List<QuestionBox>> questionBoxs) {
        mInflater = LayoutInflater.from(context);
        this.groupArray = courseSeconds;
        this.childMap = questionBoxs;

    }

    /*
     * 获得父项的数量
     */
    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    /*
     * 获得某个父项的子项数目
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // A category with no entry in childMap reports zero children, so its group expands to
        // nothing.
        return childMap.get(groupArray.get(groupPosition).getId()) != null ? childMap.get(groupArray.get(groupPosition).getId()).size() : 0;
    }

    /*
     * 获得某个父项
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    /*
     * 获得某个父项的某个子项
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The list only asks for positions below getChildrenCount, which is zero for a missing
        // key, so the lookup finds a list here.
        return childMap.get(groupArray.get(groupPosition).getId()).get(childPosition);
    }

    /*
     * 获得某个父项的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /*
     * 获得某个父项的某个子项的id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /*
     * 是否具有稳定的id
     */
    @Override
    public boolean hasStableIds() {
        // Ids are plain positions that shift when the data changes, so they are reported as not
        // stable.
        return false;
    }

    /*
     * 获得父项的视图
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        return getParentView(groupPosition, isExpanded, convertView, parent);
    }

    /*
     * 获得子项视图
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        return getGenericView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    /*
     * 设置子项是否可选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /*
     * 父项的布局
     */
    private View getParentView(int groupPosition, boolean isExpanded,
                               View convertView, ViewGroup parent) {

        String title = groupArray.get(groupPosition).getName();
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_course_group, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvGroup.setText(title);
        // The arrow image is set again on every bind to match the current expanded state.
        if (isExpanded) {
            holder.ivPic.setImageResource(R.mipmap.setting_coursemanager_expanded);
        } else {
            holder.ivPic.setImageResource(R.mipmap.setting_coursemanager_unexpanded);
        }

        return convertView;
    }

    private View getTitleView(String title) {
        View titles = mInflater.inflate(R.layout.item_course_title, null);
        TextView t = (TextView) titles.findViewById(R.id.tv_title);
        t.setText(title);
        return titles;
    }

    /*
     * 子项的布局
     */
    private View getGenericView(int groupPosition, int childPosition, boolean isLastChild,
                                View convertView, ViewGroup parent) {

        QuestionBox qBox = childMap.get(groupArray.get(groupPosition).getId()).get(childPosition);
        String title = qBox.getName();

        ChildViewHolder cholder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_course_manager, null);
            cholder = new ChildViewHolder(convertView);
            convertView.setTag(cholder);
        } else {
            cholder = (ChildViewHolder) convertView.getTag();
            // A recycled view that carries no ChildViewHolder tag is not used, and a freshly
            // inflated one takes its place.
            if (cholder == null) {
                convertView = mInflater.inflate(R.layout.item_course_manager, null);
                cholder = new ChildViewHolder(convertView);
                convertView.setTag(cholder);
            }
        }
        cholder.tvTitle.setText(title);

        List<QuestionBox> questionBoxes = childMap.get(groupArray.get(groupPosition).getId());
        QuestionBox questionBox = questionBoxes.get(childPosition);
        int permission = questionBox.getPermission();
        // Permission 0 hides the icon with INVISIBLE, so the row keeps its width, while 1 and 2
        // show two different icons.
        switch (permission) {
            case 0:
                cholder.ivActive.setVisibility(View.INVISIBLE);
                break;
            case 1:
                cholder.ivActive.setVisibility(View.VISIBLE);
                cholder.ivActive.setImageResource(R.mipmap.menu_active);
                break;
            case 2:
                cholder.ivActive.setVisibility(View.VISIBLE);
                cholder.ivActive.setImageResource(R.mipmap.menu_inactive);
                break;
        }
        // A selected box gets a blue title and a visible marker. Otherwise the title gets a plain
        // colour and the marker is hidden, though its space is kept.
        if (questionBox.getIsSelected()) {
            cholder.tvTitle.setTextColor(convertView.getContext().getResources()
                    .getColor(R.color.main_blue_0b86e5));
            cholder.ivPic.setVisibility(View.VISIBLE);
        } else {
            cholder.tvTitle.setTextColor(Color.parseColor("#000000"));
            cholder.ivPic.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 刷新数据
     */
    public void setRefreshData(Map<Long, List<QuestionBox>> questionBoxs) {
        this.childMap = questionBoxs;
        this.notifyDataSetChanged();
    }

    /**
     * Example: with box (1,2) selected, tapping (0,0) clears group 1 and selects (0,0), and
     * tapping (0,0) again deselects it. Other children of group 0 keep their flags.
     */
    public void setChecked(int groupPosition, int childPosition) {
        for (int i = 0; i < groupArray.size(); i++) {
            if (i != groupPosition) {
                List<QuestionBox> questionBoxes = childMap.get(groupArray.get(i).getId());
                // Null or empty child lists are skipped.
                if (questionBoxes == null
                        || questionBoxes.size() == 0) {
                    continue;
                } else {
                    for (QuestionBox questionBox : questionBoxes) {
                        if (questionBox != null) {
                            questionBox.setIsSelected(false);
                        }
                    }
                }
            }
        }
        // The box at the given positions must exist; its flag is flipped, not set.
        if (childMap.get(groupArray.get(groupPosition).getId()).get(childPosition)
                .getIsSelected()) {
            childMap.get(groupArray.get(groupPosition).getId()).get(childPosition)
                    .setIsSelected(false);
        } else {
            childMap.get(groupArray.get(groupPosition).getId()).get(childPosition)
                    .setIsSelected(true);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live map, so flags read from it reflect every setChecked call.
     */
    public Map<Long, List<QuestionBox>> getChildMap() {
        return childMap;
    }


    private class ViewHolder {
        TextView tvGroup;
        ImageView ivPic;

        public ViewHolder(View view) {
            tvGroup = (TextView) view.findViewById(R.id.group_text);
            ivPic = (ImageView) view.findViewById(R.id.img_arrow);
        }
    }

    /**
     * ivPic is the selection marker and ivActive the permission icon, bound to the ids shown.
     */
    private class ChildViewHolder {
        ImageView ivPic;
        ImageView ivActive;
        TextView tvTitle;

        public ChildViewHolder(View view) {
            ivPic = (ImageView) view.findViewById(R.id.img_active);
            tvTitle = (TextView) view.findViewById(R.id.ttx_text);
            ivActive = (ImageView) view.findViewById(R.id.img_arrow);
        }
    }
}
