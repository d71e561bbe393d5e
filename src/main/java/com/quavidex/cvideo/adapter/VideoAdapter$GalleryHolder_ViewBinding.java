/*
 * Assigns the gallery holder's thumbnail, select icon and time text views by ID, throwing if a
 * view is missing or has another type. unbind nulls those fields and can run only once.
 */
package com.quavidex.cvideo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavidex.videoprocess.R;

public class VideoAdapter$GalleryHolder_ViewBinding implements Unbinder {
  public VideoAdapter.GalleryHolder target;

  @UiThread
  public VideoAdapter$GalleryHolder_ViewBinding(VideoAdapter.GalleryHolder target, View source) {
    this.target = target;

    target.ivThumbnail = Utils.findRequiredViewAsType(source, R.id.iv_thumbnail, "field 'ivThumbnail'", ImageView.class);
    target.imgSelect = Utils.findRequiredViewAsType(source, R.id.img_select, "field 'imgSelect'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoAdapter.GalleryHolder target = this.target;
    // target is cleared just below, so a second unbind fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivThumbnail = null;
    target.imgSelect = null;
    target.tvTime = null;
  }
}
