/*
 * Shows a paged, pull-to-refresh list of games from a web service and caches each fetched page as
 * raw JSON in MainActivity.sp, keyed by page number. Every load runs getGameList on a new
 * background thread with a mode code: 1 is the first load, 5 is a pull-down refresh and 3 is load
 * more. That thread builds the request URL, parses any cached page first, then fetches the network
 * copy and posts the results as Handler messages. The Handler runs on the main thread and makes
 * every view change. The fields gameList, games and hasLocalData are shared by both threads, and
 * gameList's current page decides both the next URL and the cache keys.
 */
package com.pelsabex.gaitushenqi;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelsabex.gaitushenqi.application.MyApplication;
import com.pelsabex.gaitushenqi.domain.AccessToken;
import com.pelsabex.gaitushenqi.domain.Game;
import com.pelsabex.gaitushenqi.domain.GameList;
import com.pelsabex.gaitushenqi.other.CommitStats;
import com.pelsabex.gaitushenqi.other.GameListAdapter;
import com.pelsabex.gaitushenqi.other.JsonParser;
import com.pelsabex.gaitushenqi.other.UrlHelp;
import com.pelsabex.gaitushenqi.ui.custom.RTPullListView;
import com.pelsabex.gaitushenqi.util.HandlerHelp;
import com.pelsabex.gaitushenqi.util.UrlConnectionUtil;

import java.util.List;

