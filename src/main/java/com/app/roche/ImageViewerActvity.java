/*
 * Shows a swipeable pager of images passed in by the launching intent. The list is read from the
 * "image_array_list" extra and the start index from "current_page" (default 0). The list goes to
 * ImagePagerAdapter, then the pager jumps to that index.
 */
package com.app.roche;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.app.roche.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageViewerActvity extends Activity{

	ArrayList<HashMap<String, String>> imageArrayList;
	int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailog_image);
		
		imageArrayList = (ArrayList<HashMap<String, String>>)getIntent().getSerializableExtra("image_array_list");
		currentPage = getIntent().getIntExtra("current_page", 0);
		ViewPager viewPager = (ViewPager) findViewById(R.id.image_pager);
		ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(ImageViewerActvity.this, imageArrayList);
		viewPager.setAdapter(imagePagerAdapter);
		// Set after the adapter is attached, so the index refers to pages that already exist.
		viewPager.setCurrentItem(currentPage);
	}

}
