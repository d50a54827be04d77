/*
 * Shows a chapter and knowledge-point exercise tree as a flat ListView in which each visible row
 * is one tree Node. setData builds the full sorted node list through TreeHelper, computes correct
 * and total counts, takes the visible subset and installs the row click handler on the ListView. A
 * row click toggles that node's expansion, rebuilds the visible list from the full list and
 * refreshes the view. updateData patches the payloads of existing nodes in place and recounts.
 * setData must run before updateData or any click, because both read mAllNodes, which stays null
 * until then.
 */
package com.android.tiku.architect.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tiku.architect.R;
import com.android.tiku.architect.common.ui.tree.Node;
import com.android.tiku.architect.common.ui.tree.TreeHelper;
import com.android.tiku.architect.common.ui.tree.TreeNodeView;
import com.android.tiku.architect.model.view.ExerciseTreeModel;
import com.android.tiku.architect.utils.DpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows map one-to-one onto mNodes, while mAllNodes also keeps the nodes hidden under collapsed
 * parents.
 */
public class ChapterExerciseTreeAdapter extends BaseAdapter {

    /**
     * Called after a row click has toggled expansion, with the node and the corrected index in the
     * rebuilt visible list.
     */
    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    /**
     * Called when a row's practice icon is tapped, with that row's payload and adapter position.
     */
    public interface OnPracticeClickListener {
        void onPracticeClick(ExerciseTreeModel.ChapterOrKnowledge obj, int position);
    }

    /**
     * Full sorted tree including collapsed nodes; null until setData succeeds.
     */
    private List<Node> mAllNodes;
    /**
     * Starts empty so getCount returns 0 before any data is set.
     */
    private List<Node> mNodes = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnTreeNodeClickListener onTreeNodeClickListener;
    private OnPracticeClickListener mOnPracticeClickListener;
    private int defaultExpandLevel;
    private ListView mTree;
    private Context context;
    /**
     * Row height in dp, converted to pixels on every bind.
     */
    private final int NODE_HEIGHT_DP = 100;


