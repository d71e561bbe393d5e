/*
 * Launched through start, the activity builds a fresh ExoPlayer and stores it, with its data
 * source factory, in the shared SettingsHolder instance. It attaches that one player to both the
 * player view and the separate control view, so the controls drive the video shown. The media item
 * is built from the intent's Uri and played as a progressive source. The player is released when
 * the activity is destroyed.
 */
package com.quavidex.cvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

import app.media.SettingsHolder;

import com.quavidex.cvideo.databinding.ActivityVideoBinding;

/**
 * Plays one saved video with ExoPlayer in its PlayerView, with the playback controls; back leaves.
 */
public class VideoActivity extends AppCompatActivity {
    public ActivityVideoBinding binding;

    public static void start(Context context, Uri uri) {
        // The Uri travels as the intent's data, which onCreate reads back with
        // getIntent().getData().
        context.startActivity(new Intent(context, VideoActivity.class).setData(uri));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVideoBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.ivBack.setOnClickListener(v -> finish());

        SettingsHolder holder = SettingsHolder.Instance.instance;
        holder.player = new ExoPlayer.Builder(this).build();
        holder.callback = new DefaultDataSource.Factory(this);
        binding.playerView.setPlayer(holder.player);
        binding.controlView.setPlayer(holder.player);
        MediaItem item = MediaItem.fromUri(getIntent().getData());
        holder.player.setMediaSource(new ProgressiveMediaSource.Factory(holder.callback).createMediaSource(item));
        // prepare starts loading; with play-when-ready set, playback begins on its own as soon as
        // enough is buffered.
        holder.player.prepare();
        holder.player.setPlayWhenReady(true);
    }

    @Override
    protected void onDestroy() {
        SettingsHolder.Instance.instance.player.release();
        super.onDestroy();
    }
}
