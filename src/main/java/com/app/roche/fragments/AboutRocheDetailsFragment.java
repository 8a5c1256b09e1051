/*
 * Shows one about entry received in the "about_details" argument map: its title, its description
 * and a banner with an image counter. The entry's "materials" JSON text is parsed into
 * imageArrayList, keeping only materials that have a banner image. The first kept image is loaded
 * into the banner, and tapping the banner opens ImageViewerActvity on the whole list from page 0.
 * showDailog shows the same list in a full-screen pager dialog. The back icon delegates to the
 * activity's onBackPressed.
 */
package com.app.roche.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lazyload.ImageLoader;
import com.app.roche.ImageViewerActvity;
import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.adapter.ImagePagerAdapter;
import com.app.roche.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutRocheDetailsFragment extends Fragment{
	RocheActivity rocheActivity;
	TextView aboutTitle,aboutDesc,imageCount;
	ImageView aboutBanner,back;
	HashMap<String, String> hashMap;
	RelativeLayout imageRelativeLayout;
	ArrayList<HashMap<String, String>> imageArrayList;
	ImageLoader imageLoader;
	ProgressBar progressBar;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_roche_details, null);
		rocheActivity = (RocheActivity) getActivity();
		imageLoader=new ImageLoader(rocheActivity);
		// Arguments must be present and carry a serializable String map under "about_details";
		// AboutRocheFragment puts one of its list rows under this key.
		hashMap=(HashMap<String, String>) getArguments().getSerializable("about_details");
		// The bottom menu stays hidden while this entry shows; AboutRocheFragment makes it visible
		// again when it builds its own view.
		rocheActivity.bottomMenu.setVisibility(View.GONE);
		
		aboutTitle=(TextView)view.findViewById(R.id.topic);
		aboutDesc=(TextView)view.findViewById(R.id.desc);
		aboutBanner=(ImageView)view.findViewById(R.id.about_image);
		imageCount=(TextView)view.findViewById(R.id.about_count);
		back=(ImageView)view.findViewById(R.id.back);
		progressBar=(ProgressBar)view.findViewById(R.id.progress_bar);
		imageRelativeLayout=(RelativeLayout)view.findViewById(R.id.relative_about_image);
		// Concatenating with "" turns a missing key into the text "null" instead of throwing.
		aboutTitle.setText(""+hashMap.get("about_title"));
		aboutDesc.setText(""+hashMap.get("about_description"));
		
		aboutBanner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is null when the entry has no "materials" text and empty when no
				// material has a banner, so in those cases a tap does nothing.
				if (imageArrayList != null && imageArrayList.size() > 0) {
					Intent i = new Intent(rocheActivity,
							ImageViewerActvity.class);
					Bundle b = new Bundle();
					b.putSerializable("image_array_list", imageArrayList);
					b.putInt("current_page", 0);
					i.putExtras(b);
					startActivity(i);
				}	
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rocheActivity.onBackPressed();
			}
		});
		// AboutRocheFragment stores "materials" as JSON array text, so it is parsed again here.
		String images_array = hashMap.get("materials");
		if(images_array!=null){
			try {
				JSONArray imgArray = new JSONArray(images_array);
				imageArrayList=new ArrayList<HashMap<String,String>>();
				for(int i=0; i<imgArray.length();i++){
					JSONObject jsonObject=imgArray.getJSONObject(i);
					// This local map hides the field of the same name, which keeps holding the
					// about entry.
					HashMap<String, String> hashMap=new HashMap<String, String>();
					hashMap.put("material_id", jsonObject.getString("material_id"));
					hashMap.put("material_title", jsonObject.getString("material_title"));
					// The banner path is stored under "image_thumb", which is the key the banner
					// load below reads.
					hashMap.put("image_thumb", jsonObject.getString("image_banner"));
					// Materials with an empty banner are built but not kept. For example, three
					// materials where the second has an empty banner give two entries and the
					// counter "1/2".
					if (!jsonObject.getString("image_banner").equalsIgnoreCase("")) {
						imageArrayList.add(hashMap);
					}
				}
				if (imageArrayList.size() > 0) {
					imageCount.setText("1/" + imageArrayList.size());

					imageRelativeLayout.setVisibility(View.VISIBLE);
					// The full image URL is IMAGE_DOMAIN followed by the path from the first kept
					// material, which is the same image that page 0 of the viewer starts on.
					imageLoader.DisplayImage(
							Urls.IMAGE_DOMAIN
									+ imageArrayList.get(0).get(
											"image_thumb"), aboutBanner, progressBar);
				}else {
					imageRelativeLayout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return view;
	}
	/**
	 * Builds a full-screen dialog whose ViewPager pages over imageArrayList, opened at position,
	 * so the list must already be parsed and non-null.
	 */
	private void showDailog(int position) {
		final Dialog dialog = new Dialog(rocheActivity, android.R.style.Theme_Black_NoTitleBar);
		dialog.setContentView(R.layout.dailog_image);

		ViewPager viewPager;
		viewPager=(ViewPager)dialog.findViewById(R.id.image_pager);
		
		ImagePagerAdapter imageAdapterDailog = new ImagePagerAdapter(rocheActivity, imageArrayList);
		viewPager.setAdapter(imageAdapterDailog);
		viewPager.setCurrentItem(position);
		dialog.show();
	}
}
