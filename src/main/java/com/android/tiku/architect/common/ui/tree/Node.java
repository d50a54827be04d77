/*
 * Holds one tree row: its id, its parent id and links, its depth, its place among its siblings and
 * its expanded state. TreeHelper fills all of these.
 */
package com.android.tiku.architect.common.ui.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the chapter tree.
 */
public class Node {

    int id;
    /**
     * Parent id; TreeHelper treats a value equal to id, or one that matches no node, as a root.
     */
    int pId;
    int level;
    Node parent;
    final List<Node> children = new ArrayList<>();
    private Object obj;
    private boolean expand;
    /**
     * True for the last child in its sibling list; start is true for the first.
     */
    boolean last;
    boolean start;

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public int getLevel() {
        return level;
    }

    public boolean isLast() {
        return last;
    }

    public boolean isStart() {
        return start;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    boolean isParentExpand() {
        // A node is visible only when every ancestor is expanded. A root has no parent, so it is
        // always visible.
        return parent == null || (parent.isExpand() && parent.isParentExpand());
    }
}
