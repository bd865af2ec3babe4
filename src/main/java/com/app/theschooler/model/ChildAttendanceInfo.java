/*
 * Holds one child's attendance entry as two strings, a child id and an attendance value; the
 * accessors read and write the fields directly without checks.
 */
package com.app.theschooler.model;

public class ChildAttendanceInfo {
    private String child_id;
    private String attendance;

    public String getChildid() {
        return child_id;
    }

    public void setChildid(String childid) {
        this.child_id = childid;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

}
