package com.android.tiku.architect.model;

import java.io.Serializable;

/**
 * 题目中的富媒体（图片、音频、视频、文件）
 */
public class RichText implements Serializable {
}
