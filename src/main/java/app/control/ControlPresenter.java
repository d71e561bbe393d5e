/*
 * Receives CameraStreamManager stream callbacks and forwards each one to a ControlActions method
 * on the Android main thread. Every callback builds a one-item Observable, moves to the main
 * thread, filters through a ControlActions predicate on the stored view and then runs the action.
 * showFrame issues two separate streams: the first marks recording enabled and the second sets the
 * preview bitmap. The two static speed methods follow the same predicate-then-action pattern for
 * the data-rate display.
 */
package app.control;

import android.graphics.Bitmap;

import app.camera.video.ActionContext;
import app.camera.net.CameraStreamManager;
import app.camera.video.record.impl.RecordController;

import com.quavidex.cvideo.activity.MainActivity;
import com.quavidex.videoprocess.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

//显示接口实现,所有的UI操作在主线程由ControlActions执行
public class ControlPresenter implements CameraStreamManager.StreamListener {

    public final ControlActions actions;
    public final ActionContext view;

    public ControlPresenter(ControlActions actions, ActionContext view) {
        this.actions = actions;
        this.view = view;
    }

    //切换模式
    public void onCameraType(int mode) {
        // Each call wraps one action in a single-item stream so it runs on the main thread. The
        // filter drops it when view is null, and errors go to RxJava's error handler.
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).filter(s -> ControlActions.canSwitch(view, s))
                .subscribe(s -> ControlActions.switchMode(view, mode, s));
    }

    //重置模式
    public void onStreamError() {
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).filter(s -> ControlActions.canStop(view, s))
                .subscribe(s -> ControlActions.disableRecording(view, s));
    }

    //显示预览图
    public void showFrame(Bitmap bitmap) {
        // Runs enableRecording for each frame, so recording is restored after an onStreamError
        // once frames resume.
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).filter(s -> ControlActions.canRecord(view, s))
                .subscribe(s -> ControlActions.enableRecording(view, s));
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).filter(s -> ControlActions.hasBitmap(view, bitmap, s))
                .subscribe(s -> ControlActions.setPreviewBitmap(view, bitmap, s));
    }

    //设置旋转角度
    public void onAngleChanged(float r) {
        Observable.just("").observeOn(AndroidSchedulers.mainThread()).filter(s -> ControlActions.canRotate(view, s))
                .subscribe(s -> ControlActions.applyRotation(view, r, s));
    }

    //数据速率过滤条件：上下文不为空，由CameraClient#readFrame每秒调用
    public static boolean mapSpeedEvent(ActionContext view, String unused) throws Exception {
        return view != null;
    }

    //在主界面显示数据速率（帧/秒, KB/秒）
    public static void onSpeedEvent(ActionContext view, int frames, int bytes, String unused) throws Exception {
        MainActivity activity = (MainActivity) ((RecordController.RecordBinding) view).controller().activity;
        // Integer division by 1024 turns 51200 bytes into 50, and any value under 1024 shows as 0.
        activity.binding.speedText.setText(activity.getString(R.string.data_rate, frames, bytes / 1024));
    }
}
