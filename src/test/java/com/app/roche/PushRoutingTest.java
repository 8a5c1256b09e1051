package com.app.roche;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.app.roche.util.FragmentTags;

import org.junit.Test;

/** A tapped push starts the app with its payload; RocheActivity opens what the payload names. */
public class PushRoutingTest extends BackendTestCase {

	static Intent push(String type, String key, String id) {
		return new Intent().putExtra("PUSH_RECEIVE_EVENT", "{\"title\":\"Roche\",\"userdata\":{\"type\":\"" + type
				+ "\",\"data\":{\"" + key + "\":\"" + id + "\"}}}");
	}

	@Test
	public void pushOpensTheGreetingNewsOrEventItNames() {
		SplashScreenActivity splash = launch(push("greetings-updated", "greeting_id", "2"));
		typeSignIn(splash, "asha@example.com", "asha123");
		RocheActivity home = start(RocheActivity.class, nextStarted(splash));
		assertEquals("Merry Christmas", text(shown(home, FragmentTags.FESTIVE_GREETINGS_DETALIS_FRAGMENT), R.id.topic));

		// Signed in now, so a tapped push goes straight on from the splash.
		home = start(RocheActivity.class, nextStarted(launch(push("news-created", "news_id", "2"))));
		View news = shown(home, FragmentTags.NEWS_DETAILS_FRAGMENT);
		assertEquals("Quarterly results", text(news, R.id.topic));

		home = start(RocheActivity.class, nextStarted(launch(push("event-updated", "event_id", "3"))));
		assertEquals("Product Training", text(shown(home, FragmentTags.EVENT_REGISTERED_FRAGMENT), R.id.text));

		// A push for a greeting no longer listed opens the list; Home then shows her events again.
		home = start(RocheActivity.class, nextStarted(launch(push("greetings-updated", "greeting_id", "9"))));
		shown(home, FragmentTags.FESTIVE_GREETINGS_LIST_FRAGMENT);
		drawer(home, 0);
		shown(home, FragmentTags.EVENT_LIST_FRAGMENT);
	}
}
