/*
 * YTJNewsAdapter keeps one per row tag, including a viewed icon it hides.
 */
package com.app.roche.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewYTJNewsAdapterHolder {
	ImageView imageView, viwedImage;
	TextView title;
	TextView description;
	ProgressBar progressBar;
}
