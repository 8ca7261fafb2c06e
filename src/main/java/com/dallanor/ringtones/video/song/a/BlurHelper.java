package com.dallanor.ringtones.video.song.a;

import android.content.Context;

/**
 * The overlay's blur helper. The service only builds it, so it holds no more than its context.
 */
public class BlurHelper {
    private Context context;

    /**
     * Stores the given context as is; the helper keeps no other state.
     */
    public BlurHelper(Context context) {
        this.context = context;
    }
}
