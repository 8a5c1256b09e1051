/*
 * Schedules and cancels wake-up alarms that broadcast to AlarmReceiver through AlarmManager. Each
 * alarm is keyed by its notificationId, stored as the intent's action. All PendingIntents here use
 * request code 0, so the action is what tells them apart, and cancelAlarm rebuilds an intent with
 * the same action to reach the alarm that addAlarm set.
 */
package comp.app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public class AlarmHelper {

	private Context ctx;

	public AlarmHelper(Context context) {
		this.ctx = context;
	}

	/**
	 * Always returns true. FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this action,
	 * so scheduling an id again replaces its old alarm and extras. A trigger time already in the
	 * past fires at once.
	 */
	public boolean addAlarm(boolean repeatDaily, String alarmTitle,
			String alarmSubTitle, String alarmTicker, String notificationId,
			Calendar c) {
		long triggerTime = c.getTimeInMillis();
		// create Intent to the receiver
		Intent intent = new Intent(ctx, AlarmReceiver.class);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);

		// stuff the intent with extras required for notification
		intent.setAction("" + notificationId);
		intent.putExtra(AlarmReceiver.TITLE, alarmTitle);
		intent.putExtra(AlarmReceiver.SUBTITLE, alarmSubTitle);
		intent.putExtra(AlarmReceiver.TICKER_TEXT, alarmTicker);
		intent.putExtra(AlarmReceiver.NOTIFICATION_ID, notificationId);
		intent.putExtra(AlarmReceiver.HOUR_OF_DAY, hour);
		intent.putExtra(AlarmReceiver.MINUTE, min);

		PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager am = getAlarmManager();

		// RTC_WAKEUP uses wall-clock time and wakes the device; a daily alarm recurs every
		// INTERVAL_DAY after its first trigger.
		if (repeatDaily) {
			am.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime,
					AlarmManager.INTERVAL_DAY, sender);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
		}
		return true;
	}

	public boolean cancelAlarm(String notificationId) {
		boolean cancel = false;
		Intent intent = new Intent(ctx, AlarmReceiver.class);
		intent.setAction("" + notificationId);

		PendingIntent sender = PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = getAlarmManager();

		try {
			am.cancel(sender);
			cancel = true;
		} catch (Exception e) {
		}
		return cancel;
	}

	/**
	 * Cancels the alarm for each key in the given preferences, leaving the preferences unchanged;
	 * always returns true.
	 */
	public boolean cancelAll(SharedPreferences alarmSettings) {
		Map<String, ?> allAlarms = alarmSettings.getAll();
		Set<String> alarmIds = allAlarms.keySet();
		for (String alarmId : alarmIds) {
			cancelAlarm(alarmId);
		}
		return true;
	}

	private AlarmManager getAlarmManager() {
		AlarmManager am = (AlarmManager) ctx
				.getSystemService(Context.ALARM_SERVICE);
		return am;
	}

}
