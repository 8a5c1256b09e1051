/*
 * Shows one news item passed in from YTJNewsFragment: its title, its description, and the first
 * image among its materials with a "1/total" count. Tapping the image opens ImageViewerActvity
 * with every image collected. All of this is built in onCreateView from the row map in the
 * arguments, and no request is made.
 */
package com.app.roche.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.app.roche.YetToJoinActivity;
import com.app.roche.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YTJNewsDetailsFragment extends Fragment {

	YetToJoinActivity ytjActivity;
	HashMap<String, String> hashMap;
	
	TextView newsTitle, newsDesc;
	ImageView newsBanner;
	ImageLoader imageLoader;
	ProgressBar progressBar;
	TextView imageCount;
	
	/**
	 * Stays null until materials parse. It holds only materials that have a non-empty
	 * image_banner.
	 */
	ArrayList<HashMap<String, String>> imageArrayList;
	RelativeLayout imageRelativeLayout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.ytj_news_details, null);
			ytjActivity = (YetToJoinActivity)getActivity();
			imageLoader = new ImageLoader(ytjActivity);
			
			// The arguments must carry the row map under "news_details", as YTJNewsFragment puts
			// it.
			hashMap = (HashMap<String, String>)getArguments().getSerializable("news_details");
			ytjActivity.bottomMenu.setVisibility(View.GONE);
			ytjActivity.ytjBack.setVisibility(View.VISIBLE);
			
			newsTitle = (TextView)view.findViewById(R.id.ytj_news_title);
			newsDesc = (TextView)view.findViewById(R.id.ytj_news_desc);
			newsBanner = (ImageView)view.findViewById(R.id.ytj_news_image);
			imageCount = (TextView)view.findViewById(R.id.image_count);
			progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
			imageRelativeLayout = (RelativeLayout)view.findViewById(R.id.ytj_relative_news_image);
			
			// A missing key becomes the text "null" through the string concatenation.
			newsTitle.setText(""+hashMap.get("news_title"));
			newsDesc.setText(""+hashMap.get("news_description"));
			
			newsBanner.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Does nothing when materials were missing, failed to parse, or had no images.
					if(imageArrayList!=null && imageArrayList.size()>0){
						Intent intent = new Intent(ytjActivity, ImageViewerActvity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("image_array_list", imageArrayList);
						// The viewer opens at the first image, matching the one shown in the
						// banner.
						bundle.putInt("current_page", 0);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			
			String materials = hashMap.get("materials");
			if(materials!=null){
				try 
				{ 
				 JSONArray jsonArray = new JSONArray(materials);
				 
				 imageArrayList = new ArrayList<HashMap<String,String>>();
				 
				 for(int i=0; i<jsonArray.length(); i++){
					
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					  // This local map shadows the hashMap field, which still holds the news row.
					  HashMap<String, String> hashMap = new HashMap<String, String>();
					  hashMap.put("material_id", jsonObject.getString("material_id"));
					  hashMap.put("material_title", jsonObject.getString("material_title"));
					  // The banner path is stored under "image_thumb". That is the key read below
					  // for display and the one handed on in the list.
					  hashMap.put("image_thumb", jsonObject.getString("image_banner"));
					  // Materials with an empty banner are dropped. For example, three materials
					  // with one empty banner give a list of two, and the label reads "1/2".
					  if(!jsonObject.getString("image_banner").equalsIgnoreCase("")){
						  imageArrayList.add(hashMap);
					  }
				 }
				 if(imageArrayList.size()>0){
					    imageCount.setText("1"+"/"+imageArrayList.size());
					    imageRelativeLayout.setVisibility(View.VISIBLE);
						imageLoader.DisplayImage(Urls.IMAGE_DOMAIN+imageArrayList.get(0).get("image_thumb"), newsBanner, progressBar);
				 }else{
					 // With no usable image, the whole image area is hidden, including the count.
					 imageRelativeLayout.setVisibility(View.GONE);
				 }
				}catch(JSONException e) {
					e.printStackTrace();
				}
			}
			return view;
	}
}
