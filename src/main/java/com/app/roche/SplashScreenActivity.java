/*
 * Handles app startup and sign-in. It registers for push, then either shows the login form at once
 * (when launched with "from_login") or shows a splash, stores fonts and screen size in Constants,
 * and after one second fetches the profile if a token is saved, otherwise shows login. Each
 * request runs a HitAPI on a new thread and reports to one of four Handlers, which pass the body
 * to a parse method on the UI thread. Login saves the token and then requests the profile. The
 * profile leads to the change-password form or the home screen. currentScreen records the form on
 * screen so Back can return to login.
 */
package com.app.roche;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.roche.util.Constants;
import com.app.roche.util.HitAPI;
import com.app.roche.util.PushWooshCentral;
import com.app.roche.util.Urls;
import com.app.roche.util.Utility;
import com.arellomobile.android.push.PushManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends Activity{

	
	/**
	 * notificationContent is the JSON text of a push payload's "userdata" and is forwarded to the
	 * home screen, staying null without a push. currentScreen stays null while the splash shows
	 * and becomes "" when leaving for home.
	 */
	String notificationContent,currentScreen;
	PushManager pushManager;
	PushWooshCentral push_woosh;
	/**
	 * Delay in milliseconds before the splash checks for a saved token.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 1000;	
	HitAPI hitAPI;
	boolean Get_Pooshwoosh=false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		pushManager = PushManager.getInstance(this);
		// A startup failure is swallowed so that push registration below still runs.
		try {
			pushManager.onStartup(this);
		} catch (Exception e) {

		}
		pushManager.registerForPushNotifications();
		// Its receivers are registered in onResume and unregistered in onPause, so they are active
		// only while this screen is in front.
		push_woosh= new PushWooshCentral(this, this);
		System.out.println(" Intent "+getIntent().getExtras());
		// When true, the splash, font loading and push parsing are skipped and the login form is
		// shown at once.
		boolean fromLogin = getIntent().getBooleanExtra("from_login", false);
		
		if(fromLogin){
			
			setLoginContent();
		}else{
			// A push that launched the app is parsed here, so notificationContent is filled before
			// any profile response can pass it on.
			if (getIntent() != null && getIntent().hasExtra("PUSH_RECEIVE_EVENT")) {
				System.out.println("notificatiion  "+getIntent().getExtras().toString());
				doOnMessageReceive(getIntent().getExtras().getString("PUSH_RECEIVE_EVENT"), false);
			}
			setContentView(R.layout.splash_layout);
			// setLoginContent reads Constants.booFont, which is set here on the splash path.
			Constants.booFont = Typeface.createFromAsset(getAssets(), "ImagoTTBoo.ttf");
			Constants.medFont = Typeface.createFromAsset(getAssets(), "ImagoTTMed.ttf");
			Display mDisplay = getWindowManager().getDefaultDisplay();
			Constants.width = mDisplay.getWidth();
			Constants.height = mDisplay.getHeight();
			// Runs on the main thread after SPLASH_DISPLAY_LENGTH ms. An empty stored token means
			// no saved session, so the login form is shown instead.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					if(!Utility.getToken(getApplicationContext()).equalsIgnoreCase("")){
						System.out.println("url :" +Urls.DOMAIN + Urls.USER_DETAILS_GET);
						// GET request with the token as a query parameter and no body pairs.
						hitAPI = new HitAPI(profileDetailsHandler, Urls.DOMAIN + Urls.USER_DETAILS_GET + "?token=" + Utility.getToken(getApplicationContext()), null);
						new Thread(hitAPI).start();
					}else{
						setLoginContent();
					}
				}
			}, SPLASH_DISPLAY_LENGTH);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		push_woosh.registerReceivers();
	}

	@Override
	protected void onPause() {
		super.onPause();
		push_woosh.unregisterReceivers();
	}

	/**
	 * Each call replaces the content view and binds fresh listeners, so views from the previous
	 * form are dropped.
	 */
	private void setLoginContent(){
		currentScreen = "login_screen";
		setContentView(R.layout.login_layout);
		ImageView signIn  = (ImageView)findViewById(R.id.sign_in);
		final TextView forgetPassword = (TextView)findViewById(R.id.forget_pswd);
		forgetPassword.setTypeface(Constants.booFont, Typeface.ITALIC);
		final EditText email = (EditText)findViewById(R.id.email_edit);
		final EditText pswd = (EditText)findViewById(R.id.password_edit);
		// Clears the field's error mark as soon as any text is typed.
		email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if(s.length() > 0){
					email.setError(null);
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
		signIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A true result from showEditextBlankError leads to the "Please enter" toasts, so
				// the request is sent only when both fields are filled and the email is valid.
				if(!Utility.showEditextBlankError(email)){
					if(!Utility.showEditextBlankError(pswd)){
						if(Utility.isValidEmail(""+email.getText())){
							ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							nameValuePairs.add(new BasicNameValuePair("email", ""+email.getText()));
							// Saved before the request so that the change-password form can send
							// it later. It is cleared again if the login response cannot be
							// parsed.
							Utility.setEmail(getApplicationContext(), ""+email.getText());
							nameValuePairs.add(new BasicNameValuePair("password", ""+pswd.getText()));
							// The device push token is sent with the credentials.
							nameValuePairs.add(new BasicNameValuePair("push_token", Utility.getDeviceToken(getApplicationContext())));
							hitAPI = new HitAPI(loginHandler, Urls.DOMAIN + Urls.LOGIN_URL_POST, nameValuePairs);
							new Thread(hitAPI).start();
						}else{
							email.setError("Please enter valid email id");
						}
					}else
						Toast.makeText(SplashScreenActivity.this, "Please enter password", Toast.LENGTH_LONG).show();
				}else
					Toast.makeText(SplashScreenActivity.this, "Please enter emailID", Toast.LENGTH_LONG).show();
			}
		});
		// Posts the reset request straight from the login email field, without opening
		// setForgetPasswordContent.
		forgetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Utility.showEditextBlankError(email)){
					if(Utility.isValidEmail(""+email.getText())){
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("email", ""+email.getText()));
						nameValuePairs.add(new BasicNameValuePair("token", ""+Utility.getToken(getApplicationContext())));
						hitAPI = new HitAPI(forgetPasswordHandler,Urls.DOMAIN + Urls.FORGET_PASSEWORD_POST, nameValuePairs);
						new Thread(hitAPI).start();
						// The dialog opens as soon as the request thread starts, without waiting
						// for the server's answer.
						showPasswordSendDialog();
					}
					else{
						email.setError("Please enter valid email id");
					}

				}

			}
		});
	}

	private void setChangePasswordContent(){
		currentScreen = "change_pswd_screen";
		setContentView(R.layout.change_pswd_layout);
		final EditText oldPswd = (EditText)findViewById(R.id.old_pswd);
		final EditText pswd = (EditText)findViewById(R.id.pswd);
		final EditText confirmPassword = (EditText)findViewById(R.id.confirm_pswd);
		ImageView change = (ImageView)findViewById(R.id.change);
		pswd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if(s.length() > 0){
					pswd.setError(null);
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
		confirmPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if(s.length() > 0){
					confirmPassword.setError(null);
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
		oldPswd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if(s.length() > 0){
					oldPswd.setError(null);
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
		change.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Because && stops early, the checks end at the first blank field in each click.
				if(!Utility.showEditextBlankError(oldPswd) && !Utility.showEditextBlankError(pswd) && !Utility.showEditextBlankError(confirmPassword)){
					// The comparison keeps case, so "Abc" and "abc" do not match.
					if(confirmPassword.getText().toString().equals(pswd.getText().toString())){
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						// Uses the email saved at login time, not a field on this form.
						nameValuePairs.add(new BasicNameValuePair("email", ""+Utility.getEmail(getApplicationContext())));
						nameValuePairs.add(new BasicNameValuePair("token", ""+Utility.getToken(getApplicationContext())));
						nameValuePairs.add(new BasicNameValuePair("old_password", ""+oldPswd.getText()));
						nameValuePairs.add(new BasicNameValuePair("password", ""+pswd.getText()));
						nameValuePairs.add(new BasicNameValuePair("password_again", ""+confirmPassword.getText()));
						hitAPI = new HitAPI(changePasswordHandler, Urls.DOMAIN + Urls.CHANGE_PASSWORD_POST, nameValuePairs);
						new Thread(hitAPI).start();
					}else
						Toast.makeText(SplashScreenActivity.this, "Password and confirm password does not match", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * shows the forget password screen
	 */
	private void setForgetPasswordContent(){
		// The keyboard stays hidden when this form opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		currentScreen = "forget_pswd_screen";
		setContentView(R.layout.forget_pswd_layout);
		final EditText email = (EditText)findViewById(R.id.email);
		ImageView submit = (ImageView)findViewById(R.id.submit);
		email.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if(s.length() > 0){
					email.setError(null);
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
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Utility.showEditextBlankError(email)){
					if(Utility.isValidEmail(""+email.getText())){
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("email", ""+email.getText()));
						nameValuePairs.add(new BasicNameValuePair("token", ""+Utility.getToken(getApplicationContext())));
						hitAPI = new HitAPI(forgetPasswordHandler,Urls.DOMAIN + Urls.FORGET_PASSEWORD_POST, nameValuePairs);
						new Thread(hitAPI).start();
					}
					else{
						email.setError("Please enter valid email id");
					}
				}
				
			}
		});
	}


	/**
	 * The branch is chosen by substring tests in the order "data", "response", "error". Example:
	 * {"data":{"key":"abc"}} stores "abc" and requests the profile. {"response":false} shows the
	 * invalid-login toast. {"error":{"message":"Unauthorized","http_code":"401"}} clears the token
	 * and profile and shows login.
	 */
	private void parseLoginResponse(String response){
		System.out.println("Response string :" + response);
		if(response!=null){
			if (response.contains("data")) {
				try {
					JSONObject jsonObjct = new JSONObject(response);
					JSONObject jData = jsonObjct.getJSONObject("data");
					String token = jData.getString("key");
					Utility.setToken(getApplicationContext(),token);
					// The stored token is read back, and the profile is requested only if the key
					// was non-empty.
					if(!Utility.getToken(getApplicationContext()).equalsIgnoreCase("")){
						Toast.makeText(this, "Login successful", Toast.LENGTH_SHORT).show();
						System.out.println("Response "+Urls.DOMAIN + Urls.USER_DETAILS_GET);
						hitAPI = new HitAPI(profileDetailsHandler, Urls.DOMAIN + Urls.USER_DETAILS_GET + "?token=" + Utility.getToken(getApplicationContext()), null);
						new Thread(hitAPI).start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utility.setEmail(getApplicationContext(), "");
					Toast.makeText(this, "Invalid Email id Or Password", Toast.LENGTH_SHORT).show();
				}
			}
			else if(response.contains("response")) {			
				try {
					JSONObject object= new JSONObject(response);
					boolean Check = object.getBoolean("response");
					if(!Check){
						Toast.makeText(this, "Invalid EmailID or Password", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
			}else if(response.contains("error")){
				JSONObject jsonObjct;
				try {
					jsonObjct = new JSONObject(response);
					String mesage = jsonObjct.getJSONObject("error").getString("message");
					String code=jsonObjct.getJSONObject("error").getString("http_code");
					if(mesage.equalsIgnoreCase("Unauthorized")){
						Utility.setToken(getApplicationContext(), "");
						Utility.setProfiledetails(getApplicationContext(), "");
						setLoginContent();
						Toast.makeText(this, ""+mesage, Toast.LENGTH_LONG).show();
					}
					// Checked independently of the Unauthorized test, so a response with both
					// shows two toasts.
					if(code.equalsIgnoreCase("500"))
						Toast.makeText(this, "Invalid EmailID or Password", Toast.LENGTH_LONG).show();


				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
			}
		}else{
			Toast.makeText(this, "Login Failed", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * to parse Profile Details response
	 * @param response
	 */
	private void parseProfileDetailsResponse(String response){
		System.out.println("Response string : " + response);
		if(response != null){
			if(response.contains("employee_name")){
				try {
					JSONObject profileObj = new JSONObject(response);
					if(profileObj.has("error")){
						Toast.makeText(getApplicationContext(), ""+profileObj.getJSONObject("error").getString("message"), Toast.LENGTH_SHORT).show();
					}else{
						// A missing field throws here and jumps to the catch before anything is
						// stored.
						profileObj.getString("employee_name");
						String passwordCode = profileObj.getString("code");
						String emplyoeeType = profileObj.getString("employee_type");
						// The raw body is saved, and parseChangePasswordResponse reads
						// employee_type back from it.
						Utility.setProfiledetails(getApplicationContext(),response);
						if(!passwordCode.equalsIgnoreCase("")){
							setChangePasswordContent();
						}else{
							setHomeScreenContent(emplyoeeType,notificationContent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(response.contains("error")){
				try {
					JSONObject json = new JSONObject(response);
					String mesage = json.getJSONObject("error").getString("message");
					if(mesage.equalsIgnoreCase("Unauthorized")){
						Utility.setToken(getApplicationContext(), "");
						Utility.setProfiledetails(getApplicationContext(), "");
						setLoginContent();
						Toast.makeText(this, ""+mesage, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			Toast.makeText(this, "Unable to fetch user details", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * to parse response from Change password
	 * @param response
	 */
	private void parseChangePasswordResponse(String response){
		System.out.println("Response string : "+response);
		if(response != null){
			if(response.contains("response")){
				try {
					JSONObject object = new JSONObject(response);
					String mess  = object.getString("response");
					String message = object.getJSONObject("message").getString("status");
					// Parsed from the profile stored earlier, so an empty stored profile throws
					// and skips navigation.
					String employeeType = new JSONObject(Utility.getProfileDetails(getApplicationContext())).getString("employee_type");
					if(mess.equalsIgnoreCase("true")){
						Toast.makeText(this, ""+message, Toast.LENGTH_LONG).show();
						// null is passed, so the home screen gets no push content after a password
						// change.
						setHomeScreenContent(employeeType, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(response.contains("error")){
				JSONObject mess;
				try {
					mess = new JSONObject(response);
					String message = mess.getJSONObject("error").getString("message");
					if(message.equalsIgnoreCase("Unauthorized")){
						Utility.setToken(getApplicationContext(), "");
						Utility.setProfiledetails(getApplicationContext(), "");
						setLoginContent();
						Toast.makeText(this, ""+message, Toast.LENGTH_LONG).show();		
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * to parse response from forget password
	 * @param response
	 */
	private void parseForgetPasswordResponse(String response){
		System.out.println("Response string : "+ response);
		if(response != null){
			if(response.contains("response")){
				try {
					JSONObject object = new JSONObject(response);
					String mess  = object.getString("response");
					// Read only so that a body without message.status throws and is ignored.
					object.getJSONObject("message").getString("status");
					if(mess.equalsIgnoreCase("true")){

						setLoginContent();
					}
				}catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(response.contains("error")){
				JSONObject mess;
				try {
					mess = new JSONObject(response);
					String message = mess.getJSONObject("error").getString("message");
					if(message.equalsIgnoreCase("Unauthorized")){
						Utility.setToken(getApplicationContext(), "");
						Utility.setProfiledetails(getApplicationContext(), "");
						setLoginContent();	
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * to call when user is redirected to Home Screen
	 * @param emplyoeeType
	 */
	private void setHomeScreenContent(String emplyoeeType,String notificationContent){
		// An employee_type of "0" goes to YetToJoinActivity and any other value to RocheActivity.
		// CLEAR_TASK with NEW_TASK empties the back stack, and finish() closes this screen as
		// well.
		currentScreen = "";
		if(emplyoeeType.equalsIgnoreCase("0")){
			Intent ytjIntent = new Intent(SplashScreenActivity.this, YetToJoinActivity.class);
			ytjIntent.putExtra("notification_content", notificationContent);
			ytjIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(ytjIntent);
		}else{
			Intent employeeIntent = new Intent(SplashScreenActivity.this, RocheActivity.class);
			employeeIntent.putExtra("notification_content", notificationContent);
			employeeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(employeeIntent);
		}	
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// null means the splash is still showing, so the default Back applies. Back on the forgot
		// or change forms returns to login, and on login or "" it shows the exit alert.
		if(currentScreen != null){
			if(currentScreen.equalsIgnoreCase("forget_pswd_screen")|currentScreen.equalsIgnoreCase("change_pswd_screen")){
				setLoginContent();
			}else{
				Utility.showExitAlert(SplashScreenActivity.this);
			}
		}else{
			super.onBackPressed();
		}
	}

	/**#############################################################################################################
	 * 													HANDLERS 
	 *###############################################################################################################*/
	Handler loginHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The Handler is created during field setup on the main thread, so this runs on the UI
			// thread. A "msg" of "Success" sends the body to parseLoginResponse, and any other
			// value shows the connection-error alert with the "response" text.
			if (msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseLoginResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), SplashScreenActivity.this);
			}
		}

	};

	Handler profileDetailsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Same dispatch as loginHandler, but for the profile request made from the splash and
			// after login.
			if (msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseProfileDetailsResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), SplashScreenActivity.this);
			}
		}
	};

	Handler changePasswordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same dispatch, for the change-password request.
			if (msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseChangePasswordResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), SplashScreenActivity.this);
			}
		}
	};

	Handler forgetPasswordHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Same dispatch, for both forgot-password entry points.
			if (msg.getData().getString("msg").equalsIgnoreCase("Success")) {
				parseForgetPasswordResponse(msg.getData().getString("response"));
			} else {
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), SplashScreenActivity.this);
			}
		}

	};


	/**#############################################################################################################
	 * 													Pushwoosh Service 
	 *###############################################################################################################*/

	public void doOnMessageReceive(final String message, boolean in_app_call) {
		System.out.println("Message :"+message);
		// Delegates to the string overload below, which does not override Handler.handleMessage.
		handleMessage(message);


	}

	/**
	 * Requires a "title" key, then keeps "userdata" as text. On bad JSON or a missing key the
	 * exception is swallowed and notificationContent keeps its previous value.
	 */
	public void handleMessage(String response)
	{
		System.out.println("json"+response);
		try 
		{
			JSONObject jObj= new JSONObject(response);
			jObj.getString("title");
			notificationContent = jObj.getJSONObject("userdata").toString();
			System.out.println("notificationContent "+notificationContent);
		} 
		catch (Exception e) 
		{

		}
	}
	
	/**
	 * The dialog cannot be cancelled by Back or an outside tap, and OK only closes it. Any
	 * exception from show() is ignored.
	 */
	private void showPasswordSendDialog() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(SplashScreenActivity.this);
		alertbox.setIcon(R.drawable.ic_launcher);
		alertbox.setTitle("Alert");
		
		alertbox.setMessage(getResources().getString(R.string.password_send));
		alertbox.setCancelable(false);
		alertbox.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				
			}
		});
		try {
			alertbox.show();
		} catch (Exception e) {
		}
	}
}
