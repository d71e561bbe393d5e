/*
 * Sets up process-wide state when the app starts. It publishes itself as a static instance, gives
 * the shared media library its context and empty lists, and trims the movies folder. It then
 * creates the update service singleton and builds the Retrofit client it uses. The media library
 * must be prepared before enforceStorageLimit, because the trim reads videos through it.
 */
package com.quavidex.cvideo;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;

import com.quavidex.cvideo.bean.MediaData;
import app.camera.base.http.UpdateService;
import com.common.network.core.NetworkManager;
import app.media.MediaLibrary;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.device.command.codec.CommandCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CVideoApplication extends Application implements LifecycleObserver {
    public static CVideoApplication instance;

    /**
     * Declared as a HashMap but built as a LinkedHashMap, so iteration follows insertion order.
     */
    public HashMap<Class<?> , Activity> activitiesByClass;

    {
        activitiesByClass = new LinkedHashMap();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The context is assigned before the lists are reset and before enforceStorageLimit calls
        // loadVideos on this same singleton.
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
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder clientBuilder = client.newBuilder();
        // Connects and reads each give up after 10 seconds.
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(10L, TimeUnit.SECONDS);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs full request and response bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        clientBuilder.addInterceptor(interceptor);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The update address is a setting (system property cvideo.update.url); runs and tests point it at 127.0.0.1.
        retrofitBuilder.baseUrl(System.getProperty("cvideo.update.url", "http://203.0.113.10/upgrade/"));
        retrofitBuilder.client(clientBuilder.build());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        UpdateService.retrofit = retrofitBuilder.build();
    }

    /**
     * Measures the movies folder, then deletes the last video that loadVideos returns and recurses
     * to measure again. This repeats until the folder fits, two or fewer videos remain, or a
     * delete fails. For example, a 1.5 GB folder with five videos loses one video per call.
     */
    public final void enforceStorageLimit() {
        File folder = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES).getAbsolutePath());
        long fileSizes = CommandCodec.getSize(folder);
        Log.e("CVideoApplication", "fileSizes: " + fileSizes);
        // The product is 1,073,741,824 bytes, which still fits in int arithmetic.
        long maxSize = 1024 * 1024 * 1024; // 最大文件大小为 1GB
        if (fileSizes > maxSize) {
            Log.e("CVideoApplication", "delete");
            List<MediaData> list = MediaLibrary.Instance.instance.loadVideos();
            // Deletion stops while two or fewer videos are listed, even if the folder is still
            // over the limit.
            if(list.size() > 2) {
                String uri = list.get(list.size() - 1).getUri();
                File deleteFile = new File(uri);
                // 删除单个文件; a file that can't be deleted ends the clean-up here.
                if (deleteFile.delete()) {
                    // Each successful delete adds one level of recursion.
                    enforceStorageLimit();
                }
            }
        }
    }
}
