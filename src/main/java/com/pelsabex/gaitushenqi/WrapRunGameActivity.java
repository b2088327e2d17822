/*
 * Full-screen activity that runs one web game. It takes a serialized Game from the intent, or
 * parses one from the shortcut XML, or falls back to a bare url. It then stacks the game WebView,
 * a loading view and a thin progress bar in one FrameLayout, and the factory's callbacks hide the
 * loading view and the bar as the page loads.
 */
package com.pelsabex.gaitushenqi;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.pelsabex.gaitushenqi.domain.Game;
import com.pelsabex.gaitushenqi.factory.WebViewFactory;
import com.pelsabex.gaitushenqi.other.CommitStats;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * 运行游戏：参数"game"为Game，"gamexml"为快捷方式中的游戏xml，"url"为只有地址的游戏
 */
public class WrapRunGameActivity extends BaseActivity {

	private WebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		Intent intent = getIntent();
		Game game = (Game) intent.getSerializableExtra("game");
		String gameXml = intent.getStringExtra("gamexml");
		// A serialized Game wins; the XML is parsed only when no Game came with the intent and the
		// string is non-empty.
		if (game == null && gameXml != null && !"".equals(gameXml)) {
			game = parserGameXml(gameXml);
		}
		// With neither a Game nor XML, the url comes from the "url" extra, no stats are sent and
		// the factory receives a null game.
		String url = game == null ? intent.getStringExtra("url") : game
				.getUrl();

		if (game != null) {
			// Only the exact string "1" forces landscape; null or any other value keeps the
			// default orientation.
			if ("1".equals(game.getLandscape())) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			new CommitStats().commitStats(this, game.getId(), false);
		}

		FrameLayout layout = new FrameLayout(this);
		ProgressBar progressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		View loadingView = LayoutInflater.from(this).inflate(R.layout.loading,
				null);
		webView = new WebViewFactory(this, game).getWebView(loadingView,
				progressBar);
		layout.addView(webView);
		layout.addView(loadingView);
		// Added last so it draws on top, at full width and 3dp high, e.g. (int)(3 * 2.0) = 6px at
		// density 2.
		layout.addView(progressBar, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * getResources()
						.getDisplayMetrics().density)));
		setContentView(layout);

		webView.loadUrl(url);
	}

	/**
	 * 读取ShortcutHelp写的游戏xml
	 */
	private Game parserGameXml(String xml) {
		Game game = new Game();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			// Steps through every event to the end and reads only start tags. Each known tag's
			// text fills one field, unknown tags are skipped, and a repeated tag overwrites the
			// earlier value.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser
					.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if ("id".equals(name)) {
					game.setId(parser.nextText());
				} else if ("name".equals(name)) {
					game.setName(parser.nextText());
				} else if ("image".equals(name)) {
					game.setImage(parser.nextText());
				} else if ("landscape".equals(name)) {
					game.setLandscape(parser.nextText());
				} else if ("url".equals(name)) {
					game.setUrl(parser.nextText());
				} else if ("download".equals(name)) {
					game.setDownload(parser.nextText());
				} else if ("ico".equals(name)) {
					game.setIco(parser.nextText());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return game;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it steps back in the page history, or finishes the activity
		// when there is none.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
