/*
 * Looks up the activity_agreement layout's views once and keeps direct references to them, under a
 * LinearLayout root. Both inflate overloads end in bind, which finds each child by id, so callers
 * read the fields instead of calling findViewById again.
 */
package com.quavidex.cvideo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quavidex.videoprocess.R;

/**
 * Binding for the agreement page: the title text and the web view that shows the page.
 */
public final class ActivityAgreementBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView webView;

  public ActivityAgreementBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from any container and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAgreementBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches here, so the root view itself is returned. With attachToParent
    // true, parent must be non-null or the addView on the next line throws.
    View root = inflater.inflate(R.layout.activity_agreement, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityAgreementBinding bind(@NonNull View rootView) {
    return new ActivityAgreementBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_title),
        rootView.findViewById(R.id.web_view));
  }
}
