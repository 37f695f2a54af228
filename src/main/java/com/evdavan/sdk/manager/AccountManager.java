package com.evdavan.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.db.AccountDao;
import com.evdavan.sdk.util.BindInfo;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the logged-in account in memory and in the accounts database, and tells the screens that
 * show it when it changes or logs out.
 */
public class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private final List<AccountListener> accountListeners = new ArrayList<>();
    private final List<LogoutListener> logoutListeners = new ArrayList<>();

    public interface AccountListener {
        void onAccountChanged(Account account);
    }

    public interface LogoutListener {
        void onLogout();
    }

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addAccountListener(AccountListener listener) {
        if (!accountListeners.contains(listener)) {
            accountListeners.add(listener);
        }
    }

    public synchronized void removeAccountListener(AccountListener listener) {
        accountListeners.remove(listener);
    }

    public synchronized void addLogoutListener(LogoutListener listener) {
        if (!logoutListeners.contains(listener)) {
            logoutListeners.add(listener);
        }
    }

    public synchronized void removeLogoutListener(LogoutListener listener) {
        logoutListeners.remove(listener);
    }

    public void notifyAccountChanged(Account account) {
        List<AccountListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(accountListeners);
        }
        for (AccountListener listener : listeners) {
            listener.onAccountChanged(account);
        }
    }

    public void notifyLogout() {
        List<LogoutListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(logoutListeners);
        }
        for (LogoutListener listener : listeners) {
            listener.onLogout();
        }
    }

    /** The account becomes the logged-in one, in memory and as the stored current account. */
    public void setCurrentAccount(Context context, Account account) {
        AccountDao.getInstance(context).saveCurrentAccount(account);
        setAccount(account);
    }

    public Account getCurrentAccount(Context context) {
        return AccountDao.getInstance(context).getCurrentAccount();
    }

    public void saveAccount(Context context, Account account) {
        AccountDao.getInstance(context).updateAccount(account);
    }

    public void setAccount(Account account) {
        CorePlatform.getInstance().setAccount(account);
    }

    /** A token the server no longer accepts is dropped from the stored account. */
    public void clearAccountToken(Context context, Account account) {
        account.setToken(null);
        AccountDao.getInstance(context).updateAccount(account);
    }

    /** A nickname must have some text and no emoji; the reason is toasted otherwise. */
    public static boolean checkNickname(Context context, String nickname, String oldNickname) {
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(nickname.trim())) {
            ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_nickname_empty"));
            return false;
        }
        if (BindInfo.containsEmoji(nickname)) {
            ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_can_not_input_special_expression_warn"));
            return false;
        }
        return true;
    }

    /**
     * Login types the login screens can offer: 0 account, 1 QQ, 2 Sina, 3 and 93 passport, 13
     * WeChat, -1 guest, -100 scan code.
     */
    public static boolean isValidCode(int code) {
        switch (code) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 13:
            case 93:
            case -1:
            case -100:
                return true;
            default:
                return false;
        }
    }

    public static boolean checkAvatarFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }

    /** A copy of the account whose email and phone show only in part, for lists other apps read. */
    public static Account maskContactInfo(Account account) {
        Account copy = Account.newAccount(account);
        if (copy != null) {
            if (!StringUtils.isEmptyOrNull(copy.getEmail())) {
                copy.setEmail(StringUtils.maskEmail(copy.getEmail()));
            }
            if (!StringUtils.isEmptyOrNull(copy.getPhone())) {
                copy.setPhone(StringUtils.maskPhone(copy.getPhone()));
            }
        }
        return copy;
    }
}
