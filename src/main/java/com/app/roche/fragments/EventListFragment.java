/*
 * Shows the event list passed in under the "event_details" argument and opens one event's screen,
 * either when a row is tapped or, when the activity holds notification content, for the event
 * whose id that content names. The screen chosen depends on each row's "register_details" value,
 * and the click listener and redirect apply the same three-way rule. It also sets the section
 * header, shows the bottom menu and highlights its item 4.
 */
package com.app.roche.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.adapter.EventListAdapter;
import com.app.roche.util.FragmentTags;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventListFragment extends Fragment{
	
	/**
	 * Rows of event fields keyed by name; each row is expected to carry "register_details" and a
	 * numeric "event_id" string, since both are read directly.
	 */
	public ArrayList<HashMap<String, String>> arrayList;
	View view;
	EventListAdapter eventListAdapter;
	ListView listView;
	RocheActivity rocheActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.event_list_layout, null);
		rocheActivity = (RocheActivity) getActivity();
		listView = (ListView) view.findViewById(R.id.event_list_view);
		arrayList = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("event_details");
		eventListAdapter = new EventListAdapter(rocheActivity, arrayList);
		listView.setAdapter(eventListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Not-registered events open the detail screen on the back stack; "update" opens
				// it off the back stack with from_list set; any other value opens the registered
				// screen. All comparisons ignore case.
				if(arrayList.get(position).get("register_details").equalsIgnoreCase("not registered")){
					Bundle bundle = new Bundle();
					bundle.putSerializable("details", arrayList.get(position));
					bundle.putBoolean("add_to_back_stack", true);
					rocheActivity.addFragments(FragmentTags.EVENT_DETAIL_FRAGMENT, bundle);
				}
				else if(arrayList.get(position).get("register_details").equalsIgnoreCase("update")){
					Bundle bundle = new Bundle();
					bundle.putSerializable("details", arrayList.get(position));
					bundle.putBoolean("add_to_back_stack", false);
					bundle.putBoolean("from_list", true);
					rocheActivity.addFragments(FragmentTags.EVENT_DETAIL_FRAGMENT, bundle);
				}
				else{
					Bundle bundle = new Bundle();
					bundle.putSerializable("details", arrayList.get(position));
					bundle.putBoolean("add_to_back_stack", true);
					rocheActivity.addFragments(FragmentTags.EVENT_REGISTERED_FRAGMENT, bundle);
				}
				
			}
		});
		
		// Opened from a notification: jump to the event it refers to
		if(rocheActivity.notificationContent !=null)
		{
			try {
				// The payload must hold a "data" object whose "event_id" is a numeric string; a
				// JSON error is printed and the list is shown without redirecting.
				JSONObject jsonObject = new JSONObject(rocheActivity.notificationContent);
				JSONObject jsonObjectData = jsonObject.getJSONObject("data");
				
				int passedEventId = Integer.parseInt(jsonObjectData.getString("event_id"));
				
				// Event ids are compared as integers, so "07" in the payload matches "7" in a row.
				for(int i = 0;i<arrayList.size();i++){
					int eventId = Integer.parseInt(arrayList.get(i).get("event_id"));
					if(passedEventId == eventId){
						redirect(i);
					}
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		rocheActivity.setSectionHeader("My Learning Programmes");
		rocheActivity.bottomMenu.setVisibility(View.VISIBLE);
		rocheActivity.setBottomMenuHover(4);
		return view;
	}
	
	
	private void redirect(int position){
		// Clearing the notification first means a later onCreateView of this fragment won't
		// redirect again for the same notification.
		rocheActivity.notificationContent = null;
		
		if(arrayList.get(position).get("register_details").equalsIgnoreCase("not registered")){
			Bundle bundle = new Bundle();
			bundle.putSerializable("details", arrayList.get(position));
			bundle.putBoolean("add_to_back_stack", true);
			rocheActivity.addFragments(FragmentTags.EVENT_DETAIL_FRAGMENT, bundle);
		}
		else if(arrayList.get(position).get("register_details").equalsIgnoreCase("update")){
			Bundle bundle = new Bundle();
			bundle.putSerializable("details", arrayList.get(position));
			bundle.putBoolean("add_to_back_stack", false);
			bundle.putBoolean("from_list", true);
			rocheActivity.addFragments(FragmentTags.EVENT_DETAIL_FRAGMENT, bundle);
		}
		else{
			Bundle bundle = new Bundle();
			bundle.putSerializable("details", arrayList.get(position));
			bundle.putBoolean("add_to_back_stack", true);
			rocheActivity.addFragments(FragmentTags.EVENT_REGISTERED_FRAGMENT, bundle);
		}
		
	}

}
