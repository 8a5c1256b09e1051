/*
 * Lets a registered user view, edit and submit travel plans for one event: travel start and end,
 * arrival, departure and mode of transport. On first view creation it reads the event map from the
 * arguments and the employee id from the stored profile JSON, then posts a request on a background
 * thread; its reply reaches itineraryDataHandler, which fills the four date fields. Each date
 * field opens a date-time dialog that writes a display string into the text and a raw string into
 * the tag. Submit checks those tags against each other and the server date, asks for confirmation
 * and posts them, with itineraryHandler handling the reply. Skip stores a pending-itinerary row
 * and schedules a reminder alarm, while the calendar button hands the event to the system calendar
 * and records it locally.
 */
package com.app.roche.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.SplashScreenActivity;
import com.app.roche.database.DataBaseHelper;
import com.app.roche.database.EventAddToCalenderTable;
import com.app.roche.database.UpdateItineraryTable;
import com.app.roche.util.FragmentTags;
import com.app.roche.util.HitAPI;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;

import comp.app.alarm.AlarmHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing the two table interfaces brings their column and table constants, such as
 * EVENT_CALENDER_TABLE and UPDATE_ITINERARY_EVENT_ID, into scope unqualified.
 */
public class EventItineraryFragment extends Fragment implements EventAddToCalenderTable, UpdateItineraryTable {

