/*
 * Chooses and shows the first login screen. startAccountOrFastLogin asks AccountDao for saved
 * accounts and opens the account picker when any exist. Otherwise restoreLogin hands over to
 * one-key login when configuration allows it and the context is an Activity, or falls back to the
 * phone login fragment through startWithSource. The other starters launch this activity with the
 * fragment class, the normal-login flag and an optional KEY_BUNDLE, which onInitData reads and
 * onInitViews shows.
 */
package com.evdavan.sdk.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evdavan.sdk.ConfigManager;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.ui.AuthActivityManager;
import com.evdavan.sdk.ui.BaseAgeRatingActivity;
import com.evdavan.sdk.util.Logger;

import java.util.List;

import skin.annotation.Skinnable;

@Skinnable
public class ActivityStartAccount extends BaseAgeRatingActivity implements LoginManager.LoginCondition {

  private boolean isNormalLogin = true;
  private Bundle bundle = null;

  public static void startFragment(Context context,
      Class<? extends Fragment> fragment) {
    // finishAll runs first; no KEY_BUNDLE is added, so the fragment receives a null bundle.
    AuthActivityManager.getInstance().finishAll();
    Intent intent = new Intent(context, ActivityStartAccount.class);
    intent.putExtra("fragmentClazz", fragment);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * 先检查本地有无已登录账号,有则显示已登录账号列表,无账号则弹出登录窗口
   */
  public static void start(Context context, boolean needRetract) {
    startAccountOrFastLogin(context, needRetract, false);
  }

  /**
   * @param translucent 是否透明
   */
  public static void startAccountOrFastLogin(Context context, boolean needRetract,
      boolean translucent) {
    // finishAll runs only when needRetract is true; otherwise earlier auth screens are left alone.
    if (needRetract) {
      AuthActivityManager.getInstance().finishAll();
    }

    List<Account> accountList = AccountDao.getInstance(context).getAllAccounts();
    // A null list is handled the same as an empty one.
    if (accountList == null || accountList.size() == 0) {
      restoreLogin(context, needRetract, translucent);
    } else {
      startAccountFragment(context, needRetract, translucent);
    }
  }

  /**
   * 启动默认登陆场
   */
  public static void startDefault(Context context, boolean needRetract, boolean translucent,
      boolean showOneKeyLogin) {
    startWithSource(context, needRetract, translucent, showOneKeyLogin, null);
  }

  public static void restoreLogin(Context context, boolean needRetract,
      boolean translucent) {
    boolean showOneKeyLogin = ConfigManager.getInstance().shouldShowFastLogin(context);
    Logger.logInfo("ActivityStartAccount",
        "restore: showFastLogin = " + showOneKeyLogin);

    // The one-key path needs an Activity to pass on, so any other context takes the phone login
    // fallback even when the config allows one-key login.
    if (context instanceof Activity && showOneKeyLogin) {
      LoginManager.getInstance().startOneKeyLogin((Activity) context, needRetract, 0);
    } else {
      // showOneKeyLogin is passed as true, and startWithSource stores it under login_go_back.
      ActivityStartAccount.startDefault(context, needRetract, translucent, true);
    }
  }

  public static void startWithSource(Context context, boolean needRetract, boolean translucent,
      boolean showOneKeyLogin, String sourceType) {
    Intent intent = new Intent(context, ActivityStartAccount.class);
    Bundle bundle = new Bundle();
    if (translucent) {
      // The key is written only when true, so otherwise it is absent from the bundle.
      bundle.putBoolean("login_translucent", true);
    }
    bundle.putBoolean("login_go_back", showOneKeyLogin);
    // startDefault passes null here, so the fragment then gets a null source_type.
    bundle.putString("source_type", sourceType);
    intent.putExtra("KEY_BUNDLE", bundle);
    intent.putExtra("fragmentClazz", PhoneLoginFragment.class);
    // needRetract becomes is_normal_login, which check() returns after onInitData.
    intent.putExtra("is_normal_login", needRetract);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public static void startAccountFragment(Context context, boolean needRetract, boolean translucent) {
    Intent intent = new Intent(context, ActivityStartAccount.class);
    Bundle bundle = null;
    // The bundle exists only when translucent, so a non-translucent start passes a null bundle to
    // switchFragment.
    if (translucent) {
      bundle = new Bundle();
      bundle.putBoolean("login_translucent", true);
    }
    if (bundle != null) {
      intent.putExtra("KEY_BUNDLE", bundle);
    }
    intent.putExtra("fragmentClazz", SelectAccountFragment.class);
    intent.putExtra("is_normal_login", needRetract);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  public boolean check() {
    return isNormalLogin;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Copies a successful result onto this activity before forwarding the call to the shown
    // fragment; other result codes are forwarded without changing this activity's result.
    if (resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK);
    }
    getCurrentFragment().onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void onInitData(Intent bundle) {
    mFragmentClazz = (Class<? extends Fragment>) bundle
        .getSerializableExtra("fragmentClazz");
    isNormalLogin = bundle.getBooleanExtra("is_normal_login", true);
    Logger.logInfo("ActivityStartAccount",
        "ActivityStartAccount mIsNormalLogin: " + isNormalLogin);
    this.bundle = bundle.getBundleExtra("KEY_BUNDLE");
  }

  @Override
  protected void onInitViews() {
    super.onInitViews();
    applyImmersiveWindow();
    // Unlike ActivityLogin, the navigation bar adjustment runs on every start.
    adjustForNavigationBar();
    switchFragment(mFragmentClazz, bundle);
  }
}
