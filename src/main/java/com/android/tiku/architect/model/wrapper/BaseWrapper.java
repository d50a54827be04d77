/*
 * Shared base for question wrappers, carrying the knowledge points a question belongs to, both as
 * a proxy and as a list.
 */
package com.android.tiku.architect.model.wrapper;

import com.android.tiku.architect.model.KnowledgePoint;
import com.android.tiku.architect.model.KnowledgesProxy;

import java.util.List;

/**
 * 题目包装类的公共部分：题目所属的知识点
 */
public class BaseWrapper {
    public KnowledgesProxy knowledgesProxy;
    public List<KnowledgePoint> knowledges;
}
