/*
 * NewsAdapter stores one per row view in its tag to skip repeated lookups.
 */
package com.app.roche.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewNewsHolder {
	ImageView imageView;
	TextView title;
	TextView dateTime;
	ProgressBar progressBar;
}
