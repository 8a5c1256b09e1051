/*
 * Fills the rows of a list widget from string maps. getCount follows arrayList. getView recycles
 * or inflates a row and sets the update_title text. It picks the active or normal eye drawable
 * from the row's status, then loads the image_thumb thumbnail from IMAGE_DOMAIN through
 * ImageLoader, showing a progress bar meanwhile.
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

public class YTJMyUpdatesAdapter extends BaseAdapter {
	LayoutInflater inflater;
	/**
	 * Overwritten on each getView call; it points at the current row's holder only during that
	 * call.
	 */
	ViewYTJMyUpdatesHolder viewYTJMyUpdatesHolder;
	ArrayList<HashMap<String, String>> arrayList;
	ImageLoader imageLoader;
	YetToJoinActivity ytjActivity;

	public YTJMyUpdatesAdapter(YetToJoinActivity ytjActivity,
			ArrayList<HashMap<String, String>> arrayList) {
		this.ytjActivity = ytjActivity;
		this.arrayList = arrayList;
		inflater = ytjActivity.getLayoutInflater();
		imageLoader = new ImageLoader(ytjActivity);
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			// Shares the row layout used by YTJNewsAdapter; the description view in that layout is
			// left untouched here.
			v = inflater.inflate(R.layout.ytj_news_sub_list_view, null);
			viewYTJMyUpdatesHolder = new ViewYTJMyUpdatesHolder();
			viewYTJMyUpdatesHolder.title = (TextView) v
					.findViewById(R.id.ytj_news_title);
			viewYTJMyUpdatesHolder.imageView = (ImageView) v
					.findViewById(R.id.image);
			viewYTJMyUpdatesHolder.viwedImage = (ImageView) v
					.findViewById(R.id.ytj_article_viewed);
			viewYTJMyUpdatesHolder.progressBar = (ProgressBar) v
					.findViewById(R.id.progress_bar);
			v.setTag(viewYTJMyUpdatesHolder);
		} else {
			viewYTJMyUpdatesHolder = (ViewYTJMyUpdatesHolder) v.getTag();
		}

		viewYTJMyUpdatesHolder.title.setText(arrayList.get(
				position).get("update_title"));
		// Every row map needs a status key: a missing one makes get return null, and this call
		// then throws. Status "1" in any letter case shows the active eye; any other value, for
		// example "0", shows the normal one.
		if(arrayList.get(position).get("status").equalsIgnoreCase("1"))
			viewYTJMyUpdatesHolder.viwedImage.setBackgroundResource(R.drawable.ytj_eye_active);
		else
			viewYTJMyUpdatesHolder.viwedImage.setBackgroundResource(R.drawable.ytj_eye_normal);
		
		imageLoader.DisplayImage(
				Urls.IMAGE_DOMAIN + arrayList.get(position).get("image_thumb"),
				viewYTJMyUpdatesHolder.imageView,
				viewYTJMyUpdatesHolder.progressBar);

		return v;
	}

}
