/*
 * Tests of the joiner's home, the screen a joining account lands on. They cover the welcome
 * dialog, shown once after sign-in and again from its tile, the about and latest news lists and
 * their details, my updates and their viewed icons, a pushed update opening its details, the
 * gallery, and the bottom menu. rows polls until a list has its rows and then gives it time to lay
 * them out, and tapRow builds on it to click a laid-out child.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.app.roche.util.FragmentTags;
import com.app.roche.util.PushWooshCentral;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The joiner's home and its sections. */
public class JoinerTest extends BackendTestCase {

	/** Waits for the list (by id) to show count rows and lets it lay them out. */
	static AbsListView rows(YetToJoinActivity ytj, int id, int count) {
		// The list is looked up on every poll because switching sections can replace it. It must
		// be visible, have an adapter, and hold exactly count items.
		waitFor("rows", () -> {
			AbsListView list = (AbsListView) ytj.findViewById(id);
			return list != null && list.getVisibility() == View.VISIBLE && list.getAdapter() != null && list.getCount() == count;
		});
		// Idling for 100 ms lets the list lay out children, so getChildAt returns real row views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return (AbsListView) ytj.findViewById(id);
	}

	static AbsListView tapRow(YetToJoinActivity ytj, int id, int count, int position) {
		AbsListView list = rows(ytj, id, count);
		list.performItemClick(list.getChildAt(position), position, position);
		return list;
	}

	/**
	 * Same as the base class's text helper, repeated here.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void welcomeOnceAndFromTileAboutAndLatestNews() {
		SplashScreenActivity login = launch(new Intent());
		typeSignIn(login, "neha@example.com", "neha123");
		// The home is recreated (a setting changed) before its welcome message arrives.
		YetToJoinActivity ytj = Robolectric.buildActivity(YetToJoinActivity.class, nextStarted(login)).create().start()
				.recreate().resume().visible().get();
		// The welcome flag that Utility stores becomes non-empty once the dialog has been shown.
		waitFor("welcome message", () -> !Utility.getWelcomeMsgShown(ytj).isEmpty());
		Dialog welcome = ShadowDialog.getLatestDialog();
		String message = text(welcome.getWindow().getDecorView(), R.id.desc);
		assertTrue(message, message.contains("Product Specialist") && message.contains("Head Office, 5th Floor, Powai, Mumbai"));
		welcome.findViewById(R.id.ytj_back).performClick();

		ytj.findViewById(R.id.ytj_about).performClick();
		// The about list has two rows; row 1 opens its details.
		tapRow(ytj, R.id.ytj_about_list_view, 2, 1);
		waitFor("about details", () -> ytj.findViewById(R.id.ytj_news_title) != null);
		assertEquals("Our values", text(ytj.findViewById(R.id.main_containner), R.id.ytj_news_title));
		assertEquals("1/1", text(ytj.findViewById(R.id.main_containner), R.id.image_count));
		ytj.findViewById(R.id.ytj_back).performClick();
		// The first Back leaves the details and the second leaves the about list.
		ytj.findViewById(R.id.ytj_back).performClick();
		waitFor("home again", () -> ytj.findViewById(R.id.welcome_msg) != null);
		ytj.findViewById(R.id.welcome_msg).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// The tile opens a new dialog instance carrying the same message.
		assertFalse(again == welcome);
		assertEquals(message, text(again.getWindow().getDecorView(), R.id.desc));
		again.findViewById(R.id.ytj_back).performClick();

		ytj.findViewById(R.id.ytj_latest_news).performClick();
		// Latest news reuses the about list's view id, here with three rows.
		tapRow(ytj, R.id.ytj_about_list_view, 3, 1);
		waitFor("news details", () -> ytj.findViewById(R.id.ytj_news_title) != null);
		assertEquals("New lab opens in Hyderabad", text(ytj.findViewById(R.id.main_containner), R.id.ytj_news_title));
		// "1/2" is the first of this item's two images.
		assertEquals("1/2", text(ytj.findViewById(R.id.main_containner), R.id.image_count));
		// Counting shown dialogs that have a desc view gives 2, so the recreated activity showed
		// no second welcome.
		assertEquals("welcome dialogs: on sign-in and from the tile only", 2,
				ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.desc) != null).count());
	}

	/**
	 * A row counts as viewed when its eye background was created from the active eye drawable.
	 */
	static boolean viewedIcon(AbsListView list, int position) {
		View eye = list.getChildAt(position).findViewById(R.id.ytj_article_viewed);
		return shadowOf(eye.getBackground()).getCreatedFromResId() == R.drawable.ytj_eye_active;
	}

