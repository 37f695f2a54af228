/*
 * Shows one forum thread in a WebView and lets the user reply, like posts, favourite the thread
 * and change sort order or author filter. PageLoadTask fetches posts through ApiClient into
 * themeDetail: page 1 becomes a whole HTML document built by ThemeFormatter, and later pages are
 * appended through JavaScript calls made by addReplys. ThemeViewClient turns link clicks in the
 * page into actions by matching marker URLs, such as choosing a reply target (replyTo) or starting
 * a PraiseTask. ReplyTask uploads the selected photos, sends the reply and appends it to the page.
 * onInitData must run before onInitView, because initListeners uses photoAdapter and
 * mPhotoSelector, which onInitData creates.
 */
package com.evdavan.sdk.ui.theme;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Comment;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.GalleryItem;
import com.evdavan.sdk.bean.ReplyLimit;
import com.evdavan.sdk.bean.Section;
import com.evdavan.sdk.bean.Theme;
import com.evdavan.sdk.bean.ThemeDetail;
import com.evdavan.sdk.bean.UploadResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.ForumManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.LoginHttpTask;
import com.evdavan.sdk.ui.view.CustomPhotoSelectView;
import com.evdavan.sdk.ui.view.CustomWebView;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.NetworkChecker;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 板块话题详情
 */
public class ThemeDetailFragment extends BaseFragment {
    /** 从上一页面承接过来的数据 */
    private Theme           theme;                                                  // 当前话题实例
    private Section         section;                                                // 当前话题所在板块的实例
    /** 用于显示数据的数据 */
    private ThemeDetail     themeDetail;                                            // 当前话题数据封装成对象
    /** 是否只看楼主发帖 */
    private boolean         onlyAuthor                = true;
    private boolean         pendingLoad               = true;
    /** 该话题是否已经收藏 */
    private boolean         collected                 = false;
    /** 排列顺序标识 */
    private boolean         descOrder                 = true;
    private ThemeFormatter  htmlBuilder;                                            // html构建工具
    private int             page                      = 1;                          // 当前评论页码
    private int             pageCount;                                              // 总共页数
    /**
     * Comment id the next reply answers. 0 is the default target: resetHint sets it and shows the
     * same hint that picking the thread owner's post shows.
     */
    private int             replyTo                   = 0;                          // 回复楼层id
    /**
     * Built lazily by checkReplyLength with a minimum of 10 and a maximum of 10000 when nothing
     * has set it.
     */
    private ReplyLimit      contentLimit;
    private boolean         scrollAfterReply          = false;                      // 评论后滚屏

