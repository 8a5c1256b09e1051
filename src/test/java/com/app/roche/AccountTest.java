/*
 * Robolectric tests that run change-password and logout from both home activities, RocheActivity
 * first and then YetToJoinActivity, against the backend at Urls.DOMAIN. After each flow the test
 * follows the intent the home started to SplashScreenActivity, signs in there and checks which
 * home opens. The logout test also asks the backend directly with the old token and expects
 * Unauthorized.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.roche.util.Urls;
import com.app.roche.util.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Change password and logout from both home activities (tall enough for every drawer row). */
@Config(qualifiers = "h720dp")
public class AccountTest extends BackendTestCase {

	/** Signs the joiner in and waits for the welcome message, so later dialogs come after it. */
	static YetToJoinActivity joiner() {
		YetToJoinActivity ytj = signIn("neha@example.com", "neha123");
		waitFor("welcome message", () -> !Utility.getWelcomeMsgShown(ytj).isEmpty());
		return ytj;
	}

	static void yes() {
		// Clicks yes on whatever dialog opened last, so it must run right after the confirming
		// dialog appears.
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
	}

	/** Follows the activity to the login screen it opens and signs in there. */
	static String signInAfter(Activity home, String email, String password) {
		Intent next = nextStarted(home);
		assertTrue(next.getBooleanExtra("from_login", false));
		SplashScreenActivity login = Robolectric.buildActivity(SplashScreenActivity.class, next).setup().get();
		typeSignIn(login, email, password);
		// Returns the class name of the activity the login screen starts, which callers compare
		// with the home class expected for that account.
		return nextStarted(login).getComponent().getClassName();
	}

	/** Asks the backend directly: a GET, or a POST of the form when one is given. */
	static String request(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Urls.DOMAIN + path).openConnection();
		if (form != null) {
			// With output enabled HttpURLConnection sends a POST with the form bytes as body; with
			// a null form no output is set and it stays a GET.
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws for an error status, so a caller only gets a body when the backend
		// answers with a success status.
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A confirmation differing from the new password in letter case only asks no "Are you sure?". */
	static void caseOnlyMatchIsRefused(String old, String pswd) {
		View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		SignInTest.changePassword(form, old, pswd, pswd.toUpperCase());
		// The same decor view means no new dialog opened on submit and the form is still the one
		// on top.
		assertSame(form, ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	@Test
	public void changePasswordFromBothHomesLogsOutAndNewPasswordSignsIn() {
		RocheActivity roche = signIn("asha@example.com", "asha123");
		drawer(roche, 5);
		drawer(roche, 6);
		caseOnlyMatchIsRefused("asha123", "asha456");
		SignInTest.changePassword(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "asha123", "asha456", "asha456");
		yes();
		assertEquals(RocheActivity.class.getName(), signInAfter(roche, "asha@example.com", "asha456"));

		// Clears the token left by the first account so the joiner's sign-in does not start with
		// it stored.
		Utility.setToken(RuntimeEnvironment.getApplication(), "");
		YetToJoinActivity ytj = joiner();
		ytj.findViewById(R.id.ytj_bottom_settings).performClick();
		onScreen(ytj.findViewById(R.id.ytj_change_pass)).performClick();
		caseOnlyMatchIsRefused("neha123", "neha456");
		SignInTest.changePassword(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "neha123", "neha456", "neha456");
		yes();
		assertEquals(YetToJoinActivity.class.getName(), signInAfter(ytj, "neha@example.com", "neha456"));
	}

	@Test
	public void logoutFromBothHomesRevokesTokenAndShowsLogin() throws Exception {
		RocheActivity roche = signIn("asha@example.com", "asha123");
		// Kept before logout so the revoked token can be tried on the backend afterwards.
		String token = Utility.getToken(roche);
		drawer(roche, 8);
		yes();
		assertEquals(RocheActivity.class.getName(), signInAfter(roche, "asha@example.com", "asha123"));
		assertTrue(request(Urls.USER_DETAILS_GET + "?token=" + token, null).contains("Unauthorized"));

		Utility.setToken(roche, "");
		YetToJoinActivity ytj = joiner();
		token = Utility.getToken(ytj);
		ytj.findViewById(R.id.ytj_bottom_settings).performClick();
		ytj.findViewById(R.id.ytj_log_out).performClick();
		yes();
		// Polled rather than checked at once, since the joiner's token is cleared after the click
		// returns.
		waitFor("token cleared", () -> Utility.getToken(ytj).isEmpty());
		assertTrue(request(Urls.USER_DETAILS_GET + "?token=" + token, null).contains("Unauthorized"));
		// The started intent must open a login screen that shows the email field.
		assertNotNull(Robolectric.buildActivity(SplashScreenActivity.class, nextStarted(ytj)).setup().get()
				.findViewById(R.id.email_edit));
	}
}
