/*
 * Records whether viewing is permitted for one course id; the constructor sets both public fields.
 */
package com.android.tiku.architect.model;

/**
 * 课程的观看权限
 */
public class TempPermissionOfCourseId {
    public String course_id;
    public boolean permission;

    public TempPermissionOfCourseId(String course_id, boolean permission) {
        this.course_id = course_id;
        this.permission = permission;
    }
}
