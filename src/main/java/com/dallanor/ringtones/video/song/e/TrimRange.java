package com.dallanor.ringtones.video.song.e;

/**
 * The trim range in milliseconds, kept by VideoPlayerActivity across a configuration change.
 */
public class TrimRange {
    /**
     * Milliseconds; both stay 0 until their setter is called.
     */
    private int start;
    private int stop;

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }
}
