/*
 * Binds article rows in a list from HashMaps. article_viewed, article_title and date_to_display go
 * to three text views. image_thumb, appended to Urls.IMAGE_DOMAIN, is the URL the ImageLoader gets
 * together with the row's image view and progress bar. A row is inflated from
 * event_articles_sub_list only when the list view offers none to recycle. Its holder of child
 * views is kept as the row's tag and read back on reuse.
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

public class EventArticleAdapter extends BaseAdapter {
	RocheActivity rocheActivity;
	/**
	 * Overwritten in every getView call with the holder of the row being bound.
	 */
	ViewEventArticleHolder viewEventArticleHolder;
	ArrayList<HashMap<String, String>> arrayList;
	LayoutInflater layoutInflater;
	ImageLoader imageLoader;

	public EventArticleAdapter(RocheActivity rocheActivity,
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

			convertView = layoutInflater
					.inflate(R.layout.event_articles_sub_list, null);
			viewEventArticleHolder = new ViewEventArticleHolder();
			viewEventArticleHolder.articleTitle = (TextView) convertView
					.findViewById(R.id.articles_text);
			viewEventArticleHolder.articleDate = (TextView) convertView
					.findViewById(R.id.article_date);
			viewEventArticleHolder.articleStatus = (TextView) convertView
					.findViewById(R.id.article_status);
			viewEventArticleHolder.imageView = (ImageView) convertView
					.findViewById(R.id.article_image);
			viewEventArticleHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progress_bar);

			convertView.setTag(viewEventArticleHolder);
		} else {

			viewEventArticleHolder = (ViewEventArticleHolder) convertView
					.getTag();
		}

		viewEventArticleHolder.articleStatus.setText(arrayList.get(position)
				.get("article_viewed"));
		viewEventArticleHolder.articleTitle.setText(arrayList.get(position)
				.get("article_title"));
		// Two spaces are prepended, so a date_to_display of "5 May" shows as "  5 May". A missing
		// key shows as "  null", because string concatenation turns null into that text.
		viewEventArticleHolder.articleDate.setText("  "
				+ arrayList.get(position).get("date_to_display"));

		imageLoader.DisplayImage(Urls.IMAGE_DOMAIN
				+ arrayList.get(position).get("image_thumb"),
				viewEventArticleHolder.imageView,
				viewEventArticleHolder.progressBar);

		return convertView;
	}
}
