/*
 * Binds an item layout with a LinearLayout root holding a LinearLayout and two TextViews. inflate
 * passes the inflated view to bind, which resolves each id in order and either returns the binding
 * or throws naming the first id not found. The root is cast to LinearLayout, so this binding fits
 * only a layout whose top element is one.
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

public final class AdapterItemDrawerNetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lyNetItem;

  @NonNull
  public final TextView txDescText;

  @NonNull
  public final TextView txShowText;

  private AdapterItemDrawerNetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lyNetItem, @NonNull TextView txDescText, @NonNull TextView txShowText) {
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
  public static AdapterItemDrawerNetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params at inflation. With attachToParent true the root is added to
   * it by hand, which needs a non-null parent.
   */
  @NonNull
  public static AdapterItemDrawerNetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceIds.adapter_item_drawer_net, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemDrawerNetBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order lyNetItem, txDescText, txShowText decides which id is reported when more
    // than one is absent.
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

      return new AdapterItemDrawerNetBinding((LinearLayout) rootView, lyNetItem, txDescText,
          txShowText);
    }
    // getResourceName converts the stored id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
