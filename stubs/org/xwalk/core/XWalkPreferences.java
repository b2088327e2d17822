/*
 * Stand-in for Crosswalk's XWalkPreferences, which no package registry serves. Remote debugging
 * is switched on the system WebView that the stand-in XWalkView is.
 */
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkPreferences {

    public static final String REMOTE_DEBUGGING = "remote-debugging";

    public static void setValue(String key, boolean enabled) {
        if (REMOTE_DEBUGGING.equals(key)) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }
}
