/*
 * Converts flat models into linked Node objects and flattens them depth-first for display. The
 * same list can later be passed to countCorrectAndTotal, which rolls child totals up into parents,
 * and to filterVisibleNode, which drops rows under collapsed parents. Nodes share their parent and
 * children links, so expanding or collapsing one node changes what filterVisibleNode returns.
 */
package com.android.tiku.architect.common.ui.tree;

import com.android.tiku.architect.model.view.ExerciseTreeModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the chapter tree from flat models (id from the @TreeNodeId field, parent from parentId)
 * and lists the rows to show.
 */
public class TreeHelper {

    /**
     * Nodes in display order (each parent before its children); levels below defaultExpandLevel
     * start expanded.
     */
    public static List<Node> getSortedNodes(List<ExerciseTreeModel> datas, int defaultExpandLevel) throws IllegalAccessException {
        List<Node> nodes = new ArrayList<>();
        Map<Integer, Node> byId = new HashMap<>();
        for (ExerciseTreeModel model : datas) {
            Node node = new Node();
            // Reads only fields declared on the model's own class, not inherited ones. If several
            // fields are annotated, the last one read wins. With no annotated field, the id stays
            // 0.
            for (Field field : model.getClass().getDeclaredFields()) {
                if (field.getAnnotation(TreeNodeId.class) != null) {
                    field.setAccessible(true);
                    node.id = field.getInt(model);
                }
            }
            node.pId = model.parentId;
            node.setObj(model.data);
            nodes.add(node);
            // If two models share an id, the later one replaces the earlier one in the map, and
            // children attach to it.
            byId.put(node.id, node);
        }
        List<Node> roots = new ArrayList<>();
        for (Node node : nodes) {
            // A self-referencing pId or one with no matching node makes a root. For example, pId 5
            // with no node 5 gives a top-level row.
            Node parent = node.pId == node.id ? null : byId.get(node.pId);
            if (parent == null) {
                roots.add(node);
            } else {
                node.parent = parent;
                parent.children.add(node);
            }
        }
        List<Node> result = new ArrayList<>();
        // Pre-order walk: each node is added, then its whole subtree, before its next sibling.
        addNodes(result, roots, 0, defaultExpandLevel);
        return result;
    }

    private static void addNodes(List<Node> result, List<Node> siblings, int level, int defaultExpandLevel) {
        for (int i = 0; i < siblings.size(); i++) {
            Node node = siblings.get(i);
            node.level = level;
            node.start = i == 0;
            // start and last are judged within each sibling group, so a single child is both first
            // and last.
            node.last = i == siblings.size() - 1;
            // For example, with defaultExpandLevel 1, roots (level 0) start expanded and every
            // deeper node starts collapsed; 0 collapses everything.
            node.setExpand(level < defaultExpandLevel);
            result.add(node);
            addNodes(result, node.children, level + 1, defaultExpandLevel);
        }
    }

    /**
     * Sets each chapter with children to the sums of its children's question and done totals.
     */
    public static void countCorrectAndTotal(List<Node> nodes) {
        for (Node node : nodes) {
            // Starts only from roots; the recursion in count reaches every descendant.
            if (node.parent == null) {
                count(node);
            }
        }
    }

    private static void count(Node node) {
        // Every node object must be a ChapterOrKnowledge, or this cast throws ClassCastException.
        ExerciseTreeModel.ChapterOrKnowledge obj = (ExerciseTreeModel.ChapterOrKnowledge) node.getObj();
        // A leaf keeps its own totals; only nodes with children are overwritten.
        if (node.isLeaf()) {
            return;
        }
        int total = 0;
        int done = 0;
        for (Node child : node.children) {
            // Children are summed only after their own subtrees, so a child chapter already holds
            // its subtree total. For example, children with 10/4 and null/2 give the parent 10/6,
            // because a null total counts as 0.
            count(child);
            ExerciseTreeModel.ChapterOrKnowledge c = (ExerciseTreeModel.ChapterOrKnowledge) child.getObj();
            total += c.question_total == null ? 0 : c.question_total;
            done += c.done_total == null ? 0 : c.done_total;
        }
        obj.question_total = total;
        obj.done_total = done;
    }

    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            // Keeps the input order, so rows stay in display order.
            if (node.isParentExpand()) {
                result.add(node);
            }
        }
        return result;
    }
}
