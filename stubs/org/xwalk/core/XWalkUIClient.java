/*
 * Stand-in for Crosswalk's XWalkUIClient, which no package registry serves. The project only
 * hands one to a view; the stand-in view keeps it.
 */
package org.xwalk.core;

public class XWalkUIClient {

    public XWalkUIClient(XWalkView view) {
    }
}
