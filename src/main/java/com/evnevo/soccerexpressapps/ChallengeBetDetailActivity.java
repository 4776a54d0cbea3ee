/*
 * Builds and submits a new head-to-head challenge bet for one match. onCreate copies the match,
 * the two chosen sides, the handicap index and the bet item from the launching Intent into fields.
 * buildLayout then fills the views from them, decoding and center-cropping a local photo when the
 * item type is "USER". initialData loads the settings so checkCompleted can show the user's point
 * balance. onClick handles cancel, back, editing a comment limited by a weighted character count,
 * and submitting; on success the server's message is shown and confirming it returns to
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.response.SettingResponse;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeResponse;
import com.evnevo.soccerexpressapps.widget.FadingRelativeLayout;

import java.io.ByteArrayOutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Views are looked up in buildLayout. The other fields are filled from the Intent in onCreate,
 * except bitmap, which holds the decoded user photo and is recycled in finish.
 */
@SuppressLint("NewApi")
public class ChallengeBetDetailActivity extends _AbstractActivity implements View.OnClickListener
{
	TextView txtTeamLeft;
	TextView txtNameLeft;
	TextView txtTeamRight;
	TextView txtNameRight;
	TextView txtBetName;

	TextView txtSubmitChallenge;
	TextView txtRejectChallenge;
	TextView txtLeftComment;

	TextView txtWinHandicap;
	TextView txtPoint;

	ImageView imgProfileLeft;
	ImageView imgProfileRight;
	FadingRelativeLayout rlRightBottom;
	FadingRelativeLayout rlLeftTop;

	TextView txtLeft;
	TextView txtRight;

	ImageView imgBetItem;

	RelativeLayout rlUserItem;
	ImageView imgUserItem1;
	ImageView imgUserItem2;

	/**
	 * One-element flags shared with the settings callback. isCalling takes the value getData
	 * returns and is cleared when data arrives; isCalled is set then and is the only condition
	 * checkCompleted tests.
	 */
	private boolean[] isCalling = new boolean[1];
	private boolean[] isCalled = new boolean[1];

	AQuery mAquery;
	/**
	 * Set only for the "USER" item type. It is the cropped photo shown in imgUserItem1 and
	 * compressed to PNG on submit, and it stays null when the file could not be decoded.
	 */
	private Bitmap bitmap;

	/**
	 * Index shared by all four handicap string arrays, taken from the "HANDICAP" extra with a
	 * default of 3; it must be a valid index into each array or the lookups in buildLayout and
	 * submit throw.
	 */
	private int homeHandicapPos;
	private int intMatchId;
	private String strCID;
	private String strItemID;
	/**
	 * Side codes from the Intent. "0" picks the home-win text and "2" the away-win text, any other
	 * value leaves that side's label as laid out. Both must be non-null because buildLayout calls
	 * equals on them.
	 */
	private String strSide1;
	private String strSide2;
	/**
	 * Item type: "USER", "PROMOTION" or "FIXED" are recognised. buildLayout calls equals on it, so
	 * it must be present in the Intent.
	 */
	private String strType;
	private SettingResponse mSettingResponse;

	/**
	 * Cost taken from "ITEMPOINT", shown only in the submit confirmation message.
	 */
	int point = 0;

	/**
	 * Groups digits by thousands with no decimals, e.g. 1234567 becomes "1,234,567".
	 */
	private DecimalFormat format = new DecimalFormat("###,###,###,###");

	String[] handicap;
	String[] handicapBall;
	String[] handicapHomeWin;
	String[] handicapAwayWin;

	/**
	 * File path from the "bitmap" extra, read only for "USER" items and passed to
	 * BitmapFactory.decodeFile.
	 */
	String path;

	/**
	 * Detaches the photo from imgUserItem1 before recycling it, so the view is not left holding a
	 * recycled bitmap, then finishes normally.
	 */
	@Override
	public void finish()
	{
		if (bitmap != null)
		{
			imgUserItem1.setImageBitmap(null);
			bitmap.recycle();
		}
		super.finish();
	}

