/*
 * Builds a dropdown menu as a ListView inside a PopupWindow anchored to a caller-supplied view. By
 * default the menu has one localized item whose click finishes the hosting Activity with
 * RESULT_OK. Setters only store their values; popupWindowSetting applies them each time the menu
 * is shown. That method lazily creates the list, adapter and window once and reuses them
 * afterward. The public showAndHide methods toggle between hiding an open menu and showing it at
 * the left, right or center of the anchor.
 */
package com.evdavan.sdk.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.ResourceHelper;
import com.evdavan.sdk.util.ScreenUtils;

import java.lang.reflect.Field;

public class HiddenPopUp {	
	public static final int RETURNGAME_ID = 0;
	/**
	 * A static field shared by all instances. Each constructor overwrites it with the localized
	 * string.
	 */
	public static String RETURNGAME_TEXT = "返回游戏";
	
	/**
	 * Position 0 is the default item handled in mItemClickListener.
	 */
	public static final int [] POPUP_ITEM_IDS = {
		 RETURNGAME_ID
		 };
	public String [] POPUP_ITEM_TEXTS = {
		RETURNGAME_TEXT
	};
		

	private PopupWindow mUserPopWindow;
	private ListView mListView;
	private BaseAdapter mAdapter;	
	private Context mContext;	
	private int mBackgroundDrawableId;
	private DisplayMetrics mDisplayMetrics;
	/**
	 * Stays 0 when the orientation is neither portrait nor landscape.
	 */
	private int mPopupWindowWidth;
	/**
	 * 0 means wrap the content height; any other value is applied as a fixed height on the next
	 * show.
	 */
	private int mPopupWindowHeight;
	private PopupWindow.OnDismissListener mOnDismissListener;

	public HiddenPopUp(Context context) {
		mContext = context;

		mDisplayMetrics = mContext.getResources().getDisplayMetrics();
		int orientation = mContext.getResources().getConfiguration().orientation;
		switch (orientation) {								
			case Configuration.ORIENTATION_PORTRAIT:				
				// Portrait uses the width, and landscape uses the height, so the menu is a third
				// of the shorter screen side either way. For example, a 1080 x 1920 portrait
				// screen and a 1920 x 1080 landscape screen both give 360 px.
				mPopupWindowWidth = (int) (mDisplayMetrics.widthPixels / 3);
				break;
			case Configuration.ORIENTATION_LANDSCAPE:	
				mPopupWindowWidth = (int) (mDisplayMetrics.heightPixels / 3);
				break;
		}		
		RETURNGAME_TEXT = CommonHelper.getStringValue(mContext, "lib_back_game");
		POPUP_ITEM_TEXTS = new String[]{RETURNGAME_TEXT};
	}
	
	private void fixPopupWindowSystemBug(final PopupWindow popupWindow) {
		// Only on API levels below 14, reflection replaces the window's internal scroll listener
		// with a wrapper. The wrapper skips the original listener whenever the anchor field is
		// null. Failures in the reflection are printed and otherwise ignored.
		if (Build.VERSION.SDK_INT < 14) {
			final Field fAnchor;
			final ViewTreeObserver.OnScrollChangedListener originalListener;
			
			try {                                    
				fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
				fAnchor.setAccessible(true);
				final Field fListener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
				fListener.setAccessible(true);
				originalListener = (ViewTreeObserver.OnScrollChangedListener) fListener.get(popupWindow);
				fListener.set(popupWindow, new ViewTreeObserver.OnScrollChangedListener() {
					@Override
					public void onScrollChanged() {                
						try {
							View mAnchor = (View)fAnchor.get(popupWindow);                    
							if( mAnchor == null )
								return;
							originalListener.onScrollChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}   
					}
				});
			} catch (Exception e) { 
				e.printStackTrace();
			}
		}	
	}	

	private int getPopWindowWidth() {
		return mPopupWindowWidth;
	}
	
	private int getResId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	private void hide() {
		mUserPopWindow.dismiss();
	}
	
