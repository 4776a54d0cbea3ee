package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evnevo.AndroidApp.QQ.QQRTPlugin;
import com.evnevo.AndroidApp.Weibo.WeiboRTPlugin;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.MatchEventBean;
import com.evnevo.soccerexpressapps.beans.MatchEventList;
import com.evnevo.soccerexpressapps.beans.OddsBean;
import com.evnevo.soccerexpressapps.beans.OddsBeanList;
import com.evnevo.soccerexpressapps.cn.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.UiError;
import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("NewApi")
public class MatchDetailActivity extends _AbstractADSlideMenuActivity implements _InterfaceActivity, ViewTreeObserver.OnGlobalLayoutListener{
	/**
	 * Odds 相關變數與 method
	 */
	MatchEventList matchEventList;
	OddsBeanList oddsList;

	/**
	 * Odds list adapter. One adapter serves all three odds tabs, switched by setType. Rows are
	 * built from oddsList plus the extra header and footer rows added by getCount.
	 */
	class OddsAdapter extends BaseAdapter {
		int type = 0;
		LayoutInflater inflater;
		
		static final int ITEMTYPE_HAD = 0;
		static final int ITEMTYPE_HANDICAP = 1;
		static final int ITEMTYPE_FOOTER = 2;
		
		public OddsAdapter(int type) {
			super();
			this.type = type;
			inflater = getLayoutInflater();
		}
		
		public void setType(int type) {
			this.type = type;
			// Changing the tab changes both the row count and the row types, so the list has to be
			// redrawn.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// type holds the id of the selected subtitle tab, not an item type. The handicap tab
			// (txtSubTitle2) adds only a footer row; every other tab adds a header row and a
			// footer row. For example, 5 odds give 6 rows on the handicap tab and 7 on the others.
			return (type == R.id.txtSubTitle2 ? oddsList.size() + 1 : type == R.id.txtSubTitle3 ? oddsList.size() + 2 : oddsList.size() + 2 );
		}

