/*
 * Backs a grid of videos with the list it is given, and each position maps straight to that list's
 * entry. getView fills a cell with the file name taken from the entry's path and a thumbnail that
 * Glide loads from the file's URI, showing the placeholder until the image arrives.
 */
package com.dallanor.ringtones.video.song.c;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dallanor.ringtones.video.song.R;
import com.dallanor.ringtones.video.song.b.VideoItem;

import java.io.File;
import java.util.ArrayList;

/**
 * The video grid's adapter: each cell shows the video's thumbnail and its file name.
 */
public class VideoAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<VideoItem> arrVideo;

    public VideoAdapter(Context mContext, ArrayList<VideoItem> arrVideo) {
        this.mContext = mContext;
        this.arrVideo = arrVideo;
    }

    @Override
    public int getCount() {
        return arrVideo.size();
    }

    @Override
    public Object getItem(int position) {
        return arrVideo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the videos
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null cell is inflated and a recycled one is reused. The name and the image
        // request are set again for every position, so a reused cell takes the new video's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video, parent, false);
        }
        File file = new File(arrVideo.get(position).getPath());
        ((TextView) convertView.findViewById(R.id.tv_video_name)).setText(file.getName());
        Glide.with(mContext).load(Uri.fromFile(file)).placeholder(R.drawable.bgr_holder)
                .into((ImageView) convertView.findViewById(R.id.iv_video));
        return convertView;
    }
}
