/*
 * Wraps the wrong-question total; total is an Integer, so it may be null.
 */
package com.android.tiku.architect.model;

/**
 * 错题总数
 */
public class TotalWrong {
    public Integer total;
}
