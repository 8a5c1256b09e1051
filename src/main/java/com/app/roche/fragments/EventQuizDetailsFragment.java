/*
 * Runs a quiz one question at a time: it posts quiz_id, emp_id, event_id and the stored token to
 * the quiz details endpoint, then on each Next tap posts the chosen answer to the next-question
 * endpoint. Both requests run on a background thread through HitAPI and report back to
 * quizDetailsHandler, which hands successful bodies to parseQuizDetailsResponse. That parser
 * either fills the question and up to four text or image answer slots, or, when the reply carries
 * a "message", shows a score dialog whose closing goes back. selectedAnswerId is shared state: the
 * answer listeners set it, the parser clears it, and Next won't post while it is null.
 */
package com.app.roche.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.lazyload.ImageLoader;
import com.app.roche.R;
import com.app.roche.RocheActivity;
import com.app.roche.SplashScreenActivity;
import com.app.roche.util.Constants;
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

public class EventQuizDetailsFragment extends Fragment{
	
	View view;
	RocheActivity rocheActivity;
	String empId;
	String quizId;
	String eventId;
	/**
	 * Rebuilt from each response; questionList entry 0 supplies the question_id sent with an
	 * answer, and answerList index i maps to slot i of the four answer view arrays.
	 */
	ArrayList<HashMap<String, String>> questionList;
	ArrayList<HashMap<String, String>> answerList;
	RadioGroup textAnswers;
	LinearLayout imageAnswer; 
	TextView question,currentQuestion,totalQuestion;
	ImageView questionImage,quizNextQuestion;
	ProgressBar questionProgressBar,mainProgressbar;
	RelativeLayout questionImageRelative;
	RadioButton[] answerTextOptions = new RadioButton[4];
	RelativeLayout[] answerImageRelative = new RelativeLayout[4];
	ImageView[] answerImageOptions = new ImageView[4];
	ProgressBar[] answerImageProgressbarOptions = new ProgressBar[4];
	/**
	 * Id of the answer picked for the current question; null until a pick, "0" when a checked text
	 * option matched no answer.
	 */
	String selectedAnswerId;
	/**
	 * Id of the answer flagged is_correct_answer "1" in the latest response, posted back as
	 * "correct"; it stays "0" until such an answer is seen and keeps its last value if a later
	 * response flags none.
	 */
	String correctAnswerId = "0";
	LinearLayout mainQnALayout;
	ImageLoader imageLoader;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and kept in the field, so returning to this fragment reuses the
		// same screen and listeners instead of reloading the quiz.
		if(view == null){
			
			view = inflater.inflate(R.layout.event_quiz_details, null);
			rocheActivity = (RocheActivity) getActivity();
			
			imageLoader = new ImageLoader(rocheActivity);
			
			String userProfileDetails = Utility.getProfileDetails(rocheActivity.getApplicationContext());
		    try{
				JSONObject jsonObject = new JSONObject(userProfileDetails);
				// If the stored profile isn't valid JSON or lacks emp_id, the error is printed and
				// empId stays null.
				empId = jsonObject.getString("emp_id");
			}catch (JSONException e) {
				e.printStackTrace();
			}
			
			quizId = getArguments().getString("quiz_id");
			eventId = getArguments().getString("event_id");
			
			question = (TextView) view.findViewById(R.id.quiz_question);
			currentQuestion = (TextView) view.findViewById(R.id.current_question);
			totalQuestion = (TextView) view.findViewById(R.id.total_question);
			questionImage = (ImageView) view.findViewById(R.id.quiz_question_image);
			quizNextQuestion = (ImageView) view.findViewById(R.id.quiz_next_question);
			mainProgressbar = (ProgressBar) view.findViewById(R.id.quiz_progress_bar);
			questionProgressBar = (ProgressBar) view.findViewById(R.id.quiz_question_progress_bar);
			questionImageRelative = (RelativeLayout) view.findViewById(R.id.question_image_relative);
			textAnswers = (RadioGroup) view.findViewById(R.id.answer_text);
			imageAnswer = (LinearLayout) view.findViewById(R.id.answer_image);
			mainQnALayout = (LinearLayout) view.findViewById(R.id.test);
			
			answerTextOptions[0] = (RadioButton) textAnswers.findViewById(R.id.text_option_1);
			answerTextOptions[1] = (RadioButton) textAnswers.findViewById(R.id.text_option_2);
			answerTextOptions[2] = (RadioButton) textAnswers.findViewById(R.id.text_option_3);
			answerTextOptions[3] = (RadioButton) textAnswers.findViewById(R.id.text_option_4);
			answerImageOptions[0] = (ImageView) view.findViewById(R.id.quiz_answer_image_1);
			answerImageOptions[1] = (ImageView) view.findViewById(R.id.quiz_answer_image_2);
			answerImageOptions[2] = (ImageView) view.findViewById(R.id.quiz_answer_image_3);
			answerImageOptions[3] = (ImageView) view.findViewById(R.id.quiz_answer_image_4);
			answerImageProgressbarOptions[0] = (ProgressBar) view.findViewById(R.id.quiz_answer_progress_bar_1);
			answerImageProgressbarOptions[1] = (ProgressBar) view.findViewById(R.id.quiz_answer_progress_bar_2);
			answerImageProgressbarOptions[2] = (ProgressBar) view.findViewById(R.id.quiz_answer_progress_bar_3);
			answerImageProgressbarOptions[3] = (ProgressBar) view.findViewById(R.id.quiz_answer_progress_bar_4);
			answerImageRelative[0]= (RelativeLayout) view.findViewById(R.id.answer_image_relative_1);
			answerImageRelative[1]= (RelativeLayout) view.findViewById(R.id.answer_image_relative_2);
			answerImageRelative[2]= (RelativeLayout) view.findViewById(R.id.answer_image_relative_3);
			answerImageRelative[3]= (RelativeLayout) view.findViewById(R.id.answer_image_relative_4);
			
				
			textAnswers.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Match the checked option's text against the answers to find its id
					if(answerList != null){
						for(int i = 0;i<answerList.size();i++){
							// findViewById returns null for checkedId -1, as sent after
							// clearCheck, so selectedAnswerId is left untouched then.
							if(textAnswers.findViewById(checkedId) != null){
								// Reset for each compared answer, so if no answer text matches the
								// result is "0", not null, and Next will still post it.
								selectedAnswerId = "0";
								if(((RadioButton) textAnswers.findViewById(checkedId)).getText().toString().trim().equalsIgnoreCase(answerList.get(i).get("answer"))){
									selectedAnswerId = answerList.get(i).get("answer_id");
									break;
								}
							}
						}
					}
				}
			});
			
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The token is concatenated onto an empty string, so a null token is sent as the text
			// "null".
			nameValuePairs.add(new BasicNameValuePair("token", ""+ Utility.getToken(rocheActivity.getApplicationContext())));
			nameValuePairs.add(new BasicNameValuePair("quiz_id", quizId));
			nameValuePairs.add(new BasicNameValuePair("emp_id", empId));
			nameValuePairs.add(new BasicNameValuePair("event_id",eventId));
			
			System.out.println(Urls.DOMAIN+ Urls.QUIZ_DETAILS_POST);

			HitAPI hitAPI = new HitAPI(quizDetailsHandler,Urls.DOMAIN+ Urls.QUIZ_DETAILS_POST, nameValuePairs);

			// The request runs off the main thread; its result arrives later through
			// quizDetailsHandler.
			new Thread(hitAPI).start();
			
			
			for(int i = 0;i<answerImageOptions.length;i++){
				// Each image slot's tag holds its index as a string, which the click handler
				// parses back to pick the answer at the same position in answerList.
				answerImageOptions[i].setTag(""+i);
				answerImageOptions[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Clearing every slot's highlight before marking the tapped one keeps only
						// one image selected; the 3-pixel padding lets the blue background show as
						// a border.
						for(int j = 0;j<answerImageOptions.length;j++){
							answerImageOptions[j].setBackgroundColor(Color.TRANSPARENT);
							answerImageOptions[j].setPadding(0, 0, 0, 0);
						}
						view.setBackgroundColor(Color.parseColor("#255a90"));
						view.setPadding(3, 3, 3, 3);
						
						if(answerList.size() >0){
							// The slot's tag picks the answer, e.g. tapping slot 2 (tag "2")
							// selects answerList entry 2's answer_id.
							selectedAnswerId = answerList.get(Integer.parseInt(""+view.getTag())).get("answer_id");
						}
						System.out.println("selectedAnswerId "+selectedAnswerId);
					}
				});
			}
			quizNextQuestion.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					System.out.println("selectedAnswerId "+selectedAnswerId);
					// A pick is required; once posted, the question area hides and the progress
					// bar shows until the parser reveals the next question or the score.
					if(selectedAnswerId != null){
						mainQnALayout.setVisibility(View.GONE);
						mainProgressbar.setVisibility(View.VISIBLE);
						
						ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("token", ""+ Utility.getToken(rocheActivity.getApplicationContext())));
						nameValuePairs.add(new BasicNameValuePair("quiz_id", quizId));
						nameValuePairs.add(new BasicNameValuePair("emp_id", empId));
						// Only the first question of the current response is answered, even if the
						// response listed several.
						nameValuePairs.add(new BasicNameValuePair("question_id",questionList.get(0).get("question_id")));
						nameValuePairs.add(new BasicNameValuePair("answer_id",selectedAnswerId));
						nameValuePairs.add(new BasicNameValuePair("event_id",eventId));
						nameValuePairs.add(new BasicNameValuePair("correct",correctAnswerId));
						
						System.out.println(Urls.DOMAIN+ Urls.QUIZ_NEXT_QUESTION_POST);

						HitAPI hitAPI = new HitAPI(quizDetailsHandler,Urls.DOMAIN+ Urls.QUIZ_NEXT_QUESTION_POST, nameValuePairs);

						new Thread(hitAPI).start();
					}
					else{
						Toast.makeText(rocheActivity, "Please select answer", Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}else if(view.getParent() != null){
			((ViewGroup)view.getParent()).removeView(view);
		}		
		rocheActivity.setSectionHeader("Quiz");
		return view;
	}
	
	/**
	 * Built with the no-argument constructor, so it handles messages on the thread that constructs
	 * the fragment; it reads "msg" and "response" from the message bundle and shows a connection
	 * error with the response text unless "msg" is "Success".
	 */
	Handler quizDetailsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.getData().getString("msg").equalsIgnoreCase("Success")){
				parseQuizDetailsResponse(msg.getData().getString("response"));
			}else{
				Utility.showConnectionErrorAlert(msg.getData().getString("response"), rocheActivity);
			}
		}
	};

	private void parseQuizDetailsResponse(String responseString) {
		System.out.println(" responseString  :"+responseString);
		// Cleared on every response so an answer picked for the previous question can't be posted
		// for the new one.
		selectedAnswerId = null;
		if (responseString != null) {
			// Bodies are routed by substring: any text containing "response" is parsed as a
			// result, and only otherwise is an "error" object looked for.
			if (responseString.contains("response")) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if (jsonObject.has("response")) {
						if(jsonObject.getString("response").equalsIgnoreCase("true")){
							
							// No "message" key means the reply carries the next question; its
							// presence means the quiz is over and data.results holds the score.
							if(!jsonObject.has("message")) {
							
								JSONObject jsonObjectData = jsonObject.getJSONObject("data");
								
								JSONArray questionsArray = jsonObjectData.getJSONArray("questions");
								JSONArray answersArray = jsonObjectData.getJSONArray("answers");
								
								questionList = new ArrayList<HashMap<String,String>>();
								answerList = new ArrayList<HashMap<String,String>>();
								
								for(int i = 0;i<questionsArray.length();i++){
									JSONObject questionsObject = questionsArray.getJSONObject(i);
									HashMap<String, String> questionHash = new HashMap<String, String>();
									questionHash.put("question_id",questionsObject.getString("question_id"));
									questionHash.put("question_parent",questionsObject.getString("question_parent"));
									questionHash.put("question_type",questionsObject.getString("question_type"));
									questionHash.put("question",questionsObject.getString("question"));
									questionHash.put("image_thumb",questionsObject.getString("image_thumb"));
									questionList.add(questionHash);
								}
								
								for(int i = 0;i<answersArray.length();i++){
									JSONObject answersObject = answersArray.getJSONObject(i);
									HashMap<String, String> answerHash = new HashMap<String, String>();
									answerHash.put("answer_id",answersObject.getString("answer_id"));
									answerHash.put("answer_type",answersObject.getString("answer_type"));
									answerHash.put("answer",answersObject.getString("answer"));
									answerHash.put("image_thumb",answersObject.getString("image_thumb"));
									answerHash.put("is_correct_answer",answersObject.getString("is_correct_answer"));
									
									// If several answers are flagged correct, the last one's id
									// wins.
									if(answersObject.getString("is_correct_answer").equalsIgnoreCase("1")){
										correctAnswerId = answersObject.getString("answer_id");
									}
									
									answerList.add(answerHash);
								}
								
								
								totalQuestion.setText(" "+jsonObjectData.getString("total_questions")+" ");
								currentQuestion.setText(jsonObjectData.getString("question_count"));
								
								
								
								// Each question rewrites the same views, so with more than one
								// question the last one is shown; the image area appears only when
								// both question text and image_thumb are non-empty.
								for(int i =0;i<questionList.size();i++){
									mainQnALayout.setVisibility(View.VISIBLE);
									mainProgressbar.setVisibility(View.GONE);
									question.setText(questionList.get(i).get("question"));
									
									if(!questionList.get(i).get("question").equalsIgnoreCase("")){
										if(!questionList.get(i).get("image_thumb").equalsIgnoreCase("")){
											questionImageRelative.setVisibility(View.VISIBLE);
											imageLoader.DisplayImage(Urls.IMAGE_DOMAIN+questionList.get(i).get("image_thumb"),questionImage, questionProgressBar);
										}else{
											questionImageRelative.setVisibility(View.GONE);
										}
									}
									else{
										questionImageRelative.setVisibility(View.GONE);
									}
								}
								
								for(int i =0;i<answerList.size();i++){
									// answer_type "0" shows the radio group and hides the image
									// grid, and "1" does the reverse; with mixed types, the last
									// answer decides which group is visible.
									if(answerList.get(i).get("answer_type").equalsIgnoreCase("0")){
										textAnswers.setVisibility(View.VISIBLE);
										textAnswers.clearCheck();
										imageAnswer.setVisibility(View.GONE);
										answerTextOptions[i].setVisibility(View.VISIBLE);
										answerTextOptions[i].setText("     "+answerList.get(i).get("answer"));
										answerTextOptions[i].setChecked(false);
										answerTextOptions[i].setTypeface(Constants.medFont);
									}
									else if(answerList.get(i).get("answer_type").equalsIgnoreCase("1")){
										textAnswers.setVisibility(View.GONE);
										imageAnswer.setVisibility(View.VISIBLE);
										answerImageOptions[i].setVisibility(View.VISIBLE);
										answerImageOptions[i].setBackgroundColor(Color.TRANSPARENT);
										answerImageOptions[i].setPadding(0, 0, 0, 0);
										answerImageProgressbarOptions[i].setVisibility(View.VISIBLE);
										// Image URLs are formed by prefixing IMAGE_DOMAIN to the
										// relative image_thumb path.
										imageLoader.DisplayImage(Urls.IMAGE_DOMAIN+answerList.get(i).get("image_thumb"), answerImageOptions[i], answerImageProgressbarOptions[i]);
									}
									
								}
								// Text slots past the answer count are hidden, e.g. with 2
								// answers, slots 2 and 3 go GONE.
								for(int i = answerList.size();i<4;i++){
									answerTextOptions[i].setVisibility(View.GONE);
								}
								
								// Keep a placeholder slot so an odd image count still lays out in pairs
								for(int i = answerList.size();i<4;i++){
									// With 1 answer, slot 1 stays INVISIBLE while slots 2 and 3 go
									// GONE; with 3, slot 3 is INVISIBLE; with 0, 2 or 4 answers,
									// every unused slot is GONE.
									if(answerList.size() == 1){
										if(i == 1){
											answerImageOptions[i].setVisibility(View.INVISIBLE);
											answerImageProgressbarOptions[i].setVisibility(View.INVISIBLE);
										}else{
											answerImageOptions[i].setVisibility(View.GONE);
											answerImageProgressbarOptions[i].setVisibility(View.GONE);
										}
									}else if(answerList.size() == 3){
										if(i == 3){
											answerImageOptions[i].setVisibility(View.INVISIBLE);
											answerImageProgressbarOptions[i].setVisibility(View.INVISIBLE);
										}else{
											answerImageOptions[i].setVisibility(View.GONE);
											answerImageProgressbarOptions[i].setVisibility(View.GONE);
										}
									}else{
										answerImageOptions[i].setVisibility(View.GONE);
										answerImageProgressbarOptions[i].setVisibility(View.GONE);
									}
								}
							}else {
								// No question is shown here, so only the progress bar is hidden;
								// the score comes from the first results entry, and an empty
								// results array shows nothing.
								mainProgressbar.setVisibility(View.GONE);
								
								JSONObject jsonObjectData = jsonObject.getJSONObject("data");
								JSONArray resultArray = jsonObjectData.getJSONArray("results");
				
								if(resultArray.length() > 0){
									JSONObject jsonResultObject = resultArray.getJSONObject(0);
									String score = jsonResultObject.getString("score");
									showScoreDialog(score);
								}
								
							}
						}						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (responseString.contains("error")) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					JSONObject errorObject = jsonObject.getJSONObject("error");
					String message = errorObject.getString("message");
					// An Unauthorized error signs the user out: token and profile are blanked, the
					// activity finishes and the splash screen starts; any other error message is
					// ignored.
					if(message.equalsIgnoreCase("Unauthorized")){
						Utility.setToken(rocheActivity.getApplicationContext(), "");
						Utility.setProfiledetails(rocheActivity.getApplicationContext(), "");
						rocheActivity.finish();
						Intent intent=new Intent(rocheActivity,SplashScreenActivity.class);
						rocheActivity.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}
	private void showScoreDialog(String score) {
		// The translucent, no-title theme makes the score layout appear over the quiz screen.
		final Dialog dialog = new Dialog(rocheActivity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.dialog_quiz_score);
		TextView scoreText = (TextView) dialog.findViewById(R.id.quiz_score);
		ImageView closePopUp = (ImageView) dialog.findViewById(R.id.close_pop_up);
		ImageView done = (ImageView) dialog.findViewById(R.id.quiz_score_done);
		
		// An empty score shows only the thanks.
		if(!score.equalsIgnoreCase("")){
			scoreText.setText("Thankyou, Your score is "+score);
		}else{
			scoreText.setText("Thankyou");
		}
		
		dialog.show();
		closePopUp.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		done.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		// Both buttons cancel, so either one leaves the quiz through the activity's back press;
		// pressing back while the dialog is open also cancels it, with the same effect.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				rocheActivity.onBackPressed();
			}
		});
		
		
	}

}
