/*
 * Checks with Robolectric that, starting from fresh app state with no token, the splash screen
 * leads to the login form, and that a sign-in with a blank email shows a field error and a toast
 * but leaves the stored email empty.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.app.roche.util.Utility;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	@Test
	public void withoutTokenSplashShowsLoginAndBlankEmailSendsNothing() {
		SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Advances the paused main looper by one second and runs what falls due, so any delayed
		// switch from the splash to the login layout happens before its views are looked up.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		EditText email = (EditText) activity.findViewById(R.id.email_edit);
		assertNotNull("login screen after the splash", email);
		activity.findViewById(R.id.sign_in).performClick();

		assertNotNull(email.getError());
		assertEquals("Please enter emailID", ShadowToast.getTextOfLatestToast());
		// The email is stored only just before a login request goes out.
		assertEquals("", Utility.getEmail(activity));
	}
}
