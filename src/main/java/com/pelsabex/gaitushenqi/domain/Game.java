/*
 * Serializable game record passed between activities as the "game" extra. It is also rebuilt field
 * by field from shortcut XML, whose tag names match these field names one to one.
 */
package com.pelsabex.gaitushenqi.domain;

import java.io.Serializable;

/**
 * 游戏信息，通过Intent的"game"参数传递
 */
public class Game implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Also forms the pinned shortcut's id, as "game_" followed by this value.
	 */
	private String id;
	private String name;
	private String image;// 列表图片
	/**
	 * Any other value, null included, leaves the screen orientation unchanged.
	 */
	private String landscape;// "1"为横屏
	private String url;
	private String download;
	private String ico;// 桌面图标

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLandscape() {
		return landscape;
	}

	public void setLandscape(String landscape) {
		this.landscape = landscape;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}
}
