/*
 * Shows the details of an event the user has registered for, built entirely from the string map
 * passed in the "details" argument. onCreateView inflates the layout once and keeps it in the view
 * field. From the map it hides the pre- and post-event sections and the itinerary button, and it
 * wires click listeners that hand event_id or post_event_id to other screens through
 * rocheActivity.addFragments. The add-to-calendar button launches a calendar intent with request
 * code 100. onActivityResult then records the event in the local calendar table, and both it and
 * onCreateView hide the button once a row exists for the event id.
 */
package com.app.roche.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lazyload.ImageLoader;
import com.app.roche.ImageViewerActvity;
import com.app.roche.MapActivity;
import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.database.DataBaseHelper;
import com.app.roche.database.EventAddToCalenderTable;
import com.app.roche.util.FragmentTags;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EventRegisteredDetailsFragment extends Fragment implements
		EventAddToCalenderTable {

	/**
	 * Event fields keyed by server names; read by every listener, and the banner click also writes
	 * extra keys into this same map.
	 */
	HashMap<String, String> hashMap;
	TextView eventGallery, eventArticles, eventQuiz;
	ImageView updateItinerary;
	public boolean fromList;
	ImageView addToCalendar, viewDetails;
	RocheActivity rocheActivity;
	/**
	 * Kept across onCreateView calls so the setup below runs only the first time; on later calls
	 * the old view is detached from its previous parent and returned again.
	 */
	View view;
	LinearLayout preLinearGallery, preLinearQuiz, preLinearArticles;
	LinearLayout postLinearGallery, postLinearQuiz, postLinearArticles;
	LinearLayout linearPost, linearPre;
	ImageView bannerImage;
	ProgressBar progressBar;
	ImageLoader imageLoader;
	TextView eventTitle;
	RelativeLayout labelPreEvent;
	ImageView labelPostEvent;
	ArrayList<HashMap<String, String>> imageArraylist = new ArrayList<HashMap<String, String>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// First creation only: visibility rules and listeners set in this block persist when the
		// fragment comes back with its cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.event_registered_details_layout,
					null);
			rocheActivity = (RocheActivity) getActivity();
			imageLoader = new ImageLoader(rocheActivity);

			// Arguments must be present, and every map key read with equalsIgnoreCase below must
			// exist, or the call on a null value throws.
			fromList = getArguments().getBoolean("from_list");
			hashMap = (HashMap<String, String>) getArguments().getSerializable(
					"details");
			updateItinerary = (ImageView) view
					.findViewById(R.id.update_itinerary);
			eventGallery = (TextView) view.findViewById(R.id.event_gallery);
			eventArticles = (TextView) view.findViewById(R.id.event_articles);
			eventQuiz = (TextView) view.findViewById(R.id.event_quiz);

			labelPreEvent = (RelativeLayout) view
					.findViewById(R.id.pre_event_label);
			labelPostEvent = (ImageView) view
					.findViewById(R.id.post_event_label);

			linearPost = (LinearLayout) view.findViewById(R.id.linear_post_event);
			linearPre = (LinearLayout) view.findViewById(R.id.linear_pre_event);

			preLinearGallery = (LinearLayout) view
					.findViewById(R.id.pre_event_register_linear_gallery);
			preLinearArticles = (LinearLayout) view
					.findViewById(R.id.pre_event_register_linear_articles);
			preLinearQuiz = (LinearLayout) view
					.findViewById(R.id.pre_event_register_linear_quiz);

			postLinearGallery = (LinearLayout) view
					.findViewById(R.id.post_event_register_linear_gallery);
			postLinearArticles = (LinearLayout) view
					.findViewById(R.id.post_event_register_linear_articles);
			postLinearQuiz = (LinearLayout) view
					.findViewById(R.id.post_event_register_linear_quiz);

			bannerImage = (ImageView) view.findViewById(R.id.image);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
			eventTitle = (TextView) view.findViewById(R.id.text);

			addToCalendar = (ImageView) view.findViewById(R.id.add_to_calender);
			viewDetails = (ImageView) view.findViewById(R.id.view_details);

			// A section is hidden only when its count is exactly "0"; any other text, including
			// empty, leaves it shown.
			if (hashMap.get("pre_videos").equalsIgnoreCase("0")) {
				preLinearGallery.setVisibility(View.GONE);

			}
			if (hashMap.get("pre_quiz").equalsIgnoreCase("0")) {
				preLinearQuiz.setVisibility(View.GONE);
			}
			if (hashMap.get("pre_articles").equalsIgnoreCase("0")) {
				preLinearArticles.setVisibility(View.GONE);
			}

			if (hashMap.get("post_videos").equalsIgnoreCase("0")) {
				postLinearGallery.setVisibility(View.GONE);
			}
			if (hashMap.get("post_quiz").equalsIgnoreCase("0")) {
				postLinearQuiz.setVisibility(View.GONE);
			}
			if (hashMap.get("post_articles").equalsIgnoreCase("0")) {
				postLinearArticles.setVisibility(View.GONE);
			}

			if(hashMap.get("itinerary_preference").equalsIgnoreCase("0")){
				updateItinerary.setVisibility(View.GONE);
			}
			
			// An empty post_event_id hides the post-event block. Otherwise the pre-event actions
			// are hidden, which also overrides the itinerary_preference check above.
			if(hashMap.get("post_event_id").equalsIgnoreCase("")){
				linearPost.setVisibility(View.GONE);
			}else{
				updateItinerary.setVisibility(View.GONE);
				addToCalendar.setVisibility(View.GONE);
				viewDetails.setVisibility(View.GONE);
			}

			
			//check if itinerary can be updated
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				
				// Only the text before the first double space of server_date is kept, and it must
				// start in yyyy-MM-dd form to parse.
				String serverDateStr = ""+hashMap.get("server_date").toString().split("  ")[0];
				String eventDateStr = ""+hashMap.get("actual_event_start_date").toString();
				
				Date serverDate = sdf.parse(serverDateStr);
				Date eventDate = sdf.parse(eventDateStr);
				
				// after is strict, so on the event day itself the button stays visible; a
				// ParseException leaves visibility as already set.
				if(serverDate.after(eventDate)){
					updateItinerary.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Passes the whole map, not just the id, and asks for the itinerary screen to go on
			// the back stack.
			updateItinerary.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putSerializable("event_details", hashMap);
					bundle.putBoolean("add_to_back_stack", true);

					rocheActivity.addFragments(
							FragmentTags.EVENT_ITINERARY_FRAGMENT, bundle);
				}
			});
			// Pre-event listeners send only event_id.
			preLinearGallery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString("event_id", hashMap.get("event_id"));
					rocheActivity.addFragments(
							FragmentTags.EVENT_GALLERY_FRAGMENT, bundle);
				}
			});

			preLinearQuiz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					Bundle bundle = new Bundle();
					bundle.putString("event_id", hashMap.get("event_id"));
					rocheActivity.addFragments(
							FragmentTags.EVENT_QUIZ_LIST_FRAGMENT, bundle);
				}
			});

			preLinearArticles.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString("event_id", hashMap.get("event_id"));
					rocheActivity.addFragments(
							FragmentTags.EVENT_ARTICLES_FRAGMENT, bundle);
				}
			});

			// For post event

			postLinearGallery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Post-event listeners send an explicit null event_id together with
					// post_event_id.
					Bundle bundle = new Bundle();
					bundle.putString("event_id", null);
					bundle.putString("post_event_id",
							hashMap.get("post_event_id"));
					rocheActivity.addFragments(
							FragmentTags.EVENT_GALLERY_FRAGMENT, bundle);
				}
			});

			postLinearQuiz.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Bundle bundle = new Bundle();
					bundle.putString("event_id", null);
					bundle.putString("post_event_id",
							hashMap.get("post_event_id"));
					rocheActivity.addFragments(
							FragmentTags.EVENT_QUIZ_LIST_FRAGMENT, bundle);
				}
			});

			postLinearArticles.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString("event_id", null);
					bundle.putString("post_event_id",
							hashMap.get("post_event_id"));
					rocheActivity.addFragments(
							FragmentTags.EVENT_ARTICLES_FRAGMENT, bundle);
				}
			});

			addToCalendar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The start is built as date, space, time, and both it and events_ends_at must
					// match the yyyy-MM-dd HH:mm:ss pattern parsed in addEventsToCalender.
					addEventsToCalender(hashMap.get("event_title"),
							hashMap.get("event_description"),
							hashMap.get("event_venue"), ""
									+ hashMap.get("actual_event_start_date")
									+ " " + hashMap.get("actual_event_start_time"),
							hashMap.get("events_ends_at"));
				}
			});

			viewDetails.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each time string is split on colons, and its first two parts become hour and
					// minute for Utility.showTime; for example "14:30:00" gives 14 and 30.
					// Non-numeric parts throw NumberFormatException.
					String time = "" + Utility.showTime(
							Integer.parseInt(hashMap.get(
									"actual_event_start_time").split(":")[0]),
							Integer.parseInt(hashMap.get(
									"actual_event_start_time").split(":")[1]))
							+ " to "
							+ Utility.showTime(
									Integer.parseInt(hashMap.get(
											"actual_event_end_time").split(":")[0]),
									Integer.parseInt(hashMap.get(
											"actual_event_end_time").split(":")[1]));
					// date_to_display needs at least three space-separated parts; the first two
					// are rejoined with two spaces and the third with one.
					String[] strings = hashMap.get("date_to_display").split(" ");
					showEventDetailsDialog(
							hashMap.get("event_venue"),
							"" + strings[0] + "  "+ strings[1] + " " + strings[2],
							time, hashMap.get("events_mobile_no"),
							hashMap.get("events_email_id"));
				}
			});
			// Banner image
			imageLoader.DisplayImage(
					Urls.IMAGE_DOMAIN + hashMap.get("image_banner"),
					bannerImage, progressBar);
			System.out.println("image url details" + Urls.IMAGE_DOMAIN
					+ hashMap.get("image_banner"));

			bannerImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<HashMap<String, String>> imageArrayList = new ArrayList<HashMap<String, String>>();
					// These puts modify the shared hashMap itself, so the added keys remain for
					// any later use of the map; the viewer gets a one-item list opened at page 0.
					hashMap.put("material_id", hashMap.get("event_id"));
					hashMap.put("material_title", hashMap.get("event_title"));

					hashMap.put("image_thumb", hashMap.get("image_banner"));
					imageArrayList.add(hashMap);
					Intent intent = new Intent(rocheActivity,
							ImageViewerActvity.class);
					Bundle extras = new Bundle();
					extras.putSerializable("image_array_list", imageArrayList);
					extras.putInt("current_page", 0);
					intent.putExtras(extras);

					startActivity(intent);
				}
			});

			eventTitle.setText(hashMap.get("event_title"));
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		
		
		// Runs on every onCreateView, outside the first-time block, so a reused view also hides
		// the button once the event is recorded.
		if (DataBaseHelper.isRowAvailable(rocheActivity.sqLiteDatabase,
				EVENT_CALENDER_TABLE, EVENT_ID, ""
						+ hashMap.get("event_id"))) {
			addToCalendar.setVisibility(View.GONE);
		}

		// Header and bottom menu are reset each time the view is shown, including when it comes
		// back from the back stack.
		rocheActivity.setSectionHeader(null);
		rocheActivity.bottomMenu.setVisibility(View.GONE);
		return view;
	}

	@SuppressLint("NewApi")
	private void addEventsToCalender(String eventTitle, String eventDesc,
			String location, String startTime, String endTime) {

		Date startDate = null, endDate = null;
		// One formatter parses both strings, so start and end share the yyyy-MM-dd HH:mm:ss
		// pattern; either stays null if its parse fails.
		DateFormat endDateformatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		try {
			System.out.println("end time " + endTime);
			endDate = endDateformatter.parse(endTime);
			startDate = endDateformatter.parse(startTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// On API 14 and above, CalendarContract's insert intent carries the times, title,
		// description, location and busy status. The older path uses the legacy edit intent, marks
		// the event all-day with yearly recurrence and sends no description.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			Intent intent = new Intent(Intent.ACTION_INSERT)
					.setData(CalendarContract.Events.CONTENT_URI)
					.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime())
					.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime())
					.putExtra(CalendarContract.Events.TITLE, eventTitle)
					.putExtra(CalendarContract.Events.DESCRIPTION, eventDesc)
					.putExtra(CalendarContract.Events.EVENT_LOCATION, location)
					.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
			// Request code 100 is the value onActivityResult checks for.
			startActivityForResult(intent, 100);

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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(" requestCode i" + requestCode + " " + resultCode
				+ " " + data);
		// A row is stored only when the calendar app returns non-null data; resultCode itself is
		// not checked, and events_starts_at is saved as the date.
		if (requestCode == 100) {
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
			// Re-queries the table rather than assuming the insert succeeded before hiding the
			// button.
			if (DataBaseHelper.isRowAvailable(rocheActivity.sqLiteDatabase,
					EVENT_CALENDER_TABLE, EVENT_ID,
					"" + hashMap.get("event_id"))) {
				addToCalendar.setVisibility(View.GONE);
			}
		}
	}

	private void showEventDetailsDialog(String venueString, String dateString,
			String timeString, String mobileNo, String email) {
		// Full-screen translucent dialog; get-direction opens MapActivity with the lat and long
		// strings from hashMap and then dismisses, and close only dismisses.
		final Dialog dialog = new Dialog(rocheActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_view_details_address);

		TextView venue = (TextView) dialog.findViewById(R.id.pop_up_venue);
		TextView date = (TextView) dialog.findViewById(R.id.pop_up_date);
		TextView time = (TextView) dialog.findViewById(R.id.pop_up_time);
		TextView emailId = (TextView) dialog.findViewById(R.id.pop_up_email_id);
		TextView mobile = (TextView) dialog.findViewById(R.id.pop_up_mobile);

		ImageView getDirection = (ImageView) dialog
				.findViewById(R.id.quiz_get_direction);
		ImageView closePopUp = (ImageView) dialog
				.findViewById(R.id.close_pop_up);

		emailId.setText(email);
		mobile.setText(mobileNo);
		venue.setText(venueString);
		date.setText(dateString);
		time.setText(timeString);
		// Listeners are attached after show, which works because they target views already inside
		// the dialog.
		dialog.show();

		getDirection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(rocheActivity, MapActivity.class);
				intent.putExtra("dest_lat", hashMap.get("lat"));
				intent.putExtra("dest_long", hashMap.get("long"));
				startActivity(intent);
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
