/*
 * ListView with a pull-down refresh header and load-more at the bottom. Touch events drive a
 * four-state machine, and the header's height follows the finger. Releasing past the threshold
 * calls the refresh listener, and onRefreshComplete must be called afterwards to collapse the
 * header. Reaching the last row asks GameBoxActivity.instance for the next page, guarded by
 * isLoadingMore, which the loader has to reset.
 */
package com.pelsabex.gaitushenqi.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsabex.gaitushenqi.GameBoxActivity;

/**
 * 下拉刷新、滑到底部加载更多的列表。列表头占第一行
 */
public class RTPullListView extends ListView implements
		AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private static final int DONE = 0;// 未下拉
	private static final int PULL_TO_REFRESH = 1;// 下拉中，未到刷新距离
	private static final int RELEASE_TO_REFRESH = 2;// 松开即刷新
	private static final int REFRESHING = 3;// 正在刷新

	private static final int RATIO = 2;// 手指移动距离与列表头高度之比

	public boolean isLoadingMore = false;// 正在加载更多

	private TextView headView = null;
	private int headHeight = 0;// 刷新时列表头高度，也是触发刷新的距离
	private int state = DONE;
	private boolean isRecord = false;// 是否记录了下拉起点
	private int startY = 0;

	private OnRefreshListener refreshListener = null;

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 50dp, e.g. 100px at density 2, so with RATIO 2 the finger must travel 200px before a
		// release refreshes.
		headHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		headView = new TextView(context);
		headView.setGravity(Gravity.CENTER);
		headView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header of zero height, so it holds the first row but stays
		// hidden until pulled.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
		changeState(DONE, 0);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成，收起列表头
	 */
	public void onRefreshComplete() {
		changeState(DONE, 0);
	}

	private void changeState(int state, int height) {
		this.state = state;
		switch (state) {
		case PULL_TO_REFRESH:
			headView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			headView.setText("松开刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新...");
			break;
		default:
			headView.setText("");
			break;
		}
		headView.getLayoutParams().height = height;
		headView.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		headView.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A start point is recorded here only if the gesture begins with the first row
			// visible; otherwise a move records one once the list reaches the top.
			isRecord = getFirstVisiblePosition() == 0;
			startY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRecord && getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = y;
			}
			if (isRecord && state != REFRESHING) {
				// The distance is divided by RATIO: a 160px drag gives pull 80, which at
				// headHeight 100 is PULL_TO_REFRESH; a 200px drag reaches RELEASE_TO_REFRESH.
				int pull = (y - startY) / RATIO;
				if (pull > 0) {
					changeState(pull >= headHeight ? RELEASE_TO_REFRESH
							: PULL_TO_REFRESH, pull);
				} else if (state != DONE) {
					changeState(DONE, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Refresh fires once per release; while REFRESHING, moves are ignored and the header
			// keeps its full height.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING, headHeight);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				changeState(DONE, 0);
			}
			isRecord = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 最后一行出现时加载下一页
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		GameBoxActivity box = GameBoxActivity.instance;
		// Skips when no box exists, when a load or pull is under way, when only header and footer
		// rows exist, when the last row isn't visible, or when the last page is already loaded. A
		// null gameList still loads.
		if (box == null || isLoadingMore || state != DONE
				|| totalItemCount <= getHeaderViewsCount() + getFooterViewsCount()
				|| firstVisibleItem + visibleItemCount < totalItemCount
				|| box.gameList != null
						&& box.gameList.getCurrent_page() >= box.gameList.getLast_page()) {
			return;
		}
		// Set before the request so further scroll callbacks don't start a second load.
		isLoadingMore = true;
		box.moreProgressBar.setVisibility(View.VISIBLE);
		box.getGameList(3);
	}
}
