/*
 * Reads the Settings.Secure ANDROID_ID string through the context's content resolver, as the
 * device key for statistics.
 */
package com.pelsabex.gaitushenqi.other;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备信息
 */
public class DeviceInfo {

	/**
	 * 设备标识，用于统计
	 */
	public static String getDeviceInfo(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
}
