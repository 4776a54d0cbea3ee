/*
 * Builds a form from the additional-info questions in a KOBetSubmitResponse passed in the intent,
 * then submits the answers with the KO id, side and bet through rat.getPassport().submitKOWinfo.
 * onCreate reads the extras, builds the layout and calls initData. initData adds a numbered label
 * and an EditText for each question and keeps the EditTexts in lsEditAnswer in question order, and
 * the OK handler reads them back by the same index. A completed bet shows a non-cancelable dialog
 * whose confirm sets RESULT_OK and finishes, while other outcomes show an error and stay on the
 * form.
 */
package com.evnevo.soccerexpressapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp.Widget.TextView;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.AIQuestionBean;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.response.KOAdditionalInfoSubmitResponse;
import com.evnevo.soccerexpressapps.response.KOBetSubmitResponse;

import java.util.ArrayList;
import java.util.List;

public class KOSubmitActivity extends _AbstractADSlideMenuActivity {

	public static String EXTRA_KOREQUESTIONS = "EXTRA_KOREQUESTIONS";
	public static String EXTRA_KOSIDE = "EXTRA_KOSIDE";
	public static String EXTRA_KOBET = "EXTRA_BET";
	
	LinearLayout llQuestions;
	KOBetSubmitResponse mKOBetSubmitResponse;
	
	/**
	 * The KO id, chosen side and bet come from intent extras and are sent back unchanged in the
	 * submit call.
	 */
	int mKOId,mSide,mBet;
	List<EditText> lsEditAnswer = new ArrayList<EditText>();
	View btnOK;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra falls back to a sentinel that the check below tests; the bet uses -2
		// instead of -1.
		mKOId = getIntent().getIntExtra("EXTRA_KOID", -1);
		mSide = getIntent().getIntExtra(EXTRA_KOSIDE, -1);
		mBet = getIntent().getIntExtra(EXTRA_KOBET, -2);
		mKOBetSubmitResponse =(KOBetSubmitResponse) getIntent().getSerializableExtra(EXTRA_KOREQUESTIONS);
		// On bad input the error dialog is shown, but layout and initData still run; initData
		// builds nothing when the response is null.
		if (mKOId==-1 || mSide==-1 || mBet==-2 ||  mKOBetSubmitResponse==null) {
			showError("", getString(R.string.error_getko_fail), new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		}
		buildLayout();
		initData();
	}

