/*
 * An id paired with a knowledge_id; Serializable.
 */
package com.android.tiku.architect.model;

import java.io.Serializable;

/**
 * 题目所属的知识点
 */
public class KnowledgePoint implements Serializable {
    public long id;
    public long knowledge_id;
}
