/*
 * Live camera screen. onCreate seeds the shared RecordConfig from the filter checkboxes and size
 * buttons, loads OpenCV and reports the result to OpenCvCallback, then hands the device to
 * RecordController. The lifecycle drives that controller: onResume restarts it, onPause stops its
 * heartbeat, and onDestroy stops recording and closes the stream manager. onClick turns each
 * control into a RecordController call or a RecordConfig change, which processFrame reads.
 */
package com.quavidex.cvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.camera.net.CameraStreamManager;
import app.camera.video.record.impl.RecordController;
import app.camera.video.view.ViewHost;
import app.media.OpenCvCallback;
import app.media.RecordConfig;

import com.quavidex.cvideo.databinding.ActivityMainBinding;
import com.quavidex.cvideo.dialog.ToastNoDoneDialogFragment;
import com.quavidex.videoprocess.R;

import org.opencv.android.BaseLoaderCallback;

/**
 * The main screen: the camera's live preview, recording and screenshots, the filter controls
 * that processFrame reads from RecordConfig, and the ways to the other screens.
 */
public class MainActivity extends AppCompatActivity implements ViewHost, View.OnClickListener {
    public ActivityMainBinding binding;
    public RecordController recordController;
    public OpenCvCallback openCvCallback;
    // The connected camera's type as ControlActions.switchMode sets it; 0 until one is found.
    public int mode;
    public int cameraState;
    // Last angle the camera reported; -1 while none.
    public float rotateAngle = -1f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // processFrame reads RecordConfig from the first frame on: it starts as the controls show.
        RecordConfig.getInstance().configure(binding.controlBar.blurCheck.isChecked(),
                binding.controlBar.sharpenCheck.isChecked(), -1, getRecordOption());
        openCvCallback = new OpenCvCallback(RecordConfig.getInstance(), this);
        try {
            nu.pattern.OpenCV.loadLocally();
            openCvCallback.onManagerConnected(BaseLoaderCallback.SUCCESS);
        } catch (Throwable e) {
            openCvCallback.onManagerConnected(BaseLoaderCallback.INIT_FAILED);
        }
        // The screen is drawn as disconnected and idle before the controller exists.
        setConnected(false);
        setRecording(false);
        recordController = new RecordController(this, this);
        recordController.attachDevice();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Streams again if a camera is connected, and starts the heartbeat that searches anew.
        recordController.setRunning(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        recordController.stopHeartbeat();
    }

    @Override
    public void onDestroy() {
        // Recording is stopped before the shared stream manager is closed.
        recordController.stopVideo();
        CameraStreamManager.getInstance().close();
        super.onDestroy();
    }

    public void setConnected(boolean connected) {
        binding.stateText.setText(connected ? R.string.state_connected : R.string.state_disconnected);
        binding.stateText.setBackgroundColor(ContextCompat.getColor(this, connected ? R.color.state_connected : R.color.state_disconnected));
        if (!connected) {
            // A stale rate would otherwise stay on screen after the link drops.
            binding.speedText.setText("");
        }
    }

