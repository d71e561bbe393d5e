/*
 * Connects the update request to its caller: onNext passes the parsed list to
 * UpdateService.findLatest with updateName. The listener hears only a matching entry. The
 * subscription handle is not kept, so nothing here cancels the request, and an error ends in a log
 * line, never a listener call.
 */
package app.camera.base.http;

import android.util.Log;

import com.quavidex.baselibrary.http.bean.QuaviDexUpdateApkMessage;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Receives the update server's list and hands the newest entry for updateName to the listener.
 * A failed request is only logged.
 */
public class UpdateObserver implements Observer<QuaviDexUpdateApkMessage> {
    public final UpdateService service;
    public final String updateName;
    public final UpdateService.UpdateListener listener;

    public UpdateObserver(UpdateService service, String updateName, UpdateService.UpdateListener listener) {
        this.service = service;
        this.updateName = updateName;
        this.listener = listener;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(QuaviDexUpdateApkMessage message) {
        QuaviDexUpdateApkMessage.UpdatesBean latest = service.findLatest(message, updateName);
        // No call at all when no entry carries updateName; the entry passed is the list's newest,
        // not compared with the installed version here.
        if (latest != null) listener.onUpdate(latest);
    }

    @Override
    public void onError(Throwable e) {
        Log.e("UpdateObserver", "update check failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
