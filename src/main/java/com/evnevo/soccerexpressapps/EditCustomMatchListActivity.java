/*
 * Shows the user's custom match list and lets them remove matches from it, one at a time or all at
 * once. onCreate builds the views first, then requests the list. checkCompleted fills the list
 * view once the list arrives and starts initExtraData. initExtraData asks for like data in batches
 * of up to ten match ids through two requests, and checkExtraCompleted joins them. When both
 * finish it merges their results into maps the adapter reads, then starts the next batch until
 * every match has been requested. Removal goes through the selected-match taker with a "del"
 * action and then drops the rows from the shared matchList; UI work from callbacks is posted
 * through _Handler.
 */
package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.beans.MatchBean;
import com.evnevo.soccerexpressapps.beans.MatchList;
import com.evnevo.soccerexpressapps.beans.SelectedMatchBean;
import com.evnevo.soccerexpressapps.beans.SelectedMatchList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.MatchRelatedUserBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchRelatedUserListBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchRelatedUserListResponse;
import com.evnevo.soccerexpressapps.takers.SelectedMatchKeyBean;
import com.evnevo.soccerexpressapps.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * rat, _Handler, _self, showLoading, dismissLoading and initalADData are not declared here and
 * come from the supertypes; the callbacks below rely on them.
 */
public class EditCustomMatchListActivity extends _AbstractADSlideMenuActivity implements _InterfaceActivity {

	
	ListView lvMatches;
	View llErrorView;
	TextView txtErrorTitle;
	TextView txtErrorDesc;
	Button btnErrorRetry;
	
	private LayoutInflater inflater;
	
	/**
	 * Slot 0 tracks the single match-list request; checkCompleted does nothing until isCalled[0]
	 * is true.
	 */
	boolean[] isCalling = new boolean[1];
	boolean[] isCalled = new boolean[1];
	
	
	SelectedMatchList selectedMatchList;
	MatchList matchList;
	
	/**
	 * Match ids kept as strings. The list starts as every loaded match and is rebuilt from the
	 * server reply after an add or remove tap. It drives delete-all, the add/selected icon and the
	 * detail screen's selected flag.
	 */
	List<String> ltSelectMatchIdList = new ArrayList<String>();
	
	//====== extra data
	MatchLikedListResponse matchLikedListResp;
	MatchRelatedUserListResponse matchRelatedUserListResp;
	
	/**
	 * Slot 0 is the liked-by-you request and slot 1 the user-like request; checkExtraCompleted
	 * acts only when both isExtraCalled entries are true.
	 */
	boolean[] isExtraCalling = new boolean[2];
	boolean[] isExtraCalled = new boolean[2];
	
	/**
	 * Both maps are keyed by the match id as a string and are filled in checkExtraCompleted;
	 * getView also merges the global liked map into mpMatchLikedBean.
	 */
	Map<String,MatchLikedBean> mpMatchLikedBean = new HashMap<String,MatchLikedBean>();
	Map<String, ArrayList<MatchRelatedUserBean>> mpMatchRelatedUserLikedList = new HashMap<String, ArrayList<MatchRelatedUserBean>>();

