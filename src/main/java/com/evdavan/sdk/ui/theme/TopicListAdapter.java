/*
 * Shows forum threads in a ListView, with an optional block of extra (pinned) threads placed
 * before the regular ones. Regular threads are copied into the adapter's own list, while the extra
 * list is kept by reference and only counted when it is non-null and extraEnabled is set. getCount
 * and getTopic must apply the same rule so that positions map the same way: extra threads fill the
 * first positions and later positions are shifted into the regular list. getView reuses rows
 * through a ViewHolder tag, looks up layout and view ids by resource name, then binds flag icons,
 * counts, avatar, author, relative time and a title color.
 */
package com.evdavan.sdk.ui.theme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.bean.ThreadInfo;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ImageLoader;
import com.evdavan.sdk.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 帖子列表适配器
 */
public class TopicListAdapter<T extends ThreadInfo> extends BaseAdapter {
	/**
	 * Used for name-based resource lookups, inflating rows and getting the image loader.
	 */
	private Context context;
	/** 常规帖子 */
	private List<T> topics = new ArrayList<T>();
	/** 置顶的帖子 */
	private List<T> extraTopics;
	/** 置顶帖子是否显示 */
	private boolean extraEnabled = false;

	/**
	 * Copies the given threads into the adapter's own list, so later edits to the caller's list
	 * are not seen; extraTopics stays null, so only regular threads are counted.
	 */
	public TopicListAdapter(Context context, List<T> topics) {
		this.context = context;
		this.topics.addAll(topics);
	}

	/**
	 * Unlike topics, the extra list is stored by reference, so edits to the caller's list change
	 * getCount and getTopic directly.
	 */
	public TopicListAdapter(Context context, List<T> topics, List<T> extraTopics, boolean extraTopicShow) {
		this.context = context;
		this.extraEnabled = extraTopicShow;
		this.extraTopics = extraTopics;
		this.topics.addAll(topics);
	}
	
