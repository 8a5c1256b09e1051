/*
 * Covers splash routing and sign-in against the stub backend. A stored token sends an employee to
 * RocheActivity and a joiner to YetToJoinActivity. Login must reject bad input and wrong
 * passwords, and a successful login sends the device push token. Other tests force a password
 * change and mail a temporary password. capture lets tests read logged lines such as the login
 * line and the mailed password, and changePassword fills the change form under any root view.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.roche.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Splash routing, login, forced password change, forgot password. */
public class SignInTest extends BackendTestCase {

	/** Runs the step with System.out also copied into the returned buffer. */
	static ByteArrayOutputStream capture(Runnable step) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// The stream autoflushes, so everything written during the step is already in the buffer
		// when it is returned.
		System.setOut(new PrintStream(out, true));
		try {
			step.run();
		} finally {
			// Restoring in finally keeps System.out intact for later tests, even when an assertion
			// inside the step throws.
			System.setOut(old);
		}
		return out;
	}

	/**
	 * Returns the target activity's class name, which is compared with the expected home activity.
	 */
	static String home(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void storedTokenRoutesEmployeeAndJoinerHome() {
		// Each row gives an email, a password and the expected home activity's class name.
		for (String[] user : new String[][] { { "asha@example.com", "asha123", RocheActivity.class.getName() },
				{ "neha@example.com", "neha123", YetToJoinActivity.class.getName() } }) {
			SplashScreenActivity login = launch(new Intent().putExtra("from_login", true));
			typeSignIn(login, user[0], user[1]);
			nextStarted(login);
			// The profile is cleared, so a profile containing the email afterwards proves the
			// splash fetched it again with the stored token.
			Utility.setProfiledetails(RuntimeEnvironment.getApplication(), "");

			SplashScreenActivity splash = launch(new Intent());
			assertEquals(user[2], home(nextStarted(splash)));
			assertTrue(Utility.getProfileDetails(RuntimeEnvironment.getApplication()).contains(user[0]));
		}
	}

	@Test
	public void loginRefusesBadInputThenSignsInSendingPushToken() {
		SplashScreenActivity splash = launch(new Intent());
		EditText email = (EditText) splash.findViewById(R.id.email_edit);
		// The password is checked first and reported by a toast, while a malformed email is shown
		// as an error on the field.
		typeSignIn(splash, "asha@example.com", "");
		assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
		typeSignIn(splash, "asha.example.com", "asha123");
		assertEquals("Please enter valid email id", email.getError().toString());
		assertEquals("no request went out", "", Utility.getEmail(RuntimeEnvironment.getApplication()));

		// A wrong password is refused asynchronously, and the token stays "".
		typeSignIn(splash, "asha@example.com", "wrong");
		waitFor("refusal", () -> "Invalid EmailID or Password".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", Utility.getToken(RuntimeEnvironment.getApplication()));

		// The device token stored at registration must appear in the logged login line, which
		// shows that login sends it.
		String device = Utility.getDeviceToken(RuntimeEnvironment.getApplication());
		assertFalse("registration stored the device token", device.isEmpty());
		ByteArrayOutputStream log = capture(() -> {
			typeSignIn(splash, "asha@example.com", "asha123");
			assertEquals(RocheActivity.class.getName(), home(nextStarted(splash)));
		});
		assertFalse(Utility.getToken(RuntimeEnvironment.getApplication()).isEmpty());
		assertTrue(Utility.getProfileDetails(RuntimeEnvironment.getApplication()).contains("Asha Rao"));
		assertTrue(log.toString().contains("LOGIN asha@example.com push_token " + device));
	}

	@Test
	public void forcedChangeRefusesMismatchThenGoesHome() {
		SplashScreenActivity splash = launch(new Intent());
		typeSignIn(splash, "ravi@example.com", "ravi123");
		// The change-password screen appears only after the login reply, so it is polled.
		waitFor("change-password screen", () -> splash.findViewById(R.id.old_pswd) != null);
		changePassword(splash.getWindow().getDecorView(), "ravi123", "ravi456", "ravi789");
		// A mismatched confirmation is refused with a toast, and the splash stays on the change
		// form for the second try.
		assertEquals("Password and confirm password does not match", ShadowToast.getTextOfLatestToast());
		changePassword(splash.getWindow().getDecorView(), "ravi123", "ravi456", "ravi456");
		assertEquals(RocheActivity.class.getName(), home(nextStarted(splash)));

		SplashScreenActivity again = launch(new Intent().putExtra("from_login", true));
		// Signing in again with the new password shows the change took effect on the server.
		typeSignIn(again, "ravi@example.com", "ravi456");
		assertEquals(RocheActivity.class.getName(), home(nextStarted(again)));
	}

	/** Fills the change-password fields under root and taps Change. */
	static void changePassword(View root, String old, String pswd, String confirm) {
		((EditText) root.findViewById(R.id.old_pswd)).setText(old);
		((EditText) root.findViewById(R.id.pswd)).setText(pswd);
		((EditText) root.findViewById(R.id.confirm_pswd)).setText(confirm);
		root.findViewById(R.id.change).performClick();
	}

	@Test
	public void forgotPasswordMailsTemporaryPasswordThatForcesChange() {
		SplashScreenActivity splash = launch(new Intent());
		// The old field is kept because returning to login replaces the view. Comparing identity
		// against it detects the rebuilt screen.
		View oldEmail = splash.findViewById(R.id.email_edit);
		((EditText) oldEmail).setText("asha@example.com");
		ByteArrayOutputStream log = capture(() -> {
			splash.findViewById(R.id.forget_pswd).performClick();
			assertEquals(splash.getString(R.string.password_send),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			waitFor("back to login", () -> splash.findViewById(R.id.email_edit) != oldEmail);
		});
		// The group captures the temporary password from the mail log line, up to the next
		// whitespace.
		Matcher mail = Pattern.compile("MAIL to asha@example.com: temporary password (\\S+)").matcher(log.toString());
		assertTrue(mail.find());

		typeSignIn(splash, "asha@example.com", mail.group(1));
		// Signing in with the temporary password must lead to the forced change screen with its
		// confirm field.
		waitFor("forced change", () -> splash.findViewById(R.id.old_pswd) != null);
		assertNotNull(splash.findViewById(R.id.confirm_pswd));
	}
}
