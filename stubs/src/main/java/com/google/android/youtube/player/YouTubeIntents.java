// Stand-in for the YouTube app's intent helper (com.google.android.youtube.player.YouTubeIntents),
// which cannot be had here. It builds the same view intents for the YouTube app.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * View intents addressed to the YouTube app's package.
 */
public class YouTubeIntents {
	private static final String YOUTUBE_PACKAGE = "com.google.android.youtube";

	public static Intent createUserIntent(Context context, String user) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/user/" + user)).setPackage(YOUTUBE_PACKAGE);
	}

	public static Intent createPlayVideoIntent(Context context, String videoId) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)).setPackage(YOUTUBE_PACKAGE);
	}
}
