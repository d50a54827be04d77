/*
 * Wraps the answered-question total; total is an Integer, so it may be null.
 */
package com.android.tiku.architect.model;

/**
 * 做题总数
 */
public class TotalAnswer {
    public Integer total;
}
