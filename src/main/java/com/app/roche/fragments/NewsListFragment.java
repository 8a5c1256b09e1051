/*
 * Lists the news items passed in under "news_details". Above the list sits a banner pager of those
 * items that have a banner image, and its title follows the current page. The view is built once
 * and kept, so a return from the back stack reuses it and only re-applies the host activity's menu
 * state. A Timer fires every three seconds and posts a Runnable to a Handler, which advances the
 * pager and wraps to the first page. If the host activity holds notification content naming a
 * news_id, the matching item opens in the details screen at once.
 */
package com.app.roche.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.lazyload.ImageLoader;
import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.adapter.ImageNewsPagerAdapter;
import com.app.roche.adapter.NewsAdapter;
import com.app.roche.util.FragmentTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFragment extends Fragment 
{
	RocheActivity rocheActivity;
	ListView listView;
	TextView noContentAvailable,newsBannerTitle;
	ViewPager bannerImagePager;
	NewsAdapter newsAdapter;
	ArrayList<HashMap<String, String>> arrayList,imageArrayList = new ArrayList<HashMap<String,String>>();
	View view;
	ImageLoader imageLoader;
	ProgressBar progressBar;
	int currentPage = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Later calls reuse the cached view and first detach it from its old parent, since a view
		// that still has a parent cannot be added again.
		if(view == null)
		{

			view = inflater.inflate(R.layout.news_layout, null);
			rocheActivity = (RocheActivity) getActivity();
			imageLoader = new ImageLoader(rocheActivity);
			listView = (ListView)view.findViewById(R.id.news_list);
			noContentAvailable = (TextView)view.findViewById(R.id.list_msg);
			bannerImagePager = (ViewPager)view.findViewById(R.id.news_image_pager);
			progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
			newsBannerTitle = (TextView)view.findViewById(R.id.news_banner_title);
			
			arrayList = (ArrayList<HashMap<String, String>>) getArguments().getSerializable("news_details");
			if(arrayList != null && arrayList.size() > 0)
			{
				newsAdapter = new NewsAdapter(rocheActivity, arrayList);
				listView.setAdapter(newsAdapter);
				
				for(int i =0; i < arrayList.size(); i++)
				{
					HashMap<String, String> hashMap = new HashMap<String, String>();
					// Banner entries copy only the banner path (as "image_thumb") and the title.
					// Items with an empty image_banner are skipped, so pager positions need not
					// match list positions.
					hashMap.put("image_thumb", arrayList.get(i).get("image_banner"));
					hashMap.put("news_title", arrayList.get(i).get("news_title"));
					if(!arrayList.get(i).get("image_banner").equalsIgnoreCase(""))
					{
						imageArrayList.add(hashMap);
					}
				}
				bannerImagePager.setAdapter(new ImageNewsPagerAdapter(rocheActivity, imageArrayList));
				bannerImagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
				{
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					@Override
					public void onPageSelected(int position) 
					{
						// The position indexes the filtered banner list, not the news list.
						newsBannerTitle.setText(imageArrayList.get(position).get("news_title"));
					}
				});
				
				// Scheduled once, because it sits in the first-build branch. The first tick comes
				// after 3000 ms and then every 3000 ms, even with no banners (update then returns
				// at once). The task runs on the Timer's own thread, so it only posts update to
				// the handler.
				swipeTimer.scheduleAtFixedRate(new TimerTask() 
				{
					@Override
					public void run() {
						handler.post(update);
					}
				}, 3000, 3000);
				if(!imageArrayList.isEmpty())
				{
					newsBannerTitle.setText(imageArrayList.get(0).get("news_title"));
				}
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) 
					{
						Bundle bundle = new Bundle();
						// The list adapter is built from arrayList, so the row position indexes it
						// directly.
						bundle.putSerializable("news_details", arrayList.get(position));
						rocheActivity.addFragments(FragmentTags.NEWS_DETAILS_FRAGMENT, bundle);
					}
				});
				
				if(rocheActivity.notificationContent != null)
				{
					try {
						
						JSONObject jo = new JSONObject(rocheActivity.notificationContent);
						
						JSONObject data = jo.getJSONObject("data");
						// The payload's data.news_id is compared as an integer with each item's
						// news_id, and each match calls redirect.
						int news_id = Integer.parseInt(data.getString("news_id"));
						
						for(int i = 0 ; i < arrayList.size(); i++)
						{
							int news_id_tmp = Integer.parseInt(arrayList.get(i).get("news_id"));
							if(news_id == news_id_tmp)
							{
								redirect(i);
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
			}
			else 
			{
				// An absent or empty list leaves the list and banner unset and shows only the
				// message.
				noContentAvailable.setVisibility(View.VISIBLE);
			}
		}
		else if(view.getParent() != null)
		{
			((ViewGroup)view.getParent()).removeView(view);
		}
		// Runs on every call, including reuse of the cached view, because the details screen hides
		// the bottom menu.
		rocheActivity.setBottomMenuHover(2);
		rocheActivity.setSectionHeader(null);
		rocheActivity.bottomMenu.setVisibility(View.VISIBLE);
		return view;
	}
	/**
	 * Created at field initialisation, so posted work runs on the looper of the thread that
	 * constructs the fragment.
	 */
	Handler handler = new Handler();
	Timer swipeTimer = new Timer();
	Runnable update = new Runnable() 
	{
		public void run() 
		{
			// nothing to rotate when no news item has a banner image
			if (imageArrayList.isEmpty())
			{
				return;
			}
			// With 3 banners, after page 2 currentPage becomes -1, so the pre-increment wraps to
			// page 0; otherwise 0 goes to 1 and 1 goes to 2. The counter counts only timer steps,
			// since manual swipes update the title through onPageSelected without touching it.
			if (currentPage == imageArrayList.size() - 1) 
			{
				currentPage = -1;
			}
			bannerImagePager.setCurrentItem(++currentPage, true);
			// The modulo keeps the title index inside the banner list.
			newsBannerTitle.setText(imageArrayList.get(currentPage % imageArrayList.size()).get("news_title"));
		}
	};
	@Override
	public void onDestroy() 
	{
		// The banner rotation goes on while the kept view waits on the back stack; it ends with the
		// fragment.
		swipeTimer.cancel();
		super.onDestroy();
	}
	private void redirect(int position) 
	{
		// Cleared so that a later build of this screen does not open the notified item again.
		rocheActivity.notificationContent = null;
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("news_details", arrayList.get(position));
		rocheActivity.addFragments(FragmentTags.NEWS_DETAILS_FRAGMENT, bundle);
	}
}
