package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import com.cyrilmottier.android.translucentactionbar.NotifyingScrollView;
import com.evnevo.AndroidApp.AD.ADBean;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.MatchEventBean;
import com.evnevo.soccerexpressapps.beans.MatchEventList;
import com.evnevo.soccerexpressapps.beans.SelectedMatchBean;
import com.evnevo.soccerexpressapps.beans.SelectedMatchList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedListResponse;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

@SuppressLint("NewApi")
public class MatchDetailActivity extends _AbstractADSlideMenuActivity 
implements _InterfaceActivity, ViewTreeObserver.OnGlobalLayoutListener {

	int intMatchId;
	MatchEventList matchEventList;
	SelectedMatchList selectedMatchList;
	MatchLikedListResponse matchLikedListResp;
	CheckedTextView btnLive;
	CheckedTextView btnHead2Head;
	NotifyingScrollView nScrollView;
	long lngTeamAId;
	long lngTeamBId;
	boolean[] isCalling = new boolean[9];
	boolean[] isCalled = new boolean[9];
	CheckedTextView lastHeaderButton = null;
	boolean bnSelectedMatch = false;
	private boolean bnWaitForHeight = true;
	List<String> ltSelectMatchIdList=new ArrayList<String>();
	Map<String, MatchLikedBean> mpMatchLikedBean = new HashMap<String, MatchLikedBean>();
	

	@Override
	public void initialData() {
		// 出現等待視窗
		showLoading(getResources()
				.getString(R.string.loading_win_title), getResources()
				.getString(R.string.loading_msg_downloadserver),null);
		isADCalling[0] = rat.getMatchADSourceTaker().getData(
				new BasicCallBack<Map<String, String>>() {
					@Override
					public void recivedData(Map<String, String> obj) {
						if (_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "got ad source");
						mpAD = obj;
						isADCalling[0] = false;
						isADCalled[0] = true;
						checkCompleted();
					}

					@Override
					public void onFail(Exception e) {
						isADCalling[0] = false;
						isADCalled[0] = true;
						// When the ad source cannot be fetched, a fixed fallback source and
						// parameter are used, so the ad view can still be set up in
						// checkCompleted.
						mpAD = new HashMap<String, String>();
						mpAD.put("ADSOURCE", "MOBGIAD");
						mpAD.put("ADPARAM", "MC4wNzkyMjYwMCAxNDA1NDA_NjJBOTNG");
						checkCompleted();
					}
				});
		isADCalling[1] = rat.getADTaker().getData(
				new BasicCallBack<List<ADBean>>() {
					@Override
					public void recivedData(List<ADBean> obj) {
						isADCalling[1] = false;
						isADCalled[1] = true;
						checkCompleted();
					}

					@Override
					public void onFail(Exception e) {
						isADCalling[1] = false;
						isADCalled[1] = true;
						checkCompleted();
					}
				});
		// Only a failed match event fetch stops the screen: it shows an error dialog and
		// cancelling that dialog finishes the activity. The other fetches go on with defaults.
		isCalling[1] = rat.getMatchEventListTaker(intMatchId).getData(
				new BasicCallBack<MatchEventList>() {
					public void recivedData(MatchEventList obj) {
					if(_AbstractResourceTaker.ISDEBUG)
						Log.d(getClass().getName(), "got MatchEventList");
						matchEventList = obj;
						isCalling[1] = false;
						isCalled[1] = true;
						checkCompleted();
					}

					public void onFail(Exception e) {
						if(_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "get match event list fail", e);
						String strMessage=getResources().getString(R.string.error_unknown);
						// The order matters because SocketTimeoutException is a subclass of
						// SocketException. Checking SocketException first would hide the timeout
						// branch, though both give the same message here.
						if (e instanceof SocketTimeoutException) {
							strMessage=getResources().getString(R.string.error_network_timeout);							
						} else if (e instanceof UnknownHostException) {
							strMessage=getResources().getString(R.string.error_no_network);
						} else if (e instanceof SocketException) {
							strMessage=getResources().getString(R.string.error_network_timeout);							
						} else if (e instanceof ConnectTimeoutException) {
							strMessage=getResources().getString(R.string.error_network_timeout);							
						} else if (e instanceof HttpHostConnectException) {
							strMessage=getResources().getString(R.string.error_server_maintain);
						}
						dismissLoading();
						showError("", strMessage,
								new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										finish();
									}
								});
					}
			});
		// Passing null as the first argument means no extra query is sent; a failure still marks
		// slot 6 done so loading can finish, and selectedMatchList stays null.
		isCalling[6] = rat.getSelectedMatchTaker().getData(null,
				new BasicCallBack<SelectedMatchList>() {
					public void recivedData(SelectedMatchList obj) {
						if(_AbstractResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "got SelectedMatchList");
						selectedMatchList = obj;
						isCalling[6] = false;
						isCalled[6] = true;
						checkCompleted();
					}

					public void onFail(Exception e) {
						isCalling[6] = false;
						isCalled[6] = true;
						checkCompleted();
					}
				});

		// The liked-match lookup runs only for a logged-in user. Otherwise slot 7 is marked done
		// at once with a null response, so checkCompleted does not wait for it.
		if (rat.getPassport().isMPassportLogin()) {
			isCalling[7] = true;
			String[] matchIds = {String.valueOf(intMatchId)};
			rat.getPassport().getYouLikeByMatchIDs(matchIds, 
					new BasicCallBack<MatchLikedListResponse>() {
						@Override
						public void recivedData(MatchLikedListResponse obj) {
							if (_AbstractResourceTaker.ISDEBUG)
								Log.d(getClass().getName(),
										"got MatchLikedListResponse");
							matchLikedListResp = obj;
							isCalling[7] = false;
							isCalled[7] = true;
							matchLikedListResp = obj;
							checkCompleted();
						}

						@Override
						public void onFail(Exception e) {
							isCalling[7] = false;
							isCalled[7] = true;
							matchLikedListResp = null;
							checkCompleted();
						}
					});
		} else {
			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getName(),
						"got MatchLikedListResponse: not login");
			isCalling[7] = false;
			isCalled[7] = true;
			matchLikedListResp = null;
			checkCompleted();
		}
	}

	@Override
	public void checkCompleted() {
		// 伺服器取得資料
		if ((isADCalled[0] && isADCalled[1]) && isCalled[1] && isCalled[6]
				&& isCalled[7]) {
			final Runnable runnable = new Runnable() {
				public void run() {
					if (mpAD != null) {
						if (findADView()) {
							initAD();
							bnWaitForHeight = true;
						}
					}
				}
			};

			_Handler.post(runnable);
			// This runs 1.5 seconds after the ad setup is posted to the same handler, so the ad
			// view is initialised before the match info and tab content are built.
			_Handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(selectedMatchList!=null){							
						for(SelectedMatchBean bean : selectedMatchList){
							// Ids are kept as strings and checked before adding, so a match listed
							// twice is stored once. The same string form is used when looking up
							// the current intMatchId.
							if(!ltSelectMatchIdList.contains(""+bean.intMatchId)){
								ltSelectMatchIdList.add(""+bean.intMatchId);
							}
						}
					}
			        if(ltSelectMatchIdList.contains(""+intMatchId)){	
			        	bnSelectedMatch=true;
			        }			        
				if (matchEventList != null) {
						lngTeamAId = matchEventList.intTeamAId;
						lngTeamBId = matchEventList.intTeamBId;
						// 依排序值排列事件
						Collections.sort(matchEventList, new MatchEventComparator());
						if (matchLikedListResp != null && 
								matchLikedListResp.matches != null &&
								matchLikedListResp.matches.size() > 0) {
							for (MatchLikedBean matchLikedBean : matchLikedListResp.matches) {
								// Keys use the same string form of the match id as
								// ltSelectMatchIdList. A later entry with the same matchId
								// replaces the earlier one.
								mpMatchLikedBean.put(""+matchLikedBean.matchId, matchLikedBean);
							}
						}
						showMatchInfo();
					}
					// Case 4 opens on the head-to-head tab with scroll intercept on; every other
					// case opens on the live tab with intercept off. lastHeaderButton records the
					// tab that starts checked.
					if (matchEventList.intCases == 4) {
						nScrollView.setAllowIntercept(true);
						btnHead2Head.setChecked(true);
						lastHeaderButton = btnHead2Head;
						getH2H();
					} else {
						nScrollView.setAllowIntercept(false);
						btnLive.setChecked(true);
						lastHeaderButton = btnLive;
						showLive();
					}
					dismissLoading();
				}
			}, 1500);
		}
	}
	/**
	 * Sorts events by ascending intSort. Equal values keep their order, since Collections.sort is
	 * stable.
	 */
	private class MatchEventComparator implements Comparator<MatchEventBean> {
		@Override
		public int compare(MatchEventBean lhs, MatchEventBean rhs) {
			return Integer.valueOf(lhs.intSort).compareTo(Integer.valueOf(rhs.intSort));
		}
	}
}