    public void setRecording(boolean recording) {
        binding.recordButton.setSelected(recording);
        binding.recordButton.setText(recording ? R.string.record_stop : R.string.record);
        if (recording) {
            // Each start resets the counter text; stopping hides it as INVISIBLE, which keeps its
            // layout space.
            binding.timeText.setText("00 : 00");
        }
        binding.timeText.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The frame size chosen in the mode panel, as RecordConfig.configure takes it: the frame is
     * resized to 80% of it in height.
     */
    public int getRecordOption() {
        int checked = binding.controlBar.sizeGroup.getCheckedRadioButtonId();
        // With no button checked (id -1) the value falls to 600; large gives 1200, medium 900.
        return checked == R.id.size_large ? 1200 : checked == R.id.size_medium ? 900 : 600;
    }

    /** Opens or closes the option panel. */
    public void updatePanel(boolean open) {
        binding.controlBar.optionToggle.setSelected(open);
        binding.controlBar.optionPanel.setVisibility(open ? View.VISIBLE : View.GONE);
    }

    /** Sets the tools back to what RecordConfig holds after a mode change. */
    public void resetTools() {
        RecordConfig config = RecordConfig.getInstance();
        binding.controlBar.blurCheck.setChecked(config.blurEnabled);
        binding.controlBar.sharpenCheck.setChecked(config.sharpenEnabled);
        // Inverse of the level mapping in onClick: 0 gives level_1, 1 gives level_2, -1 gives
        // level_off, and any other value gives level_3.
        binding.controlBar.sharpenLevel.check(config.sharpenLevel == 0 ? R.id.level_1
                : config.sharpenLevel == 1 ? R.id.level_2 : config.sharpenLevel == -1 ? R.id.level_off : R.id.level_3);
        binding.controlBar.stabiliseCheck.setChecked(false);
        binding.controlBar.pauseCheck.setChecked(false);
        // The round preview is switched off and its angle set to -1, the value rotateAngle also
        // uses for none.
        binding.previewView.setShowCircleView(false);
        binding.previewView.setRotateAngle(-1f);
    }

    public void showTip(int resId) {
        ToastNoDoneDialogFragment tip = new ToastNoDoneDialogFragment();
        Bundle args = new Bundle();
        // The tip text travels as the intent_toast_tip argument, so the dialog can rebuild it when
        // it is recreated.
        args.putString("intent_toast_tip", getString(resId));
        tip.setArguments(args);
        tip.show(getSupportFragmentManager(), "tip");
    }

    @Override
    public void onClick(View v) {
        RecordConfig config = RecordConfig.getInstance();
        int id = v.getId();
        if (id == R.id.record_button) {
            recordController.startVideo();
        } else if (id == R.id.capture_button) {
            // A tip shows only when capture returns true: mode 1, 3 or 4 shows the saved tip, any
            // other mode the sent tip.
            if (recordController.capture(mode)) {
                showTip(mode == 1 || mode == 3 || mode == 4 ? R.string.tip_screenshot_saved : R.string.tip_capture_sent);
            }
        } else if (id == R.id.option_toggle) {
            // The toggle state is read from the view's selected flag, so the panel and its button
            // stay in step.
            updatePanel(!binding.controlBar.optionToggle.isSelected());
        } else if (id == R.id.extra_toggle) {
            boolean open = !binding.controlBar.extraToggle.isSelected();
            binding.controlBar.extraToggle.setSelected(open);
            binding.controlBar.extraPanel.setVisibility(open ? View.VISIBLE : View.GONE);
        } else if (id == R.id.setting_toggle) {
            // The settings panel toggles on its own visibility, not on a button flag.
            boolean open = binding.settingBar.settingPanel.getVisibility() != View.VISIBLE;
            binding.settingBar.settingPanel.setVisibility(open ? View.VISIBLE : View.GONE);
        } else if (id == R.id.rotate_button) {
            // Selected: the round preview turns by the camera's angle (ControlActions.applyRotation).
            boolean selected = !v.isSelected();
            v.setSelected(selected);
            binding.previewView.setShowCircleView(selected);
            binding.previewView.setRotateAngle(selected ? rotateAngle : -1f);
        } else if (id == R.id.blur_check) {
            // Filter switches write straight into the shared RecordConfig, with no configure call.
            config.blurEnabled = ((CheckBox) v).isChecked();
        } else if (id == R.id.sharpen_check) {
            config.sharpenEnabled = ((CheckBox) v).isChecked();
        } else if (id == R.id.level_off || id == R.id.level_1 || id == R.id.level_2 || id == R.id.level_3) {
            // Level buttons give 0, 1 and 2, and level_off gives -1.
            config.sharpenLevel = id == R.id.level_1 ? 0 : id == R.id.level_2 ? 1 : id == R.id.level_3 ? 2 : -1;
        } else if (id == R.id.stabilise_check) {
            config.setStabiliseEnabled(((CheckBox) v).isChecked());
        } else if (id == R.id.pause_check) {
            config.setPaused(((CheckBox) v).isChecked());
            // Read after setPaused: when pause is turned off, configure is rerun with the current
            // filters and the chosen size.
            if (!config.paused) {
                config.configure(config.blurEnabled, config.sharpenEnabled, config.sharpenLevel, getRecordOption());
            }
        } else if (id == R.id.size_small || id == R.id.size_medium || id == R.id.size_large) {
            // A new size goes through configure, and the current filter values are kept.
            config.configure(config.blurEnabled, config.sharpenEnabled, config.sharpenLevel, getRecordOption());
        } else if (id == R.id.setting_button) {
            SettingActivity.start(this, 1);
        } else if (id == R.id.recorder_button) {
            startActivity(new Intent(this, DrivingRecorderActivity.class));
        } else if (id == R.id.files_button) {
            startActivity(new Intent(this, FileManageActivity.class));
        }
    }
}
