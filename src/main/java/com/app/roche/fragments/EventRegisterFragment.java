/*
 * Lets the signed-in employee register for one event. The form is prefilled from the stored
 * profile, and the meal preference choice is shown only for events whose event_type is not "1".
 * Submit checks for a 10-digit mobile number and, where meals apply, a checked meal option, then
 * opens a confirm dialog. Its yes button posts the registration on a new thread. registerHandler
 * passes the reply to parseRegistrationResponse, which moves on to the itinerary or registered
 * screen, shows a server error toast, or on Unauthorized clears the credentials and restarts at
 * the splash screen. The event_details map drives both the form rules and the next screen.
 */
package com.app.roche.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.SplashScreenActivity;
import com.app.roche.util.Constants;
import com.app.roche.util.FragmentTags;
import com.app.roche.util.HitAPI;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRegisterFragment extends Fragment {

	RocheActivity rocheActivity;
	View view;
	EditText mobileNo;
	ImageView clearMobileNo;
	RadioGroup mealPreference;
	ImageView cancel, submit;
	HitAPI hitAPI;
	String empId;
	TextView firstName, lastName;
	/**
	 * Comes from the event_details argument and must contain event_type, event_id and
	 * itinerary_preference. It is forwarded unchanged to the next fragment.
	 */
	HashMap<String, String> hashMap;
	LinearLayout mealLinearLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built once and cached in the field, so the form keeps its input when the
		// fragment is shown again. A cached view that still has a parent is detached first,
		// because Android throws IllegalStateException when a View already attached to a parent is
		// added to another.
		if (view == null) {
			view = inflater.inflate(R.layout.event_registration_layout, null);

			rocheActivity = (RocheActivity) getActivity();

			firstName = (TextView) view.findViewById(R.id.first_name);
			lastName = (TextView) view.findViewById(R.id.last_name);
			mobileNo = (EditText) view.findViewById(R.id.mobile_no);

			mealLinearLayout = (LinearLayout) view
					.findViewById(R.id.meal_preference_linear);

			mealPreference = (RadioGroup) view.findViewById(R.id.meal_prefrence);

			RadioButton vegRadioButton = (RadioButton) mealPreference
					.findViewById(R.id.veg);
			RadioButton nonVegRadioButton = (RadioButton) mealPreference
					.findViewById(R.id.non_veg);

			vegRadioButton.setTypeface(Constants.booFont);
			nonVegRadioButton.setTypeface(Constants.booFont);

			submit = (ImageView) view.findViewById(R.id.submit);
			cancel = (ImageView) view.findViewById(R.id.cancel);

			clearMobileNo = (ImageView) view.findViewById(R.id.clear_mobile_no);

			// Unchecked cast: the caller must put a HashMap<String, String> under event_details.
			hashMap = (HashMap<String, String>) getArguments().getSerializable(
					"event_details");

			// Event type "1" has no meal choice; submit and the confirm dialog follow the same
			// rule.
			if (hashMap.get("event_type").equalsIgnoreCase("1")) {
				mealLinearLayout.setVisibility(View.GONE);
			}

			try {
				// If the stored profile fails to parse, the fields stay blank and empId stays
				// null, which is later sent as "null".
				JSONObject object = new JSONObject(Utility.getProfileDetails(rocheActivity));

				System.out.println("user details :" + object);

				firstName.setText(object.getString("employee_name"));
				mobileNo.setText(object.getString("mobile"));
				empId = object.getString("emp_id");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			clearMobileNo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mobileNo.setText("");
				}
			});

			mobileNo.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// While typing, only lengths above 10 are flagged. For example, 9 digits show
					// no error until submit, which demands exactly 10.
					if (s.length() > 10) {
						mobileNo.setError("Enter valid mobile no");
					} else
						mobileNo.setError(null);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the length is checked, not whether the characters are digits.
					if (mobileNo.getText().toString().length() == 10) {
						if (hashMap.get("event_type").equalsIgnoreCase("1")) {
							showConfirmDialog();
						} else {
							// -1 is the RadioGroup value for no option checked.
							if (mealPreference.getCheckedRadioButtonId() != -1)
								showConfirmDialog();
							else
								Toast.makeText(rocheActivity,
										"Please select meal perfernce", Toast.LENGTH_SHORT)
										.show();
						}

					} else
						mobileNo.setError("Enter valid mobile no");
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					rocheActivity.onBackPressed();
				}
			});
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}

		rocheActivity.setSectionHeader("Programme Registration");

		return view;

	}

	/**
	 * Each submit creates a new dialog. Only the yes button sends the request; no and the close
	 * icon just dismiss it.
	 */
	private void showConfirmDialog() {
		final Dialog dialog = new Dialog(rocheActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_confirm);

		TextView confirmDesc = (TextView) dialog.findViewById(R.id.confirm_desc);

		ImageView closePopUp = (ImageView) dialog
				.findViewById(R.id.close_pop_up);

		ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
		ImageView no = (ImageView) dialog.findViewById(R.id.no);

		confirmDesc.setText("Are you sure you want to submit?");

		dialog.show();

		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("emp_id", "" + empId));
				nameValuePairs
						.add(new BasicNameValuePair("event_id", ""
								+ hashMap.get("event_id")));
				nameValuePairs.add(new BasicNameValuePair("mobile", ""
						+ mobileNo.getText()));

				// For event_type "0", veg sends 1 and non-veg sends 0. Every other event_type
				// sends 2, which covers the "1" events whose meal section is hidden.
				if (hashMap.get("event_type").equalsIgnoreCase("0")) {
					if (mealPreference.getCheckedRadioButtonId() == R.id.veg)
						nameValuePairs.add(new BasicNameValuePair(
								"meal_preference", "1"));
					else if (mealPreference.getCheckedRadioButtonId() == R.id.non_veg)
						nameValuePairs.add(new BasicNameValuePair(
								"meal_preference", "0"));
				} else
					nameValuePairs.add(new BasicNameValuePair("meal_preference",
							"2"));
				nameValuePairs.add(new BasicNameValuePair("token", ""
						+ Utility.getToken(rocheActivity)));

				System.out.println("URL : " + Urls.DOMAIN
						+ Urls.REGISTER_EVENT_POST);

				// The dialog is dismissed right after the thread starts; the result is handled
				// later by registerHandler.
				hitAPI = new HitAPI(registerHandler, Urls.DOMAIN+ Urls.REGISTER_EVENT_POST, nameValuePairs);

				new Thread(hitAPI).start();
				dialog.dismiss();
			}
		});

		no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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

	/**
	 * Same contract as the quiz fragment's handler: a "Success" msg is parsed, anything else shows
	 * the connection error alert.
	 */
	Handler registerHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseRegistrationResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString(
						"response"), rocheActivity);
			}
		};
	};

	private void parseRegistrationResponse(String response) {
		System.out.println("Response String :" + response);
		if (response != null) {
			// The word "response" anywhere in the body selects this branch. Inside it, the JSON
			// keys decide: a body with a top-level error key and the word "response" in its
			// message text ends at the toast below.
			if (response.contains("response")) {
				try {
					JSONObject rootObject = new JSONObject(response);

					if (rootObject.has("response")) {
						Toast.makeText(rocheActivity, "Event Registered", Toast.LENGTH_SHORT)
								.show();
						// An itinerary_preference of "1" leads to the itinerary screen with the
						// map under event_details. Otherwise the registered screen gets it under
						// details with from_list set. Both pass add_to_back_stack as false.
						if (hashMap.get("itinerary_preference")
								.equalsIgnoreCase("1")) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("event_details", hashMap);
							bundle.putBoolean("add_to_back_stack", false);
							rocheActivity.addFragments(
									FragmentTags.EVENT_ITINERARY_FRAGMENT,
									bundle);
						} else {
							Bundle bundle = new Bundle();
							bundle.putSerializable("details", hashMap);
							bundle.putBoolean("add_to_back_stack", false);
							bundle.putBoolean("from_list", true);
							rocheActivity.addFragments(
									FragmentTags.EVENT_REGISTERED_FRAGMENT,
									bundle);
						}
					} else if (rootObject.has("error")) {

						Toast.makeText(
								rocheActivity,
								""
										+ rootObject.getJSONObject("error")
												.getString("message"), Toast.LENGTH_SHORT)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (response.contains("error")) {

				try {
					JSONObject rootObject = new JSONObject(response);
					JSONObject errorObject = rootObject.getJSONObject("error");

					String message = errorObject.getString("message");

					// Any message other than Unauthorized is dropped without feedback in this
					// branch.
					if (message.equalsIgnoreCase("Unauthorized")) {
						Utility.setToken(rocheActivity.getApplicationContext(), "");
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
}
