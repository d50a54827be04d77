/*
 * Builds two things from a chapter list: a comma-separated string of distinct knowledge ids, and
 * the flat model list that TreeHelper turns into the chapter tree. Chapters get tree ids first, in
 * list order. Knowledge entries then get ids that continue from where the chapter ids stop, each
 * attached under its chapter. Knowledge names and counts are looked up through KnowledgeStorage.
 */
package com.android.tiku.architect.dataconverter;

import android.text.TextUtils;

import com.android.tiku.architect.model.view.ExerciseTreeModel;
import com.android.tiku.architect.storage.KnowledgeStorage;
import com.android.tiku.architect.storage.bean.Chapter;
import com.android.tiku.architect.storage.bean.Knowledge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 章节练习：章节列表转为知识点id串及章节树
 */
public class ChapterExerciseConverter {

    /**
     * 所有章节的知识点id，去重后以逗号连接，如"1,2,3"；没有时为空串
     */
    public static String getKnowledgesIdsString(List<Chapter> chapters) {
        // LinkedHashSet drops repeats and keeps first-seen order; for example, chapters "1,2" and
        // "2,3" give "1,2,3".
        Set<Long> ids = new LinkedHashSet<>();
        for (Chapter chapter : chapters) {
            ids.addAll(knowledgeIds(chapter));
        }
        return TextUtils.join(",", ids);
    }

    /**
     * 章节按父子关系成树，每个章节下挂其子章节未列出的知识点（名称与题数取自本地知识点表）
     */
    public static List<ExerciseTreeModel> getAllTreeData(List<Chapter> chapters) {
        List<ExerciseTreeModel> result = new ArrayList<>();
        Map<Long, Integer> treeIds = new HashMap<>();
        // Chapter tree ids are 1..n in list order, and knowledge ids continue after n, so the two
        // kinds never share an id.
        int nextId = 1;
        for (Chapter chapter : chapters) {
            treeIds.put(chapter.getId(), nextId++);
        }
        for (Chapter chapter : chapters) {
            int treeId = treeIds.get(chapter.getId());
            // A parent missing from the list yields null, and the chapter becomes a root.
            Integer parent = chapter.getParent_id() == null ? null : treeIds.get(chapter.getParent_id().longValue());
            // The first flag is false for chapters and true for knowledge entries; the second is
            // true exactly when the chapter has no parent in the list.
            ExerciseTreeModel.ChapterOrKnowledge c = new ExerciseTreeModel.ChapterOrKnowledge(false, parent == null);
            c.id = chapter.getId();
            c.name = chapter.getName();
            c.question_total = chapter.getQuestion_total();
            c.done_total = chapter.getDone_total();
            // A root passes its own tree id as parent, which TreeHelper reads as a root.
            result.add(new ExerciseTreeModel(treeId, parent == null ? treeId : parent, c));

            List<Long> kIds = knowledgeIds(chapter);
            for (Chapter section : chapters) {
                if (section.getParent_id() != null && section.getParent_id().longValue() == chapter.getId()) {
                    // Drops ids listed by direct child chapters, so each point sits under the
                    // child instead. For example, chapter A lists 5,6,7 and its child B lists 6,
                    // so A shows 5 and 7.
                    kIds.removeAll(knowledgeIds(section));
                }
            }
            for (Knowledge knowledge : KnowledgeStorage.g().getKnowledgesByIds(kIds.toArray(new Long[kIds.size()]))) {
                ExerciseTreeModel.ChapterOrKnowledge k = new ExerciseTreeModel.ChapterOrKnowledge(true, false);
                k.id = knowledge.getId();
                k.knowledge_id = knowledge.getId();
                k.name = knowledge.getName();
                k.question_total = knowledge.getQuestion_total();
                k.done_total = knowledge.getDone_total();
                // A knowledge entry takes the next free id and its chapter's tree id as parent.
                result.add(new ExerciseTreeModel(nextId++, treeId, k));
            }
        }
        return result;
    }

    private static List<Long> knowledgeIds(Chapter chapter) {
        List<Long> ids = new ArrayList<>();
        String idString = chapter.getKnowledgeIdString();
        if (idString != null) {
            // Blank pieces are skipped and each piece is trimmed. For example, " 1, ,2," gives [1,
            // 2]. A non-numeric piece throws NumberFormatException.
            for (String id : idString.split(",")) {
                if (!TextUtils.isEmpty(id.trim())) {
                    ids.add(Long.valueOf(id.trim()));
                }
            }
        }
        return ids;
    }
}
