/*
 * Holds the string tags for the screen fragments, grouped as event, news, about, greetings and
 * gallery screens, then the YTJ screens. No two values are equal, so a lookup by tag finds only
 * its own fragment.
 */
package com.app.roche.util;

/**
 * One tag per fragment, used to add and find fragments in the activities' containers.
 */
public class FragmentTags {
	/**
	 * Each value is the constant name in lower case; a new tag needs a value of its own, since a
	 * find by a shared tag could return the wrong fragment.
	 */
	public static final String EVENT_LIST_FRAGMENT = "event_list_fragment";
	public static final String EVENT_DETAIL_FRAGMENT = "event_detail_fragment";
	public static final String EVENT_REGISTER_FRAGMENT = "event_register_fragment";
	public static final String EVENT_REGISTERED_FRAGMENT = "event_registered_fragment";
	public static final String EVENT_ITINERARY_FRAGMENT = "event_itinerary_fragment";
	public static final String EVENT_GALLERY_FRAGMENT = "event_gallery_fragment";
	public static final String EVENT_ARTICLES_FRAGMENT = "event_articles_fragment";
	public static final String EVENT_ARTICLES_DETAIL_FRAGMENT = "event_articles_detail_fragment";
	public static final String EVENT_QUIZ_LIST_FRAGMENT = "event_quiz_list_fragment";
	public static final String EVENT_QUIZ_DETAILS_FRAGMENT = "event_quiz_details_fragment";
	public static final String NEWS_LIST_FRAGMENT = "news_list_fragment";
	public static final String NEWS_DETAILS_FRAGMENT = "news_details_fragment";
	public static final String ABOUT_ROCHE_FRAGMENT = "about_roche_fragment";
	public static final String ABOUT_ROCHE_DETAILS_FRAGMENT = "about_roche_details_fragment";
	public static final String FESTIVE_GREETINGS_LIST_FRAGMENT = "festive_greetings_list_fragment";
	/**
	 * The constant name and its value are spelled differently, so search by the constant when
	 * tracing where this screen is used.
	 */
	public static final String FESTIVE_GREETINGS_DETALIS_FRAGMENT = "festive_greetings_details_fragment";
	public static final String GALLERY_FRAGMENT = "gallery_fragment";
	public static final String GALLERY_IMAGE_GRID_FRAGMENT = "gallery_image_grid_fragment";
	/**
	 * YTJ_NEWS_DETAILS_FRAGMENT is what the about list passes to YetToJoinActivity.addFragment
	 * when a row is tapped.
	 */
	public static final String YTJ_HOME_FRAGMENT = "ytj_home_fragment";
	public static final String YTJ_NEWS_FRAGMENT = "ytj_news_fragment";
	public static final String YTJ_NEWS_DETAILS_FRAGMENT = "ytj_news_details_fragment";
	public static final String YTJ_MY_UPDATES_FRAGMENT = "ytj_my_updates_fragment";
	public static final String YTJ_MY_UPDATES_DETAILS_FRAGMENT = "ytj_my_updates_details_fragment";
	public static final String YTJ_ABOUT_ROCHE_FRAGMENT = "ytj_about_roche_fragment";
	public static final String YTJ_GALLERY_FRAGMENT = "ytj_gallery_fragment";
}
