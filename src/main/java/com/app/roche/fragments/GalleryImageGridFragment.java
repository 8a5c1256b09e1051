/*
 * Shows the images of one gallery category in a grid. onCreateView reads the category id and name
 * from the arguments, hides the host's bottom menu and sets the header to the category name. It
 * then starts a HitAPI request with the category id and token. imageGridHandler passes a
 * successful body to parseImageGridResponse, which appends each image to arrayList and binds
 * EventImageGridAdapter. A tap opens ImageViewerActvity with the whole list and the tapped
 * position.
 */
package com.app.roche.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.app.roche.ImageViewerActvity;
import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.YetToJoinActivity;
import com.app.roche.adapter.EventImageGridAdapter;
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

public class GalleryImageGridFragment extends Fragment 
{
	GridView gridView;
	TextView noContentAvailable;
	Activity activity;
	EventImageGridAdapter eventImageGridAdapter;
	/**
	 * Created once per fragment instance, and parsing appends to it rather than replacing it. It
	 * therefore holds every image from every reply this instance receives, in grid order.
	 */
	ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String,String>>();
	String categoryId, categoryName;
	HitAPI hitAPI;
	Handler imageGridHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.getData().getString("msg").equalsIgnoreCase("Success"))
			{
				parseImageGridResponse(msg.getData().getString("response"));
			}
			else
			{
				Utility.showConnectionErrorAlert(msg.getData().getString("response"),activity);
			}
		}
	};
	
	private void parseImageGridResponse(String response) 
	{
		System.out.println("Response String :"+response);
		if (response != null)
		{
			try 
			{
				JSONObject jsonObject = new JSONObject(response);
				// The "response" value must be a JSON boolean. When it is true the images are
				// bound, and when it is false the grid is hidden and the message shown.
				boolean responseStatus = jsonObject.getBoolean("response");
				if(responseStatus)
				{
					JSONObject jsonObject1 = jsonObject.getJSONObject("data");
					JSONArray jsonArray = jsonObject1.getJSONArray("images");
					for(int i=0;i<jsonArray.length();i++)
					{
						JSONObject j = jsonArray.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("image_id", j.getString("image_id"));
						hashMap.put("image_title", j.getString("image_title"));
						hashMap.put("image_thumb", j.getString("image_thumb"));
						arrayList.add(hashMap);
					}
					
					// When "response" is true but the images array is empty, the grid is simply
					// empty and no message is shown.
					eventImageGridAdapter = new EventImageGridAdapter(activity, arrayList);
					gridView.setAdapter(eventImageGridAdapter);
				}
				else
				{
					gridView.setVisibility(View.GONE);
					noContentAvailable.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
		}
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.event_gallery_image_grid, null);
		activity = getActivity();
		// Host may be either RocheActivity or YetToJoinActivity
		try 
		{
			// With a YetToJoinActivity host, this cast throws ClassCastException, and the catch
			// repeats the step through that class.
			RocheActivity rocheActivity = ((RocheActivity) activity);
			rocheActivity.bottomMenu.setVisibility(View.GONE);
		} catch (Exception e) 
		{
			YetToJoinActivity yetToJoinAc = ((YetToJoinActivity) activity);
			yetToJoinAc.bottomMenu.setVisibility(View.GONE);
		}
		
		// The arguments must be present. GalleryFragment supplies both keys when it opens this
		// fragment.
		categoryId = getArguments().getString("category_id");
		categoryName = getArguments().getString("category_name");
		
		noContentAvailable = (TextView) view.findViewById(R.id.list_msg);
		gridView = (GridView) view.findViewById(R.id.image_grid);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id)
			{
				Intent i = new Intent(activity, ImageViewerActvity.class);
				Bundle b = new Bundle();
				// The viewer receives the full list and the tapped index, so it can page through
				// every image starting at the one tapped.
				b.putSerializable("image_array_list", arrayList);
				b.putInt("current_page", position);
				i.putExtras(b);
				startActivity(i);
				
			}
		});
		
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// Prefixing with "" sends a missing category id or token as the text "null".
		params.add(new BasicNameValuePair("category_id", ""+categoryId));
		params.add(new BasicNameValuePair("token", ""+Utility.getToken(activity)));
		hitAPI = new HitAPI(imageGridHandler, Urls.DOMAIN + Urls.GALLERY_IMAGES_GIRD,params);
		new Thread(hitAPI).start();
		
		try 
		{
			RocheActivity rocheActivity = ((RocheActivity) activity);
			rocheActivity.setSectionHeader(categoryName);
		} catch (Exception e) 
		{
			YetToJoinActivity yetToJoinAc = ((YetToJoinActivity) activity);
			yetToJoinAc.setSectionHeader(categoryName);
		}
		
		return view;
	}
}
