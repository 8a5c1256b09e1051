// Stand-in for the push service's client library (com.arellomobile.android.push.PushManager),
// which cannot be had here. It only hands the app a device registration the way the service
// would; it never sends pushes by itself.
package com.arellomobile.android.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.app.roche.util.PushWooshCentral;

import java.util.UUID;

/**
 * One instance per process. registerForPushNotifications broadcasts PushWooshCentral's
 * registration action with a device token that is made once and kept in this stand-in's own
 * preferences.
 */
public class PushManager {
	private static PushManager instance;
	private Context context;

	public static synchronized PushManager getInstance(Context context) {
		if (instance == null) {
			instance = new PushManager();
		}
		// The latest application context is kept, so the broadcast goes to the running app.
		instance.context = context.getApplicationContext();
		return instance;
	}

	/** The real client starts its session here; the stand-in has nothing to start. */
	public void onStartup(Context context) {
	}

	/**
	 * The broadcast is posted on the main looper, so it arrives after the calling activity has
	 * resumed and registered its receivers.
	 */
	public void registerForPushNotifications() {
		SharedPreferences prefs = context.getSharedPreferences("push_manager_stand_in", Context.MODE_PRIVATE);
		String token = prefs.getString("device_token", "");
		if (token.equals("")) {
			token = UUID.randomUUID().toString();
			prefs.edit().putString("device_token", token).commit();
		}
		final Intent intent = new Intent(context.getPackageName() + PushWooshCentral.REGISTER_BROAD_CAST_ACTION);
		intent.putExtra(PushWooshCentral.REGISTER_EVENT, token);
		final Context appContext = context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				appContext.sendBroadcast(intent);
			}
		});
	}
}
