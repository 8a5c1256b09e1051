package com.app.roche.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.roche.SplashScreenActivity;
import com.app.roche.util.HitAPI;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one article passed in as a map under "details" on the news details screen: its title,
 * description and material banners. Opening it reports the article as viewed.
 */
public class EventArticleDetailsFragment extends NewsDetailsFragment {

	String empId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HashMap<String, String> article = (HashMap<String, String>) getArguments().getSerializable("details");
		HashMap<String, String> news = new HashMap<String, String>();
		news.put("news_title", article.get("article_title"));
		news.put("news_description", article.get("article_description"));
		news.put("materials", article.get("materials"));
		getArguments().putSerializable("news_details", news);
		View view = super.onCreateView(inflater, container, savedInstanceState);
		rocheActivity.setSectionHeader("To read");

		// emp_id comes from the stored profile; if it cannot be read it is sent as "null".
		try {
			empId = new JSONObject(Utility.getProfileDetails(rocheActivity.getApplicationContext())).getString("emp_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", "" + Utility.getToken(rocheActivity.getApplicationContext())));
		nameValuePairs.add(new BasicNameValuePair("emp_id", "" + empId));
		nameValuePairs.add(new BasicNameValuePair("article_id", "" + article.get("article_id")));
		HitAPI hitAPI = new HitAPI(articleStatusHandler, Urls.DOMAIN + Urls.EVENT_ARTICLE_STATUS_POST, nameValuePairs);
		new Thread(hitAPI).start();

		return view;
	}

	Handler articleStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseArticleStatusResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), rocheActivity);
			}
		}
	};

	/**
	 * Only an "Unauthorized" error acts: it clears the token and profile and restarts from the
	 * splash screen. The viewed flag itself shows up when the article list reloads.
	 */
	private void parseArticleStatusResponse(String responseString) {
		System.out.println("Response String :" + responseString);
		if (responseString != null && responseString.contains("error")) {
			try {
				JSONObject error = new JSONObject(responseString).getJSONObject("error");
				if (error.getString("message").equalsIgnoreCase("Unauthorized")) {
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
