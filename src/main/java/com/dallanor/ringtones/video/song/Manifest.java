/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package com.dallanor.ringtones.video.song;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dallanor.ringtones.video.song.permission.C2D_MESSAGE";
    }
}
