/*
 * Caches a greeting row's image, text and progress bar for reuse.
 */
package com.app.roche.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewFestiveGreetingsHolder {
	ImageView image;
	TextView textView;
	ProgressBar progressBar;

}