	private void popupWindowSetting() {
		// The list is inflated only if setListView has not already supplied one. The menu and back
		// key listener is attached only to this default list.
		if ( mListView == null){
			mListView = (ListView) ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					getResId("lib_menu_hiddenpop_list", "layout"), null);
			
			mListView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// 按菜单链 或 Back键
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK)) {
						hide();
						return true;
					}
					return false;
				}
			});
		}	    
		
		// A background id of 0 means none was set through setBackground, so the bundled default
		// drawable is used.
		if ( mBackgroundDrawableId == 0 ) {			 
			mListView.setBackgroundResource(
					CommonHelper.getResourceId(mContext, "lib_menu_hiddenpop_bg", "drawable"));
		} else {			
			mListView.setBackground(ResourceHelper.getDrawableById(mContext, mBackgroundDrawableId));
		}	
		// mItemClickListener is a field initializer, so it is already set before the constructor
		// body runs, even though it is declared further down.
		mListView.setOnItemClickListener(mItemClickListener);		
		
		if(mAdapter == null){
			mAdapter = new PopUpItemAdapter();      
		}
		mListView.setAdapter(mAdapter);         		   
        mAdapter.notifyDataSetChanged();
        
        // The window is created once; later shows update the content view and width, so
        // setListView and setPopupWindowWidth take effect.
        if ( mUserPopWindow == null ){
        	mUserPopWindow = new PopupWindow(mListView, mPopupWindowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);        
            fixPopupWindowSystemBug(mUserPopWindow);            
            mUserPopWindow.setBackgroundDrawable(new BitmapDrawable());
            mUserPopWindow.setOutsideTouchable(false);
            mUserPopWindow.setAnimationStyle(getResId("lib_pop_to_left_top", "anim"));
        }else{
        	mUserPopWindow.setContentView(mListView);
        	mUserPopWindow.setWidth(mPopupWindowWidth);    
        }       
        
    	// The height is applied on every show, so a call to setPopupWindowHeight(0) goes back to
    	// wrapping the content.
    	if ( mPopupWindowHeight != 0 ) {
    		mUserPopWindow.setHeight(mPopupWindowHeight);
    	} else {
    		mUserPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    	}   
        
        if (mOnDismissListener != null) {
			mUserPopWindow.setOnDismissListener(mOnDismissListener);
        }        
	}
	
	private void show(View showView) {
		popupWindowSetting();
		
		mUserPopWindow.showAsDropDown(showView);
	}
	
	private void showAtRight(View showView) {
		showAtRight(showView, 0);
	}
	
	private void showAtRight(View showView, int marginRight) {
		popupWindowSetting();
		
    	int popupwindowTotlaLength = getPopWindowWidth();
		// Shifts the popup left so that its right edge lines up with the anchor's right edge,
		// minus marginRight. For example, a 360 px menu on a 100 px anchor gives an offset of 260,
		// placing the menu's right edge at the anchor's right edge, 5 dp below it.
		int offSet = popupwindowTotlaLength - showView.getWidth() + marginRight;

		// PopupWindow 跟随 showView 出现在右下角
		mUserPopWindow.showAsDropDown(showView, -offSet, ScreenUtils.dp2px(mContext, 5));
	}
	
	private void showInMiddle(View showView) {
		popupWindowSetting();
		
    	int popupwindowTotlaLength = getPopWindowWidth();
		// Centers the popup under the anchor. For example, (360 - 100) / 2 = 130 px to the left.
		int offSet = (popupwindowTotlaLength - showView.getWidth()) / 2;

		// PopupWindow 跟随 showView 出现在紧靠 showView 的正下方
		mUserPopWindow.showAsDropDown(showView, -offSet, ScreenUtils.dp2px(mContext, 0));
	}
	
	private void showInMiddle(View showView, int footerHeight) {
		popupWindowSetting();
		
    	int popupwindowTotlaLength = getPopWindowWidth();
		int offSet = (popupwindowTotlaLength - showView.getWidth()) / 2;

		// PopupWindow 跟随 showView 出现在紧靠 showView 的正下方
		mUserPopWindow.showAsDropDown(showView, -offSet, ScreenUtils.dp2px(mContext, footerHeight));
	}

	public int getPopupWindowHeight() {
		return mPopupWindowHeight;
	}
	
	public void hidePopupWindow() {
		if (mUserPopWindow != null && mUserPopWindow.isShowing()) {
			hide();
		}
	}

	public boolean isShowing() {
		// Returns false until the first show, because the window does not exist yet.
		if (mUserPopWindow != null && mUserPopWindow.isShowing()) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Takes effect only if set before the first show; after that the window keeps the adapter it
	 * was given.
	 */
	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
	}
	
	public void setBackground(int drawableId){
		mBackgroundDrawableId = drawableId;
	}	
	
	/**
	 * Replaces the texts read by the default adapter. Its count and its items are read from this
	 * array on every call.
	 */
	public void setItems(String [] texts) {
		POPUP_ITEM_TEXTS = texts;		
	} 
	
	/**
	 * Replaces the list used on the next show. The menu and back key listener is not added to a
	 * list supplied this way.
	 */
	public void setListView(int custom) {
		mListView = (ListView) ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				custom, null);
	}
	
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) { 
		mOnDismissListener = listener;
	}	
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) { 		
		mItemClickListener = listener;
	}	
	
	public void setPopupWindowHeight(int popupWindowHeight) {		
		mPopupWindowHeight = popupWindowHeight;
	}

	public void setPopupWindowWidth(int popupWindowWidth) {		
		mPopupWindowWidth = popupWindowWidth;
	}

	public void showAndHide(View showView) {
		if (isShowing()) {
			hide();
		} else {			
			show(showView);
		}
	}
	
	public void showAndHideAtRight(View showView) {
		showAndHideAtRight(showView, 0);
	}
	
	public void showAndHideAtRight(View showView, int marginRight) {
		if (isShowing()) {
			hide();
		} else {			
			showAtRight(showView, marginRight);
		}
	}
	
	public void showAndHideInMiddle(View showView) {
		if (isShowing()) {
			hide();
		} else {			
			showInMiddle(showView);
		}
	}
	
	public void showAndHideInMiddle(View showView, int footerHeight) {
		if (isShowing()) {
			hide();
		} else {			
			showInMiddle(showView, footerHeight);
		}
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			hide();

			// The cast requires the context passed to the constructor to be an Activity whenever
			// the default item is clicked.
			if (position == RETURNGAME_ID) {
				((Activity)mContext).setResult(Activity.RESULT_OK);
				((Activity)mContext).finish();
			}			
		}
	};	
	
	private class PopUpItemAdapter extends BaseAdapter {
		int textSize = 16;
		@Override
		public int getCount() {
			return POPUP_ITEM_TEXTS.length;
		}
		@Override
		public Object getItem(int position) {
			return POPUP_ITEM_TEXTS[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call and the recycled convertView is ignored.
			TextView textView = new TextView(mContext);
			textView.setText(POPUP_ITEM_TEXTS[position]);
			textView.setTextColor(mContext.getResources().getColor(getResId("lib_white", "color")));
			textView.setTextSize(textSize);
			textView.setGravity(Gravity.CENTER);
			// The length filter also applies to setText, so each label is cut to 8 characters.
			textView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setSingleLine(true);
			textView.setPadding(0, 20, 0, 20); //padding 使用固定的 px 值
			textView.setBackgroundResource(getResId("lib_select_dialog_item_selector", "drawable"));
			return textView;
		}
	}
}
