/*
 * Supplies BaseDialog with a DialogLoadingBinding, inflated into the container without attaching
 * it there.
 */
package com.quavidex.cvideo.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavidex.cvideo.databinding.DialogLoadingBinding;

/**
 * Shows "loading" while a page loads; its owner dismisses it.
 */
public class LoadingDialog extends BaseDialog<DialogLoadingBinding> {

    @Override
    public DialogLoadingBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        return DialogLoadingBinding.inflate(inflater, container, false);
    }

    /**
     * Nothing is wired to the views, so the dialog only shows its layout until it is dismissed.
     */
    @Override
    public void setupViews(View root, Bundle savedInstanceState) {
    }
}
