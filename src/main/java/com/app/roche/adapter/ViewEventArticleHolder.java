/*
 * Keeps an article row's image, title, date, status and progress views for recycling.
 */
package com.app.roche.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewEventArticleHolder {
	
		ImageView imageView;
		TextView articleTitle;
		TextView articleDate;
		ProgressBar progressBar;
		TextView articleStatus;
}