	ImageView addToCalendar, cancel, submit;
	TextView date, time, eventName, venue;
	/**
	 * Each field carries two values: the visible text shows the time in the form Utility.showTime
	 * produces, and the tag holds the raw date-time string that validation and submission read.
	 */
	EditText startDate, endDate, arrivalDateTime, departureDateTime;
	/**
	 * Kept across calls so a recreated fragment view reuses the same hierarchy and listeners
	 * instead of inflating again.
	 */
	View view;
	RocheActivity rocheActivity;
	Calendar myCalendar = Calendar.getInstance();
	/**
	 * Set once in onCreateView and read by every listener, handler and the local-notification
	 * method, so none of them may run before the view has been created.
	 */
	HashMap<String, String> hashMap;
	/**
	 * The spinner position indexes straight into this array at submit, so the adapter and the
	 * lookup must keep using this same array in this order.
	 */
	String[] modeOFtransList = new String[] { "NA", "BUS", "TRAIN", "FLIGHT" };
	Spinner modeOfTransport;
	String userProfileDetails;
	/**
	 * Stays null if the profile JSON cannot be parsed or lacks emp_id; the requests then send the
	 * text "null", because of the "" + empId concatenation.
	 */
	String empId;

	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that creates the
	 * fragment, so the parse methods run there and can touch views. It reads the "msg" and
	 * "response" keys of the message bundle; a msg equal to Success, ignoring case, means the body
	 * is parsed.
	 */
	Handler itineraryDataHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseItineraryDataResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(
						msg.getData().getString("response"), rocheActivity);
			}
		};
	};

	/**
	 * Each server field is split on one space into date and time parts, and the time is split on
	 * colons into hour and minute for Utility.showTime. For "yyyy-MM-dd 14:30:00", the text
	 * becomes the date part, a space, then showTime(14, 30), while the tag keeps the full string.
	 */
	private void parseItineraryDataResponse(String response) {
		System.out.println("Response " + response);
		if (response != null) {
			// The branch is chosen by a plain substring test on the raw body before any parsing; a
			// body containing neither word is dropped without any message.
			if (response.contains("response")) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response);
					// A missing "data" object or key throws JSONException, which is caught below.
					// Fields are filled in the order start, end, arrival, departure, so a failure
					// part way leaves the earlier ones set.
					JSONObject reponseObject = jsonObject.getJSONObject("data");
					String time;
					time = reponseObject
							.getString("travel_start_datetime")
							.split(" ")[1];

					startDate.setText(reponseObject.getString(
							"travel_start_datetime").split(" ")[0]
							+ " "
							+ Utility.showTime(
									Integer.parseInt(time.split(":")[0]),
									Integer.parseInt(time.split(":")[1])));
					// Submit reads the tag rather than the text, so an untouched field sends back
					// the server string unchanged.
					startDate.setTag(reponseObject
							.getString("travel_start_datetime"));
					time = reponseObject.getString(
							"travel_end_datetime")
							.split(" ")[1];

					endDate.setText(reponseObject.getString(
							"travel_end_datetime").split(" ")[0]
							+ " "
							+ Utility.showTime(
									Integer.parseInt(time.split(":")[0]),
									Integer.parseInt(time.split(":")[1])));
					endDate.setTag(reponseObject
							.getString("travel_end_datetime"));
					time = reponseObject.getString(
							"arrival_datetime")
							.split(" ")[1];

					arrivalDateTime.setText(reponseObject.getString(
							"arrival_datetime").split(" ")[0]
							+ " "
							+ Utility.showTime(
									Integer.parseInt(time.split(":")[0]),
									Integer.parseInt(time.split(":")[1])));
					arrivalDateTime.setTag(reponseObject
							.getString("arrival_datetime"));
					time = reponseObject.getString(
							"departure_datetime")
							.split(" ")[1];

					departureDateTime.setText(reponseObject.getString(
							"departure_datetime").split(" ")[0]
							+ " "
							+ Utility.showTime(
									Integer.parseInt(time.split(":")[0]),
									Integer.parseInt(time.split(":")[1])));
					departureDateTime.setTag(reponseObject
							.getString("departure_datetime"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (response.contains("error")) {
				// Only an "Unauthorized" message leads to an action: the token and profile are
				// cleared and the user is sent back to the splash screen; other error messages are
				// ignored here.
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getJSONObject("error").getString("message")
							.equalsIgnoreCase("Unauthorized")) {
						Utility.setToken(
								rocheActivity.getApplicationContext(), "");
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

	Handler itineraryHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseItineraryResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(
						msg.getData().getString("response"), rocheActivity);
			}
		};
	};

	/**
	 * Handles the submit reply. A top-level "response" key means success, while a top-level
	 * "error" key only shows its message as a toast.
	 */
	private void parseItineraryResponse(String response) {
		System.out.println("Response " + response);
		if (response != null) {
			if (response.contains("response")) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response);

					if (jsonObject.has("response")) {
						Toast.makeText(rocheActivity,
								"" + jsonObject.getString("message"),
								Toast.LENGTH_LONG).show();
						// Deleting the pending row and cancelling the alarm use the same event_id
						// key that addLocalNotification stores, so a successful submit clears a
						// reminder left by an earlier skip.
						rocheActivity.dataBaseHelper
								.deleteFromUpdateItineraryTable(
										rocheActivity.sqLiteDatabase,
										hashMap.get("event_id"));

						AlarmHelper alarmHelper = new AlarmHelper(rocheActivity);
						alarmHelper.cancelAlarm(hashMap.get("event_id"));
						// Going back returns to the registered-event screen (and the event list
						// under it) when it is on the stack. Otherwise that screen is opened without
						// a back-stack entry, so back does not return here.
						if (rocheActivity.fragmentManager
								.findFragmentByTag(FragmentTags.EVENT_LIST_FRAGMENT) != null
								|| rocheActivity.fragmentManager
								.findFragmentByTag(FragmentTags.EVENT_REGISTERED_FRAGMENT) != null) {
							rocheActivity.fragmentManager.popBackStack();
						} else {
							Bundle bundle = new Bundle();
							bundle.putSerializable("details", hashMap);
							bundle.putBoolean("add_to_back_stack", false);
							bundle.putBoolean("from_list", true);
							rocheActivity
									.addFragments(
											FragmentTags.EVENT_REGISTERED_FRAGMENT,
											bundle);
						}

					} else if (jsonObject.has("error")) {
						Toast.makeText(rocheActivity,
								"" + jsonObject.getJSONObject("error")
								.getString("message"),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (response.contains("error")) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getJSONObject("error").getString("message")
							.equalsIgnoreCase("Unauthorized")) {
						Utility.setToken(
								rocheActivity.getApplicationContext(), "");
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view == null) {
			// Inflated with a null root, so the view is not attached here and can be returned and
			// re-parented on later calls.
			view = inflater.inflate(R.layout.event_itinerary_layout, null);
			rocheActivity = (RocheActivity) getActivity();
			// The arguments must hold "event_details" with event_id, event_title, date_to_display
			// (at least three space-separated parts), actual_event_start/end_time as "HH:mm:ss",
			// server_date and events_ends_at.
			hashMap = (HashMap<String, String>) getArguments().getSerializable(
					"event_details");
			userProfileDetails = Utility.getProfileDetails(rocheActivity
					.getApplicationContext());
			// The profile is stored as a JSON string, and only emp_id is taken from it.
			try {
				empId = new JSONObject(userProfileDetails).getString("emp_id");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			addToCalendar = (ImageView) view.findViewById(R.id.add_to_calender);
			eventName = (TextView) view.findViewById(R.id.event_name);
			date = (TextView) view.findViewById(R.id.date);
			time = (TextView) view.findViewById(R.id.time);
			venue = (TextView) view.findViewById(R.id.venue);
			startDate = (EditText) view.findViewById(R.id.start_date);
			endDate = (EditText) view.findViewById(R.id.end_date);
			arrivalDateTime = (EditText) view
					.findViewById(R.id.arrival_date_time);
			departureDateTime = (EditText) view
					.findViewById(R.id.departure_date_time);

			// Fetches any saved itinerary using the token, event_id and emp_id. The request runs
			// on a new thread and the reply returns through itineraryDataHandler.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("token", ""
					+ Utility.getToken(rocheActivity.getApplicationContext())));
			nameValuePairs.add(new BasicNameValuePair("event_id", ""
					+ hashMap.get("event_id")));
			nameValuePairs.add(new BasicNameValuePair("emp_id", "" + empId));
			HitAPI hitAPI = new HitAPI(itineraryDataHandler, Urls.DOMAIN
					+ Urls.ITIENRARY_DATA_POST, nameValuePairs);
			new Thread(hitAPI).start();

			setEditTextListener(startDate);
			setEditTextListener(endDate);
			setEditTextListener(arrivalDateTime);
			setEditTextListener(departureDateTime);

			modeOfTransport = (Spinner) view
					.findViewById(R.id.mode_of_transport);

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					rocheActivity, R.layout.spinner_text_view, modeOFtransList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			modeOfTransport.setAdapter(adapter);

			submit = (ImageView) view.findViewById(R.id.submit);
			cancel = (ImageView) view.findViewById(R.id.skip);
			eventName.setText(hashMap.get("event_title"));
			if (hashMap.get("events_starts_at").split(" ").length > 0) {
				String dateArr[] = hashMap.get("date_to_display").split(" ");
				// date_to_display must split into at least three space-separated parts, or
				// indexing throws; the first two parts are joined by two spaces.
				date.setText(dateArr[0] + "  " + dateArr[1] + " " + dateArr[2]);
				// Builds "start to end" from HH:mm:ss strings; for instance "09:00:00" is split
				// into hour 9 and minute 0 before formatting.
				String timeString = Utility.showTime(
						Integer.parseInt(hashMap.get("actual_event_start_time")
								.split(":")[0]),
						Integer.parseInt(hashMap.get("actual_event_start_time")
								.split(":")[1]))
						+ " to "
						+ Utility.showTime(
								Integer.parseInt(hashMap
										.get("actual_event_end_time")
										.split(":")[0]),
								Integer.parseInt(hashMap
										.get("actual_event_end_time")
										.split(":")[1]));
				time.setText(timeString);
			}
			venue.setText(hashMap.get("event_venue"));

			addToCalendar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The start is joined as date + " " + time so that it matches the "yyyy-MM-dd
					// HH:mm:ss" pattern in addEventsToCalender; events_ends_at must already be in
					// that form.
					addEventsToCalender(hashMap.get("event_title"),
							hashMap.get("event_description"),
							hashMap.get("event_venue"),
							hashMap.get("actual_event_start_date") + " "
									+ hashMap.get("actual_event_start_time"),
							hashMap.get("events_ends_at"));
				}
			});
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The && chain stops at the first call that returns true, so later fields are
					// not checked in that pass.
					if (!Utility.showEditextBlankError(startDate)
							&& !Utility.showEditextBlankError(endDate)
							&& !Utility.showEditextBlankError(arrivalDateTime)
							&& !Utility.showEditextBlankError(departureDateTime)) {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						Date strDate = null;
						Date endDateb = null;
						Date arrivalDate = null, departureDate = null, serverDate = null;
						try {
							System.out.println(endDate.getTag().toString()
									.split(" ")[0]);
							// Picker tags put two spaces before the time, so [0] is the bare date.
							// Server tags use one space, so [0] is the whole string, but
							// parse(String) stops after the date pattern and ignores the rest.
							// Comparisons are therefore by day only.
							strDate = sdf.parse(""
									+ startDate.getTag().toString().split("  ")[0]);
							endDateb = sdf.parse(""
									+ endDate.getTag().toString().split("  ")[0]);
							arrivalDate = sdf
									.parse(""
											+ arrivalDateTime.getTag()
													.toString()
													.split("  ")[0]);
							departureDate = sdf.parse(""
									+ departureDateTime.getTag().toString()
											.split("  ")[0]);
							serverDate = sdf.parse(""
									+ hashMap.get("server_date").toString()
											.split("  ")[0]);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// Checks apply in order: start and end not before the server day, arrival
						// and departure inside start..end, end not before start, and departure not
						// before arrival. With days 10, 12, 11 and 10 for start, end, arrival and
						// departure, only the last check fails and shows "Check arrival date and
						// departure date".
						if (strDate.compareTo(serverDate) < 0
								|| endDateb.compareTo(serverDate) < 0) {
							Toast.makeText(rocheActivity,
									"Please enter valid travel date",
									Toast.LENGTH_LONG).show();
						} else if (arrivalDate.compareTo(strDate) < 0
								|| endDateb.compareTo(arrivalDate) < 0) {
							Toast.makeText(rocheActivity,
									"Please enter valid arrival date",
									Toast.LENGTH_LONG).show();
						} else if (departureDate.compareTo(strDate) < 0
								|| endDateb.compareTo(departureDate) < 0) {
							Toast.makeText(rocheActivity,
									"Please enter valid departure date",
									Toast.LENGTH_LONG).show();
						} else {
							if (endDateb.compareTo(strDate) < 0) {
								Toast.makeText(rocheActivity,
										"Check end date and start date",
										Toast.LENGTH_LONG).show();
							} else {
								if (departureDate.compareTo(arrivalDate) < 0) {
									Toast.makeText(
											rocheActivity,
											"Check arrival date and departure date",
											Toast.LENGTH_LONG).show();
								} else {
									showConfirmDialog();
								}
							}
						}
					}
				}
			});

			// Skipping first stores a pending-itinerary row and an alarm, then opens the
			// registered-event screen without a back-stack entry if it is absent, or goes back to
			// it if present.
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addLocalNotification();
					if (rocheActivity.fragmentManager
							.findFragmentByTag(FragmentTags.EVENT_REGISTERED_FRAGMENT) == null) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("details", hashMap);
						bundle.putBoolean("add_to_back_stack", false);
						bundle.putBoolean("from_list", true);
						rocheActivity.addFragments(
								FragmentTags.EVENT_REGISTERED_FRAGMENT, bundle);
					} else {
						rocheActivity.onBackPressed();
					}
				}
			});

		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}

		// Runs on every call, including reuse of the cached view, so the button stays hidden once
		// the event is in the local calendar table.
		if (DataBaseHelper.isRowAvailable(rocheActivity.sqLiteDatabase,
				EVENT_CALENDER_TABLE,
				EVENT_ID, ""
						+ hashMap.get("event_id"))) {
			addToCalendar.setVisibility(View.GONE);
		}
		// Repeated on every creation so the header and hidden bottom menu are restored when the
		// fragment returns.
		rocheActivity.setSectionHeader("Itinerary");
		rocheActivity.bottomMenu.setVisibility(View.GONE);

		return view;
	}

	private void setEditTextListener(final EditText editText) {

		// Opening the picker on click is the only path that sets the tag that submit reads.
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateTimePicker(editText);
			}
		});
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clears the error shown by the blank-field check once the field has any text.
				if (editText.getText().toString().length() > 0) {
					editText.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void showDateTimePicker(final EditText editText) {
		// A full-screen dialog holding a date picker and a time picker; only the done button
		// writes back to the field.
		final Dialog dialog = new Dialog(rocheActivity,
				android.R.style.Theme_Black_NoTitleBar);
		dialog.setContentView(R.layout.date_time_picker);
		final TimePicker timePicker = (TimePicker) dialog
				.findViewById(R.id.pick_time);
		final DatePicker datePicker = (DatePicker) dialog
				.findViewById(R.id.pick_date);
		ImageView done = (ImageView) dialog.findViewById(R.id.date_time_done);

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// DatePicker months start at zero, hence the +1.
				String time = datePicker.getYear() + "-"
						+ (datePicker.getMonth() + 1) + "-"
						+ datePicker.getDayOfMonth() + "  "
						+ Utility.showTime(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
				// Numbers are not zero-padded, so hour 9 and minute 5 give "9:5". The two spaces
				// before the time are what the submit validation splits on, and this tag is sent
				// to the server as is.
				String timeTag = datePicker.getYear() + "-"
						+ (datePicker.getMonth() + 1) + "-"
						+ datePicker.getDayOfMonth() + "  "
						+ timePicker.getCurrentHour() + ":"
						+ timePicker.getCurrentMinute();

				editText.setText(time);
				editText.setTag(timeTag);

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void updateLabel(EditText editText) {

		String myFormat = "yyyy-MM-dd";
		// Formats myCalendar's current instant as yyyy-MM-dd, using US locale digits.
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		editText.setText(sdf.format(myCalendar.getTime()));
	}

	/**
	 * Both strings are parsed as "yyyy-MM-dd HH:mm:ss". From Ice Cream Sandwich on, an insert
	 * intent is built with CalendarContract extras and busy availability; older devices get an
	 * edit intent with legacy extra names, all-day and yearly recurrence.
	 */
	@SuppressLint("NewApi")
	private void addEventsToCalender(String eventTitle, String eventDesc,
			String location, String startTime, String endTime) {
		Date startDate = null;
		Date endDate = null;
		DateFormat endDateformatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			System.out.println("end time " + endTime);

			endDate = endDateformatter.parse(endTime);
			startDate = endDateformatter.parse(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Intent calIntent = new Intent(Intent.ACTION_INSERT)
					.setType("vnd.android.cursor.item/event")
					.setData(CalendarContract.Events.CONTENT_URI)
					.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
							startDate.getTime())
					.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
							endDate.getTime()).putExtra(CalendarContract.Events.TITLE, eventTitle)
					.putExtra(CalendarContract.Events.DESCRIPTION, eventDesc)
					.putExtra(CalendarContract.Events.EVENT_LOCATION, location)
					.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
			// Starting from the fragment routes the result to this fragment's onActivityResult.
			startActivityForResult(calIntent, 100);

		} else {
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");

			intent.putExtra("beginTime", startDate.getTime());
			intent.putExtra("allDay", true);
			intent.putExtra("rrule", "FREQ=YEARLY");
			intent.putExtra("endTime", endDate.getTime());
			intent.putExtra("eventLocation", location);
			intent.putExtra("title", eventTitle);
			startActivityForResult(intent, 100);
		}

	}

	/**
	 * Any non-null result intent, whatever the request or result code, records the event locally,
	 * then the same table check as onCreateView hides the button.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		System.out.println(" requestCode i" + requestCode + " " + resultCode
				+ " " + data);
		if (data != null) {
			ContentValues contentValues = new ContentValues();
			contentValues.put(EVENT_ID,
					hashMap.get("event_id"));
			contentValues.put(EVENT_NAME,
					hashMap.get("event_title"));
			contentValues.put(EVENT_DATE,
					hashMap.get("events_starts_at"));

			rocheActivity.dataBaseHelper.insertIntoEventCalenderTable(
					rocheActivity.sqLiteDatabase, contentValues);
		}
		if (DataBaseHelper.isRowAvailable(rocheActivity.sqLiteDatabase,
				EVENT_CALENDER_TABLE,
				EVENT_ID, ""
						+ hashMap.get("event_id"))) {
			addToCalendar.setVisibility(View.GONE);
		}
	}

	/**
	 * Yes builds the full submission from the four tags, the spinner and the token, posts it on a
	 * background thread with the reply going to itineraryHandler, and closes the dialog. No and
	 * the close icon only dismiss it.
	 */
	private void showConfirmDialog() {
		final Dialog dialog = new Dialog(rocheActivity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.dialog_confirm);
		final TextView confirmDesc = (TextView) dialog
				.findViewById(R.id.confirm_desc);
		ImageView closePopUp = (ImageView) dialog
				.findViewById(R.id.close_pop_up);
		ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
		ImageView no = (ImageView) dialog.findViewById(R.id.no);
		confirmDesc.setText("Are you sure ?");

		dialog.show();
		yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("emp_id", "" + empId));
				nameValuePairs.add(new BasicNameValuePair("event_id", ""
						+ hashMap.get("event_id")));
				nameValuePairs.add(new BasicNameValuePair("travel_start_date",
						"" + startDate.getTag()));
				nameValuePairs.add(new BasicNameValuePair("travel_end_date", ""
						+ endDate.getTag()));
				nameValuePairs.add(new BasicNameValuePair("arrival_date", ""
						+ arrivalDateTime.getTag()));
				nameValuePairs.add(new BasicNameValuePair("departure_date", ""
						+ departureDateTime.getTag()));
				// Position 0 is "NA", the spinner's default selection when the user picks nothing.
				nameValuePairs.add(new BasicNameValuePair("mode_of_transport",
						"" + modeOFtransList[modeOfTransport
								.getSelectedItemPosition()]));
				nameValuePairs.add(new BasicNameValuePair("token", ""
						+ Utility.getToken(rocheActivity)));
				System.out.println("url :" + Urls.DOMAIN
						+ Urls.ITIENRARY_POST);

				HitAPI hitAPI = new HitAPI(itineraryHandler, Urls.DOMAIN
						+ Urls.ITIENRARY_POST, nameValuePairs);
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

	@SuppressWarnings("deprecation")
	public void addLocalNotification() {
		// The alarm time is the current moment, and the same Calendar is passed to addAlarm.
		Calendar calendar = Calendar.getInstance();

		Date date = new Date(System.currentTimeMillis());

		calendar.setTime(date);

		ContentValues contentValues = new ContentValues();
		contentValues.put(
				UPDATE_ITINERARY_EVENT_ID,
				hashMap.get("event_id"));
		contentValues.put(
				UPDATE_ITINERARY_EVENT_NAME,
				hashMap.get("event_title"));
		contentValues
				.put(UPDATE_ITINERARY_EVENT_DATE,
						hashMap.get("events_starts_at"));
		// Stored as Date.toString() text, not as milliseconds.
		contentValues.put(
				UPDATE_ITINERARY_ALRAM_TIME,
				calendar.getTime().toString());

		long count = rocheActivity.dataBaseHelper.insertIntoUpdateItineraryTable(
				rocheActivity.sqLiteDatabase, contentValues);
		System.out.println(" count " + date.toString());
		// The alarm is scheduled only when the helper's insert returns a positive value, so a
		// failed insert adds no reminder.
		if (count > 0) {
			AlarmHelper alarmHelper = new AlarmHelper(rocheActivity);
			alarmHelper.addAlarm(true, hashMap.get("event_title"),
					"Itinerary pending", "", hashMap.get("event_id"), calendar);
		}
	}
}
