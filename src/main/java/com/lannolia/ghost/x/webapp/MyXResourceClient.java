/*
 * Declares a load-finished Callback interface and a private Crosswalk resource client. That client
 * prints each load event to standard output and otherwise keeps the default behavior by delegating
 * to the superclass.
 */
package com.lannolia.ghost.x.webapp;

import android.webkit.WebResourceResponse;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class MyXResourceClient {

	public interface Callback {
		public void onLoadFinished();
	}
	
	private class XRClient extends XWalkResourceClient{

		public XRClient(XWalkView view) {
			super(view);
		}

		@Override
		public void onLoadFinished(XWalkView view, String url) {
			super.onLoadFinished(view, url);
			System.out.println(" xwalk-onLoadFinished " + url);
		}

		@Override
		public void onLoadStarted(XWalkView view, String url) {
			super.onLoadStarted(view, url);
			System.out.println("xwalk- onLoadStarted "+url);
		}

		@Override
		public void onProgressChanged(XWalkView view, int progressInPercent) {
			System.out.println("xwalk-onProgressChanged ="+progressInPercent);
			super.onProgressChanged(view, progressInPercent);
		}

		@Override
		public WebResourceResponse shouldInterceptLoadRequest(XWalkView view,
				String url) {
			System.out.println("xwalk-shouldInterceptLoadRequest ="+url);
			// Returns the superclass's response unchanged, so interception stays with Crosswalk's
			// default.
			return super.shouldInterceptLoadRequest(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
			System.out.println("xwalk-shouldOverrideUrlLoading ="+url);

			// Keeps Crosswalk's default decision on whether the view loads the URL itself.
			return super.shouldOverrideUrlLoading(view, url);
		}
		
	}
}
