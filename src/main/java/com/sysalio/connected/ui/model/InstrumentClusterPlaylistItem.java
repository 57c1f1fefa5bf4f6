package com.sysalio.connected.ui.model;

/**
 * One entry of the playlist shown in the instrument cluster.
 */
public class InstrumentClusterPlaylistItem {

    /** The title shown for the entry. */
    public String title;
}
