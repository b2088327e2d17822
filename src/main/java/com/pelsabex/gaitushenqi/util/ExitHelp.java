/*
 * Finishes the activity only on a second back press within two seconds; the first press shows the
 * message.
 */
package com.pelsabex.gaitushenqi.util;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 两次返回键退出
 */
public class ExitHelp {

	private static final long EXIT_INTERVAL = 2000;

	// 每次按键都会新建ExitHelp，所以上次按键时间是静态的
	private static long lastPressTime = 0;

	private Activity activity = null;

	public ExitHelp(Activity activity) {
		this.activity = activity;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event, String message) {
		long now = System.currentTimeMillis();
		// E.g. presses at 0 and 1500 ms finish; at 0 and 2500 ms the message shows again.
		// Finishing resets the time, so the next press starts fresh.
		if (now - lastPressTime > EXIT_INTERVAL) {
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			lastPressTime = now;
		} else {
			lastPressTime = 0;
			activity.finish();
		}
		return true;
	}
}
