package com.android.tiku.architect.storage.bean;

/**
 * A knowledge id paired with the chapter it was found in.
 */
public class knowledgeId {

    private Long id;
    private long chapterId;

    public knowledgeId(Long id, long chapterId) {
        this.id = id;
        this.chapterId = chapterId;
    }

    public Long getId() {
        return id;
    }

    public long getChapterId() {
        return chapterId;
    }
}
