/*
 * ItemTouchHelper callback for reordering rows by vertical drag. A long press starts a drag. Each
 * step over another row hands both adapter positions to the contract, and the start and end of a
 * drag on a child-listing row are reported as well. Swiping is disabled, so onSwiped has nothing
 * to do.
 */
package com.app.theschooler.utils;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.app.theschooler.adapters.AdapterChildListing;

/**
 * Lets the child list be reordered by long-press dragging rows up or down. Swiping is off.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    /**
     * Receives the move and drag events; it is the adapter implementing the contract below.
     */
    private final ItemTouchHelperContract mAdapter;

    public ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Only UP and DOWN are allowed for drag, and zero for swipe, so rows never move sideways.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move was applied, so the contract is expected
        // to reorder its data before the next step.
        mAdapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only the start of a drag is reported; idle and swipe states go straight to the
        // superclass.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            if (viewHolder instanceof AdapterChildListing.MyViewHolder) {
                AdapterChildListing.MyViewHolder myViewHolder = (AdapterChildListing.MyViewHolder) viewHolder;
                mAdapter.onRowSelected(myViewHolder);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // clearView runs when the drag and its settle animation end, after the superclass resets
        // the row view, and onRowClear follows.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof AdapterChildListing.MyViewHolder) {
            AdapterChildListing.MyViewHolder myViewHolder = (AdapterChildListing.MyViewHolder) viewHolder;
            mAdapter.onRowClear(myViewHolder);
        }
    }

    /**
     * onRowMoved gets the from and to positions; onRowSelected and onRowClear mark the start and
     * end of a drag on a row.
     */
    public interface ItemTouchHelperContract {

        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(AdapterChildListing.MyViewHolder myViewHolder);

        void onRowClear(AdapterChildListing.MyViewHolder myViewHolder);

    }
}