	@Test
	public void myUpdatesOpenPdfAndDetailsAndShowThemViewed() {
		YetToJoinActivity ytj = AccountTest.joiner();
		ytj.findViewById(R.id.ytj_my_updates).performClick();
		AbsListView list = tapRow(ytj, R.id.ytj_my_updates_list_view, 2, 1);
		// The icons are read right after the tap, before the viewed state can come back, so
		// neither row is marked yet.
		assertFalse(viewedIcon(list, 0) || viewedIcon(list, 1));
		Intent pdf = nextStarted(ytj);
		assertEquals(Intent.ACTION_VIEW, pdf.getAction());
		assertEquals("http://docs.google.com/gview?embedded=true&url=" + Urls.IMAGE_DOMAIN + "docs/handbook.pdf", pdf.getDataString());

		tapRow(ytj, R.id.ytj_my_updates_list_view, 2, 0);
		waitFor("update details", () -> ytj.findViewById(R.id.ytj_my_updates_title) != null);
		assertEquals("Your joining kit", text(ytj.findViewById(R.id.main_containner), R.id.ytj_my_updates_title));
		waitFor("both reported viewed", () -> {
			try {
				// Asks the server directly. Splitting on "status":"1" gives three pieces only when
				// the text holds exactly two occurrences, one for each viewed update.
				return AccountTest.request(Urls.YTJ_MY_UPDATES_POST, "token=" + Utility.getToken(ytj)).split("\"status\":\"1\"").length == 3;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		ytj.findViewById(R.id.ytj_back).performClick();
		AbsListView again = rows(ytj, R.id.ytj_my_updates_list_view, 2);
		// The list rebuilt after Back shows both eyes active.
		assertTrue(viewedIcon(again, 0) && viewedIcon(again, 1));
	}

	@Test
	public void pushedUpdateOpensMyUpdatesThenThatUpdate() {
		SplashScreenActivity login = launch(new Intent());
		typeSignIn(login, "neha@example.com", "neha123");
		// The first sign-in only establishes the session, and its started intent is dropped.
		nextStarted(login);
		String payload = "{\"title\":\"New update\",\"userdata\":{\"type\":\"my-update-created\",\"data\":{\"update-id\":\"1\"}}}";
		// A second launch carries a push payload whose type and update-id route the joiner's home
		// to update 1's details.
		SplashScreenActivity splash = launch(new Intent().putExtra(PushWooshCentral.PUSH_RECEIVE_EVENT, payload));
		YetToJoinActivity ytj = Robolectric.buildActivity(YetToJoinActivity.class, nextStarted(splash)).setup().get();
		waitFor("the pushed update", () -> ytj.getSupportFragmentManager().findFragmentByTag(FragmentTags.YTJ_MY_UPDATES_DETAILS_FRAGMENT) != null
				&& ytj.findViewById(R.id.ytj_my_updates_title) != null);
		assertEquals("Your joining kit", text(ytj.findViewById(R.id.main_containner), R.id.ytj_my_updates_title));
	}

	@Test
	public void galleryVideoAndImageThenBottomMenu() {
		YetToJoinActivity ytj = AccountTest.joiner();
		ytj.findViewById(R.id.gallery).performClick();
		tapRow(ytj, R.id.ytj_gallery_list_view, 2, 0);
		Intent video = nextStarted(ytj);
		assertEquals(PlayYoutubeViedosActvity.class.getName(), video.getComponent().getClassName());
		assertEquals("aqz-KE-bpKQ", video.getStringExtra("video_id"));

		ytj.findViewById(R.id.ytj_gallery_images).performClick();
		// In the images tab, gallery row 0 opens a grid of three images, and grid row 1 starts the
		// viewer at page 1.
		tapRow(ytj, R.id.ytj_gallery_list_view, 2, 0);
		tapRow(ytj, R.id.image_grid, 3, 1);
		Intent image = nextStarted(ytj);
		ImageViewerActvity viewer = Robolectric.buildActivity(ImageViewerActvity.class, image).setup().get();
		assertEquals(1, ((ViewPager) viewer.findViewById(R.id.image_pager)).getCurrentItem());

		ytj.findViewById(R.id.ytj_back).performClick();
		ytj.findViewById(R.id.ytj_back).performClick();
		// Two Backs return home, marked by the welcome tile being found again.
		waitFor("home again", () -> ytj.findViewById(R.id.welcome_msg) != null);
		ytj.findViewById(R.id.ytj_bottom_fb).performClick();
		// The bottom menu's buttons start view intents whose data are the configured menu URLs.
		assertEquals(Urls.FB_MENU_URL, nextStarted(ytj).getDataString());
		ytj.findViewById(R.id.ytj_bottom_youtube).performClick();
		assertEquals(Urls.YOUTUBE_MENU_URL, nextStarted(ytj).getDataString());
		// onScreen waits until the settings button is fully visible before tapping it, and help
		// then opens a Help dialog.
		onScreen(ytj.findViewById(R.id.ytj_bottom_settings)).performClick();
		onScreen(ytj.findViewById(R.id.ytj_help)).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof com.app.roche.util.Help);
	}
}
