/*
 * Wraps a view tree inflated from the ResourceIds.adapter_item_net layout and exposes its root
 * LinearLayout and three child views as typed fields. Callers either inflate a fresh tree through
 * inflate, which hands it to bind, or pass an existing root to bind directly. bind looks up every
 * child by id and throws before construction if any is absent, so each field of a returned object
 * is non-null.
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

public final class AdapterItemNetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyNetItem;

  @NonNull
  public final TextView txDescText;

  @NonNull
  public final TextView txShowText;

  private AdapterItemNetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyNetItem, @NonNull TextView txDescText,
      @NonNull TextView txShowText) {
    this.rootView = rootView;
    this.lyNetItem = lyNetItem;
    this.txDescText = txDescText;
    this.txShowText = txShowText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemNetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemNetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so its layout params apply to the root, but attaching is left to the
    // explicit addView below; parent must be non-null whenever attachToParent is true, since
    // addView is called on it.
    View root = inflater.inflate(ResourceIds.adapter_item_net, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemNetBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = ViewIds.lyNetItem;
      LinearLayout lyNetItem = rootView.findViewById(id);
      if (lyNetItem == null) {
        break missingId;
      }

      id = ViewIds.txDescText;
      TextView txDescText = rootView.findViewById(id);
      if (txDescText == null) {
        break missingId;
      }

      id = ViewIds.txShowText;
      TextView txShowText = rootView.findViewById(id);
      if (txShowText == null) {
        break missingId;
      }

      // The cast requires the root itself to be a LinearLayout; otherwise this throws
      // ClassCastException after all lookups have passed.
      return new AdapterItemNetBinding((LinearLayout) rootView, lyNetItem, txDescText,
          txShowText);
    }
    // Reached only through a break, so id is the first lookup that returned null; if txDescText is
    // missing, for example, the message names that id and txShowText is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
