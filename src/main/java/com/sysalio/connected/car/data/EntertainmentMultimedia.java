package com.sysalio.connected.car.data;

/**
 * Title, artist and album of the entertainment source that is playing.
 */
public class EntertainmentMultimedia {

    /** Title of the track. */
    public final String title;

    /** Artist of the track. */
    public final String artist;

    /** Album of the track. */
    public final String album;

    /**
     * Creates the value.
     */
    public EntertainmentMultimedia(String title, String artist, String album) {
        this.title = title;
        this.artist = artist;
        this.album = album;
    }
}