	/**
	 * The arrays and Intent values must be loaded before buildLayout, which indexes the arrays
	 * with homeHandicapPos and branches on strType and the side codes; initialData then starts the
	 * settings request that fills the point balance.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mAquery = new AQuery(this);

		handicap = getResources().getStringArray(R.array.handicap_detail);
		handicapBall = getResources().getStringArray(R.array.handicap_ball);
		handicapHomeWin = getResources().getStringArray(R.array.handicap_home_win);
		handicapAwayWin = getResources().getStringArray(R.array.handicap_away_win);

		// Falls back to index 3 when the caller passes no handicap.
		homeHandicapPos = getIntent().getIntExtra("HANDICAP", 3);

		intMatchId = getIntent().getIntExtra("MATCHID", 0);

		strCID = getIntent().getStringExtra("CID");
		strItemID = getIntent().getStringExtra("DETAILID");

		strSide1 = getIntent().getStringExtra("SIDE1");
		strSide2 = getIntent().getStringExtra("SIDE2");

		strType = getIntent().getStringExtra("ITEMTYPE");

		point = getIntent().getIntExtra("ITEMPOINT", 0);

		buildLayout();

		initialData();

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Logged each time the screen becomes visible, not only on first creation.
		FlurryAgent.logEvent("PK Challenge - Create");
	}

	/**
	 * Fills every view from Intent extras, chooses between the fetched item image and the local
	 * photo, and composes the side and handicap texts, then wires the click listeners that onClick
	 * dispatches on.
	 */
	public void buildLayout()
	{
		super.setContentView(R.layout.activity_challenge_betdetail);

		txtLeft = (TextView) findViewById(R.id.txtLeft);
		txtTeamLeft = (TextView) findViewById(R.id.txtTeamLeft);
		txtNameLeft = (TextView) findViewById(R.id.txtNameLeft);

		txtRight = (TextView) findViewById(R.id.txtRight);
		txtTeamRight = (TextView) findViewById(R.id.txtTeamRight);
		txtNameRight = (TextView) findViewById(R.id.txtNameRight);

		txtWinHandicap = (TextView) findViewById(R.id.txtWinHandicap);

		txtBetName = (TextView) findViewById(R.id.txtBetName);
		txtPoint = (TextView) findViewById(R.id.txtPoint);

		imgProfileLeft = (ImageView) findViewById(R.id.imgProfileLeft);
		imgProfileRight = (ImageView) findViewById(R.id.imgProfileRight);

		imgBetItem = (ImageView) findViewById(R.id.imgBetItem);
		rlUserItem = (RelativeLayout) findViewById(R.id.rlUserItem);

		rlRightBottom = (FadingRelativeLayout) findViewById(R.id.rlRightBottom);
		rlLeftTop = (FadingRelativeLayout) findViewById(R.id.rlLeftTop);

		imgUserItem1 = (ImageView) findViewById(R.id.imgUserItem1);
		imgUserItem2 = (ImageView) findViewById(R.id.imgUserItem2);

		txtNameLeft.setText(getIntent().getStringExtra("UNAME"));
		txtTeamLeft.setText(getIntent().getStringExtra("HOSTTEAM"));

		txtNameRight.setText(getIntent().getStringExtra("CNAME"));
		txtTeamRight.setText(getIntent().getStringExtra("INVITEDTEAM"));

		txtBetName.setText(getIntent().getStringExtra("DETAILNAME"));

		txtLeftComment = (TextView) findViewById(R.id.txtLeftComment);

		// Profile images load through AQuery with memory and file caching enabled and no target
		// width.
		mAquery.id(imgProfileLeft).image(getIntent().getStringExtra("UIMG"), true, true, 0, 0, null, 0, Float.MAX_VALUE);
		mAquery.id(imgProfileRight).image(getIntent().getStringExtra("CIMG"), true, true, 0, 0, null, 0, Float.MAX_VALUE);

		String itemUrl = getIntent().getStringExtra("DETAILIMG");

		// The fetched item image is cleared and hidden first so nothing stale shows; the callback
		// sets the new bitmap and posts the visibility change and scale animation, so the
		// animation starts only after the image is in place.
		if (itemUrl != null)
		{
			@SuppressWarnings("rawtypes")
			BitmapAjaxCallback cb = new BitmapAjaxCallback()
			{
				@Override
				public void callback(String url, final ImageView iv, Bitmap bm, AjaxStatus status)
				{
					iv.setImageBitmap(bm);
					iv.post(new Runnable()
					{

						@Override
						public void run()
						{
							iv.setVisibility(View.VISIBLE);
							iv.startAnimation(AnimationUtils.loadAnimation(_self, R.anim.scale));
						}
					});
				}
			};

			imgBetItem.setImageBitmap(null);
			imgBetItem.setVisibility(View.INVISIBLE);
			// Memory cache off, file cache on, for the bet item image.
			mAquery.id(imgBetItem).image(itemUrl, false, true, 0, 0, cb);
		}

		// The reject button is relabelled as "previous" and, in onClick, just finishes, acting as
		// a back step.
		findViewById(R.id.topCancel).setOnClickListener(this);
		findViewById(R.id.txtSubmitChallenge).setOnClickListener(this);
		txtSubmitChallenge = (TextView) findViewById(R.id.txtSubmitChallenge);
		txtRejectChallenge = (TextView) findViewById(R.id.txtRejectChallenge);
		txtRejectChallenge.setText(R.string.challenge_previous);
		txtRejectChallenge.setOnClickListener(this);
		txtRejectChallenge.setVisibility(View.VISIBLE);

		txtLeftComment.setOnClickListener(this);
		txtLeftComment.setTextColor(Color.LTGRAY);

		// A "USER" item shows the local photo in rlUserItem and hides the fetched item image;
		// every other type does the reverse.
		if (strType.equals("USER"))
		{
			rlUserItem.setVisibility(View.VISIBLE);
			imgBetItem.setVisibility(View.INVISIBLE);

			path = getIntent().getStringExtra("bitmap");
			// Full-size decode first (sample size 1). inPurgeable lets the system reclaim pixel
			// memory, and inMutable is set only from Honeycomb on, where that field exists; the
			// class-level NewApi suppression covers such uses.
			BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
			btmapOptions.inSampleSize = 1;
			btmapOptions.inJustDecodeBounds = false;
			btmapOptions.inPurgeable = true;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				btmapOptions.inMutable = true;
			Bitmap srcBmp;
			// retry with a larger sample size until the image fits in memory
			while (true)
			{
				try
				{
					// decodeFile is retried in a loop, and each OutOfMemoryError doubles
					// inSampleSize (1, 2, 4, ...), so every pass decodes at half the width and
					// height of the one before. A file that cannot be decoded at all makes
					// decodeFile return null, the loop breaks, and no photo is shown.
					srcBmp = BitmapFactory.decodeFile(path, btmapOptions);
					break;
				} catch (OutOfMemoryError e)
				{
					btmapOptions.inSampleSize *= 2;
				}
			}
			// Only a successful decode is cropped, leaving bitmap null otherwise; the submit
			// button checks for that.
			bitmap = srcBmp != null ? cropBitmap(srcBmp) : null;
			imgUserItem1.setImageBitmap(bitmap);
		}
		else
		{
			rlUserItem.setVisibility(View.INVISIBLE);
			imgBetItem.setVisibility(View.VISIBLE);
		}

		if (strSide1.equals("0"))
		{
			// The format fills in the handicap win text at homeHandicapPos and the home or away
			// label for the left side.
			txtLeft.setText(String.format(getString(R.string.challenge_bet_detail_side1), handicapHomeWin[homeHandicapPos],
					getString(R.string.challenge_home_win)));
		}
		else if (strSide1.equals("2"))
		{
			txtLeft.setText(String.format(getString(R.string.challenge_bet_detail_side1), handicapAwayWin[homeHandicapPos],
					getString(R.string.challenge_away_win)));
		}

		if (strSide2.equals("0"))
		{
			txtRight.setText(String.format(getString(R.string.challenge_bet_detail_side2), handicapHomeWin[homeHandicapPos],
					getString(R.string.challenge_home_win)));
		}
		else if (strSide2.equals("2"))
		{
			txtRight.setText(String.format(getString(R.string.challenge_bet_detail_side2), handicapAwayWin[homeHandicapPos],
					getString(R.string.challenge_away_win)));
		}

		// The handicap ball value must parse as an int or Integer.valueOf throws. Its sign,
		// together with strSide1, picks which team is named in the subtitle, and only its absolute
		// value is printed.
		int handicap = Integer.valueOf(handicapBall[homeHandicapPos]);
		String strOtherTeam = null;
		String strHandcap = null;
		String strTeam = getIntent().getStringExtra("HOSTTEAM");

		// Worked cases: 2 with strSide1 "0" names INVITEDTEAM with "2"; -1 with strSide1 "0" names
		// HOSTTEAM with "1"; 0 leaves strOtherTeam null, so the plain subtitle without a handicap
		// is used.
		if (handicap != 0)
		{
			if (handicap > 0)
			{
				strHandcap = Math.abs(handicap) + "";
				if (strSide1.equals("0"))
				{
					strOtherTeam = getIntent().getStringExtra("INVITEDTEAM");
				}
				else
				{
					strOtherTeam = getIntent().getStringExtra("HOSTTEAM");
				}
			}
			else
			// hand cap < 0
			{
				strHandcap = Math.abs(handicap) + "";
				if (strSide1.equals("0"))
				{
					strOtherTeam = getIntent().getStringExtra("HOSTTEAM");
				}
				else
				{
					strOtherTeam = getIntent().getStringExtra("INVITEDTEAM");
				}
			}
		}

		if (strOtherTeam != null)
		{
			txtWinHandicap.setText(String.format(getString(R.string.challenge_item_subtitle_with_handicap),
					getIntent().getStringExtra("UNAME"), strTeam, strOtherTeam, strHandcap));
		}
		else
		{
			txtWinHandicap.setText(String.format(getString(R.string.challenge_item_subtitle), getIntent().getStringExtra("UNAME"),
					strTeam));
		}

		// Math.round(255 * 0.3f) gives alpha index 77 for the bottom-right panel.
		rlRightBottom.setAlphaIndex(Math.round(255 * 0.3f));
	}

