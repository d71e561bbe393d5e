/*
 * Shows a prompt naming the version of the latest known update, with cancel and confirm buttons.
 * It builds its binding by hand and fills the text from the update checker's stored result. On
 * either button it dismisses itself, then passes the tapped view to the listener set through the
 * base class, so the caller tells the two buttons apart by view id.
 */
package com.quavidex.cvideo.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.update.UpdateChecker;

import com.quavidex.baselibrary.http.bean.QuaviDexUpdateApkMessage;
import com.quavidex.cvideo.databinding.DialogAppUpdateBinding;
import com.quavidex.videoprocess.R;

public class AppUpdateDialog extends BaseDialog<DialogAppUpdateBinding> implements View.OnClickListener {

    @Override
    public DialogAppUpdateBinding inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // Looks up each required child in turn. missingId always holds the id being looked up, so
        // the exception names the first view that is absent.
        View root = inflater.inflate(R.layout.dialog_app_update, container, false);
        int missingId = R.id.tv_cancel;
        TextView tvCancel = root.findViewById(R.id.tv_cancel);
        if (tvCancel != null) {
            missingId = R.id.tv_confirm;
            TextView tvConfirm = root.findViewById(R.id.tv_confirm);
            if (tvConfirm != null) {
                missingId = R.id.tv_info;
                TextView tvInfo = root.findViewById(R.id.tv_info);
                if (tvInfo != null) {
                    return new DialogAppUpdateBinding((FrameLayout) root, tvCancel, tvConfirm, tvInfo);
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    @Override
    public void setupViews(View root, Bundle savedInstanceState) {
        // latestUpdate must be set before the dialog is shown; if it is null, the next line throws
        // while the view is being built.
        QuaviDexUpdateApkMessage.UpdatesBean latestUpdate = UpdateChecker.getInstance().latestUpdate;
        binding.tvInfo.setText(getString(R.string.app_update_info, latestUpdate.getVersionName()));


        binding.tvCancel.setOnClickListener(this);
        binding.tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dismiss is requested before the listener runs, whichever button was pressed, and it
        // happens even when no listener is set.
        dismissAllowingStateLoss();
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
    }
}
