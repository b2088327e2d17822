/*
 * Test screen that shows a web view from MyWebViewImpl over a green full-screen FrameLayout and
 * loads one fixed page. It forwards resume, new-intent and activity-result events to the view.
 */
package com.lannolia.ghost.x.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannolia.ghost.x.MyWebView;
import com.lannolia.ghost.x.MyWebViewImpl;
import com.lannolia.ghost.x.webapp.MyResourceClient4App;

public class MainActivity extends Activity {

	private MyWebView mMyWebView;

	private MyResourceClient4App resourceClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout layout = new FrameLayout(this);
		// 0xff00ff00 is opaque green in ARGB and shows behind the web view.
		layout.setBackgroundColor(0xff00ff00);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(params);

		mMyWebView = new MyWebViewImpl(this);
		// The resource client wraps the view it serves, so it is built after the view. It is
		// attached before load so the first navigation already goes through it.
		resourceClient = new MyResourceClient4App(mMyWebView);
		mMyWebView.setResourceClient(resourceClient);
		mMyWebView.load("http://games.example/source/10/PARTNER_ID/partner");
		layout.addView(mMyWebView.getView());
		setContentView(layout);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMyWebView.onResume();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		mMyWebView.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mMyWebView.onActivityResult(requestCode, resultCode, data);
	}
}
