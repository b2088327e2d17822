/*
 * Reports a game usage event to the stats endpoint on a background thread. commitStats picks the
 * event type from per-game flags in MainActivity.sp. commit then posts that type with the access
 * token, device id and game id, and retries when the reply is bad or the request throws. Nothing
 * is sent when the network is down or no access token is held, and the caller never learns the
 * outcome.
 */
package com.pelsabex.gaitushenqi.other;

import android.content.Context;

import com.pelsabex.gaitushenqi.MainActivity;
import com.pelsabex.gaitushenqi.application.MyApplication;
import com.pelsabex.gaitushenqi.domain.AccessToken;
import com.pelsabex.gaitushenqi.util.NetWorkHelp;
import com.pelsabex.gaitushenqi.util.UrlConnectionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 提交功能相关的使用情况
 */

public class CommitStats {

	private static String NEW_USER = "new_user";
	private static String TODAY_NEW = "old_user|today_new";
	private static String OLD_USER = "old_user";
	private static String ADD_DESKTOP = "add_desktop";

	private void commit(final Context context, final String game_id, final String type) {

		new Thread(new Runnable() {

			// Both retry paths share this counter. The check-then-decrement passes for 3, 2 and 1,
			// so there is one post plus at most three retries, four posts in all.
			private int retries = 3;// 失败后重发次数

			@Override
			public void run() {
				if (NetWorkHelp.isNetworkConnected(context)) {
					AccessToken accessToken = ((MyApplication) context
							.getApplicationContext()).getAccessToken();
					if (accessToken != null) {
						List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
						paramsList.add(new BasicNameValuePair("access_token",
								accessToken.getAccess_token()));
						paramsList.add(new BasicNameValuePair("device_id",
								DeviceInfo.getDeviceInfo(context)));
						paramsList.add(new BasicNameValuePair("game_id",
								game_id));
						paramsList.add(new BasicNameValuePair("type", type));

						UrlConnectionUtil util = new UrlConnectionUtil(context);
						post(paramsList, util);
					}

				}

			}

			private void post(List<NameValuePair> paramsList,
					UrlConnectionUtil util) {
				try {
					String result = util.getTextFromUrlByPost(paramsList,
							UrlHelp.STATS);

					// A null, empty or non-"success" reply triggers another post, at most retries
					// times.
					if ((result == null || "".equals(result) || !result.contains("success"))
							&& retries-- > 0)
						post(paramsList, util);
					
					System.out.println("re-------" + result);

				} catch (Exception e) {
					e.printStackTrace();
					// A failed request retries the same way, within the same count.
					if (retries-- > 0)
						post(paramsList, util);
				}

			}
		}).start();

	}

	public void commitStats(Context context, String game_id, boolean addTo) {

		if (addTo) {
			commit(context, game_id, ADD_DESKTOP);
		} else {
			// Keys end with game_id, so each game has its own first-use flag. The flag is cleared
			// right after the first new_user commit is started, whether or not that post succeeds.
			boolean isNewUser=MainActivity.sp.getBoolean(NEW_USER+game_id, true);
			if (isNewUser) {
				commit(context, game_id, NEW_USER);
				MainActivity.sp.edit().putBoolean(NEW_USER+game_id, false)
						.commit();
			} else {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				// A stored 0 formats as the epoch date, which never matches today. The new_user
				// branch stores no time, so a second call on the same day as new_user still
				// reports today_new.
				long lastT=MainActivity.sp.getLong(TODAY_NEW+game_id, 0);
				String today = df.format(new Date(System.currentTimeMillis()));
				String lastDt = df.format(new Date(lastT));
				if (today.equals(lastDt)) {
					commit(context, game_id, OLD_USER);
				} else {
					commit(context, game_id, TODAY_NEW);
					MainActivity.sp.edit()
							.putLong(TODAY_NEW+game_id, System.currentTimeMillis())
							.commit();
				}
			}
		}

	}

}
