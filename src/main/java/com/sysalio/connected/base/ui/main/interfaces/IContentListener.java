package com.sysalio.connected.base.ui.main.interfaces;

/**
 * Told when content it shows has been (re)loaded.
 */
public interface IContentListener {

    /**
     * The content changed.
     */
    void update();
}
