/*
 * Drives video recording and screenshots against the shared CameraStreamManager singleton and
 * mirrors the state onto MainActivity. attachDevice installs a ControlPresenter and a speed
 * listener whose actions reach back here through RecordBinding. Those actions flip the recording
 * flag that capture and startVideo require. startVideo builds a VideoEncoder sized to the latest
 * preview bitmap, feeds it from a 100 ms frame stream on the main thread, and runs a one-second
 * timer for the clock; stopVideo tears all of this down. setRunning restarts the stream or the
 * search and keeps a 5-second heartbeat that restarts the search whenever the manager is not
 * processing.
 */
package app.camera.video.record.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;

import app.camera.video.ActionContext;
import app.camera.video.control.ControlAction;
import app.control.ControlActions;
import app.control.ControlPresenter;
import app.media.VideoEncoder;
import app.camera.net.CameraCommand;
import app.camera.net.CameraStreamManager;
import app.camera.video.record.RecordListener;
import app.camera.video.view.ViewHost;
import app.camera.video.ui.control.ControlSpeedListener;
import app.device.command.codec.CommandCodec;

import com.quavidex.cvideo.activity.MainActivity;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordController implements RecordListener {

    public final Context ctx;
    public final ViewHost activity;
    public final ControlAction actions;
    /**
     * Guards capture and startVideo against re-entry. Both set it false and a 1 ms RxJava timer
     * sets it back to true; that timer runs on the computation scheduler, which is why the field
     * is volatile.
     */
    public volatile boolean idle = true;//是否空闲
    /**
     * True from a startVideo that began encoding until the next stopVideo; startVideo reads it to
     * choose between starting and stopping.
     */
    public boolean videoStarted;//视频是否开始
    public Disposable heartbeatDisposable;
    public Disposable timerDisposable;
    public Disposable frameDisposable;
    /**
     * Created for each recording by startVideo and nulled by stopVideo; the frame filter drops
     * ticks once it is null.
     */
    public VideoEncoder encoder;
    /**
     * Set by ControlActions.enableRecording when frames arrive and cleared by disableRecording on
     * stream errors; capture and startVideo do nothing while it is false.
     */
    public boolean recording;

    public RecordController(Context ctx, ViewHost activity) {
        this.ctx = ctx;
        this.activity = activity;
        actions = new ControlActions();
    }

    //连接设备和预览图
    public void attachDevice() {
        // One binding is shared by the presenter and the speed listener, so both resolve to this
        // controller.
        ActionContext actionContext = new RecordBinding();
        CameraStreamManager.getInstance().startSearch();
        CameraStreamManager.getInstance().listener = new ControlPresenter((ControlActions) actions, actionContext);
        CameraStreamManager.getInstance().speedListener = new ControlSpeedListener(actionContext);
    }

    //判断是否空闲
    public static boolean isDeviceIdle(final Long unused) throws Exception {
        // Used as the heartbeat filter: a tick passes only when the manager is not processing, and
        // the tick value is ignored.
        return !CameraStreamManager.getInstance().processing;
    }

    //打印异常
    public void onError(Throwable throwable) throws Exception {
        Log.e("RecordController", "Throwable: " + throwable);

    }

    //停止录像
    public void onComplete() throws Exception {
        Log.e("RecordController", "onComplete");
        // Runs when the 3000-tick frame stream ends after about 300 s, so recording stops on its
        // own.
        stopVideo();
    }

    //更新录像计时
    public void updateTimer(Long tick) throws Exception {
        int time = tick.intValue();
        // The timer emits 0, 1, 2, ... once per second, so 300 still shows 05 : 00 and 301 stops
        // the recording, matching the frame stream's length.
        if (time > 300) { // 300s = 5m
            stopVideo();
        } else {
            // For tick 75: 75 / 60 = 1 and 75 % 60 = 15, giving "01 : 15"; minutes stay at 5 or
            // below here, so one leading zero is enough.
            int minutes = time / 60;
            int seconds = time % 60;
            String secondText = seconds < 10 ? "0" + seconds : String.valueOf(seconds);
            String minuteText = "0" + minutes;
            String textTime = minuteText + " : " + secondText;
            ((MainActivity) activity).binding.timeText.setText(textTime);
        }
    }

    //录屏
    public void onFrameTick(Long tick) throws Exception {
        // The first frame tick starts the encoder, so encoding begins only once the frame stream
        // is running.
        if (tick.intValue() == 0) {
            this.encoder.start();
            ((MainActivity) this.activity).setRecording(true);
        }
        VideoEncoder videoEncoder = this.encoder;
        Bitmap frame = CameraStreamManager.getInstance().lastBitmap;
        // Adds whichever bitmap the stream manager holds at this tick, if it holds one.
        if (frame != null) {
            videoEncoder.frameQueue.add(frame);
        }
        // 唤醒等待帧的编码线程
        if (videoEncoder.parked) {
            // VideoEncoder is passed to LockSupport.unpark, which takes a Thread, so this wakes
            // the encoder thread when it is waiting for frames.
            LockSupport.unpark(videoEncoder);
            videoEncoder.parked = false;
        }
    }

    //截屏
    public boolean capture(int mode) {
        // A busy controller, or a stream that has not yet delivered frames, returns false with no
        // side effects.
        if (!idle) {
            return false;
        }
        if (!recording) {
            return false;
        }

        // prevent the spam.
        idle = false;
        Observable.timer(1L, TimeUnit.MILLISECONDS)
                .subscribe(tick -> idle = true);

        // Modes 1, 3 and 4 save the current preview bitmap locally; every other mode asks the
        // camera to take the shot by sending a command.
        if (mode == 1 || mode == 3 || mode == 4) {

            // save the last frame in the code level
            Bitmap shot = CameraStreamManager.getInstance().lastBitmap;
            // The file name is the local time to the second in the form yyyyMMddHHmmss.jpeg, with
            // _1, _2, ... added for further shots in the same second.
            CharSequence timeStamp = DateFormat.format("yyyyMMddHHmmss", new Date().getTime());
            String rootPath = this.ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            File file = new File(rootPath, timeStamp + ".jpeg");
            // If stamp.jpeg and stamp_1.jpeg already exist, the loop tries stamp_1 and then
            // stamp_2, and keeps the first free name.
            for (int i = 1; file.exists(); i++) {
                file = new File(rootPath, timeStamp + "_" + i + ".jpeg");
            }

            try {
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the highest JPEG quality; an IOException is logged and reported
                // to the caller as false.
                shot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                Log.e("RecordController", "screenShot: " + e);
                return false;
            }


        } else {

            // camera take and save.
            int time = (int) (System.currentTimeMillis() / 1000L);
            // ZONE_OFFSET is in milliseconds, so dividing by 3,600,000 gives whole hours. An
            // offset of 28,800,000 gives 8, and a 5.5-hour offset truncates to 5. Daylight saving
            // is left out because only ZONE_OFFSET is read.
            int timeZone = Calendar.getInstance().get(Calendar.ZONE_OFFSET) / (60 * 60 * 1000);  //转换 时区

            CameraStreamManager manager = CameraStreamManager.getInstance();
            CameraCommand command = null;

            try {
                JSONObject json = CommandCodec.createCommand("get_screenshot_day", 10017);
                json.put("time", time);
                json.put("tz", timeZone);

                // CommandCodec encodes the JSON text, and the result is wrapped with the same
                // command number used when the JSON was built.
                byte[] encodedJson = CommandCodec.encode(json.toString().getBytes());
                command = new CameraCommand(10017, encodedJson, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            manager.sendCommand(command);
        }

        // In the camera branch, true means the command was handed to the manager, not that the
        // shot exists yet.
        return true;
    }

    //设置心跳收集
    public void setRunning(boolean flag) {
        // Passing true closes the connection and searches again; passing false starts the stream
        // on the current connection.
        if (flag) {
            CameraStreamManager.getInstance().close();
            CameraStreamManager.getInstance().startSearch();
        } else {
            CameraStreamManager.getInstance().startStream();
        }

        // The previous heartbeat is disposed before a new one is stored, so repeated calls do not
        // stack heartbeats.
        Disposable heartbeat = heartbeatDisposable;
        if (heartbeat != null) {
            heartbeat.dispose();
        }

        // Every 5 s, starting after the first 5 s, the heartbeat checks the manager. When the
        // manager is not processing, the heartbeat stops itself and calls setRunning(true), which
        // restarts the search and installs a fresh heartbeat.
        heartbeatDisposable = Observable
                .interval(5L, 5L, TimeUnit.SECONDS, Schedulers.computation())
                .filter(RecordController::isDeviceIdle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> {
                    stopHeartbeat();
                    setRunning(true);
                });

        // 200 ms later, if no frame has set recording, the activity is shown as disconnected.
        Observable.timer(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(tick -> !recording)
                .subscribe(tick -> ((MainActivity) activity).setConnected(false));
    }

    //启动视频配置
    public void startVideo() {
        Log.e("RecordController", "startVideo connectDevice: " + recording);
        Log.e("RecordController", "startVideo saveIdle: " + idle);
        Log.e("RecordController", "startVideo videoStart: " + videoStarted);

        // Needs a connected stream and no start or stop in progress; a call made while a video is
        // running stops it instead.
        if (!recording) return;
        if (!idle) return;
        if (videoStarted) {
            stopVideo();
            ((MainActivity) activity).setRecording(false);
        } else {
            idle = false;  // here can not be true.
            videoStarted = true;

            // The encoder dimensions come from the latest preview bitmap, so a frame must have
            // arrived before a video starts.
            int w = CameraStreamManager.getInstance().lastBitmap.getWidth();
            int h = CameraStreamManager.getInstance().lastBitmap.getHeight();
            encoder = new VideoEncoder(this.ctx, w, h);
            Observable.timer(1L, TimeUnit.MILLISECONDS)
                    .subscribe(tick -> idle = true);

            // 每100ms取一帧，共3000帧
            Flowable<Long> frames = Flowable.intervalRange(0L, 3000L, 0L, 100L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread());
            // The filter drops ticks that arrive after stopVideo has nulled encoder. 3000 ticks at
            // 100 ms span 300 s, the same limit updateTimer enforces, and onComplete stops the
            // video when the ticks run out.
            frameDisposable = frames.filter(tick -> encoder != null)
                    .subscribe(this::onFrameTick, this::onError, this::onComplete);

            // Clock ticks start at 0 at once, are counted on the computation scheduler and are
            // delivered to updateTimer on the main thread.
            this.timerDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS, Schedulers.computation())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateTimer);

        }
    }

    //暂停心跳
    public void stopHeartbeat() {
        // Clears the manager's running flag along with the heartbeat; the heartbeat subscriber
        // calls this before setRunning(true) installs a new heartbeat.
        CameraStreamManager.getInstance().running = false;

        Disposable heartbeat = heartbeatDisposable;
        if (heartbeat != null) {
            heartbeat.dispose();
        }
    }

    //停止视频
    public boolean stopVideo() {
        // Each resource is disposed only if present, so this also works when no video was started.
        Disposable timer = timerDisposable;
        if (timer != null) {
            timer.dispose();
        }

        Disposable frames = frameDisposable;
        if (frames != null) {
            frames.dispose();
        }

        VideoEncoder videoEncoder = encoder;
        if (videoEncoder != null) {
            // endOfStream is set before the unpark, so the woken encoder thread can see that no
            // more frames will come.
            videoEncoder.endOfStream = true;
            if (videoEncoder.parked) {
                videoEncoder.parked = false;
                LockSupport.unpark(videoEncoder);
            }
            //encoder는 사용 초기화
            encoder = null;

        }

        // The return value tells whether a running video was actually stopped; only in that case
        // is the activity told that recording ended.
        idle = true;
        if (videoStarted) {
            videoStarted = false;
            ((MainActivity) activity).setRecording(false);
            return true;
        } else {
            videoStarted = false;
            return false;
        }
    }


    //传给ControlPresenter的上下文，用于访问本控制器
    public class RecordBinding implements ActionContext {
        /**
         * ControlActions casts its ActionContext to this type to reach the controller and, through
         * it, MainActivity.
         */
        public RecordController controller() {
            return RecordController.this;
        }
    }

}
