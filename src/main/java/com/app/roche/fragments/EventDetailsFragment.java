/*
 * Shows one event's details from the map passed in the "details" argument, and offers the
 * registration actions that fit its state. onCreateView fills the texts and banner once and sets
 * up the buttons. The register button opens the register fragment. The re-register and
 * unable-to-come buttons each start a HitAPI thread whose Handler sends the reply to a parser on
 * the UI thread. Both parsers treat an "Unauthorized" error by clearing the stored token and
 * profile and restarting from the splash screen. The shared hashMap is read by every listener and
 * handed on to the next fragments.
 */
package com.app.roche.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.lazyload.ImageLoader;
import com.app.roche.ImageViewerActvity;
import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.SplashScreenActivity;
import com.app.roche.util.FragmentTags;
import com.app.roche.util.HitAPI;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDetailsFragment extends Fragment{

	/**
	 * Read from the "from_list" argument when the view is first built.
	 */
	public boolean fromList;
	RocheActivity rocheActivity;
	ProgressBar progressBar;
	ImageView eventImage,register,reRegister,unableToCome;
	TextView topic,dateTime,venue,desc;
	View view;
	ImageLoader imageLoader;
	HashMap<String, String>hashMap;
	/**
	 * Taken from the stored profile JSON; stays null if that JSON cannot be parsed, and is then
	 * sent as the text "null".
	 */
	String empId;
	LinearLayout bottomReRegister;
	ArrayList<HashMap<String, String>> imageArraylist=new ArrayList<HashMap<String,String>>();
	
	/**
	 * Created with the fragment, so handleMessage runs on the UI thread. A "msg" of "Success"
	 * sends the body to parseUnableToComeResponse; anything else shows the response text as a
	 * connection error.
	 */
	Handler unableToComeHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
			{
				parseUnableToComeResponse(msg.getData().getString("response"));
			}
			else
			{
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), rocheActivity);
			}
		};
	};
	

	/**
	 * Same contract as unableToComeHandler, but the body goes to parseReRegisterResponse.
	 */
	Handler reRegisterHandler=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
			{
				parseReRegisterResponse(msg.getData().getString("response"));
			}
			else
			{
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), rocheActivity);
			}
		};
	};
	


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is kept across calls. Returning from the back stack reuses it
		// unchanged and only detaches it from its old parent, because a view can have just one
		// parent.
		if(view==null)
		{
			view=inflater.inflate(R.layout.event_details_layout, null);
			rocheActivity=(RocheActivity) getActivity();
			imageLoader=new ImageLoader(rocheActivity);
			// The arguments must carry a "details" map and the "from_list" flag; the map is then
			// changed in place and shared with later fragments.
			hashMap=(HashMap<String, String>) getArguments().getSerializable("details");
			fromList=getArguments().getBoolean("from_list");
			String userProfileDetails=Utility.getProfileDetails(rocheActivity.getApplicationContext());
			try {
				empId=new JSONObject(userProfileDetails).getString("emp_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			progressBar=(ProgressBar) view.findViewById(R.id.progress_bar);
			eventImage=(ImageView) view.findViewById(R.id.event_image);
			topic=(TextView) view.findViewById(R.id.topic);
			dateTime=(TextView) view.findViewById(R.id.date_time);
			venue=(TextView) view.findViewById(R.id.venue);
			desc=(TextView) view.findViewById(R.id.desc);
			register=(ImageView) view.findViewById(R.id.register);
			reRegister=(ImageView) view.findViewById(R.id.re_register);
			unableToCome=(ImageView) view.findViewById(R.id.unable_to_come);
			bottomReRegister=(LinearLayout) view.findViewById(R.id.bottom_linear_re_register);
			
			topic.setText(""+hashMap.get("event_title"));
			desc.setText(""+hashMap.get("event_description"));
			venue.setText(""+hashMap.get("event_venue"));
			// date_to_display must split on single spaces into at least four parts. Parts A B C D
			// are shown as "  A  B" in bold, then " C", then a new line with "  At D".
			String date[]=(hashMap.get("date_to_display")).split(" ");
			System.out.println("Date  "+date[0]+"  "+date[1]+" "+date[2]+" "+date[3]);
			dateTime.setText(TextUtils.concat("  ",Html.fromHtml("<b>"+date[0]+"  "+date[1]+"</b>")," "+date[2]+"\n  At "+date[3]));
			imageLoader.DisplayImage(Urls.IMAGE_DOMAIN+hashMap.get("image_banner"), eventImage, progressBar);
			System.out.println("image url details"+Urls.IMAGE_DOMAIN+hashMap.get("image_banner"));
			
			eventImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
		
					ArrayList<HashMap<String,String>>list=new ArrayList<HashMap<String,String>>();
					
					// Adds material and thumbnail aliases to the shared details map itself, so
					// they remain in it when it is later passed to registration. The viewer is
					// opened on a one-item list at page 0.
					hashMap.put("material_id",hashMap.get("event_id"));
					hashMap.put("material_title",hashMap.get("event_title"));
					hashMap.put("image_thumb",hashMap.get("image_banner"));
					list.add(hashMap);
					Intent i = new Intent(rocheActivity,
							ImageViewerActvity.class);
					Bundle b = new Bundle();
					b.putSerializable("image_array_list", list);
					b.putInt("current_page", 0);					
					i.putExtras(b);
					startActivity(i);
				
				}
			});
			
			// When register_details is "update", the re-register / unable-to-come bar replaces the
			// plain register button.
			if(hashMap.get("register_details").equalsIgnoreCase("update"))
			{
				bottomReRegister.setVisibility(View.VISIBLE);
				register.setVisibility(View.GONE);
			}

			// Any non-empty post_event_id also hides the register button.
			if(!hashMap.get("post_event_id").equalsIgnoreCase(""))
			{
				register.setVisibility(View.GONE);
			}
			
			register.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putSerializable("event_details", hashMap);
					rocheActivity.addFragments(FragmentTags.EVENT_REGISTER_FRAGMENT, bundle);
				}
			});
			
			// Posts token, event_id and emp_id to the re-register endpoint off the UI thread. The
			// result comes back through reRegisterHandler.
			reRegister.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(rocheActivity.getApplicationContext())));
					nameValuePairs.add(new BasicNameValuePair("event_id", ""+hashMap.get("event_id")));
					nameValuePairs.add(new BasicNameValuePair("emp_id", ""+empId));
					System.out.println(Urls.DOMAIN+Urls.EVENT_RE_REGISTER_POST);
					HitAPI hitAPI=new HitAPI(reRegisterHandler, Urls.DOMAIN+Urls.EVENT_RE_REGISTER_POST, nameValuePairs);
					new Thread(hitAPI).start();
				}
			});
			
			// Same request shape as re-register, but sent to the unregister endpoint; the result
			// comes back through unableToComeHandler.
			unableToCome.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(rocheActivity.getApplicationContext())));
					nameValuePairs.add(new BasicNameValuePair("event_id", ""+hashMap.get("event_id")));
					nameValuePairs.add(new BasicNameValuePair("emp_id", ""+empId));
					System.out.println(Urls.DOMAIN+Urls.EVENT_UNREGISTER_POST);
					HitAPI hitAPI=new HitAPI(unableToComeHandler, Urls.DOMAIN+Urls.EVENT_UNREGISTER_POST, nameValuePairs);
					new Thread(hitAPI).start();
				}
			});
			
			venue.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showAddressDialog(hashMap.get("event_venue"));
				}
			});
           
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
			
			try {
				// Only the text before the first double space of server_date is parsed, as
				// yyyy-MM-dd. after() is strict, so a server date on the event's start day leaves
				// the options visible. A ParseException keeps whatever visibility was set above.
				Date serverDate=formatter.parse(""+hashMap.get("server_date").toString().split("  ")[0]);
				Date actualDate=formatter.parse(""+hashMap.get("actual_event_start_date").toString());
				
				// registration options are hidden once the event has started
				if(serverDate.after(actualDate))
				{
					bottomReRegister.setVisibility(View.GONE);
					register.setVisibility(View.GONE);
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
			}
		
		}
		else if(view.getParent()!=null)
		{
			((ViewGroup)view.getParent()).removeView(view);
		}
		// Runs on every call, including view reuse, so the header is cleared and the bottom menu
		// hidden each time this fragment comes back.
		rocheActivity.setSectionHeader(null);
		rocheActivity.bottomMenu.setVisibility(View.GONE);
		return view;
	}
	
	/**
	 * The body is tested for the substring "response" before "error", so a body containing both
	 * words takes the first branch. A "true" response refreshes the home content; any other value
	 * does nothing.
	 */
	private void parseUnableToComeResponse(String responseString) {
		System.out.println(" responseString "+responseString);
		if(responseString.contains("response"))
		{
			try {
				JSONObject jsonObject=new JSONObject(responseString);
				String msgStr = jsonObject.getString("response");
				if(msgStr.equalsIgnoreCase("true"))
				{
					rocheActivity.refreshHomeContent();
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
					// Clears the stored credentials before finishing, so the splash screen starts
					// without a token.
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
	
	/**
	 * On a "true" response, the next screen replaces this one without a back-stack entry. An
	 * itinerary_preference of "1" opens the itinerary fragment with the map as "event_details";
	 * any other value opens the registered fragment with it as "details" and from_list set. Errors
	 * are handled as in parseUnableToComeResponse.
	 */
	private void parseReRegisterResponse(String responseString) {
		System.out.println(" responseString "+responseString);
		if(responseString.contains("response"))
		{
			try {
				JSONObject jsonObject=new JSONObject(responseString);
				String msgStr = jsonObject.getString("response");
				if(msgStr.equalsIgnoreCase("true"))
				{
					if(hashMap.get("itinerary_preference").equalsIgnoreCase("1"))
					{
						Bundle bundle=new Bundle();
						bundle.putSerializable("event_details", hashMap);
						bundle.putBoolean("add_to_back_stack", false);
						
						rocheActivity.addFragments(FragmentTags.EVENT_ITINERARY_FRAGMENT, bundle);
					}
					else
					{
						Bundle bundle=new Bundle();
						bundle.putSerializable("details", hashMap);
						bundle.putBoolean("add_to_back_stack", false);
						bundle.putBoolean("from_list", true);
						rocheActivity.addFragments(FragmentTags.EVENT_REGISTERED_FRAGMENT, bundle);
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
	
	/**
	 * Opens a full-screen translucent dialog that shows the venue text; its close icon dismisses
	 * it.
	 */
	private void showAddressDialog(String address) {
		final Dialog dialog = new Dialog(rocheActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_address_details);
		TextView addressText = (TextView) dialog
				.findViewById(R.id.pop_up_address);
		ImageView closePopUp = (ImageView) dialog
				.findViewById(R.id.close_pop_up);
		addressText.setText(address);
		dialog.show();
		closePopUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

}