    /**
     * @param defaultExpandLevel 默认展开几级树
     */
    public ChapterExerciseTreeAdapter(ListView tree, Context context, int defaultExpandLevel) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.defaultExpandLevel = defaultExpandLevel;
        mTree = tree;
    }

    public void setData(List<ExerciseTreeModel> datas) throws NullPointerException {
        try {
            // Counts are computed on the full list before the visible subset is taken, so nodes
            // that are hidden now already carry counts when they are expanded later.
            mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
            TreeHelper.countCorrectAndTotal(mAllNodes);
            mNodes = TreeHelper.filterVisibleNode(mAllNodes);
            mInflater = LayoutInflater.from(context);
            // Each setData call replaces the ListView's item click listener.
            mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The same corrected index drives both the toggle and the callback, and the
                    // callback reads mNodes after expandOrCollapse has rebuilt it.
                    int pos = correctPosition(position);
                    expandOrCollapse(pos);
                    if (onTreeNodeClickListener != null) {
                        onTreeNodeClickListener.onClick(mNodes.get(pos), pos);
                    }

                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only nodes already in the tree are updated: models with no matching node are ignored and no
     * node is added. No view refresh is triggered here, so the caller must notify.
     */
    public void updateData(List<ExerciseTreeModel> datas) {
        for (ExerciseTreeModel model : datas) {
            Node n = findSameNode(model.data);
            if (n != null) {
                n.setObj(model.data);
            }
        }
        TreeHelper.countCorrectAndTotal(mAllNodes);
    }

    /**
     * Knowledge points match on knowledge_id and chapters on id. The first match in mAllNodes
     * order is returned, or null if there is none.
     */
    private Node findSameNode(ExerciseTreeModel.ChapterOrKnowledge newOne) {
        if (newOne.isKnowledge()) {
            for (Node n : mAllNodes) {
                ExerciseTreeModel.ChapterOrKnowledge old = (ExerciseTreeModel.ChapterOrKnowledge) n.getObj();
                if (old.knowledge_id == newOne.knowledge_id) {
                    return n;
                }
            }
        } else {
            for (Node n : mAllNodes) {
                ExerciseTreeModel.ChapterOrKnowledge old = (ExerciseTreeModel.ChapterOrKnowledge) n.getObj();
                // longValue unboxes both ids so the Long values compare by value and not by
                // reference, which means both must be non-null.
                if (old.id.longValue() == newOne.id.longValue()) {
                    return n;
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Node node = mNodes.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_chapter_exercise_tree,
                    parent, false);
            holder = new ViewHolder();
            holder.nodeView = (TreeNodeView) convertView.findViewById(R.id.rlyt_navi);
            holder.iv_practice = (ImageView) convertView.findViewById(R.id.iv_practice);
            holder.dividing_line = convertView.findViewById(R.id.dividing_line);
            holder.pb = (ProgressBar) convertView.findViewById(R.id.pro_capacity_progress);
            holder.count = (TextView) convertView.findViewById(R.id.tv_countratio);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.llyt_item);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_container_2);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clears the previous node's drawing state before the level, last, state and start flags
        // of this node are applied.
        holder.nodeView.reset();
        holder.nodeView.setLevel(node);
        holder.nodeView.isLast(node.isLast());
        holder.nodeView.setState(node);
        holder.nodeView.isStart(node.isStart());

        final ExerciseTreeModel.ChapterOrKnowledge obj = (ExerciseTreeModel.ChapterOrKnowledge) node.getObj();
        // The dividing line shows only under nodes flagged as last.
        if (node.isLast()) {
            holder.dividing_line.setVisibility(View.VISIBLE);
        } else {
            holder.dividing_line.setVisibility(View.GONE);
        }
        // First-level chapters get a bold title with no indent, and other chapters get a normal
        // title with 9dp left padding. Chapter titles may wrap, while knowledge-point titles stay
        // on one line, are cut at the end and carry a label prefix.
        if (!obj.isKnowledge()) {
            setQuestionCount(holder, obj);
            if (obj.isFirstChapter()) {
                holder.title.setTypeface(null, Typeface.BOLD);
                holder.contentLayout.setPadding(0, 0, 0, 0);
            } else {
                holder.title.setTypeface(null, Typeface.NORMAL);
                holder.contentLayout.setPadding((int) DpUtils.dp2px(context.getResources(), 9), 0, 0, 0);
            }
            holder.title.setSingleLine(false);
            holder.title.setText(obj.name);
            holder.nodeView.getLayoutParams().height = (int) DpUtils.dp2px(context.getResources(), NODE_HEIGHT_DP);
        } else {
            setQuestionCount(holder, obj);
            holder.title.setTypeface(null, Typeface.NORMAL);
            holder.title.setSingleLine(true);
            holder.title.setEllipsize(TextUtils.TruncateAt.END);
            holder.contentLayout.setPadding((int) DpUtils.dp2px(context.getResources(), 9), 0, 0, 0);
            holder.title.setText("知识点 " + obj.name);
            holder.nodeView.getLayoutParams().height = (int) DpUtils.dp2px(context.getResources(), NODE_HEIGHT_DP);
        }
        // A new listener is set on every bind and captures this row's obj and position, so a
        // recycled icon reports the item currently shown.
        holder.iv_practice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mOnPracticeClickListener) {
                    mOnPracticeClickListener.onPracticeClick(obj, position);
                }

            }
        });
        return convertView;
    }

    /**
     * position indexes mNodes and leaves are ignored. Expanding a node that has three unexpanded
     * children adds three rows to getCount.
     */
    public void expandOrCollapse(int position) {
        Node n = mNodes.get(position);
        if (n != null) {// 排除传入参数错误异常
            if (!n.isLeaf()) {
                n.setExpand(!n.isExpand());
                mNodes = TreeHelper.filterVisibleNode(mAllNodes);
                notifyDataSetChanged();// 刷新视图
            }
        }
    }

    private final class ViewHolder {
        TreeNodeView nodeView;
        ProgressBar pb;
        TextView count;
        ImageView iv_practice;
        TextView title;
        View dividing_line;
        RelativeLayout contentLayout;
    }

    /**
     * A null total or done count is treated as 0. For example, question_total 20 and done_total 5
     * give a bar of max 20 with progress 5 and the text "5/20", while two nulls give "0/0".
     */
    private void setQuestionCount(ViewHolder holder, ExerciseTreeModel.ChapterOrKnowledge obj) {
        holder.pb.setVisibility(View.VISIBLE);
        holder.count.setVisibility(View.VISIBLE);
        int total = 0;
        int done = 0;
        if (obj.question_total != null) {
            total = obj.question_total;
        }
        if (obj.done_total != null) {
            done = obj.done_total;
        }
        holder.pb.setMax(total);
        holder.pb.setProgress(done);
        holder.count.setText(done + "/" + total);
    }

    /**
     * 对点击位置进行修正，如果列表页有一些顶部条目可以直接覆盖该方法
     */
    public int correctPosition(int pos) {
        return pos;
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    public void setOnPracticeClickListener(OnPracticeClickListener onPracticeClickListener) {
        mOnPracticeClickListener = onPracticeClickListener;
    }
}
