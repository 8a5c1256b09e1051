package com.app.roche;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Hands the directions to the point in "dest_lat" and "dest_long" to a maps app or the browser,
 * then closes.
 */
public class MapActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String lat = getIntent().getStringExtra("dest_lat");
		String lng = getIntent().getStringExtra("dest_long");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + lat + "," + lng)));
		finish();
	}
}
