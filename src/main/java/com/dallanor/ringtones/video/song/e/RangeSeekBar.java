/*
 * Draws a two-thumb range over 0 to maxValue milliseconds and reports every change of either bound
 * to one listener. The setters clamp each bound against the other, the minimum gap and the ends.
 * Touches turn x into a value through toValue, and drawing turns values back into x through toX,
 * both keeping one thumb radius of margin at each end. While a video plays, videoPlayingProgress
 * draws a red marker and ignores touches until setSliceBlocked(false). Call setMaxValue and
 * setProgressMinDiff before either progress setter, because both clamp against them.
 */
package com.dallanor.ringtones.video.song.e;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trimmer's range bar: a track, the chosen range between a left and a right thumb, and a
 * marker at the playing position. Values are milliseconds from 0 to the max value; the thumbs
 * never come closer than the minimum difference.
 */
public class RangeSeekBar extends View {

    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public static final int THUMB_NONE = 0;
    public static final int THUMB_LEFT = 1;
    public static final int THUMB_RIGHT = 2;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumbRadius;
    private int maxValue;
    private int leftProgress;
    private int rightProgress;
    private int progressMinDiff;
    // -1 while no video plays, so no marker is drawn.
    private int videoProgress = -1;
    private boolean sliceBlocked;
    private int selectedThumb = THUMB_NONE;
    private SeekBarChangeListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Ten density-independent pixels in screen pixels, for example 20 at density 2. It is also
        // the track's inset at both ends.
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    /**
     * Clamped to 0 through right minus the gap: with right 5000 and gap 1000, asking for 4500
     * gives 4000. Right starts at 0, so set the right bound first, or left ends at 0.
     */
    public void setLeftProgress(int progress) {
        leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
        valueChanged();
    }

    public void setRightProgress(int progress) {
        // Clamped to left plus the gap through maxValue, and maxValue wins if the two cross. While
        // maxValue is still 0, the result is at most 0.
        rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
        valueChanged();
    }

    /**
     * THUMB_LEFT while the left thumb is dragged, THUMB_RIGHT for the right one, THUMB_NONE
     * otherwise.
     */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    /**
     * Shows the playing position and blocks dragging until setSliceBlocked(false).
     */
    public void videoPlayingProgress(int progress) {
        videoProgress = progress;
        sliceBlocked = true;
        invalidate();
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
    }

    public void removeVideoStatusThumb() {
        videoProgress = -1;
        invalidate();
    }

    /**
     * Runs after every setter call, from touch or from code, so the listener also hears
     * programmatic changes and receives the clamped values.
     */
    private void valueChanged() {
        invalidate();
        if (listener != null) {
            listener.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    private float toX(int value) {
        // With width 220, radius 10, maxValue 10000 and value 5000, this gives 10 + 200 × 0.5 =
        // 110. The divisor of at least 1 keeps a maxValue of 0 from dividing by zero.
        return thumbRadius + (getWidth() - 2 * thumbRadius) * value / Math.max(maxValue, 1);
    }

    private int toValue(float x) {
        float fraction = (x - thumbRadius) / (getWidth() - 2 * thumbRadius);
        // The fraction is clamped to 0 through 1 first, so a touch left of the track gives 0 and
        // one past its end gives maxValue. In the example above, x 110 gives 5000.
        return Math.round(Math.max(0, Math.min(1, fraction)) * maxValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves a blocked down event unconsumed, so the move and up events of
        // that gesture do not arrive here.
        if (sliceBlocked) {
            return false;
        }
        int value = toValue(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; a touch halfway between them takes the right one.
                selectedThumb = value - leftProgress < rightProgress - value ? THUMB_LEFT : THUMB_RIGHT;
                // With left 1000 and right 3000, a touch at 1900 takes the left thumb (900 < 1100)
                // and one at 2000 takes the right. The thumb then jumps to the touch.
                moveSelectedThumb(value);
                break;
            case MotionEvent.ACTION_MOVE:
                moveSelectedThumb(value);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectedThumb = THUMB_NONE;
                break;
        }
        return true;
    }

    private void moveSelectedThumb(int value) {
        if (selectedThumb == THUMB_LEFT) {
            setLeftProgress(value);
        } else if (selectedThumb == THUMB_RIGHT) {
            setRightProgress(value);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(thumbRadius, centerY - 3, getWidth() - thumbRadius, centerY + 3, paint);
        paint.setColor(0xFF43A047);
        canvas.drawRect(left, centerY - 3, right, centerY + 3, paint);
        canvas.drawCircle(left, centerY, thumbRadius, paint);
        canvas.drawCircle(right, centerY, thumbRadius, paint);
        if (videoProgress >= 0) {
            paint.setColor(Color.RED);
            float x = toX(videoProgress);
            canvas.drawRect(x - 2, 0, x + 2, getHeight(), paint);
        }
    }
}
