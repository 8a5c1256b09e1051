/*
 * Runs the app's main screen: one container swaps fragments for events, news, greetings, gallery
 * and about pages. These are reached from an expandable side drawer, a three-button bottom bar, or
 * a notification extra in the launch intent. Home and news data are fetched by HitAPI runnables on
 * new threads and come back as Messages to homepageDataHandler on the main thread, which parses
 * the JSON and picks the fragment to show. Home loads and drawer or bottom-bar news loads hide
 * every fragment first, and the parser shows them again only once it reads an events or news list,
 * so a reply that isn't parsed that far leaves them hidden. Password change and logout follow the
 * same request, handler and parse chain, and an Unauthorized error clears the stored token and
 * profile and returns to the splash screen.
 */
package com.app.roche;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.roche.adapter.MenuListAdapter;
import com.app.roche.database.DataBaseHelper;
import com.app.roche.database.UpdateItineraryTable;
import com.app.roche.fragments.AboutRocheDetailsFragment;
import com.app.roche.fragments.AboutRocheFragment;
import com.app.roche.fragments.EventArticleDetailsFragment;
import com.app.roche.fragments.EventArticlesFragment;
import com.app.roche.fragments.EventDetailsFragment;
import com.app.roche.fragments.EventGalleryFragment;
import com.app.roche.fragments.EventItineraryFragment;
import com.app.roche.fragments.EventListFragment;
import com.app.roche.fragments.EventQuizDetailsFragment;
import com.app.roche.fragments.EventQuizFragment;
import com.app.roche.fragments.EventRegisterFragment;
import com.app.roche.fragments.EventRegisteredDetailsFragment;
import com.app.roche.fragments.FestiveGreetingsDetailsFragment;
import com.app.roche.fragments.FestiveGreetingsListFragment;
import com.app.roche.fragments.GalleryFragment;
import com.app.roche.fragments.GalleryImageGridFragment;
import com.app.roche.fragments.NewsDetailsFragment;
import com.app.roche.fragments.NewsListFragment;
import com.app.roche.util.FragmentTags;
import com.app.roche.util.Help;
import com.app.roche.util.HitAPI;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;
import com.google.android.youtube.player.YouTubeIntents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every screen change goes through addFragments, which replaces whatever sits in main_containner
 * and registers it under a tag; later back handling, hiding and removal all find fragments by that
 * tag.
 */
public class RocheActivity extends FragmentActivity implements UpdateItineraryTable {

	ImageView menu,bottomMenuNews,bottomMenuAbout,bottomMenuPhotoGallery;
	DrawerLayout drawerLayout;
	ExpandableListView leftDrawer;
	
	String[] leftDrawerMenu = { "Events","News & update","Gallery","Festive greetings", "About roche", "Logout" };
	/**
	 * Parallel to menuBackgroudHover: entry i is the resting background of drawer row i, for the
	 * first five groups only, so both arrays must keep the same length and order.
	 */
	int[] menuBackgroudNormal = { R.drawable.home,R.drawable.about_roche,R.drawable.festival_greeting,R.drawable.news_update,R.drawable.photo_gallery};
	int[] menuBackgroudHover = { R.drawable.home_hover,R.drawable.about_roche_hover,R.drawable.festival_greeting_hover,R.drawable.news_update_hover,R.drawable.photo_gallery_hover};
	
	ProgressDialog progressDialog;

	public FragmentManager fragmentManager;
	/**
	 * Shared by every method that changes fragments; each one begins, fills and commits a
	 * transaction at once, so the field only refers to the most recent one and is not meant to be
	 * held across calls.
	 */
	public FragmentTransaction fragmentTransaction;
	
	public DataBaseHelper dataBaseHelper;
	public SQLiteDatabase sqLiteDatabase;
	
	/**
	 * Filled by prepareMenuList. Header order fixes the group positions that the click listeners
	 * and redirect test by number, so inserting a header shifts every branch after it.
	 */
	List<String> listDataHeader;
	/**
	 * Keyed by header text, so two headers with the same text would share one child list.
	 */
	HashMap<String, List<String>> listDataChild; 
	
	/**
	 * Raw profile JSON read from storage on each home refresh; it must contain emp_id for the home
	 * request to be sent.
	 */
	public String userProfileDetails;
	public String notificationContent;
	
	ProgressBar progressBar;
	public LinearLayout bottomMenu;
	
	TextView newsTicker,headerTitle;
	
	/**
	 * Holds only the last started request; starting another replaces the reference without
	 * stopping the earlier thread, whose reply still reaches its own handler.
	 */
	HitAPI hitAPI;
	
