/*
 * Feeds a grid of thumbnails, one cell per HashMap, with no text. getView inflates
 * gallery_image_sub_grid_view only when no recycled cell is offered. It keeps the image view and
 * progress bar in a holder stored as the cell's tag. On every bind it hands both to the
 * ImageLoader with Urls.IMAGE_DOMAIN plus image_thumb.
 */
package com.app.roche.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.lazyload.ImageLoader;
import com.app.roche.R;
import com.app.roche.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;

public class EventImageGridAdapter extends BaseAdapter {
	Activity activity;
	/**
	 * Replaced on each getView call, so it holds only the cell bound last.
	 */
	ViewImageGridHolder viewImageGridHolder;
	ArrayList<HashMap<String, String>> arrayList;
	LayoutInflater layoutInflater;
	ImageLoader imageLoader;

	public EventImageGridAdapter(Activity activity,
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
			convertView = layoutInflater.inflate(
					R.layout.gallery_image_sub_grid_view, null);
			viewImageGridHolder = new ViewImageGridHolder();
			viewImageGridHolder.imageView = (ImageView) convertView
					.findViewById(R.id.gird_image_view);
			viewImageGridHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.gird_progress_bar);

			convertView.setTag(viewImageGridHolder);
		} else {
			viewImageGridHolder = (ViewImageGridHolder) convertView.getTag();
		}

		// This is the only per-position step, so a reused cell differs from its last use only in
		// the URL given here.
		imageLoader.DisplayImage(
				Urls.IMAGE_DOMAIN + arrayList.get(position).get("image_thumb"),
				viewImageGridHolder.imageView, viewImageGridHolder.progressBar);

		return convertView;

	}

}
