/*
 * Caches a gallery video row's image, caption text and progress bar views.
 */
package com.app.roche.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewEventGalleryVideosHolder {
	ImageView imageView;
	TextView textView;
	ProgressBar progressBar;
}