		@Override
		public OddsBean getItem(int position) {
			// Indexes oddsList directly with no header offset, so callers must pass the shifted
			// index (pos), not the list position.
			return oddsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public int getViewTypeCount() {
			// Must stay in step with the three ITEMTYPE_ constants, so recycled views are only
			// reused for rows of the same layout.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			// The last row is always the footer, whatever the tab. Other rows use the handicap
			// layout only on txtSubTitle2, and the four-column layout otherwise, header row
			// included.
			return (position == getCount() - 1 )? ITEMTYPE_FOOTER : type == R.id.txtSubTitle2 ? ITEMTYPE_HANDICAP : ITEMTYPE_HAD;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			int itemType = getItemViewType(position);

			if (convertView == null) {
				switch (itemType) {
				// The case labels match ITEMTYPE_HANDICAP and ITEMTYPE_FOOTER. The default case
				// covers ITEMTYPE_HAD.
				case 1:
					convertView = inflater.inflate(R.layout.listitem_odds_hchad, null);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.listitem_reqdate, null);
					break;
					
				default:
					convertView = inflater.inflate(R.layout.listitem_odds_4_col, null);
					break;
				}
				
				// Each layout has only some of these ids. Holder fields for views missing from the
				// inflated layout stay null, and only the fields that match the row type are used
				// below.
				holder = new Holder();
				holder.txtItem1 = (TextView) convertView.findViewById(R.id.txtItem1);
				holder.txtItem2 = (TextView) convertView.findViewById(R.id.txtItem2);
				holder.txtItem3 = (TextView) convertView.findViewById(R.id.txtItem3);
				holder.txtItem4 = (TextView) convertView.findViewById(R.id.txtItem4);
				holder.txtReqDate = (TextView) convertView.findViewById(R.id.txtReqDate);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			
			// Lists other than the handicap one start with a header row
			int pos = type == R.id.txtSubTitle2 ? position : position - 1;
			
			if (position == getCount() - 1 ){
				// The footer shows the request time stored on the list, after the localized "last
				// update" label.
				holder.txtReqDate.setText(getResources().getString(R.string.odds_lastupdate) +" "+ oddsList.strReqDate);
			} else {		
				if (itemType == ITEMTYPE_HAD){
					if (type == R.id.txtSubTitle1)
					{
						// Row 0 is the column header, with team names around the draw label. It
						// gets the bar background to set it apart from the data rows.
						if (position == 0){
							holder.txtItem1.setText("");
							holder.txtItem2.setText(matchEventList.strTeamA);
							holder.txtItem3.setText(R.string.draw);
							holder.txtItem4.setText(matchEventList.strTeamB);
							// Every branch sets a background, because a recycled view may carry
							// the other colour.
							convertView.setBackgroundColor(getResources().getColor((R.color.background_bar)));
						} else {
							holder.txtItem1.setText(getItem(pos).strOddsTitle);
							holder.txtItem2.setText(getItem(pos).strOddsHADHome);
							holder.txtItem3.setText(getItem(pos).strOddsHADDrawn);
							holder.txtItem4.setText(getItem(pos).strOddsHADAway);
							convertView.setBackgroundColor(getResources().getColor((R.color.background_dark)));
						}
					} else if (type == R.id.txtSubTitle3)
					{
						if (position == 0){
							holder.txtItem1.setText("");
							holder.txtItem2.setText(R.string.odds_goal);
							holder.txtItem3.setText(R.string.odds_over);
							holder.txtItem4.setText(R.string.odds_under);
							convertView.setBackgroundColor(getResources().getColor((R.color.background_bar)));
						} else {
							holder.txtItem1.setText(getItem(pos).strOddsTitle);
							holder.txtItem2.setText(getItem(pos).strOddsOULine);
							holder.txtItem3.setText(getItem(pos).strOddsOUUnder);
							holder.txtItem4.setText(getItem(pos).strOddsOUOver);
							convertView.setBackgroundColor(getResources().getColor((R.color.background_dark)));
						}
					}
				} else if (itemType == ITEMTYPE_HANDICAP){
					holder.txtItem1.setText(getItem(pos).strOddsTitle);
					// The home line is written team first, then the handicap line, then the odds.
					// The away line is written in the reverse order, so the team names sit on the
					// outer edges.
					String strOddsHCHADHome = matchEventList.strTeamA +" ("+getItem(pos).strOddsHCHADHclineHome+") "+getItem(pos).strOddsHCHADHome;
					String strOddsHCHADAway = getItem(pos).strOddsHCHADAway +" ("+getItem(pos).strOddsHCHADHclineAway+") "+matchEventList.strTeamB;
					holder.txtItem2.setText(strOddsHCHADHome);
					holder.txtItem3.setText(strOddsHCHADAway);
					convertView.setBackgroundColor(getResources().getColor(R.color.background_dark));
				}			
			}
			return convertView;
		}

		class Holder {
			TextView txtItem1;
			TextView txtItem2;
			TextView txtItem3;
			TextView txtItem4;
			TextView txtReqDate;
		}
	}

	/**
	 * Match Statistics 相關變數與 method
	 */
	class StatisticAdapter extends BaseAdapter {
		ArrayList<Integer> arrInt = new ArrayList<Integer>();
		LayoutInflater inflater;
		
		public StatisticAdapter(ArrayList<Integer> arrInt) {
			super();
			this.arrInt = arrInt;
			inflater = getLayoutInflater();
		}
		
		/**
		 * Replaces the stat codes and redraws the list, so the set and order of shown statistics
		 * can change without a new adapter.
		 */
		public void setArrInt(ArrayList<Integer> arrInt) {
			this.arrInt = arrInt;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return arrInt.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself. Rows are driven by arrInt codes, not by item objects.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder viewHolder;
			
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_matchstat, null);
	            viewHolder = new Holder();
	            viewHolder.txtTeamAStat = (TextView) convertView.findViewById(R.id.txtTeamAStat);
	            viewHolder.txtTeamBStat = (TextView) convertView.findViewById(R.id.txtTeamBStat);
	            viewHolder.txtStatName = (TextView) convertView.findViewById(R.id.txtStatName);
	            viewHolder.txtLeftBar = (TextView) convertView.findViewById(R.id.txtLeftBar);
	            viewHolder.txtRightBar = (TextView) convertView.findViewById(R.id.txtRightBar);
	            viewHolder.llStatBar = (LinearLayout) convertView.findViewById(R.id.llStatBar);
	            convertView.setTag(viewHolder);
			} else {
	            viewHolder = (Holder) convertView.getTag();
			}
			
