/*
 * Lists the articles of one event for the current employee. The event id comes from the "event_id"
 * argument, or from "post_event_id" when that is absent, and emp_id comes from the stored profile
 * JSON. The article list is requested in onCreateView and again in every onResume. Both replies go
 * through articleHandler to parseArticlesResponse, which replaces arrayListMain and rebuilds the
 * adapter. Tapping an article whose material_type is "2" opens its first material's PDF link in an
 * external viewer and reports the view to the status endpoint. Any other type pushes the detail
 * fragment with the row's map.
 */
package com.app.roche.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.app.roche.adapter.EventArticleAdapter;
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

public class EventArticlesFragment extends Fragment {
	RocheActivity rocheActivity;
	ListView listView;
	View view;
	ArrayList<HashMap<String, String>> arrayListMain;
	TextView noArticles;
	/**
	 * empId stays null when the profile is not valid JSON or lacks "emp_id", and it is then sent
	 * as the text "null".
	 */
	String eventId,empId;
	EventArticleAdapter eventArticleAdapter;
	ProgressBar progressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.event_articles_layout, null);
		rocheActivity = (RocheActivity) getActivity();
		eventId = getArguments().getString("event_id");
		
		
		// The profile is stored as a JSON string, and only its "emp_id" is read here.
		String userdetails = Utility.getProfileDetails(rocheActivity.getApplicationContext());
		
		try {
			JSONObject userdetailsJsonobject= new JSONObject(userdetails);
			empId=userdetailsJsonobject.getString("emp_id");
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		
		
		
		if (eventId == null) {
			eventId = getArguments().getString("post_event_id");
		}
		listView = (ListView) view.findViewById(R.id.event_articles_list);
		progressBar=(ProgressBar)view.findViewById(R.id.progress_bar);
		noArticles = (TextView) view.findViewById(R.id.no_articles);
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", ""+Utility.getToken(rocheActivity.getApplicationContext())));
		nameValuePairs.add(new BasicNameValuePair("event_id", ""+eventId));
		nameValuePairs.add(new BasicNameValuePair("emp_id", ""+empId));
		// onResume follows onCreateView in the fragment lifecycle, so the first display sends this
		// request twice. Both replies replace the list, and whichever arrives last is shown.
		HitAPI hitAPI = new HitAPI(articleHandler, Urls.DOMAIN +Urls.EVENT_ARTICLES_POST, nameValuePairs);
		new Thread(hitAPI).start();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				
				// The type is compared as text, so only the string "2" takes the PDF path.
				// Position indexes arrayListMain, the list the current adapter was built from.
				if(arrayListMain.get(position).get("material_type").equalsIgnoreCase("2"))
				{
					String imagesJsonArray=arrayListMain.get(position).get("materials");
					System.out.println("imagesJsonArray "+imagesJsonArray);
					if(imagesJsonArray!=null){
						try {
							JSONArray imgArray = new JSONArray(imagesJsonArray);
							 ArrayList<HashMap<String, String>> imageArray = new ArrayList<HashMap<String, String>>();
							for(int i=0; i<imgArray.length();i++){
								JSONObject jsonObject=imgArray.getJSONObject(i);
								HashMap<String, String> hashMap=new HashMap<String, String>();
								// get throws JSONException for a missing key, and concatenating
								// with "" turns a non-string value into its text form.
								hashMap.put("material_pdf_link", ""+ jsonObject.get("material_pdf_link"));
								
								imageArray.add(hashMap);
							}
						     
							// Only the first material's link is opened; for example, with three
							// materials only the first PDF is shown.
							if(imageArray.size() > 0){
								 Intent i = new Intent();        
							         i.setAction(Intent.ACTION_VIEW);   
							         // The PDF path is appended to IMAGE_DOMAIN and passed to a
							         // web document viewer. Typing the intent as "text/html" lets
							         // a browser handle it.
							         Uri uri = Uri.parse("http://docs.google.com/gview?embedded=true&url="+ Urls.IMAGE_DOMAIN + imageArray.get(0).get("material_pdf_link")); 
							         i.setDataAndType(uri, "text/html"); 
							         startActivity(i); 
							         
							         
						                // The status report is sent only after the viewer intent
						                // starts, identified by the token, emp_id and the row's
						                // article_id. Its reply is only printed.
						                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						        		nameValuePairs.add(new BasicNameValuePair("token", ""+Utility.getToken(rocheActivity.getApplicationContext())));
						        		nameValuePairs.add(new BasicNameValuePair("emp_id", ""+empId));
						        		nameValuePairs.add(new BasicNameValuePair("article_id", ""+arrayListMain.get(position).get("article_id")));
						        		HitAPI hitAPI = new HitAPI(articleStatusHandler, Urls.DOMAIN +Urls.EVENT_ARTICLE_STATUS_POST, nameValuePairs);
						        		new Thread(hitAPI).start();
							}                 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}else {
				// Other material types go to the detail fragment, which receives the whole row map
				// under "details".
				Bundle b = new Bundle();
				b.putSerializable("details", arrayListMain.get(position));
				rocheActivity.addFragments(FragmentTags.EVENT_ARTICLES_DETAIL_FRAGMENT, b);
				}
			}
		});
		rocheActivity.setSectionHeader("To read");
		
		return view;
	}
	
	@Override
	public void onResume() {
		// Relies on rocheActivity, eventId and empId set in onCreateView, and refetches the list
		// each time the user returns, for example after closing the PDF viewer.
		System.out.println("onResume");
		
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", ""+Utility.getToken(rocheActivity.getApplicationContext())));
		nameValuePairs.add(new BasicNameValuePair("event_id", ""+eventId));
		nameValuePairs.add(new BasicNameValuePair("emp_id", ""+empId));
		HitAPI hitAPI = new HitAPI(articleHandler, Urls.DOMAIN +Urls.EVENT_ARTICLES_POST, nameValuePairs);
		new Thread(hitAPI).start();
		
		
		super.onResume();
	}
	
	
	Handler articleHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseArticlesResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), rocheActivity);
			}
		};
	};
	Handler articleStatusHandler = new Handler() {
		// Same Bundle contract as articleHandler, but a successful reply is only printed by
		// parseArticlesSttatus.
		public void handleMessage(android.os.Message msg) {
			if (msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseArticlesSttatus(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), rocheActivity);
			}
		};
	};
	
	private void parseArticlesSttatus(String string) {
		System.out.println(" responseString "+string);
	}

	private void parseArticlesResponse(String response) {
		System.out.println("Response String :" + response);
		if (response != null) {
			if (response.contains("response")) {
				try {
					JSONObject json_response = new JSONObject(response);
					JSONObject dataObject = json_response.getJSONObject("data");
					// A missing "articles" array or article key throws before arrayListMain is
					// replaced, so the previous list stays in place.
					JSONArray articlesArray = dataObject.getJSONArray("articles");
					ArrayList<HashMap<String, String>> articles = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> map;
					for (int i = 0; i < articlesArray.length(); i++) {
						JSONObject jsonObject = articlesArray.getJSONObject(i);
						map = new HashMap<String, String>();
						map.put("material_type",jsonObject.getString("material_type"));
						map.put("article_id", jsonObject.getString("article_id"));
						map.put("article_for",jsonObject.getString("article_for"));
						map.put("article_title",jsonObject.getString("article_title"));
						map.put("article_description",jsonObject.getString("article_description"));
						map.put("image_thumb",jsonObject.getString("image_thumb"));
						map.put("date_to_display",jsonObject.getString("date_to_display"));
						map.put("article_viewed",jsonObject.getString("article_viewed"));
						// Materials are kept as JSON array text so the row stays a String to
						// String map; a tap parses this text again.
						map.put("materials", jsonObject.getJSONArray("materials").toString());
						articles.add(map);
					}
					// The new list replaces the old one only after every article parsed, so a tap
					// during parsing still indexes the previous complete list.
					arrayListMain = articles;

					// A new adapter is built for every reply, including the second one from
					// onResume.
					if (arrayListMain.size() > 0) {
						eventArticleAdapter= new EventArticleAdapter(rocheActivity, arrayListMain);
						listView.setAdapter(eventArticleAdapter);
						listView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						noArticles.setVisibility(View.GONE);
					} else {
						listView.setVisibility(View.GONE);
						noArticles.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// The loading state ends; with no rows shown yet, the message says so.
					progressBar.setVisibility(View.GONE);
					if (arrayListMain == null) {
						noArticles.setVisibility(View.VISIBLE);
					}
				}
			} else if (response.contains("error")) {
				try {
					JSONObject errorObejct = new JSONObject(response);
					JSONObject error = errorObejct.getJSONObject("error");
					// Only the message "Unauthorized", in any case, resets the session. Other
					// errors leave the screen as it is, with the spinner still showing if no list
					// arrived yet.
					if (error.getString("message").equalsIgnoreCase("Unauthorized")) {
						// Unauthorized error

						// Clear token and profile
						// and restart from the splash screen
						Utility.setToken(rocheActivity.getApplicationContext(), "");
						Utility.setProfiledetails(rocheActivity.getApplicationContext(), "");
						rocheActivity.finish();
						rocheActivity.startActivity(new Intent(rocheActivity, SplashScreenActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

}
