/*
 * Hosts the game page in a full-screen WebView whose address comes from the manifest meta-data
 * GAME_URL. It also creates the shared preferences that GameBoxActivity uses as its page cache. On
 * start and on each new intent, a gamexml or url extra is handed to WrapRunGameActivity and then
 * removed so it is not handled again. The game box button and top bar are shown or hidden by a
 * review status fetched on a background thread, and the last answer is kept under isShowBox for
 * offline starts. The back key walks WebView history before handing over to ExitHelp.
 */
package com.pelsabex.gaitushenqi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsabex.gaitushenqi.application.MyApplication;
import com.pelsabex.gaitushenqi.domain.AccessToken;
import com.pelsabex.gaitushenqi.factory.WebViewFactory;
import com.pelsabex.gaitushenqi.other.JsonParser;
import com.pelsabex.gaitushenqi.other.UrlHelp;
import com.pelsabex.gaitushenqi.util.ExitHelp;
import com.pelsabex.gaitushenqi.util.NetWorkHelp;
import com.pelsabex.gaitushenqi.util.UrlConnectionUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MainActivity extends Activity implements View.OnClickListener,
		WebViewFactory.CallBack {

	public static MainActivity instance = null;// 上下文

	/** The Constant SP_NAME. */
	public static final String SP_NAME = "yunyuntianqi";

	/**
	 * Static and set in onCreate; GameBoxActivity reads and writes its page cache through it, so
	 * it is null until this activity has been created.
	 */
	public static SharedPreferences sp = null;// 偏好设置

	// 游戏盒子
	private WebView webView = null;

	private FrameLayout ll_game_box = null;// 游戏盒子布局

	private RelativeLayout rl_top = null;// 游戏盒子图标和标题

	private TextView tv_game_box = null;// 游戏盒子标题

	private ImageButton ib_game_box = null;// 游戏盒子图标

	/**
	 * Written by the review thread and read on the UI thread in setBoxStatus; 0 means show the
	 * box.
	 */
	private int status = 0;// 获取状态

	private LinearLayout ll_bottom = null;// 底部

	private boolean isGoBack = false;

	private boolean isGoForward = false;

	private boolean isGoRefresh = false;

	private boolean isFirst = true;

	/**
	 * Replaced by the GAME_URL meta-data in onCreate.
	 */
	private String gameUrl = "";

	/**
	 * Umeng session tracking, paired with onPause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs on every start; because processIntent removes the extra it acts on, returning to this
	 * activity does not launch the game again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		processIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is not called, so the new intent is processed directly and getIntent still
		// returns the old one.
		super.onNewIntent(intent);

		processIntent(intent);
	}

	private void processIntent(Intent intent) {
		String game = intent.getStringExtra("gamexml");
		// gamexml takes precedence over url when both are present.
		if (game != null && !"".equals(game)) {
			Intent in = new Intent(this, WrapRunGameActivity.class);
			in.putExtra("gamexml", game);
			startActivity(in);
			intent.removeExtra("gamexml");
		} else {
			String url = intent.getStringExtra("url");
			if (url != null && !"".equals(url)) {
				Intent in = new Intent(this, WrapRunGameActivity.class);
				in.putExtra("url", url);
				startActivity(in);
				intent.removeExtra("url");
			}
		}
	}

	// 初始化控件
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		sp = getSharedPreferences(SP_NAME, MODE_PRIVATE);

		// 初始化窗口
		initScreen();

		// 初始化视图
		initView();

		// 设置盒子
		setib_game_box();
		// A missing package is only logged, which leaves gameUrl as an empty string.
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			gameUrl = appInfo.metaData.getString("GAME_URL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (!gameUrl.startsWith("http")) {
			gameUrl = "http://" + gameUrl;
		}
		webView.loadUrl(gameUrl);

		webView.setVisibility(View.INVISIBLE);
	}

	// 设置盒子
	private void setib_game_box() {
		// The box is shown first; after that, either the network review or the stored flag
		// decides.
		ib_game_box.setVisibility(View.VISIBLE);
		rl_top.setVisibility(View.VISIBLE);
		// When online, the review status decides. When offline, the last stored isShowBox is used,
		// with true as the default.
		if (NetWorkHelp.isNetworkConnected(this)) {
			getReviewStatus();
		} else {
			// 不能上网，显示盒子上次状态
			if (sp.getBoolean("isShowBox", true)) {
				// 显示盒子
				ib_game_box.setVisibility(View.VISIBLE);
				rl_top.setVisibility(View.VISIBLE);
			} else {
				ib_game_box.setVisibility(View.GONE);
				rl_top.setVisibility(View.GONE);
			}
		}
	}

	/***
	 * 获取更多游戏审核状态
	 */
	private void getReviewStatus() {
		// With no token the result stays empty. An empty or null result, or one containing
		// "error", shows toastConnFail and leaves the box as it is.
		new Thread(new Runnable() {
			@Override
			public void run() {
				UrlConnectionUtil utils = new UrlConnectionUtil(
						MainActivity.this);
				String result = "";
				AccessToken token = ((MyApplication) getApplicationContext())
						.getAccessToken();
				if (token != null) {
					result = utils.getTextFromUrlByGet(UrlHelp.REVIEW
							+ "?access_token=" + token.getAccess_token());
				}

				if ("".equals(result) || result == null
						|| result.contains("error")) {
					utils.toastConnFail();
				} else {
					// The parsed status is applied on the UI thread by setBoxStatus.
					status = JsonParser.getInstance().parserReviewStatus(result);
					setBoxStatus();
				}
			}
		}).start();
	}

	/**
	 * 根据status进行设置
	 */
	private void setBoxStatus() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Only 0 shows the box; any other value hides it, and the choice is stored for
				// offline starts.
				if (status == 0) {
					// 显示盒子
					ib_game_box.setVisibility(View.VISIBLE);
					rl_top.setVisibility(View.VISIBLE);
					sp.edit().putBoolean("isShowBox", true).commit();
				} else {
					ib_game_box.setVisibility(View.GONE);
					rl_top.setVisibility(View.GONE);
					sp.edit().putBoolean("isShowBox", false).commit();
				}

			}
		});
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setContentView(R.layout.activity_main);
		ll_game_box = (FrameLayout) findViewById(R.id.ll_game_box);
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		// 为top设置touch事件，为了webView不获得点击事件
		rl_top.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		tv_game_box = (TextView) findViewById(R.id.tv_game_box);
		ib_game_box = (ImageButton) findViewById(R.id.ib_game_box);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		// 为bottom设置touch事件，为了webView不获得点击事件
		ll_bottom.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// 5秒后隐藏底部
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs on the main thread because this Handler was created in onCreate; the
				// delayed message fires only once.
				ll_bottom.setVisibility(View.GONE);
			}
		}.sendEmptyMessageDelayed(0, 5000);

		// This activity is passed as the WebViewFactory.CallBack, so onPageFinished is delivered
		// here.
		webView = new WebViewFactory(MainActivity.this, null).getWebView(
				new View(this), (ProgressBar) findViewById(R.id.pb));
		webView.setVerticalScrollBarEnabled(false);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		ll_game_box.addView(webView, params);

		// Added after the WebView so it sits on top until onPageFinished removes it.
		mLoadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		params.gravity = Gravity.CENTER;
		ll_game_box.addView(mLoadingView, params);

		tv_game_box.setOnClickListener(this);
		ib_game_box.setOnClickListener(this);
		// The title text is white normally and gray while pressed.
		ColorStateList mColorStateList = createColorStateList(Color.WHITE,
				Color.GRAY);
		tv_game_box.setTextColor(mColorStateList);
	}

	View mLoadingView;

	/**
	 * 初始化填充界面
	 */
	private void initScreen() {
		// 状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// 设置音量
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_game_box:
			Intent gamebox = new Intent(this, GameBoxActivity.class);
			startActivity(gamebox);
			break;

		}
	}

	public void goBackOrForwardStatus() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back steps through the WebView's history while it can. Otherwise ExitHelp decides,
			// showing a prompt to press again to exit.
			if (webView.canGoBack()) {
				isGoBack = true;
				webView.goBack();
			} else {
				flag = new ExitHelp(this).onKeyDown(keyCode, event,
						"再按一次退出应用");
			}

			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	/**
	 * 读取assets中的文件内容，失败时返回null
	 */
	public String getFromAssets(String fileName) {
		// Lines are concatenated without line breaks; an empty file gives "", and any exception
		// gives null.
		String result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
			if (bufReader != null)
				bufReader.close();
			if (inputReader != null)
				inputReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * The first matching state set wins: pressed and enabled gives the pressed color, enabled and
	 * not pressed gives the normal color, and the empty set matches everything else (for example
	 * disabled), which also gives the normal color.
	 */
	private ColorStateList createColorStateList(int normal, int pressed) {
		int[] colors = new int[] { pressed, normal, normal };
		int[][] states = new int[3][];
		states[0] = new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[1] = new int[] { -android.R.attr.state_pressed,
				android.R.attr.state_enabled };
		states[2] = new int[] {};
		return new ColorStateList(states, colors);
	}

	@Override
	public void onPageFinished() {
		// Removes the loading overlay once the factory reports that the page has finished loading.
		ll_game_box.removeView(mLoadingView);
	}
}
