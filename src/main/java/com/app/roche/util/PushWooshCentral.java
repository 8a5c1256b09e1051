package com.app.roche.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.app.roche.SplashScreenActivity;

/**
 * Listens, while registered, for the push client's broadcasts: a registration stores the device
 * token, and a push message hands its JSON payload to the splash screen. Each action is the app's
 * package name followed by the action suffix below.
 */
public class PushWooshCentral {
	public static final String REGISTER_BROAD_CAST_ACTION = ".REGISTER_BROAD_CAST_ACTION";
	public static final String PUSH_BROAD_CAST_ACTION = ".PUSH_BROAD_CAST_ACTION";
	/** Extra holding the device token. */
	public static final String REGISTER_EVENT = "REGISTER_EVENT";
	/** Extra holding the push payload JSON. */
	public static final String PUSH_RECEIVE_EVENT = "PUSH_RECEIVE_EVENT";

	Context context;
	SplashScreenActivity activity;

	BroadcastReceiver registerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			Utility.setDeviceToken(context, intent.getStringExtra(REGISTER_EVENT));
		}
	};

	BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			activity.doOnMessageReceive(intent.getStringExtra(PUSH_RECEIVE_EVENT), true);
		}
	};

	public PushWooshCentral(Context context, SplashScreenActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	public void registerReceivers() {
		context.registerReceiver(registerReceiver, new IntentFilter(context.getPackageName() + REGISTER_BROAD_CAST_ACTION));
		context.registerReceiver(pushReceiver, new IntentFilter(context.getPackageName() + PUSH_BROAD_CAST_ACTION));
	}

	/**
	 * Receivers that are not registered are skipped.
	 */
	public void unregisterReceivers() {
		try {
			context.unregisterReceiver(registerReceiver);
		} catch (IllegalArgumentException e) {
		}
		try {
			context.unregisterReceiver(pushReceiver);
		} catch (IllegalArgumentException e) {
		}
	}
}
