/*
 * Shows the device's videos in a grid, or an empty-state text when the loader returns none.
 * Tapping a video stores its path in shared preferences under URI_VIDEO_SELECT and then shows a
 * dialog. OK opens VideoPlayerActivity, which reads that same key, and closes this screen. Play
 * Video hands the file to an external viewer instead.
 */
package com.dallanor.ringtones.video.song.d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dallanor.ringtones.video.song.R;
import com.dallanor.ringtones.video.song.b.VideoItem;
import com.dallanor.ringtones.video.song.c.VideoAdapter;
import com.dallanor.ringtones.video.song.c.VideoLoader;
import com.dallanor.ringtones.video.song.e.VideoPlayerActivity;

import java.io.File;
import java.util.ArrayList;

public class VideoListActivity extends Activity implements AdapterView.OnItemClickListener {

    private ArrayList<VideoItem> arrVideo;
    private GridView gv_listvideo;
    private TextView tv_empty;
    private VideoAdapter adapter;
    private VideoLoader videoLoader;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Path of the last tapped video; it starts empty and is set only in onItemClick, before the
     * dialog that reads it is shown.
     */
    private String uri = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);

        sharedPreferences = getSharedPreferences("NAME_SHAREDPRE",MODE_PRIVATE);
        editor = sharedPreferences.edit();

        videoLoader = new VideoLoader(this);
        arrVideo = videoLoader.getData();
        // Must run before the visibility checks below, since it assigns the grid and empty-text
        // views they use.
        findViewById();
        if (arrVideo.size() == 0) {
            gv_listvideo.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            gv_listvideo.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.GONE);
            adapter = new VideoAdapter(this, arrVideo);
            gv_listvideo.setAdapter(adapter);

        }
        // Registered even when the list is empty; the grid is then GONE, so no taps reach it.
        gv_listvideo.setOnItemClickListener(this);
    }

    /**
     * A private no-argument overload of Activity's findViewById, used only to bind the two views
     * from the layout.
     */
    private void findViewById() {
        gv_listvideo = findViewById(R.id.gv_listvideo);
        tv_empty = findViewById(R.id.tv_empty);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        uri = arrVideo.get(position).getPath();
        editor.putString("URI_VIDEO_SELECT",uri);
        // commit writes synchronously, so the path is stored before the player screen, opened from
        // the dialog, reads it back.
        editor.commit();
        openDialog();
    }

    public void openDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(VideoListActivity.this);
        alertDialogBuilder.setMessage("Select Video");

        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The player takes the path from shared preferences, not from the intent,
                        // which is why it was saved first; finishing removes this list from the
                        // back stack.
                        startActivity(new Intent(VideoListActivity.this,VideoPlayerActivity.class));
                        finish();
                    }
                });

        alertDialogBuilder.setNegativeButton("Play Video", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(uri)));
                // setDataAndType replaces the data given to the constructor and adds the MIME
                // type, so the system offers apps that handle video/mp4 for this file.
                intent.setDataAndType(Uri.fromFile(new File(uri)), "video/mp4");
                startActivity(intent);
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        // A back press dismisses the dialog without either action; the saved path stays in
        // preferences.
        alertDialog.setCancelable(true);

        alertDialog.show();
    }
}
