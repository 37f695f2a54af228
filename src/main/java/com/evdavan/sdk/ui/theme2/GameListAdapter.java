/*
 * Lists games, each row showing an icon, a name and a status. Tapping a row opens
 * GameWebviewFragment inside ActivityContainer, with the game passed as the "extraGame" extra. The
 * game list is held by reference, and a null list yields zero rows.
 */
package com.evdavan.sdk.ui.theme2;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Game;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ImageLoader;
import com.evdavan.sdk.ui.ActivityContainer;
import com.evdavan.sdk.ui.game.GameWebviewFragment;
import com.evdavan.sdk.util.ViewInjector;

import java.util.List;

public class GameListAdapter extends BaseAdapter {
	private Context context;
	private List<Game> games;

	/**
	 * Keeps the caller's list itself, so changes to it appear after the next refresh of the list.
	 */
	public GameListAdapter(Context context, List<Game> games) {
		this.context = context;
		this.games = games;
	}

	@Override
	public int getCount() {
		// A null list gives 0 rows, so getItem and getView are never asked for a position and
		// never touch the null list.
		return (games == null) ? 0 : games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context,"lib_item_game"), null);
		
			GameViewHolder viewHolder = new GameViewHolder();
			// Fills the holder's annotated fields by resource name, only once per newly inflated
			// row.
			ViewInjector.injectViews(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		
		GameViewHolder viewHolder = (GameViewHolder) convertView.getTag();
		
		final Game game = games.get(position);
		// Sets the default game drawable first so that a recycled row does not keep the previous
		// game's icon while the new icon loads.
		viewHolder.avatar.setImageResource(CommonHelper.getResourceId(context,"lib_account_mygame","drawable"));
		ImageLoader.getInstance(context).displayHeadImageForAdapter(viewHolder.avatar, game.getIcon(), this);
		viewHolder.nameText.setText(game.getName());
		viewHolder.statusText.setText(game.getStatus());
		
		// The listener is replaced on every bind and captures this row's game, so a recycled row
		// opens the game it currently shows.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = ActivityContainer.createIntent(context, GameWebviewFragment.class);
				intent.putExtra("extraGame", game);
				context.startActivity(intent);
			}
		});
		
		
		return convertView;
	}

	/**
	 * Holder fields are filled by ViewInjector from the ViewMapping names.
	 */
	private class GameViewHolder {
		@ViewMapping(str_ID = "lib_game_avatar", type = "id")
		private ImageView avatar;
		@ViewMapping(str_ID = "lib_game_name", type = "id")
		private TextView nameText;
		@ViewMapping(str_ID = "lib_game_status", type = "id")
		private TextView statusText;
	}
	
}
