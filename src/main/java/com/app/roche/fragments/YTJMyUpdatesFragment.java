/*
 * Fetches the server's list of updates, shows it inside the host YetToJoinActivity, and opens an
 * update when it is tapped. onCreateView and onResume each post the stored token on a background
 * thread through HitAPI. The reply comes back on myUpdatesHandler, which passes it to
 * parseMyUpdatesResponse to fill arrayListMain and the adapter. A tap, or a pending notification
 * held by the activity, takes the same branch: material type "2" opens the first material link in
 * a browser view and reports the view through myUpdatesViewedHandler, and any other type opens the
 * details fragment with the row's map.
 */
package com.app.roche.fragments;

import android.content.Intent;
import android.net.Uri;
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
import com.app.roche.adapter.YTJMyUpdatesAdapter;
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

public class YTJMyUpdatesFragment extends Fragment {

	YetToJoinActivity ytjActivity;
	ListView listView;
	ProgressBar progressBar;
	YTJMyUpdatesAdapter ytjMyUpdatesAdapter; 
	TextView noContectAvailable;
	/**
	 * Starts empty and is only ever replaced by a complete list, never set to null. The parse
	 * catch checks its size to decide whether to show the empty message, and the click listener
	 * indexes it by adapter position.
	 */
	ArrayList<HashMap<String, String>> arrayListMain = new ArrayList<HashMap<String,String>>();   
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		    // The host must be a YetToJoinActivity, because its bottomMenu, ytjBack,
		    // notificationContent, setSectionHeader and addFragment are all used directly.
		    ytjActivity = (YetToJoinActivity)getActivity();	
			View view = inflater.inflate(R.layout.ytj_my_updates,null);
			ytjActivity.bottomMenu.setVisibility(View.GONE);
			ytjActivity.ytjBack.setVisibility(View.VISIBLE);
			
