/*
 * Checks the pending-itinerary reminder. Skipping the itinerary stores a row for event 3 and
 * schedules one daily RTC_WAKEUP alarm that targets AlarmReceiver with action "3". Firing that
 * alarm posts a notification. Cancelling the alarm stands in for a reboot, after which a
 * boot-completed broadcast must schedule it again. dailyAlarmForEvent3 holds the checks shared by
 * both schedulings.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.roche.util.FragmentTags;

import comp.app.alarm.AlarmReceiver;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class ReminderTest extends EventTestCase {

	/** The one itinerary alarm scheduled, checked to repeat daily for event 3. */
	static ScheduledAlarm dailyAlarmForEvent3(ShadowAlarmManager alarms) {
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// Exactly one alarm is expected, so a duplicate scheduling fails here.
		assertEquals(1, scheduled.size());
		ScheduledAlarm alarm = scheduled.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
		// The event id travels as the intent's action string.
		assertEquals("3", intent.getAction());
		return alarm;
	}

	@Test
	public void skipStoresAPendingItineraryWhoseDailyAlarmNotifiesAndSurvivesReboot() {
		RocheActivity home = signIn("meera@example.com", "meera123");
		// For this user, signing in lands directly on the registered-event screen.
		shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT).findViewById(R.id.update_itinerary).performClick();
		shown(home, FragmentTags.EVENT_ITINERARY_FRAGMENT).findViewById(R.id.skip).performClick();
		shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT);
		assertTrue(stored(home, "update_itinerary_table", "update_itinerary_event_id", "3"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Context.ALARM_SERVICE));
		ScheduledAlarm alarm = dailyAlarmForEvent3(alarms);

		// fireAlarm sends the saved PendingIntent. The notification is posted asynchronously, so
		// its count is polled.
		alarms.fireAlarm(alarm);
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor("the notification", () -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Product Training", shadowOf(n).getContentTitle());
		assertEquals("Itinerary pending", shadowOf(n).getContentText());

		// a reboot drops every alarm; the boot broadcast schedules the stored one again
		home.getSystemService(AlarmManager.class).cancel(alarm.operation);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		home.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor("the alarm again", () -> alarms.getScheduledAlarms().size() == 1);
		dailyAlarmForEvent3(alarms);
	}
}
