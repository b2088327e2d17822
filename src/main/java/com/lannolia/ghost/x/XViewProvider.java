package com.lannolia.ghost.x;

import android.content.Intent;
import android.view.View;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;

/**
 * Wraps a Crosswalk runtime behind a host view. The host must forward each activity lifecycle
 * callback to the matching method here, inside that same callback.
 */
public interface XViewProvider {
    /**
     * Return Crosswalk version.
     */
    public String getVersion();

    /**
     * Return the top view which will be passed to activity's setContentView.
     * The top view can be a XWalkView, XWalkSurfaceView, a FrameLayout or
     * other ViewGroups.
     */
    public View getView();

    /**
     * Must be called in the same callback of activity's onCreate().
     */
    public void onCreate();

    /**
     * Must be called in the same callback of activity's onResume().
     */
    public void onResume();

    /**
     * Must be called in the same callback of activity's onPause().
     */
    public void onPause();

    /**
     * Must be called in the same callback of activity's onDestroy().
     */
    public void onDestroy();

    /**
     * Must be called in the same callback of activity's onActivityResult().
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Must be called in the same callback of activity's onNewIntent().
     * It returns true if the intent won't result in activity destroy and
     * re-create.
     */
    public boolean onNewIntent(Intent intent);

    /**
     * Preload the web app by manifest from URL.
     * The URL could be network URL or file URL.
     */
    public void loadAppFromManifest(String url);

    /**
     * Launch the URL directly in the XWalkView.
     * The URL could be network URL, file URL or virtual URL set by
     * XWalkView.loadDataWithBaseURL.
     */
    public void loadAppFromUrl(String url);

	/**
	 * The client is handed straight to the underlying view and replaces any earlier one.
	 */
	void setUIClient(XWalkUIClient client);

	void setResourceClient(XWalkResourceClient client);

    /**
     * XView passes null for both arguments.
     */
    void enableRemoteDebugging(String string, String string2);

    void disableRemoteDebugging();

}
