/*
 * Application object that sets up the global ImageLoader at start and caches one server access
 * token for the whole process.
 */
package com.pelsabex.gaitushenqi.application;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelsabex.gaitushenqi.domain.AccessToken;
import com.pelsabex.gaitushenqi.other.JsonParser;
import com.pelsabex.gaitushenqi.other.UrlHelp;
import com.pelsabex.gaitushenqi.util.UrlConnectionUtil;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class MyApplication extends Application {

	private AccessToken accessToken = null;// 当前令牌

	private long tokenTime = 0;// 获取令牌的时间

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 获取访问令牌，过期后重新向服务器申请；失败时返回null。会访问网络，只在子线程调用
	 */
	public synchronized AccessToken getAccessToken() {
		// Reuses the cached token while the elapsed milliseconds stay below expires_in times 1000,
		// e.g. 3600 keeps it for one hour. The 1000L makes the product a long.
		if (accessToken != null
				&& System.currentTimeMillis() - tokenTime < accessToken
						.getExpires_in() * 1000L) {
			return accessToken;
		}
		String result = new UrlConnectionUtil(this).getTextFromUrlByPost(
				new ArrayList<NameValuePair>(), UrlHelp.ACCESS_TOKEN);
		// Every refetch replaces the cache and resets tokenTime, whatever the parser makes of the
		// response.
		accessToken = JsonParser.getInstance().parserAccessToken(result);
		tokenTime = System.currentTimeMillis();
		return accessToken;
	}
}
