/*
 * Reports each resume and pause of any subclass to Umeng's MobclickAgent, after the framework's
 * own handling.
 */
package com.pelsabex.gaitushenqi;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 统计页面使用情况
 */
public class BaseActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
