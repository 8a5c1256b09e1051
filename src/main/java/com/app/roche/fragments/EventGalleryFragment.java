/*
 * Shows an event's gallery in two tabs: videos in a list and images in a grid. changeContent
 * records the active tab in currentSection, highlights its icon, hides all content behind the
 * progress bar and starts a HitAPI thread posting event_id and token. The tab's Handler passes the
 * reply to its parser on the UI thread. The parser drops the reply if the user has switched tabs
 * meanwhile, and otherwise rebuilds that tab's list and adapter or shows the empty message. Item
 * taps open the YouTube player for a video or the image viewer for an image.
 */
package com.app.roche.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.roche.ImageViewerActvity;
import com.app.roche.PlayYoutubeViedosActvity;
import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.SplashScreenActivity;
import com.app.roche.adapter.EventGalleryVideoListAdapter;
import com.app.roche.adapter.EventImageGridAdapter;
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

public class EventGalleryFragment extends Fragment{

	RocheActivity rocheActivity;
	ImageView videos,images;
	ListView listView;
	GridView gridView;
	TextView listViewMsg;
	ProgressBar progressBar;
	/**
	 * Each list is replaced on each response for its tab while that tab is active. The item click
	 * handlers read whichever list is current when tapped.
	 */
	ArrayList<HashMap<String, String>> videoaArrayList,imageArrayList;
	View view;
	/**
	 * Holds only "videos" or "images". It gates both parsers and the list click, so it must be set
	 * before each request is started.
	 */
	String currentSection="videos";
	String eventId;
	/**
	 * Keeps only the latest request. Earlier threads keep running, and the section check in each
	 * parser discards their late results.
	 */
	HitAPI hitAPI;
	
	EventGalleryVideoListAdapter eventGalleryVideoListAdapter;
	EventImageGridAdapter eventImageGridAdapter;
	