public class GameBoxActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Message code for a first load; the same value is passed as the mode to getGameList from
	 * onCreate and from the retry text.
	 */
	private static final int WHAT_SHOW_GAMES = 0x01;// 刷新游戏

	/**
	 * The dialog codes are set apart from the raw codes 3, 5 and 10 that the Handler also handles.
	 */
	private static final int SHOW_P_DIALOG = 0x08;// 显示等待框

	private static final int HIDE_P_DIALOG = 0x09;// 移除等待框

	/**
	 * Shown only by message 10 when a first load failed with no games parsed; clicking it retries
	 * a first load.
	 */
	private TextView tv_click_refresh = null;// 游戏列表为空时点击刷新

	private GameListAdapter gameListAdapter = null;// 游戏列表适配器

	/**
	 * Last parsed page, null until the first parse; its current page number chooses the page
	 * getUrl requests and the cache keys used for reading and writing.
	 */
	public GameList gameList = null;// 解析完的数据

	public static GameBoxActivity instance = null;

	/**
	 * Replaced on modes 1 and 5 and appended to on mode 3; message 10 uses null here to tell a
	 * failed first load from a failed load more.
	 */
	public List<Game> games = null;// 游戏列表
	// 每页数量
	private int per_page = 15;

	private Handler handler = null;// 刷新ui

	/**
	 * Static, so getLv_game_list returns whatever view was last passed to setLv_game_list.
	 */
	private static RTPullListView lv_game_list = null;// 游戏列表
	private ProgressDialog dialog = null;// 加载框

	private ActionBar actionBar = null;// 导航条

	public ProgressBar moreProgressBar;

	/**
	 * Set by getLocalData on the worker thread; when true, getNetData neither parses the network
	 * copy nor reports a failure, but it still caches a successful result.
	 */
	private boolean hasLocalData = false;// 是否有本地数据标记

	/**
	 * Views and the dialog are built before the Handler and the first fetch, because the worker
	 * posts to handler and the handler uses those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		// 统计
		new CommitStats().commitStats(this, "0", false);

		// 初始化导航条
		initScreen();
		// 初始化布局
		initView();

		// 创建Handler用来修改UI
		createHandler();

		// 获取游戏列表 -- 参数1是第一次获取列表有数据，参数为5是执行下拉，参数为3是获取更多
		getGameList(WHAT_SHOW_GAMES);
	}

	/**
	 * 创建Handler用来修改UI
	 */
	private void createHandler() {
		// Created on the main thread during onCreate, so handleMessage runs on the UI thread.
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				// 刷新ui
				case WHAT_SHOW_GAMES:
					// A first load rebuilds the adapter from the games list that processResult
					// just set.
					showGameList();
					tv_click_refresh.setVisibility(View.GONE);
					break;
				// Load more appends to the existing games list here on the UI thread, where the
				// adapter reads it, so the current adapter is only notified, not replaced.
				case 3:
					games.addAll((List<Game>) msg.obj);
					moreProgressBar.setVisibility(View.GONE);
					gameListAdapter.notifyDataSetChanged();
					// Resets the list's isLoadingMore flag once the new page has been appended.
					getLv_game_list().isLoadingMore = false;
					break;
				case 5:
					// 加载完数据后停止刷新
					getLv_game_list().onRefreshComplete();
					// After a refresh, the parsed first page replaces the whole list through a new
					// adapter.
					showGameList();
					tv_click_refresh.setVisibility(View.GONE);
					break;
				case SHOW_P_DIALOG:
					dialog.show();
					break;
				// 移除等待窗口
				case HIDE_P_DIALOG:
					dialog.dismiss();
					break;
				// Sent when the network returned nothing and no cached page was parsed; games
				// still null means a first load failed, otherwise a load more failed. In both
				// cases the footer spinner and the dialog are cleared.
				case 10:
					if (games == null) {
						tv_click_refresh.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(GameBoxActivity.this, "获取更多游戏失败，请检查网络",
								Toast.LENGTH_SHORT).show();
					}
					moreProgressBar.setVisibility(View.GONE);
					dialog.dismiss();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * 显示游戏列表
	 */
	private void showGameList() {
		// 封装数据
		gameListAdapter = new GameListAdapter(this, games);

		// 设置适配器
		getLv_game_list().setAdapter(gameListAdapter);
	}

	/***
	 * 动态获取游戏列表
	 * 
	 * @param what
	 *            1-->第一次获取数据 5-->下拉 3-->上拉
	 */
	public void getGameList(final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Load more does not show the blocking dialog.
				if (what != 3) {
					HandlerHelp.getInstance().sendMessage(SHOW_P_DIALOG,
							handler);
				}
				// The URL is taken before the cache is parsed, so the page fetched is the page
				// whose cache key it is written under.
				String url = getUrl(what);
				// The cached page is parsed before the request, so cached content can appear
				// before the network answers.
				String result = getLocalData(what);
				getNetData(result, what, url);
			}

			/**
			 * 获取网络数据
			 * 
			 * @param result
			 *            获取本地数据
			 * @param what
			 *            判断当前状态
			 * @param url
			 *            请求地址
			 */
			private void getNetData(String result, int what, String url) {
				System.out.println("本地" + result);
				UrlConnectionUtil util = new UrlConnectionUtil(
						GameBoxActivity.this);
				System.out.println(url);
				result = util.getTextFromUrlByGet(url);
				// Null or empty counts as a failure. On success the text is stored under
				// gameList's current page number, or under "1" if nothing has been parsed yet.
				// Example: with page 1 shown and last page 3, load more requests page=2; with no
				// cache for "2", processResult sets gameList to page 2, so the response is stored
				// under "2".
				if ("".equals(result) || result == null) {
					// 获取网络列表失败，提示用户，
					if (!hasLocalData) {
						HandlerHelp.getInstance().sendMessage(10, handler);
					}
				} else {
					// 没有本地数据时才解析网络数据
					if (!hasLocalData) {
						// 解析数据数据
						processResult(what, result);
					}

					// 存储到本地
					MainActivity.sp
							.edit()
							.putString(
									gameList == null ? "1" : gameList
											.getCurrent_page() + "", result)
							.commit();
				} // 获取游戏列表成功

				System.out.println("网络" + result);

			}

			/**
			 * 获取本地数据
			 * 
			 * @param what
			 *            判断当前状态
			 */
			private String getLocalData(int what) {
				String result;
				// A pull-down always reads page one's cache; other modes read the page after
				// gameList's current page, or "1" before any parse. Example: after page 2 is
				// parsed, load more looks up key "3".
				if (what == 5) {
					// 第一页
					result = MainActivity.sp.getString("1", "");
				} else {
					result = MainActivity.sp
							.getString(gameList == null ? "1" : (gameList
									.getCurrent_page() + 1) + "", "");
				}
				// The empty default from getString means nothing is cached under that key.
				if ("".equals(result) || result == null) {
					// 没有本地数据
					hasLocalData = false;
				} else {
					// 解析数据
					processResult(what, result);
					hasLocalData = true;
				}
				return result;
			}

			/**
			 * 解析获取的数据
			 * 
			 * @param what
			 *            标记状态
			 * @param result
			 *            获取到数据
			 */
			private void processResult(int what, String result) {
				// Each parse, whether from the cache or the network, replaces gameList and so
				// moves the current page used by later URLs and cache keys.
				gameList = new JsonParser().parserGames(result);
				// Modes 1 and 5 replace games here and then post their own code. Mode 3 sends the
				// new page's games as msg.obj so the Handler appends them on the UI thread.
				if (what == WHAT_SHOW_GAMES) {
					games = gameList.getGames();
					// 执行原有操作
					HandlerHelp.getInstance().sendMessage(WHAT_SHOW_GAMES,
							handler);
				} else if (what == 5) {
					games = gameList.getGames();
					HandlerHelp.getInstance().sendMessage(what, handler);
				} else if (what == 3) {
					handler.obtainMessage(what, gameList.getGames()).sendToTarget();
				}
				// The dialog hide is posted after every parse, including load more, which never
				// showed it.
				HandlerHelp.getInstance().sendMessage(HIDE_P_DIALOG, handler);
			}
		}).start();
	}

	/**
	 * 获取URL
	 * 
	 * @param what
	 *            标记状态
	 * @return 请求地址，没有AccessToken时为空串
	 */
	private String getUrl(int what) {

		// Stays empty when no access token is available.
		String url = "";
		// 有网络，先读网络数据
		AccessToken accessToken = ((MyApplication) getApplicationContext())
				.getAccessToken();
		if (accessToken == null) {
			return url;
		}
		// Load more requests the next page but not beyond the last one: current 2 and last 5 give
		// page 3, while current 5 and last 5 request page 5 again. Every other case requests page
		// 1.
		if (gameList != null && what == 3) {
			int page = gameList.getLast_page() > gameList.getCurrent_page() ? gameList
					.getCurrent_page() + 1 : gameList.getCurrent_page();
			url = UrlHelp.GAMES + "?access_token="
					+ accessToken.getAccess_token() + "&per_page=" + per_page
					+ "&page=" + page;
		} else {
			url = UrlHelp.GAMES + "?access_token="
					+ accessToken.getAccess_token() + "&per_page=" + per_page
					+ "&page=1";
		}

		return url;
	}

	/**
	 * The dialog is shown as soon as the layout is set, and is dismissed by HIDE_P_DIALOG or
	 * message 10.
	 */
	@SuppressWarnings("deprecation")
	private void initView() {
		setContentView(R.layout.activity_game_box);

		// 初始化控件
		tv_click_refresh = (TextView) findViewById(R.id.tv_click_refresh);
		// 设置刷新列表监听器
		tv_click_refresh.setOnClickListener(this);

		// 获取游戏列表
		setLv_game_list((RTPullListView) findViewById(R.id.lv_game_list));

		// 设置点击事件
		getLv_game_list().setOnItemClickListener(this);

		// 显示加载框
		dialog = ProgressDialog.show(this, null, "正在加载，请稍候...");
		setListViewRT();
	}

	private void setListViewRT() {
		View footer = LayoutInflater.from(this).inflate(
				R.layout.list_footview, null);
		moreProgressBar = (ProgressBar) footer
				.findViewById(R.id.footer_progress);
		// The footer holding the load-more spinner is added with no data and cannot be selected.
		getLv_game_list().addFooterView(footer, null, false);

		getLv_game_list().setOnRefreshListener(
				new RTPullListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getGameList(5);// 下拉刷新
					}
				});
	}

	/**
	 * 初始化填充界面
	 */
	private void initScreen() {
		// ActionBar、状态栏
		actionBar = getActionBar();
		// Enabling the home button makes it arrive in onOptionsItemSelected as android.R.id.home;
		// the custom title view is sized to fill the bar.
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		View view = LayoutInflater.from(this).inflate(R.layout.game_box_title,
				null);
		view.setLayoutParams(new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		actionBar.setCustomView(view);
	}

	// 导航条按钮点击
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		// Home closes this screen; other items go to the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	/**
	 * 子条目点击方法
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// 点击后启动游戏，列表头占一个位置
		Intent intent = new Intent(GameBoxActivity.this,
				WrapRunGameActivity.class);
		// The adapter position is shifted by one, so tapping position 1 opens games.get(0).
		intent.putExtra("game", games.get(position - 1));
		startActivity(intent);
	}

	// 点击游戏列表为空时刷新列表
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_click_refresh:
			// 刷新列表
			getGameList(WHAT_SHOW_GAMES);
			break;
		}
	}

	/**
	 * Static accessors for the shared list view used by the Handler and the setup code.
	 */
	public static RTPullListView getLv_game_list() {
		return lv_game_list;
	}

	public static void setLv_game_list(RTPullListView lv_game_list) {
		GameBoxActivity.lv_game_list = lv_game_list;
	}

}
