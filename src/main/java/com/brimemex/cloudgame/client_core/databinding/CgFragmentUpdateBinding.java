/*
 * Binds the ResourceIds.cg_fragment_update layout, a FrameLayout root holding title and content
 * text, a progress section with a ProgressBar and a progress TextView, and a button row with
 * positive and negative FontButtons, each inside its own FrameLayout. Construction goes through
 * inflate or bind. bind looks up ten child ids in a fixed order and builds the binding only when
 * all are found. A missing view ends the sequence at once and is reported by resource name in a
 * NullPointerException, so all ten public fields of a returned binding are non-null.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;
import com.brimemex.cloudgame.common.widget.FontButton;
import com.brimemex.cloudgame.common.widget.FontTextView;

public final class CgFragmentUpdateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final FontTextView content;

  @NonNull
  public final FontButton negative;

  /**
   * Container for the negative button, found by its own id and held apart from the button.
   */
  @NonNull
  public final FrameLayout negativeLayout;

  @NonNull
  public final FontButton positive;

  @NonNull
  public final FrameLayout positiveLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final FontTextView title;

  @NonNull
  public final TextView tvProgress;

  private CgFragmentUpdateBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull FontTextView content,
      @NonNull FontButton negative, @NonNull FrameLayout negativeLayout,
      @NonNull FontButton positive, @NonNull FrameLayout positiveLayout,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout progressLayout,
      @NonNull FontTextView title, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.content = content;
    this.negative = negative;
    this.negativeLayout = negativeLayout;
    this.positive = positive;
    this.positiveLayout = positiveLayout;
    this.progressBar = progressBar;
    this.progressLayout = progressLayout;
    this.title = title;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CgFragmentUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CgFragmentUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; the addView below does when asked, and parent must then be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(ResourceIds.cg_fragment_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CgFragmentUpdateBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Ten lookups run in field order; with progressBar missing, for example, the first six
    // succeed, id is ViewIds.progressBar, and progressLayout, title and tvProgress are skipped.
    missingId: {
      id = ViewIds.buttonLayout;
      LinearLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = ViewIds.content;
      FontTextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = ViewIds.negative;
      FontButton negative = rootView.findViewById(id);
      if (negative == null) {
        break missingId;
      }

      // The ids negative_layout and positive_layout use underscores while the fields use camel
      // case; a failure message shows the resource name.
      id = ViewIds.negative_layout;
      FrameLayout negativeLayout = rootView.findViewById(id);
      if (negativeLayout == null) {
        break missingId;
      }

      id = ViewIds.positive;
      FontButton positive = rootView.findViewById(id);
      if (positive == null) {
        break missingId;
      }

      id = ViewIds.positive_layout;
      FrameLayout positiveLayout = rootView.findViewById(id);
      if (positiveLayout == null) {
        break missingId;
      }

      id = ViewIds.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.progressLayout;
      LinearLayout progressLayout = rootView.findViewById(id);
      if (progressLayout == null) {
        break missingId;
      }

      id = ViewIds.title;
      FontTextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.tvProgress;
      TextView tvProgress = rootView.findViewById(id);
      if (tvProgress == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root view is a FrameLayout.
      return new CgFragmentUpdateBinding((FrameLayout) rootView, buttonLayout, content, negative,
          negativeLayout, positive, positiveLayout, progressBar, progressLayout, title,
          tvProgress);
    }
    // Reachable only through a break, so id names the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
