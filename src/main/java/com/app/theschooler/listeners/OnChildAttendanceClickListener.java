/*
 * Callbacks for the two attendance actions on a child list row, each passing the child and its
 * position.
 */
package com.app.theschooler.listeners;

import com.app.theschooler.model.ChildListInfo;

public interface OnChildAttendanceClickListener {
    void  onRrightClickListener(ChildListInfo info,int positon);

    void onWrongClickListener(ChildListInfo info,int positon);

}
