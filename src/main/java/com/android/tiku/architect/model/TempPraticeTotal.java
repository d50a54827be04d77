/*
 * Groups the answered-question total and the wrong-question total into one response object.
 */
package com.android.tiku.architect.model;

/**
 * 练习总数
 */
public class TempPraticeTotal {
    public TotalAnswer total_answer;
    public TotalWrong total_wrong;
}
