/*
 * Injects JavaScript helper functions into a web page, then calls them to remove or hide elements
 * picked by id and class, inner HTML, a DOM property, or inline style. Each loadMethod call
 * defines one global function through a javascript: URL, and the matching kick call runs that
 * function by name. The definition must therefore already exist in the current page, and the
 * constructor defines only kickItsAttrOff. A method of 'delete' removes the matches; any other
 * value sets visibility to hidden, which keeps their layout space.
 */
package com.lannolia.ghost.x;

import android.util.Log;
import android.webkit.WebView;

public class WipeUtil {

	public WipeUtil(MyWebView myWebView) {
		loadMethodHref(myWebView);
	}

	/*
	 * 根据 id删除或者清空 method delete OR blank
	 */
	public void kickItOff(WebView webView, String method, String id,
			String domName, String className) {
		// Arguments are inserted verbatim as JavaScript expressions, so string values must carry
		// their own quotes, e.g. "'delete'" rather than "delete"; the same holds for the other
		// kick methods.
		String js = "kickItOff(" + method + "," + id + "," + domName + ","
				+ className + ")";
		Log.d("kickItOff", js);
		webView.loadUrl("javascript:" + js);
	}

	/*
	 * 根据 内容删除或者清空 method delete OR blank
	 */
	public void kickItsContentOff(WebView webView, String method,
			String content, String domName) {
		String js = "kickItsContentOff(" + method + "," + content + ","
				+ domName + ")";
		Log.d("kickItsContentOff", js);
		webView.loadUrl("javascript:" + js);
	}

	/*
	 * 根据 属性删除或者清空 method delete OR blank
	 */
	public void kickItsAttrOff(MyWebView webView, String method,
			String attributeName, String attributeValue, String domName) {
		String js = "kickItsAttrOff(" + method + "," + attributeName + ","
				+ attributeValue + "," + domName + ")";
		Log.d("kickItsAttrOff", js);
		webView.load("javascript:" + js);
	}

	/*
	 * 根据 style属性删除或者清空 method delete OR blank
	 */
	public void kickItsStyleOff(WebView webView, String method,
			String styleName, String styleValue, String domName) {
		String js = "kickItsStyleOff(" + method + "," + styleName + ","
				+ styleValue + "," + domName + ")";
		Log.d("kickItsStyleOff", js);
		webView.loadUrl("javascript:" + js);
	}

	/*
	 * 根据 id删除或者清空 method delete OR blank
	 */
	public void loadMethodID(WebView webView) {
		// Falsy parts become empty strings, and the rest are joined into one selector with the id
		// prefixed by ' #'. querySelectorAll returns a static list, so removing nodes inside the
		// loop skips none.
		String js = "function kickItOff(method, id, domName, className) {"
				+ "id = id ? ' #' + id : '';" + "className = className ?"
				+ "className : '';" + "domName = domName ? domName : '';"
				+ "var obj = document.querySelectorAll(id + domName + className);"
				+ "if (obj.length !== 0) {"
				+ "for (var i = 0; i < obj.length; i++) {"
				+ "if (method == 'delete') {"
				+ "obj[i].parentNode.removeChild(obj[i]);" + "} else {"
				+ "obj[i].style.visibility = 'hidden';" + "}" + "}" + "}" + "}";
		webView.loadUrl("javascript:" + js);
		Log.d("loadMethodID", js);
	}

	/*
	 * 根据 内容删除或者清空 method delete OR blank
	 */
	public void loadMethodContent(WebView webView) {
		// Matches only elements whose innerHTML equals content exactly, markup included.
		String js = "function kickItsContentOff(method, content, domName) {"
				+ "var obj = document.querySelectorAll(domName);"
				+ "if (obj.length !== 0) {"
				+ "for (var i = 0; i < obj.length; i++) {"
				+ "if (obj[i].innerHTML == content) {"
				+ "if (method == 'delete') {"
				+ "obj[i].parentNode.removeChild(obj[i]);" + "} else {"
				+ "obj[i].style.visibility = 'hidden';" + "}" + "}" + "}" + "}"
				+ "}";
		webView.loadUrl("javascript:" + js);
		Log.d("loadMethodContent", js);
	}

	/*
	 * 根据 属性删除或者清空 method delete OR blank
	 */
	public void loadMethodHref(MyWebView myWebView) {
		// Compares the element's DOM property, not its attribute, so for an anchor's href the
		// value checked is the resolved absolute URL.
		String js = "function kickItsAttrOff(method, attributeName, attributeValue, domName) {"
				+ "var obj = document.querySelectorAll(domName);"
				+ "if (obj.length !== 0) {"
				+ "for (var i = 0; i < obj.length; i++) {"
				+ "if (obj[i][attributeName] == attributeValue) {"
				+ "if (method == 'delete') {"
				+ "obj[i].parentNode.removeChild(obj[i]);"
				+ "} else {"
				+ "obj[i].style.visibility = 'hidden';"
				+ "}"
				+ "}"
				+ "}"
				+ "}"
				+ "}";
		myWebView.load("javascript:" + js);
		Log.d("loadMethodHref", js);
	}

	/*
	 * 根据 style属性删除或者清空 method delete OR blank
	 */
	public void loadMethodStyle(WebView webView) {
		// element.style sees inline styles only, and the test is a substring match, so an empty
		// styleValue matches every element because indexOf('') is 0.
		String js = "function kickItsStyleOff(method, styleName, styleValue, domName) {"
				+ "var obj = document.querySelectorAll(domName);"
				+ "if (obj.length !== 0) {"
				+ "for (var i = 0; i < obj.length; i++) {"
				+ "console.log(obj[i].style[styleName]);"
				+ "if (obj[i].style[styleName].indexOf(styleValue) !== -1) {"
				+ "if (method == 'delete') {"
				+ "obj[i].parentNode.removeChild(obj[i]);"
				+ "} else {"
				+ "obj[i].style.visibility = 'hidden';"
				+ "}"
				+ "}"
				+ "}"
				+ "}" + "}";
		webView.loadUrl("javascript:" + js);
		Log.d("loadMethodStyle", js);
	}
}