	/**
	 * Shows the loading dialog and requests settings. On success the response is stored and
	 * checkCompleted shows the balance. On failure the exception type picks a message, and
	 * cancelling that error closes the screen, since it cannot proceed without the balance.
	 */
	private void initialData()
	{
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(
				R.string.loading_msg_downloadserver), null);

		isCalling[0] = rat.getSettingTaker().getData(new BasicCallBack<SettingResponse>()
		{
			@Override
			public void recivedData(SettingResponse _Response)
			{
				mSettingResponse = _Response;
				isCalling[0] = false;
				isCalled[0] = true;
				checkCompleted();

			}

			@Override
			public void onFail(Exception ex)
			{

				String strMessage = getResources().getString(R.string.error_unknown);

				// Checks run in order and the first matching type sets the message; anything
				// unmatched keeps error_unknown.
				if (ex instanceof SocketTimeoutException)
				{
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if (ex instanceof UnknownHostException)
				{
					strMessage = getResources().getString(R.string.error_no_network);
				}
				else if (ex instanceof SocketException)
				{
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if (ex instanceof ConnectTimeoutException)
				{
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if (ex instanceof HttpHostConnectException)
				{
					strMessage = getResources().getString(R.string.error_server_maintain);
				}
				else if (ex instanceof MPassportException)
				{
					// A passport exception supplies its own message instead of a generic one.
					strMessage = ((MPassportException) ex).getErrorMessage();
				}

				dismissLoading();
				showError("", strMessage, new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						finish();
					}
				});
			}

		});
	}

