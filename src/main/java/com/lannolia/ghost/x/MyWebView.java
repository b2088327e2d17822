package com.lannolia.ghost.x;

import android.content.Intent;
import android.view.View;

/**
 * A web view as the host sees it, whether Crosswalk or the system WebView draws it.
 */
public interface MyWebView {

	void load(String url);

	View getView();

	/**
	 * True when getView returns an XWalkView, so the view is not a plain WebView.
	 */
	boolean isXWalkView();

	void setResourceClient(MyResourceClient client);

	void onResume();

	boolean onNewIntent(Intent intent);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
