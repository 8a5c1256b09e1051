/*
 * Fetches the about entries with the stored token, parses the JSON reply into a list of string
 * maps and shows them through AboutListAdapter. Tapping a row pushes the details fragment with
 * that row's map. The request starts in onCreateView, and arrayList is only filled when the reply
 * reaches parseAboutDataResponse, so rows exist only after parsing. An "Unauthorized" error reply
 * clears the stored token and profile, closes the activity and restarts at the splash screen. Any
 * other failure reported by the handler shows a connection error alert.
 */
package com.app.roche.fragments;

import android.content.Intent;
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
import com.app.roche.adapter.AboutListAdapter;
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

/**
 * Lists the about entries. The request runs on a background thread and the list is filled when
 * aboutDataHandler receives the reply.
 */
public class AboutRocheFragment extends Fragment{
	RocheActivity rocheActivity;
	View view;
	ListView listView;
	AboutListAdapter aboutListAdapter;
	TextView noContentAvailable;
	ProgressBar progressBar;
	/**
	 * Holds the rows handed to the adapter and to a tapped row's details. It is replaced by a new
	 * list on every parse.
	 */
	ArrayList<HashMap<String, String>> arrayList;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.about_roche, null);
		rocheActivity=(RocheActivity)getActivity();
		
		listView=(ListView)view.findViewById(R.id.about_list_view);
		progressBar=(ProgressBar)view.findViewById(R.id.progress_bar);
		noContentAvailable=(TextView)view.findViewById(R.id.list_msg);
		
		ArrayList<NameValuePair> aboutRocheRequestData = new ArrayList<NameValuePair>();
		// Concatenating with "" sends a null token as the text "null".
		aboutRocheRequestData.add(new BasicNameValuePair("token", ""+Utility.getToken(rocheActivity)));
		
		System.out.println("url " + Urls.DOMAIN + Urls.HOME_PAGE_DATA_POST);
		HitAPI hitAPI = new HitAPI(aboutDataHandler, Urls.DOMAIN +Urls.ABOUT_ROCHE_POST, aboutRocheRequestData);
		// HitAPI runs off the calling thread and posts its result to aboutDataHandler. That
		// Handler is bound to the thread that created this fragment, so parsing and view updates
		// happen there.
		new Thread(hitAPI).start();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				Bundle bundle = new Bundle();
				// Position indexes arrayList directly, which is valid because the adapter is built
				// from this same list.
				bundle.putSerializable("about_details", arrayList.get(position));
				rocheActivity.addFragments(FragmentTags.ABOUT_ROCHE_DETAILS_FRAGMENT, bundle);
				
			}
		});
		
		rocheActivity.setSectionHeader("About Roche");
		// The details fragment hides the bottom menu, so it is shown again here when this list is
		// rebuilt.
		rocheActivity.bottomMenu.setVisibility(View.VISIBLE);
		rocheActivity.setBottomMenuHover(1);
		return view;
	}
	
	Handler aboutDataHandler =  new Handler(){
		// Expects a Bundle with "msg" and "response". Any "msg" other than "Success", ignoring
		// case, shows the response text in a connection error alert instead of parsing.
		public void handleMessage(android.os.Message msg) {
			if(msg.getData().getString("msg").equalsIgnoreCase("Success")){
				parseAboutDataResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), rocheActivity);
			}
		};
	};
	
	//About Data Response Parser
		private void parseAboutDataResponse(String responseString) {
			System.out.println("Response String :" + responseString);
						HashMap<String, String> hashMap;
						// The list is reset before any check, so a reply that yields no rows
						// leaves it empty rather than holding stale entries.
						arrayList = new ArrayList<HashMap<String, String>>();
			if (responseString != null) {
				// The reply kind is chosen by substring. Text that contains "response" anywhere is
				// treated as data and checked first, so a body containing both words never reaches
				// the error branch.
				if (responseString.contains("response")) {
					// Below condition is for about data
						
					
						try {
							JSONObject response = new JSONObject(responseString);
							JSONObject innerData = response.getJSONObject("data");
							// When "about" is absent, nothing is shown or hidden, and the progress
							// bar keeps spinning.
							if(innerData.has("about")){
								JSONArray aboutDataArray = innerData.getJSONArray("about"); 
										
								for (int i = 0; i < aboutDataArray.length(); i++) {
									JSONObject aboutDataObject = aboutDataArray.getJSONObject(i);
									hashMap = new HashMap<String, String>();
									hashMap.put("about_id", aboutDataObject.getString("about_id"));
									hashMap.put("about_title", aboutDataObject.getString("about_title"));
									hashMap.put("about_description", aboutDataObject.getString("about_description"));
									hashMap.put("image_thumb", aboutDataObject.getString("image_thumb"));
									hashMap.put("image_banner", aboutDataObject.getString("image_banner"));
									hashMap.put("date_to_display", aboutDataObject.getString("date_to_display"));
									// Materials are kept as JSON array text so each row stays a
									// String to String map. AboutRocheDetailsFragment parses this
									// text again.
									hashMap.put("materials", aboutDataObject.getJSONArray("materials").toString());
									arrayList.add(hashMap);
								}
								// An empty "about" array hides both the spinner and the list and
								// shows the no-content message.
								if( arrayList.size()>0){
									aboutListAdapter=new AboutListAdapter(rocheActivity, arrayList);
									listView.setAdapter(aboutListAdapter);
									progressBar.setVisibility(View.GONE);
									listView.setVisibility(View.VISIBLE);
								}else{
									progressBar.setVisibility(View.GONE);
									listView.setVisibility(View.GONE);
									noContentAvailable.setVisibility(View.VISIBLE);
								}
							
							}
							
						} catch (JSONException e) {
							// getString throws on any missing key, which abandons the whole list
							// with no adapter set and shows the message view instead.
							e.printStackTrace();
							progressBar.setVisibility(View.GONE);
							noContentAvailable.setVisibility(View.VISIBLE);
						}
				} else if (responseString.contains("error")) {
					try {
						JSONObject errorObejct = new JSONObject(responseString);
						JSONObject error = errorObejct.getJSONObject("error");
						
						// Only the message "Unauthorized", in any case, resets the session; any
						// other error message is printed nowhere and changes nothing on screen.
						if (error.getString("message").equalsIgnoreCase("Unauthorized")) {
							// Unauthorized error

							// Clear token and profile
							// and restart from the splash screen
							Utility.setToken(rocheActivity, "");
							Utility.setProfiledetails(rocheActivity, "");
							// The activity is finished before the splash screen is started, so
							// back navigation cannot return to this screen with the cleared token.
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
