/*
 * Holder for one page of the game list and its paging counters. The list view stops asking for
 * more pages once current_page reaches last_page.
 */
package com.pelsabex.gaitushenqi.domain;

import java.util.List;

/**
 * 一页游戏列表
 */
public class GameList {

	private int total;
	private int per_page;
	/**
	 * RTPullListView.onScroll compares this with last_page to decide whether another page exists;
	 * e.g. current 3 and last 3 stops further loading.
	 */
	private int current_page;
	private int last_page;
	private int from;
	private int to;
	private List<Game> games;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getPer_page() {
		return per_page;
	}

	public void setPer_page(int per_page) {
		this.per_page = per_page;
	}

	public int getCurrent_page() {
		return current_page;
	}

	public void setCurrent_page(int current_page) {
		this.current_page = current_page;
	}

	public int getLast_page() {
		return last_page;
	}

	public void setLast_page(int last_page) {
		this.last_page = last_page;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public List<Game> getGames() {
		return games;
	}

	public void setGames(List<Game> games) {
		this.games = games;
	}
}
