/*
 * Drives the registered-event screen reached from the event list. A past event shows only its post
 * section, while an upcoming one shows the pre-event actions. Add-to-calendar sends a calendar
 * insert whose times are checked; an OK result stores the event and hides the button, which stays
 * hidden when the screen is reopened. View details opens a dialog whose directions button goes
 * through MapActivity to a maps view intent. Update itinerary opens the itinerary fragment. The
 * event at row 2 is expected twenty days from today, from 09:00 to 17:00.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;

import com.app.roche.util.FragmentTags;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class RegisteredEventTest extends EventTestCase {

	/**
	 * Turns a local date and a whole hour into epoch milliseconds in the JVM's default zone, so
	 * the expected calendar extras match in any zone. For example, millis(day, 9) is 09:00 local
	 * time on that day.
	 */
	static long millis(LocalDate day, int hour) {
		return LocalDateTime.of(day, LocalTime.of(hour, 0)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	@Test
	public void registeredScreenOffersCalendarDetailsDirectionsAndItinerary() {
		RocheActivity home = signIn("asha@example.com", "asha123");
		// a past event (post_event_id set) shows its post section and none of the pre-event actions
		tapRow(home, 3);
		View past = shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT);
		assertEquals(View.VISIBLE, visibility(past, R.id.linear_post_event));
		for (int id : new int[] { R.id.update_itinerary, R.id.add_to_calender, R.id.view_details })
			assertEquals(View.GONE, visibility(past, id));
		// Back returns to the event list, so the next tap opens a different row.
		home.onBackPressed();

		tapRow(home, 2);
		View screen = shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT);
		assertEquals(View.GONE, visibility(screen, R.id.linear_post_event));
		for (int id : new int[] { R.id.pre_event_register_linear_gallery, R.id.pre_event_register_linear_articles,
				R.id.pre_event_register_linear_quiz, R.id.update_itinerary, R.id.add_to_calender, R.id.view_details })
			assertEquals(View.VISIBLE, visibility(screen, id));

		LocalDate day = LocalDate.now().plusDays(20);
		screen.findViewById(R.id.add_to_calender).performClick();
		// The calendar insert is started for a result, so it is read from the for-result queue.
		IntentForResult insert = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_INSERT, insert.intent.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, insert.intent.getData());
		assertEquals(millis(day, 9), insert.intent.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(millis(day, 17), insert.intent.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		// Passing RESULT_OK back is what triggers the stored row and the hidden button. Without
		// this result, neither assertion below would hold.
		shadowOf(home).receiveResult(insert.intent, Activity.RESULT_OK, new Intent());
		// stored looks up the table and column for the value "3".
		assertTrue(stored(home, "event_calender_table", "event_id", "3"));
		assertEquals(View.GONE, visibility(screen, R.id.add_to_calender));

		screen.findViewById(R.id.view_details).performClick();
		View details = dialog().getWindow().getDecorView();
		assertEquals("Training Centre, New Delhi", text(details, R.id.pop_up_venue));
		// The pattern has two spaces between the day and the month, and Locale.US fixes the
		// English month abbreviation.
		assertEquals(DateTimeFormatter.ofPattern("dd  MMM yyyy", Locale.US).format(day), text(details, R.id.pop_up_date));
		assertEquals("09 : 00 AM to 05 : 00 PM", text(details, R.id.pop_up_time));
		assertEquals("9820000003", text(details, R.id.pop_up_mobile));
		assertEquals("training@example.com", text(details, R.id.pop_up_email_id));
		details.findViewById(R.id.quiz_get_direction).performClick();
		Intent map = shadowOf(home).getNextStartedActivity();
		// MapActivity starts the maps intent itself during setup, then finishes. Only the ending
		// of the destination query is compared.
		MapActivity directions = Robolectric.buildActivity(MapActivity.class, map).setup().get();
		Intent maps = shadowOf(directions).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, maps.getAction());
		assertTrue(maps.getDataString(), maps.getDataString().endsWith("daddr=28.6139,77.2090"));
		assertTrue(directions.isFinishing());

		screen.findViewById(R.id.update_itinerary).performClick();
		assertEquals("Product Training", text(shown(home, FragmentTags.EVENT_ITINERARY_FRAGMENT), R.id.event_name));

		// opened again, the screen keeps the calendar button hidden
		home.onBackPressed();
		shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT);
		// The second back leaves the screen completely, so row 2 builds it again. The hidden
		// button must then come from the stored calendar row, not from the old view.
		home.onBackPressed();
		tapRow(home, 2);
		assertEquals(View.GONE, visibility(shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT), R.id.add_to_calender));
	}
}
