/*
 * Shows the home screen of the yet-to-join section, with four tiles that open other screens and a
 * tile that reopens the welcome message. When no welcome reply is stored, onCreateView starts a
 * HitAPI request on a new thread. The reply comes back through welcomMsgHandler to
 * parsewelcomMsgResponse, which stores the raw JSON through Utility.setWelcomeMsgShown and opens
 * showWelcomeMsg. The stored JSON is both the "already shown" marker and the cache that the
 * welcome tile re-parses. An Unauthorized error clears the session and returns to
 * SplashScreenActivity, and a my-update notification sends the user straight to My Updates.
 */
package com.app.roche.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.roche.R;
import com.app.roche.SplashScreenActivity;
import com.app.roche.YetToJoinActivity;
import com.app.roche.util.Constants;
import com.app.roche.util.FragmentTags;
import com.app.roche.util.HitAPI;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YTJHomeFragment extends Fragment {

	ImageView about, latestNews, myUpdates, gallery, welcomeMsg;
	/**
	 * Set in onCreateView. The handler, the listeners and the dialog code all read it, so none of
	 * them may run before the view is created.
	 */
	YetToJoinActivity ytjActivity;

	/**
	 * Receives HitAPI's result as a Bundle holding "msg" ("Success" or anything else) and
	 * "response". It is built without a Looper, so it posts to the thread that constructs the
	 * fragment.
	 */
	Handler welcomMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply reaching a fragment its activity has let go (recreated or closed) is dropped,
			// so the welcome stays unmarked and the next home screen asks for it again.
			if (getActivity() == null) {
				return;
			}
			// On failure, the "response" value is passed to the alert as error text, not as a JSON
			// body.
			if (msg.getData().getString("msg")
					.equalsIgnoreCase("Success")) {
				parsewelcomMsgResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString(
						"response"), ytjActivity);
			}
		}
	};

	/**
	 * Has three outcomes. A true "response" stores the body and shows the dialog. A false
	 * "response" clears the stored marker so the next home screen asks again. An "error" body logs
	 * out only when its message is Unauthorized. The "response" check comes first, so a body
	 * containing both words takes that path.
	 */
	private void parsewelcomMsgResponse(String responseString) {
		System.out.println("Response String :" + responseString);
		if (responseString != null) {
			if (responseString.contains("response")) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					boolean response = jsonObject.getBoolean("response");
					if (response) {
						String orientationDate = null, venueDate = null, venueAddress = null;
						// The whole raw body is stored before "messages" is read. The welcome tile
						// later parses this same string.
						Utility.setWelcomeMsgShown(ytjActivity, responseString);
						JSONArray messages = jsonObject
								.getJSONArray("messages");
						// Each pass overwrites the three values, so only the last message is
						// shown. With two messages, the dialog shows the second one's dates. With
						// an empty array all three stay null, and concatenation prints them as
						// "null".
						for (int i = 0; i < messages.length(); i++) {
							JSONObject message = messages.getJSONObject(i);
							orientationDate = message
									.getString("orientation_date");
							venueDate = message.getString("venue_date");
							venueAddress = message.getString("venue_address");
						}
						showWelcomeMsg(orientationDate, venueDate, venueAddress);
					} else {
						// Writes only when something is stored, so a false reply with nothing
						// stored changes nothing.
						if (!Utility.getWelcomeMsgShown(ytjActivity)
								.equalsIgnoreCase("")) {
							Utility.setWelcomeMsgShown(ytjActivity, "");
						}
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing key is only logged, and no dialog appears.
					e.printStackTrace();
				}
			} else if (responseString.contains("error")) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject errorObject = jsonObject
							.getJSONObject("error");
					String errorMsg = errorObject.getString("message");
					// The match ignores case. Any other error message is ignored without a notice.
					if (errorMsg.equalsIgnoreCase("Unauthorized")) {
						// The token and profile are cleared before finishing, so no stored session
						// remains when SplashScreenActivity starts.
						Utility.setToken(ytjActivity.getApplicationContext(),
								"");
						Utility.setProfiledetails(
								ytjActivity.getApplicationContext(), "");
						ytjActivity.finish();
						startActivity(new Intent(ytjActivity,
								SplashScreenActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.ytj_home_layout, null);

		// The cast requires the host to be YetToJoinActivity. Any other host throws
		// ClassCastException here.
		ytjActivity = (YetToJoinActivity) getActivity();
		// Home is the root screen, so the header is empty, the bottom menu is shown and the back
		// arrow is hidden. The details screen shows the arrow again.
		ytjActivity.setSectionHeader("");
		ytjActivity.bottomMenu.setVisibility(View.VISIBLE);
		ytjActivity.ytjBack.setVisibility(View.INVISIBLE);

		about = (ImageView) view.findViewById(R.id.ytj_about);
		latestNews = (ImageView) view.findViewById(R.id.ytj_latest_news);
		myUpdates = (ImageView) view.findViewById(R.id.ytj_my_updates);
		gallery = (ImageView) view.findViewById(R.id.gallery);
		welcomeMsg = (ImageView) view.findViewById(R.id.welcome_msg);

		// If welcome message has not been shown earlier
		if (Utility.getWelcomeMsgShown(ytjActivity).equalsIgnoreCase("")) {

			// The token goes in the query string and no parameter list is passed. The reply
			// reaches welcomMsgHandler from the worker thread started below.
			HitAPI api = new HitAPI(welcomMsgHandler, Urls.DOMAIN
					+ Urls.YTJ_WELCOME_MSG_POST + "?token="
					+ Utility.getToken(ytjActivity.getApplicationContext()),
					null);
			System.out.println(Urls.DOMAIN + Urls.YTJ_WELCOME_MSG_POST);
			new Thread(api).start();
		}

		// Each tile follows one pattern. It checks connectivity, collapses the settings panel,
		// resets its icon, then asks the activity to add the tile's fragment with
		// add_to_back_stack set to true. When offline, it shows the connection alert instead.
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Utility.isNetworkConnected(ytjActivity)) {
					// Setting menu close
					ytjActivity.linearBottomSettings
							.setVisibility(View.GONE);
					ytjActivity.bottomSettings
							.setBackgroundResource(R.drawable.ytj_setting_normal);

					Bundle bundle = new Bundle();
					bundle.putBoolean("add_to_back_stack", true);
					ytjActivity.addFragment(
							FragmentTags.YTJ_ABOUT_ROCHE_FRAGMENT, bundle);
				} else {
					Utility.showConnectionErrorAlert(
							"HttpHostConnectException", ytjActivity);
				}
			}
		});

		myUpdates.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utility.isNetworkConnected(ytjActivity)) {
					// Setting menu close
					ytjActivity.linearBottomSettings
							.setVisibility(View.GONE);
					ytjActivity.bottomSettings
							.setBackgroundResource(R.drawable.ytj_setting_normal);

					Bundle bundle = new Bundle();
					bundle.putBoolean("add_to_back_stack", true);
					ytjActivity.addFragment(
							FragmentTags.YTJ_MY_UPDATES_FRAGMENT, bundle);
				} else {
					Utility.showConnectionErrorAlert(
							"HttpHostConnectException", ytjActivity);
				}
			}
		});

		latestNews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Utility.isNetworkConnected(ytjActivity)) {
					// Setting menu close
					ytjActivity.linearBottomSettings
							.setVisibility(View.GONE);
					ytjActivity.bottomSettings
							.setBackgroundResource(R.drawable.ytj_setting_normal);

					Bundle bundle = new Bundle();
					bundle.putBoolean("add_to_back_stack", true);
					ytjActivity.addFragment(FragmentTags.YTJ_NEWS_FRAGMENT,
							bundle);
				} else {
					Utility.showConnectionErrorAlert(
							"HttpHostConnectException", ytjActivity);
				}
			}
		});

		gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Utility.isNetworkConnected(ytjActivity)) {
					// Setting menu close
					ytjActivity.linearBottomSettings
							.setVisibility(View.GONE);
					ytjActivity.bottomSettings
							.setBackgroundResource(R.drawable.ytj_setting_normal);

					Bundle bundle = new Bundle();
					bundle.putBoolean("add_to_back_stack", true);
					ytjActivity.addFragment(
							FragmentTags.YTJ_GALLERY_FRAGMENT, bundle);
				} else {
					Utility.showConnectionErrorAlert(
							"HttpHostConnectException", ytjActivity);
				}
			}
		});

		welcomeMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (Utility.isNetworkConnected(ytjActivity)) {
					// The tap does nothing until a successful reply has been stored. It then
					// rebuilds the dialog from the cache without a new request, keeping the same
					// last-message rule.
					if (!Utility.getWelcomeMsgShown(ytjActivity)
							.equalsIgnoreCase("")) {
						String orientationDate = null, venueDate = null, venueAddress = null;
						try {
							JSONObject jsonObject = new JSONObject(
									Utility.getWelcomeMsgShown(ytjActivity));
							JSONArray messages = jsonObject
									.getJSONArray("messages");
							for (int i = 0; i < messages.length(); i++) {
								JSONObject message = messages.getJSONObject(i);
								orientationDate = message
										.getString("orientation_date");
								venueDate = message.getString("venue_date");
								venueAddress = message
										.getString("venue_address");
							}
							showWelcomeMsg(orientationDate, venueDate,
									venueAddress);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Utility.showConnectionErrorAlert(
							"HttpHostConnectException", ytjActivity);
				}
			}
		});

		// When notification is clicked.
		if (ytjActivity.notificationContent != null
				&& (ytjActivity.notificationContent
						.contains("my-update-created") || ytjActivity.notificationContent
						.contains("my-update-updated"))) {

			// Runs on every creation of this view while notificationContent names a created or
			// updated update. It opens My Updates as if that tile had been tapped.
			if (Utility.isNetworkConnected(ytjActivity)) {
				// Setting menu close
				ytjActivity.linearBottomSettings
						.setVisibility(View.GONE);
				ytjActivity.bottomSettings
						.setBackgroundResource(R.drawable.ytj_setting_normal);

				Bundle bundle = new Bundle();
				bundle.putBoolean("add_to_back_stack", true);
				ytjActivity.addFragment(
						FragmentTags.YTJ_MY_UPDATES_FRAGMENT, bundle);
			} else {
				Utility.showConnectionErrorAlert(
						"HttpHostConnectException", ytjActivity);
			}
		}

		return view;
	}

	/**
	 * Uses a full-screen translucent dialog owned by the activity. It is dismissed only through
	 * its back image.
	 */
	private void showWelcomeMsg(String orientationDate, String venueDate,
			String venueAddres) {

		final Dialog dialog = new Dialog(ytjActivity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.ytj_welcome_msg);
		ImageView back = (ImageView) dialog.findViewById(R.id.ytj_back);
		TextView description = (TextView) dialog.findViewById(R.id.desc);

		description.setTypeface(Constants.booFont, Typeface.ITALIC);
		try {
			// The designation comes from the stored profile JSON. If that JSON is invalid or has
			// no "designation", setText is skipped and the layout's default text stays.
			String designation = new JSONObject(
					Utility.getProfileDetails(ytjActivity))
					.getString("designation");
			// Html.fromHtml renders the bold and line-break tags. A null date or address appears
			// as the word "null".
			description
					.setText(Html
							.fromHtml("We are very happy that you have decided to join Roche Diagnostics India Pvt. Ltd. as <b>"
									+ designation
									+ "</b>."
									+ " We are confident that your expertise and "
									+ "dedication can contribute significantly to Roche."
									+ "<br/><br/>"
									+ "You will have your employee orientation on <b>"
									+ orientationDate
									+ "</b> with our Human Resources and Line Manager.<br/><br/>"
									+ "Please reach on the below venue at 9:30 a.m. on "
									+ " <b>"
									+ venueDate
									+ "</b>, <br/><br/>"
									+ "Venue: <br/><b>"
									+ venueAddres
									+ "</b>"
									+ "<br/>Once again, a warm welcome to you and all the best for your career at Roche."));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
}
