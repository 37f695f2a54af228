/*
 * Wraps the ResourceIds.cg_dialog_start_loading layout and exposes only its FrameLayout root. bind
 * does no id lookups: it checks the root for null and casts it.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;

public final class CgDialogStartLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private CgDialogStartLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CgDialogStartLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CgDialogStartLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(ResourceIds.cg_dialog_start_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CgDialogStartLoadingBinding bind(@NonNull View rootView) {
    // Checks at run time despite the NonNull annotation, which is not enforced; a null root gives
    // a NullPointerException with the message rootView before the cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    return new CgDialogStartLoadingBinding((FrameLayout) rootView);
  }
}
