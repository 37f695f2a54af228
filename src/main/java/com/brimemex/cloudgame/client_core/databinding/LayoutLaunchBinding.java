/*
 * Holds typed references to the views of one inflated launch layout, so callers reach them without
 * their own lookups. Control enters through either inflate overload, which inflates
 * ResourceIds.layout_launch and hands the root to bind, or through bind directly when the caller
 * already has the inflated view. bind looks up each required view by id in a fixed order and calls
 * the private constructor only when all are present. A missing view stops the lookup and surfaces
 * as a NullPointerException naming that id, so an instance always has every field set.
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
import androidx.viewbinding.ViewBinding;

import com.brimemex.cloudgame.client_core.ResourceIds;
import com.brimemex.cloudgame.client_core.ViewIds;

/**
 * Every field is final and set once in the constructor, so a binding never changes which views it
 * points to.
 */
public final class LayoutLaunchBinding implements ViewBinding {
  /**
   * The view bind was given, cast to FrameLayout; it stays private and is reached through
   * getRoot().
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public view field is set only from a lookup that bind has checked is non-null, so readers
   * need no null checks; the annotation states that rule but does not enforce it at run time.
   */
  @NonNull
  public final ImageView avatar;

  @NonNull
  public final Button btnRecharge;

  @NonNull
  public final Button btnRenew;

  @NonNull
  public final Button btnStartGame;

  /**
   * The four free-time text views are looked up by separate ids, and bind reports the first absent
   * one in the order hour, hour unit, minute, minute unit.
   */
  @NonNull
  public final TextView freeTimeHour;

  @NonNull
  public final TextView freeTimeHourUnit;

  @NonNull
  public final TextView freeTimeMinute;

  @NonNull
  public final TextView freeTimeMinuteUnit;

  @NonNull
  public final ImageView ivAccountManage;

  @NonNull
  public final ImageView ivBackground;

  @NonNull
  public final ImageView ivDownload;

  @NonNull
  public final ImageView ivLogout;

  @NonNull
  public final ImageView ivMessage;

  @NonNull
  public final ImageView ivRemainingTimeTips;

  @NonNull
  public final ImageView ivScanCode;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivShowActivity;

  @NonNull
  public final LinearLayout layoutCtrl;

  /**
   * Not a child lookup: bind assigns the root itself here, so this field and getRoot() return the
   * same FrameLayout and no id is checked for it.
   */
  @NonNull
  public final FrameLayout layoutLaunch;

  @NonNull
  public final LinearLayout llFreeTime;

  @NonNull
  public final LinearLayout llMonthlyCardDes;

  @NonNull
  public final LinearLayout llPaidTime;

  @NonNull
  public final TextView monthlyCardStatus;

  @NonNull
  public final TextView monthlyCardTitle;

  /**
   * The four paid-time text views follow the same rule as the free-time group, checked in the
   * order hour, hour unit, minute, minute unit.
   */
  @NonNull
  public final TextView paidTimeHour;

  @NonNull
  public final TextView paidTimeHourUnit;

  @NonNull
  public final TextView paidTimeMinute;

  @NonNull
  public final TextView paidTimeMinuteUnit;

  @NonNull
  public final TextView tvLaunchHint;

  @NonNull
  public final TextView tvRemainingTime;

  @NonNull
  public final TextView tvUid;

