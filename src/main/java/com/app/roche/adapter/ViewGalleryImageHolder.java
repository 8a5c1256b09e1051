/*
 * Caches a gallery image row's image, title, description and progress views.
 */
package com.app.roche.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewGalleryImageHolder {
	ImageView imageView;
	TextView title,desc;
	ProgressBar progressBar;
}
