/*
 * Binds a list of Game items to rows, each showing the game's image and an add button that creates
 * a home-screen shortcut. Row geometry is computed from the screen width each time a new row is
 * inflated. It is kept in static fields shared by every adapter, and offsetImg is also pushed to
 * GameBoxActivity's list as its divider height. Recycled rows reuse their Hold, and each bind
 * writes the row position into the button's tag for onClick to read.
 */
package com.pelsabex.gaitushenqi.other;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsabex.gaitushenqi.GameBoxActivity;
import com.pelsabex.gaitushenqi.R;
import com.pelsabex.gaitushenqi.domain.Game;
import com.pelsabex.gaitushenqi.util.BitmapHelp;
import com.pelsabex.gaitushenqi.util.ScreenSize;
import com.pelsabex.gaitushenqi.util.ShortcutHelp;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 游戏列表适配器
 */

public class GameListAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * This must be an Activity, because screenAdjust casts it to one for ScreenSize.
	 */
	private Context context = null;
	private List<Game> games = null;
	private LayoutInflater inflater = null;
	private static int offsetImg = 0;
	private static int height = 0;
	private static int offsetAdd = 0;

	private static RelativeLayout.LayoutParams imageParams = null;
	private static LinearLayout.LayoutParams addParams = null;

	public GameListAdapter(Context context, List<Game> games) {
		this.context = context;
		this.games = games;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return games.size();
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
		Hold hold = null;

		if (convertView == null) {
			hold = new Hold();
			convertView = inflater.inflate(R.layout.game_list_item, null);
			hold.iv_game_image = (ImageView) convertView
							.findViewById(R.id.iv_game_image);
			hold.ib_add = (ImageButton) convertView.findViewById(R.id.ib_add);

			// This bitmap both sizes the row and serves as the placeholder image until ImageLoader
			// replaces it.
			Bitmap befBitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.zhan);
			screenAdjust(hold, befBitmap);

			GameBoxActivity.getLv_game_list().setDividerHeight(offsetImg);

			hold.iv_game_image.setLayoutParams(imageParams);
			hold.iv_game_image.setImageBitmap(befBitmap);

			hold.ib_add.setLayoutParams(addParams);

			convertView.setTag(hold);

		} else {
			hold = (Hold) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				games.get(position).getImage(), hold.iv_game_image);
		
		// The tag is set on every bind, not only on inflate, because a recycled row may now show a
		// different position.
		hold.ib_add.setTag(position);
		hold.ib_add.setOnClickListener(this);
		
		return convertView;
	}

	/*
	 * 游戏图片 按屏幕宽度适配
	 */

	private void screenAdjust(Hold hold, Bitmap befBitmap) {
		int sW = ScreenSize.getInstance((Activity) context).getScreenWidth();
		// Sizes scale from a 720-pixel-wide reference with integer division. At sW 1080, offsetImg
		// is 1080*22/720 = 33 and offsetAdd is 1080*10/720 = 15, so the button's right margin is
		// 48 and its bottom margin is 15.
		offsetImg = sW * 22 / 720;
		height = (int) BitmapHelp.getAdjustBitmapHeight(
				befBitmap, context, offsetImg);

		offsetAdd = sW * 10 / 720;

		imageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, height);
		imageParams.setMargins(offsetImg, 0, offsetImg, 0);

		addParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		addParams.setMargins(0, 0, offsetAdd + offsetImg, offsetAdd);

	}

	class Hold {
		public ImageView iv_game_image = null;
		public ImageButton ib_add = null;
		public TextView tv = null;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		// offsetImg stays 0 until the first row is inflated, so a call made before that sets a
		// zero divider.
		GameBoxActivity.getLv_game_list().setDividerHeight(offsetImg);
	}
	//点击创建桌面图标
	@Override
	public void onClick(View v) {
		// The position comes from the tag set in getView. Shortcut creation and the add_desktop
		// stat run off the UI thread, and the stat's own post starts yet another thread.
		final int position=Integer.parseInt(v.getTag().toString());
		switch (v.getId()) {
		case R.id.ib_add:
			new Thread(new Runnable() {				
				@Override
				public void run() {
					//创建桌面图标
					new ShortcutHelp().createShortCut(games.get(position), context);
					//commit add shortcut 
					new CommitStats().commitStats(context,
							games.get(position).getId(),true);					
				}
			}).start();
			break;

		default:
			break;
		}
		
	}

}
