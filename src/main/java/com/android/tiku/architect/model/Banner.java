/*
 * A banner's image path and the address opened on click.
 */
package com.android.tiku.architect.model;

public class Banner {
    /**
     * 图片地址
     */
    public String path;
    /**
     * 点击后打开的地址
     */
    public String url;
}
