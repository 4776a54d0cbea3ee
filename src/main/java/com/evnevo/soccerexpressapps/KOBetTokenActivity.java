/*
 * Lets the user pick a token amount for one side of a KO challenge and submits it as a bet.
 * onCreate reads the KO id, side and question from the intent plus the user's current points,
 * builds the views, and initData wires the OK button. OK composes the bet from four digit pickers,
 * rejects zero, and calls submitKO. A completed bet shows the server message and returns RESULT_OK
 * with the amount. A request for more information forwards to KOSubmitActivity, whose success is
 * relayed back through onActivityResult. Failures map exception types to error strings. Every
 * close plays a slide-out animation.
 */
package com.evnevo.soccerexpressapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.response.KOBetSubmitResponse;
import com.evnevo.soccerexpressapps.widget.PickNumView;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class KOBetTokenActivity extends _AbstractADSlideMenuActivity {

	/**
	 * The last bet composed from the pickers; both result paths read it back, so it is set before
	 * submitKO is called.
	 */
	int mCurrentBet;
	int mKOId;
	int mSide;
	/**
	 * The user's points, read once in onCreate and shown in the tips text.
	 */
	int mUserToken;
	String strQuestion;

	TextView tvQuestion;
	TextView tvTokenTips;

	PickNumView pickNum1;
	PickNumView pickNum2;
	PickNumView pickNum3;
	PickNumView pickNum4;

	TextView tvBtnOK;

	View imgTut;

	/**
	 * ===============================Override
	 * methods============================
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// REQUESTCODE_SUBMIT_WINFO is the request code used when forwarding to KOSubmitActivity below. Success there
		// ends this screen with the same bet result.
		if (requestCode == KOActivity.REQUESTCODE_SUBMIT_WINFO && resultCode == RESULT_OK) {
			// mCurrentBet still holds the amount composed before forwarding, so the caller gets
			// the same value on either success path.
			setResult(RESULT_OK, new Intent().putExtra(KOSubmitActivity.EXTRA_KOBET, mCurrentBet));
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// -1 marks a missing extra.
		mKOId = getIntent().getIntExtra("EXTRA_KOID", -1);
		mSide = getIntent().getIntExtra(KOSubmitActivity.EXTRA_KOSIDE, -1);
		strQuestion = getIntent().getStringExtra(KOSubmitActivity.EXTRA_KOREQUESTIONS);
		mUserToken = rat.getSettingTaker().getCurrentData().point;

		// Execution goes on to buildLayout and initData after showing the error; the screen closes
		// only from the dialog's cancel callback.
		if (mKOId == -1 || mSide == -1 || strQuestion == null) {
			showError("", getString(R.string.error_getko_fail), new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					KOBetTokenActivity.this.finish();
				}
			});
		}

		buildLayout();
		initData();

	}

	private void buildLayout() {
		setContentView(R.layout.activity_kobettoken);
		tvQuestion = (TextView) findViewById(R.id.tvQuestion);
		tvTokenTips = (TextView) findViewById(R.id.tvKOQuestionTips);

		pickNum1 = (PickNumView) findViewById(R.id.pnv1);
		pickNum2 = (PickNumView) findViewById(R.id.pnv2);
		pickNum3 = (PickNumView) findViewById(R.id.pnv3);
		pickNum4 = (PickNumView) findViewById(R.id.pnv4);

		tvBtnOK = (TextView) findViewById(R.id.btnOK);

		imgTut = findViewById(R.id.imgTut);
		// The tutorial overlay shows on the first visit only; the flag is saved at once, so later
		// visits skip it even if the overlay was never tapped.
		if (!rat.getShownKOBet()) {
			rat.setShownKOBet(true);
			imgTut.setVisibility(View.VISIBLE);
			imgTut.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					imgTut.setVisibility(View.GONE);
				}
			});
		}

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				KOBetTokenActivity.this.finish();
			}
		});
	}

	private void initData() {
		tvQuestion.setText(this.strQuestion);

		// Swaps the placeholder for the points in a colored font followed by a line break, e.g.
		// 250 becomes "<font color=#00C2BF>250</font><br>", then renders it with Html.fromHtml.
		String tips = getString(R.string.ko_token_tips).replace("===TOKEN===",
				"<font color=#00C2BF>" + mUserToken + "</font><br>");
		tvTokenTips.setText(Html.fromHtml(tips));

		tvBtnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FlurryAgent.logEvent("Action - Submit KO Challenge");

				// Weights the pickers as decimal places, thousands down to units: pickers 0,1,2,5
				// give 125.
				mCurrentBet = (pickNum1.getCurrentNum()) * 1000 + (pickNum2.getCurrentNum() * 100) + (pickNum3.getCurrentNum() * 10) + pickNum4.getCurrentNum();

				// A zero bet is rejected here, before any network call.
				if (mCurrentBet <= 0) {
					showError(null, getString(R.string.ko_bet_not_putbet), new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
						}
					});
				} else {
					showLoading("", getString(R.string.loading), null);

					rat.getPassport().submitKO(mKOId, mSide, mCurrentBet, new BasicCallBack<KOBetSubmitResponse>() {
						@Override
						public void recivedData(final KOBetSubmitResponse response) {
							dismissLoading();

							if (response.completedBet) {

								// The dialog cannot be cancelled, so only its confirm button sets
								// the result and closes the screen.
								_Handler.post(new Runnable() {

									@Override
									public void run() {
										new AlertDialog.Builder(_self).setMessage(response.getMessage()).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												KOBetTokenActivity.this.setResult(RESULT_OK, new Intent().putExtra(KOSubmitActivity.EXTRA_KOBET, mCurrentBet));

												dialog.dismiss();
												KOBetTokenActivity.this.finish();
											}
										}).setCancelable(false).create().show();
									}

								});
							} else {
								// The server asks for more input, so the response is passed on as
								// the questions. The outcome returns through REQUESTCODE_SUBMIT_WINFO.
								if (response.requiredAdditionalInfo) {
									Intent intent = new Intent(KOBetTokenActivity.this._self, KOSubmitActivity.class);
									intent.putExtra("EXTRA_KOID", mKOId);
									intent.putExtra(KOSubmitActivity.EXTRA_KOSIDE, mSide);
									intent.putExtra(KOSubmitActivity.EXTRA_KOBET, mCurrentBet);
									// The response object itself goes in as an extra, so
									// KOBetSubmitResponse must be Serializable or Parcelable for
									// putExtra to accept it.
									intent.putExtra(KOSubmitActivity.EXTRA_KOREQUESTIONS, response);
									startActivityForResult(intent, KOActivity.REQUESTCODE_SUBMIT_WINFO);
								} else {
									showError("", response.getMessage(), new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											dialog.dismiss();
										}
									});
								}
							}

						}

						@Override
						public void onFail(Exception ex) {
							dismissLoading();

							if (_AbstractResourceTaker.ISDEBUG) {
								Log.d(getClass().getName(), "sumbmit ko fail", ex);
							}

							// The fallback message. The checks below run in order and the first
							// matching type picks the text.
							String strMessage = getResources().getString(R.string.error_unknown);

							if (ex instanceof SocketTimeoutException) {
								strMessage = getResources().getString(R.string.error_network_timeout);
							} else if (ex instanceof UnknownHostException) {
								strMessage = getResources().getString(R.string.error_no_network);
							} else if (ex instanceof SocketException) {
								strMessage = getResources().getString(R.string.error_network_timeout);
							} else if (ex instanceof ConnectTimeoutException) {
								strMessage = getResources().getString(R.string.error_network_timeout);
							} else if (ex instanceof HttpHostConnectException) {

								strMessage = getResources().getString(R.string.error_server_maintain);
							} else if (ex instanceof MPassportException) {
								// Shows the message carried by the passport exception instead of a
								// fixed string.
								strMessage = ((MPassportException) ex).getErrorMessage();
							}

							showError("", strMessage, new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});

						}
					});
				}

			}
		});

	}

	@Override
	public void finish() {
		super.finish();
		// Overriding finish applies the slide animation to every close path, including the back
		// button and both result returns.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
