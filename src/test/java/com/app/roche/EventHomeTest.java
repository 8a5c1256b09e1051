/*
 * Tests of the event list home on the 360x640dp screen that EventTestCase sets. They cover each
 * row's title, date and registration icon, icons on recycled row views, which screen each row
 * opens, events that arrive while the activity is stopped, and an account with one registered
 * event skipping the list.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.app.roche.util.FragmentTags;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class EventHomeTest extends EventTestCase {

	@Test
	public void homeListsEventsAndEachRowOpensTheScreenItsRegistrationCallsFor() {
		RocheActivity home = signIn("asha@example.com", "asha123");
		ListView list = list(home, 4);
		assertEquals("Welcome to the employee app. Programme registrations for January are open.", text(home.findViewById(android.R.id.content), R.id.news_ticker));
		String[] titles = { "Annual Sales Meet", "Leadership Summit", "Product Training", "Launch Conference" };
		// Row 0 hides its register icon. images gives the drawable resource each row's icon must
		// be created from, and the update icon belongs to row 1 alone.
		int[] icons = { View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE };
		int[] images = { R.drawable.btn_registered, R.drawable.update_icon, R.drawable.btn_registered, R.drawable.btn_registered };
		for (int i = 0; i < 4; i++) {
			View row = list.getChildAt(i);
			ImageView icon = (ImageView) row.findViewById(R.id.register_icon);
			onScreen(row.findViewById(R.id.text));
			assertEquals(titles[i], text(row, R.id.text));
			// The date text must split into exactly three space-separated words.
			assertEquals(3, text(row, R.id.date).split(" ").length);
			assertEquals(icons[i], icon.getVisibility());
			assertEquals(images[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// Scrolling hands a row's view to another event: it shows that event's icon.
		for (int i = 1; i < 3; i++) {
			// Passing row i-1's view as convertView makes the adapter reuse it. For example, row
			// 0's view with its icon GONE must come back VISIBLE for row 1.
			ImageView icon = (ImageView) list.getAdapter().getView(i, list.getChildAt(i - 1), list).findViewById(R.id.register_icon);
			assertEquals(icons[i], icon.getVisibility());
			assertEquals(images[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		// Row 0 is unregistered and opens details with Register. Row 2 opens its registered
		// screen. Row 1, the updated event, opens details that show the re-register bar and hide
		// Register.
		tapRow(home, 0);
		assertEquals(View.VISIBLE, visibility(shown(home, FragmentTags.EVENT_DETAIL_FRAGMENT), R.id.register));
		home.onBackPressed();
		tapRow(home, 2);
		assertEquals("Product Training", text(shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT), R.id.text));
		home.onBackPressed();
		tapRow(home, 1);
		View details = shown(home, FragmentTags.EVENT_DETAIL_FRAGMENT);
		assertEquals("Leadership Summit", text(details, R.id.topic));
		assertEquals(View.VISIBLE, visibility(details, R.id.bottom_linear_re_register));
		assertEquals(View.GONE, visibility(details, R.id.register));
	}

	@Test
	public void eventsArrivingWhileTheAppIsInTheBackgroundShowOnReturn() throws Exception {
		SplashScreenActivity splash = launch(new Intent());
		typeSignIn(splash, "asha@example.com", "asha123");
		ActivityController<RocheActivity> app = Robolectric.buildActivity(RocheActivity.class, nextStarted(splash)).setup();
		list(app.get(), 4);
		drawer(app.get(), 0);
		// the user leaves the app before the events come back
		app.pause().saveInstanceState(new Bundle()).stop();
		// Polls for up to 500 × 20 ms, ten seconds, until homepageDataHandler has a message with
		// what 0 queued, meaning the reply was posted while the activity was stopped. idle() then
		// delivers it before restart.
		for (int i = 0; i < 500 && !app.get().homepageDataHandler.hasMessages(0); i++)
			Thread.sleep(20);
		shadowOf(Looper.getMainLooper()).idle();
		app.restart().resume();
		list(app.get(), 4);
	}

	@Test
	public void aSingleRegisteredEventOpensItsRegisteredScreenDirectly() {
		RocheActivity home = signIn("meera@example.com", "meera123");
		assertEquals("Product Training", text(shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT), R.id.text));
		// Only the registered screen was added, with no event list fragment beneath it.
		assertEquals(null, home.fragmentManager.findFragmentByTag(FragmentTags.EVENT_LIST_FRAGMENT));
	}
}
