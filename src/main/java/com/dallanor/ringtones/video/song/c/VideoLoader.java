package com.dallanor.ringtones.video.song.c;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dallanor.ringtones.video.song.b.VideoItem;

import java.util.ArrayList;

/**
 * Reads the device's videos from the media store.
 */
public class VideoLoader {
    private Context mContext;

    public VideoLoader(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * One entry per video, holding its file path; empty when the store has none or gives no
     * cursor.
     */
    public ArrayList<VideoItem> getData() {
        ArrayList<VideoItem> arrVideo = new ArrayList<>();
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                arrVideo.add(new VideoItem(cursor.getString(0)));
            }
            // Reached only after every row has been read.
            cursor.close();
        }
        return arrVideo;
    }
}
