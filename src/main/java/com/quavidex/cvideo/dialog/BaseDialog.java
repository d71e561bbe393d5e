/*
 * Base for the app's dialogs that inflate a view binding. show adds the fragment, and onCreateView
 * asks the subclass for its binding, styles the window, then calls setupViews, so subclasses may
 * use binding from setupViews on. Click and dismiss listeners are stored here for subclasses to
 * invoke. onDestroy calls the dismiss listener, then clears both listeners.
 */
package com.quavidex.cvideo.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBinding;

/**
 * 对话框基类
 */
public abstract class BaseDialog<T extends ViewBinding> extends DialogFragment {
    /**
     * Null until onCreateView has run inflateBinding.
     */
    public T binding;
    public View.OnClickListener onClickListener;
    public DialogInterface.OnDismissListener onDismissListener;

    /**
     * 是否需要去除背景窗口的半透明遮罩
     */
    public boolean dimBackground = false;

    /**
     * 点击空白区域时，是否可关闭对话框
     */
    public boolean cancelableOnTouchOutside = false;

    /**
     * 实例化BindingView
     */
    public abstract T inflateBinding(@NonNull LayoutInflater inflater, @Nullable ViewGroup container);

    /**
     * 初始化视图
     */
    public abstract void setupViews(View root, Bundle savedInstanceState);

    /**
     * Adds the dialog under an empty tag and commits allowing state loss, so showing it after the
     * host has saved its state does not throw.
     */
    public void show(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, "");
        transaction.commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = inflateBinding(inflater, container);
        View root = binding.getRoot();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // When outside taps may not close the dialog, Back is blocked as well; with
        // cancelableOnTouchOutside true, both close it.
        getDialog().setCanceledOnTouchOutside(cancelableOnTouchOutside);
        if (!cancelableOnTouchOutside) {
            //消耗返回键
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true marks the key as handled. Only Back events with a repeat
                    // count of 0 are consumed, which covers a single press, and every other key
                    // falls through.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        return true;
                    }
                    return false;
                }
            });
        }
        setupViews(root, savedInstanceState);
        return root;
    }

    @Override
    public void onDestroy() {
        if (onDismissListener != null) {
            // The listener receives null instead of a DialogInterface, so implementations must not
            // use that argument. It is called from onDestroy and only once, since the field is
            // cleared right after.
            onDismissListener.onDismiss(null);
            onDismissListener = null;
        }
        onClickListener = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // True removes the dim behind the window by setting its amount to 0; false keeps the
        // window's default dim.
        if (dimBackground) {
            getDialog().getWindow().setDimAmount(0.0f);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
}
