/*
 * Hosts a Crosswalk view supplied by XViewProviderImpl inside a FrameLayout, where it fills the
 * whole area. It passes the host activity's lifecycle calls, intents and results through to that
 * provider. Every constructor builds the provider in init, so each later method can assume it is
 * set.
 */
package com.lannolia.ghost.x;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class XView extends FrameLayout {
    private XViewProvider mViewProvider;

    public XView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout inflation passes only a Context, so this constructor requires that context to be
        // an Activity; otherwise the cast throws ClassCastException.
        init(context, (Activity) context);
    }

    public XView(Context context, Activity activity, AttributeSet attrs) {
        super(context, attrs);
        init(context, activity);
    }

    public XView(Context context, Activity activity) {
        super(context);
        init(context, activity);
    }   

    private void init(Context context, Activity activity) {
        mViewProvider = new XViewProviderImpl(context, activity);
        FrameLayout.LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mViewProvider.getView(), lp);
    }

    public void onCreate() {
        mViewProvider.onCreate();
    }

    public void onResume() {
        mViewProvider.onResume();
    }

    public void onPause() {
        mViewProvider.onPause();
    }

    public void onDestroy() {
        mViewProvider.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mViewProvider.onActivityResult(requestCode, resultCode, data);
    }

    public boolean onNewIntent(Intent intent) {
        return mViewProvider.onNewIntent(intent);
    }

    public void load(String url) {
        mViewProvider.loadAppFromUrl(url);
    }
    
    public void setRemoteDebugging(boolean state) {
        if (state) mViewProvider.enableRemoteDebugging(null,null);
        else mViewProvider.disableRemoteDebugging();
    }
    
    public void setUIClient(XWalkUIClient client) {
        mViewProvider.setUIClient(client);
    }
    
    public void setResourceClient(XWalkResourceClient client) {
        mViewProvider.setResourceClient(client);
    }

    public XWalkView getXView() {
        // The cast holds only while the provider's top view is an XWalkView, which XViewProvider
        // does not require.
        return (XWalkView) mViewProvider.getView();
    }
}
