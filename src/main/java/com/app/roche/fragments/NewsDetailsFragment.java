/*
 * Shows one news item that arrives as a serialized map under "news_details". The title and
 * description go straight into text views. A JSON array stored under "materials" becomes a list of
 * image entries; the first image fills the banner with a "1/N" counter, and tapping the banner
 * hands the whole list to the image viewer activity at page 0. The host activity's bottom menu is
 * hidden while this screen is shown.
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
import com.app.roche.RocheActivity;
import com.app.roche.util.Urls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailsFragment extends Fragment
{

	RocheActivity rocheActivity;
	ImageLoader imageLoader;
	ImageView back,newsBanner;
	TextView newsTitle,newsDesc,imageCount;
	HashMap<String, String> hashMap;
	ProgressBar progressBar;
	RelativeLayout imageRelativeLayout;
	/**
	 * Stays null when the item has no "materials" key or its JSON fails to parse before the list
	 * is created; the banner click checks for this.
	 */
	ArrayList<HashMap<String, String>> imageArrayList;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.news_detail_layout, null);
		rocheActivity = (RocheActivity) getActivity();
		imageLoader = new ImageLoader(rocheActivity);

		// The list screen passes one element of its news list here; a missing key shows as the
		// text "null" below, because the value is concatenated onto an empty string.
		hashMap = (HashMap<String, String>) getArguments().getSerializable("news_details");
		
		// Hidden here; the news list screen makes it visible again each time its view is returned.
		rocheActivity.bottomMenu.setVisibility(View.GONE);
		
		newsTitle = (TextView)view.findViewById(R.id.topic);
		newsDesc = (TextView)view.findViewById(R.id.desc);
		newsBanner = (ImageView)view.findViewById(R.id.news_image);
		imageCount = (TextView)view.findViewById(R.id.image_count);
		back = (ImageView)view.findViewById(R.id.back);
		progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
		imageRelativeLayout = (RelativeLayout)view.findViewById(R.id.relative_news_image);
		
		newsTitle.setText(""+hashMap.get("news_title"));
		newsDesc.setText(""+hashMap.get("news_description"));

		newsBanner.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// Without at least one image there is nothing to page through, so a tap does
				// nothing.
				if(imageArrayList != null && imageArrayList.size() >0)
				{
					Intent intent = new Intent(rocheActivity, ImageViewerActvity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("image_array_list", imageArrayList);
					bundle.putInt("current_page", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
		back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				rocheActivity.onBackPressed();
			}
		});
		
		String materials = hashMap.get("materials");
		if(materials  !=null)
		{
			JSONArray array;
			try 
			{
				array = new JSONArray(materials);
				imageArrayList = new ArrayList<HashMap<String,String>>();
				for(int i = 0; i < array.length(); i++)
				{
					JSONObject jo = array.getJSONObject(i);
					// A fresh map per material; inside the loop it shadows the field that holds
					// the news item.
					HashMap<String, String> hashMap =  new HashMap<String, String>();
					hashMap.put("material_id", jo.getString("material_id"));
					hashMap.put("material_title", jo.getString("material_title"));
					// The banner path is stored under "image_thumb", the key the viewer list uses.
					// Entries with an empty banner are dropped, so an array of 4 materials with
					// one blank banner gives "1/3".
					hashMap.put("image_thumb", jo.getString("image_banner"));
					if(!jo.getString("image_banner").equalsIgnoreCase(""))
						imageArrayList.add(hashMap);
				}
				if(imageArrayList.size() > 0)
				{
					imageCount.setText("1/"+imageArrayList.size());
					imageRelativeLayout.setVisibility(View.VISIBLE);
					// Only the first image is loaded into the banner, with the image domain
					// prefixed. The progress bar is handed to the loader along with it.
					imageLoader.DisplayImage(Urls.IMAGE_DOMAIN+imageArrayList.get(0).get("image_thumb"), newsBanner, progressBar);
				}
				else 
				{
					imageRelativeLayout.setVisibility(View.GONE);
				}
			} 
			catch (JSONException e) 
			{
				// On a parse error the image area keeps the layout's default visibility, and the
				// list keeps any entries read before the failure.
				e.printStackTrace();
			}
			
		}
		return view;
	}
}
