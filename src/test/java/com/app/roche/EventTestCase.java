package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import com.app.roche.database.DataBaseHelper;
import com.app.roche.stub.BackendServer;
import com.app.roche.util.FragmentTags;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the employee event tests, on a 360x640dp phone. */
@Config(qualifiers = "w360dp-h640dp")
abstract class EventTestCase extends BackendTestCase {

	/** Waits for the event list to be laid out with this many rows. */
	static ListView list(RocheActivity home, int rows) {
		ListView list = (ListView) shown(home, FragmentTags.EVENT_LIST_FRAGMENT).findViewById(R.id.event_list_view);
		waitFor(rows + " rows", () -> {
			// the clock stands still in paused looper mode: let a drawing frame pass
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			return list.getChildCount() == rows;
		});
		return list;
	}

	/** Taps row pos of the event list. */
	static void tapRow(RocheActivity home, int pos) {
		ListView list = list(home, 4);
		list.performItemClick(list.getChildAt(pos), pos, 0);
	}

	static int visibility(View parent, int id) {
		return parent.findViewById(id).getVisibility();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Checks the question of the app's confirm dialog and taps Yes. */
	static void confirm(String question) {
		assertEquals(question, text(dialog().getWindow().getDecorView(), R.id.confirm_desc));
		dialog().findViewById(R.id.yes).performClick();
	}

	/** Waits for a toast with this text. */
	static void toast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps an itinerary field and picks this day and time in its date-time dialog. */
	static void pick(View screen, int field, LocalDate day, int hour, int minute) {
		screen.findViewById(field).performClick();
		Dialog d = dialog();
		((DatePicker) d.findViewById(R.id.pick_date)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		TimePicker time = (TimePicker) d.findViewById(R.id.pick_time);
		time.setCurrentHour(hour);
		time.setCurrentMinute(minute);
		d.findViewById(R.id.date_time_done).performClick();
		assertFalse(d.isShowing());
	}

	/** Whether the app's database holds a row with this value. */
	static boolean stored(RocheActivity home, String table, String column, String value) {
		return DataBaseHelper.isRowAvailable(home.sqLiteDatabase, table, column, value);
	}

	/** What the backend stand-in holds for this employee and event ("registrations" or "itineraries"). */
	@SuppressWarnings("unchecked")
	JSONObject atServer(String what, String emp, String event) throws Exception {
		Field f = BackendServer.class.getDeclaredField(what);
		f.setAccessible(true);
		return ((Map<String, JSONObject>) f.get(server)).get(emp + "|" + event);
	}
}
