/*
 * Gives typed, non-null handles to the views of the network status bar layout, whose root is a
 * FrameLayout. Either inflate overload inflates ResourceIds.view_network_status_bar and passes the
 * root to bind, which looks up every child by id in a fixed order and builds the binding only when
 * all are present. If any view is absent, bind stops at the first one and throws a
 * NullPointerException carrying that view's resource name, so a returned binding never has an
 * unset field. Callers then read and change the views through the public final fields and add
 * getRoot() to their own hierarchy unless inflate already attached it.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

/**
 * Instances are immutable references: each field is final and set once by the private constructor.
 */
public final class ViewNetworkStatusBarBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot(), typed as the FrameLayout that bind received.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public view field is filled from a lookup that bind checked is non-null; the annotation
   * documents that rule and does not enforce it at run time.
   */
  @NonNull
  public final TextView floatSettingBandwidth;

  @NonNull
  public final TextView floatSettingBitrate;

  @NonNull
  public final LinearLayout floatSettingBitrateLayout;

  @NonNull
  public final TextView floatSettingFps;

  @NonNull
  public final LinearLayout floatSettingLayoutDetailed;

  @NonNull
  public final LinearLayout floatSettingLayoutSample;

  @NonNull
  public final TextView floatSettingNetwork;

  @NonNull
  public final TextView floatSettingPacketLoss;

  @NonNull
  public final ImageView ivNetworkSimple;

  @NonNull
  public final TextView tvNetworkSimple;

  /**
   * Private, so bind is the only caller and all arguments are already known to be non-null.
   */
  private ViewNetworkStatusBarBinding(@NonNull FrameLayout rootView,
      @NonNull TextView floatSettingBandwidth, @NonNull TextView floatSettingBitrate,
      @NonNull LinearLayout floatSettingBitrateLayout, @NonNull TextView floatSettingFps,
      @NonNull LinearLayout floatSettingLayoutDetailed,
      @NonNull LinearLayout floatSettingLayoutSample, @NonNull TextView floatSettingNetwork,
      @NonNull TextView floatSettingPacketLoss, @NonNull ImageView ivNetworkSimple,
      @NonNull TextView tvNetworkSimple) {
    this.rootView = rootView;
    this.floatSettingBandwidth = floatSettingBandwidth;
    this.floatSettingBitrate = floatSettingBitrate;
    this.floatSettingBitrateLayout = floatSettingBitrateLayout;
    this.floatSettingFps = floatSettingFps;
    this.floatSettingLayoutDetailed = floatSettingLayoutDetailed;
    this.floatSettingLayoutSample = floatSettingLayoutSample;
    this.floatSettingNetwork = floatSettingNetwork;
    this.floatSettingPacketLoss = floatSettingPacketLoss;
    this.ivNetworkSimple = ivNetworkSimple;
    this.tvNetworkSimple = tvNetworkSimple;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the root given to bind, as a FrameLayout so callers can add or arrange children
    // without a cast.
    return rootView;
  }

  @NonNull
  public static ViewNetworkStatusBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the XML root's layout params are not applied, so the caller
    // supplies them when adding the view.
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null; the root is added before bind runs, so a
   * failing bind leaves the view already attached.
   */
  @NonNull
  public static ViewNetworkStatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching, so the returned View is the layout root, and the
    // addView below makes the only attachment; passing parent still builds root layout params for
    // that parent's type.
    View root = inflater.inflate(ResourceIds.view_network_status_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findViewById searches the root and its descendants, and assigning each match to a typed local
   * casts it, so a view of the wrong class throws ClassCastException rather than the missing-view
   * error.
   */
  @NonNull
  public static ViewNetworkStatusBarBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    // Example: if the first three views are found but float_setting_fps is absent, id holds
    // ViewIds.float_setting_fps at the break, the six lookups after it are skipped, and the
    // message names only that id.
    missingId: {
      id = ViewIds.float_setting_bandwidth;
      TextView floatSettingBandwidth = rootView.findViewById(id);
      if (floatSettingBandwidth == null) {
        break missingId;
      }

      id = ViewIds.float_setting_bitrate;
      TextView floatSettingBitrate = rootView.findViewById(id);
      if (floatSettingBitrate == null) {
        break missingId;
      }

      id = ViewIds.float_setting_bitrate_layout;
      LinearLayout floatSettingBitrateLayout = rootView.findViewById(id);
      if (floatSettingBitrateLayout == null) {
        break missingId;
      }

      id = ViewIds.float_setting_fps;
      TextView floatSettingFps = rootView.findViewById(id);
      if (floatSettingFps == null) {
        break missingId;
      }

      id = ViewIds.float_setting_layout_detailed;
      LinearLayout floatSettingLayoutDetailed = rootView.findViewById(id);
      if (floatSettingLayoutDetailed == null) {
        break missingId;
      }

      id = ViewIds.float_setting_layout_sample;
      LinearLayout floatSettingLayoutSample = rootView.findViewById(id);
      if (floatSettingLayoutSample == null) {
        break missingId;
      }

      id = ViewIds.float_setting_network;
      TextView floatSettingNetwork = rootView.findViewById(id);
      if (floatSettingNetwork == null) {
        break missingId;
      }

      id = ViewIds.float_setting_packet_loss;
      TextView floatSettingPacketLoss = rootView.findViewById(id);
      if (floatSettingPacketLoss == null) {
        break missingId;
      }

      id = ViewIds.iv_network_simple;
      ImageView ivNetworkSimple = rootView.findViewById(id);
      if (ivNetworkSimple == null) {
        break missingId;
      }

      id = ViewIds.tv_network_simple;
      TextView tvNetworkSimple = rootView.findViewById(id);
      if (tvNetworkSimple == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the cast throws ClassCastException when the root
      // is not a FrameLayout.
      return new ViewNetworkStatusBarBinding((FrameLayout) rootView, floatSettingBandwidth,
          floatSettingBitrate, floatSettingBitrateLayout, floatSettingFps, floatSettingLayoutDetailed,
          floatSettingLayoutSample, floatSettingNetwork, floatSettingPacketLoss, ivNetworkSimple,
          tvNetworkSimple);
    }
    // Only a break leads here, so id is the failed lookup; getResourceName gives its full
    // package:type/entry name, or throws Resources.NotFoundException if the id is unknown to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, so a caller that wants to recover must
    // catch it around inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
