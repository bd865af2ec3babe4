/*
 * Callbacks for deleting or editing a leave entry, passing the entry and its list position.
 */
package com.app.theschooler.listeners;

import com.app.theschooler.model.LeaveListInfo;

public interface OnLeaveClickListener {
    void onDeleteClick(LeaveListInfo info, int position);


    void onEditClick(LeaveListInfo info, int position);

}
