/*
 * Runs the home activity's navigation drawer under Robolectric against the test backend. Each
 * section row must show its fragment and switch its own background to the hover drawable while
 * every other row keeps its normal one. Later rows open the settings children and the social
 * pages, whose intents depend on whether the apps are installed. The second test counts Help
 * dialogs to show that help appears on the first launch but not when the app is opened again while
 * still signed in.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ExpandableListView;

import com.app.roche.util.FragmentTags;
import com.app.roche.util.Help;
import com.app.roche.util.Urls;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A phone tall enough to lay out every drawer row. */
@Config(qualifiers = "h720dp")
public class MenuTest extends BackendTestCase {
	/**
	 * SECTIONS, NORMAL and HOVER are parallel: index i describes drawer row i, for rows 0 to 4.
	 */
	static final String[] SECTIONS = { FragmentTags.EVENT_LIST_FRAGMENT, FragmentTags.ABOUT_ROCHE_FRAGMENT,
			FragmentTags.FESTIVE_GREETINGS_LIST_FRAGMENT, FragmentTags.NEWS_LIST_FRAGMENT, FragmentTags.GALLERY_FRAGMENT };
	static final int[] NORMAL = { R.drawable.home, R.drawable.about_roche, R.drawable.festival_greeting,
			R.drawable.news_update, R.drawable.photo_gallery };
	static final int[] HOVER = { R.drawable.home_hover, R.drawable.about_roche_hover, R.drawable.festival_greeting_hover,
			R.drawable.news_update_hover, R.drawable.photo_gallery_hover };

	@Test
	public void drawerOpensSectionsSettingsAndPagesAndBackOnTopSectionAsksToExit() {
		RocheActivity home = home();
		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.left_drawer);
		// Ending on row 0 checks that going back to the first row also puts the previous row's
		// background back to normal.
		for (int row : new int[] { 1, 2, 3, 4, 0 }) {
			drawer(home, row);
			shown(home, SECTIONS[row]);
			// getCreatedFromResId gives the resource the row's background was inflated from. For
			// example, after row 2 is tapped, row 2 must be HOVER[2] and rows 0, 1, 3 and 4 must
			// be their NORMAL drawables.
			for (int i = 0; i < NORMAL.length; i++)
				assertEquals("row " + i + " after " + row, i == row ? HOVER[i] : NORMAL[i],
						shadowOf(menu.getChildAt(i).getBackground()).getCreatedFromResId());
		}

		// Positions are flat list positions. While row 5 is expanded, 6 and 7 are its children, so
		// row 5 is tapped before each child.
		drawer(home, 5);
		drawer(home, 6);
		assertNotNull("change password", ShadowDialog.getLatestDialog().findViewById(R.id.old_pswd));
		drawer(home, 5);
		drawer(home, 7);
		assertEquals(Help.class, ShadowDialog.getLatestDialog().getClass());

		// Neither app is installed here, so both open their web pages.
		drawer(home, 6);
		// With row 5 no longer expanded, rows 6 and 7 are the social rows, and without the apps
		// installed their intents carry the web URL constants.
		assertEquals(Urls.FB_MENU_URL, nextStarted(home).getDataString());
		drawer(home, 7);
		assertEquals(Urls.YOUTUBE_MENU_URL, nextStarted(home).getDataString());

		drawer(home, 1);
		shown(home, FragmentTags.ABOUT_ROCHE_FRAGMENT);
		// Back on a top-level section raises the exit confirmation instead of leaving.
		home.onBackPressed();
		assertEquals("Confirm Exit ?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void installedAppsOpenTheirPagesAndHelpShowsOnFirstLaunchOnly() {
		RocheActivity home = home();
		// The first launch through home() has already shown exactly one Help dialog.
		assertEquals(1, helpDialogs());
		// Packages registered in the shadow package manager are what the activity's installed-app
		// check finds.
		for (String app : new String[] { "com.facebook.katana", "com.google.android.youtube" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			shadowOf(home.getPackageManager()).installPackage(info);
		}
		drawer(home, 6);
		// Once the app is installed, the data is an app URI rather than Urls.FB_MENU_URL.
		assertEquals("fb://profile/326232320731591", nextStarted(home).getDataString());
		drawer(home, 7);
		Intent youtube = nextStarted(home);
		assertEquals("com.google.android.youtube", youtube.getPackage());

		// Opening the app again, still signed in, shows no help.
		start(RocheActivity.class, nextStarted(launch(new Intent())));
		// The count covers every dialog shown during the test, so staying at 1 means the relaunch
		// added none.
		assertEquals(1, helpDialogs());
	}

	/**
	 * Counts all shown Help dialogs rather than only the latest one, so a help dialog later
	 * covered by another dialog is still counted.
	 */
	static long helpDialogs() {
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof Help).count();
	}
}
