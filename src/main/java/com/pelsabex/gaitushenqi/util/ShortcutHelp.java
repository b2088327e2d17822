/*
 * Pins a home-screen shortcut per game that opens LoadingActivity with the game serialized as XML
 * in "gamexml". The tags written match the ones WrapRunGameActivity parses. The icon loads
 * synchronously, and when it fails to load the shortcut is pinned without an icon.
 */
package com.pelsabex.gaitushenqi.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.util.Xml;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsabex.gaitushenqi.LoadingActivity;
import com.pelsabex.gaitushenqi.domain.Game;

import org.xmlpull.v1.XmlSerializer;

import java.io.StringWriter;

/**
 * 创建游戏的桌面快捷方式，快捷方式打开LoadingActivity，游戏以xml放在"gamexml"中
 */
public class ShortcutHelp {

	/**
	 * 会同步加载图标，只在子线程调用
	 */
	public void createShortCut(Game game, Context context) {
		Intent intent = new Intent(context, LoadingActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("gamexml", toXml(game));

		ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context,
				"game_" + game.getId()).setShortLabel(game.getName())
				.setIntent(intent);
		Bitmap ico = ImageLoader.getInstance().loadImageSync(game.getIco());
		if (ico != null) {
			builder.setIcon(Icon.createWithBitmap(ico));
		}
		context.getSystemService(ShortcutManager.class).requestPinShortcut(
				builder.build(), null);
	}

	/**
	 * 游戏转成xml，每个字段一个元素
	 */
	public static String toXml(Game game) {
		try {
			StringWriter writer = new StringWriter();
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "game");
			String[][] fields = { { "id", game.getId() },
					{ "name", game.getName() }, { "image", game.getImage() },
					{ "landscape", game.getLandscape() },
					{ "url", game.getUrl() },
					{ "download", game.getDownload() },
					{ "ico", game.getIco() } };
			for (String[] field : fields) {
				serializer.startTag(null, field[0]);
				// Null fields become empty elements, so every tag is written. Read back, they
				// become empty strings, not null.
				serializer.text(field[1] == null ? "" : field[1]);
				serializer.endTag(null, field[0]);
			}
			serializer.endTag(null, "game");
			serializer.endDocument();
			return writer.toString();
		} catch (Exception e) {
			// Serializer failures surface as IllegalStateException instead of a partial string.
			throw new IllegalStateException(e);
		}
	}
}
