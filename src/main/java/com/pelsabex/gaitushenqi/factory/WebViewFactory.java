/*
 * Builds a game WebView with JavaScript and DOM storage on and attaches two clients. One
 * intercepts share links and reports when the page finishes; the other drives the progress bar.
 * The activity and the game given to the constructor are captured by these clients.
 */
package com.pelsabex.gaitushenqi.factory;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelsabex.gaitushenqi.domain.Game;
import com.pelsabex.gaitushenqi.other.ShareHelp;

/**
 * 创建运行游戏的WebView
 */
public class WebViewFactory {

	/**
	 * 页面加载完成时回调，实现它的Activity会收到通知
	 */
	public interface CallBack {
		public void onPageFinished();
	}

	private static final String SHARE_URL = "lannolia://share";

	private Activity activity = null;

	private Game game = null;// 当前游戏，分享时使用

	public WebViewFactory(Activity activity, Game game) {
		this.activity = activity;
		this.game = game;
	}

	/**
	 * @param loadingView
	 *            页面加载完成后隐藏
	 * @param progressBar
	 *            显示加载进度
	 */
	public WebView getWebView(final View loadingView,
			final ProgressBar progressBar) {
		WebView webView = new WebView(activity);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 分享链接不在页面中打开
				if (url.startsWith(SHARE_URL)) {
					new ShareHelp(activity, game).showShare();
					return true;
				}
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				// Only an activity that implements CallBack is told; for any other, just the views
				// change.
				if (activity instanceof CallBack) {
					((CallBack) activity).onPageFinished();
				}
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				progressBar.setProgress(newProgress);
				// The bar hides only at 100; e.g. 42 shows it with 42 of 100 filled.
				progressBar.setVisibility(newProgress < 100 ? View.VISIBLE
						: View.GONE);
			}
		});
		return webView;
	}
}
