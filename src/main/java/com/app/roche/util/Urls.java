/*
 * A backend address is built by joining DOMAIN with one of the relative paths below, as in
 * Urls.DOMAIN + Urls.ABOUT_ROCHE_POST. HitAPI sends a POST whenever form pairs are given, which is
 * how the about list and the article status calls use their paths.
 */
package com.app.roche.util;

/**
 * Server addresses. DOMAIN and IMAGE_DOMAIN point at the backend; every other constant is a path
 * relative to them.
 */
public class Urls {
	/**
	 * Both end in a slash and no path starts with one, so joining them gives exactly one slash, as
	 * in DOMAIN followed by api/login.
	 */
	public static final String DOMAIN = "http://localhost:8181/";
	public static final String IMAGE_DOMAIN = "http://localhost:8181/";

	public static final String LOGIN_URL_POST = "api/login";
	/**
	 * Used with a GET; the logout test appends ?token= and a token, and expects Unauthorized in
	 * the reply once that token is revoked.
	 */
	public static final String USER_DETAILS_GET = "api/user_details";
	public static final String CHANGE_PASSWORD_POST = "api/change_password";
	public static final String FORGET_PASSEWORD_POST = "api/forgot_password";
	/** The token value is appended right after this path. */
	public static final String LOGOUT_URL_GET = "api/logout?token=";

	public static final String HOME_PAGE_DATA_POST = "api/home";
	public static final String NEWS_AND_UPDATE_POST = "api/news";
	public static final String ABOUT_ROCHE_POST = "api/about";
	public static final String FESTIVE_GREETINGS_POST = "api/greetings";
	public static final String GALLERY_VIDEOS_POST = "api/gallery/videos";
	public static final String GALLERY_IMAGE_POST = "api/gallery/categories";
	public static final String GALLERY_IMAGES_GIRD = "api/gallery/images";

	public static final String REGISTER_EVENT_POST = "api/event/register";
	public static final String EVENT_RE_REGISTER_POST = "api/event/re_register";
	public static final String EVENT_UNREGISTER_POST = "api/event/unregister";
	public static final String ITIENRARY_DATA_POST = "api/event/itinerary_data";
	public static final String ITIENRARY_POST = "api/event/itinerary";
	public static final String EVENT_GALLERY_VIDEOS_POST = "api/event/videos";
	public static final String EVENT_GALLERY_IMAGES_GRID_POST = "api/event/images";
	public static final String EVENT_ARTICLES_POST = "api/event/articles";
	public static final String EVENT_ARTICLE_STATUS_POST = "api/event/article_status";
	public static final String QUIZ_LIST_POST = "api/event/quiz_list";
	public static final String QUIZ_DETAILS_POST = "api/event/quiz_details";
	public static final String QUIZ_NEXT_QUESTION_POST = "api/event/quiz_next";

	public static final String YTJ_WELCOME_MSG_POST = "api/ytj/welcome";
	public static final String YTJ_MY_UPDATES_POST = "api/ytj/updates";
	public static final String YTJ_MY_UPDATES_VIEWED_POST = "api/ytj/update_viewed";

	/**
	 * Unlike the paths above, these two are complete addresses in themselves.
	 */
	public static final String FB_MENU_URL = "https://www.facebook.com/326232320731591";
	public static final String YOUTUBE_MENU_URL = "https://www.youtube.com/user/roche";
}
