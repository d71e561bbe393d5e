/*
 * Finds a camera on the local network, connects a client to it, and runs a loop that reads frames,
 * filters, timestamps and resizes them before passing them to the presenter. One shared instance
 * holds the client, the running flag, the camera type and the IMU flag, and close resets all of
 * them. startSearch polls every 300 ms until connectClient creates a client and calls startStream.
 * startStream's worker thread sets running, may start angle polling, and reads frames until close
 * clears the flag. Command methods build JSON, encode it and queue it on the shared executor, and
 * replies or timeouts are posted on EventBus.
 */
package app.camera.net;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;

import app.device.command.codec.CommandCodec;

import app.control.ControlPresenter;
import app.media.DensityUtil;
import app.media.RecordConfig;

import com.quavidex.cvideo.bean.EventBusMessage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.opencv.core.CvType;
import org.opencv.core.Size;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.opencv.OpenCVHelper;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class CameraStreamManager implements CommandCallback, FrameCallback {
    /**
     * Shared instance, created on first use by getInstance.
     */
    public static CameraStreamManager instance;
    /**
     * The queue is unbounded, so the pool never grows past its 4 core threads and further tasks
     * wait. The stream loop and angle polling each hold a thread while running is true, which
     * leaves two threads for command sends.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(4, 5, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue());
    public StreamListener listener;
    public SpeedListener speedListener;
    /**
     * Latest timestamped copy made by processFrame, taken before stabilisation and resizing.
     */
    public Bitmap stampedFrame;
    /**
     * Set true on each processed frame and cleared by a 2-second timer that restarts with every
     * frame, so it turns false about 2 s after frames stop.
     */
    public boolean processing;
    public Disposable processingTimer;
    public Disposable connectTask;
    /**
     * Null until connectClient succeeds. startSearch keeps scanning only while this is null, and
     * close sets it back to null.
     */
    public CameraClient client = null;
    public Map<InetAddress, String> devices = null;
    public boolean running = false;
    /**
     * 1 by default. connectClient sets 3 or 4 for IMU-equipped models, and those two values turn
     * on angle polling in startStream.
     */
    public int cameraType = 1;
    public boolean hasImu = false;
    /**
     * Most recent raw frame. processFrame filters it in place.
     */
    public Bitmap lastBitmap = null;
    /**
     * Reused for every timestamp. processFrame changes its size and colour on each frame.
     */
    public final Paint textPaint = new Paint();
    public IndexMap deviceStatus;
    public IndexCache deviceSettings;

    public CameraStreamManager() {
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTextSize(12.0f);
        this.textPaint.setTypeface(Typeface.DEFAULT);
        this.deviceStatus = new IndexMap();
        this.deviceSettings = new IndexCache();
    }

    public static CameraStreamManager getInstance() {
        if (CameraStreamManager.instance == null) {
            CameraStreamManager.instance = new CameraStreamManager();
        }
        return CameraStreamManager.instance;
    }

    /**
     * Returns the shared instance's status map, which connectClient clears on each new connection.
     */
    public static IndexMap getMediaSettings() {
        return getInstance().deviceStatus;
    }

    public static IndexCache getDeviceSettings() {
        return getInstance().deviceSettings;
    }

    public void close() {
        // Disposing the search poll first stops it from connecting a new client while this one is
        // torn down.
        Disposable task = this.connectTask;
        if (task != null) {
            task.dispose();
        }
        // Ends the loops in doExecuteMJPEG and pollAngle at their next check. By then the client
        // is null, so the worker in startStream skips its stop steps.
        this.running = false;
        CameraClient cameraClient = this.client;
        if (cameraClient != null) {
            cameraClient.streaming.set(false);
            if (cameraClient.imageSocket != null) {
                try {
                    // The stop-video datagram goes to the image port before the socket closes. The
                    // finally block closes the socket even if the send fails.
                    cameraClient.imageSocket.send(new DatagramPacket(CameraClient.stopVideoCommand, CameraClient.stopVideoCommand.length, cameraClient.deviceAddress, 58080));
                } catch (Exception e) {
                    Log.e("APCamera", "Close image UDP error: " + e.getMessage());
                } finally {
                    cameraClient.imageSocket.close();
                }
            }
            if (cameraClient.angleSocket != null) {
                try {
                    // Same pattern for the angle socket: send the toggle datagram, then always
                    // close.
                    cameraClient.angleSocket.send(new DatagramPacket(CameraClient.toggleAngleCommand, CameraClient.toggleAngleCommand.length, cameraClient.deviceAddress, 58098));
                } catch (Exception e) {
                    Log.e("APCamera", "Close SNS UDP error: " + e.getMessage());
                } finally {
                    cameraClient.angleSocket.close();
                }
            }
            if (cameraClient.cmdSocket != null) {
                cameraClient.cmdSocket.close();
            }
            // Removes the client's references to this manager before the client is dropped.
            cameraClient.cmdListener = null;
            cameraClient.dataListener = null;
            this.client = null;
        }
        // Reset so the next connection works out the type and IMU flag again from the device
        // reply.
        this.cameraType = 1;
        this.hasImu = false;
    }

    public final void doExecuteMJPEG() {
        Log.e("StreamSelf", "doExecuteMJPEG isRunning: " + this.running);
        // Runs until close clears running. The sleep only happens when the last read produced no
        // frame. After an IOException lastBitmap keeps its earlier value.
        while (this.running) {
            CameraClient cameraClient = this.client;
            if (cameraClient != null) {
                try {
                    // The raw frame is stored in lastBitmap before processing. A null read gives a
                    // null result, and nothing is shown.
                    Bitmap bitmap = processFrame(this.lastBitmap = cameraClient.readFrame());
                    if (this.listener != null && bitmap != null) {
                        ((ControlPresenter) this.listener).showFrame(bitmap);
                    }
                } catch (IOException e) {
                    // A failed read is reported to the listener each time, and the loop keeps
                    // going.
                    Log.e("StreamSelf", "doExecuteMJPEG: " + e);
                    StreamListener streamListener = this.listener;
                    if (streamListener != null) {
                        ((ControlPresenter) streamListener).onStreamError();
                    }
                }
            }
            if (this.lastBitmap == null) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Returns null for a null input. Otherwise it filters the input in place (unless paused),
     * draws a timestamp on a copy kept in stampedFrame, and may stabilise the input. It then
     * returns a new bitmap sized by config.mode, or a plain copy when paused.
     */
    public final Bitmap processFrame(Bitmap bitmap) {
        Bitmap result = bitmap;
        if (bitmap == null) {
            return null;
        }
        this.processing = true;
        RecordConfig config = RecordConfig.getInstance();
        if (!config.paused) {
            Mat mat = new Mat();
            Utils.bitmapToMat(bitmap, mat);
            Mat filtered = new Mat(mat.size(), CvType.CV_8UC4);
            Mat kernel = new Mat(3, 3, CvType.CV_32F);
            // Cross-shaped sharpening kernel. The centre weight is 5 and the four neighbours are
            // -1, so the weights sum to 1 and flat areas keep their brightness.
            kernel.put(0, 0, new float[]{0.0f, -1.0f, 0.0f, -1.0f, 5.0f, -1.0f, 0.0f, -1.0f, 0.0f});
            // Both flags set: blur, then sharpen. Blur only: blur. Any other case, including
            // neither flag set, sharpens alone.
            if (config.blurEnabled && config.sharpenEnabled) {
                Imgproc.GaussianBlur(mat, filtered, new Size(3.0, 3.0), 0.0, 0.0);
                Imgproc.filter2D(filtered, filtered, CvType.CV_8UC4, kernel);
            } else if (config.blurEnabled) {
                Imgproc.GaussianBlur(mat, filtered, new Size(3.0, 3.0), 0.0, 0.0);
            } else {
                Imgproc.filter2D(mat, filtered, CvType.CV_8UC4, kernel);
            }
            int level = config.sharpenLevel;
            // -1 skips this pass. 0 uses the eight-neighbour kernel (centre 9), 1 the same cross
            // kernel as above, and any other value the third kernel. Each of them sums to 1.
            if (level != -1) {
                // Extra sharpening pass with a kernel chosen by level
                kernel.put(0, 0,
                        level == 0 ? new float[]{-1.0f, -1.0f, -1.0f, -1.0f, 9.0f, -1.0f, -1.0f, -1.0f, -1.0f}
                        : level == 1 ? new float[]{0.0f, -1.0f, 0.0f, -1.0f, 5.0f, -1.0f, 0.0f, -1.0f, 0.0f}
                        : new float[]{1.0f, -2.0f, 1.0f, -2.0f, 5.0f, -2.0f, 1.0f, -2.0f, 1.0f});
                Imgproc.filter2D(filtered, filtered, CvType.CV_8UC4, kernel);
            }
            // The filtered pixels are written back into the input bitmap, which is the same object
            // as lastBitmap, so callers holding that frame see the filtered image.
            Utils.matToBitmap(filtered, bitmap);
            // Mats hold native memory that is not freed with the Java object, so each one is
            // released.
            mat.release();
            filtered.release();
            kernel.release();
        }
        // The copy is mutable ARGB_8888 so a Canvas can draw on it. The timestamp goes only on
        // this copy, so the input bitmap and the returned frame carry no time text.
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.stampedFrame = copy;
        Paint paint = this.textPaint;
        Canvas canvas = new Canvas(copy);
        int width = copy.getWidth();
        int left;
        int top;
        float textSize;
        // Offsets and text size grow with frame width: 640 gives 18/12 dp and size 22, 960 gives
        // 30/20 dp and size 32, and any other width gives 50/33 dp and size 42.
        if (width == 640) {
            left = DensityUtil.dpToPx(18.0f);
            top = DensityUtil.dpToPx(12.0f);
            textSize = 22.0f;
        } else if (width == 960) {
            left = DensityUtil.dpToPx(30.0f);
            top = DensityUtil.dpToPx(20.0f);
            textSize = 32.0f;
        } else {
            left = DensityUtil.dpToPx(50.0f);
            top = DensityUtil.dpToPx(33.0f);
            textSize = 42.0f;
        }
        Rect rect = new Rect();
        Date date = new Date();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        paint.setTextSize(textSize);
        paint.getTextBounds(time, 0, time.length(), rect);
        int right = rect.width() + 2;
        int bottom = rect.height() + 2;
        paint.setColor(Color.TRANSPARENT);
        // A transparent fill under the default blending leaves the pixels unchanged.
        canvas.drawRect(left, top, right, bottom, paint);
        paint.setColor(Color.WHITE);
        // rect.left is the glyph's left bearing, so subtracting it starts the ink 1 px right of
        // left.
        float x = left - rect.left + 1;
        float centerY = bottom / 2 + top;
        float ascent = paint.ascent();
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline until
        // the text is centred on centerY.
        canvas.drawText(time, x, centerY - (paint.descent() + ascent) / 2.0f + 1.0f, paint);
        // Runs on the input bitmap even when paused, after stampedFrame was copied, so the stamped
        // copy is not stabilised.
        if (config.stabiliseEnabled) {
            Mat mat = new Mat();
            Utils.bitmapToMat(bitmap, mat);
            Mat stabilised = new Mat();
            OpenCVHelper.Stable(mat, stabilised);
            Utils.matToBitmap(stabilised, bitmap);
            mat.release();
            stabilised.release();
        }
        // Mode 1 keeps the source size. Modes other than 1 to 3 leave config.width and height as
        // they were before.
        int mode = config.mode;
        if (mode == 1) {
            config.width = bitmap.getWidth();
            config.height = bitmap.getHeight();
        } else if (mode == 2) {
            // Height is 80% of frameSize and width keeps the aspect ratio. frameSize 1000 on
            // 1280x720 gives 800 high and 1422 wide.
            config.width = (int) (config.frameSize * 0.8f / bitmap.getHeight() * bitmap.getWidth());
            config.height = (int) (config.frameSize * 0.8f);
        } else if (mode == 3) {
            // Integer maths, multiplying before dividing: frameSize 480 on 1280x720 gives
            // 1280*480/720 = 853 wide and 480 high.
            config.width = bitmap.getWidth() * config.frameSize / bitmap.getHeight();
            config.height = config.frameSize;
        }
        // Resizes to the size held in config into a new bitmap with the input's pixel config.
        if (!config.paused) {
            Mat mat = new Mat();
            Utils.bitmapToMat(bitmap, mat);
            Imgproc.resize(mat, mat, new Size(config.width, config.height));
            result = Bitmap.createBitmap(config.width, config.height, bitmap.getConfig());
            Utils.matToBitmap(mat, result);
            mat.release();
        } else {
            // When paused, no resize happens. The preview recycles what it is shown, so it gets a
            // copy: capture and recording still read the input bitmap as lastBitmap.
            result = bitmap.copy(bitmap.getConfig(), false);
        }
        // The previous timer is disposed so only the newest frame's timer can clear processing.
        Disposable timer = this.processingTimer;
        if (timer != null && !timer.isDisposed()) {
            this.processingTimer.dispose();
            this.processingTimer = null;
        }
        // processing is cleared on the main thread 2 s after the latest frame.
        this.processingTimer = Observable.timer(2L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(tick -> this.processing = false);
        return result;
    }

    /**
     * Sends set_sd with code 10010. videotime is left out when duration is -1, and videomode and
     * format are both 1. It differs from setVideoMode only in the format field.
     */
    public void setRecordDuration(int duration) {
        CameraCommand cameraCommand;
        try {
            JSONObject command = CommandCodec.createCommand("set_sd", 10010);
            if (duration != -1) {
                command.put("videotime", duration);
            }
            command.put("videomode", 1);
            command.put("format", 1);
            byte[] payload = CommandCodec.encode(command.toString().getBytes());
            cameraCommand = new CameraCommand(10010, payload, true);
        } catch (JSONException e) {
            e.printStackTrace();
            cameraCommand = null;
        }
        sendCommand(cameraCommand);
    }

    /**
     * Sends get_record_day with code 10011 for the given year. The same code is given to both
     * createCommand and CameraCommand.
     */
    public void requestRecordDays(int year) {
        CameraCommand cameraCommand;
        try {
            JSONObject command = CommandCodec.createCommand("get_record_day", 10011);
            command.put("year", year);
            byte[] payload = CommandCodec.encode(command.toString().getBytes());
            cameraCommand = new CameraCommand(10011, payload, true);
        } catch (JSONException e) {
            e.printStackTrace();
            cameraCommand = null;
        }
        sendCommand(cameraCommand);
    }

    /**
     * Same as requestRecordDays, but sends get_screenshot_day with code 10018.
     */
    public void requestScreenshotDays(int year) {
        CameraCommand cameraCommand;
        try {
            JSONObject command = CommandCodec.createCommand("get_screenshot_day", 10018);
            command.put("year", year);
            byte[] payload = CommandCodec.encode(command.toString().getBytes());
            cameraCommand = new CameraCommand(10018, payload, true);
        } catch (JSONException e) {
            e.printStackTrace();
            cameraCommand = null;
        }
        sendCommand(cameraCommand);
    }

    public void startSearch() {
        // Disposes any earlier poll so only one search runs.
        Disposable task = this.connectTask;
        if (task != null) {
            task.dispose();
        }
        // Poll for a device until a client has been created
        this.connectTask = Observable.interval(300L, 300L, TimeUnit.MILLISECONDS, Schedulers.single()).observeOn(Schedulers.computation()).filter(tick -> this.client == null)
                .subscribe(this::connectClient);
    }

    public void connectClient(Long tick) throws Exception {
        // A null scan result is reported as a stream error, and the next tick scans again.
        if ((this.devices = CameraClient.scanDevices(58090, false)) == null) {
            Log.e("StreamSelf", "StreamSelf null");
            StreamListener streamListener = this.listener;
            if (streamListener != null) {
                ((ControlPresenter) streamListener).onStreamError();
            }
            return;
        }
        // Status and settings caches are cleared so no data from an earlier device remains.
        this.deviceStatus.clear();
        this.deviceSettings.clear();
        Iterator<InetAddress> it = this.devices.keySet().iterator();
        // Only the first device in the map's iteration order is used.
        if (it.hasNext()) {
            InetAddress next = it.next();
            String reply = this.devices.get(next);
            JSONObject json = new JSONObject(reply);
            String model = json.optString("model", "");
            String imuAxis = json.optString("imu_axis", "");
            // hasImu is only ever set true here. It goes back to false only in close.
            if (!TextUtils.isEmpty(imuAxis) && ("3".equals(imuAxis) || "6".equals(imuAxis))) {
                this.hasImu = true;
            }
            // Types 3 and 4 need both the matching model and an IMU. Every other case falls back
            // to 1.
            if ("EAR_CAMERA".equals(model) && this.hasImu) {
                this.cameraType = 3;
            } else if ("TOOTH_CAMERA".equals(model) && this.hasImu) {
                this.cameraType = 4;
            } else {
                this.cameraType = 1;
            }
            StreamListener streamListener = this.listener;
            if (streamListener != null) {
                int type = this.cameraType;
                ((ControlPresenter) streamListener).onCameraType(type);
            }
            Log.e("MORLAND", "initStreamSelf: " + reply);
            // The client gets this manager as both listeners before startStream begins reading.
            this.client = new CameraClient(next.getHostAddress());
            Log.e("StreamSelf", "getHostAddress: " + next.getHostAddress());
            CameraClient cameraClient = this.client;
            cameraClient.cmdListener = this;
            cameraClient.dataListener = this;
            startStream();
        }
    }

    public void pollAngle() {
        // [0] is the current angle, [1] the last reported one
        float[] angles = new float[2];
        while (this.running) {
            CameraClient cameraClient = this.client;
            if (cameraClient == null) {
                return;
            }
            short[] data = cameraClient.readSensorData();
            // The angle comes from data[9] when at least 12 values arrive and it lies within 0 to
            // 359. Any other reading becomes 0.
            angles[0] = data != null && data.length >= 12 && data[9] <= 359 && data[9] >= 0 ? data[9] : 0.0f;
            // Takes the shorter way round the circle: last 350 and current 5 give 345, which
            // becomes 15.
            float diff = Math.abs(angles[1] - angles[0]);
            if (diff > 180.0f) {
                diff = 360.0f - diff;
            }
            // An angle of 0 is never reported, and changes of 2 degrees or less are ignored.
            if (angles[0] > 0.0f && diff > 2.0f) {
                StreamListener streamListener = this.listener;
                if (streamListener != null) {
                    float angle = angles[0];
                    ((ControlPresenter) streamListener).onAngleChanged(angle);
                    // The last angle is updated only when it is delivered, so without a listener
                    // each change is measured from the older value.
                    angles[1] = angles[0];
                }
            }
            try {
                // Gives at most about 50 reads per second.
                Thread.sleep(20);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Posts a failure result with no JSON under the same event name as real replies, so
     * subscribers tell them apart by code and success flag.
     */
    public void postCommandTimeout(int code) {
        JsonResult response = new JsonResult(code, false, null);
        EventBus.getDefault().post(new EventBusMessage("EVENT_CMD_RESPONSE", response));
    }

    public void postCommandResponse(int code, byte[] reply) {
        JsonResult response;
        try {
            // The reply is decoded as UTF-8 and parsed. Invalid JSON produces the same failure
            // shape as a timeout.
            String text = new String(reply, 0, reply.length, StandardCharsets.UTF_8);
            response = new JsonResult(code, true, new JSONObject(text));
        } catch (JSONException e) {
            e.printStackTrace();
            response = new JsonResult(code, false, null);
        }
        EventBus.getDefault().post(new EventBusMessage("EVENT_CMD_RESPONSE", response));
    }

    /**
     * Sends dev_control with code 10008 and restore set to 1.
     */
    public void restoreDefaults() {
        CameraCommand cameraCommand;
        try {
            JSONObject command = CommandCodec.createCommand("dev_control", 10008);
            command.put("restore", 1);
            byte[] payload = CommandCodec.encode(command.toString().getBytes());
            cameraCommand = new CameraCommand(10008, payload, true);
        } catch (JSONException e) {
            e.printStackTrace();
            cameraCommand = null;
        }
        sendCommand(cameraCommand);
    }

    public final void sendCommand(CameraCommand cameraCommand) {
        // Checked both here and again on the worker, because close may clear the client before the
        // queued task runs. The worker uses its single read of the field.
        if (this.client == null) {
            return;
        }
        executor.execute(() -> {
            CameraClient cameraClient = this.client;
            if (cameraClient == null) {
                return;
            }
            cameraClient.sendCommand(cameraCommand);
        });
    }

    /**
     * Sends light_control with code 10004 carrying only the exposure value.
     */
    public void setExposure(int exposure) {
        CameraCommand cameraCommand;
        try {
            JSONObject command = CommandCodec.createCommand("light_control", 10004);
            command.put("exposure", exposure);
            byte[] payload = CommandCodec.encode(command.toString().getBytes());
            cameraCommand = new CameraCommand(10004, payload, true);
        } catch (JSONException e) {
            e.printStackTrace();
            cameraCommand = null;
        }
        sendCommand(cameraCommand);
    }

    /**
     * Sends set_sd with code 10010 and videomode 1, leaving out videotime when duration is -1.
     */
    public void setVideoMode(int duration) {
        CameraCommand cameraCommand;
        try {
            JSONObject command = CommandCodec.createCommand("set_sd", 10010);
            if (duration != -1) {
                command.put("videotime", duration);
            }
            command.put("videomode", 1);
            byte[] payload = CommandCodec.encode(command.toString().getBytes());
            cameraCommand = new CameraCommand(10010, payload, true);
        } catch (JSONException e) {
            e.printStackTrace();
            cameraCommand = null;
        }
        sendCommand(cameraCommand);
    }

    /**
     * Uses the same light_control code as setExposure, but carries only rotmir.
     */
    public void setRotationMirror(int rotationMirror) {
        CameraCommand cameraCommand;
        try {
            JSONObject command = CommandCodec.createCommand("light_control", 10004);
            command.put("rotmir", rotationMirror);
            byte[] payload = CommandCodec.encode(command.toString().getBytes());
            cameraCommand = new CameraCommand(10004, payload, true);
        } catch (JSONException e) {
            e.printStackTrace();
            cameraCommand = null;
        }
        sendCommand(cameraCommand);
    }

    public void startStream() {
        Log.e("StreamSelf", "startStream isRunning: " + this.running);
        // Returns at once if a loop is already running.
        if (this.running) {
            return;
        }
        // running is set on the worker thread, not here. After the loop ends, the stop steps run
        // only if close has not already dropped the client; each step uses the client read once,
        // since close may null the field meanwhile.
        executor.execute(() -> {
            CameraClient startClient = this.client;
            if (startClient == null) {
                return;
            }
            this.running = true;
            int type = this.cameraType;
            // Angle polling runs only for types 3 and 4. It starts here, once running is set, since
            // its loop ends as soon as it finds running false.
            if (type == 3 || type == 4) {
                // The sensor is switched on before video starts, for the IMU types only.
                startClient.setSensorEnabled((byte) 1);
                executor.execute(this::pollAngle);
            }
            startClient.startVideo();
            // Blocks this worker thread until close clears running.
            doExecuteMJPEG();
            CameraClient cameraClient = this.client;
            if (cameraClient == null) {
                return;
            }
            cameraClient.stopVideo();
            // The type is read again here so the sensor is switched off according to the type
            // current when the loop ended.
            int typeAfter = this.cameraType;
            if (typeAfter == 3 || typeAfter == 4) {
                cameraClient.setSensorEnabled((byte) 0);
            }
        });
    }

    /**
     * No members. Every use casts the listener to ControlPresenter, so any listener that is set
     * must be one.
     */
    public interface StreamListener {
    }

    public interface SpeedListener {
    }
}
