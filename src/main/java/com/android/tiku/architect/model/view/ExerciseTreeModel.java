/*
 * One row of the chapter exercise tree. The id and parentId fields link rows into a tree, and data
 * holds either a chapter or a knowledge point. Whether a row is a knowledge point, and whether it
 * is the first chapter, is fixed when its ChapterOrKnowledge is constructed.
 */
package com.android.tiku.architect.model.view;

import com.android.tiku.architect.common.ui.tree.TreeNodeId;

/**
 * 章节练习树的一行：章节或知识点
 */
public class ExerciseTreeModel {
    /**
     * The TreeNodeId annotation marks this field as the row's own id; parentId holds another row's
     * id.
     */
    @TreeNodeId
    public int id;
    public int parentId;
    public ChapterOrKnowledge data;

    public ExerciseTreeModel(int id, int parentId, ChapterOrKnowledge data) {
        this.id = id;
        this.parentId = parentId;
        this.data = data;
    }

    public static class ChapterOrKnowledge {
        /**
         * 章节id，知识点行为知识点id
         */
        public Long id;
        public long knowledge_id;
        public String name;
        public Integer question_total;
        public Integer done_total;
        private final boolean mKnowledge;
        private final boolean mFirstChapter;

        /**
         * Both flags are final and set only here, while name, the ids and the two counts are
         * public fields filled in afterwards.
         */
        public ChapterOrKnowledge(boolean knowledge, boolean firstChapter) {
            mKnowledge = knowledge;
            mFirstChapter = firstChapter;
        }

        public boolean isKnowledge() {
            return mKnowledge;
        }

        public boolean isFirstChapter() {
            return mFirstChapter;
        }
    }
}
