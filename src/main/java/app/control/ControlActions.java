/*
 * Holds the static UI actions that ControlPresenter runs on the main thread, plus the null-check
 * predicates it filters them with. Each action casts the ActionContext to
 * RecordController.RecordBinding and reaches MainActivity through the controller's activity field,
 * so any other ActionContext type would fail the cast. enableRecording and disableRecording toggle
 * the controller's recording flag, which RecordController.capture and startVideo require.
 * switchMode and applyRotation update the preview and the panels.
 */
package app.control;

import android.graphics.Bitmap;
import android.view.View;

import app.camera.video.ActionContext;
import app.camera.video.control.ControlAction;
import app.media.RecordConfig;
import app.camera.video.record.impl.RecordController;

import com.quavidex.cvideo.activity.MainActivity;
import com.quavidex.videoprocess.R;

//UI交互执行类
public class ControlActions implements ControlAction {

    //无操作
    public static void checkPreviewReady(final ActionContext view, final int segmentType, final int segmentNumber, final String unused) throws Exception {
    }

    //设置预览的图片到View上
    public static void setPreviewBitmap(final ActionContext view, Bitmap previewBitmap, final String unused) throws Exception {
        MainActivity activity = (MainActivity) ((RecordController.RecordBinding) view).controller().activity;
        activity.binding.previewView.setBitmap(previewBitmap);
    }

    //禁用录制，由ControlPresenter#onStreamError方法调用
    public static void disableRecording(ActionContext view, final String ignored) throws Exception {
        RecordController controller = ((RecordController.RecordBinding) view).controller();
        // Clearing this makes capture and startVideo return early until frames arrive again.
        controller.recording = false;
        ((MainActivity) controller.activity).setConnected(false);
    }

    //切换模式，由ControlPresenter调用
    public static void switchMode(final ActionContext view, final int mode, final String ignored) throws Exception {
        MainActivity activity = (MainActivity) ((RecordController.RecordBinding) view).controller().activity;
        final int currentMode = activity.mode;
        // The reset of config, tools and panels runs only on an actual mode change; passing the
        // current mode again skips it.
        if (currentMode != mode) {
            RecordConfig.getInstance().setPaused(false);
            activity.cameraState = 4;
            RecordConfig.getInstance().configure(true, true, -1, activity.getRecordOption());
            activity.updatePanel(false);
            activity.resetTools();
            activity.binding.controlBar.optionToggle.setSelected(false);
            activity.binding.settingBar.settingPanel.setVisibility(View.GONE);
            activity.binding.controlBar.optionPanel.setVisibility(View.GONE);
            activity.binding.controlBar.rotateButton.setSelected(false);
            activity.binding.controlBar.extraPanel.setVisibility(View.GONE);
            activity.binding.controlBar.extraToggle.setSelected(false);
            RecordConfig.getInstance().stabiliseEnabled = false;

        }

        activity.mode = mode;
        // Stabilising is turned off on every call, including when the mode did not change.
        RecordConfig.getInstance().stabiliseEnabled = false;
        // Modes 3 and 4 turn on the gyro in the preview; all other modes turn it off.
        if (activity.mode == 3 || activity.mode == 4) {
            activity.binding.previewView.setHasGyro(true);
        } else {
            activity.binding.previewView.setHasGyro(false);
        }
        // Mode 2 hides the mode panel and shows the capture label and icon; any other mode shows
        // the panel with the screenshot label and icon.
        activity.binding.controlBar.modePanel.setVisibility(mode != 2 ? View.VISIBLE : View.GONE);
        activity.binding.captureLabel.setText(mode == 2 ? R.string.capture : R.string.screenshot);
        activity.binding.captureIcon.setImageResource(mode == 2 ? R.mipmap.capture : R.mipmap.screenshot);
    }

    //设置旋转角度
    public static void applyRotation(final ActionContext view, final float angle, final String ignored) throws Exception {
        MainActivity activity = (MainActivity) ((RecordController.RecordBinding) view).controller().activity;
        // The angle is stored even when it is not applied, so the activity keeps the latest value;
        // while the rotate button is unselected, the preview receives -1.0f instead.
        activity.rotateAngle = angle;
        if (activity.binding.controlBar.rotateButton.isSelected()) {
            activity.binding.previewView.setRotateAngle(angle);
        } else {
            activity.binding.previewView.setRotateAngle(-1.0f);
        }
    }

    //启用录制，由ControlPresenter中的预览方法中调用
    public static void enableRecording(final ActionContext view, final String ignored) throws Exception {
        RecordController controller = ((RecordController.RecordBinding) view).controller();
        // Called for every frame through showFrame, so the flag and the connected state are set
        // again and again while the stream runs.
        controller.recording = true;
        ((MainActivity) controller.activity).setConnected(true);
    }

    //以下为过滤条件：上下文(及预览图)不为空
    public static boolean canStart(final ActionContext view, final String unused) throws Exception {
        return view != null;
    }

    /**
     * Unlike the other predicates, this one also rejects a null bitmap, so setPreviewBitmap never
     * receives null from the presenter.
     */
    public static boolean hasBitmap(final ActionContext view, final Bitmap current, final String unused) throws Exception {
        return view != null && current != null;
    }

    public static boolean canStop(final ActionContext view, final String unused) throws Exception {
        return view != null;
    }

    public static boolean canSwitch(final ActionContext view, final String unused) throws Exception {
        return view != null;
    }

    public static boolean canRotate(final ActionContext view, final String ignored) throws Exception {
        return view != null;
    }

    public static boolean canRecord(final ActionContext view, final String ignored) throws Exception {
        return view != null;
    }


}
