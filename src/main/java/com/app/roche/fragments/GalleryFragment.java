/*
 * Shows one of two lists, videos or image categories, and two image buttons switch between them.
 * changeContent records the choice in currentSection, swaps the button backgrounds, puts the
 * screen into its loading state and starts a HitAPI request on a new thread. Each request replies
 * to its own handler, and a handler passes a successful body to its parser. The parser acts only
 * if currentSection still names its list, then rebuilds that list and binds its adapter. A row tap
 * reads currentSection to choose between playing a video and opening the image grid for a
 * category. The inflated view is kept in the field view, so returning to this fragment reuses it
 * without a new request.
 */
package com.app.roche.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.roche.PlayYoutubeViedosActvity;
import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.SplashScreenActivity;
import com.app.roche.adapter.EventGalleryImagesListAdapter;
import com.app.roche.adapter.EventGalleryVideoListAdapter;
import com.app.roche.util.FragmentTags;
import com.app.roche.util.HitAPI;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryFragment extends Fragment
{
	RocheActivity rocheActivity;
	View view;
	/**
	 * Holds "videos" or "images" and starts at "videos", so the first view loads videos. It
	 * decides which parser accepts a reply and which list a row tap reads.
	 */
	String currentSection = "videos";
	ProgressBar progressBar;
	TextView listViewMsg;
	ImageView images,videos;
	ListView listView;
	EventGalleryImagesListAdapter eventGalleryImagesListAdapter;
	EventGalleryVideoListAdapter eventGalleryVideoListAdapter;
	/**
	 * Only the latest request is kept here. Earlier threads keep running, and their replies are
	 * filtered by currentSection in the parsers.
	 */
	HitAPI hitAPI;
	ArrayList<HashMap<String, String>> imageArrayList;
	/**
	 * Its indexes match the video adapter's row positions, which the click listener uses to pick
	 * the YouTube id.
	 */
	ArrayList<HashMap<String, String>> videoaArrayList;
	

	/**
	 * The loading state is ended only by the parsers, so a non-"Success" reply shows the error
	 * alert without touching the progress bar.
	 */
	Handler galleryVideoHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
			{
				parseEventGalleryResponse(msg.getData().getString("response"));
			}
			else
			{
				Utility.showConnectionErrorAlert(msg.getData().getString("response"),rocheActivity);
			}
		}
	};
	Handler galleryImageHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
			{
				parseEventImageResponse(msg.getData().getString("response"));
			}
			else
			{
				Utility.showConnectionErrorAlert(msg.getData().getString("response"),rocheActivity);
			}
		}
	};	
	
	private void parseEventGalleryResponse(String responseString) 
	{
		System.out.println("gallery string response " + responseString);
		// A videos reply that arrives after the user has switched to images is dropped here,
		// leaving the images request to fill the list.
		if (currentSection.equalsIgnoreCase("videos") && responseString != null) 
		{
			// This is a substring test, not a key test. A body containing "response" anywhere is
			// parsed as data before "error" is looked at. A parse failure or an error reply ends
			// the loading state with the message view.
			if (responseString.contains("response")) 
			{
				try 
				{
					JSONObject jsonObject = new JSONObject(responseString);
					
					// Unlike a has() check, getJSONObject throws when "data" is missing. That
					// lands in the catch below, which shows the message view.
					JSONObject dataObject = jsonObject.getJSONObject("data");
					
					JSONArray videosArray = dataObject.getJSONArray("videos");
					
					// A new list is built for each accepted reply, so a switch back to videos
					// replaces rather than appends the earlier rows.
					videoaArrayList = new ArrayList<HashMap<String,String>>();
					
					for(int i=0;i<videosArray.length();i++)
					{
						JSONObject videoObj = videosArray.getJSONObject(i);
						
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("video_id", videoObj.getString("video_id"));
						hashMap.put("youtube_url", videoObj.getString("youtube_url"));
						hashMap.put("youtube_id", videoObj.getString("youtube_id"));
						hashMap.put("video_title", videoObj.getString("video_title"));
						hashMap.put("video_description", videoObj.getString("video_description"));
						hashMap.put("image_thumb", videoObj.getString("image_thumb"));
						
						videoaArrayList.add(hashMap);
					}
					// An empty "videos" array hides the list and shows the message view instead.
					if(videoaArrayList.size()>0)
					{
						eventGalleryVideoListAdapter = new EventGalleryVideoListAdapter(rocheActivity, videoaArrayList);
						listView.setAdapter(eventGalleryVideoListAdapter);
						listViewMsg.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
					else
					{
						listView.setVisibility(View.GONE);
						listViewMsg.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
					listViewMsg.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
			else if(responseString.contains("error"))
			{
				// The loading state ends before the error body is parsed, so the message view
				// shows even when the error JSON itself fails to parse.
				listViewMsg.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				try
				{
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject jsonObject1 = jsonObject.getJSONObject("error");
					if(jsonObject1.getString("message").equalsIgnoreCase("Unauthorized"))
					{
						Utility.setToken(rocheActivity.getApplicationContext(), "");
						Utility.setProfiledetails(rocheActivity.getApplicationContext(), "");
						rocheActivity.finish();
						Intent i = new Intent(rocheActivity,SplashScreenActivity.class);
						rocheActivity.startActivity(i);
					}
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}

	private void parseEventImageResponse(String responseString) 
	{
		System.out.println("gallery string response " + responseString);
		// Same for an images reply that arrives after the user has switched back to videos.
		if (currentSection.equalsIgnoreCase("images") && responseString != null) 
		{
			if (responseString.contains("response")) 
			{
				try 
				{
					JSONObject jsonObject = new JSONObject(responseString);
					
					JSONObject dataObject = jsonObject.getJSONObject("data");
					
					// Each category item must carry category_id, category_name, image_thumb and
					// image_description. A missing key throws and falls to the catch that shows
					// the message view.
					JSONArray categoryArray = dataObject.getJSONArray("categories");
					
					imageArrayList = new ArrayList<HashMap<String,String>>();

					for(int i=0;i<categoryArray.length();i++)
					{
						JSONObject categoryObj = categoryArray.getJSONObject(i);
						
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("category_id", categoryObj.getString("category_id"));
						hashMap.put("category_name", categoryObj.getString("category_name"));
						hashMap.put("image_thumb", categoryObj.getString("image_thumb"));
						hashMap.put("image_description", categoryObj.getString("image_description"));
						imageArrayList.add(hashMap);
					}
					if(imageArrayList.size()>0)
					{
						eventGalleryImagesListAdapter = new EventGalleryImagesListAdapter(rocheActivity, imageArrayList);
						listView.setAdapter(eventGalleryImagesListAdapter);
						listViewMsg.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
					else
					{
						listView.setVisibility(View.GONE);
						listViewMsg.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
					listViewMsg.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
			else if(responseString.contains("error"))
			{
				listViewMsg.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				try
				{
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject jsonObject1 = jsonObject.getJSONObject("error");
					if(jsonObject1.getString("message").equalsIgnoreCase("Unauthorized"))
					{
						Utility.setToken(rocheActivity.getApplicationContext(), "");
						Utility.setProfiledetails(rocheActivity.getApplicationContext(), "");
						rocheActivity.finish();
						Intent i = new Intent(rocheActivity,SplashScreenActivity.class);
						rocheActivity.startActivity(i);
					}
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// The view is built only on the first call. Later calls reuse it, so the fragment keeps
		// its section, list and adapters without a new request.
		if(view ==null)
		{
			view =inflater.inflate(R.layout.event_gallery_layout, null);
			rocheActivity = (RocheActivity) getActivity();
			rocheActivity.bottomMenu.setVisibility(View.VISIBLE);
			
			images = (ImageView) view.findViewById(R.id.event_gallery_images);
			videos = (ImageView) view.findViewById(R.id.event_gallery_videos);
			listView = (ListView) view.findViewById(R.id.event_gallery_list_view);
			listViewMsg = (TextView) view.findViewById(R.id.event_list_msg);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
			
			// This must follow the findViewById calls, because changeContent sets the buttons, the
			// list, the message view and the progress bar. It starts the first request, for the
			// videos list.
			changeContent(currentSection);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					// While a request is pending, changeContent has hidden the list, so a tap
					// always reaches the list that matches currentSection.
					if(currentSection.equalsIgnoreCase("videos"))
					{
						Intent i = new Intent(rocheActivity,PlayYoutubeViedosActvity.class);
						// The player gets the youtube_id value under the "video_id" extra, not
						// youtube_url.
						i.putExtra("video_id", videoaArrayList.get(position).get("youtube_id"));
						rocheActivity.startActivity(i);
					}
					else if(currentSection.equalsIgnoreCase("images"))
					{
						Bundle bundle = new Bundle();
						bundle.putString("category_id", imageArrayList.get(position).get("category_id"));
						bundle.putString("category_name", imageArrayList.get(position).get("category_name"));
						// The grid fragment reads both values back from its arguments under these
						// same keys.
						rocheActivity.addFragments(FragmentTags.GALLERY_IMAGE_GRID_FRAGMENT,bundle);
					}
				}
			});
			
			images.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// A tap on the button of the section already shown does nothing, so it starts
					// no duplicate request.
					if(currentSection.equalsIgnoreCase("videos"))
						changeContent("images");
				}
			});
			
			videos.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					if(currentSection.equalsIgnoreCase("images"))
						changeContent("videos");
				}
			});
			
		}
		else if(view.getParent() != null)
		{
			// Reuse the cached view; detach it from its old parent first
			((ViewGroup)view.getParent()).removeView(view);
		}
		// The header and the bottom-menu highlight are set on every call, including when the
		// cached view is reused.
		rocheActivity.setSectionHeader("Gallery");
		rocheActivity.setBottomMenuHover(3);
		return view;
	}

	private void changeContent(String changeContantTo) 
	{
		if(changeContantTo.equalsIgnoreCase("videos"))
		{
			currentSection = "videos";
			images.setBackgroundResource(R.drawable.image_normal);
			videos.setBackgroundResource(R.drawable.video_hover);

			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			// Prefixing with "" sends a null token as the text "null" instead of failing.
			params.add(new BasicNameValuePair("token", ""+Utility.getToken(rocheActivity)));
			hitAPI = new HitAPI(galleryVideoHandler, Urls.DOMAIN + Urls.GALLERY_VIDEOS_POST,params);
			new Thread(hitAPI).start();
		}
		else if(changeContantTo.equalsIgnoreCase("images"))
		{
			currentSection = "images";
			images.setBackgroundResource(R.drawable.image_hover);
			videos.setBackgroundResource(R.drawable.video_normal);
			
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("token", ""+Utility.getToken(rocheActivity)));
			hitAPI = new HitAPI(galleryImageHandler, Urls.DOMAIN + Urls.GALLERY_IMAGE_POST,params);
			new Thread(hitAPI).start();
		}
		// Runs after either branch: it hides the list and the message view and shows the progress
		// bar until a parser ends the loading state.
		listViewMsg.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}
}
