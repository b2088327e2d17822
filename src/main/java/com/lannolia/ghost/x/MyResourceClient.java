package com.lannolia.ghost.x;

/**
 * Holds the client that a MyWebView hands its page events to: an XWalkResourceClient or a
 * WebViewClient.
 */
public interface MyResourceClient {

	/**
	 * Callers pass an XWalkResourceClient or a WebViewClient; MyWebViewImpl ignores any other
	 * type.
	 */
	Object getClient();

	void setClient(Object client);
}