	private void buildLayout() {
		setContentView(R.layout.activity_kosubmit);
		llQuestions = (LinearLayout) findViewById(R.id.llQuestion);
		btnOK = findViewById(R.id.btnOK);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() {
		// If there are no questions, no fields are built and the OK button gets no listener.
		if (mKOBetSubmitResponse!=null && mKOBetSubmitResponse.additionalInfo!=null && mKOBetSubmitResponse.additionalInfo.questions != null ) {
			AIQuestionBean tempQuestion;
			for (int i=0; i<mKOBetSubmitResponse.additionalInfo.questions.size(); i++) {
				tempQuestion=mKOBetSubmitResponse.additionalInfo.questions.get(i);
				TextView tvQuestion = new TextView(this);
				tvQuestion.setTextColor(Color.WHITE);
				tvQuestion.setText(new StringBuilder(String.valueOf(i+1)).append(".").append(tempQuestion.question).toString());
				llQuestions.addView(tvQuestion);
				EditText etAnswer = new EditText(this);
				// Only the "MOBILE" and "EMAIL" question types change the keyboard; any other type
				// keeps the default input.
				if ("MOBILE".equals(tempQuestion.questionType)) etAnswer.setInputType(InputType.TYPE_CLASS_PHONE);
				else if ("EMAIL".equals(tempQuestion.questionType)) etAnswer.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				// Required questions show the error_inputnull text as a hint so the user knows the
				// field is required.
				if (tempQuestion.mustInput) etAnswer.setHint(R.string.error_inputnull);
				llQuestions.addView(etAnswer);
				lsEditAnswer.add(etAnswer);
				// The layout params are read after addView, because LinearLayout supplies its own
				// LinearLayout.LayoutParams on adding, which makes this cast valid.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) etAnswer.getLayoutParams();
				lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
				lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.newslist_item_padding);
				etAnswer.setLayoutParams(lp);
			}
			
			btnOK.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					FlurryAgent.logEvent("Action - Submit KO Challenge");
					
					// answers[i] lines up with question i, since lsEditAnswer was filled in the
					// same loop order as the questions.
					String[] answers = new String[mKOBetSubmitResponse.additionalInfo.questions.size()];
					AIQuestionBean tempQuestion;
					EditText etTemp;
					String strTempAnswer;
					for (int i=0; i<lsEditAnswer.size(); i++) {
						tempQuestion = mKOBetSubmitResponse.additionalInfo.questions.get(i);
						etTemp = lsEditAnswer.get(i);
						strTempAnswer = etTemp.getText().toString();
						// Submission stops at the first empty required answer, and the question
						// text is quoted ahead of a message chosen by question type.
						if ((strTempAnswer==null || strTempAnswer.length()<=0) && tempQuestion.mustInput) {
							String strTemp = getString(R.string.error_inputnull);
							if ("MOBILE".equals(tempQuestion.questionType)) strTemp = getString(R.string.error_phone_null);
							else if ("EMAIL".equals(tempQuestion.questionType)) strTemp = getString(R.string.error_email_null);
							showError("", "Q:\""+tempQuestion.question+"\""+strTemp, new DialogInterface.OnCancelListener(){
								@Override
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});
							return;
						}
						answers[i] = strTempAnswer;
					}
					
					showLoading("",getString(R.string.loading), null);
					// Optional questions left blank are sent as empty strings.
					rat.getPassport().submitKOWinfo(mKOId, mSide, mBet, answers,
							new BasicCallBack<KOAdditionalInfoSubmitResponse>(){
								@Override
								public void recivedData(final KOAdditionalInfoSubmitResponse response) {
									dismissLoading();
									// completedBet decides between the success dialog and an error
									// showing the server's message.
									if (response.completedBet) {
										_Handler.post(new Runnable() {
											@Override
											public void run() {
												// The dialog cannot be cancelled, so the confirm
												// button is the only way out, and it sets RESULT_OK
												// before finishing.
												new AlertDialog.Builder(_self)
												.setMessage(response.getMessage())
												.setPositiveButton(
														R.string.confirm,
														new DialogInterface.OnClickListener(){
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																setResult(RESULT_OK);
																dialog.dismiss();
																finish();
															}
														}
												).setCancelable(false).create().show();
											}
										});
									} else {
										showError("", response.getMessage(), new DialogInterface.OnCancelListener(){
											@Override
											public void onCancel(DialogInterface dialog) {
												dialog.dismiss();
											}
										});
									}
								}
								@Override
								public void onFail(Exception ex) {
									dismissLoading();
									
									if (_AbstractResourceTaker.ISDEBUG)
										Log.d(this.getClass().getName(), "sumbmit Winfo fail",ex);
									
									String strMessage =
												getResources().getString(R.string.error_unknown);
									if (ex instanceof java.net.SocketTimeoutException) {
										strMessage = getResources().getString(R.string.error_network_timeout);
									} else if (ex instanceof java.net.UnknownHostException) {
										strMessage = getResources().getString(R.string.error_no_network);
									} else if (ex instanceof java.net.SocketException) {
										strMessage = getResources().getString(R.string.error_network_timeout);
									} else if (ex instanceof org.apache.http.conn.ConnectTimeoutException) {
										strMessage = getResources().getString(R.string.error_network_timeout);
									} else if (ex instanceof org.apache.http.conn.HttpHostConnectException){
										strMessage = getResources().getString(R.string.error_server_maintain);
									} else if (ex instanceof MPassportException) {
										strMessage = ((MPassportException)ex).getErrorMessage();
									}
									showError("", strMessage, new DialogInterface.OnCancelListener(){
										@Override
										public void onCancel(DialogInterface dialog) {
											dialog.dismiss();
										}
									});
								}
					});
					
				}});
			
			 
		}
	}
	
	
	/**
	 * Every exit, whether back, confirm or error cancel, plays the slide-to-right animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
	}
}
