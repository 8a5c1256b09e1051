/*
 * Fetches the about entries with the stored token on a background thread, turns the JSON reply
 * into row maps and shows them in a list, or a no-content message when there are none. The reply
 * comes back through aboutHandler, which either parses it or shows a connection error. Tapping a
 * row opens the news details fragment with that row's map.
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

/**
 * The about entries for a joiner. Rows are kept under the news keys, so the news list row and
 * YTJNewsDetailsFragment show them as they are.
 */
public class YTJAboutRocheFragment extends Fragment {

	ListView listView;
	YetToJoinActivity ytjActivity;
	/**
	 * Null until a reply is parsed; the click listener reads it, and rows to click exist only once
	 * the adapter has been set from it.
	 */
	ArrayList<HashMap<String, String>> arrayList;
	ProgressBar progressBar;
	TextView noContentAvailable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the layout's root element are not
		// applied.
		View view = inflater.inflate(R.layout.ytj_news, null);
		ytjActivity = (YetToJoinActivity) getActivity();
		listView = (ListView) view.findViewById(R.id.ytj_about_list_view);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		noContentAvailable = (TextView) view.findViewById(R.id.ytj_list_msg);

		// Changes the host activity's own views for this screen; nothing in this fragment sets
		// them back.
		ytjActivity.bottomMenu.setVisibility(View.GONE);
		ytjActivity.ytjBack.setVisibility(View.VISIBLE);
		ytjActivity.setSectionHeader("About Roche");

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("token", "" + Utility.getToken(ytjActivity)));
		HitAPI hitAPI = new HitAPI(aboutHandler, Urls.DOMAIN + Urls.ABOUT_ROCHE_POST, nameValuePairs);
		// A new request thread starts on every onCreateView, so coming back to this list fetches
		// the entries again.
		new Thread(hitAPI).start();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("add_to_back_stack", true);
				bundle.putSerializable("news_details", arrayList.get(position));
				ytjActivity.addFragment(FragmentTags.YTJ_NEWS_DETAILS_FRAGMENT, bundle);
			}
		});
		return view;
	}

	/**
	 * Created with no looper given, so it is bound to the thread that builds the fragment, and
	 * handleMessage runs there, where it can touch the views.
	 */
	Handler aboutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseAboutResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), ytjActivity);
			}
		}
	};

	private void parseAboutResponse(String responseString) {
		System.out.println("Response String :" + responseString);
		// A null body leaves the progress bar showing and the list unchanged.
		if (responseString == null) {
			return;
		}
		// Tested as plain substrings in this order, so a body holding both words is read as data,
		// and a body with neither is ignored.
		if (responseString.contains("response")) {
			try {
				JSONArray jsonArray = new JSONObject(responseString).getJSONObject("data").getJSONArray("about");
				arrayList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("news_id", object.getString("about_id"));
					hashMap.put("news_title", object.getString("about_title"));
					hashMap.put("news_description", object.getString("about_description"));
					hashMap.put("image_thumb", object.getString("image_thumb"));
					// Materials stay JSON text; YTJNewsDetailsFragment parses them for the banners.
					hashMap.put("materials", object.getJSONArray("materials").toString());
					arrayList.add(hashMap);
				}
				// Reached only when the whole array parsed; a JSON error jumps past this line and
				// the progress bar stays visible.
				progressBar.setVisibility(View.GONE);
				if (arrayList.size() > 0) {
					listView.setAdapter(new YTJNewsAdapter(ytjActivity, arrayList));
					listView.setVisibility(View.VISIBLE);
					noContentAvailable.setVisibility(View.GONE);
				} else {
					listView.setVisibility(View.GONE);
					noContentAvailable.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (responseString.contains("error")) {
			try {
				String error = new JSONObject(responseString).getJSONObject("error").getString("message");
				// An expired session clears the stored token and profile and restarts from the
				// splash screen.
				if (error.equalsIgnoreCase("Unauthorized")) {
					Utility.setToken(ytjActivity, "");
					Utility.setProfiledetails(ytjActivity, "");
					ytjActivity.finish();
					startActivity(new Intent(ytjActivity, SplashScreenActivity.class));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
