/*
 * Lets a user write a forum thread with a title, a body and optional photos, then posts it. Setup
 * reads the forum id from the arguments, creates the photo selector and shares its list of
 * selected items with the gallery adapter, then loads thread categories in the background; when
 * they arrive, their names fill the hidden popup used to pick one. Edits in either field enable
 * the title bar's publish button only while both trimmed fields are non-empty. Tapping it checks
 * the body's GBK byte length and starts at most one PublishTask, which uploads photos and then
 * posts either as a reply or as a new thread with a category. Picture mode hides the keyboard and
 * the title bar while the photo grid is shown, and a back press asks for confirmation when
 * anything would be lost.
 */
package com.evdavan.sdk.ui.theme;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.CategoryListData;
import com.evdavan.sdk.bean.ForumBaseResult;
import com.evdavan.sdk.bean.GalleryItem;
import com.evdavan.sdk.bean.ReplyLimit;
import com.evdavan.sdk.bean.ThemeCategory;
import com.evdavan.sdk.bean.UploadResult;
import com.evdavan.sdk.manager.ForumManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.LoginHttpTask;
import com.evdavan.sdk.ui.view.CustomPhotoSelectView;
import com.evdavan.sdk.ui.view.HiddenPopUp;
import com.evdavan.sdk.util.ScreenUtils;
import com.evdavan.sdk.util.StringUtils;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ThemePublishFragment extends BaseFragment {
    @ViewMapping(str_ID = "lib_function", type = "id")
    private View functionToggleArea;

    @ViewMapping(str_ID = "lib_add_picture", type = "id")
    private View pictureButton;

    @ViewMapping(str_ID = "photo_num_tips", type = "id")
    private TextView photoCountTips;

    @ViewMapping(str_ID = "lib_theme_title_edit", type = "id")
    private EditText titleEdit;

    @ViewMapping(str_ID = "lib_content_edit", type = "id")
    private EditText contentEdit;

    @ViewMapping(str_ID = "lib_image_content", type = "id")
    private CustomPhotoSelectView imageContent;

    /**
     * Read from the "fid" argument and stays 0 when there are no arguments; it is sent with both
     * the category request and the post.
     */
    private int forumId;
    /**
     * Null until CategoryLoadTask succeeds; if it is still null or empty at publish time, the post
     * goes through sendReply instead of forumNewThread.
     */
    private List<ThemeCategory> categories;
    /**
     * Parallel to categories by index, because both the popup rows and the item-click lookup use
     * the same position; null until loadCategories runs with a non-empty list.
     */
    private String[] categoryNames;
    /**
     * Set only from the category popup; when it is null at publish time, category id 0 is sent.
     */
    private ThemeCategory selectedCategory;
    /**
     * Non-null while a publish is running and cleared in onPostExecute; the publish button starts
     * a new task only when this is null or cancelled, so repeated taps do not post twice.
     */
    private PublishTask publishTask;
    /**
     * Bounds for the body size in GBK bytes; if it is still null when the user publishes,
     * validateInput fills in defaults of 10 to 10000.
     */
    private ReplyLimit themeParams;
    private CategoryAdapter categoryAdapter;
    /**
     * The same list object the photo selector returns, so the gallery adapter, the delete handler,
     * the item clicks and the upload loop all see one set of photos.
     */
    private ArrayList<GalleryItem> selectedPhotos;
    private GalleryAdapter photoAdapter;
    /**
     * These three fields carry the form across a configuration change, written by
     * saveDataBeforeConfigurationChanged and read by restoreDataFromLastConfiguration.
     */
    private String savedTitle;
    private String savedContent;
    private boolean savedPictureSelected;
    /**
     * One watcher is shared by both edit fields, so a change to either one re-evaluates the
     * publish button.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updatePublishButton();
        }
    };

    /**
     * Needs the injected views plus photoAdapter and mPhotoSelector to already exist, since every
     * listener here dereferences them.
     */
    private void bindListeners() {
        functionToggleArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击图片之外区域，则关闭图片选择
                if (pictureButton.isSelected()) {
                    togglePictureMode();
                }
            }
        });
        pictureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                togglePictureMode();
            }
        });

        photoAdapter.setDeleteListener(new GalleryAdapter.OnDeleteListener() {

            @Override
            public void onDelete(int index) {
                // The index is the adapter position in the shared list; after removing it, both
                // the count badge and the grid are redrawn, with isLoading false.
                selectedPhotos.remove(index);
                refreshPhotoLayout(false);
            }
        });
        imageContent.setAdapter(photoAdapter);
        imageContent.setPhotoSelectListener(mPhotoSelector);
        imageContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index selectedPhotos directly; a null entry is ignored instead of
                // opening the viewer.
                GalleryItem item = selectedPhotos.get(position);
                if (item == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("BITMAP_PATH", selectedPhotos.get(position).getFilePath());
                switchFragment(BigBitmapFragment.class, bundle);
            }
        });

        titleEdit.addTextChangedListener(textWatcher);
        contentEdit.addTextChangedListener(textWatcher);
    }

    private void refreshPhotoLayout(boolean isLoading) {
        updatePhotoCount();
        imageContent.refreshLayout(isLoading);
    }

    /**
     * Length is measured in GBK bytes, not characters, so a Chinese character counts as 2: with
     * the default limits, a 4-character Chinese body is 8 bytes, which is below 10 and is
     * rejected. Both bounds are inclusive. If GBK is unsupported, the exception is only logged and
     * the content passes.
     */
    private boolean validateContentBytes(String input) {
        try {
            byte[] buff = input.getBytes("GBK");
            int size = buff.length;
            if (size < themeParams.getMinPostSize()) {
                String info = String.format(getResString("PublishNewThemeFragment_3"), themeParams.getMinPostSize());
                ToastUtils.showToast(mContext, info);
                return false;
            }
            if (size > themeParams.getMaxPostSize()) {
                String info = String.format(getResString("PublishNewThemeFragment_4"), themeParams.getMaxPostSize());
                ToastUtils.showToast(mContext, info);
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Parameters come in (content, title) order. The caller passes trimmed strings, so a title or
     * body made only of spaces gets the empty-input toast here.
     */
    private boolean validateInput(String content, String title) {
        boolean result = false;
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
            String string = getResString("PublishNewThemeFragment_2");
            ToastUtils.showToast(mContext, string);
        } else {
            // Defaults are used only when no limits were set, and once set they are kept for later
            // taps.
            if (themeParams == null) {
                themeParams = new ReplyLimit();
                themeParams.setMaxPostSize(10000);
                themeParams.setMinPostSize(10);
            }
            result = validateContentBytes(content);
        }
        return result;
    }

    /**
     * INVISIBLE rather than GONE, so the badge keeps its space when there are no photos.
     */
    private void updatePhotoCount() {
        if (selectedPhotos.size() > 0) {
            photoCountTips.setVisibility(View.VISIBLE);
            photoCountTips.setText("" + selectedPhotos.size());
        } else {
            photoCountTips.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Trims the text the same way the publish handler does, so the button is enabled exactly when
     * the first validation step would pass.
     */
    private void updatePublishButton() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();

        mTitleLayout.setRightTextViewEnable(!(StringUtils.isEmptyOrNull(title) || StringUtils.isEmptyOrNull(content)));
    }

    private void togglePictureMode() {
        pictureButton.setSelected(!pictureButton.isSelected());
        refreshPictureMode();
    }

    /**
     * Hides the keyboard before the grid is laid out for picture mode; the title bar, which holds
     * the publish button, stays hidden for as long as picture mode is on.
     */
    private void refreshPictureMode() {
        if (pictureButton.isSelected()) {
            hiddenInputKeyboard();
        }
        imageContent.resetLayout(pictureButton);
        updatePhotoCount();
        if (pictureButton.isSelected()) {
            hideTitleBar();
        } else {
            showTitleBar();
        }
    }

    private void hideTitleBar() {
        mTitleLayout.setVisibility(View.GONE);
    }

    private void showTitleBar() {
        mTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Either field being non-empty (untrimmed, so spaces count) means unsaved. When both are
     * empty, any photo counts outside picture mode, but in picture mode more than one item is
     * needed: with one item, this returns false and the back press exits directly.
     */
    private boolean hasUnsavedContent() {
        boolean result = true;
        if (TextUtils.isEmpty(titleEdit.getText().toString()) &&
                TextUtils.isEmpty(contentEdit.getText().toString())) {
            if (!pictureButton.isSelected()) {
                if (selectedPhotos == null || selectedPhotos.isEmpty()) {
                    result = false;
                }
            } else {
                if (selectedPhotos == null || selectedPhotos.size() <= 1) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * 给出二次确认提示
     */
    private void confirmExit() {
        showConfirmDialog(getResString("PublishNewThemeFragment_5"));
    }

    /**
     * 从服务器下载的 分类，要动态加载到  popwindow上面去。
     */
    private void loadCategories() {
        // Returning here leaves categoryNames null, so the adapter reports zero rows and the popup
        // is never set up.
        if (categories == null || categories.size() == 0) { //没有分类
            return;
        }
        int cateSize = categories.size();
        categoryNames = new String[cateSize];
        for (int counter = 0; counter < cateSize; counter++) {
            ThemeCategory category = categories.get(counter);
            categoryNames[counter] = category.getName();
        }
        mHiddenSectionPopUp.setBackground(getResDrawableId("lib_select_account_pop_window_background"));
        mHiddenSectionPopUp.setListView(getResLayoutId("lib_listview_select_account"));
        mHiddenSectionPopUp.setAdapter(categoryAdapter);
        mHiddenSectionPopUp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The popup position maps straight onto categories, because categoryNames was
                // built in the same order.
                selectedCategory = categories.get(position);
                mHiddenSectionPopUp.hidePopupWindow();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on whatever the request or result code is, and without the result code; the grid
        // is then redrawn with isLoading true.
        mPhotoSelector.onActivityResult(requestCode, data);
        refreshPhotoLayout(true);
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedContent()) { //如果有数据未保存，则提示是否要退出
            confirmExit();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onInitData() {
        setIsSameLayoutBetweenLandAndPort(false);
        if (getArguments() != null) {
            forumId = getArguments().getInt("fid");
        }
        mHiddenSectionPopUp = new HiddenPopUp(mContext);
        mPhotoSelector = new PhotoSelector(mContext);
        // Keeps the selector's own list instead of a copy, so items it adds show up in the
        // adapter.
        selectedPhotos = mPhotoSelector.getSelectedItems();
        photoAdapter = new GalleryAdapter(mContext, selectedPhotos);
        categoryAdapter = new CategoryAdapter();
    }

    @Override
    protected void onInitRequest() {
        new CategoryLoadTask().executeSerial();
    }

    @Override
    protected void onInitTitle(boolean resetTitle) {
        // Always asks the base class to reset the title, whatever resetTitle holds.
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("PublishNewThemeFragment_1"));
        mTitleLayout.setRightTextViewDrawable(getResDrawableId("lib_button_red_background"));
        mTitleLayout.setRightTextViewSize(ScreenUtils.dp2px(mContext, 55), ScreenUtils.dp2px(mContext, 35));
        mTitleLayout.setRightText(getResString("lib_blank_publish"));
        mTitleLayout.setRightTextViewColor(Color.WHITE);
        // Starts disabled; only the text watcher turns it on.
        mTitleLayout.setRightTextViewEnable(false);
        mTitleLayout.setRightListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = titleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                if (validateInput(content, title)) {
                    // A task already running and not cancelled makes the tap do nothing.
                    if (publishTask == null || publishTask.isCancelled()) {
                        publishTask = new PublishTask(title, content);
                        publishTask.executeSerial();
                    }
                }
            }
        });
    }

    @Override
    protected View onInitView(View v) {
        View contentView = mActivity.getLayoutInflater().inflate(
                getResLayoutId("lib_fragment_publish_new_theme"),
                null);
        // Injection has to come before bindListeners, which uses the injected fields.
        ViewInjector.injectViews(this, contentView);
        bindListeners();
        return contentView;
    }

    @Override
    protected void onInitViewData() {
        titleEdit.setHint(getResString("lib_input_theme_title"));
        contentEdit.setHint(getResString("lib_input_theme_content"));
        ((TextView) pictureButton).setText(getResString("lib_picture"));
    }

    @Override
    protected void restoreDataFromLastConfiguration() {
        // Only non-empty saved text is written back. Picture mode is re-applied through
        // refreshPictureMode so that the keyboard, the grid and the title bar match the restored
        // state.
        if (!TextUtils.isEmpty(savedTitle)) {
            titleEdit.setText(savedTitle);
        }
        if (!TextUtils.isEmpty(savedContent)) {
            contentEdit.setText(savedContent);
        }

        pictureButton.setSelected(savedPictureSelected);
        refreshPictureMode();
    }

    @Override
    protected void saveDataBeforeConfigurationChanged() {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        // Empty or null text is stored as "", so restore always finds a non-null value.
        if (!TextUtils.isEmpty(title)) {
            savedTitle = title;
        } else {
            savedTitle = "";
        }
        if (!TextUtils.isEmpty(content)) {
            savedContent = content;
        } else {
            savedContent = "";
        }
        savedPictureSelected = pictureButton.isSelected();
    }

    /**
     * Publishes on the LoginHttpTask worker through doInBackground2 and publishTheme; on success
     * it shows a toast, sets the ForumManager loading flag and leaves the screen.
     */
    private class PublishTask extends LoginHttpTask {
        private String title;
        private String content;

        public PublishTask(String title, String content) {
            super(mContext, getResString("PublishNewThemeFragment_6"));
            this.title = title;
            this.content = content;
        }

        /**
         * Uploads run one by one on the background thread, and only for items of type 0. Failed
         * uploads, null results and non-positive ids are skipped silently, so the post still goes
         * out with fewer photos; for example, if the second of three uploads returns a non-zero
         * code, only the first and third ids are sent.
         */
        private ArrayList<Integer> collectPhotoIds(ApiClient client) {
            ArrayList<Integer> photoIds = new ArrayList<Integer>();
            if (selectedPhotos == null || selectedPhotos.isEmpty()) {
                return photoIds;
            }
            for (int counter = 0; counter < selectedPhotos.size(); counter++) {
                if (selectedPhotos.get(counter).getType() == 0) {
                    ForumBaseResult<UploadResult> uploadFileResult = client
                            .uploadForumFileByName(selectedPhotos.get(counter).getFilePath());
                    if (uploadFileResult.getCode() == 0) {
                        UploadResult result = uploadFileResult.getContent();
                        if (result != null && result.getId() > 0) {
                            photoIds.add(result.getId());
                        }
                    }
                }
            }
            return photoIds;
        }

        protected ForumBaseResult publishTheme(Object... params) {
            ApiClient client = new ApiClient(mContext);
            ArrayList<Integer> photoIds = collectPhotoIds(client);
            // With no categories loaded, the post is sent through sendReply for this forum instead
            // of creating a categorized thread.
            if (categories == null || categories.isEmpty()) {
                return client.sendReply(forumId, title, content, photoIds);
            }
            // Stays 0 when no category was chosen, because the null dereference is caught.
            int categoryId = 0;
            try {
                categoryId = selectedCategory.getId();
            } catch (NullPointerException e) {
                // 未选择分类
            }
            return client.forumNewThread(forumId, categoryId, title, content, photoIds);
        }

        @Override
        protected void onPostExecute(ForumBaseResult result) {
            super.onPostExecute(result);
            // Clearing the reference lets the next tap of the publish button start a new task.
            publishTask = null;
        }

        @Override
        protected ForumBaseResult doInBackground2(Object... params) {
            return publishTheme(params);
        }

        @Override
        protected void onSuccess(ForumBaseResult source) {
            ToastUtils.showToast(mContext, getResString("lib_publish_card_success"));
            ForumManager.getInstance().setLoading(true);
            goBack();
        }

        @Override
        protected void onFinish(ForumBaseResult source) {
            // 此错误码下提示服务器消息并返回
            if (source.getCode() == 101161) {
                ToastUtils.showToast(mContext, source.getDisplayMessage(mContext));
                goBack();
            }
        }

        @Override
        protected void showAccountError() {
            ToastUtils.showToast(mContext, getResString("PublishNewThemeFragment_12"));
        }
    }

    /**
     * Fetches the thread types for forumId; on success it casts the content to CategoryListData,
     * which must not be null, and rebuilds the popup.
     */
    private class CategoryLoadTask extends LoginHttpTask {

        private CategoryLoadTask() {
            super(mContext, "", false);
        }

        protected ForumBaseResult fetchCategories(Object... params) {
            ApiClient client = new ApiClient(mContext);
            return client.getThreadTypes(forumId);
        }

        @Override
        protected ForumBaseResult doInBackground2(Object... params) {
            return fetchCategories(params);
        }

        @Override
        protected void onSuccess(ForumBaseResult source) {
            CategoryListData content = (CategoryListData) source.getContent();
            categories = content.getCategories();
            loadCategories();
        }
    }

    /**
     * Reads the fragment's categoryNames directly, so it shows whatever loadCategories last built.
     * Rows are highlighted by comparing names, so two categories with the same name would both be
     * highlighted.
     */
    private class CategoryAdapter extends BaseAdapter {

        public String getCategoryName(int position) {
            return categoryNames[position];
        }

        @Override
        public int getCount() {
            return (categoryNames == null || categoryNames.length == 0) ? 0 : categoryNames.length;
        }

        @Override
        public Object getItem(int position) {
            return getCategoryName(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's TextView is stored as the view tag, so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(
                        getResLayoutId("lib_item_theme_category"), null);
                TextView textView = (TextView) convertView.findViewById(getResViewId("lib_category_name"));
                convertView.setTag(textView);
            }
            TextView textView = (TextView) convertView.getTag();
            String categoryName = categoryNames[position];
            textView.setText("" + categoryName);
            textView.setSelected((selectedCategory != null) && (selectedCategory.getName().equals(categoryName)));
            return convertView;
        }
    }
}
