package com.sysalio.connected.ui.model;

/**
 * The entertainment information shown in the car's multimedia header.
 */
public class MultimediaInfo {

    /** Title of the played item. */
    public String title;

    /** Artist of the played item. */
    public String artist;

    /** Album of the played item. */
    public String album;
}
