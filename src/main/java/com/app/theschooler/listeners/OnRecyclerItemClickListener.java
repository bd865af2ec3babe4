/*
 * Callback for a tapped list item view and its position; implementations may throw.
 */
package com.app.theschooler.listeners;

import android.view.View;

public interface OnRecyclerItemClickListener {
    void onItemClick(View view, int position) throws Exception;
}