	/**
	 * Like galleryImageHandler, it runs on the UI thread: "Success" goes to the parser, anything
	 * else shows the response text as a connection error.
	 */
	Handler galleryVideoHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
			{
				parseEventGalleryResponse(msg.getData().getString("response"));
			}
			else
			{
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), rocheActivity);
			}
		};
	};
	
	Handler galleryImageHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
			{
				parseEventImageResponse(msg.getData().getString("response"));
			}
			else
			{
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), rocheActivity);
			}
		};
	};

	/**
	 * A response without "data" changes nothing, so the progress bar stays up. A null response, or
	 * one that arrives after the user has switched to the images tab, is ignored.
	 */
	private void parseEventGalleryResponse(String responseString) {
		System.out.println("gallery string response "+responseString);
		// Example: tapping images while a video request is in flight sets currentSection to
		// "images", so the late video reply fails this test and is dropped.
		if(responseString!=null && currentSection.equalsIgnoreCase("videos"))
		{
			if(responseString.contains("response"))
			{
				try {
					JSONObject jsonObject=new JSONObject(responseString);
					
					if(jsonObject.has("data"))
					{
						JSONObject jsonObject1=jsonObject.getJSONObject("data");
						JSONArray jsonArray=jsonObject1.getJSONArray("videos");
						// The list is rebuilt from scratch on each reply. Three entries give three
						// rows, and an empty "videos" array leads to the empty message below.
						videoaArrayList=new ArrayList<HashMap<String,String>>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject object=jsonArray.getJSONObject(i);
							HashMap<String, String> hashMap=new HashMap<String, String>();
							// getString throws if any of these keys is missing. One bad entry
							// aborts the whole parse, and the progress bar stays.
							hashMap.put("video_id", object.getString("video_id"));
							hashMap.put("youtube_url", object.getString("youtube_url"));
							hashMap.put("youtube_id", object.getString("youtube_id"));
							hashMap.put("video_title", object.getString("video_title"));
							hashMap.put("video_description", object.getString("video_description"));
							hashMap.put("image_thumb", object.getString("image_thumb"));
							videoaArrayList.add(hashMap);
						}
						// The empty case still hides the progress bar, so the user sees the
						// message rather than an endless spinner.
						if(videoaArrayList.size()>0){
						eventGalleryVideoListAdapter = new EventGalleryVideoListAdapter(
								rocheActivity, videoaArrayList);
					
						listView.setAdapter(eventGalleryVideoListAdapter);
						gridView.setVisibility(View.GONE);
						listViewMsg.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						} else {
							listView.setVisibility(View.GONE);
							listViewMsg.setVisibility(View.VISIBLE);
							gridView.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(responseString.contains("error"))
			{
				try {
					JSONObject jsonObject=new JSONObject(responseString);
					
					JSONObject errorObj=jsonObject.getJSONObject("error");
					// Only an "Unauthorized" message logs out, by clearing token and profile and
					// restarting from the splash screen. Other errors leave the loading state.
					if(errorObj.getString("message").equalsIgnoreCase("Unauthorized"))
					{
						Utility.setToken(rocheActivity.getApplicationContext(),"");
						Utility.setProfiledetails(rocheActivity.getApplicationContext(),"");	
						rocheActivity.finish();
						rocheActivity.startActivity(new Intent(rocheActivity,SplashScreenActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * Unlike the video parser, "data" is required here. If it is missing, a JSONException is
	 * thrown and logged, and the loading state stays. A response that arrives after the user has
	 * switched to the videos tab is ignored.
	 */
	private void parseEventImageResponse(String responseString) {
		System.out.println("gallery string response "+responseString);
		if(responseString!=null && currentSection.equalsIgnoreCase("images"))
		{
			if(responseString.contains("response"))
			{
				try {
					JSONObject jsonObject=new JSONObject(responseString);
					JSONObject jsonObject1=jsonObject.getJSONObject("data");
					JSONArray jsonArray=jsonObject1.getJSONArray("images");
					imageArrayList=new ArrayList<HashMap<String,String>>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object=jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap=new HashMap<String, String>();
						hashMap.put("image_id", object.getString("image_id"));
						hashMap.put("image_title", object.getString("image_title"));
						hashMap.put("image_thumb", object.getString("image_thumb"));
						imageArrayList.add(hashMap);
					}
					// Mirrors the video branch: a non-empty list shows the grid, an empty one
					// shows the shared message view.
					if(imageArrayList.size()>0){
					eventImageGridAdapter = new EventImageGridAdapter(
							rocheActivity, imageArrayList);
					gridView.setAdapter(eventImageGridAdapter);
					gridView.setVisibility(View.VISIBLE);
					listViewMsg.setVisibility(View.GONE);
					listView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					} else {
						gridView.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						listViewMsg.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(responseString.contains("error"))
			{
				try {
					JSONObject jsonObject=new JSONObject(responseString);
					
					JSONObject errorObj=jsonObject.getJSONObject("error");
					if(errorObj.getString("message").equalsIgnoreCase("Unauthorized"))
					{
						Utility.setToken(rocheActivity.getApplicationContext(),"");
						Utility.setProfiledetails(rocheActivity.getApplicationContext(),"");	
						rocheActivity.finish();
						rocheActivity.startActivity(new Intent(rocheActivity,SplashScreenActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if(view==null)
		{
			view=inflater.inflate(R.layout.event_gallery_layout, null);
			rocheActivity=(RocheActivity) getActivity();
			// An absent "event_id" argument falls back to "post_event_id". If both are missing,
			// the text "null" is sent as the id.
			eventId=getArguments().getString("event_id");
			if(eventId==null)
			{
				eventId=getArguments().getString("post_event_id");
			}
			images=(ImageView) view.findViewById(R.id.event_gallery_images);
			videos=(ImageView) view.findViewById(R.id.event_gallery_videos);
			listView=(ListView) view.findViewById(R.id.event_gallery_list_view);
			gridView=(GridView) view.findViewById(R.id.event_gallery_grid_view);
			listViewMsg=(TextView) view.findViewById(R.id.event_list_msg);
			progressBar=(ProgressBar) view.findViewById(R.id.progress_bar);
			
			// Starts on the videos tab, which sends the first request as soon as the view is
			// built.
			changeContent("videos");
			
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					
					if(currentSection.equalsIgnoreCase("videos"))
					{
						   Intent intent=new Intent(rocheActivity,PlayYoutubeViedosActvity.class);
						   // The player is given the youtube_id, not the full youtube_url.
						   intent.putExtra("video_id", videoaArrayList.get(position).get("youtube_id")); 
						   rocheActivity.startActivity(intent);
					}
				}
			});

			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					
					Intent i = new Intent(rocheActivity,
							ImageViewerActvity.class);
					Bundle b = new Bundle();
					// The whole current image list and the tapped position are passed, so the
					// viewer opens at that image.
					b.putSerializable("image_array_list", imageArrayList);
					b.putInt("current_page", position);					
					i.putExtras(b);
					startActivity(i);

				}
			});

			images.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the already-active tab does nothing, so it never refetches the shown
					// content.
					if (currentSection.equalsIgnoreCase("videos")) {
						changeContent("images");
					}

				}
			});

			videos.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (currentSection.equalsIgnoreCase("images")) {
						changeContent("videos");
					}

				}
			});
		}
		else if(view.getParent()!=null)
		{
			((ViewGroup)view.getParent()).removeView(view);
		}
		// Set on every call, including when the cached view is reused.
		rocheActivity.setSectionHeader("gallery");
		return view;
	}

	
	
	/**
	 * A value other than "videos" or "images" sends no request, yet still hides the content and
	 * shows the progress bar.
	 */
	private void changeContent(String changeContantTo) {
		
		if(changeContantTo.equalsIgnoreCase("videos"))
		{
			currentSection = "videos";
			images.setBackgroundResource(R.drawable.image_normal);
		    videos.setBackgroundResource(R.drawable.video_hover);
		    
		    ArrayList<NameValuePair>nameValuePairs=new ArrayList<NameValuePair>();
		    nameValuePairs.add(new BasicNameValuePair("event_id",""+eventId));
		    nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(rocheActivity)));
		    hitAPI=new HitAPI(galleryVideoHandler, Urls.DOMAIN+Urls.EVENT_GALLERY_VIDEOS_POST, nameValuePairs);
		    new Thread(hitAPI).start();
		}
		else if(changeContantTo.equalsIgnoreCase("images"))
		{
			currentSection = "images";
			images.setBackgroundResource(R.drawable.image_hover);
		    videos.setBackgroundResource(R.drawable.video_normal);
		    
		    ArrayList<NameValuePair>nameValuePairs=new ArrayList<NameValuePair>();
		    nameValuePairs.add(new BasicNameValuePair("event_id",""+eventId));
		    nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(rocheActivity)));
		    hitAPI=new HitAPI(galleryImageHandler, Urls.DOMAIN+Urls.EVENT_GALLERY_IMAGES_GRID_POST, nameValuePairs);
		    new Thread(hitAPI).start();
		}
		
		// Clearing all three content views first means only the matching parser can reveal
		// content, and a stale reply cannot make the wrong view visible.
		gridView.setVisibility(View.GONE);
		listViewMsg.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		
	}
	
	
	
}
