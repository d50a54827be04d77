/*
 * Turns category and question-box beans into the forms callers need: comma-separated id strings
 * and a list of second-level categories that carry their question boxes. Each method walks its
 * input once and builds the result in a StringBuilder or a map before returning it. The string
 * methods return null for a null or empty list, and qBoxIds and secondCategories also change
 * fields on the beans passed in.
 */
package com.android.tiku.architect.dataconverter;

import android.text.TextUtils;

import com.android.tiku.architect.storage.bean.Categories;
import com.android.tiku.architect.storage.bean.QuestionBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CategoriesDataConverter {

    /**
     * Joins the ids of level-3 categories only, in list order; for levels 2, 3, 3 with ids 10, 11,
     * 12 the result is "11,12". Returns null when the list is null or empty, and also when no
     * entry is level 3.
     */
    public static String categoryIds(List<Categories> data) {
        if (data != null && data.size() != 0) {
            String lastIds = null;
            StringBuilder ids = new StringBuilder();
            for (Categories category : data) {
                if (category.getLevel() == 3)
                    ids.append(category.getId()).append(",");
            }
            if (ids.length() != 0) {
                // Drops the trailing comma that the loop leaves after the last id.
                lastIds = ids.substring(0, ids.length() - 1);
            }
            return lastIds;
        }
        return null;
    }

    /**
     * Returns every box id joined by commas and sets each box's selected flag to whether its id
     * appears in questionIds. For example, boxes 4 and 7 with questionIds "7,9" give "4,7", and
     * only box 7 is selected. Matching is exact string equality, so an entry with spaces such as "
     * 7" does not match.
     */
    public static String qBoxIds(List<QuestionBox> data, String questionIds) {
        if (data != null && data.size() != 0) {
            String lastIds = null;
            StringBuilder idStr = new StringBuilder();
            for (QuestionBox box : data) {
                idStr.append(box.getId()).append(",");
                //默认未选中
                box.setIsSelected(false);
                if (!TextUtils.isEmpty(questionIds)) {
                    // questionIds is split again for every box.
                    String[] ids = questionIds.split(",");
                    for (String id : ids) {
                        if (id.equals(String.valueOf(box.getId()))) {
                            box.setIsSelected(true);
                            break;
                        }
                    }
                }
            }
            if (idStr.length() != 0) {
                lastIds = idStr.substring(0, idStr.length() - 1);
            }
            return lastIds;
        }
        return null;
    }

    /**
     * 转化为有题库的二级科目
     *
     * @param categories   所有科目列表
     * @param questionBoxs 有题库的科目
     * @return 组装qbox 的可用于显示的二级科目
     */
    public static List<Categories> secondCategories(List<Categories> categories,
                                                    List<QuestionBox> questionBoxs) {
        List<Categories> secondCategories = new ArrayList<>();
        //qbox
        HashMap<Integer, List<QuestionBox>> qboxMap = new HashMap<>();
        // Groups boxes by second_category, keeping each group in input order, and copies that
        // value into courseSecondId on every box. Both lists must be non-null, because the loops
        // iterate them directly.
        for (QuestionBox box : questionBoxs) {
            int secondId = box.getSecond_category();
            box.setCourseSecondId(secondId);
            List<QuestionBox> qboxs;
            if (!qboxMap.containsKey(secondId)) {
                qboxs = new ArrayList<>();
                qboxMap.put(secondId, qboxs);
            } else {
                qboxs = qboxMap.get(secondId);
            }
            qboxs.add(box);
        }

        // Keeps only level-2 categories whose id has at least one grouped box, in the order of the
        // categories list, and attaches that group through setQBoxes.
        for (Categories category : categories) {
            if (category.getLevel() == 2) {
                int id = category.getId().intValue();
                if (qboxMap.containsKey(id)) {
                    category.setQBoxes(qboxMap.get(id));
                    secondCategories.add(category);
                }
            }
        }
        return secondCategories;
    }
}
