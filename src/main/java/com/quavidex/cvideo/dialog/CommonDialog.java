/*
 * Shows a prompt that cannot be cancelled. Its message asks the user to read and agree to the user
 * agreement and the privacy policy, with both names styled as links, and it has two buttons. It is
 * a plain DialogFragment rather than a BaseDialog. The button listeners are attached only in
 * onCreateView, so setNegativeButton and setPositiveButton must be called before the view is
 * created, and the buttons do not dismiss the dialog on their own.
 */
package com.quavidex.cvideo.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.media.AgreementLinks;

import com.quavidex.videoprocess.R;

/**
 * 提示对话框
 */
public class CommonDialog extends DialogFragment {
    /**
     * Read once in onCreateView; changes made to these fields afterwards do not reach the buttons.
     */
    public View.OnClickListener negativeListener;
    public View.OnClickListener positiveListener;

    public TextView messageView;
    public TextView negativeButton;
    public TextView positiveButton;

    @Override
    public void dismiss() {
        // Dismisses only while the dialog exists and is showing, and still works after the host
        // has saved its state.
        if (getDialog() != null && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    public void setNegativeButton(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveButton(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_common, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titleView = view.findViewById(R.id.tv_title);
        messageView = view.findViewById(R.id.tv_message);
        negativeButton = view.findViewById(R.id.tv_negative);
        positiveButton = view.findViewById(R.id.tv_positive);

        // Neither Back nor an outside tap closes the dialog, so the caller's button listeners must
        // dismiss it.
        setCancelable(false);

        negativeButton.setOnClickListener(negativeListener);
        positiveButton.setOnClickListener(positiveListener);

        AgreementLinks mAgreementLinks = new AgreementLinks(getActivity());
        // The message is always this agreement text; messageView is overwritten with it on every
        // view creation.
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(mAgreementLinks.context.getString(R.string.please_read_and_agree));

        //《使用者协议》
        int clickUserIndexStart = mAgreementLinks.context.getString(R.string.please_read_and_agree).indexOf(mAgreementLinks.context.getString(R.string.index_user));
        //《隐私政策》
        int clickPrivacyIndexStart = mAgreementLinks.context.getString(R.string.please_read_and_agree).indexOf(mAgreementLinks.context.getString(R.string.index_privacy));

        // Both names must occur in the message string; otherwise indexOf gives -1 and setSpan
        // throws IndexOutOfBoundsException. Each name gets a click span from AgreementLinks and a
        // colour span over the same range, from start to start plus the name's length. Example: a
        // name starting at 10 with 6 characters is covered from 10 up to, but not including, 16.
        mSpannableStringBuilder.setSpan(mAgreementLinks.new UserAgreementSpan(null), clickUserIndexStart, clickUserIndexStart +
                        mAgreementLinks.context.getString(R.string.index_user).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mAgreementLinks.context, R.color.color_10b8f0)), clickUserIndexStart, clickUserIndexStart +
                        mAgreementLinks.context.getString(R.string.index_user).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSpannableStringBuilder.setSpan(mAgreementLinks.new PrivacyPolicySpan(null), clickPrivacyIndexStart, clickPrivacyIndexStart +
                        mAgreementLinks.context.getString(R.string.index_privacy).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mAgreementLinks.context, R.color.color_10b8f0)), clickPrivacyIndexStart, clickPrivacyIndexStart +
                        mAgreementLinks.context.getString(R.string.index_privacy).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageView.setText(mSpannableStringBuilder);
        // Without LinkMovementMethod, the TextView does not pass taps on to the clickable spans in
        // its text.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }


}
