/*
 * Fetches share text from the service on a background thread, then opens the system share chooser
 * with it on the handler's thread. The fetched Share and the Game sit in static fields, so every
 * ShareHelp instance sees the same ones through the static accessors.
 */
package com.pelsabex.gaitushenqi.other;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.pelsabex.gaitushenqi.application.MyApplication;
import com.pelsabex.gaitushenqi.domain.AccessToken;
import com.pelsabex.gaitushenqi.domain.Game;
import com.pelsabex.gaitushenqi.domain.Share;
import com.pelsabex.gaitushenqi.util.UrlConnectionUtil;

/**
 * 分享处理
 */

public class ShareHelp {
	private Context context = null;
	private static Game game = null;
	private static Share share = null;

	

	/**
	 * Built without a Looper argument, so it binds to the thread that constructs this ShareHelp,
	 * which must have a Looper. Message codes 2, 1 and 3 show the success, failure and cancelled
	 * toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();

				break;
			case 1:
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();

				break;
			case 3:
				Toast.makeText(context, "分享已取消", Toast.LENGTH_SHORT).show();

				break;

			default:
				break;
			}

		}
	};

	public ShareHelp(Context context) {
		this.context = context;
	}

	public ShareHelp(Context context, Game game) {
		this.context = context;
		ShareHelp.game = game;
	}

	public void showShare() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Clears the previous result first, so a failed fetch leaves share null and no
				// chooser opens with stale text.
				setShare(null);
				getShareInfo();
				final Share share = getShare();
				if (share != null) {
					// 在UI线程打开系统分享
					handler.post(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_SUBJECT, share.getTitle());
							intent.putExtra(Intent.EXTRA_TEXT, share.getContent()
									+ " " + share.getUrl());
							context.startActivity(Intent.createChooser(intent,
									share.getTitle()));
						}
					});
				}
			}
		}).start();

	}

	private void getShareInfo() {
		AccessToken accessToken = ((MyApplication) context
				.getApplicationContext()).getAccessToken();
		String result = "";
		UrlConnectionUtil connectionUtil = new UrlConnectionUtil(context);
		if (accessToken != null) {
			result = connectionUtil.getTextFromUrlByGet(UrlHelp.SHARE
					+ "?access_token=" + accessToken.getAccess_token());
		}

		// result starts as "" and is only replaced when a token exists, so a missing token also
		// ends in the connection-failure toast.
		if (!"".equals(result) && result != null) {
			JsonParser jsonParser = new JsonParser();
			// parserShare never returns null, so any non-empty reply leads to the chooser,
			// possibly with an empty Share.
			Share share = jsonParser.parserShare(result, context);
			setShare(share);
		} else {
			connectionUtil.toastConnFail();
		}

	}

	public static Game getGame() {
		return game;
	}

	public static void setGame(Game game) {
		ShareHelp.game = game;
	}

	public static Share getShare() {
		return share;
	}

	public static void setShare(Share share) {
		ShareHelp.share = share;
	}

}
