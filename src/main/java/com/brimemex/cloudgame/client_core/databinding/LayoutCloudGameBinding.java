/*
 * Wraps the cloud game layout, a FrameLayout root whose only required child is a NetworkStatusBar.
 * inflate builds the views and passes the root to bind, which checks that the child is present
 * before creating the holder.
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
import com.brimemex.cloudgame.client_core.ViewIds;
import com.brimemex.cloudgame.client_core.widget.NetworkStatusBar;

public final class LayoutCloudGameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NetworkStatusBar networkStatusBar;

  private LayoutCloudGameBinding(@NonNull FrameLayout rootView,
      @NonNull NetworkStatusBar networkStatusBar) {
    this.rootView = rootView;
    this.networkStatusBar = networkStatusBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCloudGameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCloudGameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attachment, when requested, happens below so bind
    // gets the layout's own root.
    View root = inflater.inflate(ResourceIds.layout_cloud_game, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCloudGameBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be reported by name.
    int id;
    // Only one lookup can fail here, so a missing network_status_bar is the only case that reaches
    // the error path.
    missingId: {
      id = ViewIds.network_status_bar;
      NetworkStatusBar networkStatusBar = (NetworkStatusBar) rootView.findViewById(id);
      if (networkStatusBar == null) {
        break missingId;
      }

      // If the view with that id is not a NetworkStatusBar, the cast above throws
      // ClassCastException; a root that is not a FrameLayout fails this cast the same way.
      return new LayoutCloudGameBinding((FrameLayout) rootView, networkStatusBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
