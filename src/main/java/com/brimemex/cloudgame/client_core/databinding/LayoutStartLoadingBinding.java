/*
 * Gives typed handles to the loading layout, whose root is a LinearLayout, and to the text view
 * inside it. Either inflate overload inflates ResourceIds.layout_start_loading and passes the root
 * to bind, which needs only tvLoadingText to be present and throws a NullPointerException naming
 * that id when it is not.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

public final class LayoutStartLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself, not a child: bind casts the root into this field, so it and getRoot() are the
   * same object.
   */
  @NonNull
  public final LinearLayout llStartLoading;

  @NonNull
  public final TextView tvLoadingText;

  private LayoutStartLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llStartLoading, @NonNull TextView tvLoadingText) {
    this.rootView = rootView;
    this.llStartLoading = llStartLoading;
    this.tvLoadingText = tvLoadingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStartLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutStartLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens through the addView below, so the returned view is the layout root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(ResourceIds.layout_start_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutStartLoadingBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before tvLoadingText is checked.
      LinearLayout llStartLoading = (LinearLayout) rootView;

      id = ViewIds.tvLoadingText;
      TextView tvLoadingText = rootView.findViewById(id);
      if (tvLoadingText == null) {
        break missingId;
      }

      // The same root object is passed twice, as rootView and as llStartLoading.
      return new LayoutStartLoadingBinding((LinearLayout) rootView, llStartLoading, tvLoadingText);
    }
    // tvLoadingText is the only lookup that can break here, so the message always names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
