/*
 * Caches one row's image, title, date, register icon and progress views for reuse.
 */
package com.app.roche.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewAboutListHolder {
	ImageView imageView;
	TextView title, date;
	ImageView register;
	ProgressBar progressBar;
}