	/**
	 * Does nothing until isCalled is set. The view update and dismissal are posted through
	 * _Handler rather than done in the callback itself; e.g. a point of 1500 is shown as "1,500".
	 */
	private void checkCompleted()
	{
		if (isCalled[0] == true)
		{
			_Handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					txtPoint.setText(format.format(mSettingResponse.point));
					dismissLoading();
				}
			});

		}

	}

	/**
	 * Takes the largest centered square, then scales it to 300x300 when its side exceeds 300. E.g.
	 * 800x600 gives x offset 400 - 300 = 100, a 600x600 square, then scale 0.5 to 300x300. A
	 * portrait 400x1000 gives y offset 500 - 200 = 300 and a 400x400 square scaled by 0.75. A
	 * square of 300 or less is returned unscaled.
	 */
	public Bitmap cropBitmap(Bitmap srcBmp)
	{

		Bitmap dstBmp;
		if (srcBmp.getWidth() >= srcBmp.getHeight())
		{

			dstBmp = Bitmap.createBitmap(srcBmp, srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2, 0, srcBmp.getHeight(),
					srcBmp.getHeight());

		}
		else
		{

			dstBmp = Bitmap.createBitmap(srcBmp, 0, srcBmp.getHeight() / 2 - srcBmp.getWidth() / 2, srcBmp.getWidth(),
					srcBmp.getWidth());
		}

		if (dstBmp.getHeight() > 300)
		{

			int width = dstBmp.getWidth();
			int height = dstBmp.getHeight();
			int newWidth = 300;
			int newHeight = 300;

			// calculate the scale
			float scaleWidth = ((float) newWidth) / width;
			float scaleHeight = ((float) newHeight) / height;

			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			dstBmp = Bitmap.createBitmap(dstBmp, 0, 0, width, height, matrix, false);

		}

		return dstBmp;

	}

	@Override
	public void onClick(View v)
	{
		// Dispatches on the ids that buildLayout registered this activity as listener for.
		switch (v.getId())
		{
			// Asks for confirmation; "yes" goes back to MainActivity with FLAG_ACTIVITY_CLEAR_TOP,
			// and "no" only dismisses the dialog.
			case R.id.topCancel:
				AlertDialog.Builder builderCancel = new AlertDialog.Builder(_self);
				builderCancel.setMessage(R.string.challenge_cancel_confirmation);
				builderCancel.setPositiveButton(R.string.challenge_yes, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent i = new Intent(_self, MainActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				});
				builderCancel.setNegativeButton(R.string.challenge_no, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				builderCancel.show();
				break;

			// Opens a dialog pre-filled with the current comment, cursor placed at the end;
			// confirming copies the text back to txtLeftComment, which is what submit sends.
			case R.id.txtLeftComment:
				AlertDialog.Builder commentBuilder = new AlertDialog.Builder(_self);
				// this is set the view from XML inside AlertDialog
				LayoutInflater li = LayoutInflater.from(_self);
				View promptsView = li.inflate(R.layout.dialog_challenge_comment, null);
				commentBuilder.setView(promptsView);

				final EditText userInput = (EditText) promptsView.findViewById(R.id.edtChallengeComment);
				userInput.setText(txtLeftComment.getText().toString());
				userInput.setSelection(userInput.getText().toString().length());

				// Weighs the text after each change (CJK chars 2, others 1) against a limit of 36.
				// Over the limit, the length filter is set to one less than the current char
				// count, which only affects later edits, so further typing is rejected until text
				// is removed. At or under the limit the cap is 100. E.g. 37 Latin letters weigh
				// 37, giving a cap of 36.
				userInput.addTextChangedListener(new TextWatcher()
				{
					int LIMIT_LENGTH = 36;

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						int byteLength = calculateByteLength(s);
						if (byteLength > LIMIT_LENGTH)
						{
							InputFilter[] fArray = new InputFilter[1];
							fArray[0] = new InputFilter.LengthFilter(s.length() - 1);
							userInput.setFilters(fArray);
						}
						else
						{
							InputFilter[] fArray = new InputFilter[1];
							fArray[0] = new InputFilter.LengthFilter(100);
							userInput.setFilters(fArray);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{}

					@Override
					public void afterTextChanged(Editable s)
					{}

					// Counts per UTF-16 char: "ab" plus one CJK ideograph weighs 1 + 1 + 2 = 4; an
					// empty text weighs 0.
					private int calculateByteLength(CharSequence msg)
					{
						int len = 0;
						for (int i = 0; i < msg.length(); i++)
						{
							char charAt = msg.charAt(i);
							if (isChinese(charAt))
							{
								len += 2;
							}
							else
							{
								len++;
							}
						}
						return len;
					}

					// Classifies a char by its Unicode block, so CJK punctuation and compatibility
					// forms weigh 2 as well as ideographs.
					public boolean isChinese(char c)
					{
						Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
						if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
								|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
								|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
								|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
								|| ub == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT
								|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
								|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B)
						{
							return true;
						}
						return false;
					}
				});
				commentBuilder.setMessage(R.string.challenge_bet_detail_enter_commnet);
				// Not cancelable, so the dialog closes only through its two buttons.
				commentBuilder.setCancelable(false);
				commentBuilder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{

						String inputText = userInput.getText().toString();
						txtLeftComment.setText(inputText);
						// An empty comment goes back to the light-grey-on-white look set in
						// buildLayout; any text switches to white on transparent.
						if (inputText.length() <= 0)
						{
							txtLeftComment.setTextColor(Color.LTGRAY);
							txtLeftComment.setBackgroundColor(Color.WHITE);
						}
						else
						{
							txtLeftComment.setTextColor(Color.WHITE);
							txtLeftComment.setBackgroundColor(getResources().getColor(android.R.color.transparent));
						}
						dialog.dismiss();
					}
				});

				commentBuilder.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});

				commentBuilder.show();

				break;

			case R.id.txtRejectChallenge:
				// Finishing also recycles the photo through the overridden finish.
				ChallengeBetDetailActivity.this.finish();
				break;

			case R.id.txtSubmitChallenge:
				// An unreadable photo has nothing to upload.
				if ("USER".equals(strType) && bitmap == null)
				{
					break;
				}

				AlertDialog.Builder builder1 = new AlertDialog.Builder(_self);
				// The confirmation shows the item's point cost from the Intent.
				builder1.setMessage(String.format(getString(R.string.challenge_bet_detail_confirm_msg), point));
				builder1.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{

						// Analytics labels map the three known types; an unknown type leaves
						// params empty and no event is logged.
						Map<String, String> params = new HashMap<String, String>();
						if ("USER".equals(strType))
						{
							params.put("Bet Item", "Choose Photo");
						}
						else if ("PROMOTION".equals(strType))
						{
							params.put("Bet Item", "Promotion");
						}
						else if ("FIXED".equals(strType))
						{
							params.put("Bet Item", "Fix");
						}
						if (params.size() > 0)
						{
							FlurryAgent.logEvent("Action-Submit PK", params);
						}

						showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(
								R.string.loading_msg_downloadserver), null);
						// "USER" items upload the cropped photo as PNG bytes along with the bet
						// name; other types send strType and strItemID instead. Both send the
						// match id as a string, the side codes, the handicap ball value and the
						// comment.
						if (strType.equals("USER"))
						{
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							// PNG is lossless, so the quality argument of 100 does not change the
							// output.
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
							byte[] imageData = bos.toByteArray();

							rat.getPassport()
									.challengeCreateUsingUser(intMatchId + "", "1", strCID, strSide1, strSide2,
											handicapBall[homeHandicapPos], txtLeftComment.getText().toString(), txtBetName.getText().toString(),
											imageData, new BasicCallBack<ChallengeResponse>()
											{
												@Override
												public void recivedData(ChallengeResponse _Response)
												{

													// Copied to a final local so the posted Runnable can
													// read it.
													final ChallengeResponse response = _Response;

													_Handler.post(new Runnable()
													{
														@Override
														public void run()
														{
															AlertDialog.Builder builder = new AlertDialog.Builder(_self);
															builder.setMessage(response.getMessage());
															// The success dialog cannot be cancelled, so the
															// user must confirm, which returns to MainActivity.
															builder.setCancelable(false);
															builder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener()
															{
																public void onClick(DialogInterface dialog, int id)
																{
																	Intent i = new Intent(_self, MainActivity.class);
																	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
																	startActivity(i);
																}
															});
															builder.show();
														}
													});

													dismissLoading();
												}

												@Override
												public void onFail(Exception ex)
												{

													// Logged only in debug builds.
													if (_AbstractResourceTaker.ISDEBUG)
													{
														Log.d(getClass().getName(), "get match event list fail", ex);
													}

													String strMessage = getResources().getString(R.string.error_unknown);

													if (ex instanceof SocketTimeoutException)
													{
														strMessage = getResources().getString(R.string.error_network_timeout);
													}
													else if (ex instanceof UnknownHostException)
													{
														strMessage = getResources().getString(R.string.error_no_network);
													}
													else if (ex instanceof SocketException)
													{
														strMessage = getResources().getString(R.string.error_network_timeout);
													}
													else if (ex instanceof ConnectTimeoutException)
													{
														strMessage = getResources().getString(R.string.error_network_timeout);
													}
													else if (ex instanceof HttpHostConnectException)
													{
														strMessage = getResources().getString(R.string.error_server_maintain);
													}
													else if (ex instanceof MPassportException)
													{
														strMessage = ((MPassportException) ex).getErrorMessage();
													}

													dismissLoading();
													// Unlike the settings failure, cancelling this error
													// does nothing, so the screen stays open and the
													// user can submit again.
													showError("", strMessage, new DialogInterface.OnCancelListener()
													{
														@Override
														public void onCancel(DialogInterface dialog)
														{
														}
													});
												}

											});
						}
						else
						{
							// Non-photo items are identified by strItemID instead of uploaded
							// image bytes.
							rat.getPassport().challengeCreate(strType, intMatchId + "", "1", strCID, strSide1, strSide2,
									handicapBall[homeHandicapPos], strItemID, txtLeftComment.getText().toString(),
									new BasicCallBack<ChallengeResponse>()
									{
										@Override
										public void recivedData(ChallengeResponse _Response)
										{

											final ChallengeResponse response = _Response;

											_Handler.post(new Runnable()
											{
												@Override
												public void run()
												{
													AlertDialog.Builder builder = new AlertDialog.Builder(_self);
													builder.setMessage(response.getMessage());
													builder.setCancelable(false);
													builder.setPositiveButton(R.string.btnConfirm2, new DialogInterface.OnClickListener()
													{
														public void onClick(DialogInterface dialog, int id)
														{
															Intent i = new Intent(_self, MainActivity.class);
															i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
															startActivity(i);
														}
													});
													builder.show();
												}
											});

											dismissLoading();
										}

										@Override
										public void onFail(Exception ex)
										{

											// Logged only in debug builds.
											if (_AbstractResourceTaker.ISDEBUG)
											{
												Log.d(getClass().getName(), "get match event list fail", ex);
											}

											String strMessage = getResources().getString(R.string.error_unknown);

											if (ex instanceof SocketTimeoutException)
											{
												strMessage = getResources().getString(R.string.error_network_timeout);
											}
											else if (ex instanceof UnknownHostException)
											{
												strMessage = getResources().getString(R.string.error_no_network);
											}
											else if (ex instanceof SocketException)
											{
												strMessage = getResources().getString(R.string.error_network_timeout);
											}
											else if (ex instanceof ConnectTimeoutException)
											{
												strMessage = getResources().getString(R.string.error_network_timeout);
											}
											else if (ex instanceof HttpHostConnectException)
											{
												strMessage = getResources().getString(R.string.error_server_maintain);
											}
											else if (ex instanceof MPassportException)
											{
												strMessage = ((MPassportException) ex).getErrorMessage();
											}

											dismissLoading();
											// Cancelling leaves the screen open for another
											// attempt.
											showError("", strMessage, new DialogInterface.OnCancelListener()
											{
												@Override
												public void onCancel(DialogInterface dialog)
												{
												}
											});
										}

									});
						}
					}
				});

				builder1.setNegativeButton(R.string.btnCancel, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.dismiss();
					}
				});

				builder1.show();
				break;

			default:
				break;
		}
	}

}
