/*
 * Shows news rows in a list widget from string maps. getView recycles or inflates a row and writes
 * news_title and news_description. It then loads the image_thumb thumbnail from IMAGE_DOMAIN
 * through ImageLoader, whose progress bar shows while the image arrives. getCount follows the size
 * of the shared arrayList.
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
import com.app.roche.YetToJoinActivity;
import com.app.roche.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;

public class YTJNewsAdapter extends BaseAdapter {
	YetToJoinActivity ytjActivity;
	LayoutInflater inflater;
	/**
	 * Reassigned on each getView call and valid only for the row being bound.
	 */
	ViewYTJNewsAdapterHolder viewYTJNewsAdapterHolder;
	ArrayList<HashMap<String, String>> arrayList;
	ImageLoader imageLoader;

	public YTJNewsAdapter(YetToJoinActivity ytjActivity,
			ArrayList<HashMap<String, String>> arrayList) {
		this.ytjActivity = ytjActivity;
		this.arrayList = arrayList;
		imageLoader = new ImageLoader(ytjActivity);
		inflater = ytjActivity.getLayoutInflater();

	}

	public int getCount() {
		return arrayList.size();
	}

	/**
	 * No row object is returned; getView reads rows straight from arrayList.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// Same row layout as YTJMyUpdatesAdapter, so the viewed icon exists here too and has
			// to be hidden.
			v = inflater.inflate(R.layout.ytj_news_sub_list_view, null);
			viewYTJNewsAdapterHolder = new ViewYTJNewsAdapterHolder();
			viewYTJNewsAdapterHolder.title = (TextView) v
					.findViewById(R.id.ytj_news_title);
			viewYTJNewsAdapterHolder.description = (TextView) v
					.findViewById(R.id.ytj_news_description);
			viewYTJNewsAdapterHolder.imageView = (ImageView) v
					.findViewById(R.id.image);
			viewYTJNewsAdapterHolder.viwedImage = (ImageView) v
					.findViewById(R.id.ytj_article_viewed);
			// Hidden only when the row is first inflated; nothing here shows it again, so recycled
			// rows keep it hidden.
			viewYTJNewsAdapterHolder.viwedImage.setVisibility(View.INVISIBLE);
			viewYTJNewsAdapterHolder.progressBar = (ProgressBar) v
					.findViewById(R.id.progress_bar);
			v.setTag(viewYTJNewsAdapterHolder);
		} else {
			viewYTJNewsAdapterHolder = (ViewYTJNewsAdapterHolder) v.getTag();
		}

		viewYTJNewsAdapterHolder.title.setText(arrayList.get(
				position).get("news_title"));
		viewYTJNewsAdapterHolder.description.setText(arrayList.get(position)
				.get("news_description"));
		imageLoader.DisplayImage(
				Urls.IMAGE_DOMAIN + arrayList.get(position).get("image_thumb"),
				viewYTJNewsAdapterHolder.imageView,
				viewYTJNewsAdapterHolder.progressBar);

		return v;
	}

}
