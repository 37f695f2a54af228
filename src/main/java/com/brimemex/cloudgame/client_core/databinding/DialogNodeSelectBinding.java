/*
 * Binds the node-selection dialog's nine views to typed fields under a FrameLayout root: three
 * buttons, a close icon, two LinearLayout sections, a RecyclerView for the node list and a title.
 * inflate builds the layout from ResourceIds.dialog_node_select and passes the root to bind. bind
 * looks up every child in field order and builds the binding only when all of them are present.
 * Otherwise it throws with the resource name of the first missing view. The binding holds only
 * these references; filling the list and handling clicks are left to its users.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ViewIds;
import com.brimemex.cloudgame.client_core.ResourceIds;

/**
 * 节点选择弹窗
 */
public final class DialogNodeSelectBinding implements ViewBinding {
  /**
   * The view bind received, cast to FrameLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * 返回队列 按钮
   */
  @NonNull
  public final Button btnBackQueue;

  /**
   * 确认选择
   */
  @NonNull
  public final Button btnConfirm;

  /**
   * 进入游戏 按钮
   */
  @NonNull
  public final Button btnEnterGame;

  /**
   * 弹窗关闭按钮
   */
  @NonNull
  public final ImageView ivClose;

  /**
   * 节点列表 头部
   */
  @NonNull
  public final LinearLayout llNodeHeader;

  /**
   * 队列 布局
   */
  @NonNull
  public final LinearLayout llQueue;

  /**
   * 节点列表
   */
  @NonNull
  public final RecyclerView rvNodeList;

  /**
   * 标题
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so each instance is created only by bind, after all eight children are found.
   */
  private DialogNodeSelectBinding(@NonNull FrameLayout rootView, @NonNull Button btnBackQueue,
      @NonNull Button btnConfirm, @NonNull Button btnEnterGame, @NonNull ImageView ivClose,
      @NonNull LinearLayout llNodeHeader, @NonNull LinearLayout llQueue,
      @NonNull RecyclerView rvNodeList, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBackQueue = btnBackQueue;
    this.btnConfirm = btnConfirm;
    this.btnEnterGame = btnEnterGame;
    this.ivClose = ivClose;
    this.llNodeHeader = llNodeHeader;
    this.llQueue = llQueue;
    this.rvNodeList = rvNodeList;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNodeSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNodeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the dialog root rather than the parent, while parent
    // still provides layout params. Attaching is done manually below and needs a non-null parent.
    View root = inflater.inflate(ResourceIds.dialog_node_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first failure. For example, if llQueue is missing, the first five views
   * are found, id is left at ViewIds.llQueue, and rvNodeList and tvTitle are never searched.
   */
  @NonNull
  public static DialogNodeSelectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = ViewIds.btnBackQueue;
      Button btnBackQueue = rootView.findViewById(id);
      if (btnBackQueue == null) {
        break missingId;
      }

      id = ViewIds.btnConfirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = ViewIds.btnEnterGame;
      Button btnEnterGame = rootView.findViewById(id);
      if (btnEnterGame == null) {
        break missingId;
      }

      id = ViewIds.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = ViewIds.llNodeHeader;
      LinearLayout llNodeHeader = rootView.findViewById(id);
      if (llNodeHeader == null) {
        break missingId;
      }

      id = ViewIds.llQueue;
      LinearLayout llQueue = rootView.findViewById(id);
      if (llQueue == null) {
        break missingId;
      }

      id = ViewIds.rvNodeList;
      // Stored as found; no adapter or layout manager is set here, so the caller must configure
      // the list before it shows items.
      RecyclerView rvNodeList = rootView.findViewById(id);
      if (rvNodeList == null) {
        break missingId;
      }

      id = ViewIds.tvTitle;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout, before any missing-view check
      // could report.
      return new DialogNodeSelectBinding((FrameLayout) rootView, btnBackQueue, btnConfirm,
          btnEnterGame, ivClose, llNodeHeader, llQueue, rvNodeList, tvTitle);
    }
    // id still holds the failed lookup's id, which getResourceName converts to the readable name
    // used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
