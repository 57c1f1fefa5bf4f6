package com.sysalio.connected.base.ui.main.draggrid;

/**
 * Told when a drag of a grid item starts and ends.
 */
public interface IDragListener {

    /**
     * A drag started.
     */
    void dragStarted();

    /**
     * The drag is over.
     */
    void dragFinished();
}
