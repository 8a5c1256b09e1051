/*
 * Loads and lists the quizzes of one event for the signed-in employee, then routes a tapped quiz
 * to its details screen. onCreateView reads the event id and the employee id, posts them with the
 * stored token to the quiz list endpoint on a new thread, and wires the row clicks. The reply
 * comes back through quizHandler, which hands successful responses to parseQuizResponse. That
 * method fills arrayList and the adapter, or, on an Unauthorized error, clears the stored
 * credentials and restarts at the splash screen. arrayList is shared by the parser, the click
 * listener and showQuizDetailsDialog, which all index it by row position.
 */
package com.app.roche.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.SplashScreenActivity;
import com.app.roche.adapter.EventQuizListAdapter;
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

public class EventQuizFragment extends Fragment {

	RocheActivity rocheActivity;

	View view;
	ListView listView;
	/**
	 * Each row map holds quiz_id, quiz_title, quiz_description and status. The list stays null
	 * until a response parses, and the click listener and dialog read it by adapter position.
	 */
	ArrayList<HashMap<String, String>> arrayList;
	EventQuizListAdapter eventQuizListAdapter;
	String eventId;
	String empId;
	ProgressBar progressBar;

	TextView noQuestions;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated anew on every call, so each view creation sends a fresh quiz list
		// request.
		view = inflater.inflate(R.layout.event_quiz_list_layout, null);

		rocheActivity = (RocheActivity) getActivity();

		listView = (ListView) view.findViewById(R.id.event_quiz_list);

		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
		noQuestions = (TextView) view.findViewById(R.id.no_question);

		// getArguments() must be non-null; event_id wins when both keys are present.
		eventId = getArguments().getString("event_id");

		// Fall back to the post-event ID
		if (eventId == null) {
			eventId = getArguments().getString("post_event_id");

		}

		String userProfileDetails = Utility.getProfileDetails(rocheActivity
				.getApplicationContext());

		JSONObject dataObject;
		try {
			dataObject = new JSONObject(userProfileDetails);
			// If the profile JSON fails to parse or lacks emp_id, empId stays null and is sent as
			// the text "null".
			empId = dataObject.getString("emp_id");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// The "" + prefix turns a null value into the string "null" rather than a null pair value.
		nameValuePairs.add(new BasicNameValuePair("token", "" + Utility.getToken(rocheActivity.getApplicationContext())));
		nameValuePairs.add(new BasicNameValuePair("event_id", "" + eventId));
		nameValuePairs.add(new BasicNameValuePair("emp_id", "" + empId));
		

		System.out.println("Url " + Urls.DOMAIN + Urls.QUIZ_LIST_POST);

		HitAPI hitAPI = new HitAPI(quizHandler, Urls.DOMAIN
				+ Urls.QUIZ_LIST_POST, nameValuePairs);
		// The request runs off the main thread; its outcome is delivered to quizHandler, which is
		// where the views get updated.
		new Thread(hitAPI).start();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {

				// The "Not played" match is case-insensitive but not trimmed, while the statuses
				// below are trimmed before comparing.
				if (arrayList.get(position).get("status")
						.equalsIgnoreCase("Not played")) {
					showQuizDetailsDialog(position);
				} else {
					System.out.println(" Status "
							+ arrayList.get(position).get("status"));
					// Played and "no questions" rows do nothing. Any other status skips the
					// description dialog and opens the details fragment at once.
					if (arrayList.get(position).get("status").trim()
							.equalsIgnoreCase("no questions")
							|| arrayList.get(position).get("status").trim()
									.equalsIgnoreCase("played"))
						return;
					Bundle bundle = new Bundle();
					bundle.putString("quiz_id", arrayList.get(position)
							.get("quiz_id"));
					System.out.println(" eventId" + eventId);
					bundle.putString("event_id", eventId);
					rocheActivity.addFragments(
							FragmentTags.EVENT_QUIZ_DETAILS_FRAGMENT, bundle);
				}
			}
		});

		rocheActivity.setSectionHeader("To do");

		return view;
	}

	/**
	 * The message bundle must carry "msg" and "response". A "Success" msg (any case) is parsed;
	 * anything else shows a connection error alert with the response text.
	 */
	Handler quizHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseQuizResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString(
						"response"), rocheActivity);
			}
		};
	};

	private void parseQuizResponse(String responseString) {
		System.out.println("Response String :" + responseString);
		if (responseString != null) {
			// The branch depends on a substring test, not on a JSON key, so any body containing
			// the word "response" is parsed as quiz data.
			if (responseString.contains("response")) {
				try {
					JSONObject rootObject = new JSONObject(responseString);
					JSONObject dataObject = rootObject.getJSONObject("data");
					JSONArray quizArray = dataObject.getJSONArray("quiz");
					arrayList = new ArrayList<HashMap<String, String>>();
					JSONObject quizObject;
					for (int i = 0; i < quizArray.length(); i++) {
						quizObject = quizArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("quiz_id", quizObject.getString("quiz_id"));
						hashMap.put("quiz_title",
								quizObject.getString("quiz_title"));
						hashMap.put("quiz_description",
								quizObject.getString("quiz_description"));
						hashMap.put("status", quizObject.getString("status"));

						arrayList.add(hashMap);
					}

					// An empty quiz array hides the list and shows the noQuestions text. If
					// parsing throws, the progress bar stays visible.
					if (arrayList.size() > 0) {
						eventQuizListAdapter = new EventQuizListAdapter(
								rocheActivity, arrayList);
						listView.setAdapter(eventQuizListAdapter);
						progressBar.setVisibility(View.GONE);
						noQuestions.setVisibility(View.GONE);
					} else {
						listView.setVisibility(View.GONE);
						noQuestions.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (responseString.contains("error")) {

				try {
					JSONObject rootObject = new JSONObject(responseString);
					JSONObject errorObject = rootObject.getJSONObject("error");

					String message = errorObject.getString("message");

					// Only an Unauthorized message acts. It wipes the token and profile, then
					// finishes this activity and starts the splash screen; other error messages
					// are ignored.
					if (message.equalsIgnoreCase("Unauthorized")) {
						Utility.setToken(rocheActivity.getApplicationContext(),
								"");
						Utility.setProfiledetails(
								rocheActivity.getApplicationContext(), "");
						rocheActivity.finish();
						rocheActivity.startActivity(new Intent(rocheActivity,
								SplashScreenActivity.class));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * position is captured for the Start click, which passes that row's quiz_id and the current
	 * eventId to the details fragment before dismissing. The close icon only dismisses.
	 */
	private void showQuizDetailsDialog(final int position) {
		final Dialog dialog = new Dialog(rocheActivity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.dialog_quiz_description);

		TextView desc = (TextView) dialog.findViewById(R.id.pop_up_desc);

		ImageView closePopUp = (ImageView) dialog
				.findViewById(R.id.close_pop_up);

		ImageView start = (ImageView) dialog
				.findViewById(R.id.quiz_description_start);

		desc.setText(arrayList.get(position).get("quiz_description"));

		dialog.show();

		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				bundle.putString("quiz_id", arrayList.get(position).get(
						"quiz_id"));
				bundle.putString("event_id", eventId);

				rocheActivity.addFragments(
						FragmentTags.EVENT_QUIZ_DETAILS_FRAGMENT, bundle);
				dialog.dismiss();

			}
		});

		closePopUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

}
