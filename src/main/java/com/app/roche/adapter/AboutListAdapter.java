/*
 * Fills a list with one row per HashMap. Each row shows about_title and date_to_display as text,
 * plus a thumbnail loaded by an ImageLoader from Urls.IMAGE_DOMAIN followed by image_thumb.
 * getView inflates event_sub_list_view only when it gets no recycled row. It stores a holder of
 * the child views as the row's tag, so a reused row skips the findViewById lookups. The adapter
 * keeps the caller's list rather than a copy, so getCount reports that list's current size.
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

public class AboutListAdapter extends BaseAdapter {
	RocheActivity rocheActivity;
	/**
	 * Reassigned on each getView call, so it refers only to the holder of the row bound most
	 * recently.
	 */
	ViewAboutListHolder aboutListHolder;
	ArrayList<HashMap<String, String>> arrayList;
	LayoutInflater layoutInflater;
	ImageLoader imageLoader;

	public AboutListAdapter(RocheActivity rocheActivity,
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
			aboutListHolder = new ViewAboutListHolder();
			aboutListHolder.title = (TextView) convertView
					.findViewById(R.id.text);
			aboutListHolder.date = (TextView) convertView
					.findViewById(R.id.date);
			aboutListHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			aboutListHolder.register = (ImageView) convertView
					.findViewById(R.id.register_icon);
			// The register icon is hidden once, when a row is inflated, and nothing here shows it
			// again, so recycled rows keep it hidden.
			aboutListHolder.register.setVisibility(View.GONE);

			aboutListHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress_bar);
			convertView.setTag(aboutListHolder);
		} else {
			aboutListHolder = (ViewAboutListHolder) convertView.getTag();
		}

		aboutListHolder.title.setText(arrayList.get(position).get(
				"about_title"));
		aboutListHolder.date.setText(arrayList.get(position).get(
				"date_to_display"));
		imageLoader.DisplayImage(Urls.IMAGE_DOMAIN
				+ arrayList.get(position).get("image_thumb"),
				aboutListHolder.imageView, aboutListHolder.progressBar);
		return convertView;
	}
}
