/*
 * Shows a gallery with two tabs, videos and images, each loaded from a server endpoint with the
 * stored token. changeContent records the tab in currentSection, swaps the tab artwork, and starts
 * a HitAPI request on a new thread with that tab's Handler, leaving only the progress bar visible.
 * The Handler passes a successful reply to the matching parser. Each parser ignores replies that
 * no longer match currentSection, then fills the shared list or shows the empty message. On an
 * Unauthorized error it clears the stored token and profile and restarts at the splash screen.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.roche.PlayYoutubeViedosActvity;
import com.app.roche.R;
import com.app.roche.SplashScreenActivity;
import com.app.roche.YetToJoinActivity;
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

public class YTJGalleryFragment extends Fragment
{

	View view;
	YetToJoinActivity ytjActivity;
	ImageView images,videos;
	ListView listView;
	GridView gridView;
	TextView listViewMsg;
	ProgressBar progressBar;
	EventGalleryVideoListAdapter eventGalleryVideoListAdapter;
	EventGalleryImagesListAdapter eventGalleryImagesListAdapter;
	HitAPI hitAPI;
	/**
	 * Starts at "videos" to match the first load. Both parsers and the row click listener read it
	 * to tell which list is current.
	 */
	String currentSection = "videos";
	/**
	 * Filled by the parsers; a row click indexes whichever list matches currentSection.
	 */
	ArrayList<HashMap<String, String>> videoaArrayList,imageArrayList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// The view is built once and kept; later calls detach it from its old parent and reuse it.
		if(view == null)
		{

			view = inflater.inflate(R.layout.ytj_gallery_layout, null);
			ytjActivity = (YetToJoinActivity) getActivity();
			images = (ImageView)view.findViewById(R.id.ytj_gallery_images);
			videos = (ImageView)view.findViewById(R.id.ytj_gallery_videos);
			listView = (ListView)view.findViewById(R.id.ytj_gallery_list_view);
			gridView = (GridView)view.findViewById(R.id.ytj_gallery_grid_view);
			listViewMsg = (TextView)view.findViewById(R.id.ytj_list_msg);
			progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
			// The first load starts before the listeners are attached; its reply comes back later
			// through galleryVideoHandler.
			changeContent("videos");

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) 
				{
					// One list view serves both tabs, so the tab decides which list the position
					// refers to. A video starts the player with its youtube_id, and an image
					// category opens the grid fragment by id and name.
					if(currentSection.equalsIgnoreCase("videos"))
					{
						Intent intent = new Intent(ytjActivity, PlayYoutubeViedosActvity.class);
						intent.putExtra("video_id", videoaArrayList.get(position).get("youtube_id"));
						ytjActivity.startActivity(intent);
					}
					else if(currentSection.equalsIgnoreCase("images"))
					{
						Bundle bundle = new Bundle();
						bundle.putString("category_id", imageArrayList.get(position).get("category_id"));
						bundle.putString("category_name", imageArrayList.get(position).get("category_name"));
						ytjActivity.addFragment(FragmentTags.GALLERY_IMAGE_GRID_FRAGMENT, bundle);
					}
				}
			});

			images.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					changeContent("images");
				}
			});

			videos.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					changeContent("videos");
				}
			});
			ytjActivity.setSectionHeader("");
		}
		else if(view.getParent() != null)
		{
			((ViewGroup)view.getParent()).removeView(view);
		}
		// Applied on every call, including reuse of the cached view.
		ytjActivity.bottomMenu.setVisibility(View.GONE);
		ytjActivity.setSectionHeader("");
		ytjActivity.ytjBack.setVisibility(View.VISIBLE);
		return view;
	}

	private void changeContent(String changeContantTo) 
	{

		// Callers pass only "videos" or "images"; the match ignores case.
		if(changeContantTo.equalsIgnoreCase("videos"))
		{
			currentSection = "videos";

			images.setBackgroundResource(R.drawable.ytj_imges_normal);
			videos.setBackgroundResource(R.drawable.ytj_video_hover);

			ArrayList<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
			// The token is concatenated onto an empty string, so a null token is sent as the text
			// "null".
			nameValuePairs.add(new BasicNameValuePair("token", Utility.getToken(ytjActivity)+""));
			hitAPI = new HitAPI(galleryVideoHandler, Urls.DOMAIN+Urls.GALLERY_VIDEOS_POST, nameValuePairs);
			// HitAPI runs on its own thread and reports through the handler it was given, so
			// parsing and view changes happen on that handler's thread.
			new Thread(hitAPI).start();
		}
		else if(changeContantTo.equalsIgnoreCase("images"))
		{
			currentSection = "images";

			images.setBackgroundResource(R.drawable.ytj_imges_hover);
			videos.setBackgroundResource(R.drawable.ytj_video_normal);

			ArrayList<NameValuePair> nameValuePairs= new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", Utility.getToken(ytjActivity)+""));
			hitAPI = new HitAPI(galleryImageHandler, Urls.DOMAIN+Urls.GALLERY_IMAGE_POST, nameValuePairs);
			new Thread(hitAPI).start();
		}

		// Every content view is hidden and the spinner shown until a parser picks the view;
		// earlier rows stay in the adapter but out of sight.
		gridView.setVisibility(View.GONE);
		listViewMsg.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/* Event Gallery Video handler */

	Handler galleryVideoHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// The message Bundle carries a "msg" status and the raw "response" text. Any status
			// other than "Success" shows a connection-error alert with that text.
			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
			{
				parseEventGalleryResponse(msg.getData().getString("response"));
			}
			else
			{
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), ytjActivity);
			}
		};
	};

	private void parseEventGalleryResponse(String responseString) 
	{
		System.out.println("gallery string response "+responseString);
		// A reply that arrives after a switch to the images tab is dropped here; the request
		// started by that switch drives the views.
		if(currentSection.equalsIgnoreCase("videos") && responseString != null)
		{
			// A plain substring test on the raw text picks the branch. A body containing
			// "response" anywhere is parsed as data; otherwise one containing "error" is read as
			// an error object.
			if(responseString.contains("response"))
			{
				try 
				{
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject dataObject = jsonObject.getJSONObject("data");
					JSONArray array = dataObject.getJSONArray("videos");
					// A new list per reply, so a reload replaces the earlier videos instead of
					// appending to them.
					videoaArrayList = new ArrayList<HashMap<String,String>>();
					for(int i = 0; i < array.length(); i++)
					{
						JSONObject jo = array.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();

						hashMap.put("video_id", jo.getString("video_id"));
						hashMap.put("youtube_url", jo.getString("youtube_url"));
						hashMap.put("youtube_id", jo.getString("youtube_id"));
						hashMap.put("video_title", jo.getString("video_title"));
						hashMap.put("video_description", jo.getString("video_description"));
						hashMap.put("image_thumb", jo.getString("image_thumb"));
						videoaArrayList.add(hashMap);
					}
					// An empty "videos" array shows the message view in place of the list.
					if(videoaArrayList.size() > 0)
					{
						eventGalleryVideoListAdapter = new EventGalleryVideoListAdapter(ytjActivity, videoaArrayList);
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
				} 
				catch (JSONException e) 
				{
					// On a parse failure the spinner gives way to the message view.
					e.printStackTrace();
					listViewMsg.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
			else if(responseString.contains("error"))
			{
				try 
				{
					JSONObject jo = new JSONObject(responseString);
					JSONObject errorObject = jo.getJSONObject("error");
					// Only the "Unauthorized" message acts: the stored token and profile are set
					// to empty, this activity finishes and the splash screen starts. Other
					// messages change nothing on screen.
					if(errorObject.getString("message").equalsIgnoreCase("Unauthorized"))
					{
						Utility.setToken(ytjActivity.getApplicationContext(), "");
						Utility.setProfiledetails(ytjActivity.getApplicationContext(), "");
						ytjActivity.finish();
						ytjActivity.startActivity(new Intent(ytjActivity, SplashScreenActivity.class));
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}

	/* Event Gallery Image handler */

	Handler galleryImageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// The Bundle has the same layout as in the video handler.
			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
			{
				parseEventImageResponse(msg.getData().getString("response"));
			}
			else
			{
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), ytjActivity);
			}
		};
	};

	private void parseEventImageResponse(String responseString) 
	{
		System.out.println("gallery string response "+responseString);
		// The same tab gate as the video parser, here for the images tab.
		if(currentSection.equalsIgnoreCase("images") && responseString != null)
		{
			if(responseString.contains("response"))
			{
				try 
				{
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject dataObject = jsonObject.getJSONObject("data");
					// Categories, not single images, fill this list; each row carries the category
					// id and name the grid screen needs.
					JSONArray array = dataObject.getJSONArray("categories");
					// Replaced on each reply, as with the video list.
					imageArrayList = new ArrayList<HashMap<String,String>>();
					for(int i = 0; i < array.length(); i++)
					{
						JSONObject jo = array.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("category_id", jo.getString("category_id"));
						hashMap.put("category_name", jo.getString("category_name"));
						hashMap.put("image_thumb", jo.getString("image_thumb"));
						hashMap.put("image_description", jo.getString("image_description"));
						imageArrayList.add(hashMap);
					}
					if(imageArrayList.size() > 0)
					{
						eventGalleryImagesListAdapter = new EventGalleryImagesListAdapter(ytjActivity, imageArrayList);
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
				} 
				catch (JSONException e) 
				{
					// As in the video parser, a parse failure shows the message view.
					e.printStackTrace();
					listViewMsg.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
				}
			}
			else if(responseString.contains("error"))
			{
				try 
				{
					JSONObject jo = new JSONObject(responseString);
					JSONObject errorObject = jo.getJSONObject("error");
					// The same logout path as for videos: stored credentials are emptied and the
					// app returns to the splash screen.
					if(errorObject.getString("message").equalsIgnoreCase("Unauthorized"))
					{
						Utility.setToken(ytjActivity.getApplicationContext(), "");
						Utility.setProfiledetails(ytjActivity.getApplicationContext(), "");
						ytjActivity.finish();
						ytjActivity.startActivity(new Intent(ytjActivity, SplashScreenActivity.class));
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
}
