/*
 * Shows a forum profile, either the signed-in account's or another user's, with that user's forum
 * credits, recent games and the source they were found through as a friend. onInitData takes the
 * user id, an optional Friend whose id then wins, and a source code from the arguments; onInitView
 * injects the views and wires the buttons. Each onResume reads the current account and fills two
 * parts: credits from an already loaded ForumProfile, from the profile ForumManager keeps for the
 * own account, or from RoleInfoTask; and identity and games from the account, the Friend argument
 * or FriendInfoTask. The tasks write back into the shared fields uid, friend, friendSource,
 * roleInfo, creditItems and games, then redraw the views those feed.
 */
package com.evdavan.sdk.ui.theme;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.Credit;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.ForumProfile;
import com.evdavan.sdk.bean.Friend;
import com.evdavan.sdk.bean.Game;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.AccountManager;
import com.evdavan.sdk.manager.ForumManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ImageLoader;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.BaseRequestCallback;
import com.evdavan.sdk.ui.LoginHttpTask;
import com.evdavan.sdk.ui.theme2.GameListAdapter;
import com.evdavan.sdk.ui.view.CustomHorizontalView;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.PermissionHelper;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForumInfoFragment extends BaseFragment {

    /** 最近玩过的游戏标题 */
    @ViewMapping(str_ID = "lib_recent_play_game_textview", type = "id")
    private TextView recentPlayGameText;

    /** 论坛信息标题 */
    @ViewMapping(str_ID = "lib_forum_information", type = "id")
    private TextView forumInfoText;

    /** 用户组标签 */
    @ViewMapping(str_ID = "lib_forum_user_group_tag", type = "id")
    private TextView userGroupTag;

    /** 注册时间标签 */
    @ViewMapping(str_ID = "lib_forum_register_time_tag", type = "id")
    private TextView registerTimeTag;

    /** 在线时间标签 */
    @ViewMapping(str_ID = "lib_forum_online_time_tag", type = "id")
    private TextView onlineTimeTag;

    /** 上次访问时间标签 */
    @ViewMapping(str_ID = "lib_forum_lastvisit_time_tag", type = "id")
    private TextView lastVisitTimeTag;

    /** 上次发表时间标签 */
    @ViewMapping(str_ID = "lib_forum_lastpublish_time_tag", type = "id")
    private TextView lastPublishTimeTag;

    /** 用户头像 */
    @ViewMapping(str_ID = "lib_forum_person_avatar", type = "id")
    private ImageView personAvatar;

    /** 用户名 */
    @ViewMapping(str_ID = "lib_forum_name", type = "id")
    private TextView nameText;

    /** 发送消息 */
    @ViewMapping(str_ID = "lib_send_message", type = "id")
    private TextView sendMessageText;

    /** 用户组 */
    @ViewMapping(str_ID = "lib_forum_usergroup", type = "id")
    private TextView userGroupText;

    /** 用户注册时间 */
    @ViewMapping(str_ID = "lib_forum_register_time", type = "id")
    private TextView registerTimeText;

    /** 在线时间 */
    @ViewMapping(str_ID = "lib_forum_online_time", type = "id")
    private TextView onlineTimeText;

    /** 上次访问时间 */
    @ViewMapping(str_ID = "lib_forum_lastvisit_time", type = "id")
    private TextView lastVisitTimeText;

    /** 上次发表时间 */
    @ViewMapping(str_ID = "lib_forum_lastpublish_time", type = "id")
    private TextView lastPublishTimeText;

    /** 我的收藏 */
    @ViewMapping(str_ID = "lib_my_collection", type = "id")
    private TextView myCollectionText;

    /** 我的主题 */
    @ViewMapping(str_ID = "lib_my_theme", type = "id")
    private TextView myThemeText;

    /** 个人信息操作布局 */
    @ViewMapping(str_ID = "lib_personal_layout", type = "id")
    private LinearLayout personalLayout;

    /** 积分列表 */
    @ViewMapping(str_ID = "lib_credit_list", type = "id")
    private ListView creditList;

    /** 游戏布局 */
    @ViewMapping(str_ID = "game_layout", type = "id")
    private View gameLayout;

    /** 最近玩过的游戏 */
    @ViewMapping(str_ID = "lib_recent_play_game_layout", type = "id")
    private CustomHorizontalView recentPlayGameLayout;

    /** 来源布局  */
    @ViewMapping(str_ID = "source_layout", type = "id")
    private View sourceLayout;

    /** 来源信息  */
    @ViewMapping(str_ID = "source_msg", type = "id")
    private TextView sourceMsg;

    /** 来源标志  */
    @ViewMapping(str_ID = "source_mark", type = "id")
    private ImageView sourceMark;

    /** 积分数据 */
    private ArrayList<Credit> creditItems;

    /** 帐号信息 */
    private Account account;

    /** 用户个人信息 */
    private ForumProfile roleInfo;

    /** 用户ID */
    private long uid;

    /** 游戏列表 */
    private List<Game> games;

    /** 最近游戏列表的适配器 */
    private GameListAdapter gameAdapter;

    /** 根滚动视图 */
    private ScrollView scrollView;

    /** 来源 */
    private int friendSource = -1;

    /** 朋友 */
    private Friend friend;

    /**
     * A Friend argument overrides uid with its own id. friendSource stays -1, which hides the
     * source row, unless the key is present. The account read here decides whether the page counts
     * as the viewer's own.
     */
    @Override
    protected void onInitData() {
        if(getArguments() != null) {
            uid = getArguments().getLong("uid");
            if(getArguments().containsKey("friendSource")) {
                friendSource = getArguments().getInt("friendSource");
            }

            if(getArguments().containsKey("friend")) {
                friend = getArguments().getParcelable("friend");
                if(friend != null) {
                    uid = friend.getUserId();
                }
            }
        }
        account = mCorePlatform.getAccount(mContext);
    }

    /**
     * Always passes true to the base class, whatever extra was given.
     */
    @Override
    protected void onInitTitle(boolean extra) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("ForumInfoFragment_1"));
    }
    
    /**
     * Injection has to come before setupView, which reads the annotated fields.
     */
    @Override
    protected View onInitView(View rootView) {
        scrollView = (ScrollView) mActivity.getLayoutInflater().inflate(getResLayoutId("lib_fragment_forum_info"), null);
        ViewInjector.injectViews(this, scrollView);
        setupView();
        return scrollView;
    }

    @Override
    protected void onInitViewData() {
        userGroupTag.setText(getResString("lib_user_group"));//用户组：
        sendMessageText.setText(getResString("lib_send_message"));//发送消息
        recentPlayGameText.setText(getResString("lib_recent_play_game"));//最近玩过的游戏：
        forumInfoText.setText(getResString("lib_forum_information"));//论坛信息：
        myCollectionText.setText(getResString("lib_my_collections"));//我的收藏:
        myThemeText.setText(getResString("lib_my_themes"));//我的主题：
        registerTimeTag.setText(getResString("lib_register_time"));//注册时间：
        onlineTimeTag.setText(getResString("lib_online_time"));//在线时间：
        lastVisitTimeTag.setText(getResString("lib_last_visit"));//上次访问:
        lastPublishTimeTag.setText(getResString("lib_last_publish"));//上次发表:
    }

    /**
     * Runs on each view creation: hides personalLayout when another user is shown, sets the send
     * button, wires the click handlers and scrolls to the top.
     */
    private void setupView() {
        // games is only set by bindAccount or bindFriend, so until one of them runs this hides the
        // games row.
        refreshGames();
        // A null account leaves personalLayout as inflated.
        if (account != null && uid != account.getUserId()) {
            personalLayout.setVisibility(View.GONE);
        }
        updateSendVisibility();
        myCollectionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(PersonThemeFragment.class, null);
            }
        });
        myThemeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchFragment(PersonSubjectFragment.class, null);
            }
        });

        sendMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a sendMessage event carrying type 2 before the chat is opened.
                HashMap<String, String> map = CommonHelper.buildUidParamsFromContext(mContext);
                map.put("type", "2");
                EvdavanDfgaPlatform.getInstance().uploadEvent(mContext, 1, "sendMessage", map);
                onSendMessage();
            }
        });
        scrollToTop(scrollView);
    }

    /**
     * Fills name, avatar, source and games. With a Friend argument no request is made: the account
     * is bound when the friend is the viewer, otherwise the friend. Without one, the viewer's own
     * page is first bound from the local account; then for any uid the friend record is requested
     * if the network check passes, and its response replaces what is shown.
     */
    private void loadFriendInfo(Account account) {
        if(friend != null) {
            if(friend.getUserId() == account.getUserId()) {
                bindAccount(account);
            } else {
                bindFriend();
            }
        } else {
            if(uid == account.getUserId()) {
                bindAccount(account);
            }
            if(NetworkChecker.getInstance(mContext).checkNetwork(false)) {
                FriendInfoTask friendInfoTask = new FriendInfoTask(account, uid);
                friendInfoTask.executeSerial();
            }
        }
    }

    /**
     * Send is offered only for another user and needs a signed-in account. Showing it also caps
     * the name width, which depends on screen width, so this runs again on configuration changes.
     */
    private void updateSendVisibility() {
        if (account != null && uid != account.getUserId()) {
            sendMessageText.setVisibility(View.VISIBLE);
            adjustNameWidth();
        } else {
            sendMessageText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateSendVisibility();
    }

    /**
     * Reads the account afresh on every resume, shadowing the field set in onInitData; with no
     * account nothing is loaded and earlier content stays on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Account account = mCorePlatform.getAccount(mContext);
        if (account == null) {
            return;
        }
        loadCredits(account);
        loadFriendInfo(account);
    }

    /**
     * Credits come from, in order: a roleInfo already loaded; for the viewer's own uid, the
     * profile ForumManager holds from an earlier RoleInfoTask; otherwise the network. The network
     * branches return early because RoleInfoTask.onSuccess sets creditItems and calls
     * refreshCredits itself.
     */
    private void loadCredits(Account account) {
        if(roleInfo == null) {
            if (uid != account.getUserId()) {
                loadRoleInfo();
                return;
            } else {
                roleInfo = ForumManager.getInstance().getPendingTask();
                if(roleInfo == null) {
                    loadRoleInfo();
                    return;
                }
            }
            creditItems = roleInfo.getCredits();
        } else {
            creditItems = roleInfo.getCredits();
        }

        refreshCredits();
    }

    /**
     * Resets friendSource to -1 so updateSource hides the source row on the viewer's own page; an
     * empty avatar leaves the current image in place.
     */
    private void bindAccount(Account account) {
        this.friendSource = -1;
        if(!TextUtils.isEmpty(account.getAvatar())) {
            ImageLoader.getInstance(mContext).displayHeadImage(personAvatar, account.getAvatar());
        }
        nameText.setText(account.getNick());//论坛名称
        updateSource();
        games = account.getUserGames();
        refreshGames();
    }

    /**
     * Applied only when the send button is shown: caps name and source text at screen width minus
     * 180dp. Example: on a 1080px-wide screen where 180dp is 540px, both cap at 540px.
     */
    private void adjustNameWidth() {
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int newWidth = widthPixels - ScreenUtils.dp2px(mContext,180);
        nameText.setMaxWidth(newWidth);
        sourceMsg.setMaxWidth(newWidth);
    }

    private void onSendMessage() {
        startChat();
    }

    /**
     * Does nothing without a Friend, so a page opened by uid alone can start a chat only after
     * FriendInfoTask supplies one. The chat opens only once storage permission is granted, with
     * the friend's id passed as a string.
     */
    private void startChat() {
        if(friend != null) {
            PermissionHelper.requestStoragePermission(mContext, false, new PermissionHelper.PermissionResultListener() {
                @Override
                public void onPermissionResult(boolean granted) {
                    if (granted) {
                        Intent intent = ActivityContainer.newChatIntent(mContext, friend.getUserId() + "", friend.getNickname());
                        startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * friend must be non-null. Taking uid from the friend means a FriendInfoTask result can change
     * which user the page treats as shown.
     */
    private void bindFriend() {
        friendSource = friend.getSource();
        this.uid = friend.getUserId();
        if(!TextUtils.isEmpty(friend.getHeadImg())) {
            ImageLoader.getInstance(mContext).displayHeadImage(personAvatar, friend.getHeadImg());
        }
        nameText.setText(friend.getNickname());//论坛名称
        updateSource();
        games = friend.getGameRecords();
        refreshGames();
    }

    /**
     * -1 hides the row. Codes 0 to 4 pick their own drawables, 1 and 2 sharing one, and any other
     * code gets lib_source_from_game; for example 7 shows lib_source_from_game. Any value other
     * than -1 reads the friend's source text, so friend has to be set by then.
     */
    private void updateSource() {
        if(friendSource == -1) {
            sourceLayout.setVisibility(View.GONE);
        } else {
            sourceLayout.setVisibility(View.VISIBLE);
            switch (friendSource) {
                case 0:
                    sourceMark.setImageResource(getResDrawableId("lib_nickname"));
                    break;
                case 1:
                case 2:
                    sourceMark.setImageResource(getResDrawableId("lib_mail_list_normal"));
                    break;
                case 3:
                    sourceMark.setImageResource(getResDrawableId("lib_address_book"));
                    break;
                case 4:
                    sourceMark.setImageResource(getResDrawableId("lib_weibo_logo_normal"));
                    break;
                default:
                    sourceMark.setImageResource(getResDrawableId("lib_source_from_game"));
                    break;
            }
            sourceMsg.setText(friend.getSourceMsg());
        }
    }

    /**
     * 加载最近玩过的游戏
     */
    private void refreshGames() {
        // A null or empty list hides the section; otherwise a new adapter over the current list
        // replaces the old one and the horizontal view is rebuilt.
        if(games == null || games.isEmpty()) {
            gameLayout.setVisibility(View.GONE);
        } else {
            gameLayout.setVisibility(View.VISIBLE);
            gameAdapter = new GameListAdapter(getActivity(), games);
            recentPlayGameLayout.setAdapter(gameAdapter);
            recentPlayGameLayout.refreshLayout(false);
        }
    }

    /**
     * Touches no views once the fragment has no activity, since this also runs from a task
     * callback. A null roleInfo hides only the credit list; the other profile texts keep what they
     * had.
     */
    private void refreshCredits() {
        if(getActivity() != null) {
            if (roleInfo != null) {
                creditList.setVisibility(View.VISIBLE);
                // Overwrites the nickname set by bindAccount or bindFriend with the forum user
                // name.
                nameText.setText(roleInfo.getUserName());//论坛名称
                userGroupText.setText(roleInfo.getUserGroup());//用户组
                lastPublishTimeText.setText(roleInfo.getLastPublishTime());//上次发表时间
                lastVisitTimeText.setText(roleInfo.getLastVisitTime());//上次访问时间
                // The online time is inserted into the format string from resource
                // ForumInfoFragment_3.
                onlineTimeText.setText(String.format(getResString("ForumInfoFragment_3"), roleInfo.getOnlineTime()));//在线时间
                registerTimeText.setText(roleInfo.getRegisterTime());//注册时间
                // The adapter reads creditItems directly, so that list has to be set before this
                // call, as loadCredits and RoleInfoTask.onSuccess both do.
                CreditAdapter adapter = new CreditAdapter();
                creditList.setAdapter(adapter);
                scrollToTop(scrollView);
            } else {
                creditList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 有网络时从服务器加载论坛信息
     */
    private void loadRoleInfo() {
        // Without a network nothing is requested and the credit list stays as it is.
        if(NetworkChecker.getInstance(mContext).isNetworkAvailable()) {
            new RoleInfoTask().executeSerial();
        }
    }

    /**
     * Rows read creditItems as it is at the moment the list asks, and each inflated row finds its
     * two text views once and keeps them in a holder tag for reuse.
     */
    private class CreditAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return creditItems.size();
        }

        @Override
        public Object getItem(int position) {
            return creditItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CreditViewHolder holder;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(getResId("lib_credit_list_item", "layout"), null);
                holder = new CreditViewHolder();
                holder.nameText = (TextView) view.findViewById(getResId("lib_credit_name", "id"));
                holder.countText = (TextView) view.findViewById(getResId("lib_forum_credit", "id"));
                view.setTag(holder);
            } else {
                holder = (CreditViewHolder) view.getTag();
            }

            Credit item = creditItems.get(position);
            holder.nameText.setText(item.getCreditName());
            holder.countText.setText(Integer.toString(item.getScore()));

            return view;
        }

        class CreditViewHolder {
            private TextView nameText;
            private TextView countText;
        }

    }

    /**
     * Requests the forum profile for uid, using the field's value at the time the request runs.
     */
    private class RoleInfoTask extends LoginHttpTask {

        private RoleInfoTask() {
            super(mContext, getResString("ForumInfoFragment_4"));
        }

        protected ForumBaseResult requestRoleInfo(Object... params) {
            ApiClient apiClient = new ApiClient(mContext);
            return apiClient.getForumProfile(uid);
        }

        @Override
        protected ForumBaseResult doInBackground2(Object... params) {
            return requestRoleInfo(params);
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            // Null content leaves the credits untouched. For the viewer's own uid the profile is
            // stored in ForumManager, so a later loadCredits with no roleInfo takes it from there
            // instead of the network.
            roleInfo = (ForumProfile) result.getContent();
            if(roleInfo != null) {
                Account account = mCorePlatform.getAccount(mContext);
                if(account != null && uid == account.getUserId()) {
                    ForumManager.getInstance().setPendingTask(roleInfo);
                }
                creditItems = roleInfo.getCredits();
                refreshCredits();
            }
        }
    }

    /**
     * Requests the Friend record for the user id captured at construction, using the account
     * captured with it.
     */
    private class FriendInfoTask extends BaseRequestCallback {
        private Account account;
        private long userId;

        private FriendInfoTask(Account account, long userId) {
            super(mContext, "", false);
            this.account = account;
            this.userId = userId;
        }

        protected StandardBaseResult<?> requestFriend(Object... params) {
            ApiClient apiClient = new ApiClient(mContext);
            return apiClient.getFriend(account, userId);
        }

        @Override
        protected void onSuccess(StandardBaseResult<?> result) {
            // Replaces any Friend argument with the server record and rebinds from it. When the
            // record is the viewer's own, its game list is copied into the account, which is saved
            // and set as current in AccountManager so later bindAccount calls show the same games.
            friend = (Friend) result.getResult();
            if (friend != null) {
                bindFriend();
                if(account != null && friend.getUserId() == account.getUserId()) {
                    account.setUserGames(friend.getGameRecords());
                    AccountManager.getInstance().saveAccount(mContext, account);
                    AccountManager.getInstance().setAccount(account);
                }
            }
        }

        @Override
        protected StandardBaseResult<?> doInBackground2(Object... params) {
            return requestFriend(params);
        }

        /**
         * When a profile is already loaded for another user, its forum user name replaces the
         * nickname bindFriend just set; the games row is then redrawn.
         */
        @Override
        protected void onResponseFinished(StandardBaseResult<?> result) {
            if(roleInfo != null) {
                if(account != null && uid != account.getUserId()) {
                    nameText.setText(roleInfo.getUserName());
                }
            }
            refreshGames();
        }
    }

}
