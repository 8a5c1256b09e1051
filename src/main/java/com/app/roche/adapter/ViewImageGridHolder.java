/*
 * Caches a grid cell's image view and its loading progress bar.
 */
package com.app.roche.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;

class ViewImageGridHolder {
	ImageView imageView;
	ProgressBar progressBar;

}
