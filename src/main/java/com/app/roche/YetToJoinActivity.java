/*
 * Hosts a set of screens that share one fragment container, a header title and a bottom bar with
 * social links and a settings popup offering logout, help and change password. addFragment swaps
 * screens by tag and decides whether each one joins the back stack or resets it. Network calls run
 * as HitAPI jobs on new threads and report back through logoutHandler and changePasswordHandler,
 * which hand the body to the matching parse method. A successful password change starts a logout
 * call. A successful logout or an "Unauthorized" error clears the stored token and profile and
 * reopens the splash screen.
 */
package com.app.roche;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.roche.fragments.GalleryImageGridFragment;
import com.app.roche.fragments.YTJAboutRocheFragment;
import com.app.roche.fragments.YTJGalleryFragment;
import com.app.roche.fragments.YTJHomeFragment;
import com.app.roche.fragments.YTJMyUpdatesDetailsFragment;
import com.app.roche.fragments.YTJMyUpdatesFragment;
import com.app.roche.fragments.YTJNewsDetailsFragment;
import com.app.roche.fragments.YTJNewsFragment;
import com.app.roche.util.FragmentTags;
import com.app.roche.util.Help;
import com.app.roche.util.HitAPI;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;
import com.google.android.youtube.player.YouTubeIntents;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragments shown here can reach it through its public fields and through addFragment and
 * setSectionHeader.
 */
