/*
 * Fetches the list of greetings from the server and shows it. onCreateView shows the progress bar
 * and starts a HitAPI request on a new thread with the stored token. The reply comes back through
 * festiveGreetingsHandler, which passes a successful body to parseFestiveGreetingsResponse. The
 * parser fills arrayList and binds it to the adapter, or shows the empty-text view. If the
 * activity holds notificationContent, it then opens the detail fragment for the matching greeting.
 * arrayList is shared by the parser, the row click listener and redirect, and the list has no rows
 * to tap until a parse has bound it.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.SplashScreenActivity;
import com.app.roche.adapter.FestiveGreetingsAdapter;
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

public class FestiveGreetingsListFragment extends Fragment
{
	RocheActivity rocheActivity;
	ListView listView;
	TextView noGreetingsYet;
	ProgressBar progressBar;
	
	FestiveGreetingsAdapter festiveGreetingsAdapter;
	/**
	 * Holds one map per greeting, with keys greeting_id, greeting_title, greeting_description,
	 * image_thumb and date_to_display. Each parse that reaches the data branch replaces it, and
	 * its indexes match the adapter's row positions, which the click listener and redirect rely
	 * on.
	 */
	ArrayList<HashMap<String, String>> arrayList;

	/**
	 * The handler is created on the thread that builds the fragment, so handleMessage runs there
	 * and may touch views. HitAPI's message must carry "msg" and "response" strings. Any reply
	 * ends the loading state. Anything other than "Success" shows the response text in the error
	 * alert.
	 */
	Handler festiveGreetingsHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			progressBar.setVisibility(View.GONE);
			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
			{
				parseFestiveGreetingsResponse(msg.getData().getString("response"));
			}
			else
			{
				Utility.showConnectionErrorAlert(msg.getData().getString("response"),rocheActivity);
			}
		}
	};

	
	private void parseFestiveGreetingsResponse(String responseString) 
	{
		System.out.println("Response String :"+responseString);
		if (responseString != null) 
		{
			// This is a substring test, so a body with "response" anywhere is read as data. A body
			// with neither "response" nor "error" shows nothing more, since the handler has
			// already hidden the progress bar.
			if (responseString.contains("response"))
			{
				try 
				{
					JSONObject jsonObject = new JSONObject(responseString);
					// Without a "data" key nothing is shown. A missing "greetings" array or a
					// missing field in any item throws JSONException, which is only printed, so
					// neither the list nor the empty text appears.
					if(jsonObject.has("data"))
					{
						JSONObject dataObject = jsonObject.getJSONObject("data");
						JSONArray greetingsArray = dataObject.getJSONArray("greetings");
						
						arrayList = new ArrayList<HashMap<String,String>>();
						
						for(int i=0;i<greetingsArray.length();i++)
						{
							JSONObject greetingObj = greetingsArray.getJSONObject(i);
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("greeting_id",greetingObj.getString("greeting_id"));
							hashMap.put("greeting_title",greetingObj.getString("greeting_title"));
							hashMap.put("greeting_description",greetingObj.getString("greeting_description"));
							hashMap.put("image_thumb",greetingObj.getString("image_thumb"));
							hashMap.put("date_to_display",greetingObj.getString("date_to_display"));
							
							arrayList.add(hashMap);
						}

						if(arrayList.size()>0)
						{
							festiveGreetingsAdapter = new FestiveGreetingsAdapter(rocheActivity, arrayList);
							listView.setAdapter(festiveGreetingsAdapter);
						}
						else
						{
							noGreetingsYet.setVisibility(View.VISIBLE);
						}
						// Opened from a notification: jump straight to the matching greeting
						if(rocheActivity.notificationContent!=null)
						{
							JSONObject jsonObject1 = new JSONObject(rocheActivity.notificationContent);
							JSONObject jsonObject2 = jsonObject1.getJSONObject("data");
							// Both ids go through Integer.parseInt, so a notification id of "07"
							// matches a list id of "7".
							int greetingID = Integer.parseInt(jsonObject2.getString("greeting_id"));
							for(int i=0;i<arrayList.size();i++)
							{
								if(greetingID==Integer.parseInt(arrayList.get(i).get("greeting_id")))
								{
									// The loop does not stop at the first hit, so each entry with
									// a matching id calls redirect. redirect clears
									// notificationContent, so a later load of this list does not
									// jump again.
									redirect(i);
								}
							}
						}
					
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			else if(responseString.contains("error"))
			{
				try
				{
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject jsonObject1 = jsonObject.getJSONObject("error");
					if(jsonObject1.getString("message").equalsIgnoreCase("Unauthorized"))
					{
						// An "Unauthorized" reply resets the stored token and profile to empty
						// strings and finishes this activity before it starts
						// SplashScreenActivity.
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
		View v =inflater.inflate(R.layout.festive_greetings_layout, null);
		rocheActivity = (RocheActivity) getActivity();
		rocheActivity.bottomMenu.setVisibility(View.VISIBLE);
		
		noGreetingsYet = (TextView) v.findViewById(R.id.no_greetings);
		listView = (ListView) v.findViewById(R.id.festive_greetings_list_view);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		
		ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
		
		postData.add(new BasicNameValuePair("token", Utility.getToken(rocheActivity)));
		
		System.out.println("url : " + Urls.DOMAIN + Urls.FESTIVE_GREETINGS_POST);

		// The request runs off the UI thread, and its reply reaches the UI only through
		// festiveGreetingsHandler. A fresh request is started each time the view is created,
		// because the view is not cached.
		HitAPI hitAPI = new HitAPI(festiveGreetingsHandler, Urls.DOMAIN + Urls.FESTIVE_GREETINGS_POST, postData);
		new Thread(hitAPI).start();			
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				Bundle bundle = new Bundle();
				// The tapped row's map is passed as a Serializable under "details" (HashMap is
				// Serializable), and its position indexes arrayList.
				bundle.putSerializable("details",arrayList.get(position));
				rocheActivity.addFragments(FragmentTags.FESTIVE_GREETINGS_DETALIS_FRAGMENT, bundle);
			}
		});
		
		rocheActivity.setSectionHeader("Festival Greetings");
		rocheActivity.setBottomMenuHover(4);
		return v;
	}
	
	/**
	 * Opens the detail fragment for one list position with the same bundle a row tap builds. It
	 * first clears notificationContent so the jump happens only once per notification.
	 */
	private void redirect(int position)
	{
		rocheActivity.notificationContent = null;
		Bundle bundle = new Bundle();
		bundle.putSerializable("details",arrayList.get(position));
		rocheActivity.addFragments(FragmentTags.FESTIVE_GREETINGS_DETALIS_FRAGMENT, bundle);	
	}
}
