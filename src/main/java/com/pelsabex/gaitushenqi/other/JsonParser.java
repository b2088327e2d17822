/*
 * Turns JSON text from the service into domain objects: a paged GameList, an AccessToken, a review
 * status, a Share, and a url from a push payload. On a JSONException each parser returns a
 * fallback instead of throwing. Depending on the method, that is a partly filled object, null, 1
 * or an empty string, so callers must check for these.
 */
package com.pelsabex.gaitushenqi.other;

import android.content.Context;

import com.pelsabex.gaitushenqi.R;
import com.pelsabex.gaitushenqi.domain.AccessToken;
import com.pelsabex.gaitushenqi.domain.Game;
import com.pelsabex.gaitushenqi.domain.GameList;
import com.pelsabex.gaitushenqi.domain.Share;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析json返回的数据
 */

public class JsonParser {
	private static JsonParser instance = null;

	/**
	 * Lazily creates one shared instance. ShareHelp also builds its own with new.
	 */
	public static JsonParser getInstance() {
		if (instance == null) {
			instance = new JsonParser();
		}
		return instance;
	}

	public GameList parserGames(String jsonData) {
		GameList gameList = new GameList();
		// Fields are read in order, and the first missing or non-numeric key stops the rest. For
		// example, a reply without last_page still sets total, per_page and current_page, while
		// from, to and games keep GameList's defaults.
		try {
			JSONTokener jsonTokener = new JSONTokener(jsonData);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			gameList.setTotal(jsonObject.getInt("total"));
			gameList.setPer_page(jsonObject.getInt("per_page"));
			gameList.setCurrent_page(jsonObject.getInt("current_page"));
			gameList.setLast_page(jsonObject.getInt("last_page"));
			gameList.setFrom(jsonObject.getInt("from"));
			gameList.setTo(jsonObject.getInt("to"));
			JSONArray jsonArray = jsonObject.getJSONArray("games");
			gameList.setGames(parserJsonArray(jsonArray));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return gameList;
	}

	private List<Game> parserJsonArray(JSONArray jsonArray) {

		List<Game> games = new ArrayList<Game>();
		// Each element has its own try, so a game missing any of its seven keys is dropped and the
		// others are kept. Three games where the second lacks ico yield a list of two.
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				Game game = new Game();
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);

				game.setId(jsonObject.getString("id"));
				game.setName(jsonObject.getString("name"));
				game.setImage(jsonObject.getString("image"));
				game.setLandscape(jsonObject.getString("landscape"));
				game.setUrl(jsonObject.getString("url"));
				game.setDownload(jsonObject.getString("download"));
				game.setIco(jsonObject.getString("ico"));

				games.add(game);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return games;

	}

	public AccessToken parserAccessToken(String jsonData) {
		AccessToken accessToken = new AccessToken();

		JSONTokener jsonTokener = new JSONTokener(jsonData);

		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			accessToken.setAccess_token(jsonObject.getString("access_token"));
			accessToken.setToken_type(jsonObject.getString("token_type"));
			accessToken.setExpires_in(jsonObject.getInt("expires_in"));
		} catch (JSONException e) {
			e.printStackTrace();
			// Any missing field makes the whole token null rather than partly filled.
			accessToken = null;
		}

		return accessToken;
	}

	public int parserReviewStatus(String jsonData) {
		// This value is returned when the reply cannot be parsed or has no status.
		int status = 1;

		JSONTokener jsonTokener = new JSONTokener(jsonData);
		try {
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			status = jsonObject.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return status;
	}

	public Share parserShare(String jsonData, Context context) {
		System.out.println(jsonData);
		Share share = new Share();
		JSONTokener jsonTokener = new JSONTokener(jsonData);
		JSONObject jsonObject = null;
		try {
			jsonObject = (JSONObject) jsonTokener.nextValue();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Each field is read separately, so one missing key doesn't lose the others. Only a
		// missing title gets a fallback, the app name. Unparseable text yields an empty Share,
		// never null.
		if (jsonObject != null) {
			try {
				share.setContent(jsonObject.getString("content"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				share.setTitle(jsonObject.getString("title"));
			} catch (JSONException e) {
				share.setTitle(context.getString(R.string.app_name));
				e.printStackTrace();
			}
			try {
				share.setUrl(jsonObject.getString("url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return share;
	}
	
	public String parserJPush(String jsonData){
		// The empty string stands for a payload with no readable url.
		String url="";
		JSONTokener jsonTokener=new JSONTokener(jsonData);	
		try {
			JSONObject jsonObject=(JSONObject) jsonTokener.nextValue();
			url=jsonObject.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		return url;
	}

}
