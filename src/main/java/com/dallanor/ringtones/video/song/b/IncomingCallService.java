/*
 * Shows a full-screen overlay window while a call rings and plays the chosen video on it. onCreate
 * reads the stored video (falling back to the bundled one), adds the overlay view, shows the
 * caller from NUMBER_PHONE, mutes ringing, and starts a looped video in either the fullscreen or
 * the framed layout. Looping is driven by runnables re-posted on one handler. The buttons end or
 * accept the call through CallManager. onDestroy stops playback, removes the overlay and restores
 * both stream volumes. initService must run before findViewById, because it creates mView, and
 * findViewById must run before setupData.
 */
package com.dallanor.ringtones.video.song.b;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.lib.tubin.ConnectionNet;
import com.dallanor.ringtones.video.song.R;
import com.dallanor.ringtones.video.song.a.BlurHelper;
import com.dallanor.ringtones.video.song.a.FullscreenVideoView;
import com.dallanor.ringtones.video.song.a.RingtoneConstants;
import com.dallanor.ringtones.video.song.a.CallManager;
import com.dallanor.ringtones.video.song.c.AppUtils;
import com.dallanor.ringtones.video.song.d.Contact;

import java.io.File;
import java.io.IOException;

public class IncomingCallService extends Service implements View.OnClickListener {

