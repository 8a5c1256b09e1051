/*
 * Lists gallery videos, one row per HashMap. Each row shows video_title as text and a thumbnail
 * the ImageLoader loads from Urls.IMAGE_DOMAIN plus image_thumb, with the row's progress bar. Rows
 * come from event_gallery_video_sublist only when the list view has none to recycle. The holder of
 * the three child views rides along as the row's tag and is fetched back on reuse. getCount
 * follows the size of the list passed in.
 */
package com.app.roche.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.lazyload.ImageLoader;
import com.app.roche.R;
import com.app.roche.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;

public class EventGalleryVideoListAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	ViewEventGalleryVideosHolder viewEventGalleryVideosHolder;
	ArrayList<HashMap<String, String>> arrayList;
	LayoutInflater layoutInflater;
	ImageLoader imageLoader;

	public EventGalleryVideoListAdapter(Activity activity,
			ArrayList<HashMap<String, String>> arrayList) {
		this.arrayList = arrayList;
		this.activity = activity;
		layoutInflater = activity.getLayoutInflater();
		imageLoader = new ImageLoader(activity);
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
					.inflate(R.layout.event_gallery_video_sublist, null);
			viewEventGalleryVideosHolder = new ViewEventGalleryVideosHolder();
			viewEventGalleryVideosHolder.textView = (TextView) convertView
					.findViewById(R.id.text);
			viewEventGalleryVideosHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			viewEventGalleryVideosHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress_bar);
			convertView.setTag(viewEventGalleryVideosHolder);

		} else {

			viewEventGalleryVideosHolder = (ViewEventGalleryVideosHolder) convertView
					.getTag();
		}

		viewEventGalleryVideosHolder.textView.setText(arrayList.get(position)
				.get("video_title"));
		// Every bind passes the image view and progress bar to the ImageLoader again. A recycled
		// row therefore gets the current position's thumbnail URL, not the one it showed before.
		imageLoader.DisplayImage(Urls.IMAGE_DOMAIN
				+ arrayList.get(position).get("image_thumb"),
				viewEventGalleryVideosHolder.imageView,
				viewEventGalleryVideosHolder.progressBar);

		return convertView;
	}
}
