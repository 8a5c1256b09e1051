/*
 * Binds event rows from HashMaps. Each row shows event_title, a date trimmed to its first three
 * space-separated parts, and a banner image loaded from Urls.IMAGE_DOMAIN plus image_banner. Its
 * register icon is driven by register_details. The layout event_sub_list_view is shared with the
 * about list, but here the register icon is set visible or hidden on every bind. getView inflates
 * only when no recycled row is offered and keeps the child views in a holder stored as the row's
 * tag.
 */
package com.app.roche.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.lazyload.ImageLoader;
import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;

public class EventListAdapter extends BaseAdapter {

	RocheActivity rocheActivity;
	/**
	 * Reassigned on every getView call to the holder of the row currently being bound.
	 */
	ViewEventListHolder viewEventListHolder;
	ArrayList<HashMap<String, String>> arrayList;
	LayoutInflater layoutInflater;
	ImageLoader imageLoader;

	public EventListAdapter(RocheActivity rocheActivity,
			ArrayList<HashMap<String, String>> arrayList) {
		this.arrayList = arrayList;
		this.rocheActivity = rocheActivity;
		layoutInflater = rocheActivity.getLayoutInflater();
		imageLoader = new ImageLoader(rocheActivity);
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
			convertView = layoutInflater
					.inflate(R.layout.event_sub_list_view, null);
			viewEventListHolder = new ViewEventListHolder();
			viewEventListHolder.title = (TextView) convertView
					.findViewById(R.id.text);
			viewEventListHolder.date = (TextView) convertView
					.findViewById(R.id.date);
			viewEventListHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			viewEventListHolder.register = (ImageView) convertView
					.findViewById(R.id.register_icon);

			viewEventListHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress_bar);
			convertView.setTag(viewEventListHolder);
		} else {
			viewEventListHolder = (ViewEventListHolder) convertView.getTag();
		}
		// Every row needs register_details, or equalsIgnoreCase throws NullPointerException. "not
		// registered" hides the icon, "update" shows the update image, and any other value shows
		// the registered image. A recycled row is set afresh either way.
		if (arrayList.get(position).get("register_details")
				.equalsIgnoreCase("not registered")) {
			viewEventListHolder.register.setVisibility(View.GONE);
		} else if (arrayList.get(position).get("register_details")
				.equalsIgnoreCase("update")) {
			viewEventListHolder.register.setImageResource(R.drawable.update_icon);
			viewEventListHolder.register.setVisibility(View.VISIBLE);
		} else {
			viewEventListHolder.register.setImageResource(R.drawable.btn_registered);
			viewEventListHolder.register.setVisibility(View.VISIBLE);
		}
		viewEventListHolder.title.setText(arrayList.get(position).get(
				"event_title"));

		// only the first three space-separated parts of the date are shown
		String dateToDisplay = arrayList.get(position).get("date_to_display")
				.split(" ")[0]
				+ " "
				+ arrayList.get(position).get("date_to_display").split(" ")[1]
				+ " "
				+ arrayList.get(position).get("date_to_display").split(" ")[2];

		// For example, "12 March 2014 10:30 AM" splits on single spaces into five parts and
		// becomes "12 March 2014". A value with fewer than three parts throws
		// ArrayIndexOutOfBoundsException. Two adjacent spaces produce an empty part that counts
		// toward the three.
		viewEventListHolder.date.setText(dateToDisplay);
		// Rows here load image_banner rather than image_thumb. A missing key puts the text null at
		// the end of the URL.
		imageLoader.DisplayImage(Urls.IMAGE_DOMAIN
				+ arrayList.get(position).get("image_banner"),
				viewEventListHolder.imageView, viewEventListHolder.progressBar);
		return convertView;
	}

}
