/*
 * Full-view screenshot: start passes the file name as NAME, and onCreate builds the camera's file
 * URL for Glide to load into the image view.
 */
package com.quavidex.cvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.camera.net.CameraStreamManager;

import com.bumptech.glide.Glide;
import com.quavidex.cvideo.databinding.ActivityScreenshotPreviewBinding;
import com.quavidex.videoprocess.R;

/**
 * One screenshot of the camera, loaded from the camera over HTTP.
 */
public class ScreenshotPreviewActivity extends AppCompatActivity {
    public ActivityScreenshotPreviewBinding binding;

    public static void start(Context context, String name) {
        context.startActivity(new Intent(context, ScreenshotPreviewActivity.class).putExtra("NAME", name));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityScreenshotPreviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Needs a connected camera: the host comes from CameraStreamManager's current client
        // address.
        String host = CameraStreamManager.getInstance().client.deviceAddress.getHostAddress();
        // The files_camera_url format receives the host, the folder "screenshot" and the name, in
        // that order.
        String url = getString(R.string.files_camera_url, host, "screenshot", getIntent().getStringExtra("NAME"));
        // Glide loads off the main thread and stops with this activity's lifecycle.
        Glide.with(this).load(url).into(binding.imageView);
    }
}
