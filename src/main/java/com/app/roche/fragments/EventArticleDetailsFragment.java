package com.app.roche.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lazyload.ImageLoader;
import com.app.roche.ImageViewerActvity;
import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.SplashScreenActivity;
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
 * Shows one article passed in as a map under "details": its title, description and the first
 * material banner with an image counter; tapping the banner opens all of them in the image
 * viewer. Opening it reports the article as viewed.
 */
public class EventArticleDetailsFragment extends Fragment {

	RocheActivity rocheActivity;
	ImageLoader imageLoader;
	HashMap<String, String> hashMap;
	ArrayList<HashMap<String, String>> imageArrayList;
	String empId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news_detail_layout, null);
		rocheActivity = (RocheActivity) getActivity();
		imageLoader = new ImageLoader(rocheActivity);
		hashMap = (HashMap<String, String>) getArguments().getSerializable("details");

		rocheActivity.bottomMenu.setVisibility(View.GONE);
		rocheActivity.setSectionHeader("To read");

		TextView title = (TextView) view.findViewById(R.id.topic);
		TextView desc = (TextView) view.findViewById(R.id.desc);
		ImageView banner = (ImageView) view.findViewById(R.id.news_image);
		TextView imageCount = (TextView) view.findViewById(R.id.image_count);
		ImageView back = (ImageView) view.findViewById(R.id.back);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		RelativeLayout imageRelativeLayout = (RelativeLayout) view.findViewById(R.id.relative_news_image);

		title.setText("" + hashMap.get("article_title"));
		desc.setText("" + hashMap.get("article_description"));

		banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (imageArrayList != null && imageArrayList.size() > 0) {
					Intent intent = new Intent(rocheActivity, ImageViewerActvity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("image_array_list", imageArrayList);
					bundle.putInt("current_page", 0);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rocheActivity.onBackPressed();
			}
		});

		// Materials with an empty banner are skipped, as on the other detail screens.
		String materials = hashMap.get("materials");
		if (materials != null) {
			try {
				JSONArray array = new JSONArray(materials);
				imageArrayList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = array.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("material_id", jo.getString("material_id"));
					map.put("material_title", jo.getString("material_title"));
					map.put("image_thumb", jo.getString("image_banner"));
					if (!jo.getString("image_banner").equalsIgnoreCase("")) {
						imageArrayList.add(map);
					}
				}
				if (imageArrayList.size() > 0) {
					imageCount.setText("1/" + imageArrayList.size());
					imageRelativeLayout.setVisibility(View.VISIBLE);
					imageLoader.DisplayImage(Urls.IMAGE_DOMAIN + imageArrayList.get(0).get("image_thumb"), banner, progressBar);
				} else {
					imageRelativeLayout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// emp_id comes from the stored profile; if it cannot be read it is sent as "null".
		try {
			empId = new JSONObject(Utility.getProfileDetails(rocheActivity.getApplicationContext())).getString("emp_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", "" + Utility.getToken(rocheActivity.getApplicationContext())));
		nameValuePairs.add(new BasicNameValuePair("emp_id", "" + empId));
		nameValuePairs.add(new BasicNameValuePair("article_id", "" + hashMap.get("article_id")));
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
					startActivity(new Intent(rocheActivity, SplashScreenActivity.class));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
