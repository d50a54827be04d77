/*
 * Wraps one piece of question content text and hands it to an ImageTextView through setContent.
 */
package com.android.tiku.architect.model;

import com.android.tiku.architect.common.ui.question.ImageTextView;

import java.io.Serializable;

/**
 * 题目中的一段图文内容，显示到ImageTextView
 */
public class ContentProxy implements Serializable {
    public String content;

    public ContentProxy(String content) {
        this.content = content;
    }

    public void setView(ImageTextView view) {
        view.setContent(content);
    }
}