    @ViewMapping(str_ID = "lib_comment_webview", type = "id")
    private volatile CustomWebView commentWebView;                                        // 评论详情页面
    @ViewMapping(str_ID = "progress", type = "id")
    private ProgressBar     progressBar;                                            // 进度条
    @ViewMapping(str_ID = "lib_reply_edit", type = "id")
    private EditText        replyEdit;                                              // 评论内容编辑
    @ViewMapping(str_ID = "lib_image_camera", type = "id")
    private View            cameraButton;                                           // 摄像按钮
    @ViewMapping(str_ID = "photo_num_tips", type = "id")
    private TextView        photoNumTips;                                           // 已选图片数
    @ViewMapping(str_ID = "lib_reply_button", type = "id")
    private Button          replyButton;                                            // 回复按钮
    private GalleryAdapter  photoAdapter;                                           // 选择拍照数据源
    private ArrayList<GalleryItem> photos;                                              // 已选择系统图片的相关数据
    @ViewMapping(str_ID = "lib_image_content", type = "id")
    private CustomPhotoSelectView  photoSelectView;                                       // 拍照或从相册选择图片
    private ReplyTask        replyTask;                                              // 回帖任务
    @ViewMapping(str_ID = "lib_top_more_framelayout", type = "id")
    private FrameLayout      topMoreFrame;
    @ViewMapping(str_ID = "lib_top_more_linearlayout", type = "id")
    private LinearLayout     topMoreLayout;
    @ViewMapping(str_ID = "lib_theme_detail_refresh", type = "id")
    private RelativeLayout   refresh;
    @ViewMapping(str_ID = "lib_theme_detail_collect", type = "id")
    private RelativeLayout   collect;
    @ViewMapping(str_ID = "lib_theme_detail_desc_order", type = "id")
    private RelativeLayout   desc_order;
    @ViewMapping(str_ID = "lib_theme_detail_seewho_layout", type = "id")
    private RelativeLayout   seeWho;
    @ViewMapping(str_ID = "lib_collect_imageview", type = "id")
    private ImageView        collect_imageview;                                      // 收藏
    @ViewMapping(str_ID = "lib_order_imageview", type = "id")
    private ImageView        desc_order_imageview;                                   // 顺序
    @ViewMapping(str_ID = "lib_seewho_imageview", type = "id")
    private ImageView        seeWho_imageview;
    @ViewMapping(str_ID = "lib_seewho_textview", type = "id")
    private TextView         seeWhoTextView;
    @ViewMapping(str_ID = "lib_collect_textview", type = "id")
    private TextView         collectTextView;
    @ViewMapping(str_ID = "lib_desc_order_textview", type = "id")
    private TextView         orderTextView;
    /**
     * Last comment of the most recent non-empty page. A non-refresh PageLoadTask passes it to
     * getThreadPosts as the point to continue from.
     */
    private Comment          lastReply;                                              // 最后一条评论
    /**
     * One Timer and one TimerTask serve scheduleBack. The task runs on the timer's own thread, so
     * it posts goBack through handler to run it on the handler's thread.
     */
    private Timer            timer                     = new Timer();
    private TimerTask        backTask                  = new TimerTask() {
                                                           @Override
                                                           public void run() {
                                                               handler.post(new Runnable() {
                                                                   @Override
                                                                   public void run() {
                                                                       goBack();
                                                                   }
                                                               });
                                                           }
                                                       };
    /**
     * Used as a message code for handler, not as a scroll position.
     */
    private int              SCROLL_TO_POSITION        = 100;
    /**
     * On the scroll message, pageDown(true) moves the WebView to the bottom, where a new reply has
     * been appended, and clears scrollAfterReply. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler          handler                   = new Handler(new Handler.Callback() {
                                                           @Override
                                                           public boolean handleMessage(Message msg) {
                                                               if (msg.what == SCROLL_TO_POSITION) {
                                                                   commentWebView.pageDown(true);
                                                                   scrollAfterReply = false;
                                                               }
                                                               return false;
                                                           }
                                                       });
    private boolean          savedPictureSelected;                                   // 保存重启前图片选择按钮状态
    private String           savedReply                = "";                         // 保存重启前回复内容
    @ViewMapping(str_ID = "lib_refresh_textview", type = "id")
    private TextView         refreshtview;
    @ViewMapping(str_ID = "lib_goback", type = "id")
    private TextView         goBackButton;
    @ViewMapping(str_ID = "lib_title", type = "id")
    private TextView         titleTextView;
    @ViewMapping(str_ID = "lib_top_more_layout", type = "id")
    private View             moreButton;                                             // 更多按钮

    /**
     * 将评论内容加载到评论页面中。
     * 
     * @param page 当前页码
     * @param pageCount 总页数
     * @param content 评论html
     */
    private void appendReplyScript(int page, int pageCount, String content) {
        // 将要追加到webview的javascript进行格式化
        content = content.replace("\r", "").replace("\n", "").replace("\b", "");
        // Backslashes are doubled before quotes are escaped. In the other order the backslash
        // added before each quote would be doubled too and break the literal: it's becomes it\'s
        // here, but would become it\\'s.
        content = content.replace("\\", "\\\\").replace("'", "\\'");
        // U+2028 and U+2029 end a line in JavaScript source, so they are written as escape text,
        // just as raw newlines are removed above, to keep the content inside one single-quoted
        // literal.
        content = content.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        // The second argument is true once the current page is the last one. For example, page 3
        // of 3 gives true and page 2 of 3 gives false.
        addReplys("javascript:fullReplayAdd('" + content + "'," + (page >= pageCount) + ")");
    }

    /**
     * 加载评论
     * 
     * @param replys 要追加的评论
     */
    private void appendReplies(List<Comment> replys) {
        // The second argument is the number of posts already held. ReplyTask adds the new comment
        // to the post list only after this call, so the number equals the index the comment gets
        // in that list.
        String js = htmlBuilder.formatComments(replys, themeDetail.getPostList() == null ? 0 : themeDetail.getPostList().size());
        appendReplyScript(page, pageCount, js);
        // Scrolls to the new reply after half a second, giving the appended HTML time to lay out.
        handler.sendEmptyMessageDelayed(SCROLL_TO_POSITION, 500);
        addReplys("javascript:commentCountPlus();");
    }

    /**
     * Only page 1 replaces the whole document. Later pages go through appendReplyScript instead.
     * An empty formatter result leaves the current page in place.
     */
    private void loadThemeHtml(ThemeDetail result) {
        if (page == 1) {
            String html = htmlBuilder.format(result);
            if (!TextUtils.isEmpty(html)) {
                // A null base URL is used because the whole page comes from the formatter string.
                commentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                // section is never null here after a successful load, because
                // PageLoadTask.onSuccess creates it from the response when it is missing.
                titleTextView.setText(section.getForumName());
            }
        }
    }

    /**
     * 在页面中执行javascript
     * 
     * @param data javascript代码
     */
    @SuppressLint("NewApi")
    private void addReplys(String data) {
        // evaluateJavascript exists only from API 19. Older versions run the same code as a
        // javascript: URL, which is why NewApi is suppressed.
        if (Build.VERSION.SDK_INT < 19) {
            commentWebView.loadUrl(data);
        } else {
            commentWebView.evaluateJavascript(data, null);
        }
    }

