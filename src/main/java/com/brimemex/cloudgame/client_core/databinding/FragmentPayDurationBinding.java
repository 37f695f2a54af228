/*
 * Binds the pay-duration layout, rooted in a ConstraintLayout, to seven typed children: a pay
 * button, two images, a list and three text views. The inflate overloads create the tree and pass
 * it to bind, the single place where children are found and checked. bind looks them up in a fixed
 * order and throws with the resource name of the first missing one, so a partly matching layout
 * never yields a binding with null fields. Instances hold only references.
 */
package com.brimemex.cloudgame.client_core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

public final class FragmentPayDurationBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPay;

  @NonNull
  public final ImageView ivCardHelp;

  /**
   * Looked up with iv_remain_title, a different id from the tv_remain_title used for
   * tvRemainTitle, so the image and the text view are separate children.
   */
  @NonNull
  public final ImageView ivRemainTitle;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final TextView tvRemainAllDuration;

  @NonNull
  public final TextView tvRemainTitle;

  /**
   * Private; bind is the only caller, and it calls only after every lookup has succeeded.
   */
  private FragmentPayDurationBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnPay,
      @NonNull ImageView ivCardHelp, @NonNull ImageView ivRemainTitle,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvProtocol,
      @NonNull TextView tvRemainAllDuration, @NonNull TextView tvRemainTitle) {
    this.rootView = rootView;
    this.btnPay = btnPay;
    this.ivCardHelp = ivCardHelp;
    this.ivRemainTitle = ivRemainTitle;
    this.recyclerView = recyclerView;
    this.tvProtocol = tvProtocol;
    this.tvRemainAllDuration = tvRemainAllDuration;
    this.tvRemainTitle = tvRemainTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayDurationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayDurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is never attached by the inflater
    // itself.
    View root = inflater.inflate(ResourceIds.fragment_pay_duration, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayDurationBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Because id is updated before each findViewById, a break names exactly the view that failed;
    // with tv_protocol absent, the first four lookups succeed and the message names tv_protocol.
    missingId: {
      id = ViewIds.btnPay;
      Button btnPay = rootView.findViewById(id);
      if (btnPay == null) {
        break missingId;
      }

      id = ViewIds.ivCardHelp;
      ImageView ivCardHelp = rootView.findViewById(id);
      if (ivCardHelp == null) {
        break missingId;
      }

      id = ViewIds.iv_remain_title;
      ImageView ivRemainTitle = rootView.findViewById(id);
      if (ivRemainTitle == null) {
        break missingId;
      }

      id = ViewIds.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The id uses an underscore form while the field is camel case.
      id = ViewIds.tv_protocol;
      TextView tvProtocol = rootView.findViewById(id);
      if (tvProtocol == null) {
        break missingId;
      }

      id = ViewIds.tvRemainAllDuration;
      TextView tvRemainAllDuration = rootView.findViewById(id);
      if (tvRemainAllDuration == null) {
        break missingId;
      }

      id = ViewIds.tv_remain_title;
      TextView tvRemainTitle = rootView.findViewById(id);
      if (tvRemainTitle == null) {
        break missingId;
      }

      // The cast requires the given root to be a ConstraintLayout.
      return new FragmentPayDurationBinding((ConstraintLayout) rootView, btnPay, ivCardHelp,
          ivRemainTitle, recyclerView, tvProtocol, tvRemainAllDuration, tvRemainTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
