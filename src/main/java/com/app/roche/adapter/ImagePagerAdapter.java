/*
 * Pages through event images in a ViewPager, one page per HashMap. instantiateItem inflates
 * pager_image_sub_view and loads Urls.IMAGE_DOMAIN plus image_thumb through the ImageLoader. It
 * inserts the page into the pager and returns the page view as its key. isViewFromObject compares
 * by identity against that key, and destroyItem removes the view when the pager discards the page.
 */
package com.app.roche.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.lazyload.ImageLoader;
import com.app.roche.R;
import com.app.roche.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;

public class ImagePagerAdapter extends PagerAdapter {

	ArrayList<HashMap<String, String>> arrayList;
	Activity activity;
	ImageLoader imageLoader;

	public ImagePagerAdapter(Activity activity,
			ArrayList<HashMap<String, String>> arrayList) {
		this.arrayList = arrayList;
		this.activity = activity;
		imageLoader = new ImageLoader(activity);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Matches because the object instantiateItem returns is the page view it added.
		return view == object;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		// A fresh page is inflated on each call, and the URL is printed to standard output each
		// time.
		View view = activity.getLayoutInflater().inflate(
				R.layout.pager_image_sub_view, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.event_image);
		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progress_bar);
		imageLoader.DisplayImage(
				Urls.IMAGE_DOMAIN + arrayList.get(position).get("image_thumb"),
				imageView, progressBar);
		System.out.println("image url " + Urls.IMAGE_DOMAIN
				+ arrayList.get(position).get("image_thumb"));
		((ViewPager) collection).addView(view, 0);
		return view;
	}
}
