/*
 * Lists quizzes as text-only rows. Each HashMap gives quiz_title and status for two text views,
 * and no images are loaded. getView inflates event_quiz_sub_list_view only when the list view
 * offers no recycled row. It keeps a holder of the two text views as the row's tag and fetches it
 * back on reuse. getCount reads the size of the list kept by reference.
 */
package com.app.roche.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.roche.R;
import com.app.roche.RocheActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class EventQuizListAdapter extends BaseAdapter {

	RocheActivity rocheActivity;
	/**
	 * Reassigned on each getView call, so it only points at the holder of the row bound last.
	 */
	ViewEventQuizHolder viewEventQuizHolder;
	ArrayList<HashMap<String, String>> arrayList;
	LayoutInflater inflater;

	public EventQuizListAdapter(RocheActivity rocheActivity,
			ArrayList<HashMap<String, String>> arrayList) {
		this.arrayList = arrayList;
		this.rocheActivity = rocheActivity;
		inflater = rocheActivity.getLayoutInflater();
	}

	@Override
	public int getCount() {

		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = inflater.inflate(
					R.layout.event_quiz_sub_list_view, null);

			viewEventQuizHolder = new ViewEventQuizHolder();
			viewEventQuizHolder.quizTitle = (TextView) convertView
					.findViewById(R.id.quiz_title);
			viewEventQuizHolder.quizStatus = (TextView) convertView
					.findViewById(R.id.quiz_status);

			convertView.setTag(viewEventQuizHolder);

		} else {
			viewEventQuizHolder = (ViewEventQuizHolder) convertView.getTag();
		}

		viewEventQuizHolder.quizTitle.setText(arrayList.get(position).get(
				"quiz_title"));
		// A missing status key makes setText receive null rather than the text null, since nothing
		// is concatenated here.
		viewEventQuizHolder.quizStatus.setText(arrayList.get(position).get(
				"status"));

		return convertView;
	}

}
