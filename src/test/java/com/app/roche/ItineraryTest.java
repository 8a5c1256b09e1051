/*
 * Itinerary screen tests for an account whose one event is registered, plus one from the event
 * list. openItinerary waits until the saved itinerary has filled the fields. Dates are picked
 * relative to today through pick, and submitValid enters and confirms a valid set. The tests check
 * field text and tags, what the server stores, the local reminder row and scheduled alarms after
 * Back, Skip or a submit, and refusal checks each date rule in turn.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.Spinner;

import com.app.roche.util.FragmentTags;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ItineraryTest extends EventTestCase {

	/**
	 * The field order here matches the index order of the loaded and tags arrays.
	 */
	static final int[] FIELDS = { R.id.start_date, R.id.end_date, R.id.arrival_date_time, R.id.departure_date_time };

	/** Opens meera's registered event and its itinerary, and waits for the saved one to load. */
	static View openItinerary(RocheActivity home) {
		shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT).findViewById(R.id.update_itinerary).performClick();
		View itinerary = shown(home, FragmentTags.EVENT_ITINERARY_FRAGMENT);
		// Text in the departure field is taken as the sign that the saved itinerary has filled the
		// screen.
		waitFor("the saved itinerary", () -> text(itinerary, R.id.departure_date_time).length() > 0);
		return itinerary;
	}

	@Test
	public void savedItineraryLoadsAndAValidOneIsStoredAndItsReminderDropped() throws Exception {
		RocheActivity home = signIn("meera@example.com", "meera123");
		View itinerary = openItinerary(home);
		String[] loaded = { "2027-01-04 07 : 00 AM", "2027-01-08 09 : 00 PM", "2027-01-04 10 : 15 AM", "2027-01-08 06 : 30 PM" };
		// Each field shows a 12-hour time with a spaced colon, while its tag holds the 24-hour
		// timestamp. For example, 09 : 00 PM is tagged 21:00:00.
		String[] tags = { "2027-01-04 07:00:00", "2027-01-08 21:00:00", "2027-01-04 10:15:00", "2027-01-08 18:30:00" };
		for (int i = 0; i < 4; i++) {
			assertEquals(loaded[i], text(itinerary, FIELDS[i]));
			assertEquals(tags[i], itinerary.findViewById(FIELDS[i]).getTag());
		}
		// Back leaves a pending-itinerary reminder
		home.onBackPressed();
		// Back without submitting stores a reminder row for event 3.
		assertTrue(stored(home, "update_itinerary_table", "update_itinerary_event_id", "3"));

		itinerary = openItinerary(home);
		// Every date is relative to today, so the itinerary stays valid whatever day the test
		// runs.
		LocalDate today = LocalDate.now(), start = today.plusDays(1);
		submitValid(itinerary, today);
		// After a pick, the field shows the date without zero padding and two spaces before the
		// time. Its tag is just as unpadded, so 08:05 becomes "8:5".
		String picked = start.getYear() + "-" + start.getMonthValue() + "-" + start.getDayOfMonth();
		assertEquals(picked + "  08 : 05 AM", text(itinerary, R.id.start_date));
		assertEquals(picked + "  8:5", itinerary.findViewById(R.id.start_date).getTag());
		toast("Itinerary saved");
		JSONObject saved = atServer("itineraries", "5", "3");
		// The server receives LocalDate's zero-padded form with the time written out in full as
		// 08:05:00.
		assertEquals(start + " 08:05:00", saved.getString("travel_start_datetime"));
		assertEquals(today.plusDays(5) + " 21:00:00", saved.getString("travel_end_datetime"));
		assertEquals(today.plusDays(1) + " 11:30:00", saved.getString("arrival_datetime"));
		assertEquals(today.plusDays(5) + " 17:45:00", saved.getString("departure_datetime"));
		// Spinner position 3 is sent as "FLIGHT".
		assertEquals("FLIGHT", saved.getString("mode_of_transport"));
		// meera's only event has no list under it: the registered screen comes back, and Back there re-arms nothing
		shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT);
		home.onBackPressed();
		// After a submit, Back on the registered screen stores no reminder row, and no alarm stays
		// scheduled.
		assertFalse(stored(home, "update_itinerary_table", "update_itinerary_event_id", "3"));
		assertTrue(shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
	}

	/** Picks a valid itinerary in the four fields and the transport, submits and confirms it. */
	static void submitValid(View itinerary, LocalDate today) {
		pick(itinerary, R.id.start_date, today.plusDays(1), 8, 5);
		pick(itinerary, R.id.end_date, today.plusDays(5), 21, 0);
		pick(itinerary, R.id.arrival_date_time, today.plusDays(1), 11, 30);
		pick(itinerary, R.id.departure_date_time, today.plusDays(5), 17, 45);
		((Spinner) itinerary.findViewById(R.id.mode_of_transport)).setSelection(3);
		itinerary.findViewById(R.id.submit).performClick();
		// The itinerary uses its own confirm question, "Are you sure ?".
		confirm("Are you sure ?");
	}

	@Test
	public void submittedFromTheEventListTheReminderStaysDropped() throws Exception {
		RocheActivity home = signIn("asha@example.com", "asha123");
		tapRow(home, 2);
		shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT).findViewById(R.id.update_itinerary).performClick();
		// Skip leaves the reminder row, as Back does.
		shown(home, FragmentTags.EVENT_ITINERARY_FRAGMENT).findViewById(R.id.skip).performClick();
		assertTrue(stored(home, "update_itinerary_table", "update_itinerary_event_id", "3"));
		shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT).findViewById(R.id.update_itinerary).performClick();
		submitValid(shown(home, FragmentTags.EVENT_ITINERARY_FRAGMENT), LocalDate.now());
		toast("Itinerary saved");
		shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT);
		assertFalse(stored(home, "update_itinerary_table", "update_itinerary_event_id", "3"));
		assertTrue(shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
	}

	/** Taps submit and returns the refusal it toasts; no confirm dialog may open. */
	static String refusal(View itinerary) {
		ShadowToast.reset();
		itinerary.findViewById(R.id.submit).performClick();
		// The latest dialog is the closed date-time dialog; if submit had opened a confirm dialog,
		// that one would be latest and showing.
		assertFalse(dialog().isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void submitRefusesEachInvalidItinerary() throws Exception {
		RocheActivity home = signIn("meera@example.com", "meera123");
		View it = openItinerary(home);
		LocalDate d = LocalDate.now();
		// A start date of yesterday fails the travel date rule.
		pick(it, R.id.start_date, d.minusDays(1), 9, 0);
		assertEquals("Please enter valid travel date", refusal(it));
		pick(it, R.id.start_date, d.plusDays(2), 9, 0);
		pick(it, R.id.end_date, d.plusDays(6), 9, 0);
		// An arrival one day in, before the start two days in, fails the arrival rule.
		pick(it, R.id.arrival_date_time, d.plusDays(1), 9, 0);
		assertEquals("Please enter valid arrival date", refusal(it));
		pick(it, R.id.arrival_date_time, d.plusDays(3), 9, 0);
		// A departure seven days in, after the end six days in, fails the departure rule.
		pick(it, R.id.departure_date_time, d.plusDays(7), 9, 0);
		assertEquals("Please enter valid departure date", refusal(it));
		// Arrival on day 3 and departure on day 2 both lie within the travel dates, so only the
		// order check refuses them.
		pick(it, R.id.departure_date_time, d.plusDays(2), 9, 0);
		assertEquals("Check arrival date and departure date", refusal(it));
		// an end before the start leaves no arrival inside the travel dates, so that rule refuses it first
		pick(it, R.id.end_date, d.plusDays(1), 9, 0);
		assertEquals("Please enter valid arrival date", refusal(it));
		// None of the refusals reached the server, which still holds the start loaded at the
		// beginning.
		assertEquals("2027-01-04 07:00:00", atServer("itineraries", "5", "3").getString("travel_start_datetime"));
	}
}
