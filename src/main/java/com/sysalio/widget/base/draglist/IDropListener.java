package com.sysalio.widget.base.draglist;

/**
 * Told when a dragged list row is dropped.
 */
public interface IDropListener {

    /**
     * Called when the row at position source was dropped at position target.
     *
     * @param source the position the row was taken from
     * @param target the position it was dropped at
     */
    void onDrop(int source, int target);
}