			// Recycled rows are made visible again before they are filled.
			convertView.setVisibility(View.VISIBLE);
			final Holder holder = viewHolder;

			switch (arrInt.get(position)) {
			case 0: // possession
				// A value of -1 or less means the statistic is unavailable. The row is filled only
				// when both teams have a value.
				if (matchEventList.intPossessionA > -1 && matchEventList.intPossessionB > -1)
				{
					holder.txtStatName.setText(R.string.detail_stat_possession);
					final int intTeamAStat = matchEventList.intPossessionA;
					final int intTeamBStat = matchEventList.intPossessionB;
					holder.txtTeamAStat.setText(intTeamAStat +"%");
					holder.txtTeamBStat.setText(intTeamBStat +"%");
					
		            // The bar's width and height are known only after layout, so the split is
		            // drawn from a one-shot global layout listener.
		            ViewTreeObserver vto = holder.llStatBar.getViewTreeObserver(); 
		            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							
							int statBarWidth = holder.llStatBar.getWidth();
							int statBarHeight = holder.llStatBar.getHeight();
							
							updateLikeBar(statBarWidth, statBarHeight, intTeamAStat, intTeamBStat, holder.txtLeftBar, holder.txtRightBar);
							// The listener is removed after its first call so the bar is not
							// recomputed on every later layout pass. Before API 16 only the older,
							// deprecated method name exists.
							if (Build.VERSION.SDK_INT < 16) {
								holder.llStatBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								holder.llStatBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
		        }
				break;
			case 1: // total shots
				// The row is shown if either shot figure is available for both teams.
				if ((matchEventList.intShotsOffGoalA > -1 && matchEventList.intShotsOffGoalB > -1) || 
						(matchEventList.intShotsOnGoalA > -1 && matchEventList.intShotsOnGoalB > -1)){
					holder.txtStatName.setText(R.string.detail_stat_shots);
					// A missing figure counts as 0 in the total. For example, 4 off target and 3
					// on target give 7; 4 off target and -1 on target give 4.
					final int intTeamAStat = (matchEventList.intShotsOffGoalA > -1 ? matchEventList.intShotsOffGoalA : 0) + 
							(matchEventList.intShotsOnGoalA > -1 ? matchEventList.intShotsOnGoalA : 0);
					final int intTeamBStat = (matchEventList.intShotsOffGoalB > -1 ? matchEventList.intShotsOffGoalB : 0) + 
							(matchEventList.intShotsOnGoalB > -1 ? matchEventList.intShotsOnGoalB : 0);
					holder.txtTeamAStat.setText(intTeamAStat +"");
					holder.txtTeamBStat.setText(intTeamBStat +"");
					
		            ViewTreeObserver vto = holder.llStatBar.getViewTreeObserver(); 
		            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							
							int statBarWidth = holder.llStatBar.getWidth();
							int statBarHeight = holder.llStatBar.getHeight();
							
							updateLikeBar(statBarWidth, statBarHeight, intTeamAStat, intTeamBStat, holder.txtLeftBar, holder.txtRightBar);
							if (Build.VERSION.SDK_INT < 16) {
								holder.llStatBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								holder.llStatBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
		        }
				break;
			case 2: // shots on goal
				if (matchEventList.intShotsOnGoalA > -1 && matchEventList.intShotsOnGoalB > -1){
					holder.txtStatName.setText(R.string.detail_stat_shotsongoal);
					final int intTeamAStat = matchEventList.intShotsOnGoalA;
					final int intTeamBStat = matchEventList.intShotsOnGoalB;
					holder.txtTeamAStat.setText(intTeamAStat +"");
					holder.txtTeamBStat.setText(intTeamBStat +"");
					
		            ViewTreeObserver vto = holder.llStatBar.getViewTreeObserver(); 
		            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							
							int statBarWidth = holder.llStatBar.getWidth();
							int statBarHeight = holder.llStatBar.getHeight();
							
							updateLikeBar(statBarWidth, statBarHeight, intTeamAStat, intTeamBStat, holder.txtLeftBar, holder.txtRightBar);
							if (Build.VERSION.SDK_INT < 16) {
								holder.llStatBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								holder.llStatBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				}
				break;
			case 3: // corner kicks
				if (matchEventList.intCornerKickA > -1 && matchEventList.intCornerKickB > -1){
					holder.txtStatName.setText(R.string.detail_stat_corners);
					final int intTeamAStat = matchEventList.intCornerKickA;
					final int intTeamBStat = matchEventList.intCornerKickB;
					holder.txtTeamAStat.setText(intTeamAStat +"");
					holder.txtTeamBStat.setText(intTeamBStat +"");
					
		            ViewTreeObserver vto = holder.llStatBar.getViewTreeObserver(); 
		            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							
							int statBarWidth = holder.llStatBar.getWidth();
							int statBarHeight = holder.llStatBar.getHeight();
							
							updateLikeBar(statBarWidth, statBarHeight, intTeamAStat, intTeamBStat, holder.txtLeftBar, holder.txtRightBar);
							if (Build.VERSION.SDK_INT < 16) {
								holder.llStatBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								holder.llStatBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				}
				break;
			case 4: // fouls
				if (matchEventList.intFoulA > -1 && matchEventList.intFoulB > -1){
					holder.txtStatName.setText(R.string.detail_stat_fouls);
					final int intTeamAStat = matchEventList.intFoulA;
					final int intTeamBStat = matchEventList.intFoulB;
					holder.txtTeamAStat.setText(intTeamAStat +"");
					holder.txtTeamBStat.setText(intTeamBStat +"");
					
		            ViewTreeObserver vto = holder.llStatBar.getViewTreeObserver(); 
		            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@SuppressLint("NewApi")
						@Override
						public void onGlobalLayout() {
							
							int statBarWidth = holder.llStatBar.getWidth();
							int statBarHeight = holder.llStatBar.getHeight();
							
							updateLikeBar(statBarWidth, statBarHeight, intTeamAStat, intTeamBStat, holder.txtLeftBar, holder.txtRightBar);
							if (Build.VERSION.SDK_INT < 16) {
								holder.llStatBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							} else {
								holder.llStatBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
							}
						}
					});
				}
				break;
			case 5: // yellow cards
				// Yellow cards are counted from the booking events, not read from a stored total.
				int teamAYellow = 0;
				int teamBYellow = 0;
				
				Iterator<MatchEventBean> mIterator = matchEventList.iterator();
				while (mIterator.hasNext()){
					MatchEventBean eventBean = mIterator.next();
					String strEventType = eventBean.strType ;
					if (strEventType.equals("booking")){
						// Only "home" counts for team A. Any other side value is counted for team
						// B.
						if (eventBean.strSide.equals("home")){
							teamAYellow = eventBean.strColor.equals("yellow") ? teamAYellow+1 : teamAYellow;
						} else {
							teamBYellow = eventBean.strColor.equals("yellow") ? teamBYellow+1 : teamBYellow;
						}
					}
				}
				
				holder.txtStatName.setText(R.string.detail_stat_yellowcard);
				final int intTeamAYellowStat = teamAYellow;
				final int intTeamBYellowStat = teamBYellow;
				holder.txtTeamAStat.setText(intTeamAYellowStat +"");
				holder.txtTeamBStat.setText(intTeamBYellowStat +"");
				
				// Unlike the other stats, this row is drawn through post(), which runs after the
				// pending layout when the bar already has a size.
				holder.llStatBar.post(new Runnable() {
					
					@Override
					public void run() {
						int statBarWidth = holder.llStatBar.getWidth();
						int statBarHeight = holder.llStatBar.getHeight();
						
						updateLikeBar(statBarWidth, statBarHeight, intTeamAYellowStat, intTeamBYellowStat, holder.txtLeftBar, holder.txtRightBar);
					}
				});
				break;
			case 6: // red cards
				int teamARed = 0;
				int teamBRed = 0;
				
				// Counted the same way as yellow cards, but for the red colour.
				Iterator<MatchEventBean> mIterator1 = matchEventList.iterator();
				while (mIterator1.hasNext()){
					MatchEventBean eventBean = mIterator1.next();
					String strEventType = eventBean.strType ;
					if (strEventType.equals("booking")){
						if (eventBean.strSide.equals("home")){
							teamARed = eventBean.strColor.equals("red") ? teamARed+1 : teamARed;
						} else {
							teamBRed = eventBean.strColor.equals("red") ? teamBRed+1 : teamBRed;
						}
					}
				}
				
				holder.txtStatName.setText(R.string.detail_stat_redcard);
				final int intTeamARedStat = teamARed;
				final int intTeamBRedStat = teamBRed;
				holder.txtTeamAStat.setText(intTeamARedStat +"");
				holder.txtTeamBStat.setText(intTeamBRedStat +"");
				
				holder.llStatBar.post(new Runnable() {
					
					@Override
					public void run() {
						int statBarWidth = holder.llStatBar.getWidth();
						int statBarHeight = holder.llStatBar.getHeight();
						
						updateLikeBar(statBarWidth, statBarHeight, intTeamARedStat, intTeamBRedStat, holder.txtLeftBar, holder.txtRightBar);
					}
				});

				break;
			default:
				break;
			}

			return convertView;
		}
		
		class Holder {
            TextView txtTeamAStat;
            TextView txtTeamBStat;
            TextView txtStatName;
            TextView txtLeftBar;
            TextView txtRightBar;
            LinearLayout llStatBar;
		}
	}
	
