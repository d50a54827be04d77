/*
 * Plain data holder for one video lesson: its id, name and video path.
 */
package com.android.tiku.architect.model;

/**
 * 课时（视频）
 */
public class TempLesson {
    public long id;
    public String name;
    public String video_path;
}