    /**
     * Handles page load events and intercepts every link in the thread page. Clicks arrive as
     * marker URLs that are mapped to actions in the fragment.
     */
    private class ThemeViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.INVISIBLE);
            // Shows the page's "next" button while more pages remain. For example, page 1 of a
            // 3-page thread shows it, and page 3 hides it.
            if (themeDetail != null && page < themeDetail.getPageCount()) {
                addReplys("javascript:nextBtnShow();");
            } else {
                addReplys("javascript:nextBtnHide();");
            }
            // Set by ReplyTask.onSuccess so that the view scrolls down to the reply the user just
            // posted.
            if (scrollAfterReply) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Polls every 200 ms on the handler's thread until the page has a height.
                        // Scrolling before layout would have no effect. Polling stops once the
                        // fragment is detached.
                        if (getActivity() == null) {
                            return;
                        }
                        if (commentWebView.getContentHeight() == 0) {
                            handler.postDelayed(this, 200);
                            return;
                        }
                        handler.sendEmptyMessageDelayed(SCROLL_TO_POSITION, 500);
                    }
                });
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // 解码中文字符
                url = URLDecoder.decode(url, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (url.contains("http://replyindex=")) {// 跳转回复点击
                jumpToReply(url);
            } else if (url.contains("http://praiseindex")) {// 点赞
                jumpToPraise(url);
            } else if (url.contains("http://imageindex=")) {// 放大图片点击，但不跳转

            } else if (url.contains("type=nextpage")) {// 加载更多点击
                loadNextPage();
            } else if (url.contains("http://imageurl=")) {// 放大查看大图显示
                openImage(url);
            } else if (url.contains("http://authorid=")) {// 作者资料
                startActivity(ActivityContainer.newIntent(mContext, ForumInfoFragment.class)
                        .putExtra("uid", Long.parseLong(url.replaceAll("\\D", ""))));
            } else if (url.contains("http://")) { // 其他网址链接交给系统打开
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }

            // Always returns true, so the WebView never navigates away from the generated thread
            // page by itself.
            return true;
        }

        /**
         * 用正则从一段文字中成对提取第一、第二分组
         * 
         * @param regex 含两个分组的正则表达式（忽略大小写）
         * @param content 要提取的内容
         * @param isNeedTag 未使用
         * @return 依次排列的分组内容
         */
        private List<String> matchPairs(String regex, String content, boolean isNeedTag) {
            // Each match adds two entries, so a list of size 2 means exactly one match was found.
            List<String> list = new ArrayList<String>();
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                list.add(matcher.group(1));
                list.add(matcher.group(2));
            }
            return list;
        }

        /** 载入下一页评论 */
        private void loadNextPage() {
            // Asks for the next page without a refresh. doInBackground2 then uses lastReply as the
            // cursor, and onSuccess appends the posts and advances page.
            new PageLoadTask(page + 1, false) {
                @Override
                void onLoaded() {
                }
            }.executeSerial();
        }

        /** 图片的大图显示 */
        private void openImage(String url) {
            // 取等号后的地址，并补全缺少冒号的协议头
            String path = url.substring(url.indexOf('=') + 1);
            if (path.startsWith("http//")) {
                path = path.replaceFirst("http//", "http://");
            }
            Bundle bundle = BigBitmapFragment.createArguments(BigBitmapFragment.PhotoType.NET_PHOTO);
            bundle.putString("BITMAP_PATH", path);
            switchFragment(BigBitmapFragment.class, bundle);
        }

        /** 跳转到回复 */
        private void jumpToReply(String url) {
            try {
                // http://replyindex=(int)&&type=(int)?
                List<String> children = matchPairs("(?<=http://replyindex=)-?(\\d+?)&&type=(\\d+?)", url, true);
                if (children.size() == 2) {
                    Comment reply = null;
                    // Type 1 is the thread owner's post, type 2 indexes getPostWonderful(), and
                    // any other type indexes getPostList(). With ["5","3"] the target is
                    // getPostList().get(5).
                    switch (Integer.parseInt(children.get(1))) {
                        case 1:
                            reply = themeDetail.getOwnerTheme();
                            break;
                        case 2:
                            int position = Integer.parseInt(children.get(0));
                            reply = themeDetail.getPostWonderful().get(position);
                            break;
                        default:
                            int pos = Integer.parseInt(children.get(0));
                            reply = themeDetail.getPostList().get(pos);
                            break;
                    }
                    // 展示信息
                    replyTo = reply.getCommentId();
                    // Replying to the owner's post uses the default hint. Any other target gets a
                    // hint formatted with that comment's author.
                    if (themeDetail != null && replyTo == themeDetail.getOwnerTheme().getCommentId()) {// 初始值
                        replyEdit.setHint(getResString("ThemeDetailFragment_7"));
                    } else {
                        replyEdit.setHint(String.format(getResString("ThemeDetailFragment_6"), reply.getAuthor()));
                    }
                    // Focuses the edit box and opens the soft keyboard, so that the user can type
                    // the reply at once.
                    replyEdit.requestFocus();
                    mInputMethodManager.showSoftInput(replyEdit, 0);
                }
            } catch (NumberFormatException e) {
                Logger.logError("ThemeDetailFragment", "error when try to jump to url:" + url + "\n, error:" + e.getMessage());
                ToastUtils.showErrorToast(mContext, getResString("ThemeDetailFragment_8"));
            }
        }

        /** 点赞跳转 */
        private void jumpToPraise(String url) {
            try {
                // http://praiseindex=(int)&&type=(int)?
                List<String> children = matchPairs("(?<=http://praiseindex=)-?(\\d+?)&&type=(\\d+?)", url, true);
                if (children.size() == 2) {
                    Comment reply = null;
                    // Records which list the comment came from (1 owner, 2 wonderful, 3 normal).
                    // PraiseTask later maps 1 to "post" and the rest to "comment".
                    int type = 1;// 默认值
                    switch (Integer.parseInt(children.get(1))) {
                        case 1:
                            reply = themeDetail.getOwnerTheme();
                            type = 1;
                            break;
                        case 2:
                            reply = themeDetail.getPostWonderful().get(Integer.parseInt(children.get(0)));
                            type = 2;
                            break;
                        default:
                            reply = themeDetail.getPostList().get(Integer.parseInt(children.get(0)));
                            type = 3;
                            break;
                    }
                    // 展示信息
                    int commmentId = reply.getCommentId();
                    int t = type;
                    // Only the comment id and the type are passed, so the task does not depend on
                    // themeDetail changing afterwards.
                    new PraiseTask(commmentId, t).executeSerial();
                }
            } catch (NumberFormatException e) {
                Logger.logError("ThemeDetailFragment", "error when try to jump to url:" + url + "\n, error:" + e.getMessage());
                ToastUtils.showErrorToast(mContext, getResString("ThemeDetailFragment_8"));
            }
        }
    }

    /**
     * Shows page JavaScript dialogs as native AlertDialogs built on mContext.
     */
    private class ThemeChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            AlertDialog.Builder b = new AlertDialog.Builder(mContext);
            b.setTitle(getResString("ThemeDetailFragment_9")).setMessage(message).setPositiveButton(getResString("ThemeDetailFragment_11"), null);
            AlertDialog dialog = b.create();
            dialog.show();

            // Confirms at once, so that the script continues while the dialog is still showing.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // The dialog cannot be cancelled, so the JsResult is always settled by one of the two
            // buttons. The page's script stays blocked until then.
            new AlertDialog.Builder(mContext)
                    .setTitle(getResString("ThemeDetailFragment_9"))
                    .setMessage(message)
                    .setPositiveButton(getResString("ThemeDetailFragment_10"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }

                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .setCancelable(false)
                    .show();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    /**
     * The focus argument is passed on to the selector view. onActivityResult passes true, and
     * deleting a photo passes false.
     */
    private void refreshPhotos(boolean focus) {
        updatePhotoBadge();
        photoSelectView.refreshLayout(focus);
    }

    /**
     * Shows a toast and returns false when the content is empty or outside the limits. The check
     * is on the length in GBK bytes, not in characters.
     */
    private boolean checkReplyLength(String content) {
        boolean isOK = true;
        if (!TextUtils.isEmpty(content)) {
            if (contentLimit == null) {
                contentLimit = new ReplyLimit();
                contentLimit.setMaxPostSize(10000);
                contentLimit.setMinPostSize(10);
            }
            try {
                // In GBK a Chinese character takes 2 bytes and ASCII takes 1. For example, three
                // Chinese characters give 6 bytes, which is below the default minimum of 10, so
                // the reply is rejected as too short.
                int size = content.getBytes("GBK").length;
                if (size < contentLimit.getMinPostSize()) {
                    ToastUtils.showToast(mContext, String.format(getResString("ThemeDetailFragment_11"), contentLimit.getMinPostSize()));
                    isOK = false;
                } else if (size > contentLimit.getMaxPostSize()) {
                    ToastUtils.showToast(mContext, String.format(getResString("ThemeDetailFragment_12"), contentLimit.getMaxPostSize()));
                    isOK = false;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                isOK = false;
            }
        } else {
            ToastUtils.showToast(mContext, getResString("ThemeDetailFragment_13"));
            isOK = false;
        }
        return isOK;
    }

    private void initWebView() {
        // JavaScript must be on, or the calls that addReplys makes (fullReplayAdd, nextBtnShow,
        // praisePlus) would not run.
        commentWebView.getSettings().setJavaScriptEnabled(true);
        commentWebView.getSettings().setUseWideViewPort(true);
        commentWebView.setWebViewClient(new ThemeViewClient());
        commentWebView.setWebChromeClient(new ThemeChromeClient());

        // Sets the swipe-back width to a third of the screen width. When the custom view reports a
        // back gesture, it goes through onBackPressed, so unsent content is still protected.
        commentWebView.setGobackWidth(mActivity.getWindowManager().getDefaultDisplay().getWidth() / 3);
        commentWebView.setGoBackListener(new CustomWebView.IGoBackListener() {
            @Override
            public void finish() {
                onBackPressed();
            }
        });
        // Scrolling or tapping the page hides the soft keyboard, which would otherwise cover the
        // thread.
        commentWebView.setScrollListener(new CustomWebView.IScrollListener() {

            @Override
            public void onScroll() {
                hiddenInputKeyboard();
            }
        });

        commentWebView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hiddenInputKeyboard();
            }
        });
    }

    @Override
    protected View onInitView(View contentView) {
        // Views are injected into the @ViewMapping fields before initWebView and initListeners,
        // because both use those fields.
        View rootView = mActivity.getLayoutInflater().inflate(getResId("lib_fragment_theme_detail", "layout"), null);
        ViewInjector.injectViews(this, rootView);
        // The "more" menu starts hidden. toggleMorePanel and the menu items show and hide it.
        topMoreFrame.setVisibility(View.GONE);

        initWebView();
        initListeners();
        return rootView;
    }

    @Override
    protected void onInitViewData() {
        // Fills the labels from string resources fetched by name.
        seeWhoTextView.setText(getResString("lib_theme_only_author"));
        refreshtview.setText(getResString("lib_theme_refresh_card"));
        collectTextView.setText(getResString("lib_theme_save_card"));
        orderTextView.setText(getResString("lib_theme_reverse_order_view"));
        ((TextView) cameraButton).setText(getResString("lib_picture"));
        replyEdit.setHint(getResString("lib_reply_subject"));
        replyButton.setText(getResString("lib_reply"));
    }

    /**
     * Loads thread posts, either the first page fresh (refresh) or the next page after lastReply.
     * Each caller supplies onLoaded, which runs after a successful load has been applied.
     */
    abstract class PageLoadTask extends LoginHttpTask {
        /** 是否刷新数据源 */
        private boolean       refresh;
        /** 数据源加载完成后跳转到指定页 */
        private int           targetPage = 1;
        /** 本次加载到的评论 */
        private List<Comment> loadedReplies;

        /**
         * 加载数据，初始or刷新
         * 
         * @param refresh 是否刷新数据源
         */
        public PageLoadTask(boolean refresh) {
            // Sets targetPage to 1, which is used for an initial load or a full refresh.
            super(mContext, getResString("ThemeDetailFragment_19"));
            this.refresh = refresh;
        }

        /**
         * Used by loadNextPage with page + 1.
         */
        public PageLoadTask(int targetPage, boolean refresh) {
            super(mContext, getResString("ThemeDetailFragment_19"));
            this.targetPage = targetPage;
            this.refresh = refresh;
        }

        /**
         * A missing or empty detail schedules goBack 500 ms later. This is called after an empty
         * success and in onFinish.
         */
        private void reloadIfNeeded() {
            if (themeDetail == null || themeDetail.isEmpty()) {
                scheduleBack();
            }
        }

        @Override
        protected ForumBaseResult doInBackground2(Object... params) {
            ApiClient api = new ApiClient(mContext);
            // Sends the owner's author id once a detail is loaded, and an empty string before
            // that. This id is what the onlyAuthor filter uses.
            String userid = themeDetail != null && themeDetail.getOwnerTheme() != null ? themeDetail.getOwnerTheme().getAuthorId() + "" : "";
            if (refresh) {
                // A refresh passes no cursor, so the server starts over with the current descOrder
                // and onlyAuthor.
                return api.getThreadPosts(theme.getThreadId(), -1, descOrder, onlyAuthor, userid, null);
            } else { // 不能依靠网络检查判断加载数据条件，因为还可以加载缓存数据！
                // Paging on needs an existing post list. Otherwise the method falls through to
                // return null.
                if (themeDetail != null && themeDetail.getPostList() != null) {
                    return api.getThreadPosts(theme.getThreadId(), -1, descOrder, onlyAuthor, userid, lastReply);
                }
            }
            return null;
        }

        @Override
        protected boolean getHandler() {
            // When the activity is gone or finishing, the task is cancelled and nothing is loaded.
            if (getActivity() == null || getActivity().isFinishing()) {
                cancel(true);
                return true;
            }
            // When offline, onFinish(null) is called directly. If nothing was loaded,
            // reloadIfNeeded then schedules the return to the previous screen.
            if (!NetworkChecker.getInstance(mContext).isConnected()) {
                cancel(true);
                onFinish(null);
                return true;
            } else {
                return super.getHandler();
            }
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            // Assumes the result content is a ThemeDetail. Several fields are updated from it
            // before it is merged.
            ThemeDetail data = (ThemeDetail) result.getContent();
            theme.setTitle(data.getSubject());
            loadedReplies = data.getPostList();
            if (section == null) {
                Section section = new Section();
                section.setForumId(data.getForumId());
                section.setForumName(data.getForumName());
                ThemeDetailFragment.this.section = section;
            }
            // pageCount is taken from the response only when it is 0. resetReplyTarget zeroes it
            // before each refresh, so paging keeps the first count. Values of 0 or less become 1.
            if (pageCount == 0) {
                pageCount = data.getPageCount();
            }
            if (pageCount <= 0) {
                pageCount = 1;
            }
            // When the page came back empty, the old cursor is kept, so that the next request
            // continues from the same place.
            lastReply = (data.getPostList() != null && !data.getPostList().isEmpty()) ? data.getPostList().get(data.getPostList().size() - 1) : lastReply;

            // A refresh, or a response without a list, replaces themeDetail and applies its
            // favourite flag. Otherwise the new posts are appended to the list already held.
            if (refresh || loadedReplies == null) {
                themeDetail = data;
                if (themeDetail.isFavourite()) {
                    collected = true;
                    collect_imageview.setSelected(true);
                    collectTextView.setText(getResString("lib_theme_has_saved"));
                }
            } else {
                themeDetail.getPostList().addAll(loadedReplies);
            }
            // A successful but empty result does not render anything and schedules the return to
            // the previous screen.
            if (!themeDetail.isEmpty()) {
                page = targetPage;
                appendPage(data);
            } else {
                reloadIfNeeded();
            }
            onLoaded();
        }

        @Override
        protected void onFinish(ForumBaseResult result) {
            super.onFinish(result);
            reloadIfNeeded();
        }

        abstract void onLoaded();
    }

    /** 刷新(排序、只查看楼主)、加载下一页加载评论 */
    private void appendPage(ThemeDetail data) {
        // Page 1 rebuilds the whole document. Later pages append only the new comments.
        if (page == 1) {
            loadThemeHtml(data);
        } else {
            List<Comment> posts = themeDetail.getPostList();
            // The offset is the index of the first new comment in the combined list, because
            // onSuccess has already appended them. For example, 20 held posts plus 20 new ones
            // give 40, so the offset is 20.
            String js = htmlBuilder.formatComments(data.getPostList(), posts.size() - data.getPostList().size());
            appendReplyScript(page, pageCount, js);
        }
    }

    // 收藏话题任务
    private class CollectTask extends LoginHttpTask {
        /**
         * Only a subclass can add the UI changes. The collect listener does this to mark the
         * thread as favourited.
         */
        private CollectTask() {
            super(mContext, getResString("ThemeDetailFragment_17"));
        }

        @Override
        protected ForumBaseResult doInBackground2(Object... params) {
            ApiClient api = new ApiClient(mContext);
            return api.favoriteThread(theme.getThreadId());
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            ToastUtils.showToast(mContext, getResString("ThemeDetailFragment_18"));
        }
    }

    /**
     * Uploads any selected photos, then posts the reply to replyTo. The new comment is appended
     * both to the page and to themeDetail.
     */
    private class ReplyTask extends LoginHttpTask {
        private ArrayList<Comment> newReplies;
        private String         replyContent;

        public ReplyTask(String content) {
            super(mContext, getResString("ThemeDetailFragment_14"));
            replyContent = content;
        }

        /**
         * Runs on the background thread and uploads the photos one at a time. Only uploads with
         * code 0 and a positive id are kept, so a failed upload leaves that image out while the
         * reply is still sent.
         */
        private ArrayList<Integer> collectImageIds(ApiClient api) {
            ArrayList<Integer> ids = new ArrayList<Integer>();
            if (mPhotoSelector.getSelectedItems() != null && !mPhotoSelector.getSelectedItems().isEmpty()) {
                for (GalleryItem item : mPhotoSelector.getSelectedItems()) {
                    ForumBaseResult<UploadResult> uploadResult = api.uploadForumFileByName(item.getFilePath());
                    if (uploadResult.getCode() == 0) {
                        UploadResult result = uploadResult.getContent();
                        if (result != null && result.getId() > 0) {
                            ids.add(result.getId());
                        }
                    }
                }
            }
            return ids;
        }

        @Override
        protected ForumBaseResult doInBackground2(Object... params) {
            ApiClient api = new ApiClient(mContext);
            ArrayList<Integer> imageIds = collectImageIds(api);
            return api.sendReply(theme.getThreadId(), replyContent, replyTo, imageIds);
        }

        @Override
        protected void onPostExecute(ForumBaseResult result) {
            // Clears replyTask once the task ends, so that the reply button can start the next
            // one.
            super.onPostExecute(result);
            replyTask = null;
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            Comment data = (Comment) result.getContent();
            if (data != null) {
                data.setReply(true);
                data.setFloorName(getResString("lib_theme_my_reply"));
                newReplies = new ArrayList<Comment>();
                newReplies.add(data);
            }
            // onPageFinished and appendReplies use this flag to scroll down to the new reply.
            scrollAfterReply = true;
            appendReplies(newReplies);
            resetAfterSubmit();

            // The comment is added after appendReplies has read the list size. The formatter's
            // count therefore matches the index the comment takes here.
            if (themeDetail.getPostList() == null) {
                List<Comment> replys = new ArrayList<Comment>();
                replys.add(data);
                themeDetail.setPostList(replys);
            } else {
                themeDetail.getPostList().add(data);
            }
            ToastUtils.showToast(mContext, getResString("ThemeDetailFragment_16"));
            ForumManager.getInstance().setLoading(true);
        }

        @Override
        protected void onFinish(ForumBaseResult result) {
            // Only for result code 101245 are the form cleared and the server's message shown.
            if (result.getCode() == 101245) {
                resetAfterSubmit();
                ToastUtils.showToast(mContext, result.getDisplayMessage(mContext));
            }
        }

        /**
         * Returns the target to the default post, empties the text and drops the selected photos.
         */
        private void resetAfterSubmit() {
            resetHint();
            replyEdit.setText("");
            clearPhotos();
        }

        private void clearPhotos() {
            photos.clear();
            // Deselecting the camera button before refreshPhotoGrid collapses the photo panel.
            cameraButton.setSelected(false);
            refreshPhotoGrid();
        }
    }

    // 点赞
    private class PraiseTask extends LoginHttpTask {
        private final int praiseId;

        private final int praiseType;

        public PraiseTask(int praiseId, int praiseType) {
            super(mContext, CommonHelper.getStringValue(ThemeDetailFragment.this.mContext, "lib_theme_is_praising"));
            this.praiseId = praiseId;
            this.praiseType = praiseType;
        }

        /**
         * Updates the like count in the page without a reload. The type chosen in jumpToPraise
         * decides between "post" and "comment".
         */
        private void doPraisePlus() {
            String floor = praiseType == 1 ? "post" : "comment";
            addReplys("javascript:praisePlus('" + praiseId + "','" + floor + "')");
        }

        @Override
        protected ForumBaseResult doInBackground2(Object... params) {
            ApiClient api = new ApiClient(mContext);
            return api.praiseThread(theme.getThreadId() + "", praiseId + "");
        }

        @Override
        protected void onSuccess(ForumBaseResult result) {
            super.onSuccess(result);
            doPraisePlus();
        }

        @Override
        protected void onFinish(ForumBaseResult result) {
            super.onFinish(result);
            // Shows the result content as a String, whether the like succeeded or failed.
            ToastUtils.showToast(mContext, (String) result.getContent());
        }
    }

    private void initListeners() {
        photoAdapter.setDeleteListener(new GalleryAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int location) {
                // The location is the adapter position, which is also the index in photos.
                photos.remove(location);
                refreshPhotos(false);
            }
        });
        photoSelectView.setAdapter(photoAdapter);
        photoSelectView.setPhotoSelectListener(mPhotoSelector);
        photoSelectView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the selector's list, but takes the path from photos at the
                // same position.
                GalleryItem item = mPhotoSelector.getSelectedItems().get(position);
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BITMAP_PATH", photos.get(position).getFilePath());
                    switchFragment(BigBitmapFragment.class, bundle);
                }
            }
        });

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the reply target and pageCount, so that the refreshed data supplies a new
                // page count.
                resetReplyTarget();
                new PageLoadTask(true) {
                    @Override
                    void onLoaded() {
                    }
                }.executeSerial();
                topMoreFrame.setVisibility(View.GONE);
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMorePanel();
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCamera();
            }
        });

        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens while offline. The length check shows its own toasts.
                if (NetworkChecker.getInstance(mContext).isConnected()) {
                    String content = replyEdit.getText().toString().trim();
                    if (checkReplyLength(content)) {
                        // At most one reply task runs at a time. The field is cleared when
                        // the task ends (onPostExecute).
                        if (replyTask == null || replyTask.isCancelled()) {
                            replyTask = new ReplyTask(content);
                            replyTask.executeSerial();
                        }
                    }
                }
            }
        });

        topMoreFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topMoreFrame.setVisibility(View.GONE);
            }
        });
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works only after a load, once per thread (collected), and only while online. The
                // menu closes in every case.
                if (themeDetail != null && !collected && NetworkChecker.getInstance(mContext).isConnected()) {
                    new CollectTask() {
                        @Override
                        protected void onSuccess(ForumBaseResult result) {
                            super.onSuccess(result);
                            collected = true;
                            collect_imageview.setSelected(true);
                            collectTextView.setText(getResString("lib_theme_has_saved"));
                        }
                    }.executeSerial();
                }
                topMoreFrame.setVisibility(View.GONE);
            }
        });
        desc_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetReplyTarget();
                if (NetworkChecker.getInstance(mContext).isConnected()) {
                    // The flag is flipped before the task starts, so requestInBackground reads the
                    // new order. The task's onFinish, which runs only when the load fails, flips it
                    // back.
                    descOrder = !descOrder;
                    new PageLoadTask(true) {
                        @Override
                        protected void onFinish(ForumBaseResult result) {
                            super.onFinish(result);
                            descOrder = !descOrder;
                        }

                        @Override
                        void onLoaded() {
                            // The icon is selected when the order is not descending. The label
                            // follows descOrder.
                            desc_order_imageview.setSelected(!descOrder);
                            orderTextView.setText(descOrder ? getResString("ThemeDetailFragment_3") : getResString("ThemeDetailFragment_4"));
                        }
                    }.executeSerial();
                }
                topMoreFrame.setVisibility(View.GONE);
            }
        });

        seeWho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetReplyTarget();
                // The same flip as the sort order: flipped before the request, and flipped back
                // in the task's onFinish, which runs only when the load fails.
                onlyAuthor = !onlyAuthor;
                new PageLoadTask(true) {
                    @Override
                    protected void onFinish(ForumBaseResult result) {
                        super.onFinish(result);
                        onlyAuthor = !onlyAuthor;
                    }

                    @Override
                    void onLoaded() {
                        // The icon is selected when all posts are shown. The label follows
                        // onlyAuthor.
                        seeWho_imageview.setSelected(!onlyAuthor);
                        seeWhoTextView.setText(onlyAuthor ? getResString("lib_theme_only_author") : getResString("lib_theme_view_all"));
                    }
                }.executeSerial();
                topMoreFrame.setVisibility(View.GONE);
            }
        });

        replyEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    private void resetReplyTarget() {
        resetHint();
        // Zeroing pageCount lets the next successful load take the count from its response.
        pageCount = 0;
    }

    private void resetHint() {
        replyTo = 0;
        replyEdit.setHint(getResString("ThemeDetailFragment_7"));
    }

    /**
     * The camera button's selected state decides whether the photo panel is open. refreshPhotoGrid
     * lays the panel out to match it.
     */
    private void toggleCamera() {
        cameraButton.setSelected(!cameraButton.isSelected());
        refreshPhotoGrid();
    }

    /**
     * Shows the count of selected photos, for example "3", and hides the badge when there are
     * none.
     */
    private void updatePhotoBadge() {
        if (photos.size() > 0) {
            photoNumTips.setVisibility(View.VISIBLE);
            photoNumTips.setText(photos.size() + "");
        } else {
            photoNumTips.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onInitData() {
        // section is read from the "subject" argument and may be null. PageLoadTask fills it in
        // from the response.
        setIsSameLayoutBetweenLandAndPort(false);
        if (getArguments() != null) {
            this.section = getArguments().getParcelable("subject");
            theme = (Theme) getArguments().getParcelable("theme");
            // The fragment works on a copy of the theme, so that setTitle in onSuccess changes
            // only the copy.
            this.theme = Theme.copy(theme);
        }
        // Without arguments theme is null here, and every task that reads theme.getThreadId()
        // relies on it.
        htmlBuilder = new ThemeFormatter(mContext, theme, mCorePlatform);
        mPhotoSelector = new PhotoSelector(mContext);
        photoAdapter = new GalleryAdapter(mContext, mPhotoSelector.getSelectedItems());
        photos = mPhotoSelector.getSelectedItems();
    }

    @Override
    protected void onInitRequest() {
        super.onInitRequest();
        // The first load is a refresh to page 1 with the default filters: only the author, in
        // descending order.
        new PageLoadTask(true) {
            @Override
            void onLoaded() {

            }
        }.executeSerial();
    }

    private void scheduleBack() {
        // The single backTask instance is scheduled to go back 500 ms after an empty or missing
        // load. A second schedule of it, or one after onDestroy, is ignored.
        try {
            timer.schedule(backTask, 500);
        } catch (IllegalStateException e) {
            Logger.logError("ThemeDetailFragment", "back already scheduled: " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer stops a scheduled goBack from firing after the fragment is
        // destroyed. It also makes any later scheduleBack throw, which that method catches.
        timer.cancel();
        super.onDestroy();
    }

    private boolean hasContent() {
        // While the camera panel is selected, one photo does not count as content and more than
        // one is needed. Otherwise any photo counts. Without photos, only non-empty text counts.
        return (photos != null && (cameraButton.isSelected() ? photos.size() > 1 : !photos.isEmpty())) ? true : !TextUtils.isEmpty(replyEdit.getText().toString());
    }

    /**
     * Asks before leaving when a draft would be lost. onBackPressed calls it only when hasContent
     * is true.
     */
    private void confirmDiscard() {
        showConfirmDialog(getResString("ThemeDetailFragment_20"));
    }

    private void refreshPhotoGrid() {
        // An open photo panel and the soft keyboard are not shown together.
        if (cameraButton.isSelected()) {
            hiddenInputKeyboard();
        }
        photoSelectView.resetLayout(cameraButton);
        updatePhotoBadge();
    }

    protected void toggleMorePanel() {
        // Slides the menu in from one width to the right and one height above, over 300 ms. The
        // hide animation below reverses that path.
        TranslateAnimation showTransAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        showTransAnimation.setDuration(300);
        TranslateAnimation hideTransinimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f);
        hideTransinimation.setDuration(300);
        // INVISIBLE is treated as hidden too, so any non-visible state opens the menu.
        if (topMoreFrame.getVisibility() == View.GONE || topMoreFrame.getVisibility() == View.INVISIBLE) {
            topMoreFrame.setVisibility(View.VISIBLE);
            topMoreLayout.startAnimation(showTransAnimation);
        } else {
            topMoreFrame.setVisibility(View.GONE);
            topMoreLayout.startAnimation(hideTransinimation);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selector adds the chosen or captured images, and then the badge and the panel are
        // refreshed with focus.
        mPhotoSelector.onActivityResult(requestCode, data);
        refreshPhotos(true);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, then asks before discarding a draft, and leaves only
        // when there is nothing to lose.
        if (topMoreFrame.getVisibility() == View.VISIBLE) {
            topMoreFrame.setVisibility(View.GONE);
            return;
        }

        if (hasContent()) {
            confirmDiscard();
        } else {
            goBack();
        }
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        // Re-renders from the themeDetail already held instead of requesting again, and restores
        // the draft text and the panel state.
        replyEdit.setText(savedReply);
        if (themeDetail != null) {
            String html = htmlBuilder.format(themeDetail);
            if (!TextUtils.isEmpty(html)) {
                commentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                titleTextView.setText(section.getForumName());
            }
        }
        cameraButton.setSelected(savedPictureSelected);
        refreshPhotoGrid();
    }

    /**
     * 保存页面临时数据，例如View，临时变量等。
     */
    @Override
    protected void saveDataBeforeConfigurationChanged() {
        // Keeps the panel state and the draft text, which restoreDataFromLastConfiguration puts
        // back.
        savedPictureSelected = cameraButton.isSelected();
        savedReply = replyEdit.getText().toString();
    }
}