    private Context context;
    private ImageView img_background;
    private VideoView vv_ringring_no_fullscreen;
    private FullscreenVideoView vv_ringring_fullscreen;
    private RelativeLayout rl_video_fullscreen, rl_video_no_fullscreen;
    private String phone_number = "";
    private String uriDef = "";
    private Uri uriTemp;
    private String uriVideo = "";
    private String uriBackground = "";
    private Button btn_decline, btn_accept;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private LayoutInflater inflate;
    private View mView;
    private SharedPreferences sharedPreferences;
    private Contact contactDetail;
    private TextView tv_phone_name, tv_type_phone;
    private BlurHelper blur;
    /**
     * Start and end of the trimmed segment in milliseconds, read from preferences on each loop
     * pass.
     */
    private int iLeft, iRight;
    /**
     * Stream volumes saved before muting, restored in onDestroy.
     */
    private int ringVolume, musicVolume;
    /**
     * When true, the loop plays only the stored LEFT..RIGHT segment instead of the whole video.
     */
    private boolean check_dru = false;
    /**
     * Created while the service is constructed, so its runnables run on that thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        sharedPreferences = context.getSharedPreferences(RingtoneConstants.NAME_SHAREDPRE, Context.MODE_PRIVATE);
        uriDef = RingtoneConstants.URI_VIDEO_DEF(context);
        // Falls back to the bundled video when no URI is stored.
        uriVideo = sharedPreferences.getString(RingtoneConstants.URI_VIDEO, uriDef);
        check_dru = sharedPreferences.getBoolean(RingtoneConstants.CHECK_DRUCATION, false);
        uriTemp = Uri.parse(uriVideo);
        AppUtils.callLog(uriTemp + "Service");
        // The stored value is checked as a file path. Any value that is not an existing file, such
        // as a resource or content URI, is replaced by the bundled video here.
        File file = new File(uriVideo);
        if (!file.exists()) {
            uriVideo = uriDef;
        }
        AppUtils.callLog(uriVideo);
        blur = new BlurHelper(this);
        // Order matters: the views exist only after initService inflates and adds mView.
        initService();
        findViewById();
        setupData();
    }

    private void initService() {
        // A phone-type overlay that takes no focus and can show above the lock screen while
        // dismissing the keyguard.
        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, PixelFormat.TRANSLUCENT);
        // The overlay is kept in portrait.
        mParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Added to the flags given to the constructor.
            mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            mParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        inflate = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflate.inflate(R.layout.view_incoming_call, null);
        // The view stays attached until onDestroy removes it.
        mWindowManager.addView(mView, mParams);
    }

    private void findViewById() {
        rl_video_no_fullscreen = mView.findViewById(R.id.rl_video_no_fullscreen);
        rl_video_fullscreen = mView.findViewById(R.id.rl_video_fullscreen);
        tv_phone_name = mView.findViewById(R.id.tv_phone_name);
        tv_type_phone = mView.findViewById(R.id.tv_type_phone);
        btn_decline = mView.findViewById(R.id.btn_decline);
        btn_accept = mView.findViewById(R.id.btn_accept);
        img_background = mView.findViewById(R.id.img_background);
        vv_ringring_no_fullscreen = mView.findViewById(R.id.vv_ringring_no_fullscreen);
        vv_ringring_fullscreen = mView.findViewById(R.id.vv_ringring_fullscreen);
        btn_accept.setOnClickListener(this);
        btn_decline.setOnClickListener(this);
        btn_decline.startAnimation(AnimationUtils.loadAnimation(this, R.anim.move_deceline));
        btn_accept.startAnimation(AnimationUtils.loadAnimation(this, R.anim.move_call));
    }

    private void setupData() {

        // Written by the receiver before it starts this service. When it is empty, the name fields
        // keep their layout text.
        phone_number = sharedPreferences.getString(RingtoneConstants.NUMBER_PHONE, "");
        if (!phone_number.equalsIgnoreCase("")) {
            ContactFinder contactFinder = new ContactFinder(context);
            contactDetail = contactFinder.getRowContact(phone_number);
            // A contact with a name is shown as mobile; otherwise the raw number is shown as
            // unknown.
            if (contactDetail != null) {
                if (contactDetail.getName() != null) {
                    tv_phone_name.setText(contactDetail.getName());
                    tv_type_phone.setText(R.string.stringMobile);
                } else {
                    tv_phone_name.setText(phone_number);
                    tv_type_phone.setText(R.string.stringUnknown);
                }
            } else {
                tv_phone_name.setText(phone_number);
                tv_type_phone.setText(R.string.stringUnknown);
            }
        }

        setupSoundCall();

        // Fullscreen is off by default; the background image is set only for the framed layout.
        if (sharedPreferences.getBoolean(RingtoneConstants.CHECK_FULLSCREEN, false)) {
            viewVideoFullscreen();
        } else {
            viewVideoNotFullscreen();
            setupBackground();
        }
    }

    private void setupSoundCall() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The ring stream is muted and the music stream is raised to its maximum. Both changes are
        // system-wide; the volumes kept here are restored in onDestroy.
        ringVolume = audio.getStreamVolume(AudioManager.STREAM_RING);
        musicVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Muting the ring stream silences the normal ringtone, while the maximised music stream
        // carries the video's sound.
        audio.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }


    private void setupBackground() {
        // If the stored background cannot be read as a bitmap and this throws IOException, the
        // bundled drawable is loaded through Glide instead.
        uriBackground = sharedPreferences.getString(RingtoneConstants.URI_BACKGROUND, "");
        Uri uri = Uri.parse(uriBackground);
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            img_background.setImageBitmap(bitmap);
            img_background.setBackgroundColor(getResources().getColor(R.color.color_background));
        } catch (IOException e) {
            e.printStackTrace();
            Glide.with(this).load(R.drawable.bgr_main).fitCenter().into(img_background);
        }
    }

    private void viewVideoNotFullscreen() {

        rl_video_no_fullscreen.setVisibility(View.VISIBLE);
        rl_video_fullscreen.setVisibility(View.GONE);

        try {
            // If setting or starting the stored URI throws, the bundled video is used instead.
            vv_ringring_no_fullscreen.setVideoURI(Uri.parse(uriVideo));
            vv_ringring_no_fullscreen.start();
        } catch (Exception e) {
            vv_ringring_no_fullscreen.setVideoURI(Uri.parse(uriDef));
            vv_ringring_no_fullscreen.start();
            e.printStackTrace();
        }

        vv_ringring_no_fullscreen.requestFocus();
        // The loop begins only once the player is prepared, because the duration used below is
        // known only then.
        vv_ringring_no_fullscreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                playVideoNotFullscreen();
            }
        });
    }

    /**
     * Each pass seeks, plays and posts one delayed repeat of itself. For example, with LEFT 2000
     * and RIGHT 7000 it seeks to 2000 ms and repeats after 5000 ms, so the 2 s to 7 s segment
     * loops. Without trimming it restarts from 0 after the full duration. The defaults of 0 and
     * 100 give a 100 ms loop.
     */
    private void playVideoNotFullscreen() {
        if (check_dru) {
            iLeft = sharedPreferences.getInt(RingtoneConstants.LEFT_DRUCATION, 0);
            iRight = sharedPreferences.getInt(RingtoneConstants.RIGHT_DRUCATION, 100);
            vv_ringring_no_fullscreen.seekTo(iLeft);
            vv_ringring_no_fullscreen.start();
            handler.postDelayed(new Runnable() {
                public void run() {
                    playVideoNotFullscreen();
                }
            }, iRight - iLeft);
        } else {
            vv_ringring_no_fullscreen.seekTo(0);
            vv_ringring_no_fullscreen.start();
            handler.postDelayed(new Runnable() {
                public void run() {
                    playVideoNotFullscreen();
                }
            }, vv_ringring_no_fullscreen.getDuration());
        }
    }

