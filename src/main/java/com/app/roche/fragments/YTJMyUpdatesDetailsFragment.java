/*
 * Shows one update's title, description and image thumbnails from a map passed in the arguments
 * under "details". It also reports the view to the server on a background thread. The report sends
 * the token, the update id and the emp_id read from the stored profile. The "materials" JSON
 * string is turned into a list of image_thumb maps for ImagePagerAdapter. The server reply is only
 * logged.
 */
package com.app.roche.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.roche.R;
import com.app.roche.YetToJoinActivity;
import com.app.roche.adapter.ImagePagerAdapter;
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

public class YTJMyUpdatesDetailsFragment extends Fragment {

	/**
	 * Read for the keys update_description, update_title, update_id and materials.
	 */
	HashMap<String, String> hashMap;
	YetToJoinActivity ytjActivity;
	TextView desc, title;
	ViewPager viewPager;
	ImagePagerAdapter imagePagerAdapter;
	/**
	 * Stays null if the profile cannot be parsed, and is then sent as the text "null".
	 */
	String empId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.ytj_my_updates_details, null);

		ytjActivity = (YetToJoinActivity) getActivity();

		// Requires arguments with a "details" map, because missing arguments throw here. The cast
		// is unchecked.
		hashMap = (HashMap<String, String>) getArguments().get("details");

		desc = (TextView) view.findViewById(R.id.desc);
		title = (TextView) view.findViewById(R.id.ytj_my_updates_title);
		viewPager = (ViewPager) view.findViewById(R.id.my_updates_image_pager);

		desc.setText(hashMap.get("update_description"));
		title.setText(hashMap.get("update_title"));

		// Getting emp_id from profile.
		String userProfileDetails = Utility.getProfileDetails(ytjActivity
				.getApplicationContext());
		try {
			JSONObject jsonObject = new JSONObject(userProfileDetails);
			empId = jsonObject.getString("emp_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Report the update as viewed
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Prefixing with "" turns a null value into the string "null" rather than failing.
		params.add(new BasicNameValuePair("token", ""
				+ Utility.getToken(ytjActivity.getApplicationContext())));
		params.add(new BasicNameValuePair("update_id", ""
				+ hashMap.get("update_id")));
		params.add(new BasicNameValuePair("emp_id", "" + empId));
		// The report is sent each time this view is created, including when returning from the
		// back stack.
		HitAPI hitAPI = new HitAPI(myUpdatesViewedHandler, Urls.DOMAIN
				+ Urls.YTJ_MY_UPDATES_VIEWED_POST, params);
		new Thread(hitAPI).start();

		String imagesJsonArray = hashMap.get("materials");
		// Without "materials", the pager gets no adapter but stays visible.
		if (imagesJsonArray != null) {
			try {
				JSONArray jsonArray = new JSONArray(imagesJsonArray);
				ArrayList<HashMap<String, String>> images = new ArrayList<HashMap<String, String>>();

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					// A missing image_thumb throws and abandons the whole list. A JSON null
					// becomes the text "null".
					map.put("image_thumb", "" + jsonObject.get("image_thumb"));
					images.add(map); // Add all the images to the list.
				}

				// An empty array hides the pager rather than showing an empty one.
				if (images.size() > 0) {
					// Set view pager for the images
					imagePagerAdapter = new ImagePagerAdapter(ytjActivity,
							images);
					viewPager.setAdapter(imagePagerAdapter);
				} else {
					viewPager.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		ytjActivity.ytjBack.setVisibility(View.VISIBLE);

		return view;
	}

	/**
	 * Success passes the body to parseMyUpdatesViewedResponse. Failure shows the response text as
	 * a connection alert.
	 */
	Handler myUpdatesViewedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.getData().getString("msg")
					.equalsIgnoreCase("Success")) {
				parseMyUpdatesViewedResponse(msg.getData()
						.getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString(
						"response"), ytjActivity);
			}
		}
	};

	/**
	 * Only logs the body. Nothing on screen depends on the reply.
	 */
	private void parseMyUpdatesViewedResponse(String responseString) {
		System.out.println("response String " + responseString);
	}
}
