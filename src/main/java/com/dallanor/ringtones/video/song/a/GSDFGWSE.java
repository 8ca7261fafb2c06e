package com.dallanor.ringtones.video.song.a;

import android.content.Context;

/**
 * The overlay's blur helper. The service only builds it, so it holds no more than its context.
 */
public class GSDFGWSE {
    private Context context;

    public GSDFGWSE(Context context) {
        this.context = context;
    }
}
