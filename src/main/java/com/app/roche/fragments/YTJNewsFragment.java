/*
 * Fetches the news list, shows it inside the host YetToJoinActivity, and opens
 * YTJNewsDetailsFragment when a row is tapped. Only onCreateView posts the stored token through
 * HitAPI on a new thread. newsDataHandler receives the result, and parseNewsDataResponse builds
 * arrayList, which the adapter and the click listener both index by position. An "Unauthorized"
 * error clears the stored login and restarts at the splash screen.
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
import com.app.roche.SplashScreenActivity;
import com.app.roche.YetToJoinActivity;
import com.app.roche.adapter.YTJNewsAdapter;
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

public class YTJNewsFragment extends Fragment {

	ListView listView;
	YetToJoinActivity ytjActivity;
	/**
	 * Holds the rows of the latest parsed reply. The click listener reads it by position, so it
	 * must match what the adapter shows.
	 */
	ArrayList<HashMap<String, String>> arrayList;
	YTJNewsAdapter ytjNewsAdapter;
	
	ProgressBar progressBar;
	TextView noContentAvailable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.ytj_news, null);
			listView = (ListView)view.findViewById(R.id.ytj_about_list_view);
			ytjActivity = (YetToJoinActivity)getActivity();
			
			ytjActivity.bottomMenu.setVisibility(View.GONE);
			ytjActivity.ytjBack.setVisibility(View.VISIBLE);
			
			progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
			noContentAvailable = (TextView)view.findViewById(R.id.ytj_list_msg);
			
			ytjActivity.setSectionHeader("Latest News");
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(ytjActivity)));
			
	    	HitAPI hitAPI = new HitAPI(newsDataHandler, Urls.DOMAIN+Urls.NEWS_AND_UPDATE_POST, nameValuePairs);
	    	// The reply arrives on newsDataHandler. Until then the progress bar is shown and the
	    	// list has no adapter.
	    	new Thread(hitAPI).start();
	    	
	    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("add_to_back_stack", true);
					// The row map goes under "news_details", the key YTJNewsDetailsFragment reads
					// from its arguments.
					bundle.putSerializable("news_details", arrayList.get(position));
					ytjActivity.addFragment(FragmentTags.YTJ_NEWS_DETAILS_FRAGMENT, bundle);
				}
			});
	    	
			return view;
	}
	
	
	/**
	 * Has no looper argument, so it runs on the thread that constructs the fragment. It passes the
	 * "response" text on when "msg" equals "Success" ignoring case, and otherwise shows a
	 * connection error alert.
	 */
	Handler newsDataHandler = new Handler()
 	{
 		@Override
 		public void handleMessage(Message msg) 
 		{
 			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
 			{
 				parseNewsDataResponse(msg.getData().getString("response"));
 			}
 			else
 			{
 				Utility.showConnectionErrorAlert(msg.getData().getString("response"), ytjActivity);
 			}
 		}
 	};
 	
 	private void parseNewsDataResponse(String responseString)
	{
		System.out.println("Response String :"+responseString);
		// arrayList is replaced with a new empty list at the start of every parse, before the
		// reply is checked.
		arrayList = new ArrayList<HashMap<String,String>>();
		
		if(responseString != null)
		{
			// A substring test: the reply is parsed as data only if its text contains "response"
			// anywhere.
			if(responseString.contains("response"))
			{
				try 
				{ 
				 JSONObject jsonObjectMain = new JSONObject(responseString);
				 JSONObject jsonObject = jsonObjectMain.getJSONObject("data");
				 // With no "news" array, nothing on screen changes, and the progress bar stays
				 // visible.
				 if(jsonObject.has("news")){
					 JSONArray jsonArray = jsonObject.getJSONArray("news");
					 
					 for(int i=0; i<jsonArray.length(); i++){
						 JSONObject object = jsonArray.getJSONObject(i); 
						  HashMap<String, String> hashMap = new HashMap<String, String>();
						  hashMap.put("news_id", object.getString("news_id"));
						  hashMap.put("news_title", object.getString("news_title"));
						  hashMap.put("news_description", object.getString("news_description"));
						  hashMap.put("date_to_display", object.getString("date_to_display"));
						  hashMap.put("image_thumb",object.getString("image_thumb"));
						  hashMap.put("image_banner",object.getString("image_banner"));
						  // Materials are kept as JSON text so the row stays a String-to-String
						  // map that can be put in a Bundle. YTJNewsDetailsFragment parses the
						  // text again.
						  hashMap.put("materials", object.getJSONArray("materials").toString());
						  arrayList.add(hashMap);
					 }
					 
					 if(arrayList.size()>0){
						 ytjNewsAdapter = new YTJNewsAdapter(ytjActivity, arrayList);
						 listView.setAdapter(ytjNewsAdapter);
						 listView.setVisibility(View.VISIBLE);
						 progressBar.setVisibility(View.GONE);
						 noContentAvailable.setVisibility(View.GONE);
					 }else{
						 // An empty "news" array hides the list and shows the no-content message.
						 listView.setVisibility(View.GONE);
						 progressBar.setVisibility(View.GONE);
						 noContentAvailable.setVisibility(View.VISIBLE);
					 }  
				 }
				}
				catch(JSONException e) 
				{
					// A parse failure changes no view, so the progress bar keeps spinning.
					e.printStackTrace();
				}
			}else if(responseString.contains("error")){
				   try {
					    JSONObject jsonObjectMain = new JSONObject(responseString);
						String error  = jsonObjectMain.getJSONObject("error").getString("message");
						// The message is compared ignoring case. Only "Unauthorized" clears the
						// token and profile, closes the activity and starts the splash screen.
						if(error.equalsIgnoreCase("Unauthorized")){
							Utility.setToken(ytjActivity, "");
							Utility.setProfiledetails(ytjActivity, "");
							ytjActivity.finish();
							startActivity(new Intent(ytjActivity,SplashScreenActivity.class));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
		}
	}
}
