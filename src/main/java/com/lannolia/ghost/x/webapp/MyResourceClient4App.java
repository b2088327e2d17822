package com.lannolia.ghost.x.webapp;

import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannolia.ghost.x.MyResourceClient;
import com.lannolia.ghost.x.MyWebView;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class MyResourceClient4App implements MyResourceClient {
	private MyWebView myWebView;
	private Object mClient;

	/**
	 * Leaves both fields null; getClient returns null until setClient is called.
	 */
	public MyResourceClient4App() {

	}

	public MyResourceClient4App(MyWebView mWebView) {
		this.myWebView = mWebView;


		if (myWebView.isXWalkView()) {
			Log.i("unlock", "shi isXWalkView");
			System.out.println("shi isXWalkView");
			mClient = new XWalkResourceClient((XWalkView) this.myWebView.getView()) {
				@Override
				public void onLoadFinished(XWalkView view, String url) {
					super.onLoadFinished(view,url);
				}

				@Override
				public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
					if (url.startsWith("lannolia://share") ||  url.startsWith("lannolia://") ) {
						return true;
					} else {
						// Other URLs fall back to Crosswalk's default handling.
						return super.shouldOverrideUrlLoading(view, url);
					}
				}
			};

		} else {
			Log.i("unlock", "shi WebViewClient");
			System.out.println("shi WebViewClient");

			mClient = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (url.startsWith("lannolia://share") || url.startsWith("lannolia://")) {
						return true;
					} else {
						// The URL is loaded explicitly here, so true keeps the view from loading
						// it a second time.
						view.loadUrl(url);
					}
					return true;
				}


			};
		}
	}

	/**
	 * Tells callers which type to cast getClient's result to; it is false for a null client.
	 */
	public boolean isXClient() {
		return mClient instanceof XWalkResourceClient;
	}

	@Override
	public Object getClient() {
		return this.mClient;
	}
	
	@Override
	public void setClient(Object mClient) {
		this.mClient = mClient;
	}

}