	MenuListAdapter adapter;
	/**
	 * Built anew each time the change-password screen is opened.
	 */
	Dialog changePswdDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_roche);
		// May be null when the activity is not opened from a notification. The value is kept until
		// the screen it names clears it or the user taps Home or News, so home-data responses until
		// then are routed by it too.
		notificationContent=getIntent().getStringExtra("notification_content");
		
		dataBaseHelper=new DataBaseHelper(getApplicationContext());
		// Opened once here and released in onDestroy by closing the helper.
		sqLiteDatabase=dataBaseHelper.getReadableDatabase();

		fragmentManager=getSupportFragmentManager();
		leftDrawer=(ExpandableListView)findViewById(R.id.left_drawer);
		drawerLayout=(DrawerLayout)findViewById(R.id.drawer_layout);
		progressBar=(ProgressBar)findViewById(R.id.progress_bar);
		menu=(ImageView)findViewById(R.id.menu_icon);
		newsTicker=(TextView)findViewById(R.id.news_ticker);
		// A marquee only scrolls while its view is selected, so this call, together with
		// single-line mode and MARQUEE ellipsizing, makes the ticker text move.
		newsTicker.setSelected(true);
		newsTicker.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		newsTicker.setSingleLine(true);
		bottomMenu=(LinearLayout)findViewById(R.id.bottom_menu);
		headerTitle=(TextView)findViewById(R.id.header_title);
		bottomMenuNews=(ImageView)findViewById(R.id.bottom_update_btn);
		bottomMenuAbout=(ImageView)findViewById(R.id.bottom_festive_btn);
		bottomMenuPhotoGallery=(ImageView)findViewById(R.id.bottom_photo_gallery_btn);
		
		// Must run before the adapter is built, since the adapter receives listDataHeader and
		// listDataChild.
		prepareMenuList();
		progressDialog=new ProgressDialog(this);
		
		menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				drawerLayout.openDrawer(Gravity.START);
			}
		});
		
		adapter=new MenuListAdapter(this, listDataHeader, listDataChild);
		leftDrawer.setAdapter(adapter);
		leftDrawer.setGroupIndicator(null);
		// Positions follow the header order in prepareMenuList: 0 home, 1 about, 2 greetings, 3
		// news, 4 gallery, 6 Facebook, 7 YouTube, and the last one (8) logout. Settings at 5 has
		// no branch here.
		leftDrawer.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				setMenuHover(groupPosition);
				// Home clears the notification route first, so the reloaded events are shown
				// normally instead of being redirected to greetings or news.
				if(groupPosition==0){
					notificationContent=null;
					refreshHomeContent();
					drawerLayout.closeDrawers();
				}else if(groupPosition==1){
					progressBar.setVisibility(View.GONE);
					// The bundle only becomes the fragment's arguments; the about branch of
					// addFragments reads nothing from it.
					Bundle bundle=new Bundle();
					addFragments(FragmentTags.ABOUT_ROCHE_FRAGMENT, bundle);
					drawerLayout.closeDrawers();
				}else if(groupPosition==2){
					progressBar.setVisibility(View.GONE);
					Bundle bundle=new Bundle();
					addFragments(FragmentTags.FESTIVE_GREETINGS_LIST_FRAGMENT, bundle);
					drawerLayout.closeDrawers();
				}else if(groupPosition==3){
					
					// Hides every live fragment so the old screen isn't seen while news loads. The
					// list may hold null entries, which are skipped. The parser shows them all
					// again when the news reply arrives.
					if(fragmentManager.getFragments() != null){
						for(int i=0;i<fragmentManager.getFragments().size();i++){
							if(fragmentManager.getFragments().get(i)!=null){
								fragmentTransaction=fragmentManager.beginTransaction();
								fragmentTransaction.hide(fragmentManager.getFragments().get(i));
								fragmentTransaction.commit();
							}
				    	}
					}
					
					// Cleared so the news reply opens the news list rather than being redirected
					// to greetings.
					notificationContent=null;
					progressBar.setVisibility(View.VISIBLE);
					newsTicker.setVisibility(View.VISIBLE);
					headerTitle.setVisibility(View.GONE);
					ArrayList<NameValuePair> nameValuePairs=new ArrayList<> ();
					nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(getApplicationContext())));
					System.out.println("url "+Urls.DOMAIN+Urls.HOME_PAGE_DATA_POST);
					// The reply goes to homepageDataHandler like a home load; the parser tells it
					// apart only because it carries a news array instead of events.
					hitAPI=new HitAPI(homepageDataHandler,Urls.DOMAIN+Urls.NEWS_AND_UPDATE_POST,nameValuePairs);
					new Thread(hitAPI).start();
					drawerLayout.closeDrawers();
				}else if(groupPosition==4){
					progressBar.setVisibility(View.GONE);
					Bundle bundle=new Bundle();
					addFragments(FragmentTags.GALLERY_FRAGMENT, bundle);
					// Gallery also lights the bottom gallery button, matching what the bottom
					// bar's own gallery button does.
					setBottomMenuHover(3);
					drawerLayout.closeDrawers();
				}else if(groupPosition==6){
					openFBYoutubePage(0);
				}else if(groupPosition==7){
					openFBYoutubePage(1);
				}else if(groupPosition==listDataHeader.size()-1){
					showConfirmDialog();
					drawerLayout.closeDrawers();
				}
				// Returning false keeps the list's default group handling, which is what lets a
				// tap on Settings expand or collapse its child rows.
				return false;
			}
		});
		leftDrawer.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Only Settings has children: child 0 opens change password and child 1 opens
				// help. The group is collapsed first, so it is closed the next time the drawer
				// opens.
				if(groupPosition==5){
					if(childPosition==0){
						parent.collapseGroup(groupPosition);
						showDialogChangePassword();
						drawerLayout.closeDrawers();
					}else if(childPosition==1){
						parent.collapseGroup(groupPosition);
						showHelpDialog();
						drawerLayout.closeDrawers();
					}
				}
				
				return false;
			}
		});
		
		bottomMenuNews.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps as drawer position 3: hide every fragment, clear the notification
				// route, show loading and request news.
				if(fragmentManager.getFragments() != null){
					for(int i=0;i<fragmentManager.getFragments().size();i++){
						if(fragmentManager.getFragments().get(i)!=null){
							fragmentTransaction=fragmentManager.beginTransaction();
							fragmentTransaction.hide(fragmentManager.getFragments().get(i));
							fragmentTransaction.commit();
						}
			    	}
				}
				
				notificationContent=null;
				progressBar.setVisibility(View.VISIBLE);
				newsTicker.setVisibility(View.VISIBLE);
				headerTitle.setVisibility(View.GONE);
				ArrayList<NameValuePair> nameValuePairs=new ArrayList<> ();
				nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(getApplicationContext())));
				hitAPI=new HitAPI(homepageDataHandler,Urls.DOMAIN+Urls.NEWS_AND_UPDATE_POST,nameValuePairs);
				new Thread(hitAPI).start();
				
				// 2 lights the news button and returns the other two buttons to their plain
				// images.
				setBottomMenuHover(2);
			}
		});
		
		bottomMenuAbout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the loading bar that a pending home or news load may have left showing.
				progressBar.setVisibility(View.GONE);
				Bundle bundle=new Bundle();
				addFragments(FragmentTags.ABOUT_ROCHE_FRAGMENT, bundle);
				setBottomMenuHover(1);
			}
		});
		
		bottomMenuPhotoGallery.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				progressBar.setVisibility(View.GONE);
				Bundle bundle=new Bundle();
				addFragments(FragmentTags.GALLERY_FRAGMENT, bundle);
				setBottomMenuHover(3);
			}
		});
		
		// First load of events; its reply picks the starting screen, or follows
		// notificationContent when the intent carried one.
		refreshHomeContent();
		
		// The flag is saved before the dialog is shown, so help opens by itself only while the
		// flag is still unset.
		if(!Utility.getHelpShownEmployee(getApplicationContext())){
			Utility.setHelpShownEmployee(getApplicationContext(), true);
			showHelpDialog();
		}

	}
	
	/**
	 * Resets rows to their normal backgrounds, then gives the row at groupPosition its hover
	 * image. getChildAt counts rows currently laid out, not adapter positions, so it lines up with
	 * group numbers only while the drawer is unscrolled and no group above is expanded. Rows not
	 * laid out are skipped by the null checks. Example: 2 sets row 2 to festival_greeting_hover
	 * and rows 0, 1, 3 and 4 to their normal images.
	 */
	public void setMenuHover(int groupPosition){
		// Positions 5 and above have no images in the arrays, so Settings, Facebook, YouTube and
		// logout change nothing here.
		if(groupPosition<0 || groupPosition>=menuBackgroudHover.length){
			return ;
		}
		
		for(int i=0;i<menuBackgroudNormal.length;i++){
			if(leftDrawer.getChildAt(i)!=null){
				leftDrawer.getChildAt(i).setBackgroundResource(menuBackgroudNormal[i]);
			}
		}

		if(leftDrawer.getChildAt(groupPosition)!=null){
			leftDrawer.getChildAt(groupPosition).setBackgroundResource(menuBackgroudHover[groupPosition]);
		}
		
	}
	
	/**
	 * Builds the nine drawer headers and gives every header a child list, empty for all but
	 * Settings, which gets Change Password and Help.
	 */
	private void prepareMenuList(){
		listDataHeader=new ArrayList<>();
		listDataChild=new HashMap<>();
		
		listDataHeader.add("Home");
		listDataHeader.add("About Roche");
		listDataHeader.add("Festive Greetings");
		listDataHeader.add("News & update");
		listDataHeader.add("Photo gallery");
		listDataHeader.add("Settings");
		listDataHeader.add("Facebook");
		listDataHeader.add("Youtube");
		listDataHeader.add("Logout");
		
		// This local list hides the menu ImageView field inside this method.
		List<String> menu=new ArrayList<>();
		menu.add("Change Password");
		menu.add("Help");
		
		listDataChild.put(listDataHeader.get(0),new ArrayList<String> ());
		listDataChild.put(listDataHeader.get(1),new ArrayList<String> ());
		listDataChild.put(listDataHeader.get(2),new ArrayList<String> ());
		listDataChild.put(listDataHeader.get(3),new ArrayList<String> ());
		listDataChild.put(listDataHeader.get(4),new ArrayList<String> ());
		listDataChild.put(listDataHeader.get(5),menu);
		listDataChild.put(listDataHeader.get(6),new ArrayList<String> ());
		listDataChild.put(listDataHeader.get(7),new ArrayList<String> ());
		listDataChild.put(listDataHeader.get(8),new ArrayList<String> ());
		
	}

	/**
	 * Shows the fragment for tag in main_containner; tags match case-insensitively. If a fragment
	 * with that tag is already attached, even hidden, nothing happens and that instance keeps its
	 * old arguments. Root screens (event list, news list, greetings list, gallery, about) clear
	 * the back stack. Detail screens are pushed onto it so Back returns to the previous screen.
	 * Event details, itinerary and registered follow the add_to_back_stack flag. An unknown tag
	 * does nothing.
	 */
	public void addFragments(String tag, Bundle bundle){
		System.out.println("tag"+tag);
		if(tag.equalsIgnoreCase(FragmentTags.EVENT_DETAIL_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment eventDetailsFragment=new EventDetailsFragment();
				eventDetailsFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, eventDetailsFragment, tag);
				// getBoolean yields false when the key is absent, so a bundle without the flag
				// clears the back stack.
				if(bundle.getBoolean("add_to_back_stack")){
					fragmentTransaction.addToBackStack(null);	
				}else{
					// The pop is queued before this transaction's commit and queued actions run in
					// order, so the replace lands on an empty back stack.
					fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.EVENT_LIST_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment eventListFragment=new EventListFragment();
				eventListFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, eventListFragment, tag);
				fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.EVENT_REGISTER_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment eventRegisterFragment=new EventRegisterFragment();
				eventRegisterFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, eventRegisterFragment, tag);
				// Registration is always pushed, so Back returns to whatever screen opened it.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.NEWS_LIST_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				// The drawer highlight changes only when a new fragment is created; an existing
				// news list leaves the highlight as it was.
				setMenuHover(3);
				Fragment newsListFragment=new NewsListFragment();
				newsListFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, newsListFragment, tag);
				fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.EVENT_ITINERARY_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment eventItineraryFragment=new EventItineraryFragment();
				eventItineraryFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, eventItineraryFragment, tag);
				if(bundle.getBoolean("add_to_back_stack")){
					fragmentTransaction.addToBackStack(null);	
				}else{
					fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.EVENT_REGISTERED_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment eventRegisteredDetailsFragment=new EventRegisteredDetailsFragment();
				eventRegisteredDetailsFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, eventRegisteredDetailsFragment, tag);
				if(bundle.getBoolean("add_to_back_stack")){
					fragmentTransaction.addToBackStack(null);	
				}else{
					fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.EVENT_GALLERY_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment eventGalleryFragment=new EventGalleryFragment();
				eventGalleryFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, eventGalleryFragment, tag);
				fragmentTransaction.addToBackStack(null);	
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.GALLERY_IMAGE_GRID_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment galleryImageGridFragment=new GalleryImageGridFragment();
				galleryImageGridFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, galleryImageGridFragment, tag);
				fragmentTransaction.addToBackStack(null);	
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.NEWS_DETAILS_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment newsDetailsFragment=new NewsDetailsFragment();
				newsDetailsFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, newsDetailsFragment, tag);
				fragmentTransaction.addToBackStack(null);	
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.FESTIVE_GREETINGS_LIST_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				// Highlights the greetings row, position 2 in the drawer.
				setMenuHover(2);
				Fragment festiveGreetingsListFragment=new FestiveGreetingsListFragment();
				festiveGreetingsListFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, festiveGreetingsListFragment, tag);
				fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.GALLERY_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				// Highlights the gallery row, position 4 in the drawer.
				setMenuHover(4);
				Fragment galleryFragment=new GalleryFragment();
				galleryFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, galleryFragment, tag);
				fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.FESTIVE_GREETINGS_DETALIS_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment festiveGreetingsDetailsFragment=new FestiveGreetingsDetailsFragment();
				festiveGreetingsDetailsFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, festiveGreetingsDetailsFragment, tag);
				fragmentTransaction.addToBackStack(null);	
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.EVENT_ARTICLES_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment eventArticlesFragment=new EventArticlesFragment();
				eventArticlesFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, eventArticlesFragment, tag);
				fragmentTransaction.addToBackStack(null);	
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.EVENT_ARTICLES_DETAIL_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment eventArticleDetailsFragment=new EventArticleDetailsFragment();
				eventArticleDetailsFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, eventArticleDetailsFragment, tag);
				fragmentTransaction.addToBackStack(null);	
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.EVENT_QUIZ_LIST_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment eventQuizFragment=new EventQuizFragment();
				eventQuizFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, eventQuizFragment, tag);
				fragmentTransaction.addToBackStack(null);	
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.EVENT_QUIZ_DETAILS_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment eventQuizDetailsFragment=new EventQuizDetailsFragment();
				eventQuizDetailsFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, eventQuizDetailsFragment, tag);
				fragmentTransaction.addToBackStack(null);	
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.ABOUT_ROCHE_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				// Highlights the about row, position 1 in the drawer.
				setMenuHover(1);
				Fragment aboutRocheFragment=new AboutRocheFragment();
				aboutRocheFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, aboutRocheFragment, tag);
				fragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentTransaction.commit();
			}
		}else if(tag.equalsIgnoreCase(FragmentTags.ABOUT_ROCHE_DETAILS_FRAGMENT)){
			if(fragmentManager.findFragmentByTag(tag) == null){
				System.out.println("tag"+tag);
				Fragment aboutRocheDetailsFragment=new AboutRocheDetailsFragment();
				aboutRocheDetailsFragment.setArguments(bundle);
				fragmentTransaction=fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, aboutRocheDetailsFragment, tag);
				fragmentTransaction.addToBackStack(null);	
				fragmentTransaction.commit();
			}
		}

	}
	
	/**
	 * Removes the fragment with this tag if one is attached; addFragments then no longer finds it,
	 * so the next request for that tag builds a fresh fragment with new arguments.
	 */
	public void removeFromMemoryFragment(String tag){
		if(fragmentManager.findFragmentByTag(tag)!=null){
			fragmentTransaction=fragmentManager.beginTransaction();
			fragmentTransaction.remove(fragmentManager.findFragmentByTag(tag));
			fragmentTransaction.commit();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.roche, menu);
		return true;
	}
	

	/**
	 * A title of My learning Programmes shows both the header and the ticker, Gallery hides both,
	 * and any other title shows only the header. A null title shows the ticker, hides the header
	 * and makes the container visible again. Matches ignore case.
	 */
	public void setSectionHeader(String title) {
		if(title!=null){
			if(title.equalsIgnoreCase("My learning Programmes")){
				headerTitle.setText(title);
				headerTitle.setVisibility(View.VISIBLE);
				newsTicker.setVisibility(View.VISIBLE);
			}else if(title.equalsIgnoreCase("Gallery")){
				headerTitle.setVisibility(View.GONE);
				newsTicker.setVisibility(View.GONE);
			}else{
				headerTitle.setText(title);
				headerTitle.setVisibility(View.VISIBLE);
				newsTicker.setVisibility(View.GONE);
			}
		}else{
			findViewById(R.id.main_containner).setVisibility(View.VISIBLE);
			headerTitle.setVisibility(View.GONE);
			newsTicker.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts a home load: shows the progress bar, hides every fragment, then posts emp_id and
	 * token to the home endpoint. If the stored profile is not JSON or lacks emp_id, the
	 * JSONException is only printed and no request goes out. In that case the bar stays visible
	 * and the fragments stay hidden.
	 */
	public void refreshHomeContent(){
		progressBar.setVisibility(View.VISIBLE);
		
		if(fragmentManager.getFragments() != null){
			for(int i=0;i<fragmentManager.getFragments().size();i++){
				if(fragmentManager.getFragments().get(i)!=null){
					fragmentTransaction=fragmentManager.beginTransaction();
					fragmentTransaction.hide(fragmentManager.getFragments().get(i));
					fragmentTransaction.commit();
				}
	    	}
		}
		// Read again on every call, so a profile saved since the last load is used.
		userProfileDetails=Utility.getProfileDetails(getApplicationContext());
		try {
			JSONObject result=new JSONObject(userProfileDetails);
			String empId=result.getString("emp_id");
			ArrayList<NameValuePair> nameValuePairs=new ArrayList<> ();
			nameValuePairs.add(new BasicNameValuePair("emp_id",""+empId));
			nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(getApplicationContext())));
			System.out.println("url "+Urls.DOMAIN+Urls.HOME_PAGE_DATA_POST);
			hitAPI=new HitAPI(homepageDataHandler,Urls.DOMAIN+Urls.HOME_PAGE_DATA_POST,nameValuePairs);
			new Thread(hitAPI).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Receives replies for both home and news loads. It is created with the activity on the main
	 * thread, so handleMessage runs there and may touch views and fragments. The data Bundle must
	 * hold msg and response; any msg other than Success, in any case, shows a connection error
	 * with the response text.
	 */
	Handler homepageDataHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Once paused the state may be saved, and no fragment can be committed after that, so
			// the response waits for onResume.
			if(paused){
				// Message.obtain copies the message because the original is recycled once
				// handleMessage returns. Only the latest paused reply is kept, so an earlier one
				// is overwritten.
				pausedHomepageData=Message.obtain(msg);
				return;
			}
			if(msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseHomepageDataResponse(msg.getData().getString("response"));
				
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), RocheActivity.this);
			}
		}
	};
	/**
	 * Set by onPause and cleared by onResume; read on the main thread by homepageDataHandler.
	 */
	boolean paused;
	/**
	 * The reply held back while paused, or null; at most one is kept.
	 */
	Message pausedHomepageData;

	@Override
	protected void onPause() {
		super.onPause();
		paused=true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared before redelivery; otherwise the replayed message would be stored again instead
		// of handled.
		paused=false;
		if(pausedHomepageData!=null){
			// The copy kept homepageDataHandler as its target, so it is queued back to that
			// handler and handled on a later turn of the main loop.
			pausedHomepageData.sendToTarget();
			pausedHomepageData=null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the helper whose database was opened in onCreate.
		dataBaseHelper.close();
	}

	/**
	 * 1 marks about, 2 news, 3 gallery, and 4 clears all. Other values leave the backgrounds
	 * unchanged. The news button also changes its divider line to match whichever neighbour is
	 * active.
	 */
	public void setBottomMenuHover(int position){
		if(position==1){
			bottomMenuAbout.setBackgroundResource(R.drawable.festive_btn_active);
			bottomMenuNews.setBackgroundResource(R.drawable.news_update_right_line);
			bottomMenuPhotoGallery.setBackgroundResource(R.drawable.photo_gallery_btn);
		}else if(position==2){
			bottomMenuAbout.setBackgroundResource(R.drawable.festive_btn);
			bottomMenuNews.setBackgroundResource(R.drawable.new_updat_btn_active);
			bottomMenuPhotoGallery.setBackgroundResource(R.drawable.photo_gallery_btn);
		}else if(position==3){
			bottomMenuAbout.setBackgroundResource(R.drawable.festive_btn);
			bottomMenuNews.setBackgroundResource(R.drawable.news_update_left_line);
			bottomMenuPhotoGallery.setBackgroundResource(R.drawable.photo_gallery_btn_active);
		}else if(position==4){
			bottomMenuAbout.setBackgroundResource(R.drawable.festive_btn);
			bottomMenuNews.setBackgroundResource(R.drawable.new_updat_btn);
			bottomMenuPhotoGallery.setBackgroundResource(R.drawable.photo_gallery_btn);
		}
	}
	
	/**
	 * Turns a home or news reply into a list of string maps and picks the screen. The response
	 * substring selects the data path and is tested before error. Under data, an events array wins
	 * over news when both exist. Any missing field makes getString throw, which stops the whole
	 * parse, and fragments hidden by the load then stay hidden.
	 */
	private void parseHomepageDataResponse(String responseString) {
		System.out.println("Response String :"+responseString);
		ArrayList<HashMap<String,String>> arrayList=new ArrayList<>();
		if(responseString!=null){
			if(responseString.contains("response")){
				// The bar and the container are reset before parsing, so they change even if
				// parsing then fails.
				progressBar.setVisibility(View.GONE);
				
				findViewById(R.id.main_containner).setVisibility(View.VISIBLE);
				
				try {
					JSONObject result=new JSONObject(responseString);
					result=result.getJSONObject("data");
					// The ticker is optional; without it the previous ticker text stays.
					if(result.has("ticker")){
						newsTicker.setText(result.getString("ticker"));
					}
					
					if(result.has("events")){
						JSONArray jsonArray=result.getJSONArray("events");
						for (int i = 0; i < jsonArray.length(); i++) {
							// result is reused for each array element; the outer data object isn't
							// needed again in this branch.
							result=jsonArray.getJSONObject(i);
							HashMap<String,String> hashMap=new HashMap<>();
							hashMap.put("event_id", result.getString("event_id"));
							hashMap.put("post_event_id", result.getString("post_event_id"));
							hashMap.put("event_type", result.getString("event_type"));
							hashMap.put("itinerary_preference",result.getString("itinerary_preference"));
							hashMap.put("event_title",result.getString("event_title"));
							hashMap.put("event_description", result.getString("event_description"));
							hashMap.put("lat",result.getString("lat"));
							hashMap.put("long",result.getString("long"));
							hashMap.put("event_venue",result.getString("event_venue"));
							hashMap.put("events_ends_at",result.getString("events_ends_at"));
							// The server keys mobile_no and email_id are stored as
							// events_mobile_no and events_email_id, so readers of these maps see
							// the new names.
							hashMap.put("events_mobile_no",result.getString("mobile_no"));
							hashMap.put("events_email_id",result.getString("email_id"));
							hashMap.put("events_starts_at",result.getString("events_starts_at"));
							hashMap.put("date_to_display", result.getString("date_to_display"));
							hashMap.put("updated_at", result.getString("updated_at"));
							hashMap.put("created_at", result.getString("created_at"));
							hashMap.put("register_details", result.getString("register_details"));
							hashMap.put("post_videos", result.getString("post_videos"));
							hashMap.put("post_quiz", result.getString("post_quiz"));
							hashMap.put("post_articles", result.getString("post_articles"));
							hashMap.put("post_itinerary", result.getString("post_itinerary"));
							hashMap.put("pre_videos", result.getString("pre_videos"));
							hashMap.put("pre_quiz", result.getString("pre_quiz"));
							hashMap.put("actual_event_start_date", result.getString("actual_event_start_date"));
							hashMap.put("actual_event_start_time", result.getString("actual_event_start_time"));
							hashMap.put("actual_event_end_time", result.getString("actual_event_end_time"));
							hashMap.put("pre_articles", result.getString("pre_articles"));
							hashMap.put("pre_itinerary", result.getString("pre_itinerary"));
							hashMap.put("image_title", result.getString("image_title"));
							hashMap.put("image_banner", result.getString("image_banner"));
							hashMap.put("server_date", result.getString("server_date"));

							arrayList.add(hashMap);
						}
						
						// Undoes the hide done when the load began. This runs even for an empty
						// events array, so the previous screen reappears unchanged.
						if(fragmentManager.getFragments() != null){
							for(int i=0;i<fragmentManager.getFragments().size();i++){
								if(fragmentManager.getFragments().get(i)!=null){
									fragmentTransaction=fragmentManager.beginTransaction();
									fragmentTransaction.show(fragmentManager.getFragments().get(i));
									fragmentTransaction.commit();
								}
					    	}
						}
						
						// With zero events nothing new is added. With exactly one event, a
						// register_details of not registered (any case) opens event details and
						// any other value opens the registered view; both clear the back stack.
						// With two or more events, the whole list goes to the event list.
						if(arrayList.size() > 0){
							if(notificationContent!=null){
								// Greetings notifications go straight to the greetings list. News
								// ones start a news load through redirect, whose reply comes back
								// through this method's news branch still carrying the same
								// notificationContent.
								if(notificationContent.contains("greetings-updated") || notificationContent.contains("greetings-created")){
									redirect(2);
								}else if(notificationContent.contains("news-updated") || notificationContent.contains("news-created")){
									redirect(3);
								} else{
									// Any other notification text falls back to the same choice
									// made when there is no notification.
									if(arrayList.size()==1){
										System.out.println("Register details "+arrayList.get(0).get("register_details"));
										if(arrayList.get(0).get("register_details").equalsIgnoreCase("not registered")){
											Bundle bundle=new Bundle();
											bundle.putSerializable("details", arrayList.get(0));
											bundle.putBoolean("add_to_back_stack", false);
											addFragments(FragmentTags.EVENT_DETAIL_FRAGMENT, bundle);
										}else{
											Bundle bundle=new Bundle();
											bundle.putSerializable("details", arrayList.get(0));
											bundle.putBoolean("add_to_back_stack", false);
											addFragments(FragmentTags.EVENT_REGISTERED_FRAGMENT, bundle);
										}
									}else{
										// No add_to_back_stack flag is set; the event list branch
										// clears the back stack in any case.
										Bundle bundle=new Bundle();
										bundle.putSerializable("event_details", arrayList);
										addFragments(FragmentTags.EVENT_LIST_FRAGMENT, bundle);
									}
								}
							}else{
								if(arrayList.size()==1){
									System.out.println("Register details "+arrayList.get(0).get("register_details"));
									if(arrayList.get(0).get("register_details").equalsIgnoreCase("not registered")){
										Bundle bundle=new Bundle();
										bundle.putSerializable("details", arrayList.get(0));
										bundle.putBoolean("add_to_back_stack", false);
										addFragments(FragmentTags.EVENT_DETAIL_FRAGMENT, bundle);
									}else{
										Bundle bundle=new Bundle();
										bundle.putSerializable("details", arrayList.get(0));
										bundle.putBoolean("add_to_back_stack", false);
										addFragments(FragmentTags.EVENT_REGISTERED_FRAGMENT, bundle);
									}
								}else{
									Bundle bundle=new Bundle();
									bundle.putSerializable("event_details", arrayList);
									addFragments(FragmentTags.EVENT_LIST_FRAGMENT, bundle);
								}
							}
							
						}
					}else if(result.has("news")){
						if(fragmentManager.getFragments() != null){
							for(int i=0;i<fragmentManager.getFragments().size();i++){
								if(fragmentManager.getFragments().get(i)!=null){
									fragmentTransaction=fragmentManager.beginTransaction();
									fragmentTransaction.show(fragmentManager.getFragments().get(i));
									fragmentTransaction.commit();
								}
					    	}
						}
						
						// Switches the already hidden bar from GONE to INVISIBLE, so it keeps its
						// layout space while staying unseen.
						progressBar.setVisibility(View.INVISIBLE);
						
						newsTicker.setVisibility(View.VISIBLE);
						headerTitle.setVisibility(View.GONE);
						JSONArray jsonArray=result.getJSONArray("news");
						for (int i = 0; i < jsonArray.length(); i++) {
							result=jsonArray.getJSONObject(i);
							HashMap<String,String> hashMap=new HashMap<>();
							hashMap.put("news_id", result.getString("news_id"));
							hashMap.put("news_title", result.getString("news_title"));
							hashMap.put("news_description", result.getString("news_description"));
							hashMap.put("date_to_display",result.getString("date_to_display"));
							hashMap.put("image_thumb",result.getString("image_thumb"));
							hashMap.put("image_banner",result.getString("image_banner"));
							// materials is kept as its JSON text so the map holds only strings; a
							// missing or non-array value throws and aborts the parse.
							hashMap.put("materials",result.getJSONArray("materials").toString());
							arrayList.add(hashMap);
						}
						
						// Greetings notifications still win here. Any other notification, or none,
						// opens the news list and passes notificationContent along, which may be
						// null.
						if(notificationContent!=null){
							if(notificationContent.contains("greetings-updated") || notificationContent.contains("greetings-created")){
								redirect(2);
							} else{
								Bundle bundle=new Bundle();
								bundle.putSerializable("news_details", arrayList);
								bundle.putString("notification_content", notificationContent);
								addFragments(FragmentTags.NEWS_LIST_FRAGMENT, bundle);
							}
						}else{
							Bundle bundle=new Bundle();
							bundle.putSerializable("news_details", arrayList);
							bundle.putString("notification_content", notificationContent);
							addFragments(FragmentTags.NEWS_LIST_FRAGMENT, bundle);
						}
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else if(responseString.contains("error")){
				try {
					JSONObject jsonObject=new JSONObject(responseString);
					jsonObject=jsonObject.getJSONObject("error");
					String message=jsonObject.getString("message");
					// if unauthorized user
			 		if(message.equalsIgnoreCase("Unauthorized")){
			 			// Token and profile are emptied before finishing, so the splash screen
			 			// starts with both blank. Any error message other than Unauthorized is
			 			// ignored.
			 			Utility.setToken(getApplicationContext(), "");
						Utility.setProfiledetails(getApplicationContext(), "");
						finish();
						Intent intent=new Intent(RocheActivity.this,SplashScreenActivity.class);
						startActivity(intent);
			 		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}
	}
	
	/**
	 * Checks the visible screen in a fixed order: itinerary, then registered event, then event
	 * details, then the generic case. For event screens it uses the default pop only when an
	 * earlier screen with the matching tag is still attached; otherwise it reloads home or asks to
	 * exit.
	 */
	@Override
	public void onBackPressed() {
		if(fragmentManager.findFragmentByTag(FragmentTags.EVENT_ITINERARY_FRAGMENT)!=null && fragmentManager.findFragmentByTag(FragmentTags.EVENT_ITINERARY_FRAGMENT).isVisible()){
			
			EventItineraryFragment eventItineraryFragment=(EventItineraryFragment)fragmentManager.findFragmentByTag(FragmentTags.EVENT_ITINERARY_FRAGMENT);
			// addLocalNotification runs before leaving the itinerary, whichever branch follows.
			eventItineraryFragment.addLocalNotification();
	
			// When a registered view is still attached, the default pop is used; otherwise home is
			// reloaded instead of popping.
			if(fragmentManager.findFragmentByTag(FragmentTags.EVENT_REGISTERED_FRAGMENT)!=null){
				super.onBackPressed();
			}else{
				refreshHomeContent();
			}
		} else if(fragmentManager.findFragmentByTag(FragmentTags.EVENT_REGISTERED_FRAGMENT)!=null && fragmentManager.findFragmentByTag(FragmentTags.EVENT_REGISTERED_FRAGMENT).isVisible()){

			// While the event list is still attached, the default pop is used.
			EventListFragment eventListFragment=(EventListFragment)fragmentManager.findFragmentByTag(FragmentTags.EVENT_LIST_FRAGMENT);
			if(eventListFragment!=null){
					super.onBackPressed();
			}else{
				EventRegisteredDetailsFragment eventRegisteredDetailsFragment=(EventRegisteredDetailsFragment)fragmentManager.findFragmentByTag(FragmentTags.EVENT_REGISTERED_FRAGMENT);
				// fromList is a field of the fragment: true reloads home, and false treats this as
				// the top screen and shows the exit alert.
				if(eventRegisteredDetailsFragment.fromList){
					refreshHomeContent();
				}else{
					Utility.showExitAlert(this);
				}
			}
		} else if(fragmentManager.findFragmentByTag(FragmentTags.EVENT_DETAIL_FRAGMENT)!=null && fragmentManager.findFragmentByTag(FragmentTags.EVENT_DETAIL_FRAGMENT).isVisible()){

			// Same rule as the registered view: an attached event list means a normal pop,
			// otherwise the fragment's fromList decides.
			if(fragmentManager.findFragmentByTag(FragmentTags.EVENT_LIST_FRAGMENT) != null){
				System.out.println(" back ");
				super.onBackPressed();
			} else {
				EventDetailsFragment eventDetailsFragment=(EventDetailsFragment)fragmentManager.findFragmentByTag(FragmentTags.EVENT_DETAIL_FRAGMENT);
				if(eventDetailsFragment.fromList){
					refreshHomeContent();
				}else{
					Utility.showExitAlert(this);
				}
			}
		} else {
			// The fragment list may hold null slots, so only non-null entries are counted; with
			// one or none left, the exit alert is shown. Example: [news list, null] counts 1 and
			// shows the alert.
			if(fragmentManager.getFragments()!=null && fragmentManager.getFragments().size()>1){
				ArrayList<Fragment> totalFragments=new ArrayList<>();
				for(int i=0;i<fragmentManager.getFragments().size();i++){
					if(fragmentManager.getFragments().get(i)!=null){
						totalFragments.add(fragmentManager.getFragments().get(i));
			    	}
		    	}
				if(totalFragments.size() <= 1){
					Utility.showExitAlert(this);
				}else{
					super.onBackPressed();
				}
			}else{
				Utility.showExitAlert(this);
			}
		}
	}

	/**
	 * Opens Help full screen and translucent, passing Utility.EMPLOYEE_HELP_SCREEN.
	 */
	private void showHelpDialog(){
		Help help=new Help(RocheActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, Utility.EMPLOYEE_HELP_SCREEN);
		help.show();
	}

	/**
	 * Builds a new full-screen dialog on each call. Submitting runs the blank checks and compares
	 * the two new entries, then asks for confirmation before posting; the reply goes to
	 * changePasswordHandler.
	 */
	private void showDialogChangePassword() {
		changePswdDialog = new Dialog(RocheActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		changePswdDialog.setContentView(R.layout.change_pswd_layout);

		final EditText oldPswd=(EditText)changePswdDialog.findViewById(R.id.old_pswd);
		final EditText pswd=(EditText)changePswdDialog.findViewById(R.id.pswd);
		final EditText confirmPassword=(EditText)changePswdDialog.findViewById(R.id.confirm_pswd);
		ImageView change=(ImageView)changePswdDialog.findViewById(R.id.change);
		
		// Each of these watchers clears its field's error as soon as the field holds a character,
		// so an error set by the blank check goes away on typing.
		pswd.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				if(s.length()>0){
					pswd.setError(null);
				}
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});

		confirmPassword.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				if(s.length()>0){
					confirmPassword.setError(null);
				}
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		oldPswd.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				if(s.length()>0){
					oldPswd.setError(null);
				}
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		change.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each showEditextBlankError call must return false before the next field is
				// checked, so later fields aren't checked once one returns true.
				if(!Utility.showEditextBlankError(oldPswd)){
					if(!Utility.showEditextBlankError(pswd)){
						if(!Utility.showEditextBlankError(confirmPassword)){
							// The two new entries must match exactly, case included. A mismatch
							// does nothing and shows no message.
							if(confirmPassword.getText().toString().equals(pswd.getText().toString())){
								final Dialog dialog=new Dialog(RocheActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
								dialog.setContentView(R.layout.dialog_confirm);
								TextView confirmDesc=(TextView)dialog.findViewById(R.id.confirm_desc);
								ImageView closePopUp=(ImageView)dialog.findViewById(R.id.close_pop_up);
								ImageView yes=(ImageView)dialog.findViewById(R.id.yes);
								ImageView no=(ImageView)dialog.findViewById(R.id.no);
								confirmDesc.setText("Are you sure?");
								dialog.show();
								yes.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// Sends the stored email and token together with the three
										// entries; the confirm dialog closes right after the
										// request thread starts, before any reply.
										ArrayList<NameValuePair> nameValuePairs=new ArrayList<> ();
										nameValuePairs.add(new BasicNameValuePair("email",""+Utility.getEmail(getApplicationContext())));
										nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(getApplicationContext())));
										nameValuePairs.add(new BasicNameValuePair("old_password",""+oldPswd.getText()));
										nameValuePairs.add(new BasicNameValuePair("password",""+pswd.getText()));
										nameValuePairs.add(new BasicNameValuePair("password_again",""+confirmPassword.getText()));
										hitAPI=new HitAPI(changePasswordHandler,Urls.DOMAIN+Urls.CHANGE_PASSWORD_POST,nameValuePairs);
										new Thread(hitAPI).start();
										dialog.dismiss();
									}
								});
								no.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
								closePopUp.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
							}
						}
					}
				}
			}
		});
		
		if (!changePswdDialog.isShowing()) {
			changePswdDialog.show();
		}
	}
	/**
	 * Same message contract as homepageDataHandler but with no pause check, so a reply is handled
	 * even while the activity is paused.
	 */
	Handler changePasswordHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseChangePasswordResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), RocheActivity.this);
			}
		}
	};
	
	/**
	 * A body containing response is read as response plus message.status. Only a response of true
	 * (any case) counts as success: status is shown in a toast, then a logout is sent with the
	 * token and device push token in the URL. Other response values do nothing.
	 */
	private void parseChangePasswordResponse(String responseString) {
		System.out.println("Response string : "+responseString);
		if(responseString!=null){
			if(responseString.contains("response")){
				try {
					JSONObject jsonObject=new JSONObject(responseString);
					String response=jsonObject.getString("response");
					JSONObject jsonObject2=jsonObject.getJSONObject("message");
					String message=jsonObject2.getString("status");
					if(response.equalsIgnoreCase("true")){
						Toast.makeText(RocheActivity.this, ""+message, Toast.LENGTH_LONG).show();
						// No name-value pairs are passed; the token and push token travel in the
						// URL.
						hitAPI=new HitAPI(logoutHandler,Urls.DOMAIN+Urls.LOGOUT_URL_GET+Utility.getToken(getApplicationContext())+"&push_token="+Utility.getDeviceToken(getApplicationContext()),null);
						new Thread(hitAPI).start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(responseString.contains("error")){
				try {
					JSONObject jsonObject=new JSONObject(responseString);
					jsonObject=jsonObject.getJSONObject("error");
					String message=jsonObject.getString("message");
					// if unauthorized user
			 		if(message.equalsIgnoreCase("Unauthorized")){
						Utility.setToken(getApplicationContext(), "");
						Utility.setProfiledetails(getApplicationContext(), "");
						finish();
						Intent intent=new Intent(RocheActivity.this,SplashScreenActivity.class);
						startActivity(intent);
			 		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

	/**
	 * Shared by both logout paths; a non-Success msg shows the connection error and leaves the
	 * stored token untouched.
	 */
	Handler logoutHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseLogoutResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), RocheActivity.this);
			}
		}
	};

	/**
	 * The error substring is tested first, so any body containing that word takes the error path.
	 * Otherwise a top-level ok key means success: token and profile are emptied and the splash
	 * screen starts. A body with neither is ignored.
	 */
	private void parseLogoutResponse(String responseString) {
		System.out.println("Response String :"+responseString);
		if(responseString!=null){
			if(responseString.contains("error")){
				try {
					JSONObject jsonObject2=new JSONObject(responseString);
					jsonObject2 =jsonObject2.getJSONObject("error");
					String message=jsonObject2.getString("message");
					if(message.equalsIgnoreCase("Unauthorized")){
						Utility.setToken(getApplicationContext(), "");
						Utility.setProfiledetails(getApplicationContext(), "");
						finish();
						Intent intent=new Intent(RocheActivity.this,SplashScreenActivity.class);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				try {
					JSONObject jsonObject=new JSONObject(responseString);
					if(jsonObject.has("ok")){
						jsonObject=jsonObject.getJSONObject("ok");
						Toast.makeText(getApplicationContext(), "Logout successfully", Toast.LENGTH_SHORT).show();
						Utility.setToken(getApplicationContext(), "");
						Utility.setProfiledetails(getApplicationContext(), "");
						finish();
						Intent intent=new Intent(RocheActivity.this,SplashScreenActivity.class);
						// This start carries from_login set to true, unlike the Unauthorized
						// starts elsewhere in this class.
						intent.putExtra("from_login", true);
						startActivity(intent);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Yes sends the logout with only the token in the URL, unlike the change-password path, which
	 * also adds push_token. No and the close icon only dismiss the dialog.
	 */
	private void showConfirmDialog() {
		final Dialog dialog=new Dialog(RocheActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.dialog_confirm);
		TextView confirmDesc=(TextView)dialog.findViewById(R.id.confirm_desc);
		ImageView closePopUp=(ImageView)dialog.findViewById(R.id.close_pop_up);
		ImageView yes=(ImageView)dialog.findViewById(R.id.yes);
		ImageView no=(ImageView)dialog.findViewById(R.id.no);
		confirmDesc.setText("Are you sure you want to logout?");
		dialog.show();
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hitAPI=new HitAPI(logoutHandler,Urls.DOMAIN+Urls.LOGOUT_URL_GET+Utility.getToken(getApplicationContext()),null);
				new Thread(hitAPI).start();
			}
		});
		no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		closePopUp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 0 opens the Facebook page and 1 the YouTube channel, using the installed app when
	 * getPackageInfo finds its package. getPackageInfo throws when the package is missing, and any
	 * exception from starting the app intent lands in the same catch. The catch opens the web URL
	 * from Urls in a browser instead. Other values do nothing.
	 */
	private void openFBYoutubePage(int FBOrYoutube){
		if(FBOrYoutube==0){
			 try {              
                 getApplicationContext().getPackageManager()
                         .getPackageInfo("com.facebook.katana", 0); 
                 Intent fb = new Intent(Intent.ACTION_VIEW,Uri.parse("fb://profile/326232320731591"));
                 startActivity(fb);        
             }catch (Exception e) {
            	 Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(Urls.FB_MENU_URL));
         		 startActivity(intent);
             }
		}else if(FBOrYoutube==1){
			try {              
                getApplicationContext().getPackageManager()
                        .getPackageInfo("com.google.android.youtube", 0); 
                // createUserIntent builds an intent that opens a channel by user name in the
                // YouTube app.
                Intent intent= YouTubeIntents.createUserIntent(this, "roche");
                startActivity(intent);                  
            } catch (Exception e) {
            	Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(Urls.YOUTUBE_MENU_URL));
        		startActivity(intent);
            }
		}
	}

	/**
	 * Runs a drawer action without a tap; the parser uses it to route notifications to greetings
	 * or news. Unlike the drawer listener, it doesn't close the drawer or clear
	 * notificationContent, so a news load started here keeps the notification text for the
	 * parser's news branch.
	 */
	private void redirect(int groupPosition) {
		setMenuHover(groupPosition);
		if(groupPosition==0){
			refreshHomeContent();
		}else if(groupPosition==1){
			Bundle bundle=new Bundle();
			addFragments(FragmentTags.ABOUT_ROCHE_FRAGMENT, bundle);
		}else if(groupPosition==2){
			Bundle bundle=new Bundle();
			addFragments(FragmentTags.FESTIVE_GREETINGS_LIST_FRAGMENT, bundle);
		}else if(groupPosition==3){
			// No progress bar and no hiding here; the current screen stays visible until the news
			// list replaces it.
			ArrayList<NameValuePair> nameValuePairs=new ArrayList<> ();
			nameValuePairs.add(new BasicNameValuePair("token",""+Utility.getToken(getApplicationContext())));
			System.out.println("url "+Urls.DOMAIN+Urls.HOME_PAGE_DATA_POST);
			hitAPI=new HitAPI(homepageDataHandler,Urls.DOMAIN+Urls.NEWS_AND_UPDATE_POST,nameValuePairs);
			new Thread(hitAPI).start();
		}else if(groupPosition==4){
			Bundle bundle=new Bundle();
			addFragments(FragmentTags.GALLERY_FRAGMENT, bundle);
			setBottomMenuHover(3);
		}else if(groupPosition==6){
			openFBYoutubePage(0);
		}else if(groupPosition==7){
			openFBYoutubePage(1);
		}else if(groupPosition==listDataHeader.size()-1){
			showConfirmDialog();
		}
	}
}
