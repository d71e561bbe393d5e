/*
 * Web page screen: start packs the title and address as the TITLE and URL extras. onCreate shows
 * the title, opens LoadingDialog and loads the address into the WebView, whose
 * PrivacyWebViewClient is built with this activity.
 */
package com.quavidex.cvideo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import app.ui.listener.PrivacyLongClickListener;
import app.ui.listener.PrivacyWebViewClient;

import com.quavidex.cvideo.databinding.ActivityAgreementBinding;
import com.quavidex.cvideo.dialog.LoadingDialog;
import com.quavidex.videoprocess.R;

/**
 * Shows the user agreement or the privacy policy page under its title. The loading dialog stays
 * until PrivacyWebViewClient is told the page has finished.
 */
public class PrivacyAgreementActivity extends BaseActivity {
    public ActivityAgreementBinding binding;
    public WebView mWebView;
    public LoadingDialog loadingDialog;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, PrivacyAgreementActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated binding's root replaces the layout BaseActivity.onCreate set, so every view
        // used below comes from it.
        binding = ActivityAgreementBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Called after setContentView so lay_left is found in the new layout; this screen is no
        // OnClickListener, so the back row finishes it.
        showCanLeftButton();
        binding.tvTitle.setText(getIntent().getStringExtra("TITLE"));

        loadingDialog = new LoadingDialog();
        // Shown before loadUrl, so it covers the whole load.
        loadingDialog.show(getSupportFragmentManager());

        mWebView = binding.webView;
        mWebView.setWebViewClient(new PrivacyWebViewClient(this));
        // Long presses are swallowed, so the page offers no text selection or link menu.
        mWebView.setOnLongClickListener(new PrivacyLongClickListener(this));
        mWebView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
