package com.evdavan.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evdavan.sdk.bean.Account;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * The accounts logged in on this device, one row per user id. At most one row is the current
 * login account and one the last one; the stored account is the current one, or else the last.
 */
public class AccountDao {
    private static AccountDao instance;

    private final RuntimeExceptionDao<Account, Integer> dao;

    private AccountDao(Context context) {
        dao = new Helper(context.getApplicationContext()).getRuntimeExceptionDao(Account.class);
    }

    public static synchronized AccountDao getInstance(Context context) {
        if (instance == null) {
            instance = new AccountDao(context);
        }
        return instance;
    }

    private static class Helper extends OrmLiteSqliteOpenHelper {
        Helper(Context context) {
            super(context, "evdavan_account.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTableIfNotExists(connectionSource, Account.class);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }

    private Account find(String column, Object value) {
        try {
            QueryBuilder<Account, Integer> query = dao.queryBuilder();
            query.where().eq(column, value);
            return query.queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }

    public synchronized List<Account> getAllAccounts() {
        try {
            return dao.queryBuilder().orderBy("id", false).query();
        } catch (SQLException e) {
            return dao.queryForAll();
        }
    }

    public synchronized Account getCurrentAccount() {
        return find("isCurrentLoginAccount", Account.IS_CURRENT_LOGIN_ACCOUNT_TRUE);
    }

    public synchronized Account getLastAccount() {
        return find("isLastLoginAccount", Account.IS_LAST_LOGIN_ACCOUNT_TRUE);
    }

    public synchronized Account getStoredAccount() {
        Account account = getCurrentAccount();
        return account != null ? account : getLastAccount();
    }

    /** Replaces the row of the same user, or adds one; the newest row lists first. */
    public synchronized void updateAccount(Account account) {
        Account row = find("userId", account.getUserId());
        if (row != null) {
            dao.delete(row);
        }
        dao.create(account);
    }

    /** Makes the account the current and last login account; every other row loses both marks. */
    public synchronized void saveCurrentAccount(Account account) {
        for (Account other : dao.queryForAll()) {
            if (other.getUserId() != account.getUserId()) {
                other.setIsCurrentLoginAccount(Account.IS_CURRENT_LOGIN_ACCOUNT_FALSE);
                other.setIsLastLoginAccount(Account.IS_LAST_LOGIN_ACCOUNT_FALSE);
                dao.update(other);
            }
        }
        account.setIsCurrentLoginAccount(Account.IS_CURRENT_LOGIN_ACCOUNT_TRUE);
        account.setIsLastLoginAccount(Account.IS_LAST_LOGIN_ACCOUNT_TRUE);
        updateAccount(account);
    }

    private void updateColumn(long userId, String column, Object value) {
        try {
            dao.updateRaw("UPDATE account SET " + column + " = ? WHERE userId = ?",
                    value == null ? null : String.valueOf(value), String.valueOf(userId));
        } catch (RuntimeException e) {
            // no stored row for this user: nothing to change
        }
    }

    public synchronized void updateNick(long userId, String nick) {
        updateColumn(userId, "nick", nick);
    }

    public synchronized void updateAvatar(long userId, String avatar) {
        updateColumn(userId, "avatar", avatar);
    }

    public synchronized void updateEmail(Account account) {
        updateColumn(account.getUserId(), "email", account.getEmail());
    }

    public synchronized void updatePhone(Account account) {
        updateColumn(account.getUserId(), "phone", account.getPhone());
    }

    /** Logs the account out: its token is dropped and it is no longer the current account. */
    public synchronized void removeAccount(Account account) {
        if (account == null) {
            return;
        }
        Account row = find("userId", account.getUserId());
        if (row != null) {
            row.setToken(null);
            row.setIsCurrentLoginAccount(Account.IS_CURRENT_LOGIN_ACCOUNT_FALSE);
            dao.update(row);
        }
    }

    /** Removes the user's row from the list of accounts on this device. */
    public synchronized void removeAccount(long userId) {
        deleteAccountById(userId);
    }

    public synchronized boolean deleteAccount(long userId) {
        return deleteAccountById(userId);
    }

    public synchronized boolean deleteAccountById(long userId) {
        Account row = find("userId", userId);
        return row != null && dao.delete(row) == 1;
    }
}
