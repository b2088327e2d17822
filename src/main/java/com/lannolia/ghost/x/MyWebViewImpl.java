/*
 * Adapts MyWebView onto an XViewProviderImpl built from the activity, and passes each load,
 * lifecycle and intent call straight through to it. Only setResourceClient has logic of its own:
 * it routes the held client by its runtime type.
 */
package com.lannolia.ghost.x;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

/**
 * MyWebView over the Crosswalk view of an XViewProviderImpl.
 */
public class MyWebViewImpl implements MyWebView {

	private XViewProvider mViewProvider;

	public MyWebViewImpl(Activity activity) {
		mViewProvider = new XViewProviderImpl(activity, activity);
	}

	@Override
	public void load(String url) {
		mViewProvider.loadAppFromUrl(url);
	}

	@Override
	public View getView() {
		return mViewProvider.getView();
	}

	@Override
	public boolean isXWalkView() {
		// The provider built in the constructor returns its XWalkView, so this is true for it.
		return getView() instanceof XWalkView;
	}

	@Override
	public void setResourceClient(MyResourceClient client) {
		Object c = client.getClient();
		// Crosswalk clients go to the provider and platform clients are set on the view itself. A
		// client of neither type is dropped without notice.
		if (c instanceof XWalkResourceClient) {
			mViewProvider.setResourceClient((XWalkResourceClient) c);
		} else if (c instanceof WebViewClient) {
			((WebView) getView()).setWebViewClient((WebViewClient) c);
		}
	}

	@Override
	public void onResume() {
		mViewProvider.onResume();
	}

	@Override
	public boolean onNewIntent(Intent intent) {
		return mViewProvider.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mViewProvider.onActivityResult(requestCode, resultCode, data);
	}
}
