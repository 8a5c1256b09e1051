/*
 * Shows one festive greeting's title, description and image from the map passed as the "details"
 * argument. Each onCreateView inflates a fresh view, hides the activity's bottom menu and sets its
 * section header. It also starts loading the image from the image domain with a progress bar. The
 * back button hands control to the activity's onBackPressed.
 */
package com.app.roche.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.lazyload.ImageLoader;
import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.util.Urls;

import java.util.HashMap;

public class FestiveGreetingsDetailsFragment extends Fragment {

	HashMap<String, String> hashMap;
	RocheActivity rocheActivity;
	ImageView back;
	TextView title, description;
	ImageView greetingBanner;
	ProgressBar progressBar;
	ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.festive_greetings_details_layout, null);
		rocheActivity = (RocheActivity) getActivity();
		rocheActivity.bottomMenu.setVisibility(View.GONE);
		imageLoader = new ImageLoader(rocheActivity);
		// Arguments must contain "details"; absent map keys just give null text or a URL ending in
		// "null".
		hashMap = (HashMap<String, String>) getArguments().getSerializable(
				"details");
		title = (TextView) view.findViewById(R.id.topic);
		description = (TextView) view.findViewById(R.id.desc);
		greetingBanner = (ImageView) view.findViewById(R.id.festive_image);
		back = (ImageView) view.findViewById(R.id.back);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

		title.setText(hashMap.get("greeting_title"));
		description.setText(hashMap.get("greeting_description"));

		// image_thumb is a relative path, so it is prefixed with Urls.IMAGE_DOMAIN; the loader
		// controls progressBar while fetching.
		imageLoader.DisplayImage(Urls.IMAGE_DOMAIN + hashMap.get("image_thumb"),
				greetingBanner, progressBar);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rocheActivity.onBackPressed();
			}
		});

		rocheActivity.setSectionHeader("Festival Greetings");

		return view;
	}

}