			listView = (ListView)view.findViewById(R.id.ytj_my_updates_list_view);
			progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
			noContectAvailable = (TextView)view.findViewById(R.id.list_msg);
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(ytjActivity.getApplicationContext())));
			
	    	HitAPI hitAPI = new HitAPI(myUpdatesHandler, Urls.DOMAIN+Urls.YTJ_MY_UPDATES_POST, nameValuePairs);
	    	System.out.println(Urls.DOMAIN+Urls.YTJ_MY_UPDATES_POST);
	    	// The request runs off the main thread, and its result arrives later on
	    	// myUpdatesHandler. Until then the list has no adapter and the progress bar stays up.
	    	new Thread(hitAPI).start();
			
	    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
					// Type "2" rows skip the details screen. Their "materials" value is the JSON
					// array text that parseMyUpdatesResponse stored.
					if(arrayListMain.get(position).get("material_type").equalsIgnoreCase("2")){
						String imagesJsonArray = arrayListMain.get(position).get("materials");
						System.out.println("imagesJsonArray "+imagesJsonArray);
						
						 try { 
							 if(imagesJsonArray!=null){
								 JSONArray jsonArray = new JSONArray(imagesJsonArray);
								 ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
								 
								 // Only material_pdf_link is kept from each entry. For example,
								 // two entries yield two maps, and only the first is opened below.
								 for(int i=0; i<jsonArray.length(); i++){
									 JSONObject jsonObject = jsonArray.getJSONObject(i);
									 HashMap<String, String> hashMap = new HashMap<String, String>();
									 hashMap.put("material_pdf_link", ""+jsonObject.get("material_pdf_link"));
									 arrayList.add(hashMap);
								 }
								 
								 if(arrayList.size()>0){
									 	Intent intent = new Intent();   
									    intent.setAction(Intent.ACTION_VIEW);  
									    // The link is appended to IMAGE_DOMAIN and passed as the
									    // url parameter of a web document viewer. The intent
									    // therefore goes to whatever app handles a text/html view.
									    Uri uri = Uri.parse("http://docs.google.com/gview?embedded=true&url="+Urls.IMAGE_DOMAIN+arrayList.get(0).get("material_pdf_link"));    
									    intent.setDataAndType(uri,"text/html");
									    startActivity(intent);  
									    
									    // If the profile text does not parse, empId stays null and
									    // is sent as the text "null".
									    String userProfileDetails = Utility.getProfileDetails(ytjActivity.getApplicationContext());
										String empId = null;
										try {
											JSONObject jsonObject = new JSONObject(userProfileDetails);
											empId = jsonObject.getString("emp_id");
										} catch (JSONException e) {
											e.printStackTrace();
										}
									    
									    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
										nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(ytjActivity.getApplicationContext())));
										nameValuePairs.add(new BasicNameValuePair("update_id",arrayListMain.get(position).get("update_id")+""));
										nameValuePairs.add(new BasicNameValuePair("emp_id",empId+""));
										
								    	// Reports that this update was viewed. The reply only
								    	// reaches parseMyUpdatesViewedResponse, so the list does
								    	// not change.
								    	HitAPI hitAPI = new HitAPI(myUpdatesViewedHandler, Urls.DOMAIN+Urls.YTJ_MY_UPDATES_VIEWED_POST, nameValuePairs);
								    	new Thread(hitAPI).start();
									    
								 }
							 }
						 }catch(JSONException e){
							 e.printStackTrace();
						 }
					}else{
						// Every type other than "2" opens the details fragment with the whole row
						// map under "details", and asks for it to go on the back stack.
						Bundle bundle = new Bundle();
						bundle.putBoolean("add_to_back_stack", true);
						bundle.putSerializable("details", arrayListMain.get(position));
						ytjActivity.addFragment(FragmentTags.YTJ_MY_UPDATES_DETAILS_FRAGMENT, bundle);
					}
				}
			});
	    	
			ytjActivity.setSectionHeader("My Updates");
			return view;
	}
	
	  /**
	   * Created with no looper argument, so it runs on the thread that constructs the fragment
	   * rather than on HitAPI's worker thread. The views can therefore be touched here. The
	   * message data must hold "msg", which is compared to "Success" ignoring case, and
	   * "response".
	   */
	  Handler myUpdatesHandler = new Handler()
	 	{
	 		@Override
	 		public void handleMessage(Message msg) 
	 		{
	 			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
	 			{
	 				parseMyUpdatesResponse(msg.getData().getString("response"));
	 			}
	 			else
	 			{
	 				// On any other outcome, the "response" text is shown as a connection error
	 				// alert, and the progress bar is left as it was.
	 				Utility.showConnectionErrorAlert(msg.getData().getString("response"), ytjActivity);
	 			}
	 		}
	 	};
	 	
	 	private void parseMyUpdatesResponse(String responseString)	
		{
			System.out.println("Response String :"+responseString);
			// Rows are read into a new list, which replaces arrayListMain only once the whole reply is
			// read: rows of two replies never mix, and an error reply or a parse failure leaves the
			// rows the adapter shows. The click listener reads arrayListMain by adapter position.
			ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
			
			if(responseString != null)
			{
				// These are substring tests on the raw text, so any reply containing "data"
				// anywhere takes this branch, even if it also contains "error".
				if(responseString.contains("data"))
				{
					try 
					{ 
					  JSONObject jsonObjectMain = new JSONObject(responseString);
					  // Each update must carry every key read below. One missing key throws, and
					  // the catch ends the loading state, keeping the rows already shown.
					  JSONArray jsonArray = jsonObjectMain.getJSONObject("data").getJSONArray("update");
					  for(int i=0; i<jsonArray.length(); i++){
						  JSONObject object = jsonArray.getJSONObject(i); 
						  HashMap<String, String> hashMap = new HashMap<String, String>();
						  hashMap.put("update_id", object.getString("update_id"));
						  hashMap.put("update_title", object.getString("update_title"));
						  hashMap.put("update_description", object.getString("update_description"));
						  hashMap.put("image_thumb",object.getString("image_thumb"));
						  hashMap.put("image_banner",object.getString("image_banner"));
						  hashMap.put("status", object.getString("status"));
						  hashMap.put("material_type", object.getString("material_type"));
						  hashMap.put("date_to_display", object.getString("date_to_display"));
						  hashMap.put("materials", object.getJSONArray("materials").toString());
						  arrayList.add(hashMap);
					 }
					 arrayListMain = arrayList;
					  
					 // A non-empty list gets a fresh adapter over arrayListMain, so adapter
					 // positions match the indexes the click listener reads.
					 if(arrayListMain.size()>0){
						 ytjMyUpdatesAdapter = new YTJMyUpdatesAdapter(ytjActivity, arrayListMain);
						 listView.setAdapter(ytjMyUpdatesAdapter);
						 listView.setVisibility(View.VISIBLE);
						 progressBar.setVisibility(View.GONE);
						 noContectAvailable.setVisibility(View.GONE);
						 
						 // Open the update referenced by a pending notification
						 if(ytjActivity.notificationContent!=null){ 
							 try {
								JSONObject notificationContentJsonObject = new JSONObject(ytjActivity.notificationContent);
								ytjActivity.notificationContent = null;
								// The notification uses the key "update-id", while rows use
								// "update_id". Both are compared as integers, so "07" matches "7".
								int updateId = Integer.parseInt(notificationContentJsonObject.getJSONObject("data").getString("update-id"));
								// The loop does not stop at a match: every row with that id calls
								// redirect.
								for(int i=0; i<arrayListMain.size(); i++){
									int actualUpdateId = Integer.parseInt(arrayListMain.get(i).get("update_id"));
									if(updateId==actualUpdateId){
										redirect(i);
									}
								}
							 } catch (JSONException e) {
								e.printStackTrace();
							}
						 }
						 
					 }else{
						 // An empty "update" array hides the list and shows the no-content
						 // message.
						 listView.setVisibility(View.GONE);
						 progressBar.setVisibility(View.GONE);
						 noContectAvailable.setVisibility(View.VISIBLE);
					 }
					}catch(JSONException e) {
						e.printStackTrace();
						progressBar.setVisibility(View.GONE);
						if(arrayListMain.size()==0){
							noContectAvailable.setVisibility(View.VISIBLE);
						}
					}
				}else if(responseString.contains("error")){
					   try {
						    JSONObject jsonObjectMain = new JSONObject(responseString);
							String error  = jsonObjectMain.getJSONObject("error").getString("message");
							if(error.equalsIgnoreCase("Unauthorized")){
								Utility.setToken(ytjActivity.getApplicationContext(), "");
								Utility.setProfiledetails(ytjActivity.getApplicationContext(), "");
								ytjActivity.finish();
								ytjActivity.startActivity(new Intent(ytjActivity,SplashScreenActivity.class));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
		  }
	}
	 	

		/**
		 * Delivers the viewed report's result. Like myUpdatesHandler, it shows a connection error
		 * alert on failure.
		 */
		Handler myUpdatesViewedHandler = new Handler()
	 	{
	 		@Override
	 		public void handleMessage(Message msg) 
	 		{
	 			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
	 			{
	 				parseMyUpdatesViewedResponse(msg.getData().getString("response"));
	 			}
	 			else
	 			{
	 				Utility.showConnectionErrorAlert(msg.getData().getString("response"), ytjActivity);
	 				
	 			}
	 		}
	 	};
	 	

	private void parseMyUpdatesViewedResponse(String response) {  
		// The viewed reply is only printed, and nothing in it is read.
		System.out.println("response String "+response);
	}

	/**
	 * Performs the same steps as the list's click listener, for the row at index. It clears
	 * notificationContent first, so a notification is acted on once.
	 */
	private void redirect(int index){
		ytjActivity.notificationContent = null;
		if(arrayListMain.get(index).get("material_type").equalsIgnoreCase("2")){
			String imagesJsonArray = arrayListMain.get(index).get("materials");
			System.out.println("imagesJsonArray "+imagesJsonArray);
			
			 try { 
				 if(imagesJsonArray!=null){
					 JSONArray jsonArray = new JSONArray(imagesJsonArray);
					 ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
					 
					 for(int i=0; i<jsonArray.length(); i++){
						 JSONObject jsonObject = jsonArray.getJSONObject(i);
						 HashMap<String, String> hashMap = new HashMap<String, String>();
						 hashMap.put("material_pdf_link", ""+jsonObject.get("material_pdf_link"));
						 arrayList.add(hashMap);
					 }
					 
					 if(arrayList.size()>0){
						 	Intent intent = new Intent();   
						    intent.setAction(Intent.ACTION_VIEW);  
						    Uri uri = Uri.parse("http://docs.google.com/gview?embedded=true&url="+Urls.IMAGE_DOMAIN+arrayList.get(0).get("material_pdf_link"));    
						    intent.setDataAndType(uri,"text/html");
						    startActivity(intent);  
						    
						    String userProfileDetails = Utility.getProfileDetails(ytjActivity.getApplicationContext());
							String empId = null;
							try {
								JSONObject jsonObject = new JSONObject(userProfileDetails);
								empId = jsonObject.getString("emp_id");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						    
						    ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(ytjActivity.getApplicationContext())));
							nameValuePairs.add(new BasicNameValuePair("update_id",arrayListMain.get(index).get("update_id")+""));
							nameValuePairs.add(new BasicNameValuePair("emp_id",empId+""));
							
					    	HitAPI hitAPI = new HitAPI(myUpdatesViewedHandler, Urls.DOMAIN+Urls.YTJ_MY_UPDATES_VIEWED_POST, nameValuePairs);
					    	new Thread(hitAPI).start();
						    
					 }
				 }
			 }catch(JSONException e){
				 e.printStackTrace();
			 }
		}else{
			Bundle bundle = new Bundle();
			bundle.putBoolean("add_to_back_stack", true);
			bundle.putSerializable("details", arrayListMain.get(index));
			ytjActivity.addFragment(FragmentTags.YTJ_MY_UPDATES_DETAILS_FRAGMENT, bundle);
		}
		
	}

	@Override
	public void onResume() {
		// Runs on every resume, including the first one right after onCreateView, so each showing
		// of the fragment starts its own request. Each successful reply replaces the list whole.
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(ytjActivity.getApplicationContext())));
		
    	HitAPI hitAPI = new HitAPI(myUpdatesHandler, Urls.DOMAIN+Urls.YTJ_MY_UPDATES_POST, nameValuePairs);
    	System.out.println(Urls.DOMAIN+Urls.YTJ_MY_UPDATES_POST);
    	new Thread(hitAPI).start();
		super.onResume();
	}
}
