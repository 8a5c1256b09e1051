package com.app.roche;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.youtube.player.YouTubeIntents;

/**
 * Plays the video in "video_id" in the YouTube app, or on the YouTube web page when the app is
 * missing, then closes.
 */
public class PlayYoutubeViedosActvity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String videoId = getIntent().getStringExtra("video_id");
		try {
			// getPackageInfo throws when the app is not installed.
			getPackageManager().getPackageInfo("com.google.android.youtube", 0);
			startActivity(YouTubeIntents.createPlayVideoIntent(this, videoId));
		} catch (Exception e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId)));
		}
		finish();
	}
}
