/*
 * Settings screen for a video ringtone feature. Two switches, video call and fullscreen, are
 * loaded from and saved to one private SharedPreferences file. Two rows let the user set a video
 * or a background image, either to a default or to a choice: a video from a list, or a gallery
 * image cropped to a square. onCreate must open the preferences and bind the views before
 * setDataDef fills in the switches. check_select tells the shared dialog which row opened it, and
 * the PATH and URI_BACKGROUND keys let beginCrop and handleCrop remove crop files.
 */
package com.dallanor.ringtones.video.song;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kyleduo.switchbutton.SwitchButton;
import com.lib.tubin.ConnectionNet;
import com.dallanor.ringtones.video.song.a.RingtoneConstants;
import com.dallanor.ringtones.video.song.c.AppUtils;
import com.dallanor.ringtones.video.song.c.VideoLoader;
import com.dallanor.ringtones.video.song.d.VideoListActivity;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.Calendar;

public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Clickable rows, each bound to this activity's onClick in findViewById.
     */
    private RelativeLayout rl_video_call, rl_select_video, rl_fullscreen, rl_select_background;
    /**
     * Switches mirror check_video_call and check_fullscreen; a row click updates both the switch
     * and the stored value.
     */
    private SwitchButton btn_video_call, btn_fullscren;
    /**
     * One editor is shared by every write in this class, and each write is followed by commit,
     * which saves synchronously.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    /**
     * In-memory copies of the two stored flags, loaded in setDataDef and flipped in onClick.
     */
    private boolean check_video_call, check_fullscreen;
    /**
     * True when the select dialog acts on the video, false when it acts on the background; onClick
     * sets it just before calling viewDialogSelect.
     */
    private boolean check_select = true;
    private RelativeLayout rl_view_policy;
    /**
     * Both keys are passed to ConnectionNet.runSer in onCreate.
     */
    private String keyInters = "ca-app-pub-0000000000000000/0000000000";
    private String keyVideo = "ca-app-pub-0000000000000000/0000000000";
    private AdView avBanner;
    private AdRequest adRequest;
    /**
     * Counts row clicks on this activity instance; onClick uses it to space out the ConnectionNet
     * calls.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ConnectionNet.runSer(this, keyInters, keyVideo);

        // The preferences must be open before setDataDef or any click handler reads or writes
        // them.
        sharedPreferences = getSharedPreferences("NAME_SHAREDPRE", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The result of getData is not kept here.
        new VideoLoader(this).getData();

        showADS();
        findViewById();
        // Must run after findViewById, because it sets the switches that findViewById looks up.
        setDataDef();
    }

    /**
     * The banner starts loading at once. It becomes visible only after a successful load, and it
     * is hidden again when loading fails or the ad is closed.
     */
    private void showADS() {
        avBanner = findViewById(R.id.av_banner);
        avBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                avBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                avBanner.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                avBanner.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        adRequest = new AdRequest.Builder().build();
        avBanner.loadAd(adRequest);
    }

    private void setDataDef() {
        // Missing keys default to video call on and fullscreen off.
        check_video_call = sharedPreferences.getBoolean("CHECK_VIDEO_CALL", true);
        check_fullscreen = sharedPreferences.getBoolean("CHECK_FULLSCREEN", false);

        btn_video_call.setChecked(check_video_call);
        btn_fullscren.setChecked(check_fullscreen);
    }

    private void findViewById() {
        rl_video_call = findViewById(R.id.rl_video_call);
        rl_select_video = findViewById(R.id.rl_select_video);
        rl_fullscreen = findViewById(R.id.rl_fullscreen);
        rl_select_background = findViewById(R.id.rl_select_background);

        btn_video_call = findViewById(R.id.btn_video_call);
        btn_fullscren = findViewById(R.id.btn_fullscren);

        rl_view_policy = findViewById(R.id.rl_view_policy);

        rl_video_call.setOnClickListener(this);
        rl_select_video.setOnClickListener(this);
        rl_fullscreen.setOnClickListener(this);
        rl_select_background.setOnClickListener(this);
        rl_view_policy.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // every third click shows an interstitial ad
        index++;
        // index is shared by all five rows, so clicks 3, 6 and 9 each trigger the call whichever
        // rows were tapped, and the call runs before that row's own action.
        if (index % 3 == 0) {
            ConnectionNet.displayIntersInApp(this);
        }
        switch (v.getId()) {
            case R.id.rl_video_call:
                // Flips the flag, then updates the switch and saves the value, so the screen and
                // storage stay in step.
                check_video_call = (!check_video_call);
                btn_video_call.setChecked(check_video_call);
                editor.putBoolean("CHECK_VIDEO_CALL", check_video_call);
                editor.commit();
                break;

            case R.id.rl_select_video:
                check_select = true;
                viewDialogSelect();
                break;

            case R.id.rl_fullscreen:
                check_fullscreen = !check_fullscreen;
                btn_fullscren.setChecked(check_fullscreen);
                editor.putBoolean("CHECK_FULLSCREEN", check_fullscreen);
                editor.commit();
                break;

            case R.id.rl_select_background:
                check_select = false;
                viewDialogSelect();
                break;
            case R.id.rl_view_policy:
                Uri uri = Uri.parse("https://policy.example/");
                Intent intentPolicy = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentPolicy);
                break;

        }
    }

    /**
     * One dialog serves both rows. check_select, set by the caller, decides whether Default and
     * Gallery act on the video or on the background.
     */
    private void viewDialogSelect() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Select . . .");
        alertDialogBuilder.setPositiveButton("Default", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (check_select == true) {
                    // Default video stores the URI from RingtoneConstants and sets CHECK_DRUCATION
                    // to false.
                    editor.putString("URI_VIDEO", RingtoneConstants.URI_VIDEO_DEF(getApplicationContext()));
                    editor.putBoolean("CHECK_DRUCATION", false);
                    editor.commit();

                    AppUtils.callToast(MainActivity.this, "Change Video Default Success!");
                } else {
                    // Default background stores an empty URI string in place of any picked image.
                    editor.putString("URI_BACKGROUND", "");
                    editor.commit();
                    AppUtils.callToast(MainActivity.this, "Change Background Default Success!");
                }
            }
        });

        alertDialogBuilder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (check_select) {
                    // The video comes from VideoListActivity. The background comes from the
                    // gallery, whose result returns to onActivityResult with Crop.REQUEST_PICK.
                    startActivity(new Intent(MainActivity.this, VideoListActivity.class));
                } else {
                    Crop.pickImage(MainActivity.this);
                }
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // This is a two-step flow: a successful pick starts the crop, and the crop's result goes
        // to handleCrop whatever its code. handleCrop ignores codes other than OK and
        // RESULT_ERROR, such as a cancel.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, result);
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // Stores the crop output URI, which points at the file made in beginCrop, and deletes the
            // file of the background it replaces.
            new File(Uri.parse(sharedPreferences.getString("URI_BACKGROUND", "")).getPath()).delete();
            editor.putString("URI_BACKGROUND", Crop.getOutput(result).toString());
            editor.commit();
            AppUtils.callToast(MainActivity.this, "Change Background Success!");
        } else if (resultCode == Crop.RESULT_ERROR) {
            // On error the message from Crop.getError is shown, and the stored background is left
            // unchanged.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void beginCrop(Uri data) {
        // Only the latest crop file is kept. The previous one is deleted before a new path is
        // chosen, unless it is the saved background, which handleCrop deletes once a new crop
        // replaces it; with no saved path the empty path does not exist, so nothing is deleted.
        File file_old = new File(sharedPreferences.getString("PATH", ""));
        if (file_old.exists() && !Uri.fromFile(file_old).toString().equals(sharedPreferences.getString("URI_BACKGROUND", ""))) {
            file_old.delete();
        }
        // The name is the package name followed directly by the current time in milliseconds, so
        // successive crops get distinct files in the external storage root.
        File file = new File(Environment.getExternalStorageDirectory(), getPackageName() + Calendar.getInstance().getTimeInMillis());

        // PATH is saved before the crop starts. If the crop writes this file but it never becomes
        // the background, the next beginCrop can still find and delete it.
        editor.putString("PATH", file.getPath());
        editor.commit();

        Uri destination = Uri.fromFile(file);
        // The crop output is forced square, and the result returns to onActivityResult with
        // Crop.REQUEST_CROP.
        Crop.of(data, destination).asSquare().start(MainActivity.this);
    }

    @Override
    public void onBackPressed() {
        // check stays 0 until the user taps OK in the rating dialog, so Later brings the dialog
        // back on the next back press.
        int checkFirst = sharedPreferences.getInt("check", 0);
        if (checkFirst == 0) {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_rate);
            Button btn_ok = dialog.findViewById(R.id.btn_ok);
            // OK records that the rating dialog is done, opens the store page and closes the
            // activity; Later only dismisses the dialog and closes the activity.
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.putInt("check", 1);
                    editor.commit();
                    launchMarket();
                    dialog.dismiss();
                    finish();
                }
            });
            Button btn_later = dialog.findViewById(R.id.btn_later);
            btn_later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }

    }

    /**
     * Tries the store app's market URI first, then the web store page, and shows a toast only if
     * both launches fail.
     */
    public void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
            } catch (Exception e2) {
                Toast toast = Toast.makeText(this, "unable to find market app", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

}
