/*
 * Static helpers for the app's screens: two alert dialogs, string and boolean accessors over one
 * private shared-preferences file, blank and email checks for input fields, a 12-hour time
 * formatter and a network check. Every accessor opens the same preferences file by name, so each
 * getter returns what its matching setter last wrote. Before that, a getter returns an empty
 * string or false. Setters save with commit, which writes before returning; its success flag is
 * ignored.
 */
package com.app.roche.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.app.roche.R;

public class Utility {
	/**
	 * Seven drawable resource ids for the EMPLOYEE help screens, in the order declared; the array
	 * is public and not final.
	 */
	public static int[] EMPLOYEE_HELP_SCREEN = { R.drawable.rochess_help1,
			R.drawable.rochess_help2, R.drawable.rochess_help3,
			R.drawable.rochess_help4, R.drawable.rochess_help5,
			R.drawable.rochess_help6, R.drawable.rochess_help7

	};

	/**
	 * Four drawable ids for the YTJ help screens, tracked separately by the help_shown_ytj flag.
	 */
	public static int[] YTJ_HELP_SCREEN = { R.drawable.ytj_rochess_help1,
			R.drawable.ytj_rochess_help2, R.drawable.ytj_rochess_help3,
			R.drawable.ytj_rochess_help4 };

	/**
	 * Picks the message by substring tests on serverReplied, which must not be null. Order
	 * matters: HttpHostConnectException also contains ConnectException, so testing it first gives
	 * No Internet Connection rather than Server Not Responding. Text matching no test falls back
	 * to No Internet Connection.
	 */
	public static void showConnectionErrorAlert(String serverReplied,
			Context context) {

		AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
		alertbox.setIcon(R.drawable.ic_launcher);
		alertbox.setTitle("Connection Error");

		if (serverReplied.contains("SocketTimeoutException")
				|| serverReplied.contains("ConnectTimeoutException")) {
			alertbox.setMessage("Connection Timed Out.");
		} else if (serverReplied.contains("SocketException")
				|| serverReplied.contains("HttpHostConnectException")) {
			alertbox.setMessage("No Internet Connection.");
		} else if (serverReplied.contains("ConnectException")) {
			alertbox.setMessage("Server Not Responding.");
		} else {
			alertbox.setMessage("No Internet Connection.");
		}
		// Not cancelable, so the back key cannot close it; only OK dismisses it, and OK's listener
		// adds nothing to that default dismissal.
		alertbox.setCancelable(false);
		alertbox.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface paramDialogInterface,
					int paramInt) {
			}
		});
		// Showing can throw when the context's window is no longer usable; the exception is
		// ignored and no dialog appears.
		try {
			alertbox.show();
		} catch (Exception e) {
		}
	}

	/**
	 * The button roles are swapped: the positive button reads No and only dismisses, while the
	 * negative button reads Yes and finishes the activity.
	 */
	public static void showExitAlert(final Activity activity) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(activity);
		alertbox.setIcon(R.drawable.ic_launcher);
		alertbox.setTitle("Confirm Exit ?");
		alertbox.setMessage("Are you sure you want to exit?");

		alertbox.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {

			}

		});

		alertbox.setNegativeButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						activity.finish();

					}

				});
		try {
			alertbox.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns an empty string until setDeviceToken has stored a value.
	 */
	public static String getDeviceToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		return (prefs.getString("DeviceToken", ""));
	}

	public static void setDeviceToken(Context context, String device_token) {
		SharedPreferences pref = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor lock_editor = pref.edit();
		lock_editor.putString("DeviceToken", device_token);
		lock_editor.commit();

	}
	
	public static String getWelcomeMsgShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		return (prefs.getString("welcome_msg", ""));
	}

	public static void setWelcomeMsgShown(Context context, String flag) {
		SharedPreferences pref = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor lock_editor = pref.edit();
		lock_editor.putString("welcome_msg", flag);
		lock_editor.commit();

	}

	
	
	public static String getToken(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		return (prefs.getString("token", ""));
	}

	public static void setToken(Context context, String token) {

		SharedPreferences pref = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor lock_editor = pref.edit();
		lock_editor.putString("token", token);
		lock_editor.commit();

	}
	
	public static String getProfileDetails(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		return (prefs.getString("profile_details", ""));
	}

	public static void setProfiledetails(Context context, String profileDetails) {

		SharedPreferences pref = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor lock_editor = pref.edit();
		lock_editor.putString("profile_details", profileDetails);
		lock_editor.commit();

	}
	
	public static String getEmail(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		return (prefs.getString("email", ""));
	}

	public static void setEmail(Context context, String email) {

		SharedPreferences pref = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor lock_editor = pref.edit();
		lock_editor.putString("email", email);
		lock_editor.commit();

	}

	/** Edit field blank check **/

	public static boolean showEditextBlankError(EditText editText) {
		// Trimming makes whitespace-only text count as blank; a blank field gets the error message
		// and true, while a filled one returns false without clearing any error set earlier.
		boolean check = false;

		if (editText.getText().toString().trim().equalsIgnoreCase("")) {
			editText.setError("Cannot keep this field blank.");
			check = true;
		} else
			check = false;
		return check;
	}

	/*** Check for valid email field **/

	public static final boolean isValidEmail(CharSequence target) {
		// Null or empty input returns false before matching; anything else must match the platform
		// email pattern in full.
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Converts 24-hour values to a zero-padded 12-hour string with spaces around the colon. Hour 0
	 * becomes 12 AM, 12 stays 12 PM, and 13 to 23 lose 12 and read PM. Hour 0 with minute 5 gives
	 * 12 : 05 AM; hour 13 with minute 30 gives 01 : 30 PM.
	 */
	public static String showTime(int hour, int min) {
		String timeString = "";
		String am_pm = "";
		if (hour == 0) {
			hour = hour + 12;
			am_pm = "AM";
		} else if (hour == 12) {
			am_pm = "PM";
		} else if (hour > 12) {
			hour = hour - 12;
			am_pm = "PM";
		} else {
			am_pm = "AM";
		}

		// The int 0 followed by an empty string forces string concatenation, so a 0 is prefixed
		// rather than added to the number.
		if (hour < 10 && min < 10) {
			timeString = 0 + "" + hour + " : " + 0 + "" + min + " " + am_pm;
		} else if (hour < 10 && min >= 10) {
			timeString = 0 + "" + hour + " : " + min + " " + am_pm;
		} else if (hour >= 10 && min < 10) {
			timeString = hour + " : " + 0 + "" + min + " " + am_pm;
		} else {
			timeString = hour + " : " + min + " " + am_pm;
		}
		return timeString;
	}

	/**
	 * Returns false only when the connectivity service reports no active network.
	 */
	public static boolean isNetworkConnected(Activity activity) {
		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	public static boolean getHelpShownEmployee(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		return (prefs.getBoolean("help_shown_emp", false));
	}

	public static void setHelpShownEmployee(Context context, boolean shown) {

		SharedPreferences pref = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor lock_editor = pref.edit();
		lock_editor.putBoolean("help_shown_emp", shown);
		lock_editor.commit();

	}
	
	/**
	 * Same pattern as the employee flag but under its own key, so the two help sequences are
	 * tracked independently.
	 */
	public static boolean getHelpShownYTJ(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		return (prefs.getBoolean("help_shown_ytj", false));
	}

	public static void setHelpShownYTJ(Context context, boolean shown) {

		SharedPreferences pref = context.getSharedPreferences("ROCHE",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor lock_editor = pref.edit();
		lock_editor.putBoolean("help_shown_ytj", shown);
		lock_editor.commit();

	}
}
