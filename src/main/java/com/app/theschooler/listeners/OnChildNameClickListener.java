/*
 * Callback for a tap on a child's name, receiving the whole list and the tapped position.
 */
package com.app.theschooler.listeners;

import com.app.theschooler.model.ChildListInfo;

import java.util.List;

public interface OnChildNameClickListener {
    void  onChildClickListener(List<ChildListInfo> childList, int positon);
}
