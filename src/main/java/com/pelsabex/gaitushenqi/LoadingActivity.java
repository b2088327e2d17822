/*
 * Hands off to MainActivity and finishes at once. A non-empty gamexml extra takes priority and is
 * passed alone; otherwise the url extra is copied, even when it is null.
 */
package com.pelsabex.gaitushenqi;

import android.content.Intent;
import android.os.Bundle;

/**
 * 中转Activity，把收到的gamexml或url参数转交给MainActivity
 */
public class LoadingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MainActivity.class);
		String game = getIntent().getStringExtra("gamexml");
		if (game == null || "".equals(game)) {
			String url = getIntent().getStringExtra("url");
			intent.putExtra("url", url);
		} else {
			intent.putExtra("gamexml", game);
		}
		startActivity(intent);
		finish();
	}
}
