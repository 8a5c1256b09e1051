/*
 * Keeps a quiz row's title and status text views for reuse.
 */
package com.app.roche.adapter;

import android.widget.TextView;

class ViewEventQuizHolder {
	
		TextView quizTitle;
		TextView quizStatus;
}
