package com.quavidex.cvideo;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;

import com.quavidex.cvideo.bean.MediaData;
import com.common.network.api.LoggingInterceptor;
import com.common.network.api.UpdateService;
import com.common.network.core.NetworkManager;
import app.media.MediaLibrary;

import e.c0;
import e.j;
import e.o0.e_2;

import h.d0;

import app.device.command.codec.CommandCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class CVideoApplication extends Application implements LifecycleObserver {
    public static CVideoApplication instance;

    public HashMap<Class<?> , Activity> activitiesByClass;

    {
        activitiesByClass = new LinkedHashMap();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        MediaLibrary mediaLibrary = MediaLibrary.Instance.instance;
        mediaLibrary.context = this;
        mediaLibrary.videos = new ArrayList<>();
        mediaLibrary.pictures = new ArrayList<>();
        mediaLibrary.entries = new ArrayList<>();
        enforceStorageLimit();
        NetworkManager.getInstance();
        // 延迟创建单例
        if (UpdateService.instance == null) {
            UpdateService.instance = new UpdateService();
        }
        c0 client = new c0(new c0.b_2());
        c0.b_2 clientBuilder = new c0.b_2(client);
        clientBuilder.y = e_2.c("timeout", 10L, TimeUnit.SECONDS);
        clientBuilder.z = e_2.c("timeout", 10L, TimeUnit.SECONDS);
        LoggingInterceptor interceptor = new LoggingInterceptor();
        LoggingInterceptor.Level level = LoggingInterceptor.Level.BODY;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        interceptor.level = level;
        clientBuilder.e_3.add(interceptor);
        d0.b_2 retrofitBuilder = new d0.b_2();
        retrofitBuilder.a("http://203.0.113.10/upgrade/");
        retrofitBuilder.b = Objects.requireNonNull((j.a_2) Objects.requireNonNull(new c0(clientBuilder), "client == null"), "factory == null");
        c.e.b.j gson = new c.e.b.j();
        h.i0.a.a_2 converterFactory = new h.i0.a.a_2(gson);
        retrofitBuilder.d.add(Objects.requireNonNull(converterFactory, "factory == null"));
        UpdateService.retrofit = retrofitBuilder.b();
    }

    public final void enforceStorageLimit() {
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath());
        long fileSizes = CommandCodec.getSize(folder);
        Log.e("CVideoApplication", "fileSizes: " + fileSizes);
        long maxSize = 1024 * 1024 * 1024; // 最大文件大小为 1GB
        if (fileSizes > maxSize) {
            Log.e("CVideoApplication", "delete");
            List<MediaData> list = MediaLibrary.Instance.instance.loadVideos();
            if(list.size() > 2) {
                String uri = list.get(list.size() - 1).getUri();
                File deleteFile = new File(uri);
                deleteFile.delete(); // 删除单个文件
                enforceStorageLimit();
            }
        }
    }
}
