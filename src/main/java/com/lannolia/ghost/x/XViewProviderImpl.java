/*
 * Implements XViewProvider with one XWalkView, built at construction, and sends each lifecycle,
 * loading and client call to it. The host has to pass its activity's resume, pause, destroy,
 * activity-result and new-intent callbacks here. Resume and pause also restart and stop the view's
 * timers alongside showing and hiding it. Remote debugging is set as a Crosswalk preference, not
 * as a property of this one view.
 */
package com.lannolia.ghost.x;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * XViewProvider over one XWalkView, which is also its top view.
 */
public class XViewProviderImpl implements XViewProvider {

	private XWalkView mXWalkView;

	public XViewProviderImpl(Context context, Activity activity) {
		mXWalkView = new XWalkView(context, activity);
	}

	@Override
	public String getVersion() {
		return mXWalkView.getXWalkVersion();
	}

	@Override
	public View getView() {
		return mXWalkView;
	}

	@Override
	public void onCreate() {
		// The view is built in the constructor; Crosswalk needs nothing more here.
	}

	@Override
	public void onResume() {
		// Timers resume before the view is shown, the reverse of the order in onPause.
		mXWalkView.resumeTimers();
		mXWalkView.onShow();
	}

	@Override
	public void onPause() {
		mXWalkView.pauseTimers();
		mXWalkView.onHide();
	}

	@Override
	public void onDestroy() {
		mXWalkView.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mXWalkView.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onNewIntent(Intent intent) {
		return mXWalkView.onNewIntent(intent);
	}

	@Override
	public void loadAppFromManifest(String url) {
		mXWalkView.loadAppFromManifest(url, null);
	}

	@Override
	public void loadAppFromUrl(String url) {
		// The null second argument gives no inline content, so the url alone is loaded.
		mXWalkView.load(url, null);
	}

	@Override
	public void setUIClient(XWalkUIClient client) {
		mXWalkView.setUIClient(client);
	}

	@Override
	public void setResourceClient(XWalkResourceClient client) {
		mXWalkView.setResourceClient(client);
	}

	@Override
	public void enableRemoteDebugging(String string, String string2) {
		// Both arguments are ignored. The flag goes through the static XWalkPreferences, not
		// through this view.
		XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, true);
	}

	@Override
	public void disableRemoteDebugging() {
		XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, false);
	}
}
