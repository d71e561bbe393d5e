package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the driving recorder screen. Its root is the outer LinearLayout passed first to the
 * constructor.
 */
public final class ActivityDrivingRecorderBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView btnRight;

    @NonNull
    public final LinearLayout imageContainer;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final View yDivider1;

    @NonNull
    public final View yDivider2;

    /**
     * Arguments are matched only by position. Several share a type (ImageView, LinearLayout,
     * View), so swapping two of them still compiles but wires the wrong view.
     */
    public ActivityDrivingRecorderBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView btnLeft,
            @NonNull ImageView btnRight, @NonNull ImageView chartBackgroundLeft,
            @NonNull LinearLayout chartContainerLeft, @NonNull LinearLayout imageContainer,
            @NonNull LinearLayout leftPanel, @NonNull LinearLayout modeOptionsContainer,
            @NonNull LinearLayout modeOptionsFrame, @NonNull FrameLayout rightPanel,
            @NonNull TextView tvMode, @NonNull TextView tv14, @NonNull View yDivider1,
            @NonNull View yDivider2) {
        this.rootLayout = rootLayout;
        this.btnRight = btnRight;
        this.imageContainer = imageContainer;
        this.leftPanel = leftPanel;
        this.yDivider1 = yDivider1;
        this.yDivider2 = yDivider2;
    }

    /**
     * Returns the same instance stored as rootLayout, so the two can be used interchangeably.
     */
    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
