/*
 * A goods item's name and its price, kept as a string.
 */
package com.android.tiku.architect.model;

/**
 * 商品（课程包）
 */
public class GoodDetails {
    public String name;
    public String price;
}
