/*
 * Plays the video chosen on the list screen and lets the user pick a start and an end point on a
 * RangeSeekBar to trim it. The path comes from shared preferences, with a default from
 * RingtoneConstants. Once the player is prepared, the seek bar spans the full duration in
 * milliseconds. Pressing the play area starts playback from the left point, and StateObserver
 * polls the position every 50 ms and pauses at the right point. The convert button saves the path
 * and both points to preferences and closes the screen; the chosen range also survives
 * configuration changes through the retained TrimRange.
 */
package com.dallanor.ringtones.video.song.e;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dallanor.ringtones.video.song.R;
import com.dallanor.ringtones.video.song.a.RingtoneConstants;
import com.dallanor.ringtones.video.song.b.TimeFormatter;
import com.dallanor.ringtones.video.song.c.AppUtils;
import com.dallanor.ringtones.video.song.c.ImageUtils;

public class VideoPlayerActivity extends Activity implements
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnTouchListener, RangeSeekBar.SeekBarChangeListener, View.OnClickListener {

    private TextView mLeftPoiter;
    private TextView mRightPointer;
    private ImageView mButtonPlay, mThumbnail;
    private RangeSeekBar mSeekBar;
    private VideoView mVideoView;
    private MediaStore.Video mVideoItem;

    /**
     * Set by taps on the play area and cleared on touch, completion and observer stop;
     * performVideoViewClick decides by isPlaying itself.
     */
    private Boolean playPush = false;
    private ProgressDialog mProgressDialog;
    private LinearLayout mViewPlay;

    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;

    private TrimRange trimRange = new TrimRange();
    private StateObserver mStateObserver = new StateObserver();
    private Button mButtonConvert;
    private String uri = "";

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Copies of the last seek bar values in milliseconds, saved by the convert button; they stay 0
     * until SeekBarValueChanged runs.
     */
    private int iLeft = 0;
    private int iRight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        findViewById();

        sharedPreferences = getSharedPreferences("NAME_SHAREDPRE",MODE_PRIVATE);
        editor = sharedPreferences.edit();

        uri = sharedPreferences.getString("URI_VIDEO_SELECT", RingtoneConstants.URI_VIDEO_DEF(this));
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A dim-screen wake lock keeps the screen on; it is acquired in onResume and released in
        // onPause, so each acquire is paired with a release.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "My Tag");

        mButtonConvert.setOnClickListener(this);

        // Restores the range retained by onRetainNonConfigurationInstance after a configuration
        // change; on a fresh start this is null and the new TrimRange stays.
        Object lastState = getLastNonConfigurationInstance();

        if (lastState != null) {
            trimRange = (TrimRange) lastState;
        }

        initVideoView();
    }

    private void findViewById() {
        mLeftPoiter = findViewById(R.id.tv_left_pointer);
        mRightPointer = findViewById(R.id.tv_right_pointer);
        mButtonPlay = findViewById(R.id.btn_play);
        mThumbnail = findViewById(R.id.iv_thumbnail);
        mSeekBar = findViewById(R.id.view_seekbar);
        mVideoView = findViewById(R.id.video_view);
        mViewPlay = findViewById(R.id.view_play);
        mButtonConvert = findViewById(R.id.btn_convert);
    }

    private void initVideoView() {
        mVideoView.setVideoPath(uri);
        try {
            // Requests the position 200 ms into the clip before the player is prepared; any
            // exception is only logged, so setup continues.
            mVideoView.seekTo(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mButtonConvert.setOnClickListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnTouchListener(this);
        mVideoView.setOnPreparedListener(this);
    }

    /**
     * Created with the activity, so its messages run on the UI thread, where the video and seek
     * bar views can be touched.
     */
    private class StateObserver extends Handler {
        /**
         * Keeps a second message from being queued while one is pending, so repeated starts don't
         * run two polling loops at once.
         */
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Cleared first so the runnable posted below can queue the next message through
            // startVideoProgressObserving.
            alreadyStarted = false;

            mSeekBar.videoPlayingProgress(mVideoView.getCurrentPosition());

            // Continues only while playing and not past the right point. For example, with the
            // right point at 5000 ms, a position of 4980 schedules another check in 50 ms, while
            // 5020 falls to the pause branch.
            if (mVideoView.isPlaying() && mVideoView.getCurrentPosition() <= mSeekBar.getRightProgress()) {
                postDelayed(observerWork, 50);
            } else {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    playPush = false;
                }
                // Whether the loop stops at the right point or because playback stopped, the
                // slider is unlocked and the playing marker is removed.
                mSeekBar.setSliceBlocked(false);
                mSeekBar.removeVideoStatusThumb();
            }
        }
    }

    private void performVideoViewClick() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mSeekBar.setSliceBlocked(false);
            mSeekBar.removeVideoStatusThumb();
        } else {

            // Always starts from the left point instead of resuming, then shows the marker there
            // and starts the polling loop.
            mVideoView.seekTo(mSeekBar.getLeftProgress());
            mVideoView.start();
            mSeekBar.videoPlayingProgress(mSeekBar.getLeftProgress());
            mStateObserver.startVideoProgressObserving();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the current range to the instance created after a configuration change.
        return trimRange;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWakeLock.acquire();
    }


    @Override
    protected void onPause() {
        mWakeLock.release();

        super.onPause();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mVideoView.pause();
        playPush = false;
        mButtonPlay.setBackgroundResource(R.drawable.ic_play);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Toast.makeText(this, "Video Player Not Supporting", Toast.LENGTH_SHORT).show();
        // Returning true marks the error as handled, so the completion listener is not called for
        // it.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set up here because the duration is known only once the player is prepared; the range
        // starts as the whole clip, 0 to duration, with no minimum gap.
        mSeekBar.setSeekBarChangeListener(this);
        mSeekBar.setMaxValue(mp.getDuration());
        mSeekBar.setLeftProgress(0);
        mSeekBar.setRightProgress(mp.getDuration());
        mSeekBar.setProgressMinDiff(0);
        // set onclick thumbnail and play, pause
        mViewPlay.setOnClickListener(this);
        // image thumb
        ImageUtils.loadCover(uri, mThumbnail, this);

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Any touch on the video pauses it if play was requested; returning true consumes the
        // event, so the VideoView handles no touches itself.
        if (playPush) {
            mVideoView.pause();
            playPush = false;
        }
        return true;
    }

    @Override
    public void SeekBarValueChanged(int leftThumb, int rightThumb) {
        // Seeks only while the left thumb is moving, so the picture previews the new start point;
        // dragging the right thumb leaves the frame alone.
        if (mSeekBar.getSelectedThumb() == RangeSeekBar.THUMB_LEFT) {
            mVideoView.seekTo(mSeekBar.getLeftProgress());
        }
        mLeftPoiter.setText(TimeFormatter.toFormattedTime(leftThumb));
        // trimRange and iLeft/iRight get the same values: the first is retained across
        // configuration changes, and the pair is what convert saves.
        trimRange.setStart(leftThumb);
        mRightPointer.setText(TimeFormatter.toFormattedTime(rightThumb));
        trimRange.setStop(rightThumb);
        iLeft = leftThumb;
        iRight = rightThumb;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_play:
                // Toggles the play button and playPush first; performVideoViewClick then starts or
                // pauses based on the player's own state.
                if (playPush) {
                    mButtonPlay.setVisibility(View.VISIBLE);
                    playPush = false;
                } else {
                    mThumbnail.setVisibility(View.GONE);
                    mButtonPlay.setVisibility(View.GONE);
                    playPush = true;
                }
                performVideoViewClick();
                break;
            case R.id.btn_convert:
                // commit writes synchronously before finish, so the saved path and range in
                // milliseconds are on disk when this screen closes.
                editor.putBoolean("CHECK_DRUCATION",true);
                editor.putString("URI_VIDEO",uri);
                editor.putInt("LEFT_DRUCATION",iLeft);
                editor.putInt("RIGHT_DRUCATION",iRight);
                editor.commit();
                AppUtils.callToast(this, "Change Video Success!");
                finish();
                break;

        }
    }
}
