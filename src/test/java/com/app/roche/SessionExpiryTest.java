/*
 * Checks three ways a session ends: the backend restarting, the token being revoked through the
 * logout URL, and a stale token stored before launch. Each must return the user to the login
 * screen. backToLogin holds the shared checks: the next activity is the splash, the token and
 * profile are reset to "", and launching the splash shows the email field.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.app.roche.stub.BackendServer;
import com.app.roche.util.FragmentTags;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A token the server no longer knows ends the session at the next request. */
public class SessionExpiryTest extends BackendTestCase {

	/** The session is cleared and the activity restarts the app, which shows the login screen. */
	static void backToLogin(Activity home) {
		Intent next = nextStarted(home);
		assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("", Utility.getToken(home));
		assertEquals("", Utility.getProfileDetails(home));
		assertNotNull(launch(next).findViewById(R.id.email_edit));
	}

	@Test
	public void restartRevokeOrStaleTokenReturnsToLogin() throws Exception {
		RocheActivity roche = signIn("asha@example.com", "asha123");
		waitFor("events", () -> roche.getSupportFragmentManager().findFragmentByTag(FragmentTags.EVENT_LIST_FRAGMENT) != null);
		// A freshly started server knows none of the issued tokens, so the next request from the
		// drawer is refused.
		server.stop();
		server = BackendServer.start();
		drawer(roche, 0);
		backToLogin(roche);

		YetToJoinActivity ytj = AccountTest.joiner();
		// The joiner's token is revoked on the server before the joiner screen makes its next
		// request.
		AccountTest.request(Urls.LOGOUT_URL_GET + Utility.getToken(ytj), null);
		ytj.findViewById(R.id.ytj_latest_news).performClick();
		backToLogin(ytj);

		// A token the server never issued is stored first. The splash must then show
		// "Unauthorized", clear the token and show the login form.
		Utility.setToken(RuntimeEnvironment.getApplication(), "stale");
		SplashScreenActivity splash = launch(new Intent());
		waitFor("login screen", () -> splash.findViewById(R.id.email_edit) != null);
		assertEquals("Unauthorized", ShadowToast.getTextOfLatestToast());
		assertEquals("", Utility.getToken(splash));
	}
}
