package com.dallanor.ringtones.video.song.b;

/**
 * One video of the device, as the media store lists it.
 */
public class VideoItem {
    /**
     * The file path from the media store's DATA column, as read.
     */
    private String path;

    public VideoItem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
