/*
 * Shows gallery images as list rows. Each HashMap gives category_name for the title,
 * image_description for the text below it, and image_thumb for the thumbnail URL passed to the
 * ImageLoader. getView inflates event_gallery_images_sublist only when no recycled row is offered.
 * It keeps a holder of the child views as the row's tag and reuses it, so only the bound values
 * change between positions. getCount reads the size of the list held by reference.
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

public class EventGalleryImagesListAdapter extends BaseAdapter {

	Activity activity;
	/**
	 * Shared across calls and replaced on each getView, so it only ever points at the current
	 * row's holder.
	 */
	ViewGalleryImageHolder viewGalleryImageHolder;
	ArrayList<HashMap<String, String>> arrayList;
	LayoutInflater layoutInflater;
	ImageLoader imageLoader;

	public EventGalleryImagesListAdapter(Activity activity,
			ArrayList<HashMap<String, String>> arrayList) {
		this.activity = activity;
		this.arrayList = arrayList;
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
					.inflate(R.layout.event_gallery_images_sublist, null);
			viewGalleryImageHolder = new ViewGalleryImageHolder();
			viewGalleryImageHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			viewGalleryImageHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress_bar);
			viewGalleryImageHolder.title = (TextView) convertView
					.findViewById(R.id.image_title);
			viewGalleryImageHolder.desc = (TextView) convertView
					.findViewById(R.id.image_text);
			convertView.setTag(viewGalleryImageHolder);
		} else {

			viewGalleryImageHolder = (ViewGalleryImageHolder) convertView
					.getTag();
		}

		viewGalleryImageHolder.title.setText(arrayList.get(position).get(
				"category_name"));
		viewGalleryImageHolder.desc.setText(arrayList.get(position).get(
				"image_description"));
		// The URL is Urls.IMAGE_DOMAIN joined directly to image_thumb with no separator added. A
		// missing key ends the URL with the text null.
		imageLoader.DisplayImage(Urls.IMAGE_DOMAIN
				+ arrayList.get(position).get("image_thumb"),
				viewGalleryImageHolder.imageView,
				viewGalleryImageHolder.progressBar);
		return convertView;

	}

}
