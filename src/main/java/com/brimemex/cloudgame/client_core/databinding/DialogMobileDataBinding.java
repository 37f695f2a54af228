/*
 * Binds the title, hint, content and two action views of the mobile-data prompt dialog layout to
 * typed fields under a FrameLayout root. inflate builds the layout from
 * ResourceIds.dialog_mobile_data and passes the root to bind. bind resolves every child by id and
 * builds the binding, or throws naming the first one it could not find.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ViewIds;
import com.brimemex.cloudgame.client_core.ResourceIds;

/**
 * 移动数据提示弹窗
 */
public final class DialogMobileDataBinding implements ViewBinding {
  /**
   * The dialog's root as given to bind; getRoot returns it unchanged.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * 否定按钮
   */
  @NonNull
  public final TextView btnNegative;

  /**
   * 确定按钮
   */
  @NonNull
  public final Button btnPositive;

  /**
   * 弹窗描述 文本内容
   */
  @NonNull
  public final TextView tvContent;

  /**
   * 弹窗描述 提示文字
   */
  @NonNull
  public final TextView tvHint;

  /**
   * 弹窗描述 标题
   */
  @NonNull
  public final TextView tvTitle;

  private DialogMobileDataBinding(@NonNull FrameLayout rootView, @NonNull TextView btnNegative,
      @NonNull Button btnPositive, @NonNull TextView tvContent, @NonNull TextView tvHint,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
    this.tvContent = tvContent;
    this.tvHint = tvHint;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMobileDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMobileDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the dialog root as the returned view while parent still supplies layout params.
    // The manual addView below requires a non-null parent if attachToParent is true.
    View root = inflater.inflate(ResourceIds.dialog_mobile_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order matters for the error. If tvContent is missing, both buttons are found, id ends at
   * ViewIds.tvContent, and tvHint and tvTitle are skipped.
   */
  @NonNull
  public static DialogMobileDataBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = ViewIds.btnNegative;
      // Typed as TextView, unlike btnPositive, so the layout may use any TextView or subclass
      // here, including a Button.
      TextView btnNegative = rootView.findViewById(id);
      if (btnNegative == null) {
        break missingId;
      }

      id = ViewIds.btnPositive;
      Button btnPositive = rootView.findViewById(id);
      if (btnPositive == null) {
        break missingId;
      }

      id = ViewIds.tvContent;
      TextView tvContent = rootView.findViewById(id);
      if (tvContent == null) {
        break missingId;
      }

      id = ViewIds.tvHint;
      TextView tvHint = rootView.findViewById(id);
      if (tvHint == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new DialogMobileDataBinding((FrameLayout) rootView, btnNegative, btnPositive,
          tvContent, tvHint, tvTitle);
    }
    // Reached only by a break, so the message names the first view findViewById returned null for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
