package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cyrilmottier.android.translucentactionbar.NotifyingScrollView;
import com.evnevo.AndroidApp.MtelPassport.MPassportSessionEvents;
import com.evnevo.AndroidApp.MtelPassport._InterfaceMPassportRT;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.MatchEventBean;
import com.evnevo.soccerexpressapps.beans.MatchEventList;
import com.evnevo.soccerexpressapps.cn.R;
import java.util.Comparator;

@SuppressLint("NewApi")
public class MatchDetailActivity extends _AbstractADSlideMenuActivity implements _InterfaceActivity, ViewTreeObserver.OnGlobalLayoutListener {
	CheckedTextView btnHeaderChallenge;
	MatchEventList matchEventList;
	NotifyingScrollView nScrollView;
	CheckedTextView lastHeaderButton = null;

	class LiveAdapter extends BaseAdapter {
		LayoutInflater inflater = getLayoutInflater();
		View loadingView;
		boolean isSingleMode = false;

		public LiveAdapter() {
			super();
		}

		@Override
		public int getCount() {
			// An empty event list still reports one row, so the list shows a single hidden
			// placeholder instead of nothing; isSingleMode is recomputed on every call and getView
			// depends on it.
			int size = MatchDetailActivity.this.matchEventList.size();
			if (size == 0) {
				this.isSingleMode = true;
				size = 1;
			} else {
				this.isSingleMode = false;
			}
			return size;
		}

