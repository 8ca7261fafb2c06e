/*
 * Drives the video list and the trimmer screen under Robolectric shadows and checks what they
 * store in the app's shared preferences. Rows answers the media store query with file paths; the
 * list must show them and, through its dialog, either open a viewer or start VideoPlayerActivity.
 * The trimmer reads the chosen path from preferences, takes its range from the prepared player and
 * the RangeSeekBar drags, and saves that range on convert. A last test checks the seek bar's
 * clamping through its change listener.
 */
package com.dallanor.ringtones.video.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dallanor.ringtones.video.song.a.RingtoneConstants;
import com.dallanor.ringtones.video.song.d.VideoListActivity;
import com.dallanor.ringtones.video.song.e.RangeSeekBar;
import com.dallanor.ringtones.video.song.e.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoFlowTest {
    private static final String VIDEO = "/sdcard/Movies/beach.mp4";
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The same preferences file the activities write, so the test can set the chosen video and
        // read back what the screens stored.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(RingtoneConstants.NAME_SHAREDPRE, Context.MODE_PRIVATE);
    }

    /**
     * Idles the main looper after the click so work the button posts, such as starting an
     * activity, is done before the assertions.
     */
    private void clickDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Down and event time are both now; y is the view's vertical middle, so only x decides which
     * thumb or position the bar sees.
     */
    private void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void listShowsTheStoreVideosAndAsksOnClick() {
        // Each row is a single column holding a file path; the list must show both, with index 1
        // being beach.mp4.
        Rows.serve(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new Object[]{"/sdcard/Movies/cat.mp4"}, new Object[]{VIDEO});
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.gv_listvideo);
        assertEquals(View.GONE, list.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        // The cell's label is the path's file name, so "/sdcard/Movies/beach.mp4" shows as
        // "beach.mp4".
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("beach.mp4", ((TextView) cell.findViewById(R.id.tv_video_name)).getText().toString());

        grid.performItemClick(cell, 1, 1);
        assertEquals(VIDEO, prefs.getString("URI_VIDEO_SELECT", null));
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file://" + VIDEO, view.getDataString());
        assertEquals("video/mp4", view.getType());

        // A second click on the same cell; the positive button must open the trimmer and finish
        // the list.
        grid.performItemClick(cell, 1, 1);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(VideoPlayerActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void emptyStoreShowsTheEmptyText() {
        // Rows.serve is not called here, so the list must show its empty text and hide the grid.
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.gv_listvideo).getVisibility());
    }

    @Test
    public void trimmerPlaysTheRangeAndStoresIt() throws Exception {
        // commit writes synchronously, so the path is stored before the trimmer is created and
        // reads it.
        prefs.edit().putString("URI_VIDEO_SELECT", VIDEO).commit();
        // Registers a duration of 10000 ms for the path, so the prepared player below reports that
        // duration; the shadow VideoView never prepares on its own, so the test calls its listener
        // with this player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(10000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(VIDEO);
        player.prepare();
        VideoPlayerActivity trimmer = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        VideoView video = trimmer.findViewById(R.id.video_view);
        RangeSeekBar bar = trimmer.findViewById(R.id.view_seekbar);
        TextView left = trimmer.findViewById(R.id.tv_left_pointer);
        TextView right = trimmer.findViewById(R.id.tv_right_pointer);
        assertEquals(VIDEO, shadowOf(video).getVideoPath());

        // 10000 ms formats as 00:00:10, and the bar's range must span 0 to that duration.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        assertEquals(0, bar.getLeftProgress());
        assertEquals(10000, bar.getRightProgress());
        assertEquals("00:00:10", right.getText().toString());

        // A drag of the left thumb from 0 to half the width must land at half of 10000, giving
        // 5000 and 00:00:05, and the video must report 5000 as its position.
        touch(bar, MotionEvent.ACTION_DOWN, 0);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        assertEquals(5000, bar.getLeftProgress());
        assertEquals("00:00:05", left.getText().toString());
        assertEquals(5000, video.getCurrentPosition());

        trimmer.findViewById(R.id.view_play).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // While the video plays, a drag from the right edge toward 60% of the width, with no
        // ACTION_UP, must leave the right value at 10000.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth());
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.6f);
        assertEquals(10000, bar.getRightProgress());
        // After completion, play must start the video again and keep the play button hidden.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        trimmer.findViewById(R.id.view_play).performClick();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertEquals(View.GONE, trimmer.findViewById(R.id.btn_play).getVisibility());

        // Convert must save the flag, the path and the 5000 to 10000 range, show the toast, and
        // finish the screen.
        trimmer.findViewById(R.id.btn_convert).performClick();
        assertTrue(prefs.getBoolean("CHECK_DRUCATION", false));
        assertEquals(VIDEO, prefs.getString("URI_VIDEO", null));
        assertEquals(5000, prefs.getInt("LEFT_DRUCATION", 0));
        assertEquals(10000, prefs.getInt("RIGHT_DRUCATION", 0));
        assertEquals("Change Video Success!", ShadowToast.getTextOfLatestToast());
        assertTrue(trimmer.isFinishing());
    }

    @Test
    public void unplayableVideoToasts() {
        // Nothing is stored under URI_VIDEO_SELECT in this test, so the trimmer must fall back to
        // RingtoneConstants.URI_VIDEO_DEF.
        VideoPlayerActivity trimmer = Robolectric.buildActivity(VideoPlayerActivity.class).setup().get();
        VideoView video = trimmer.findViewById(R.id.video_view);
        assertEquals(RingtoneConstants.URI_VIDEO_DEF(trimmer), shadowOf(video).getVideoPath());
        shadowOf(video).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals("Video Player Not Supporting", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rangeBarKeepsThumbsInOrderAndInRange() {
        // Built with no attributes; the listener records each reported change as "left-right".
        RangeSeekBar bar = new RangeSeekBar(RuntimeEnvironment.getApplication(), null);
        final List<String> changes = new ArrayList<>();
        bar.setSeekBarChangeListener(new RangeSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                changes.add(leftThumb + "-" + rightThumb);
            }
        });
        bar.setMaxValue(1000);
        bar.setRightProgress(2000);
        bar.setProgressMinDiff(100);
        bar.setLeftProgress(950);
        bar.setLeftProgress(-5);
        bar.setRightProgress(50);
        // The expected reports show the clamps: a right of 2000 held at the 1000 maximum, a left
        // of 950 held at 1000 - 100 = 900, a left of -5 raised to 0, and a right of 50 raised to 0
        // + 100 = 100.
        assertEquals(List.of("0-1000", "900-1000", "0-1000", "0-100"), changes);
    }
}
