/*
 * Draws the connector line and node mark for one tree row from state copied off a Node. Each
 * setter stores its value and calls invalidate to redraw. reset clears all state back to a level-0
 * collapsed non-leaf.
 */
package com.android.tiku.architect.common.ui.tree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.android.tiku.architect.R;

/**
 * Draws the tree line of a row and its node mark: a filled circle when expanded, a ring when
 * collapsed, a small dot for a leaf. The mark is indented by the node's level.
 */
public class TreeNodeView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLevel;
    private boolean mLast;
    private boolean mStart;
    private boolean mLeaf;
    private boolean mExpand;

    public TreeNodeView(Context context) {
        super(context);
    }

    public TreeNodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        mLevel = 0;
        mLast = false;
        mStart = false;
        mLeaf = false;
        mExpand = false;
    }

    public void setLevel(Node node) {
        mLevel = node.getLevel();
        invalidate();
    }

    public void isLast(boolean last) {
        mLast = last;
        invalidate();
    }

    public void setState(Node node) {
        mLeaf = node.isLeaf();
        mExpand = node.isExpand();
        invalidate();
    }

    public void isStart(boolean start) {
        mStart = start;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float radius = 6 * density;
        // Each level indents the mark by two circle widths. For example, at density 2 the radius
        // is 12 px, so level 1 gives cx = 24 + 48 = 72 px.
        float cx = radius * 2 + mLevel * 4 * radius;
        float cy = getHeight() / 2f;
        mPaint.setColor(getResources().getColor(R.color.ui_tree_line));
        mPaint.setStrokeWidth(density);
        mPaint.setStyle(Paint.Style.STROKE);
        // The vertical line spans the full row except at the top level. There, the first row's
        // line starts at the mark's center, and the last row's line ends at the center when that
        // row is collapsed.
        canvas.drawLine(cx, (mStart && mLevel == 0) ? cy : 0, cx, (mLast && mLevel == 0 && !mExpand) ? cy : getHeight(), mPaint);
        mPaint.setColor(getResources().getColor(R.color.ui_tree_node));
        if (mLeaf) {
            mPaint.setStyle(Paint.Style.FILL);
            // A leaf is a filled dot with half the radius.
            canvas.drawCircle(cx, cy, radius / 2, mPaint);
        } else {
            // An expanded node is a filled circle, while a collapsed node is a ring with a 2 dp
            // stroke.
            mPaint.setStyle(mExpand ? Paint.Style.FILL : Paint.Style.STROKE);
            mPaint.setStrokeWidth(2 * density);
            canvas.drawCircle(cx, cy, radius, mPaint);
        }
    }
}