		@Override
		public MatchEventBean getItem(int position) {
			return MatchDetailActivity.this.matchEventList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = this.inflater.inflate(R.layout.listitem_matchevent, null);
				holder.txtPlayerName_A = (TextView) convertView.findViewById(R.id.txtPlayerName_A);
				holder.txtPlayerName_B = (TextView) convertView.findViewById(R.id.txtPlayerName_B);
				holder.txtPlayerName_2A = (TextView) convertView.findViewById(R.id.txtPlayerName_2A);
				holder.txtPlayerName_2B = (TextView) convertView.findViewById(R.id.txtPlayerName_2B);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
				holder.llLine = (LinearLayout) convertView.findViewById(R.id.llLine);
				holder.row2 = (LinearLayout) convertView.findViewById(R.id.row2);
				holder.row3 = (LinearLayout) convertView.findViewById(R.id.row3);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// In single mode there is no event at this position, so the row is hidden and getItem
			// is never called; calling it here on an empty list would fail.
			if (this.isSingleMode) {
				convertView.setVisibility(View.GONE);
			} else {
				// reset TextView to default
				holder.txtPlayerName_A.setText("");
				holder.txtPlayerName_A.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.txtPlayerName_B.setText("");
				holder.txtPlayerName_B.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.txtPlayerName_2A.setText("");
				holder.txtPlayerName_2A.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.txtPlayerName_2B.setText("");
				holder.txtPlayerName_2B.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
				holder.llLine = (LinearLayout) convertView.findViewById(R.id.llLine);

				// The second line is only used by substitutions and is hidden by default for the
				// same reuse reason.
				holder.row2.setVisibility(View.GONE);
				// The divider row is shown under every event except the last one, e.g. with 5
				// events rows 0 to 3 show it and row 4 does not.
				if (position < getCount() - 1) {
					holder.row3.setVisibility(View.VISIBLE);
				} else {
					holder.row3.setVisibility(View.GONE);
				}
				MatchEventBean eventBean = getItem(position);
				String strEventType = eventBean.strType;
				// Event type, side and card color are compared as exact strings; any side other
				// than "home" is drawn on the away column, and a type other than goal, booking or
				// substitution leaves the row blank apart from the divider.
				if (strEventType.equals("goal")) {
					if (eventBean.strSide.equals("home")) {
						String text = "";
						// The shirt number is prefixed as "number. " only when present, e.g. shirt
						// "10" and name "Smith" give "10. Smith".
						if (eventBean.strShirt == null || eventBean.strShirt.equals("")) {
							text += "";
						} else {
							text += eventBean.strShirt.trim() + ". ";
						}
						text += eventBean.strSideAText.trim();
						holder.txtPlayerName_A.setText(text);
						holder.txtPlayerName_A.setCompoundDrawablesWithIntrinsicBounds(R.drawable.goal_icon, 0, 0, 0);
					} else {
						String text = "";
						if (eventBean.strShirt == null || eventBean.strShirt.equals("")) {
							text += "";
						} else {
							text += eventBean.strShirt.trim() + ". ";
						}
						text += eventBean.strSideBText.trim();
						holder.txtPlayerName_B.setText(text);
						holder.txtPlayerName_B.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.goal_icon, 0);
					}
					holder.txtTime.setText(eventBean.strTiming);
				} else if (strEventType.equals("booking")) {
					holder.txtPlayerName_A.setText("");
					holder.txtPlayerName_B.setText("");
					String strColor = eventBean.strColor;
					if (eventBean.strSide.equals("home")) {
						String strText = "";
						if (eventBean.strShirt == null || eventBean.strShirt.equals("")) {
							strText += "";
						} else {
							strText += eventBean.strShirt.trim() + ". ";
						}
						strText += eventBean.strSideAText.trim();
						// Any color other than "red" gets the yellow card icon.
						if (strColor.equals("red")) {
							holder.txtPlayerName_A.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_card_icon, 0, 0, 0);
						} else {
							holder.txtPlayerName_A.setCompoundDrawablesWithIntrinsicBounds(R.drawable.yellow_card_icon, 0, 0, 0);
						}
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "home booking strText: " + strText + "/end");
						holder.txtPlayerName_A.setText(strText);
					} else {
						String strText = "";
						if (eventBean.strShirt == null || eventBean.strShirt.equals("")) {
							strText += "";
						} else {
							strText += eventBean.strShirt.trim() + ". ";
						}
						strText += eventBean.strSideBText.trim();
						if (strColor.equals("red")) {
							holder.txtPlayerName_B.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_card_icon, 0);
						} else {
							holder.txtPlayerName_B.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.yellow_card_icon, 0);
						}
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "away booking strText: " + strText + "/end");
						holder.txtPlayerName_B.setText(strText);
					}
					holder.txtTime.setText(eventBean.strTiming);
				} else if (strEventType.equals("substitution")) {
					holder.row2.setVisibility(View.VISIBLE);
					holder.txtTime.setText(eventBean.strTiming);
					if (eventBean.strSide.equals("home")) {
						// The side text is split on a localized separator and must yield at least
						// two parts; part 1 is the player going off and part 0 the player coming
						// on, each paired with its own shirt number.
						String[] strPlayers = eventBean.strSideAText.split(getResources().getString(R.string.detail_matchevent_split_sub));
						String strText_R1 = "";
						if (eventBean.strShirtOut == null || eventBean.strShirtOut.equals("")) {
							strText_R1 += "";
						} else {
							strText_R1 += eventBean.strShirtOut.trim() + ". ";
						}
						strText_R1 += strPlayers[1].trim();
						String strText_R2 = "";
						if (eventBean.strShirtIn == null || eventBean.strShirtIn.equals("")) {
							strText_R2 += "";
						} else {
							strText_R2 += eventBean.strShirtIn.trim() + ". ";
						}
						// Part 0 is the incoming player and goes on the second line with the in
						// icon.
						strText_R2 += strPlayers[0].trim();
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "home sub1: " + strText_R1);
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "home sub2: " + strText_R2);
						holder.txtPlayerName_A.setText(strText_R1);
						holder.txtPlayerName_A.setCompoundDrawablesWithIntrinsicBounds(R.drawable.out_icon_left_cn, 0, 0, 0);
						holder.txtPlayerName_2A.setText(strText_R2);
						holder.txtPlayerName_2A.setCompoundDrawablesWithIntrinsicBounds(R.drawable.in_icon_left_cn, 0, 0, 0);
					} else {
						// Same split as the home branch; away icons sit on the right of the text
						// instead of the left.
						String[] strPlayers = eventBean.strSideBText.split(getResources().getString(R.string.detail_matchevent_split_sub));
						String strText_R1 = "";
						if (eventBean.strShirtOut == null || eventBean.strShirtOut.equals("")) {
							strText_R1 += "";
						} else {
							strText_R1 += eventBean.strShirtOut.trim() + ". ";
						}
						strText_R1 += strPlayers[1].trim();
						String strText_R2 = "";
						if (eventBean.strShirtIn == null || eventBean.strShirtIn.equals("")) {
							strText_R2 += "";
						} else {
							strText_R2 += eventBean.strShirtIn.trim() + ". ";
						}
						strText_R2 += strPlayers[0].trim();
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "away sub1: " + strText_R1);
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "away sub2: " + strText_R2);
						holder.txtPlayerName_B.setText(strText_R1);
						holder.txtPlayerName_B.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.out_icon_right_cn, 0);
						holder.txtPlayerName_2B.setText(strText_R2);
						holder.txtPlayerName_2B.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.in_icon_right_cn, 0);
					}
				}
			}
			return convertView;

		}

		class Holder {
			TextView txtPlayerName_A;
			TextView txtPlayerName_B;
			TextView txtPlayerName_2A;
			TextView txtPlayerName_2B;
			TextView txtTime;
			LinearLayout llLine;
			LinearLayout row2;
			LinearLayout row3;
		}

	}

	/**
	 * Orders events by ascending intSort.
	 */
	private class MatchEventComparator implements Comparator<MatchEventBean> {

		@Override
		public int compare(MatchEventBean lhs, MatchEventBean rhs) {
			// Integer.compare style ordering avoids the overflow a plain subtraction of the two
			// sort keys could cause.
			return Integer.valueOf(lhs.intSort).compareTo(rhs.intSort);
		}

	}

	/**
	 * MPassportLoginListener & MPassportLogoutListener
	 */
	private class MPassportLoginListener implements MPassportSessionEvents.AuthListener {

		@Override
		public void onAuthSucceed(_InterfaceMPassportRT mpp, String mediaType) {
			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getName(), "MPassportLoginListener onAuthSucceed");
			dismissLoading();
			// The GCM registrar may be absent, so push registration is only attempted when it
			// exists.
			if (MatchDetailActivity.this.rat.getGCMRegister() != null) {
				MatchDetailActivity.this.rat.getGCMRegister().registerGCM(_self);
			}

			// The dialog is built on the activity handler so it is shown on the UI thread even if
			// the callback arrives on another thread.
			MatchDetailActivity.this._Handler.post(new Runnable() {

				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setMessage(R.string.success_login);
					builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Confirming moves the header selection to the challenge button: the
							// previously checked button is toggled off first so only one header
							// button stays checked.
							nScrollView.setAllowIntercept(false);

							if (lastHeaderButton == null) {
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							} else {
								lastHeaderButton.toggle();
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							}
							getChallengeRecord();

						}
					});
					// Showing a dialog after the activity window has gone throws
					// BadTokenException; it is swallowed so a late callback cannot crash the app.
					try {
						builder.show();
					} catch (WindowManager.BadTokenException e) {

					}
				}
			});
		}

		@Override
		public void onAuthFail(_InterfaceMPassportRT mpp, Exception error) {
			MatchDetailActivity.this._Handler.post(new Runnable() {

				@Override
				public void run() {
					// After a failed passport login every third-party session is logged out so
					// none is left signed in.
					MatchDetailActivity.this.rat.getFacebookPlug().facebookLogout(_self);
					MatchDetailActivity.this.rat.getWeiboPlug().weiboLogout(_self);
					MatchDetailActivity.this.rat.getQQPlug().qqLogout(_self);
					dismissLoading();
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setMessage(R.string.error_login_fail);
					builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							nScrollView.setAllowIntercept(false);
							if (lastHeaderButton == null) {
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							} else {
								lastHeaderButton.toggle();
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							}
							getChallengeRecord();
						}
					});
					try {
						builder.show();
					} catch (WindowManager.BadTokenException e) {

					}
				}
			});
		}
	}

	/**
	 * Handles passport logout: third-party sessions are logged out both when logout begins and
	 * again when it ends or fails, and each outcome ends with the same challenge-tab dialog flow
	 * as login.
	 */
	private class MPassportLogoutListener implements MPassportSessionEvents.LogoutListener {

		@Override
		public void onLogoutBegin(_InterfaceMPassportRT mpp) {
			// A loading indicator is shown here and dismissed in onLogoutFinish or onLogoutError,
			// so one of those must follow every begin.
			MatchDetailActivity.this.showLoading("", MatchDetailActivity.this.getResources().getString(R.string.logouting), null);
			MatchDetailActivity.this.rat.getFacebookPlug().facebookLogout(_self);
			MatchDetailActivity.this.rat.getWeiboPlug().weiboLogout(_self);
			MatchDetailActivity.this.rat.getQQPlug().qqLogout(_self);
		}

		@Override
		public void onLogoutFinish(_InterfaceMPassportRT mpp) {
			MatchDetailActivity.this._Handler.post(new Runnable() {

				@Override
				public void run() {
					MatchDetailActivity.this.rat.getFacebookPlug().facebookLogout(_self);
					MatchDetailActivity.this.rat.getWeiboPlug().weiboLogout(_self);
					MatchDetailActivity.this.rat.getQQPlug().qqLogout(_self);

					dismissLoading();
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setMessage(R.string.success_logout);
					builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							nScrollView.setAllowIntercept(false);
							if (lastHeaderButton == null) {
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							} else {
								lastHeaderButton.toggle();
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							}
							getChallengeRecord();
						}
					});
					try {
						builder.show();
					} catch (WindowManager.BadTokenException e) {

					}
				}
			});
		}

		@Override
		public void onLogoutError(_InterfaceMPassportRT mpp, Exception error) {
			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getName(), "LogoutError", error);
			MatchDetailActivity.this._Handler.post(new Runnable() {

				@Override
				public void run() {
					MatchDetailActivity.this.rat.getFacebookPlug().facebookLogout(_self);
					MatchDetailActivity.this.rat.getWeiboPlug().weiboLogout(_self);
					MatchDetailActivity.this.rat.getQQPlug().qqLogout(_self);
					dismissLoading();
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setMessage(R.string.error_logout_fail);
					builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							nScrollView.setAllowIntercept(false);
							if (lastHeaderButton == null) {
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							} else {
								lastHeaderButton.toggle();
								btnHeaderChallenge.setChecked(true);
								lastHeaderButton = btnHeaderChallenge;
							}
							getChallengeRecord();
						}
					});
					try {
						builder.show();
					} catch (WindowManager.BadTokenException e) {

					}
				}
			});
		}
	}

}
