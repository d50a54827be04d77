package com.android.tiku.architect.model;

import java.io.Serializable;

/**
 * 题目知识点的显示缓存
 */
public class KnowledgesProxy implements Serializable {
}
