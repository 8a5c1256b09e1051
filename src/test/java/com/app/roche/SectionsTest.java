/*
 * Four tests walk the sections opened from the drawer and the bottom buttons against the stub
 * backend. They cover the news list with its auto-advancing banner, details and image viewer;
 * about entries and their banners, plus a revoked session noticed on a late reply; the greetings
 * list and details, with the request log checked for the token; and the photo gallery's video and
 * image tabs, the YouTube handoff and the image grid viewer. Because replies and the banner timer
 * run asynchronously, steps either poll with waitFor or step the main looper by hand.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;

import com.app.roche.adapter.EventGalleryImagesListAdapter;
import com.app.roche.util.FragmentTags;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;

import java.util.ArrayList;

import org.junit.Test;

/** The sections the drawer and the bottom buttons open: news, about, greetings, photo gallery. */
public class SectionsTest extends BackendTestCase {

	@Test
	public void newsFromDrawerAndBottomButtonWithRotatingBannerDetailsAndViewer() throws Exception {
		RocheActivity home = home();
		drawer(home, 3);
		View news = shown(home, FragmentTags.NEWS_LIST_FRAGMENT);
		// The pager is kept so the test can check later that it stops turning once news is left.
		ViewPager banner = (ViewPager) news.findViewById(R.id.news_image_pager);
		// The newest item has no banner, so the first caption names the first banner shown.
		assertEquals("New lab opens in Hyderabad", text(news, R.id.news_banner_title));
		// The banner moves on every three seconds, its caption with it.
		waitFor("second banner", () -> banner.getCurrentItem() == 1);
		// Current item 1 is the second banner, and its caption follows it.
		assertEquals("Quarterly results", text(news, R.id.news_banner_title));

		// Row 1 is the second news item. Its counter "1/2" means the first of two images is shown.
		tap((AbsListView) news.findViewById(R.id.news_list), 1);
		View details = shown(home, FragmentTags.NEWS_DETAILS_FRAGMENT);
		assertEquals("New lab opens in Hyderabad", text(details, R.id.topic));
		assertEquals("1/2", text(details, R.id.image_count));
		details.findViewById(R.id.news_image).performClick();
		Intent viewer = nextStarted(home);
		assertEquals(ImageViewerActvity.class.getName(), viewer.getComponent().getClassName());
		// The viewer receives both images and starts at page 0, which matches the "1/2" counter.
		assertEquals(2, ((ArrayList<?>) viewer.getSerializableExtra("image_array_list")).size());
		assertEquals(0, viewer.getIntExtra("current_page", -1));

		details.findViewById(R.id.back).performClick();
		shown(home, FragmentTags.NEWS_LIST_FRAGMENT);
		drawer(home, 1);
		shown(home, FragmentTags.ABOUT_ROCHE_FRAGMENT);
		// The left news list's banner turns no more.
		int at = banner.getCurrentItem();
		// The sleep lasts longer than the three-second period, and idling the looper runs any
		// pending advance. An unchanged item therefore means the timer stopped when news was left.
		Thread.sleep(3100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(at, banner.getCurrentItem());
		home.findViewById(R.id.bottom_update_btn).performClick();
		View again = shown(home, FragmentTags.NEWS_LIST_FRAGMENT);
		// The reopened list loads again from the backend, so its three rows are polled.
		waitFor("news rows", () -> ((AbsListView) again.findViewById(R.id.news_list)).getCount() == 3);
	}

	@Test
	public void aboutFromDrawerAndBottomButtonShowsEntryWithItsBanners() throws Exception {
		RocheActivity home = home();
		// bottom_festive_btn opens the about section, not the greetings.
		home.findViewById(R.id.bottom_festive_btn).performClick();
		shown(home, FragmentTags.ABOUT_ROCHE_FRAGMENT);
		drawer(home, 0);
		shown(home, FragmentTags.EVENT_LIST_FRAGMENT);
		drawer(home, 1);
		View about = shown(home, FragmentTags.ABOUT_ROCHE_FRAGMENT);
		tap((AbsListView) about.findViewById(R.id.about_list_view), 1);
		View details = shown(home, FragmentTags.ABOUT_ROCHE_DETAILS_FRAGMENT);
		assertEquals("Our values", text(details, R.id.topic));
		assertEquals("Integrity, courage and passion guide what we do.", text(details, R.id.desc));
		// Of its two materials only one has a banner.
		assertEquals("1/1", text(details, R.id.about_count));
		details.findViewById(R.id.about_image).performClick();
		assertEquals(ImageViewerActvity.class.getName(), nextStarted(home).getComponent().getClassName());

		// The session is revoked; about is left before its reply comes, which still ends the session.
		drawer(home, 0);
		shown(home, FragmentTags.EVENT_LIST_FRAGMENT);
		// The logout URL revokes the token on the server while the app still holds it.
		AccountTest.request(Urls.LOGOUT_URL_GET + Utility.getToken(home), null);
		// About is left for the gallery before its reply arrives. backToLogin then shows that this
		// late reply still cleared the session.
		home.findViewById(R.id.bottom_festive_btn).performClick();
		home.findViewById(R.id.bottom_photo_gallery_btn).performClick();
		SessionExpiryTest.backToLogin(home);
	}

	@Test
	public void greetingsFromDrawerShowListAndDetails() {
		RocheActivity home = home();
		// System.out is captured only around the drawer tap, so the log holds just the greetings
		// request.
		String log = SignInTest.capture(() -> {
			drawer(home, 2);
			shown(home, FragmentTags.FESTIVE_GREETINGS_LIST_FRAGMENT);
		}).toString();
		// The request is logged without the session token.
		assertTrue(log, log.contains(Urls.FESTIVE_GREETINGS_POST) && !log.contains(Utility.getToken(home)));
		tap((AbsListView) home.findViewById(R.id.festive_greetings_list_view), 1);
		View details = shown(home, FragmentTags.FESTIVE_GREETINGS_DETALIS_FRAGMENT);
		assertEquals("Merry Christmas", text(details, R.id.topic));
		assertEquals("Season's greetings to all of you.", text(details, R.id.desc));
	}

	@Test
	public void photoGalleryPlaysVideoAndOpensCategoryImageInViewer() throws Exception {
		RocheActivity home = home();
		home.findViewById(R.id.bottom_photo_gallery_btn).performClick();
		// Running pending transactions makes the gallery views exist before the images tab is
		// clicked.
		home.getSupportFragmentManager().executePendingTransactions();
		// Images are chosen while the videos' reply waits: step by step, the first rows shown are categories.
		Thread.sleep(500);
		home.findViewById(R.id.event_gallery_images).performClick();
		AbsListView first = (AbsListView) home.findViewById(R.id.event_gallery_list_view);
		// Runs one main-looper task at a time and sleeps 20 ms when the looper is idle, for at
		// most 500 rounds. It stops at the first adapter set, so the assertion sees the first rows
		// shown even if a later reply replaces them.
		for (int i = 0; i < 500 && first.getAdapter() == null; i++) {
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(20);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		assertTrue(first.getAdapter() instanceof EventGalleryImagesListAdapter);
		// Leaving and opening the gallery again from the drawer gives a fresh fragment, where row
		// 1 of the list is a video.
		drawer(home, 0);
		shown(home, FragmentTags.EVENT_LIST_FRAGMENT);
		drawer(home, 4);
		View gallery = shown(home, FragmentTags.GALLERY_FRAGMENT);
		AbsListView list = (AbsListView) gallery.findViewById(R.id.event_gallery_list_view);

		tap(list, 1);
		Intent play = nextStarted(home);
		assertEquals("YE7VzlLtp-4", play.getStringExtra("video_id"));
		// With the YouTube app installed the player hands the video to it.
		PackageInfo youtube = new PackageInfo();
		youtube.packageName = "com.google.android.youtube";
		shadowOf(home.getPackageManager()).installPackage(youtube);
		// When the player activity starts with the YouTube package installed, its next started
		// intent is a vnd.youtube URI aimed at that package.
		Intent app = shadowOf(start(PlayYoutubeViedosActvity.class, play)).getNextStartedActivity();
		assertEquals("vnd.youtube:YE7VzlLtp-4", app.getDataString());
		assertEquals("com.google.android.youtube", app.getPackage());

		gallery.findViewById(R.id.event_gallery_images).performClick();
		// After switching to images, the list only becomes visible once its rows arrive.
		waitFor("categories", () -> list.getVisibility() == View.VISIBLE);
		tap(list, 0);
		View grid = shown(home, FragmentTags.GALLERY_IMAGE_GRID_FRAGMENT);
		tap((AbsListView) grid.findViewById(R.id.image_grid), 2);
		ImageViewerActvity viewer = start(ImageViewerActvity.class, nextStarted(home));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.image_pager);
		// Tapping grid index 2 opens the viewer on page 2 of the category's 3 images.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(2, pager.getCurrentItem());
		// Back on home pops the grid and returns to the gallery fragment.
		home.onBackPressed();
		shown(home, FragmentTags.GALLERY_FRAGMENT);
	}
}
