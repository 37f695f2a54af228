/*
 * Binds the five child views of the message list item, including its receive button, to typed
 * fields. inflate builds the layout from ResourceIds.cg_item_message and passes the root to bind.
 * bind looks up each child by id in field order and constructs the binding only if all of them are
 * present.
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

import com.brimemex.cloudgame.client_core.ViewIds;
import com.brimemex.cloudgame.client_core.ResourceIds;

public final class CgItemMessageBinding implements ViewBinding {
  /**
   * The view passed to bind; getRoot returns it as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * 领取按钮
   */
  @NonNull
  public final Button btnReceive;

  /**
   * 消息描述区域
   */
  @NonNull
  public final LinearLayout llDesc;

  /**
   * 消息正文
   */
  @NonNull
  public final TextView tvContent;

  /**
   * 消息时间
   */
  @NonNull
  public final TextView tvDate;

  /**
   * 消息来源
   */
  @NonNull
  public final TextView tvSource;

  private CgItemMessageBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnReceive,
      @NonNull LinearLayout llDesc, @NonNull TextView tvContent, @NonNull TextView tvDate,
      @NonNull TextView tvSource) {
    this.rootView = rootView;
    this.btnReceive = btnReceive;
    this.llDesc = llDesc;
    this.tvContent = tvContent;
    this.tvDate = tvDate;
    this.tvSource = tvSource;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CgItemMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CgItemMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the item root rather than the parent, while parent still
    // provides layout params. Attaching happens below and requires a non-null parent.
    View root = inflater.inflate(ResourceIds.cg_item_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup overwrites id before searching. For example, if llDesc is absent, the button
   * lookup succeeds, the break leaves id at ViewIds.llDesc, and the three text views are not
   * searched.
   */
  @NonNull
  public static CgItemMessageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = ViewIds.btnReceive;
      Button btnReceive = rootView.findViewById(id);
      if (btnReceive == null) {
        break missingId;
      }

      id = ViewIds.llDesc;
      LinearLayout llDesc = rootView.findViewById(id);
      if (llDesc == null) {
        break missingId;
      }

      id = ViewIds.tv_content;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = ViewIds.tv_date;
      TextView tvDate = rootView.findViewById(id);
      if (tvDate == null) {
        break missingId;
      }

      id = ViewIds.tv_source;
      TextView tvSource = rootView.findViewById(id);
      if (tvSource == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new CgItemMessageBinding((ConstraintLayout) rootView, btnReceive, llDesc, tvContent,
          tvDate, tvSource);
    }
    // Only a break reaches here, so id names the first missing view in the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