public class YetToJoinActivity extends FragmentActivity {
	public ImageView ytjBack, logout, help, changePassword, bottomFB,
			bottomYoutube, bottomSettings;
	public LinearLayout bottomMenu, linearBottomSettings;
	TextView sectionHeader;
	FragmentTransaction fragmentTransaction;
	/**
	 * Taken from the launching intent's "notification_content" extra; null when the intent carries
	 * no such extra.
	 */
	public String notificationContent;
	/**
	 * Replaced by a new dialog on each showDialogChangePassword call; the back button's listener
	 * dismisses whichever instance the field holds at that time.
	 */
	Dialog changePswdDialog;
	/**
	 * Set in onCreate before the first addFragment call, which depends on it.
	 */
	FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yet_to_join);
		notificationContent = getIntent().getStringExtra("notification_content");
		bottomFB = (ImageView) findViewById(R.id.ytj_bottom_fb);
		bottomYoutube = (ImageView) findViewById(R.id.ytj_bottom_youtube);
		bottomSettings = (ImageView) findViewById(R.id.ytj_bottom_settings);
		linearBottomSettings = (LinearLayout) findViewById(R.id.ytj_bottom_settings_menu);
		bottomMenu = (LinearLayout) findViewById(R.id.ytj_bottom_menu);
		sectionHeader = (TextView) findViewById(R.id.ytj_header_title);
		logout = (ImageView) findViewById(R.id.ytj_log_out);
		help = (ImageView) findViewById(R.id.ytj_help);
		changePassword = (ImageView) findViewById(R.id.ytj_change_pass);
		ytjBack = (ImageView) findViewById(R.id.ytj_back);
		fragmentManager = getSupportFragmentManager();
		Bundle args = new Bundle();
		// With the flag false, addFragment clears any existing back stack, so home becomes the
		// root entry that onBackPressed counts.
		args.putBoolean("add_to_back_stack", false); 
		addFragment(FragmentTags.YTJ_HOME_FRAGMENT, args);
		// The flag is set before the dialog is shown, so the help screen appears automatically
		// only on the first launch.
		if (!Utility.getHelpShownYTJ(getApplicationContext())) { // if help screen not shown earlier
			Utility.setHelpShownYTJ(getApplicationContext(), true); // set help screen already shown
			showHelpDialog(); // show help on first launch
		}
		bottomFB.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openFBYoutubePage(0); // open fb page
			}
		});

		bottomYoutube.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openFBYoutubePage(1); // open youtube
			}
		});

		// Toggles the settings popup and keeps the gear icon's background in step with it: hover
		// while the popup is open, normal while it is closed.
		bottomSettings.setOnClickListener(new OnClickListener() {
			public void onClick(final View v) {
				if (linearBottomSettings.getVisibility() == View.GONE) {
					linearBottomSettings.setVisibility(View.VISIBLE);
					bottomSettings.setBackgroundResource(R.drawable.ytj_setting_hover);
				} else {
					linearBottomSettings.setVisibility(View.GONE);
					bottomSettings.setBackgroundResource(R.drawable.ytj_setting_normal);
				}
			}
		});

		// Each settings action also closes the popup and resets the gear icon, so the popup never
		// stays open behind a dialog.
		logout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showConfirmDialog();
				linearBottomSettings.setVisibility(View.GONE);
				bottomSettings.setBackgroundResource(R.drawable.ytj_setting_normal);
			}
		});

		help.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				linearBottomSettings.setVisibility(View.GONE);
				showHelpDialog();
				bottomSettings.setBackgroundResource(R.drawable.ytj_setting_normal);
			}
		});

		changePassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogChangePassword();
				linearBottomSettings.setVisibility(View.GONE);
				bottomSettings.setBackgroundResource(R.drawable.ytj_setting_normal);
			}
		});

		ytjBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that builds the
	 * activity, and handleMessage runs there. Expects a Bundle with "msg" and "response" strings:
	 * "Success" (any case) routes the body to parseLogoutResponse; anything else shows a
	 * connection error built from "response".
	 */
	Handler logoutHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.getData().getString("msg")
					.equalsIgnoreCase("Success")) {
				parseLogoutResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData()
						.getString("response"), YetToJoinActivity.this);
			}
		}
	};

	/**
	 * Same message contract as logoutHandler, but a successful reply is passed to
	 * parseChangePasswordResponse.
	 */
	Handler changePasswordHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.getData().getString("msg")
					.equalsIgnoreCase("Success")) {
				parseChangePasswordResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData()
						.getString("response"), YetToJoinActivity.this);
			}
		}
	};

	/**
	 * Each branch does nothing when a fragment with the same tag is already attached, so repeated
	 * taps do not stack copies of one screen. An unknown tag does nothing at all. The container's
	 * content is replaced and the fragment is registered under its tag so this lookup can find it
	 * later.
	 */
	public void addFragment(String tag, Bundle bundle) {
		if (tag
				.equalsIgnoreCase(FragmentTags.YTJ_HOME_FRAGMENT)) {
			if (null == fragmentManager
					.findFragmentByTag(tag)) {
				System.out.println("tag" + tag);
				Fragment fragment = new YTJHomeFragment();
				fragment.setArguments(bundle);
				fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner,
						fragment, tag);
				// A missing "add_to_back_stack" key reads as false. The bundle must not be null in
				// the branches that read this flag.
				if (bundle.getBoolean("add_to_back_stack")) {
					fragmentTransaction.addToBackStack(null);
				} else {
					// Pops every entry, so the new screen becomes the root. For example, opening
					// news with the flag false after home and gallery leaves only news, and back
					// then brings up the exit alert.
					fragmentManager.popBackStack(null,
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				fragmentTransaction.commit();
			}
		} else if (tag.equalsIgnoreCase(FragmentTags.YTJ_NEWS_FRAGMENT)) {
			if (null == fragmentManager.findFragmentByTag(tag)) {
				System.out.println("tag" + tag);
				Fragment fragment = new YTJNewsFragment();
				fragment.setArguments(bundle);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, fragment, tag);
				if (bundle.getBoolean("add_to_back_stack")) {
					fragmentTransaction.addToBackStack(null);
				} else {
					fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				fragmentTransaction.commit();
			}
		} else if (tag.equalsIgnoreCase(FragmentTags.YTJ_NEWS_DETAILS_FRAGMENT)) {
			if (null == fragmentManager.findFragmentByTag(tag)) {
				System.out.println("tag" + tag);
				Fragment fragment = new YTJNewsDetailsFragment();
				fragment.setArguments(bundle);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, fragment, tag);
				if (bundle.getBoolean("add_to_back_stack")) {
					fragmentTransaction.addToBackStack(null);
				} else {
					fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				fragmentTransaction.commit();
			}
		} else if (tag.equalsIgnoreCase(FragmentTags.YTJ_GALLERY_FRAGMENT)) {
			if (null == fragmentManager.findFragmentByTag(tag)) {
				System.out.println("tag" + tag);
				Fragment fragment = new YTJGalleryFragment();
				fragment.setArguments(bundle);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, fragment, tag);
				if (bundle.getBoolean("add_to_back_stack")) {
					fragmentTransaction.addToBackStack(null);
				} else {
					fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				fragmentTransaction.commit();
			}
		} else if (tag.equalsIgnoreCase(FragmentTags.YTJ_MY_UPDATES_FRAGMENT)) {
			if (null == fragmentManager.findFragmentByTag(tag)) {
				System.out.println("tag" + tag);
				Fragment fragment = new YTJMyUpdatesFragment();
				fragment.setArguments(bundle);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, fragment, tag);
				if (bundle.getBoolean("add_to_back_stack")) {
					fragmentTransaction.addToBackStack(null);
				} else {
					fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				fragmentTransaction.commit();
			}
		} else if (tag.equalsIgnoreCase(FragmentTags.YTJ_MY_UPDATES_DETAILS_FRAGMENT)) {
			if (null == fragmentManager.findFragmentByTag(tag)) {
				System.out.println("tag" + tag);
				Fragment fragment = new YTJMyUpdatesDetailsFragment();
				fragment.setArguments(bundle);
				fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner, fragment, tag);
				if (bundle.getBoolean("add_to_back_stack")) {
					fragmentTransaction.addToBackStack(null);
				} else {
					fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				}
				fragmentTransaction.commit();
			}
		} else if (tag
				.equalsIgnoreCase(FragmentTags.GALLERY_IMAGE_GRID_FRAGMENT)) {
			if (null == fragmentManager
					.findFragmentByTag(tag)) {
				System.out.println("tag" + tag);
				Fragment fragment = new GalleryImageGridFragment();
				fragment.setArguments(bundle);
				fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner,
						fragment, tag);
				// The image grid and the next screen below always join the back stack and ignore
				// the bundle flag, so back returns to the screen that opened them.
				fragmentTransaction.addToBackStack(null);
				fragmentTransaction.commit();
			}
		} else if (tag
				.equalsIgnoreCase(FragmentTags.YTJ_ABOUT_ROCHE_FRAGMENT)) {
			if (null == fragmentManager
					.findFragmentByTag(tag)) {
				System.out.println("tag" + tag);
				Fragment fragment = new YTJAboutRocheFragment();
				fragment.setArguments(bundle);
				fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.replace(R.id.main_containner,
						fragment, tag);
				fragmentTransaction.addToBackStack(null);

				fragmentTransaction.commit();
			}
		}
	}

	/**
	 * An empty string hides the header instead of showing a blank bar. The argument must not be
	 * null, because equalsIgnoreCase is called on it.
	 */
	public void setSectionHeader(String headerString) {
		if (headerString.equalsIgnoreCase("")) {
			sectionHeader.setVisibility(View.GONE);
		} else {
			sectionHeader.setVisibility(View.VISIBLE);
			sectionHeader.setText(headerString);
		}
	}

	/**
	 * 0 opens the social page and 1 opens the video channel; any other value does nothing.
	 * getPackageInfo throws when the native app is not installed, and the catch then opens the web
	 * URL instead. Because the catch covers Exception, a failure to start the app intent also
	 * falls back to the browser.
	 */
	private void openFBYoutubePage(int FBOrYoutube) {
		if (FBOrYoutube == 0) {
			try {
				this.getApplicationContext().getPackageManager()
						.getPackageInfo("com.facebook.katana", 0);
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("fb://profile/100000000000001"));
				startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(Urls.FB_MENU_URL));
				startActivity(intent);
			}
		} else if (FBOrYoutube == 1) {
			try {
				this.getApplicationContext().getPackageManager()
						.getPackageInfo("com.google.android.youtube", 0);
				// Builds an intent that opens the channel inside the installed YouTube app.
				Intent intent = YouTubeIntents.createUserIntent(this, "examplechannel");
				startActivity(intent);
			} catch (Exception e) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(Urls.YOUTUBE_MENU_URL));
				startActivity(intent);
			}
		}
	}

	/**
	 * A null body is ignored. The raw text is checked for the substring "error" before parsing, so
	 * any body containing that word takes the error path. There, only an "Unauthorized" message
	 * logs the user out; other error messages are ignored.
	 */
	private void parseLogoutResponse(String responseString) {
		System.out.println("Response String :" + responseString);
		if (responseString != null) {
			if (responseString.contains("error")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					JSONObject error = jsonObject.getJSONObject("error");
					String message = error.getString("message");
					if (message.equalsIgnoreCase("Unauthorized")) {
						// Clearing the token and profile before opening the splash screen means
						// the next launch treats the user as signed out.
						Utility.setToken(getApplicationContext(), "");
						Utility.setProfiledetails(getApplicationContext(), "");
						finish();
						startActivity(new Intent(this,
								SplashScreenActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if (jsonObject.has("ok")) {
						// Throws when "ok" exists but is not a JSON object, so the toast and the
						// sign-out only happen for an object value. A parse failure is only
						// printed.
						jsonObject.getJSONObject("ok");
						Toast.makeText(getApplicationContext(),
								"Logout successfully", Toast.LENGTH_SHORT)
								.show();
						Utility.setToken(getApplicationContext(), "");
						Utility.setProfiledetails(getApplicationContext(), "");
						finish();
						Intent splashIntent = new Intent(this,
								SplashScreenActivity.class);
						// Unlike the "Unauthorized" path, this tells the splash screen that the
						// user arrived through a normal logout.
						splashIntent.putExtra("from_login", true);
						startActivity(splashIntent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Bodies that contain "response" are checked first, so a body holding both "response" and
	 * "error" never reaches the error branch. The success path needs a "response" string and a
	 * "message" object with a "status" field. If any of these is missing, a JSONException is
	 * printed and nothing is shown.
	 */
	private void parseChangePasswordResponse(String responseString) {
		System.out.println("Response string : " + responseString);
		if (responseString != null) {
			if (responseString.contains("response")) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					String responseStatus = jsonObject.getString("response");
					JSONObject jsonObjMsg = jsonObject
							.getJSONObject("message");
					String message = jsonObjMsg.getString("status");
					// Compared as text, so a "response" value such as "TRUE" also counts as
					// success.
					if (responseStatus.equalsIgnoreCase("true")) {
						Toast.makeText(this, "" + message, Toast.LENGTH_LONG)
								.show();
						// password changed: log out so the user signs in again
						HitAPI hitApi = new HitAPI(logoutHandler,
								Urls.DOMAIN
										+ Urls.LOGOUT_URL_GET
										+ Utility
												.getToken(getApplicationContext()),
								null);
						// The reply goes to logoutHandler and then to parseLogoutResponse, which
						// clears the stored session and opens the splash screen. Unlike the
						// settings logout, this URL carries no push_token.
						new Thread(hitApi).start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (responseString.contains("error")) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseString);
					JSONObject error = jsonObject.getJSONObject("error");
					String message = error.getString("message");
					if (message.equalsIgnoreCase("Unauthorized")) {
						Utility.setToken(getApplicationContext(), "");
						Utility.setProfiledetails(getApplicationContext(), "");
						finish();
						startActivity(new Intent(this,
								SplashScreenActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds a fresh full-screen dialog on each call. The three text watchers clear a field's
	 * error mark as soon as it holds text again. The request is sent only after the fields pass
	 * validation and the user confirms a second dialog.
	 */
	private void showDialogChangePassword() {
		changePswdDialog = new Dialog(YetToJoinActivity.this,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		changePswdDialog.setContentView(R.layout.ytj_change_pswd_layout);

		final EditText oldPswd, pswd, confirmPassword;
		ImageView change, back;

		oldPswd = (EditText) changePswdDialog.findViewById(R.id.old_pswd);
		pswd = (EditText) changePswdDialog.findViewById(R.id.pswd);
		confirmPassword = (EditText) changePswdDialog
				.findViewById(R.id.confirm_pswd);
		change = (ImageView) changePswdDialog.findViewById(R.id.change);
		back = (ImageView) changePswdDialog.findViewById(R.id.ytj_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (changePswdDialog != null) {
					changePswdDialog.dismiss();
				}

			}
		});

		pswd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					pswd.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		confirmPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					confirmPassword
							.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		oldPswd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					oldPswd.setError(null);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		change.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run left to right and stop at the first field for which
				// showEditextBlankError returns true. When the new password and its confirmation
				// differ, the tap does nothing and shows no message.
				if (!Utility.showEditextBlankError(oldPswd)
						&& !Utility.showEditextBlankError(pswd)
						&& !Utility.showEditextBlankError(confirmPassword)
						&& confirmPassword
								.getText()
								.toString()
								.equals(pswd.getText().toString())) {

					final Dialog dialog = new Dialog(YetToJoinActivity.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.setContentView(R.layout.dialog_confirm);

					TextView confirmDesc = (TextView) dialog
							.findViewById(R.id.confirm_desc);
					ImageView closePopUp = (ImageView) dialog
							.findViewById(R.id.close_pop_up);
					ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
					ImageView no = (ImageView) dialog.findViewById(R.id.no);
					confirmDesc.setText("Are you sure?");
					dialog.show();

					yes.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Concatenating with "" turns each stored value and each Editable into
							// a String for the form body.
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("email",
									""
											+ Utility
													.getEmail(getApplicationContext())));
							nameValuePairs.add(new BasicNameValuePair("token",
									""
											+ Utility
													.getToken(getApplicationContext())));
							nameValuePairs.add(new BasicNameValuePair(
									"old_password", "" + oldPswd.getText()));
							nameValuePairs.add(new BasicNameValuePair(
									"password", "" + pswd.getText()));
							nameValuePairs.add(new BasicNameValuePair(
									"password_again", ""
											+ confirmPassword.getText()));

							// The POST runs on a new thread; its result comes back on the main
							// thread through changePasswordHandler. The confirmation is dismissed
							// at once, while the password dialog stays open behind it.
							HitAPI hitApi = new HitAPI(changePasswordHandler,
									Urls.DOMAIN + Urls.CHANGE_PASSWORD_POST,
									nameValuePairs);
							new Thread(hitApi).start();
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
		});

		if (!changePswdDialog.isShowing()) {
			changePswdDialog.show();
		}
	}

	/**
	 * The logout call starts only when "yes" is tapped. "no" and the close icon just dismiss the
	 * dialog, leaving the session untouched.
	 */
	private void showConfirmDialog() {
		final Dialog dialog = new Dialog(YetToJoinActivity.this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(R.layout.dialog_confirm);

		TextView confirmDesc = (TextView) dialog.findViewById(R.id.confirm_desc);
		ImageView closePopUp = (ImageView) dialog
				.findViewById(R.id.close_pop_up);
		ImageView yes = (ImageView) dialog.findViewById(R.id.yes);
		ImageView no = (ImageView) dialog.findViewById(R.id.no);
		confirmDesc.setText("Are you sure you want to logout?");
		dialog.show();

		yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The token and the device push token are added to the query string, and the reply
				// is handled by logoutHandler.
				HitAPI hitApi = new HitAPI(logoutHandler, Urls.DOMAIN
						+ Urls.LOGOUT_URL_GET
						+ Utility.getToken(getApplicationContext())
						+ "&push_token="
						+ Utility.getDeviceToken(getApplicationContext()),
						null);
				new Thread(hitApi).start();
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
	 * Passes the screen-specific help constant, so Help can show the content meant for these
	 * screens.
	 */
	private void showHelpDialog() {
		Help helpDialog = new Help(YetToJoinActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen, Utility.YTJ_HELP_SCREEN);
		helpDialog.show();
	}

	@Override
	public void onBackPressed() {
		// The list from getFragments can hold null entries, so only non-null ones are counted.
		ArrayList<Fragment> totalFragments = new ArrayList<Fragment>();
		for (int i = 0; i < fragmentManager.getFragments().size(); i++) {
			if (fragmentManager.getFragments().get(i) != null) {
				totalFragments.add(fragmentManager.getFragments().get(i));
			}
		}
		// only the root fragment left: ask before leaving the app
		if (totalFragments.size() <= 1) {
			// Otherwise the default behaviour pops the last back-stack entry, for example
			// returning from gallery to home.
			Utility.showExitAlert(YetToJoinActivity.this);
		} else
			super.onBackPressed();
	}
}
