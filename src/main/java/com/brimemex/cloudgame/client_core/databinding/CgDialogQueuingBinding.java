/*
 * Binds the ResourceIds.cg_dialog_queuing layout, whose ConstraintLayout root holds an exit
 * button, a nested ConstraintLayout group, a node-info LinearLayout and six TextViews, to typed
 * final fields. inflate builds the tree and hands it to bind, which performs nine id lookups in a
 * fixed order and constructs the binding only after all succeed. A failed lookup stops the
 * sequence and becomes a NullPointerException naming that view, so callers never receive a partly
 * filled binding.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

public final class CgDialogQueuingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnExitQueue;

  /**
   * Found by its own id lookup, independently of the root ConstraintLayout returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout clQueueGroup;

  @NonNull
  public final LinearLayout llNodeInfo;

  @NonNull
  public final TextView tvContentLine1;

  @NonNull
  public final TextView tvContentLine2;

  @NonNull
  public final TextView tvNodeName;

  @NonNull
  public final TextView tvNodeStatus;

  @NonNull
  public final TextView tvSwitch;

  @NonNull
  public final TextView tvTitle;

  private CgDialogQueuingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnExitQueue, @NonNull ConstraintLayout clQueueGroup,
      @NonNull LinearLayout llNodeInfo, @NonNull TextView tvContentLine1,
      @NonNull TextView tvContentLine2, @NonNull TextView tvNodeName,
      @NonNull TextView tvNodeStatus, @NonNull TextView tvSwitch, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnExitQueue = btnExitQueue;
    this.clQueueGroup = clQueueGroup;
    this.llNodeInfo = llNodeInfo;
    this.tvContentLine1 = tvContentLine1;
    this.tvContentLine2 = tvContentLine2;
    this.tvNodeName = tvNodeName;
    this.tvNodeStatus = tvNodeStatus;
    this.tvSwitch = tvSwitch;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CgDialogQueuingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container, so the root stays detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CgDialogQueuingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here even when attachToParent is true; the root is added by the addView call
    // below, which needs a non-null parent.
    View root = inflater.inflate(ResourceIds.cg_dialog_queuing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CgDialogQueuingBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Nine lookups run in field order; if tvNodeName is missing, the first five succeed, id holds
    // ViewIds.tvNodeName, and tvNodeStatus, tvSwitch and tvTitle are never searched.
    missingId: {
      id = ViewIds.btnExitQueue;
      Button btnExitQueue = rootView.findViewById(id);
      if (btnExitQueue == null) {
        break missingId;
      }

      id = ViewIds.clQueueGroup;
      ConstraintLayout clQueueGroup = rootView.findViewById(id);
      if (clQueueGroup == null) {
        break missingId;
      }

      id = ViewIds.llNodeInfo;
      LinearLayout llNodeInfo = rootView.findViewById(id);
      if (llNodeInfo == null) {
        break missingId;
      }

      id = ViewIds.tvContentLine1;
      TextView tvContentLine1 = rootView.findViewById(id);
      if (tvContentLine1 == null) {
        break missingId;
      }

      id = ViewIds.tvContentLine2;
      TextView tvContentLine2 = rootView.findViewById(id);
      if (tvContentLine2 == null) {
        break missingId;
      }

      id = ViewIds.tvNodeName;
      TextView tvNodeName = rootView.findViewById(id);
      if (tvNodeName == null) {
        break missingId;
      }

      id = ViewIds.tvNodeStatus;
      TextView tvNodeStatus = rootView.findViewById(id);
      if (tvNodeStatus == null) {
        break missingId;
      }

      id = ViewIds.tvSwitch;
      TextView tvSwitch = rootView.findViewById(id);
      if (tvSwitch == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root view is a ConstraintLayout.
      return new CgDialogQueuingBinding((ConstraintLayout) rootView, btnExitQueue, clQueueGroup,
          llNodeInfo, tvContentLine1, tvContentLine2, tvNodeName, tvNodeStatus, tvSwitch,
          tvTitle);
    }
    // The numeric id is resolved to its resource name through the root's resources so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
