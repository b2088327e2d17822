/*
 * Stand-in for Crosswalk's XWalkView, which no package registry serves. It is a plain
 * android.webkit.WebView that hands each page event to the XWalkResourceClient that was set.
 */
package org.xwalk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class XWalkView extends WebView {

    private XWalkResourceClient mResourceClient = new XWalkResourceClient(this);

    private XWalkUIClient mUIClient = new XWalkUIClient(this);

    public XWalkView(Context context, Activity activity) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mResourceClient.onLoadStarted(XWalkView.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mResourceClient.onLoadFinished(XWalkView.this, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return mResourceClient.shouldInterceptLoadRequest(XWalkView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return mResourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mResourceClient.onProgressChanged(XWalkView.this, newProgress);
            }
        });
    }

    /** Loads content under url as its base, or url itself when content is null. */
    public void load(String url, String content) {
        if (content == null) {
            loadUrl(url);
        } else {
            loadDataWithBaseURL(url, content, "text/html", "UTF-8", null);
        }
    }

    /** The stand-in reads no web manifest: it opens the manifest's URL as a page. */
    public void loadAppFromManifest(String url, String content) {
        load(url, content);
    }

    /**
     * A fixed string in this stub, unlike Crosswalk, which returns its version.
     */
    public String getXWalkVersion() {
        return "stand-in over android.webkit.WebView";
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client;
    }

    /**
     * Only stored here: no UI hook is called, while Crosswalk sends UI events to this client.
     */
    public void setUIClient(XWalkUIClient client) {
        mUIClient = client;
    }

    public void onShow() {
        onResume();
    }

    public void onHide() {
        onPause();
    }

    public void onDestroy() {
        destroy();
    }

    /** The stand-in opens no file chooser, so no activity result is meant for it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The stand-in handles no intents: the activity keeps them. */
    public boolean onNewIntent(Intent intent) {
        return false;
    }
}
