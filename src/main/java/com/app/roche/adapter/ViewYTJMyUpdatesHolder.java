/*
 * YTJMyUpdatesAdapter keeps one in each row's tag: thumbnail, viewed icon, title and progress bar.
 */
package com.app.roche.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewYTJMyUpdatesHolder {
	ImageView imageView, viwedImage;
	TextView title;
	ProgressBar progressBar;
}
