/*
 * Saves a chapter's knowledges through KnowledgeStorage, then looks the chapter up in
 * ChapterStorage and rewrites its knowledge id string from the saved list.
 */
package com.android.tiku.architect.storage;

import com.android.tiku.architect.storage.bean.Chapter;
import com.android.tiku.architect.storage.bean.Knowledge;

import java.util.List;

/**
 * Stores the knowledges of one chapter and points the chapter at them.
 */
public class ChapterKnowledgeUpdateManager {

    private static ChapterKnowledgeUpdateManager mInstance;

    private ChapterKnowledgeUpdateManager() {

    }

    public static ChapterKnowledgeUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new ChapterKnowledgeUpdateManager();
        }
        return mInstance;
    }

    public void updateKnowledge(List<Knowledge> knowledges, long chapterId) {
        // The knowledges are saved first, so they stay stored even when no chapter has the given
        // id and the chapter part is skipped.
        KnowledgeStorage.g().saveKnowledges(knowledges);
        Chapter chapter = ChapterStorage.g().findChapterById(chapterId);
        if (chapter != null) {
            // Ids keep the list's order, e.g. knowledges 7 and 9 give the array {7, 9}, each later
            // turned to text by String.valueOf.
            Long[] ids = new Long[knowledges.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = knowledges.get(i).getId();
            }
            chapter.setKnowledgeIdString(Chapter.convertToCommaFormatString(new Chapter.IA2SConverter<Long>() {
                @Override
                public String to(Long id) {
                    return String.valueOf(id);
                }
            }, ids));
            ChapterStorage.g().updateChapter(chapter);
        }
    }
}
