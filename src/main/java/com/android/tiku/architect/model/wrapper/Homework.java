/*
 * Generated homework: the exercise id inside ExerciseInfo, plus the list of questions to answer.
 */
package com.android.tiku.architect.model.wrapper;

import com.android.tiku.architect.model.Question;

import java.util.List;

/**
 * 组卷生成的作业
 */
public class Homework {
    public ExerciseInfo exerciseInfo;
    public List<Question> questionList;

    public static class ExerciseInfo {
        public long id;
    }
}
