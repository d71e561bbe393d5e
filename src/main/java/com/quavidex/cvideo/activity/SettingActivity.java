/*
 * Shows the settings screen: the app version, an update badge, links to the user agreement and
 * privacy policy and, when opened with type 2, a block of device settings that is read from and
 * written to the camera. For type 2, onCreate sends a parameter query through CameraStreamManager.
 * The reply arrives on the main thread in onEvent, which stores the four device values in fields
 * and calls refreshValues to draw them. Each setting row opens a dialog whose confirm button sends
 * the new value to the device, updates the field and redraws the screen. isIdle blocks those rows
 * until the first refresh has replaced the loading text.
 */
package com.quavidex.cvideo.activity;

import app.device.command.codec.CommandCodec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.update.UpdateChecker;
import app.camera.net.CameraStreamManager;
import app.camera.net.CameraCommand;
import app.camera.net.JsonResult;
import app.media.DensityUtil;

import com.quavidex.baselibrary.http.bean.QuaviDexUpdateApkMessage;
import com.quavidex.cvideo.bean.EventBusMessage;
import com.quavidex.cvideo.databinding.ActivitySettingBinding;
import com.quavidex.cvideo.dialog.AppUpdateDialog;
import com.quavidex.cvideo.dialog.BaseDialog;
import com.quavidex.cvideo.dialog.ExposureCompensationDialog;
import com.quavidex.cvideo.dialog.FormatDialog;
import com.quavidex.cvideo.dialog.LensFlipDialog;
import com.quavidex.cvideo.dialog.LoopRecordingDialog;
import com.quavidex.cvideo.dialog.ResetDialog;
import com.quavidex.videoprocess.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set from the INTENT_TYPE extra. A value of 2 shows and loads the device settings block; any
     * other value, including the default 1, hides it.
     */
    public int intentType;

    public ActivitySettingBinding binding;

    /**
     * These device values are last read from the 10007 reply or set by a confirmed dialog, and
     * refreshValues turns them into the texts on screen.
     */
    public String sysVersion;
    public int rotationMirror;
    public int recordTime;
    public int exposure;

    /**
     * Launches the screen with type put in the INTENT_TYPE extra that onCreate reads; pass 2 to
     * get the device settings.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.putExtra("INTENT_TYPE", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The check avoids registering twice, which EventBus rejects for a subscriber that is
        // already registered; onDestroy undoes the registration with the same guard.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        intentType = getIntent().getIntExtra("INTENT_TYPE", 1);

        showCanLeftButton();

        if (intentType == 2) binding.layDrivingFeatures.getRoot().setVisibility(View.VISIBLE);
        else binding.layDrivingFeatures.getRoot().setVisibility(View.GONE);

        // A cached update result shows the badge at once. Only when nothing is cached does
        // checkUpdate ask again, and its callback sets the badge from what it finds.
        QuaviDexUpdateApkMessage.UpdatesBean update = UpdateChecker.getInstance().latestUpdate;
        binding.tvNew.setVisibility(update == null ? View.GONE : View.VISIBLE);

        if (update == null) {
            UpdateChecker.getInstance().checkUpdate("CVideo", DensityUtil.getVersionCode(),
                    updatesBean -> binding.tvNew.setVisibility(updatesBean == null ? View.GONE : View.VISIBLE));
        }
        binding.tvVersion.setText(DensityUtil.getVersionName());

        if (intentType == 2) {
            CameraStreamManager manager = CameraStreamManager.getInstance();
            CameraCommand request = null;
            try {
                // Ask the device for its current parameters (command 10007)
                byte[] data = CommandCodec.encode(CommandCodec.createCommand("get_parms", 10007)
                        .toString().getBytes());
                request = new CameraCommand(10007, data, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply is not returned here; it comes back as an EVENT_CMD_RESPONSE event with
            // code 10007, which onEvent handles.
            manager.sendCommand(request);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusMessage eventBusMessage) {
        // Runs on the main thread so it can touch views, and it ignores every other kind of
        // message.
        if (!"EVENT_CMD_RESPONSE".equals(eventBusMessage.message)) return;

        JsonResult result = (JsonResult) eventBusMessage.value;
        if (result != null && result.success && result.code == 10007) {
            // Missing keys fall back to an empty version, rotation 0, record time 1 and exposure
            // 0, so a partial reply still fills every field.
            sysVersion = result.json.optString("sysver", "");
            rotationMirror = result.json.optInt("rotmir", 0);
            recordTime = result.json.optInt("record_time", 1);
            exposure = result.json.optInt("exposure", 0);
            // This first refresh replaces the loading text in the lens flip row, which lets isIdle
            // return true and unlocks the setting rows.
            refreshValues();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lay_left) {
            finish();
        } else if (v.getId() == R.id.rl_user) {
            PrivacyAgreementActivity.start(this, getString(R.string.user_agreement), getString(R.string.url_user));
        } else if (v.getId() == R.id.rl_privacy) {
            PrivacyAgreementActivity.start(this, getString(R.string.privacy_policy), getString(R.string.url_privacy));
        } else if (v.getId() == R.id.lay_app_version) {
            QuaviDexUpdateApkMessage.UpdatesBean update = UpdateChecker.getInstance().latestUpdate;
            // The update captured here is what installUpdate later installs; with no cached update
            // the click does nothing.
            if (update == null) return;
            BaseDialog dialog = new AppUpdateDialog();
            dialog.cancelableOnTouchOutside = true;
            dialog.setOnClickListener(v1 -> installUpdate(update, v1));
            dialog.show(getSupportFragmentManager());
        } else if (v.getId() == R.id.lay_format) {
            // Each device row returns early while the device values are still loading, so no
            // dialog opens with the unset field defaults.
            if (!isIdle()) return;
            BaseDialog dialog = new FormatDialog();
            dialog.cancelableOnTouchOutside = true;
            dialog.setOnClickListener(v1 -> {
                if (v1.getId() == R.id.tv_confirm) {
                    CameraStreamManager.getInstance().setRecordDuration(recordTime);
                }
            });
            dialog.show(getSupportFragmentManager());
        } else if (v.getId() == R.id.lay_auto_recording) {
            if (!isIdle()) return;
            BaseDialog dialog = new LoopRecordingDialog(recordTime);
            dialog.cancelableOnTouchOutside = true;
            dialog.setOnClickListener(v1 -> {
                if (v1.getId() == R.id.tv_confirm) {
                    // The confirm view carries the chosen value as an Integer tag, and the cast
                    // unboxes it. The field changes only on confirm, so cancelling leaves the
                    // screen as it was.
                    recordTime = (int) v1.getTag();
                    CameraStreamManager.getInstance().setVideoMode(recordTime);
                    refreshValues();
                }
            });
            dialog.show(getSupportFragmentManager());
        } else if (v.getId() == R.id.lay_exposure_compensation) {
            if (!isIdle()) return;
            BaseDialog dialog = new ExposureCompensationDialog(exposure);
            dialog.cancelableOnTouchOutside = true;
            dialog.setOnClickListener(v1 -> {
                if (v1.getId() == R.id.tv_confirm) {
                    exposure = (int) v1.getTag();
                    CameraStreamManager.getInstance().setExposure(exposure);
                    refreshValues();
                }
            });
            dialog.show(getSupportFragmentManager());
        } else if (v.getId() == R.id.lay_lens_flip) {
            if (!isIdle()) return;
            BaseDialog dialog = new LensFlipDialog(rotationMirror);
            dialog.cancelableOnTouchOutside = true;
            dialog.setOnClickListener(v1 -> {
                if (v1.getId() == R.id.tv_confirm) {
                    rotationMirror = (int) v1.getTag();
                    CameraStreamManager.getInstance().setRotationMirror(rotationMirror);
                    refreshValues();
                }
            });
            dialog.show(getSupportFragmentManager());
        } else if (v.getId() == R.id.lay_reset) {
            if (!isIdle()) return;
            ResetDialog dialog = new ResetDialog();
            dialog.cancelableOnTouchOutside = true;
            dialog.setOnClickListener(v1 -> {
                if (v1.getId() == R.id.tv_confirm) {
                    CameraStreamManager.getInstance().restoreDefaults();
                    // The fields are set here rather than read back from the device: normal
                    // rotation, exposure 0 and record time 2, which refreshValues shows as
                    // minute_2.
                    rotationMirror = 0;
                    exposure = 0;
                    recordTime = 2;
                    refreshValues();
                }
            });
            dialog.show(getSupportFragmentManager());
        }
    }

    // The lens flip text shows the loading placeholder until the device parameters arrive
    public final boolean isIdle() {
        String loading = getString(R.string.loading);
        // Compares the current lens flip text with the loading string. It returns false while the
        // row still reads loading and true once refreshValues has written any rotation label.
        return !loading.equals(binding.layDrivingFeatures.tvLensFlip.getText().toString());
    }

    public final void refreshValues() {
        binding.layDrivingFeatures.tvDeviceVersion.setText(sysVersion);

        String recordTimeText;
        // Values 1 to 3 map to their minute labels. Any other value, such as 0 or 5, shows
        // minute_1 while the field itself keeps that value.
        switch (recordTime) {
            case 1:
                recordTimeText = getString(R.string.minute_1);
                break;
            case 2:
                recordTimeText = getString(R.string.minute_2);
                break;
            case 3:
                recordTimeText = getString(R.string.minute_3);
                break;
            default:
                recordTimeText = getString(R.string.minute_1);
                break;
        }
        binding.layDrivingFeatures.tvAutomaticRecording.setText(recordTimeText);

        String rotationMirrorText;
        // Values 0 to 3 pick rotate_normal, rotate_mirror, rotate_flip and rotate_all; an unknown
        // value such as 7 falls back to the normal label.
        switch (rotationMirror) {
            case 0:
                rotationMirrorText = getString(R.string.rotate_normal);
                break;
            case 1:
                rotationMirrorText = getString(R.string.rotate_mirror);
                break;
            case 2:
                rotationMirrorText = getString(R.string.rotate_flip);
                break;
            case 3:
                rotationMirrorText = getString(R.string.rotate_all);
                break;
            default:
                rotationMirrorText = getString(R.string.rotate_normal);
                break;
        }
        binding.layDrivingFeatures.tvLensFlip.setText(rotationMirrorText);

        // Exposure is shown as its raw number, so -2 appears as -2.
        binding.layDrivingFeatures.tvExposureCompensation.setText(exposure + "");
    }

    public void installUpdate(QuaviDexUpdateApkMessage.UpdatesBean updatesBean, View v) {
        // Only the dialog's confirm button installs. The cached update is checked again before the
        // file from the bean captured at click time is passed to installApk.
        if (v.getId() == R.id.tv_confirm) {
            if (UpdateChecker.getInstance().latestUpdate == null) return;
            DensityUtil.installApk(this, updatesBean.getFile());
        }
    }

}
