/*
 * Two-tab browser of the camera's stored files. Both fragments sit in one container and are
 * switched by show and hide, so each keeps its state. Select, cancel and delete are broadcast as
 * EventBusMessage. The fragments act on these messages and report back through onEditModeChanged,
 * which switches the edit bar and the select button.
 */
package com.quavidex.cvideo.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quavidex.cvideo.bean.EventBusMessage;
import com.quavidex.cvideo.databinding.ActivityDrivingRecorderBinding;
import com.quavidex.cvideo.fragment.ScreenshotFragment;
import com.quavidex.cvideo.fragment.VideoPlaybackFragment;
import com.quavidex.videoprocess.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The camera's files: its recordings (VideoPlaybackFragment) and screenshots (ScreenshotFragment)
 * as two tabs, the select / cancel / delete controls that the fragments answer through EventBus,
 * and the way to the camera settings.
 */
public class DrivingRecorderActivity extends BaseActivity {
    public ActivityDrivingRecorderBinding binding;
    public VideoPlaybackFragment videoPlaybackFragment;
    public ScreenshotFragment screenshotFragment;
    public boolean editMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_driving_recorder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.onCreate has already set the layout, so the binding attaches to the
        // existing root instead of inflating a second one.
        binding = ActivityDrivingRecorderBinding.bind(findViewById(R.id.lay_driving_recorder));
        showCanLeftButton();

        videoPlaybackFragment = new VideoPlaybackFragment();
        screenshotFragment = new ScreenshotFragment();
        // commitNow runs synchronously, so both fragments are attached before showTab hides one.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.lay_fragment, videoPlaybackFragment)
                .add(R.id.lay_fragment, screenshotFragment)
                .commitNow();
        // Hidden once its view exists, so it knows it is not on show.
        showTab(videoPlaybackFragment, screenshotFragment);

        binding.recordTab.setOnClickListener(v -> showTab(videoPlaybackFragment, screenshotFragment));
        binding.screenshotTab.setOnClickListener(v -> showTab(screenshotFragment, videoPlaybackFragment));
        // EVENT_EDIT carries true to enter select mode and false to leave it; the cancel button
        // and showTab send the false.
        binding.editButton.setOnClickListener(v -> EventBus.getDefault().post(new EventBusMessage("EVENT_EDIT", true)));
        binding.cancelButton.setOnClickListener(v -> EventBus.getDefault().post(new EventBusMessage("EVENT_EDIT", false)));
        // Only the fragment on show deletes its selection.
        binding.deleteButton.setOnClickListener(v -> EventBus.getDefault().post(new EventBusMessage("EVENT_DELETE")));
        binding.settingButton.setOnClickListener(v -> SettingActivity.start(this, 2));
    }

    /** Shows one tab's fragment, leaving edit mode first. */
    public void showTab(Fragment shown, Fragment hidden) {
        // Posted before the switch, so the tab being left drops out of edit mode and loses its
        // selection.
        EventBus.getDefault().post(new EventBusMessage("EVENT_EDIT", false));
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commitNow();
        boolean records = shown == videoPlaybackFragment;
        // The active tab's underline is shown and the other is kept INVISIBLE, so the tab row does
        // not shift.
        binding.recordLine.setVisibility(records ? View.VISIBLE : View.INVISIBLE);
        binding.screenshotLine.setVisibility(records ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Told by the fragments whenever their edit mode is set: the delete bar shows in edit mode
     * and the select control outside it.
     */
    public void onEditModeChanged(boolean editMode) {
        this.editMode = editMode;
        // GONE takes the edit bar out of the layout, while the select button uses INVISIBLE so its
        // space stays.
        binding.editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        binding.editButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
    }
}