	/**
	 * Login 相關變數與 method
	 */
	QQLoginListener QQLoginListener;
	/**
	 * Handles the result of the QQ sign-in dialog.
	 */
	private class QQLoginListener implements QQRTPlugin.QQIUiListener {

		@Override
		public void onComplete(Object response) {
			// Passport login starts only with a valid Tencent session. Otherwise the passport is
			// logged out, so it never keeps a stale login.
			if (rat.getQQPlug().getTencent().isSessionValid()) {
				String strMsg = MatchDetailActivity.this.getResources().getString(R.string.logining);
				
				// The loading dialog is shown before the asynchronous passport login starts.
				MatchDetailActivity.this.showLoading("", strMsg, null);
				rat.getPassport().mpassportLogin(_self, rat.getQQPlug(), rat.getQQPlug().getTencent().getQQToken());
			} else {
				rat.getPassport().mpassportLogout();
			}
		}

		@Override
		public void onError(UiError e) {
			// Any QQ error is treated as a failed sign-in and clears the passport login.
			rat.getPassport().mpassportLogout();
		}

		@Override
		public void onCancel() { // Do nothing
		}
	}
	
	/**
	 * Handles the result of the Weibo authorization.
	 */
	private class WeiboAuthListener implements WeiboRTPlugin.WeiboAuthCallBack {
		
		@Override
		public void onComplete(Bundle values) {
            // 從 Bundle 中解析 Token
			Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Same rule as QQ: log in with a valid token, otherwise log out.
            if (mAccessToken.isSessionValid()) {
				String strMsg = MatchDetailActivity.this.getResources().getString(R.string.logining);
				
				MatchDetailActivity.this.showLoading("", strMsg, null);
				if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "rat.getPassport().mpassportLogin");
				rat.getPassport().mpassportLogin(_self, rat.getWeiboPlug());
            } else {
            	rat.getPassport().mpassportLogout();
            }
        }

		@Override
		public void onCancel() {
            // 用戶取消授權時不做處理
        }

		@Override
		public void onWeiboException(WeiboException e) {
        	if (_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "rat.getPassport().mpassportLogout");
        	// A Weibo error clears the passport login, just like an invalid token.
        	rat.getPassport().mpassportLogout();
        }
	}
}