  /**
   * Private, so bind is the only way to build an instance; it stores its arguments without checks
   * because bind has already rejected every null lookup.
   */
  private LayoutLaunchBinding(@NonNull FrameLayout rootView, @NonNull ImageView avatar,
      @NonNull Button btnRecharge, @NonNull Button btnRenew, @NonNull Button btnStartGame,
      @NonNull TextView freeTimeHour, @NonNull TextView freeTimeHourUnit,
      @NonNull TextView freeTimeMinute, @NonNull TextView freeTimeMinuteUnit,
      @NonNull ImageView ivAccountManage, @NonNull ImageView ivBackground,
      @NonNull ImageView ivDownload, @NonNull ImageView ivLogout, @NonNull ImageView ivMessage,
      @NonNull ImageView ivRemainingTimeTips, @NonNull ImageView ivScanCode,
      @NonNull ImageView ivSetting, @NonNull ImageView ivShowActivity,
      @NonNull LinearLayout layoutCtrl, @NonNull FrameLayout layoutLaunch,
      @NonNull LinearLayout llFreeTime, @NonNull LinearLayout llMonthlyCardDes,
      @NonNull LinearLayout llPaidTime, @NonNull TextView monthlyCardStatus,
      @NonNull TextView monthlyCardTitle, @NonNull TextView paidTimeHour,
      @NonNull TextView paidTimeHourUnit, @NonNull TextView paidTimeMinute,
      @NonNull TextView paidTimeMinuteUnit, @NonNull TextView tvLaunchHint,
      @NonNull TextView tvRemainingTime, @NonNull TextView tvUid) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.btnRecharge = btnRecharge;
    this.btnRenew = btnRenew;
    this.btnStartGame = btnStartGame;
    this.freeTimeHour = freeTimeHour;
    this.freeTimeHourUnit = freeTimeHourUnit;
    this.freeTimeMinute = freeTimeMinute;
    this.freeTimeMinuteUnit = freeTimeMinuteUnit;
    this.ivAccountManage = ivAccountManage;
    this.ivBackground = ivBackground;
    this.ivDownload = ivDownload;
    this.ivLogout = ivLogout;
    this.ivMessage = ivMessage;
    this.ivRemainingTimeTips = ivRemainingTimeTips;
    this.ivScanCode = ivScanCode;
    this.ivSetting = ivSetting;
    this.ivShowActivity = ivShowActivity;
    this.layoutCtrl = layoutCtrl;
    this.layoutLaunch = layoutLaunch;
    this.llFreeTime = llFreeTime;
    this.llMonthlyCardDes = llMonthlyCardDes;
    this.llPaidTime = llPaidTime;
    this.monthlyCardStatus = monthlyCardStatus;
    this.monthlyCardTitle = monthlyCardTitle;
    this.paidTimeHour = paidTimeHour;
    this.paidTimeHourUnit = paidTimeHourUnit;
    this.paidTimeMinute = paidTimeMinute;
    this.paidTimeMinuteUnit = paidTimeMinuteUnit;
    this.tvLaunchHint = tvLaunchHint;
    this.tvRemainingTime = tvRemainingTime;
    this.tvUid = tvUid;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; without a parent the layout params of the XML root
   * are not applied, so the caller sets them when it adds the view somewhere.
   */
  @NonNull
  public static LayoutLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, or addView throws a
   * NullPointerException; the root is added before bind runs, so a failing bind leaves it already
   * attached.
   */
  @NonNull
  public static LayoutLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching, so the single addView below decides it and the
    // returned View is always the layout root rather than the parent; passing parent still lets
    // the root's layout params be built for that parent.
    View root = inflater.inflate(ResourceIds.layout_launch, parent, false);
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
  public static LayoutLaunchBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    // Example: if avatar and btnRecharge are found but btnRenew is not, id holds ViewIds.btnRenew
    // when the break runs, the later lookups are skipped, and the error names btnRenew even when
    // later views are missing too.
    missingId: {
      id = ViewIds.avatar;
      ImageView avatar = rootView.findViewById(id);
      if (avatar == null) {
        break missingId;
      }

      id = ViewIds.btnRecharge;
      Button btnRecharge = rootView.findViewById(id);
      if (btnRecharge == null) {
        break missingId;
      }

      id = ViewIds.btnRenew;
      Button btnRenew = rootView.findViewById(id);
      if (btnRenew == null) {
        break missingId;
      }

      id = ViewIds.btnStartGame;
      Button btnStartGame = rootView.findViewById(id);
      if (btnStartGame == null) {
        break missingId;
      }

      id = ViewIds.freeTimeHour;
      TextView freeTimeHour = rootView.findViewById(id);
      if (freeTimeHour == null) {
        break missingId;
      }

      id = ViewIds.freeTimeHourUnit;
      TextView freeTimeHourUnit = rootView.findViewById(id);
      if (freeTimeHourUnit == null) {
        break missingId;
      }

      id = ViewIds.freeTimeMinute;
      TextView freeTimeMinute = rootView.findViewById(id);
      if (freeTimeMinute == null) {
        break missingId;
      }

      id = ViewIds.freeTimeMinuteUnit;
      TextView freeTimeMinuteUnit = rootView.findViewById(id);
      if (freeTimeMinuteUnit == null) {
        break missingId;
      }

      id = ViewIds.ivAccountManage;
      ImageView ivAccountManage = rootView.findViewById(id);
      if (ivAccountManage == null) {
        break missingId;
      }

      id = ViewIds.ivBackground;
      ImageView ivBackground = rootView.findViewById(id);
      if (ivBackground == null) {
        break missingId;
      }

      id = ViewIds.ivDownload;
      ImageView ivDownload = rootView.findViewById(id);
      if (ivDownload == null) {
        break missingId;
      }

      id = ViewIds.ivLogout;
      ImageView ivLogout = rootView.findViewById(id);
      if (ivLogout == null) {
        break missingId;
      }

      id = ViewIds.ivMessage;
      ImageView ivMessage = rootView.findViewById(id);
      if (ivMessage == null) {
        break missingId;
      }

      id = ViewIds.ivRemainingTimeTips;
      ImageView ivRemainingTimeTips = rootView.findViewById(id);
      if (ivRemainingTimeTips == null) {
        break missingId;
      }

      id = ViewIds.ivScanCode;
      ImageView ivScanCode = rootView.findViewById(id);
      if (ivScanCode == null) {
        break missingId;
      }

      id = ViewIds.ivSetting;
      ImageView ivSetting = rootView.findViewById(id);
      if (ivSetting == null) {
        break missingId;
      }

      id = ViewIds.ivShowActivity;
      ImageView ivShowActivity = rootView.findViewById(id);
      if (ivShowActivity == null) {
        break missingId;
      }

      id = ViewIds.layoutCtrl;
      LinearLayout layoutCtrl = rootView.findViewById(id);
      if (layoutCtrl == null) {
        break missingId;
      }

      // The root is cast, not searched, and no break follows, so the leftover value in id is never
      // reported; a root that is not a FrameLayout throws ClassCastException here, after all
      // earlier lookups passed.
      FrameLayout layoutLaunch = (FrameLayout) rootView;

      id = ViewIds.llFreeTime;
      LinearLayout llFreeTime = rootView.findViewById(id);
      if (llFreeTime == null) {
        break missingId;
      }

      id = ViewIds.llMonthlyCardDes;
      LinearLayout llMonthlyCardDes = rootView.findViewById(id);
      if (llMonthlyCardDes == null) {
        break missingId;
      }

      id = ViewIds.llPaidTime;
      LinearLayout llPaidTime = rootView.findViewById(id);
      if (llPaidTime == null) {
        break missingId;
      }

      id = ViewIds.monthlyCardStatus;
      TextView monthlyCardStatus = rootView.findViewById(id);
      if (monthlyCardStatus == null) {
        break missingId;
      }

      id = ViewIds.monthlyCardTitle;
      TextView monthlyCardTitle = rootView.findViewById(id);
      if (monthlyCardTitle == null) {
        break missingId;
      }

      id = ViewIds.paidTimeHour;
      TextView paidTimeHour = rootView.findViewById(id);
      if (paidTimeHour == null) {
        break missingId;
      }

      id = ViewIds.paidTimeHourUnit;
      TextView paidTimeHourUnit = rootView.findViewById(id);
      if (paidTimeHourUnit == null) {
        break missingId;
      }

      id = ViewIds.paidTimeMinute;
      TextView paidTimeMinute = rootView.findViewById(id);
      if (paidTimeMinute == null) {
        break missingId;
      }

      id = ViewIds.paidTimeMinuteUnit;
      TextView paidTimeMinuteUnit = rootView.findViewById(id);
      if (paidTimeMinuteUnit == null) {
        break missingId;
      }

      id = ViewIds.tvLaunchHint;
      TextView tvLaunchHint = rootView.findViewById(id);
      if (tvLaunchHint == null) {
        break missingId;
      }

      id = ViewIds.tvRemainingTime;
      TextView tvRemainingTime = rootView.findViewById(id);
      if (tvRemainingTime == null) {
        break missingId;
      }

      id = ViewIds.tvUid;
      TextView tvUid = rootView.findViewById(id);
      if (tvUid == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the same root object goes in twice, as rootView
      // and as layoutLaunch.
      return new LayoutLaunchBinding((FrameLayout) rootView, avatar, btnRecharge, btnRenew,
          btnStartGame, freeTimeHour, freeTimeHourUnit, freeTimeMinute, freeTimeMinuteUnit,
          ivAccountManage, ivBackground, ivDownload, ivLogout, ivMessage, ivRemainingTimeTips,
          ivScanCode, ivSetting, ivShowActivity, layoutCtrl, layoutLaunch, llFreeTime,
          llMonthlyCardDes, llPaidTime, monthlyCardStatus, monthlyCardTitle, paidTimeHour,
          paidTimeHourUnit, paidTimeMinute, paidTimeMinuteUnit, tvLaunchHint, tvRemainingTime,
          tvUid);
    }
    // Only a break leads here, so id holds the lookup that failed; getResourceName turns it into
    // the full package:type/entry name, and throws Resources.NotFoundException instead if these
    // resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so a caller that wants to recover must
    // catch it around inflate or bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
