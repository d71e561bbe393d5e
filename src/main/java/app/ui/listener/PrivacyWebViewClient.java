/*
 * Ties the privacy page's WebView to its activity: the loading dialog is dismissed when a page
 * finishes, and the WebView background turns white on a load error.
 */
package app.ui.listener;

import android.graphics.Color;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavidex.cvideo.activity.PrivacyAgreementActivity;

public class PrivacyWebViewClient extends WebViewClient {
    public final PrivacyAgreementActivity activity;

    public PrivacyWebViewClient(PrivacyAgreementActivity activity) {
        this.activity = activity;
    }

    @Override public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // dismissAllowingStateLoss does not throw if the activity's state was already saved when
        // the page finishes.
        activity.loadingDialog.dismissAllowingStateLoss();
    }
    @Override public void onReceivedError(WebView v, WebResourceRequest r, WebResourceError e) {
        super.onReceivedError(v, r, e);
        activity.mWebView.setBackgroundColor(Color.WHITE);
    }
}
