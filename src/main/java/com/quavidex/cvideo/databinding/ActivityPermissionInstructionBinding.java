/*
 * Declares a ViewBinding that holds no views and offers no inflate or bind factory.
 */
package com.quavidex.cvideo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityPermissionInstructionBinding implements ViewBinding {

  @Override
  @NonNull
  public View getRoot() {
    return null;
  }
}
