/*
 * Returns the height a bitmap takes at the screen width minus offset on each side; e.g. 200x100 on
 * a 720px screen with offset 10 gives 100*700/200 = 350. The context must be an Activity.
 */
package com.pelsabex.gaitushenqi.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片尺寸适配
 */
public class BitmapHelp {

	/**
	 * 图片宽度缩放到屏幕宽度减去左右两边的offset后，按比例得到的高度
	 */
	public static float getAdjustBitmapHeight(Bitmap bitmap, Context context,
			int offset) {
		int width = ScreenSize.getInstance((Activity) context).getScreenWidth()
				- 2 * offset;
		return (float) bitmap.getHeight() * width / bitmap.getWidth();
	}
}
