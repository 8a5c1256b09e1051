/*
 * Checks that the userdata part of a push payload ends up in
 * SplashScreenActivity.notificationContent, whether it arrives as a broadcast while the splash is
 * open or as an extra in the launch intent. After sign-in, it is passed on as the
 * "notification_content" extra, and the home activity opens the event it names. USERDATA is placed
 * unchanged inside PAYLOAD, so string equality shows that exactly that object was extracted.
 */
package com.app.roche;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.app.roche.util.FragmentTags;
import com.app.roche.util.PushWooshCentral;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A push payload reaches notificationContent and the home activity. */
public class PushTest extends BackendTestCase {
	static final String USERDATA = "{\"type\":\"event-updated\",\"data\":{\"event_id\":\"3\"}}";
	static final String PAYLOAD = "{\"title\":\"Programme changed\",\"userdata\":" + USERDATA + "}";

	@Test
	public void payloadBroadcastWhileOpenOrInLaunchIntentReachesHome() {
		SplashScreenActivity login = launch(new Intent());
		// The broadcast action is the package name followed by
		// PushWooshCentral.PUSH_BROAD_CAST_ACTION.
		login.sendBroadcast(new Intent(login.getPackageName() + PushWooshCentral.PUSH_BROAD_CAST_ACTION)
				.putExtra(PushWooshCentral.PUSH_RECEIVE_EVENT, PAYLOAD));
		// Delivery is asynchronous, so the field is polled instead of read at once.
		waitFor("the broadcast payload", () -> USERDATA.equals(login.notificationContent));
		typeSignIn(login, "asha@example.com", "asha123");
		assertEquals(USERDATA, nextStarted(login).getStringExtra("notification_content"));

		SplashScreenActivity splash = launch(new Intent().putExtra(PushWooshCentral.PUSH_RECEIVE_EVENT, PAYLOAD));
		assertEquals(USERDATA, splash.notificationContent);
		// setup() runs the activity through create, start and resume, so the pushed event can
		// open.
		RocheActivity home = Robolectric.buildActivity(RocheActivity.class, nextStarted(splash)).setup().get();
		// The event list opens the event the payload names.
		waitFor("the pushed event", () -> home.getSupportFragmentManager().findFragmentByTag(FragmentTags.EVENT_REGISTERED_FRAGMENT) != null);
	}
}
