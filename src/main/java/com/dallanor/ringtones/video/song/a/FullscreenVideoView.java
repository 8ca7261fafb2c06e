package com.dallanor.ringtones.video.song.a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The overlay's full-screen video: it fills the space it is given whatever the video's aspect.
 */
public class FullscreenVideoView extends VideoView {

    public FullscreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a default of 0, AT_MOST and EXACTLY specs give their full size, and an UNSPECIFIED
        // spec gives 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
