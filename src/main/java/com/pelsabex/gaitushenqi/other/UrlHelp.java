/*
 * Holds the service endpoint URLs as public static, non-final strings. CommitStats posts to STATS,
 * and ShareHelp sends a GET to SHARE with an access_token query parameter.
 */
package com.pelsabex.gaitushenqi.other;

/**
 *网址帮助类 
 */

public class UrlHelp {
	
	public static String ACCESS_TOKEN="https://play.service.example/oauth/access-token";
	public static String VALID="https://play.service.example/oauth/is-valid";
	public static String GAMES="https://play.service.example/res/games";
	public static String REVIEW="https://play.service.example/res/review-status";
	public static String SHARE="https://play.service.example/res/share";
	public static String STATS="https://play.service.example/res/stats";

}
