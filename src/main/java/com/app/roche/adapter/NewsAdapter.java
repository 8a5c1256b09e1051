/*
 * Binds a list of string maps to news rows in a list widget. getCount takes its size from
 * arrayList. getView inflates or recycles a row and fills the title and date text. It then asks
 * ImageLoader to load the thumbnail from IMAGE_DOMAIN plus the row's image_thumb path into the
 * row's image view, with its progress bar.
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

public class NewsAdapter extends BaseAdapter {
	RocheActivity rocheActivity;
	LayoutInflater layoutInflater;
	/**
	 * Reassigned on every getView call, so it refers to the current row's holder only while that
	 * call runs.
	 */
	ViewNewsHolder viewNewsHolder;
	ImageLoader imageLoader;

	ArrayList<HashMap<String, String>> arrayList;
	
	public NewsAdapter(RocheActivity rocheActivity, ArrayList<HashMap<String, String>> arrayList) {
		this.rocheActivity = rocheActivity;
		this.arrayList = arrayList;
		layoutInflater = rocheActivity.getLayoutInflater();
		imageLoader = new ImageLoader(this.rocheActivity);
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		// No row object is handed out here; getView reads each row straight from arrayList by
		// position.
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View v, ViewGroup parent) {
		// A null view means there is no row to recycle: inflate one, look up its child views once
		// and keep them in the tag so recycled rows skip findViewById.
		if (v == null) {
			v = layoutInflater.inflate(R.layout.news_sub_list_view, null);
			viewNewsHolder = new ViewNewsHolder();
			viewNewsHolder.imageView = (ImageView) v.findViewById(R.id.news_image);
			viewNewsHolder.title = (TextView) v.findViewById(R.id.news_text);
			viewNewsHolder.progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
			viewNewsHolder.dateTime = (TextView) v.findViewById(R.id.news_date);
			v.setTag(viewNewsHolder);
		} 
		else {
			viewNewsHolder = (ViewNewsHolder) v.getTag();
		}
		
		viewNewsHolder.title.setText(arrayList.get(position).get("news_title"));
		viewNewsHolder.dateTime.setText("   "+arrayList.get(position).get("date_to_display"));
		
		System.out.println("image thumb  " + Urls.IMAGE_DOMAIN + arrayList.get(position).get("image_thumb"));
		imageLoader.DisplayImage(Urls.IMAGE_DOMAIN + arrayList.get(position).get("image_thumb"), viewNewsHolder.imageView, viewNewsHolder.progressBar);
		
		return v;
	}
}
