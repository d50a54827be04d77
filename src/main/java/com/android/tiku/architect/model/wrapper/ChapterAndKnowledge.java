/*
 * Holds chapter and knowledge lists, where each ChapterForGson carries snake_case public fields
 * and turns itself into a storage Chapter. During that conversion its id lists are flattened into
 * comma-delimited strings.
 */
package com.android.tiku.architect.model.wrapper;

import com.android.tiku.architect.storage.bean.Chapter;
import com.android.tiku.architect.storage.bean.Knowledge;

import java.util.List;

public class ChapterAndKnowledge {
    public List<ChapterForGson> chapters;
    public List<Knowledge> knowledges;

    public static class ChapterForGson {

        public Long id;
        public Integer book_id;

        public String name;
        public String description;
        public Integer create_by;
        public Long create_date;
        public Integer update_by;
        public Long update_date;
        public String del_flag;
        public Integer question_total;

        public Integer done_total;

        public Integer err_total;

        public Integer sort;
        public Integer parent_id;
        public String parent_ids;

        public Boolean is_new_record;
        public List<Integer> box_ids;
        public List<Integer> knowledge_ids;

        /**
         * Starts from new Chapter(this), then puts a comma before each id and one after the last.
         * So [3, 7] becomes ",3,7," and an empty list becomes ",". Every id is therefore enclosed
         * by commas, and a search for ",3," cannot match 13. A null list skips its setter, so the
         * Chapter keeps whatever its constructor set.
         */
        public Chapter toChapter() {

            Chapter chapter = new Chapter(this);

            StringBuilder txBoxIds = new StringBuilder();
            if (box_ids != null) {
                for (Integer i : box_ids) {
                    txBoxIds.append(",").append(i);
                }
                txBoxIds.append(",");
                chapter.setBoxIdString(txBoxIds.toString());
            }

            StringBuilder knowledgeIds = new StringBuilder();
            if (knowledge_ids != null) {
                for (Integer i : knowledge_ids) {
                    knowledgeIds.append(",").append(i);
                }
                knowledgeIds.append(",");
                chapter.setKnowledgeIdString(knowledgeIds.toString());
            }

            return chapter;
        }
    }

}
