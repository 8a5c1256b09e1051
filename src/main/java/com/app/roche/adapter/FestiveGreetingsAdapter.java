/*
 * Lists festive greetings, one row per HashMap. Each row shows greeting_title as text and a
 * thumbnail the ImageLoader fetches from Urls.IMAGE_DOMAIN plus image_thumb, with the row's
 * progress bar. getView inflates festive_greetings_sub_list only when there is no recycled row. It
 * stores a holder of the text, image and progress bar views as the row's tag and reads it back for
 * reused rows. getCount follows the size of the list given to the constructor.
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

public class FestiveGreetingsAdapter extends BaseAdapter {

	RocheActivity rocheActivity;
	/**
	 * Overwritten in each getView call with the holder of the row being bound.
	 */
	ViewFestiveGreetingsHolder viewFestiveGreetingsHolder;
	ArrayList<HashMap<String, String>> arrayList;
	LayoutInflater layoutInflater;
	ImageLoader imageLoader;

	public FestiveGreetingsAdapter(RocheActivity rocheActivity,
			ArrayList<HashMap<String, String>> arrayList) {
		this.rocheActivity = rocheActivity;
		this.arrayList = arrayList;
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
			convertView = layoutInflater.inflate(
					R.layout.festive_greetings_sub_list, null);
			viewFestiveGreetingsHolder = new ViewFestiveGreetingsHolder();
			viewFestiveGreetingsHolder.textView = (TextView) convertView
					.findViewById(R.id.text);
			viewFestiveGreetingsHolder.image = (ImageView) convertView
					.findViewById(R.id.image);
			viewFestiveGreetingsHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress_bar);

			convertView.setTag(viewFestiveGreetingsHolder);
		} else {
			viewFestiveGreetingsHolder = (ViewFestiveGreetingsHolder) convertView
					.getTag();
		}

		viewFestiveGreetingsHolder.textView.setText(arrayList.get(position)
				.get("greeting_title"));
		// Both fields are set again on every bind, so a recycled row never keeps a previous title
		// or image URL request.
		imageLoader.DisplayImage(Urls.IMAGE_DOMAIN
				+ arrayList.get(position).get("image_thumb"),
				viewFestiveGreetingsHolder.image,
				viewFestiveGreetingsHolder.progressBar);

		return convertView;
	}

}