	/**
	 * Picks the first bucket the elapsed time fits, truncating toward zero. For example, 90
	 * minutes (5,400,000 ms) is at least one hour but under a day, so it gives "1小时前". 45 days
	 * falls through to a date. A publish time in the future gives a negative offset, which is
	 * below one minute, so it shows "刚刚".
	 */
	private static String formatTime(long publishTime){
		long now = System.currentTimeMillis();
		long offset = now - publishTime;
		if(offset < TimeUnit.MINUTES.toMillis(1)){
			return "刚刚";
		}else if(offset < TimeUnit.HOURS.toMillis(1)){
			return TimeUnit.MILLISECONDS.toMinutes(offset) + "分钟前";
		}else if(offset < TimeUnit.DAYS.toMillis(1)){
			return TimeUnit.MILLISECONDS.toHours(offset) + "小时前";
		}else if(offset < TimeUnit.DAYS.toMillis(30)){
			return TimeUnit.MILLISECONDS.toDays(offset) + "天前";
		}
		Date date = new Date(publishTime);
		// A new formatter on each call, using the default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * Looks the id up by name in the app's own package; getIdentifier returns 0 when no such
	 * resource exists.
	 */
	private int getResId(String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Resolves the color id by name and then reads the color; a name that resolves to 0 makes
	 * getColor throw Resources.NotFoundException.
	 */
	private int getResColor(String name, String type) {
		return context.getResources().getColor(context.getResources().getIdentifier(name, type, context.getPackageName()));
	}

	/** 获取帖子 */
	public ThreadInfo getTopic(int position) {
		// Example: with 2 extra threads shown and 5 regular ones, position 1 gives extra[1], and
		// position 4 gives topics[2] (4 − 2). When extra threads are hidden or null, the position
		// indexes topics directly.
		List<T> topics = this.topics;
		if (null != this.extraTopics && extraEnabled) {
			if (position < this.extraTopics.size()) {
				topics = this.extraTopics;
			} else {
				position -= this.extraTopics.size();
			}
		}
		// A position outside the mapped list throws IndexOutOfBoundsException.
		return topics.get(position);
	}

	/** 设置帖子 */
	public void setTopics(List<T> topics) {
		// Replaces the contents of the adapter's own list instead of keeping the caller's list.
		this.topics.clear();
		this.topics.addAll(topics);
		notifyDataSetChanged();
	}

	/** 设置是否显示置顶帖 */
	public void setExtraEnabled(boolean extraEnabled) {
		// The row count and positions depend on this flag, so the list is refreshed at once.
		this.extraEnabled = extraEnabled;
		notifyDataSetChanged();
	}

	/** 是否显示置顶帖 */
	public boolean isExtraEnabled() {
		return extraEnabled;
	}

	@Override
	public int getCount() {
		// Extra threads count only under the same condition getTopic uses, so every position below
		// the count resolves to a thread.
		int extraTopicSize = 0;
		if (null != this.extraTopics && extraEnabled) {
			extraTopicSize = this.extraTopics.size();
		}
		return topics.size() + extraTopicSize;
	}

	@Override
	public Object getItem(int position) {
		return getTopic(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever threads change or extra threads are
		// toggled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (null == convertView) {
			// Inflated without a parent. The name lookups below run only for new rows; recycled
			// rows reuse the holder stored in the tag.
			convertView = LayoutInflater.from(context).inflate(getResId("lib_theme_list_item", "layout"), null);

			viewHolder = new ViewHolder();
			viewHolder.topIcon = (ImageView) convertView.findViewById(getResId("topedIcon", "id"));
			viewHolder.essenceIcon = (ImageView) convertView.findViewById(getResId("essenceIcon", "id"));
			viewHolder.hotIcon = (ImageView) convertView.findViewById(getResId("hotedIcon", "id"));
			viewHolder.closedIcon = (ImageView) convertView.findViewById(getResId("closedIcon", "id"));
			viewHolder.title = (TextView) convertView.findViewById(getResId("lib_theme_title", "id"));
			viewHolder.avatar = (ImageView) convertView.findViewById(getResId("lib_avatarImageView", "id"));
			viewHolder.publisherName = (TextView) convertView.findViewById(getResId("lib_publishname", "id"));
			viewHolder.publishTime = (TextView) convertView.findViewById(getResId("lib_publish_time", "id"));
			viewHolder.sawNum = (TextView) convertView.findViewById(getResId("lib_saw_num", "id"));
			viewHolder.commentNum = (TextView) convertView.findViewById(getResId("lib_comment_num", "id"));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ThreadInfo threadInfo = getTopic(position);
		// Each icon is set in both branches because rows are recycled; otherwise a flag from an
		// earlier thread would stay visible.
		if(threadInfo.isSticky()){
			viewHolder.topIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.topIcon.setVisibility(View.GONE);
		}
		if(threadInfo.isHot()){
			viewHolder.hotIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.hotIcon.setVisibility(View.GONE);
		}
		if(threadInfo.isDigest()){
			viewHolder.essenceIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.essenceIcon.setVisibility(View.GONE);
		}
		if(threadInfo.isClosed()){
			viewHolder.closedIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.closedIcon.setVisibility(View.GONE);
		}
		
		// A second, keyed tag stores the thread itself next to the holder tag. The key has to be
		// an id from the app's resources.
		convertView.setTag(CommonHelper.getResourceId(context, "lib_tag_key", "id"), threadInfo);
		// Concatenating with "" turns each count into its text form.
		viewHolder.sawNum.setText("" + threadInfo.getViews());
		viewHolder.commentNum.setText("" + threadInfo.getCommentNum());
		if (!StringUtils.isEmptyOrNull(threadInfo.getAvatar())) {
			// 复用的条目可能之前被隐藏了头像
			viewHolder.avatar.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayHeadImage(viewHolder.avatar, threadInfo.getAvatar());
		} else {
			viewHolder.avatar.setVisibility(View.GONE);
		}
		viewHolder.publisherName.setText(threadInfo.getAuthor());
		viewHolder.publishTime.setText(formatTime(threadInfo.getPublishTime()));
		viewHolder.title.setText(threadInfo.getTitle());
		// Only a highlight value of exactly 1 uses the highlight color; any other value gets the
		// normal color, and both branches run so that recycled rows are reset.
		if (threadInfo.getHighlight() == 1) {
			viewHolder.title.setTextColor(getResColor("lib_title_highlight", "color"));
		} else {
			viewHolder.title.setTextColor(getResColor("lib_title_not_highlight", "color"));
		}
		return convertView;
	}

	/**
	 * Caches one row's child views so that binding skips repeated findViewById calls.
	 */
	static class ViewHolder {
		private TextView title;// 帖子标题
		private ImageView avatar;// 头像
		private TextView publisherName;// 发帖人
		private TextView publishTime;// 发帖时间
		private TextView sawNum;// 查看数量
		private TextView commentNum;// 评论数量
		private ImageView topIcon;// 置顶标识
		private ImageView essenceIcon;// 精华标识
		private ImageView hotIcon;// 热帖标识
		private ImageView closedIcon;// 关闭标识
	}
}