    private void viewVideoFullscreen() {

        rl_video_no_fullscreen.setVisibility(View.GONE);
        rl_video_fullscreen.setVisibility(View.VISIBLE);

        try {
            vv_ringring_fullscreen.setVideoURI(Uri.parse(uriVideo));
            vv_ringring_fullscreen.start();
        } catch (Exception e) {
            vv_ringring_fullscreen.setVideoURI(Uri.parse(uriDef));
            vv_ringring_fullscreen.start();
            e.printStackTrace();
        }

        vv_ringring_fullscreen.requestFocus();
        vv_ringring_fullscreen.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                playVideoFullscreen();
            }
        });
    }

    /**
     * Same loop as playVideoNotFullscreen, applied to the fullscreen view and sharing iLeft and
     * iRight.
     */
    private void playVideoFullscreen() {
        if (check_dru) {
            iLeft = sharedPreferences.getInt(RingtoneConstants.LEFT_DRUCATION, 0);
            iRight = sharedPreferences.getInt(RingtoneConstants.RIGHT_DRUCATION, 100);
            vv_ringring_fullscreen.seekTo(iLeft);
            vv_ringring_fullscreen.start();
            handler.postDelayed(new Runnable() {
                public void run() {
                    playVideoFullscreen();
                }
            }, iRight - iLeft);
        } else {
            vv_ringring_fullscreen.seekTo(0);
            vv_ringring_fullscreen.start();
            handler.postDelayed(new Runnable() {
                public void run() {
                    playVideoFullscreen();
                }
            }, vv_ringring_fullscreen.getDuration());
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_decline:
                // Decline ends the call, calls ConnectionNet.displayIntersInApp, and stops this
                // service, which runs onDestroy.
                CallManager.endCall(context);
                ConnectionNet.displayIntersInApp(context);
                stopSelf();
                break;
            case R.id.btn_accept:
                // Accept leaves the service running; the receiver stops it when the call goes
                // off-hook.
                CallManager.acceptCall(context);
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending loop runnables are removed first; otherwise one could seek and start a view
        // again after playback stops.
        handler.removeCallbacksAndMessages(null);
        if (vv_ringring_fullscreen != null) {
            vv_ringring_fullscreen.stopPlayback();
        }
        if (vv_ringring_no_fullscreen != null) {
            vv_ringring_no_fullscreen.stopPlayback();
        }
        // Removes the overlay added in initService.
        mWindowManager.removeView(mView);
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Puts back the volumes saved in setupSoundCall.
        audio.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
    }
}
