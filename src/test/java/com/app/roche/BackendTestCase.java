package com.app.roche;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.app.roche.stub.BackendServer;
import com.app.roche.util.FragmentTags;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against a freshly seeded backend stand-in, and drives the app from its start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the launcher activity and lets the splash delay pass. */
	protected static SplashScreenActivity launch(Intent intent) {
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return splash;
	}

	/** Types the credentials on the login screen and taps Sign in. */
	protected static void typeSignIn(Activity splash, String email, String password) {
		((EditText) splash.findViewById(R.id.email_edit)).setText(email);
		((EditText) splash.findViewById(R.id.password_edit)).setText(password);
		splash.findViewById(R.id.sign_in).performClick();
	}

	/** Waits for the activity to start another one and returns that intent. */
	protected static Intent nextStarted(Activity activity) {
		final Intent[] next = new Intent[1];
		waitFor("an activity to start", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Signs in from the app's start and opens the home activity the splash routes to. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T signIn(String email, String password) {
		SplashScreenActivity splash = launch(new Intent());
		typeSignIn(splash, email, password);
		Intent home = nextStarted(splash);
		try {
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(home.getComponent().getClassName()), home).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}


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

	/** Waits until the view is laid out whole on the screen, where a user sees and taps it. */
	static View onScreen(View view) {
		Rect shown = new Rect();
		waitFor("the whole view on screen", () -> view.getGlobalVisibleRect(shown) && view.getWidth() > 0
				&& shown.width() == view.getWidth() && shown.height() == view.getHeight());
		return view;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Starts the activity the intent names, as the system would. */
	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
