/*
 * Checks a remote update service for a newer version and reports it to a callback. checkUpdate
 * builds or reuses a Retrofit API, fetches the update info off the main thread, and hands the
 * result to UpdateObserver together with a listener that parses the remote version code. Only when
 * that code is an integer above a nonzero current version is the message stored in latestUpdate
 * and passed to the callback.
 */
package app.update;

import android.util.Log;

import app.camera.base.http.UpdateApi;
import app.camera.base.http.UpdateObserver;
import app.camera.base.http.UpdateService;
import com.google.gson.Gson;

import com.quavidex.baselibrary.http.bean.QuaviDexUpdateApkMessage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;


/**
 * 更新检查器，负责查询服务器上的最新版本，
 * 并与当前版本进行比较，决定是否提示用户。
 */
public class UpdateChecker {

    public static UpdateChecker instance;
    public QuaviDexUpdateApkMessage.UpdatesBean latestUpdate;

    public static UpdateChecker getInstance() {
        // Creates the shared instance on the first call and returns that same instance afterwards.
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * 检查更新
     *
     * @param updateName     更新名称
     * @param currentVersion 当前版本号，为 0 时不提示更新
     * @param callback       更新结果回调
     */
    public void checkUpdate(String updateName, int currentVersion, UpdateCallback callback) {
        if (UpdateService.instance == null) {
            UpdateService.instance = new UpdateService();
        }
        UpdateService service = UpdateService.instance;
        // Example: remote version 12 against current 10 reports an update; a non-integer version
        // parses to 0 and is dropped for any positive current version, and a current version of 0
        // never reports.
        UpdateService.UpdateListener listener = message -> {
            String firmwareVersion = message.getVersionCode();
            int remoteVersion = 0;

            // 防止 versionCode 不是整数导致崩溃
            try {
                remoteVersion = Integer.parseInt(firmwareVersion);
            } catch (Exception e) {
                Log.e("HttpReqManager", "versionCode is integer");
            }

            if (remoteVersion <= currentVersion || currentVersion == 0) {
                return;
            }

            // 保存最新更新信息
            latestUpdate = message;

            if (callback != null) {
                callback.onUpdateFound(message);
            }
        };
        Retrofit retrofit = UpdateService.retrofit;
        UpdateApi api;
        // Reuses UpdateService's Retrofit when one exists; otherwise builds a client with Gson
        // conversion and RxJava 2 call adapters.
        if (retrofit != null) {
            api = retrofit.create(UpdateApi.class);
        } else {
            Retrofit.Builder builder = new Retrofit.Builder();
            // The update address is a setting (system property cvideo.update.url).
            builder.baseUrl(System.getProperty("cvideo.update.url", "http://203.0.113.10/upgrade/"));
            builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
            builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            api = builder.build().create(UpdateApi.class);
        }
        // The request runs on the IO scheduler, and UpdateObserver receives its result on the
        // Android main thread.
        api.getUpdateInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpdateObserver(service, updateName, listener));
    }


    /**
     * 更新检查回调接口
     */
    public interface UpdateCallback {
        /**
         * 发现新版本时回调
         *
         * @param update 更新信息
         */
        void onUpdateFound(QuaviDexUpdateApkMessage.UpdatesBean update);
    }
}
