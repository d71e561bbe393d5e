/*
 * Keeps the driving recorder screen views that callers use, all under a LinearLayout root: edit,
 * setting, delete and cancel controls, two tabs with their line views, an edit bar and a fragment
 * container. The only factory is bind, which takes a root that is already inflated, so a caller
 * must inflate the layout first and pass its top view in.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavidex.videoprocess.R;

public final class ActivityDrivingRecorderBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView editButton;

    @NonNull
    public final LinearLayout recordTab;

    @NonNull
    public final LinearLayout screenshotTab;

    @NonNull
    public final View recordLine;

    @NonNull
    public final View screenshotLine;

    @NonNull
    public final ImageView settingButton;

    @NonNull
    public final LinearLayout deleteButton;

    @NonNull
    public final LinearLayout editBar;

    @NonNull
    public final LinearLayout cancelButton;

    @NonNull
    public final FrameLayout fragmentContainer;

    /**
     * Arguments are positional and many share a type. After the root there are five LinearLayouts
     * and three ImageViews, so the order here must stay in step with the lookups in bind.
     */
    public ActivityDrivingRecorderBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView backButton,
            @NonNull ImageView editButton, @NonNull ImageView settingButton,
            @NonNull LinearLayout deleteButton, @NonNull LinearLayout recordTab,
            @NonNull LinearLayout screenshotTab, @NonNull LinearLayout editBar,
            @NonNull LinearLayout cancelButton, @NonNull FrameLayout fragmentContainer,
            @NonNull TextView recordTabText, @NonNull TextView screenshotTabText, @NonNull View recordLine,
            @NonNull View screenshotLine) {
        this.rootLayout = rootLayout;
        this.editButton = editButton;
        this.recordTab = recordTab;
        this.screenshotTab = screenshotTab;
        this.recordLine = recordLine;
        this.screenshotLine = screenshotLine;
        this.settingButton = settingButton;
        this.deleteButton = deleteButton;
        this.editBar = editBar;
        this.cancelButton = cancelButton;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public static ActivityDrivingRecorderBinding bind(@NonNull View rootView) {
        // Each findViewById result type is inferred from the matching constructor parameter. A
        // view of the wrong class therefore fails only at run time with a ClassCastException, and
        // an id absent from the layout yields null. The root cast requires the layout's top view
        // to be a LinearLayout.
        return new ActivityDrivingRecorderBinding((LinearLayout) rootView, rootView.findViewById(R.id.iv_back),
                rootView.findViewById(R.id.iv_edit), rootView.findViewById(R.id.iv_setting),
                rootView.findViewById(R.id.lay_delete), rootView.findViewById(R.id.lay_tab_record),
                rootView.findViewById(R.id.lay_tab_screenshot), rootView.findViewById(R.id.lay_edit_bar),
                rootView.findViewById(R.id.lay_cancel), rootView.findViewById(R.id.lay_fragment),
                rootView.findViewById(R.id.tv_tab_record), rootView.findViewById(R.id.tv_tab_screenshot),
                rootView.findViewById(R.id.view_line_record), rootView.findViewById(R.id.view_line_screenshot));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
