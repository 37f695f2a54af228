/*
 * Feeds a list view of saved accounts, one row per Account, reusing row views through a ViewHolder
 * kept in each view's tag. A row whose account reports isCreateNew shows only the add-account
 * label. Every other row shows the nickname, last login time, a platform icon and a delete
 * control. Tapping delete logs a click event and hands the account to the OnAccountDeleteListener.
 * The adapter never removes anything itself, so the owner must change the list and call
 * setAccounts to redraw.
 */
package com.evdavan.sdk.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.AccountIconUtil;
import com.evdavan.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 帐号列表
 */
public class AccountListAdapter extends BaseAdapter {
    private Context context;
    private List<Account> accounts;
    private LayoutInflater inflater;
    /**
     * Receives delete taps. It must be set through setListener before any delete control is
     * tapped, because the click handler calls it without a null check.
     */
    private OnAccountDeleteListener listener;

    public interface OnAccountDeleteListener {
        void onAccountDelete(Account account);
    }

    public AccountListAdapter(Context context, List<Account> accounts) {
        this.context = context;
        this.accounts = accounts;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListener(OnAccountDeleteListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and triggers a redraw; click handlers set up earlier also read
     * from this new list.
     */
    public void setAccounts(List<Account> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return (accounts != null && accounts.size() != 0) ? accounts.size()
                : 0;
    }

    @Override
    public Object getItem(int index) {
        // Unlike getCount, this indexes the list directly, so it expects a non-null list and a
        // position below getCount.
        return accounts.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The row is inflated and its children looked up only for a fresh view; a recycled view
        // brings its holder back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    ResourceUtil.getLayoutId(
                            context,
                            "lib_item_myaccount"),
                    null);
            viewHolder = new ViewHolder();
            viewHolder.itemArea = (RelativeLayout) convertView
                    .findViewById(ResourceUtil.getViewId(context,
                            "lib_account_item_area"));
            viewHolder.nameText = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId(context, "lib_name"));
            viewHolder.loginTimeText = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId(context,
                            "lib_login_time"));
            viewHolder.nicknameText = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId(context,
                            "lib_login_nickname"));
            viewHolder.deleteButton = (FrameLayout) convertView
                    .findViewById(ResourceUtil.getViewId(context,
                            "lib_delete"));
            viewHolder.platformTip = (ImageView) convertView
                    .findViewById(ResourceUtil.getViewId(context,
                            "lib_platform_tip"));
            viewHolder.addAccountText = (TextView) convertView
                    .findViewById(ResourceUtil.getViewId(context,
                            "lib_account_add"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Account account = accounts.get(position);
        // The placeholder row hides the account area and returns early, so nothing below binds
        // data or a delete handler to it. A null account skips this branch and goes on to the
        // binding calls.
        if (account != null && account.isCreateNew()){
            viewHolder.itemArea.setVisibility(View.GONE);
            viewHolder.addAccountText.setVisibility(View.VISIBLE);
            return convertView;
        } else {
            viewHolder.itemArea.setVisibility(View.VISIBLE);
            viewHolder.addAccountText.setVisibility(View.GONE);
        }
        CommonHelper.bindAccountNick(viewHolder.nameText, viewHolder.nicknameText, account);
        CommonHelper.bindLastLoginTime(viewHolder.loginTimeText, account);
        //显示第三方图标
        viewHolder.platformTip.setImageResource(AccountIconUtil.getAccountIcon(context, account));
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvdavanDfgaPlatform.getInstance().uploadEvent(context, 1, "clickDeleteTokenButton", CommonHelper.buildEmptyUidParams());
                // The account is looked up again at tap time, using the captured position against
                // the current list. The listener therefore receives the entry from any list
                // swapped in by setAccounts.
                Account account = accounts.get(position);
                listener.onAccountDelete(account);
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so recycled rows skip repeated findViewById calls.
     */
    static class ViewHolder {
        public RelativeLayout itemArea;           // 账户区域
        public TextView nameText;                 // 账户
        public TextView loginTimeText;            // 登录时间
        public TextView nicknameText;             // 昵称
        public FrameLayout deleteButton;        // 删除
        public ImageView platformTip;             // 第三方平台图标
        public TextView addAccountText;           // 添加新账户
    }
}