	//match ids whose extra data has already been requested
	private List<String> ltCalledMatchId = new ArrayList<String>();
	//====== [End extra data
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = this.getLayoutInflater();
		
		
		// The views must exist before initialData, because its callbacks write to lvMatches and
		// the error views.
		buildLayout();
		initialData();
		initalADData();
	}

	@Override
	public void buildLayout() {
		super.setContentView(R.layout.activity_editcustommatch);
		
		lvMatches = (ListView) findViewById(R.id.lvMatches);
		
		llErrorView = findViewById(R.id.llErrorView);
		txtErrorTitle = (TextView) findViewById(R.id.txtErrorTitle);
		txtErrorDesc = (TextView) findViewById(R.id.txtErrorDesc);
		btnErrorRetry = (Button) findViewById(R.id.btnErrorRetry);
		
		
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		findViewById(R.id.btnDeleteAll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ResourceTaker.ISDEBUG)
					Log.d(this.getClass().getName(),"click delete all/selectedMatchList!=null && selectedMatchList.size() > 0: "+
							(ltSelectMatchIdList!=null && ltSelectMatchIdList.size()>0));
				
				// The confirm dialog appears only when there is at least one id to remove;
				// otherwise the tap does nothing.
				if(ltSelectMatchIdList!=null && ltSelectMatchIdList.size()>0){
					AlertDialog.Builder ab = new AlertDialog.Builder(_self);
					
					ab.setMessage( getResources().getString(R.string.custom_match_confirm_delall) );
					ab.setPositiveButton( R.string.btnConfirm2, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// A copy is passed so that later additions to ltSelectMatchIdList do
							// not change the ids the delete callback checks against matchList.
							List<String> matchIdList = new ArrayList<String>();
							
							for(String matchid:ltSelectMatchIdList ){
								matchIdList.add(matchid);
							}
							deleteMatch(matchIdList);
						}
					});
					ab.setNegativeButton( R.string.btnCancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					ab.show();
				}
			}
		});
	}
	
	@Override
	public void initialData() {
		// Flags are reset before each load so a stale isCalled[0] cannot trigger checkCompleted
		// early.
		isCalling[0] = false;
		isCalled[0] = false;
		
		// The loading dialog is dismissed either inside checkCompleted's posted runnable or in
		// onFail.
		showLoading(R.string.loading, R.string.loading_msg_downloadserver, null);
		
		// The taker's boolean result is kept as the in-flight flag. The success callback only
		// stores the list and sets isCalled[0] before calling checkCompleted, which posts the UI
		// work.
		isCalling[0] = rat.getCustomMatchListTaker().getData(null, new BasicCallBack<MatchList>() {
			
			@Override
			public void recivedData(MatchList list) {
				matchList = list;
				isCalling[0] = false;
				isCalled[0] = true;
				
				checkCompleted();
			}
			
			@Override
			public void onFail(Exception ex) {
				// isCalled[0] stays false on failure, so checkCompleted never builds the list. The
				// error view shows only the description, because the null title and button text
				// hide those parts.
				isCalling[0] = false;
				_Handler.post(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
					}
				});
				showErrorMessage(null, getString(R.string.error_unknown), null, null);
			}
		});
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Applies to long-pressed rows once checkCompleted has registered lvMatches for context
		// menus.
		getMenuInflater().inflate(R.menu.editcustommatch, menu);

	}
	
	@Override
	public void checkCompleted() {
		if (isCalled[0]) {
			_Handler.post(new Runnable() {

				@Override
				public void run() {

					showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_process), null);

					// A null or empty list leaves no adapter set. initExtraData then returns at
					// once, so checkExtraCompleted's adapter cast is never reached.
					if (matchList != null && matchList.size() > 0) {
						
						if(matchList!=null && matchList.size()>0){
							// Every loaded match is marked as selected, so each row first shows
							// the selected icon; ids already in the list are skipped to avoid
							// duplicates.
							for(MatchBean bean:matchList){
								if(!ltSelectMatchIdList.contains( bean.intMatchId+"" ) ){
									ltSelectMatchIdList.add( bean.intMatchId+"" );
								}
							}
						}
						
						lvMatches.setVisibility(View.VISIBLE);
						// Clearing the old adapter before setting a new one drops any rows bound
						// to an earlier list.
						lvMatches.setAdapter(null);
						lvMatches.invalidate();

						final MatchListAdaptor adaptor = new MatchListAdaptor(matchList);
						lvMatches.setAdapter(adaptor);
						// The adapter doubles as the click listener that opens the match detail
						// screen.
						lvMatches.setOnItemClickListener(adaptor);
						registerForContextMenu(lvMatches);
					}

					dismissLoading();
					
					// Called after the adapter is set, because checkExtraCompleted calls
					// notifyDataSetChanged on lvMatches' adapter.
					initExtraData();
				}// end run
			});
		}
	}
	
	/**
	 * Splits the bar's measured width between the two sides in proportion to their like counts.
	 * For example, width 300 with counts 1 and 2 gives 100 and 200. Both sides share one
	 * LayoutParams with the bar's height, and nothing changes when both counts are zero.
	 */
	private void updateLikeBar(int intTotalWidth,int intHeight,int leftCount,int rightCount,final TextView left,final TextView right){
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				int totalCount = leftCount + rightCount;
				
				
				if (leftCount > 0 || rightCount > 0) {
					float intBarLeftPct = (totalCount > 0 ? leftCount * 1.0f / totalCount * 1.0f : 0.5f);
					float intBarRightPct = (totalCount > 0 ? rightCount * 1.0f / totalCount * 1.0f : 0.5f);
					
					int intBarLeftWidth = (int)(intTotalWidth * intBarLeftPct);
					int intBarRightWidth = (int)(intTotalWidth * intBarRightPct);
					
					LinearLayout.LayoutParams lp  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, intHeight);
					
					if(ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "intBarLeftWidth: "+intBarLeftWidth +" /intBarRightWidth: "+ intBarRightWidth);
					
					left.setLayoutParams(lp);
					right.setLayoutParams(lp);
					
					left.setWidth(intBarLeftWidth);
					right.setWidth(intBarRightWidth);
				}
			}
		});
	}
	
	/**
	 * Sends the like-data requests for the next batch of up to ten match ids not yet requested. It
	 * records those ids in ltCalledMatchId before sending, so the next round skips them.
	 */
	private void initExtraData(){
		isExtraCalling[0] = false;
		isExtraCalled[0] = false;
		
		isExtraCalling[1] = false;
		isExtraCalled[1] = false;
		
		if(matchList==null || matchList.size()<=0)
			return;
		
		String [] matchIds = new String[matchList.size()];
		
		List<String> ltTempMatchId = new ArrayList<String>();
		for(int i=0;i<matchList.size();i++){
			//request at most 10 matches at a time
			
			MatchBean bean = matchList.get(i);
			
			String strMatchId = bean.intMatchId+"";
			// Ids already sent in an earlier batch or already in this batch are skipped, so
			// duplicate ids in matchList are requested once.
			if(!ltCalledMatchId.contains(strMatchId) && !ltTempMatchId.contains(strMatchId) ){
				ltTempMatchId.add(strMatchId);
				ltCalledMatchId.add(strMatchId);
			}
			
			// Caps the batch at ten. With 25 new matches, three rounds send 10, 10 and 5 ids, each
			// started from checkExtraCompleted.
			if(ltTempMatchId.size() == 10)
				break;
			
			matchIds[i] = bean.intMatchId+"";
		}
		//clean no valid data
		matchIds = new String[ltTempMatchId.size()];
		// Copies the batch into an array sized exactly to the number of ids collected.
		for(int i=0;i<ltTempMatchId.size();i++){
			matchIds[i] = ltTempMatchId.get(i);
		}
		
		
		isExtraCalling[0] = true;
		// When the passport is not logged in, slot 0 is marked done at once with a null response,
		// so the join waits only on the user-like request.
		if(rat.getPassport().isMPassportLogin()){
		
			rat.getPassport().getYouLikeByMatchIDs(matchIds, new BasicCallBack<MatchLikedListResponse>() {
				@Override
				public void recivedData(MatchLikedListResponse response) {
					matchLikedListResp = response;
					
					isExtraCalling[0] = false;
					isExtraCalled[0] = true;
					
					checkExtraCompleted();
				}

				@Override
				public void onFail(Exception ex) {
					// A failure counts as finished with no data, so the join still runs and
					// batching goes on.
					if(ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "fail to got YouLikeByMatchIDs",ex);
					
					matchLikedListResp = null;
					
					isExtraCalling[0] = false;
					isExtraCalled[0] = true;
					
					checkExtraCompleted();
				}
			});
			
		}else{
			matchLikedListResp = null;
			isExtraCalling[0] = false;
			isExtraCalled[0] = true;
			
			checkExtraCompleted();
		}
		
		
		//User Like
		isExtraCalling[1] = true;
		// This request is sent whether or not the passport is logged in.
		rat.getPassport().getUserLikeByMatchIDs(matchIds, new BasicCallBack<MatchRelatedUserListResponse>() {
			@Override
			public void recivedData(MatchRelatedUserListResponse response) {
				matchRelatedUserListResp = response;
				
				isExtraCalling[1] = false;
				isExtraCalled[1] = true;
				
				checkExtraCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				// Like slot 0, a failure is treated as done with a null response so
				// checkExtraCompleted can still proceed.
				matchRelatedUserListResp = null;
				isExtraCalling[1] = false;
				isExtraCalled[1] = true;
				
				checkExtraCompleted();
			}
		});
		
	}
	
	private void checkExtraCompleted() {
		// Each callback calls this; only the one that sees both flags set posts the merge.
		if (isExtraCalled[1] && isExtraCalled[0] ) {
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					if(ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "matchLikedListResp: "+ (matchLikedListResp!=null?matchLikedListResp.matches.size():"null"));
					
					// Entries are put by match id, so a later bean for the same id replaces an
					// earlier one.
					if(matchLikedListResp!=null && matchLikedListResp.matches!=null && matchLikedListResp.matches.size()>0){
						for(MatchLikedBean bean:matchLikedListResp.matches){
							
							if(ResourceTaker.ISDEBUG)
								Log.d(this.getClass().getName(), "MatchLikedBean: "+bean.matchId+": "+bean.isLiked + "/" + bean.teamId);
							
							mpMatchLikedBean.put(""+bean.matchId, bean);
						}
					}
					
				
					// Each match's related-user list is stored as returned, keyed by match id.
					if (matchRelatedUserListResp != null && matchRelatedUserListResp.matches != null && matchRelatedUserListResp.matches.size() > 0) {
						if(ResourceTaker.ISDEBUG)
							Log.d(this.getClass().getName(), "matchRelatedUserListResp: " + matchRelatedUserListResp.matches.size());

						for (MatchRelatedUserListBean bean : matchRelatedUserListResp.matches) {
							mpMatchRelatedUserLikedList.put("" + bean.matchId, bean.users);
						}
					}
					
					
					((BaseAdapter)lvMatches.getAdapter()).notifyDataSetChanged();
					
					// After the rows refresh, any match id not yet in ltCalledMatchId starts
					// another round; initExtraData resets both slots, and the chain stops once
					// every id in matchList has been requested.
					if(ResourceTaker.ISDEBUG)
						Log.d(this.getClass().getName(), "matchList.size(): "+matchList.size() +" / ltCalledMatchId.size(): "+ltCalledMatchId.size() );
					
					// A match id not yet requested means another batch is still due.
					if(matchList.hasMatchIdNotIn(ltCalledMatchId)){
						if(ResourceTaker.ISDEBUG)
							Log.d(this.getClass().getName(), "got more extra");
						
						//request extra data for the next batch of matches
						initExtraData();
					}
				}
			});
		}
	}
	
	/**
	 * Confirms removing a single row, then passes a one-element id list to deleteMatch.
	 */
	private void showDeleteMatch(final MatchBean match){
		
		AlertDialog.Builder ab = new AlertDialog.Builder(_self);
		
		ab.setMessage( getResources().getString(R.string.custom_match_confirm_del) );
		ab.setPositiveButton( R.string.btnConfirm2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				List<String> matchIdList = new ArrayList<String>();
				
				matchIdList.add(match.intMatchId+"");
				
				deleteMatch(matchIdList);
			}
		});
		ab.setNegativeButton( R.string.btnCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		ab.show();
	}
	
	/**
	 * Sends one "del" request whose strId is the ids joined by CommonUtil.vector2String with a
	 * comma separator. On success it removes the matching rows from matchList, which the adapter
	 * also holds.
	 */
	private void deleteMatch(final List<String> matchId){
		
		// Log Event
		if(matchId!=null && matchId.size()>0)
			FlurryAgent.logEvent("Action-Remove Selected Match");
					
		// The loading dialog is dismissed on both the success and the failure path.
		showLoading(R.string.loading, R.string.loading_msg_downloadserver, null);
		
		final SelectedMatchKeyBean key = new SelectedMatchKeyBean();
		key.strAction = "del";
		final String ids = CommonUtil.vector2String(matchId, ",");
		key.strId = ids;
		
		rat.getSelectedMatchTaker().getData(key, new BasicCallBack<SelectedMatchList>() {
			
			@Override
			public void recivedData(SelectedMatchList selectedList) {
				
				_Handler.post(new Runnable() {
					@Override
					public void run() {
						
						// Matching rows are collected first and removed in a second loop, because
						// removing inside the for-each over matchList can break its iteration.
						List<MatchBean> ltDeleted = new ArrayList<MatchBean>();
						
						for(MatchBean bean:matchList){
							// Ids are compared as strings, the same form used in the id lists.
							if(matchId.contains(bean.intMatchId+"")){
								ltDeleted.add(bean);
							}
						}
						for(MatchBean delBean:ltDeleted){
							matchList.remove(delBean);
						}
						// Guards the case where no adapter was ever set.
						if(lvMatches.getAdapter()!=null)
							((BaseAdapter)lvMatches.getAdapter()).notifyDataSetChanged();
						
						AlertDialog.Builder ab = new AlertDialog.Builder(_self);
						
						ab.setMessage( getResources().getString(R.string.deleted_selectmatch) );
						ab.setPositiveButton( R.string.btnConfirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The adapter is replaced when the user confirms the dialog.
								lvMatches.setAdapter(null);
								// The new adapter wraps the same matchList, which already has the
								// deleted rows removed.
								lvMatches.invalidate();
								
								final MatchListAdaptor adaptor = new MatchListAdaptor(matchList);
								lvMatches.setAdapter(adaptor);
								lvMatches.setOnItemClickListener(adaptor);
							}
						});
						ab.show();
						dismissLoading();
					}
				});
				
			}
			
			@Override
			public void onFail(Exception ex) {
				// matchList is left unchanged on failure; only the failure message is shown.
				_Handler.post(new Runnable() {
					@Override
					public void run() {
						dismissLoading();
						
						AlertDialog.Builder ab = new AlertDialog.Builder(_self);
						
						ab.setMessage( getResources().getString(R.string.deleted_selectmatch_fail) );
						ab.setPositiveButton( R.string.btnConfirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						ab.show();
					}
				});
				
			}
		});
	}
	
	/**
	 * Posted to _Handler, so callbacks can call it. The title and description appear only when
	 * non-empty, and the retry button needs both text and a listener.
	 */
	public void showErrorMessage(final String strTitle, final String strDesc, final String strButtonText, final View.OnClickListener clickListener){
		
		_Handler.post(new Runnable() {

			@Override
			public void run() {
				
				if( !TextUtils.isEmpty(strTitle) ){
					txtErrorTitle.setVisibility(View.VISIBLE);
					txtErrorTitle.setText(strTitle);
				}else
					txtErrorTitle.setVisibility(View.GONE);
				
				if( !TextUtils.isEmpty(strDesc) ){
					txtErrorDesc.setVisibility(View.VISIBLE);
					txtErrorDesc.setText(strDesc);
				}else
					txtErrorDesc.setVisibility(View.GONE);
				
				if( !TextUtils.isEmpty(strButtonText) && clickListener!=null ){
					btnErrorRetry.setVisibility(View.VISIBLE);
					btnErrorRetry.setText(strButtonText);
					btnErrorRetry.setOnClickListener(clickListener);
				}else
					btnErrorRetry.setVisibility(View.GONE);
				
				llErrorView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Posted to _Handler, so it can be called from any callback.
	 */
	public void hideErrorMessage(){
		
		_Handler.post(new Runnable() {

			@Override
			public void run() {
				llErrorView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Holds the same MatchList object as the activity, so removals in deleteMatch show after
	 * notifyDataSetChanged; item ids are simply positions.
	 */
	private class MatchListAdaptor extends BaseAdapter implements AdapterView.OnItemClickListener{
		
		MatchList matchList;
		
		private MatchListAdaptor(MatchList matchList ){
			this.matchList = matchList;
		}
		
		@Override
		public int getCount() {
			return matchList.size();
		}

		@Override
		public MatchBean getItem(int position) {
			return matchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi") @Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view's text, icon and visibility is set again on each
			// bind.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_editmatch, parent, false);
			}
			final MatchBean bean = getItem(position);
			final int intMatchId = bean.intMatchId;
			int teamAIdInt = (int)bean.lngTeamAId;
			int teamBIdInt = (int)bean.lngTeamBId;
			String strTeamAId = bean.lngTeamAId+"";
			String strTeamBId = bean.lngTeamBId+"";
			
			TextView txtTeamA = (TextView) convertView.findViewById(R.id.txtTeamA);
			TextView txtTeamB = (TextView) convertView.findViewById(R.id.txtTeamB);
			
			final View txtLikeBar = convertView.findViewById(R.id.txtLikeBar);
			final TextView txtLeftLikeBar  = (TextView) convertView.findViewById(R.id.txtLeftLikeBar);
			final TextView txtRightLikeBar  = (TextView) convertView.findViewById(R.id.txtRightLikeBar);
			
			
			final ImageView btnLeftLike = (ImageView) convertView.findViewById(R.id.btnLeftLike);
			TextView txtLeftLike = (TextView) convertView.findViewById(R.id.txtLeftLike);
			
			final ImageView btnRightLike = (ImageView) convertView.findViewById(R.id.btnRightLike);
			TextView txtRightLike = (TextView) convertView.findViewById(R.id.txtRightLike);
			
			TextView txtMatchLeagueTime = (TextView) convertView.findViewById(R.id.txtMatchLeagueDate);
			
			View llChallenge = convertView.findViewById(R.id.llChallenge);
			final ImageView btnAdd = (ImageView) convertView.findViewById(R.id.btnAdd);
			View btnChallenge = convertView.findViewById(R.id.btnChallenge);
			
			View llScore = convertView.findViewById(R.id.llScore);
			View llMatchScore = convertView.findViewById(R.id.llMatchScore);
			TextView txtTeamAScore = (TextView) convertView.findViewById(R.id.txtTeamAScore);
			TextView txtTeamBScore = (TextView) convertView.findViewById(R.id.txtTeamBScore);
			
			ImageView imgLiveGrow = (ImageView) convertView.findViewById(R.id.imgLiveGrow);
			
			final View llDelete = convertView.findViewById(R.id.llDelete);
			final View imgDelete = convertView.findViewById(R.id.imgDelete);
			
			// The delete control is visible on every row, and its listener is bound to this row's
			// bean.
			llDelete.setVisibility(View.VISIBLE);
			imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDeleteMatch(bean);
				}
			});
			
			//default
			llChallenge.setVisibility(View.INVISIBLE);
			llScore.setVisibility(View.VISIBLE);
			
			View llMatchDate = convertView.findViewById(R.id.llMatchDate);
			TextView txtMatchDate = (TextView) convertView.findViewById(R.id.txtMatchDate);
			
			llMatchDate.setVisibility(View.VISIBLE);
			// Dates are formatted as year-month-day using the default locale and time zone.
			SimpleDateFormat ymdSdf= new SimpleDateFormat("yyyy-MM-dd");
			txtMatchDate.setText(ymdSdf.format(bean.dtDate));
			
			
			// Both like icons are reset to off first, so a recycled row cannot keep an earlier
			// row's liked state.
			btnLeftLike.setImageResource(R.drawable.like_button_off_left);
			btnRightLike.setImageResource(R.drawable.like_button_off_right);
			
			// Counts start from the bean's totals and are adjusted by the liked maps below.
			int leftCount = bean.intLikeTeamA;
			int rightCount = bean.intLikeTeamB;
			
			
			
			Map<String, MatchLikedBean> mpMatchUserLiked = rat.getUserLikedMatchMap();

			// An entry in the global liked map adds one to the side whose team id matches, and any
			// id other than team A counts for team B. For example, counts 3/5 with team B liked
			// become 3/6.
			if (mpMatchUserLiked.get( intMatchId+"" ) != null) {
				MatchLikedBean likebean = mpMatchUserLiked.get(intMatchId+"");
				if(strTeamAId.equals("" + likebean.teamId)){
					leftCount++;
				}else{
					rightCount++;
				}
			}
					
			
			String strLeagueAndTime = bean.strLeagueShortName+" | "+bean.strTiming;
			txtMatchLeagueTime.setText(strLeagueAndTime);
			
			int intCases = bean.intCases;
			
			llChallenge.setVisibility(View.INVISIBLE);
			llScore.setVisibility(View.VISIBLE);
			if(bean.intCases == 4){
				// match coming
				llMatchScore.setVisibility(View.INVISIBLE);
			}else
				llMatchScore.setVisibility(View.VISIBLE);
			
			
			// "-" marks that there is no penalty score, so the regular score is shown instead.
			if(!bean.strPenaltiesScoreA.equals("-")){
				//win with Penalities
				txtTeamAScore.setText(bean.strPenaltiesScoreA);
				txtTeamBScore.setText(bean.strPenaltiesScoreB);
			}else{
				txtTeamAScore.setText(bean.strScoreA);
				txtTeamBScore.setText(bean.strScoreB);
			}
			
			// Any status other than "Result" or empty shows the live icon.
			if(bean.strMatchStatus.equals("Result") || bean.strMatchStatus.equals("")){
				//not in play
				imgLiveGrow.setVisibility(View.INVISIBLE);
			}else
				imgLiveGrow.setVisibility(View.VISIBLE);
			
			txtTeamA.setText(bean.strTeamA);
			txtTeamB.setText(bean.strTeamB);
			
			// The global liked map is merged in on every bind, so its entries overwrite same-id
			// entries stored by checkExtraCompleted.
			mpMatchLikedBean.putAll(mpMatchUserLiked);
			
			if (mpMatchLikedBean.get( intMatchId+"" ) != null) {
				
				if(ResourceTaker.ISDEBUG)
					Log.d(this.getClass().getName(), "found MatchLikedBean for "+intMatchId);
				
				MatchLikedBean likebean = mpMatchLikedBean.get( intMatchId+"" );
				String likedTeamID = "" + likebean.teamId;
				
				// When liked, the liked side's count is raised to at least one and its button
				// turned on. A count of 0 becomes 1, while a count of 4 stays 4.
				if (likebean.isLiked) {
					// Show already like
					if (likedTeamID.equals(strTeamAId)) {
						
						if (leftCount < 1) {
							leftCount++;
						}
						
						btnLeftLike.setImageResource(R.drawable.like_button_on_left);
					} else {
						
						if(rightCount < 1){
							rightCount++;
						}
						
						btnRightLike.setImageResource(R.drawable.like_button_on_right);
					}
				}
			}
			// Final copies are needed for capture by the layout listener below.
			final int finalLeftCount = leftCount;
			final int finalRightCount = rightCount;
			txtLeftLike.setText(finalLeftCount +"");
			txtRightLike.setText(finalRightCount+"");
			
			
			// Fixed at bind time, so the tap below sends "del" if the match was selected and "add"
			// otherwise.
			final boolean bnAddedMatch = ltSelectMatchIdList.contains(intMatchId+"");
			
			if(bnAddedMatch)
				btnAdd.setImageDrawable(getResources().getDrawable(R.drawable.selected_icon));
			else
				btnAdd.setImageDrawable(getResources().getDrawable(R.drawable.add_bookmark_icon));
			
			btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// On reply the selection is rebuilt from the server's list and the rows rebind
					// with the new icons; onFail does nothing, so the icon keeps its state.
					final SelectedMatchKeyBean key = new SelectedMatchKeyBean("add",intMatchId+"");
					if(bnAddedMatch)
						key.strAction = "del";
					
					rat.getSelectedMatchTaker().getData(key, new BasicCallBack<SelectedMatchList>() {

						@Override
						public void recivedData(final SelectedMatchList selectedList) {
							
							_Handler.post(new Runnable() {
								@Override
								public void run() {
									
									selectedMatchList = selectedList;
									// A fresh list replaces the old one and is filled from the
									// reply, skipping duplicate ids.
									ltSelectMatchIdList = new ArrayList<String>();
									
									if(selectedMatchList!=null && selectedMatchList.size()>0){
										for(SelectedMatchBean bean:selectedMatchList){
											if(!ltSelectMatchIdList.contains( bean.intMatchId+"" ) ){
												ltSelectMatchIdList.add( bean.intMatchId+"" );
											}
										}
									}
									
									String message = null;
									if(bnAddedMatch)
										message = getResources().getString(R.string.deleted_selectmatch);
									else
										message = getResources().getString(R.string.added_selectmatch);
									
									Toast.makeText( _self,message,Toast.LENGTH_SHORT).show();
									
									MatchListAdaptor.this.notifyDataSetChanged();
								}
							});
						}
						
						@Override
						public void onFail(Exception ex) {
						}
					});
				}
			});
			
			// The bar widths need the measured size, so the update waits for layout. The listener
			// then removes itself after its first call, using the API 16+ method name or the older
			// deprecated one.
			txtLikeBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@SuppressLint("NewApi") @Override
				public void onGlobalLayout() {
					int likeBarWidth = txtLikeBar.getWidth();
					int likeBarHeight = txtLikeBar.getHeight();
					updateLikeBar( likeBarWidth ,likeBarHeight, finalLeftCount, finalRightCount, txtLeftLikeBar, txtRightLikeBar );
					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN )
						txtLikeBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					else 
						txtLikeBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
			// Opens the detail screen with the match id, both team ids and whether the match is
			// currently selected.
			Intent intent = new Intent(_self, MatchDetailActivity.class);
			
			MatchBean bean = getItem(position);
			boolean bnAddedMatch = ltSelectMatchIdList.contains(bean.intMatchId+"");
			
			intent.putExtra("EXTRA_MATCHID", bean.intMatchId);
			intent.putExtra("EXTRA_TEAMAID", bean.lngTeamAId );
			intent.putExtra("EXTRA_TEAMBID", bean.lngTeamBId );
			
			intent.putExtra("EXTRA_USERSELECTED", bnAddedMatch );
			
			startActivity(intent);
		}
	}
}
