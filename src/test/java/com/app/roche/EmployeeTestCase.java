package com.app.roche;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.roche.util.FragmentTags;

import org.robolectric.Robolectric;

/** Helpers for the employee's screens in RocheActivity. */
public abstract class EmployeeTestCase extends BackendTestCase {

	/** Signs in as asha (events 1-4) and waits for her event list. */
	static RocheActivity home() {
		RocheActivity home = signIn("asha@example.com", "asha123");
		shown(home, FragmentTags.EVENT_LIST_FRAGMENT);
		return home;
	}

	/** Waits until the fragment with this tag is on screen and returns its view. */
	static View shown(RocheActivity home, String tag) {
		waitFor(tag, () -> {
			Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
			return f != null && f.isVisible();
		});
		return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** Taps row i of a list or grid once the row is there. */
	static void tap(AbsListView list, int i) {
		waitFor("row " + i, () -> list.getAdapter() != null && list.getAdapter().getCount() > i);
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	/** Taps the drawer row at this flat position. */
	static void drawer(RocheActivity home, int row) {
		ExpandableListView menu = (ExpandableListView) home.findViewById(R.id.left_drawer);
		waitFor("drawer row " + row, () -> menu.getChildAt(row) != null);
		menu.performItemClick(menu.getChildAt(row), row, row);
	}

	/** Opens the registered event at this row of the event list. */
	static View openEvent(RocheActivity home, int row) {
		tap((AbsListView) home.findViewById(R.id.event_list_view), row);
		return shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Starts the activity the intent names, as the system would. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
