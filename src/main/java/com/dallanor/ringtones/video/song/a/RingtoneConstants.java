package com.dallanor.ringtones.video.song.a;

import android.content.Context;

import com.dallanor.ringtones.video.song.R;

public class RingtoneConstants {

    /**
     * Builds a resource URI from the package name and the bundled video's resource id. It is the
     * fallback video whenever no stored video is set or the stored path does not exist as a file.
     */
    public static String URI_VIDEO_DEF(Context context) {
        return "android.resource://" + context.getPackageName() + "/" + R.raw.video_default;
    }

    /**
     * Name of the preferences file that the receiver and the service both open. Changing it breaks
     * the shared settings between them.
     */
    public static final String NAME_SHAREDPRE = "NAME_SHAREDPRE";
    /**
     * The keys below are preference keys. Their string values are what is persisted on disk, so
     * renaming a value loses saved settings.
     */
    public static final String URI_VIDEO = "URI_VIDEO";
    public static final String URI_VIDEO_SELECT = "URI_VIDEO_SELECT";
    public static final String PATH = "PATH";
    public static final String URI_BACKGROUND = "URI_BACKGROUND";
    public static final String NUMBER_PHONE = "NUMBER_PHONE";
    public static final String CHECK_FULLSCREEN = "CHECK_FULLSCREEN";
    public static final String CHECK_VIDEO_CALL = "CHECK_VIDEO_CALL";
    public static final String CHECK_DRUCATION = "CHECK_DRUCATION";
    public static final String LEFT_DRUCATION = "LEFT_DRUCATION";
    public static final String RIGHT_DRUCATION = "RIGHT_DRUCATION";
}
