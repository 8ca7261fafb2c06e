/*
 * Formats a millisecond count as zero-padded hours, minutes and seconds, dropping leftover
 * milliseconds.
 */
package com.dallanor.ringtones.video.song.b;

public class TimeFormatter {

    /**
     * @param milliSeconds the time in milliseconds
     * @return time in [hh:mm:ss] format
     */
    public static String toFormattedTime(int milliSeconds) {

        // For example, 3,725,000 ms gives 1 hour, leaving 125,000 ms; that gives 2 minutes,
        // leaving 5,000 ms, which is 5 seconds, so the result is "01:02:05". Hours are not wrapped
        // at 24.
        int hours = milliSeconds / MilliSeconds.ONE_HOUR;
        milliSeconds -= hours * MilliSeconds.ONE_HOUR;

        int minutes = milliSeconds / MilliSeconds.ONE_MINUTE;
        milliSeconds -= minutes * MilliSeconds.ONE_MINUTE;

        int seconds = milliSeconds / MilliSeconds.ONE_SECOND;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public class MilliSeconds {
        public static final int ONE_SECOND = 1000;
        public static final int ONE_MINUTE = 60 * ONE_SECOND;
        public static final int ONE_HOUR = 60 * ONE_MINUTE;
    }
}
