package com.app.roche;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.app.roche.stub.BackendServer;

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
}
