/*
 * Builds two clickable text spans, one opening PrivacyAgreementActivity with the privacy policy
 * title and URL and one with the user agreement title and URL, both drawn in the same link colour.
 * The spans are inner classes, so each is created through an AgreementLinks instance and uses its
 * context for strings, colour and starting the activity. An optional click listener on each span
 * runs before the page opens.
 */
package app.media;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quavidex.cvideo.activity.PrivacyAgreementActivity;
import com.quavidex.videoprocess.R;

public class AgreementLinks {
    /**
     * Used by both spans for strings, the link colour and the PrivacyAgreementActivity.start call.
     */
    public Context context;

    public AgreementLinks(Context context) {
        this.context = context;
    }


    /**
     * A click runs the listener if one is set, then passes the privacy policy title and URL
     * strings to PrivacyAgreementActivity.start.
     */
    public class PrivacyPolicySpan extends ClickableSpan {
        public final View.OnClickListener listener;

        public PrivacyPolicySpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            View.OnClickListener listener = this.listener;
            if (listener != null) {
                listener.onClick(widget);
            }
            // The title and URL are read from resources at click time, not when the span is built.
            PrivacyAgreementActivity.start(context, context.getString(R.string.privacy_policy), context.getString(R.string.url_privacy));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the colour is set and super is not called, so ClickableSpan's default underline
            // is not drawn.
            ds.setColor(context.getResources().getColor(R.color.color_10b8f0));
        }
    }


    /**
     * Behaves like PrivacyPolicySpan but passes the user agreement title and URL strings to
     * PrivacyAgreementActivity.start.
     */
    public class UserAgreementSpan extends ClickableSpan {
        public final View.OnClickListener listener;

        public UserAgreementSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            View.OnClickListener listener = this.listener;
            if (listener != null) {
                listener.onClick(widget);
            }
            PrivacyAgreementActivity.start(context, context.getString(R.string.user_agreement), context.getString(R.string.url_user));
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.color_10b8f0));
        }
    }

}
