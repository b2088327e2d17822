/*
 * Lazily created, synchronized singleton whose one method sends a handler an otherwise empty
 * message with only the given what code.
 */
package com.pelsabex.gaitushenqi.util;

import android.os.Handler;

/**
 * 向Handler发送消息
 */
public class HandlerHelp {

	private static HandlerHelp instance = null;

	public static synchronized HandlerHelp getInstance() {
		if (instance == null) {
			instance = new HandlerHelp();
		}
		return instance;
	}

	public void sendMessage(int what, Handler handler) {
		handler.sendMessage(handler.obtainMessage(what));
	}
}
