/*
 * Shows one stage of a league's matches in a list, with prev/next labels that move between stages
 * and between the two legs of a stage. Setting a league id shows a loading dialog and calls
 * getTargetStageMatchList, which requests the round match list and, when the league id is 0, the
 * league list too. Each success callback stores its data in fields and posts a runnable that sets
 * the title, the prev/next visibility and a MatchItemAdapter, or shows the no-data view instead.
 * Failures show an error dialog. The prev/next handlers build a key map from the current matchList
 * and call the same method again, so they act only after a list has arrived.
 */
package com.evnevo.soccerexpressapps.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps._AbstractSlideFragmentActivity;
import com.evnevo.soccerexpressapps.beans.LeagueList;
import com.evnevo.soccerexpressapps.beans.MatchBean;
import com.evnevo.soccerexpressapps.beans.RoundMatchList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.takers.RoundMatchListTaker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.apache.http.conn.HttpHostConnectException;

public class RoundMatchListLayout extends _AbstractLeagueDataLayout {

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds this layout. The match list callback posts its view updates here, while the league
	 * list callback and onChangeViewOut post to ctx._Handler.
	 */
	private Handler _handler = new Handler();
	/**
	 * Per-request flags: index 0 is the league list and index 1 the round match list. Index 2
	 * starts true and is never cleared in this class, so it never holds back the render check.
	 * isCalling keeps the getData return value and is cleared on success.
	 */
	private boolean   isCalling[] 			= new boolean[3];
	private boolean   isCalled[] 	  		= new boolean[]{false, false, true};

	/**
	 * Latest response. The render runnables read this field when they run, not the value handed to
	 * their callback, and onMenuNext/onMenuPrev do nothing while it is null.
	 */
	RoundMatchList       matchList      	= null;
	LeagueList		     leagueList         = null;
	/**
	 * Filled by setLeagueId; the fetch in getTargetStageMatchList asks rat for the taker again
	 * rather than reading this field.
	 */
	RoundMatchListTaker  matchResultListTaker = null;
	
	LayoutInflater       layoutInflater     = null;
	TextView             txtDate            = null;
	TextView             txtPrevDate        = null;
	TextView             txtNextDate        = null;
	ListView             lvMatch            = null;
	View                 vwMessage          = null;
	TextView             txtNoData          = null;
	/**
	 * Leg of the current stage, 1 or 2, and -1 until a non-empty list arrives. Any other value
	 * from matchList.intRound adds no title suffix and leaves the prev/next buttons to the stage
	 * ids alone.
	 */
	int intRound = -1;

	public RoundMatchListLayout(_AbstractSlideFragmentActivity context,
			ResourceTaker rat,
			AttributeSet attrs) {
		super(context, rat, attrs);

		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the layout params of the inflated root are not applied;
		// addView then attaches it with default params.
		addView(layoutInflater.inflate(R.layout.layout_oldmatchlist, null));

		txtDate     = (TextView) main.findViewById(R.id.dateTextView);
		txtPrevDate = (TextView) main.findViewById(R.id.prevDateTextView);
		txtNextDate = (TextView) main.findViewById(R.id.nextDateTextView);

		// Both date labels act as buttons; the render code's visibility settings decide which
		// moves are offered.
		txtPrevDate.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) { 
				onMenuPrev();
			}
		});

		txtNextDate.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) { 
				onMenuNext();
			}
		});

		lvMatch        = (ListView) main.findViewById(R.id.scrollContentListView);
		vwMessage      = main.findViewById(R.id.noDataView);
		// Stays hidden until a response with no matches arrives.
		vwMessage.setVisibility(View.GONE);
		txtNoData    = (TextView) main.findViewById(R.id.noDataMessage);
	}

	public RoundMatchListLayout(_AbstractSlideFragmentActivity context,
			ResourceTaker rat) {
		this(context, rat, null);
	}
	
	@Override
	public void onChangeViewOut(){
		// Posted, so the adapter and click listener are cleared on ctx._Handler's thread once the
		// view is switched out.
		ctx._Handler.post(new Runnable(){

			@Override public void run() {
				lvMatch.setAdapter(null);
				lvMatch.setOnItemClickListener(null);
			}
		});
	}
	@Override
	public void setLeagueId(int intLeagueId) { 
		super.setLeagueId(intLeagueId);
		
		matchResultListTaker = rat.getRoundMatchListTaker(intLeagueId);

		// The loading dialog stays up until a render runnable dismisses it or the user cancels the
		// error dialog.
		ctx.showLoading(getResources().getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_downloadserver),
				null);
		// Old rows are cleared before the new request, so the previous league's matches are not
		// shown while loading.
		ctx._Handler.post(new Runnable(){
			@Override
			public void run() {
				lvMatch.setAdapter(null);
				lvMatch.setOnItemClickListener(null);
			}
		});
		initData();
	}

	protected boolean initData() {
		// A null target map lets the taker return its default stage.
		getTargetStageMatchList(null);
		return true;
	}
	
	/**
	 * Requests one stage's matches. A null mpTargetDate means the default; otherwise "ORDER" holds
	 * a stage id and the optional "KEG" holds "1" or "2" for the leg. It returns true in every
	 * case.
	 */
	protected boolean getTargetStageMatchList(final HashMap<String, String> mpTargetDate){
		// Flags are renewed for each request, so state from an earlier call does not count toward
		// this one.
		isCalling = new boolean[3];
		isCalled = new boolean[]{false, false, true};
		// The league list is fetched only for league id 0; otherwise slot 0 is marked done at
		// once.
		if( intLeagueId == 0){
			isCalling[0] = rat.getLeagueListTaker().getData(
				new BasicCallBack<LeagueList>() {
	
					@Override
					public void recivedData(LeagueList data) {
						if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "LeagueList got");
						leagueList = data;
						isCalling[0] = false;
						isCalled[0] = true;
						// The league list may arrive after the match list; show the list here too in that case.
						if (isCalled[0] && isCalled[1] && isCalled[2] && matchList != null) {
							// This path applies the same round suffix and round-based button rules
							// as the match list callback, so either order gives the same title.
							ctx._Handler.post(new Runnable(){
								@Override public void run() {
									if(matchList.size() > 0) {
										vwMessage.setVisibility(View.GONE);
										lvMatch.setVisibility(View.VISIBLE);
		
										intRound = matchList.intRound;
										if((matchList.strPrevStageId != null) && !matchList.strPrevStageId.equals("") || intRound == 2)
											txtPrevDate.setVisibility(View.VISIBLE);
										else
											txtPrevDate.setVisibility(View.GONE);
		
										if((matchList.strNextStageId != null) && !matchList.strNextStageId.equals("") || intRound == 1)
											txtNextDate.setVisibility(View.VISIBLE);
										else
											txtNextDate.setVisibility(View.GONE);
		
										String strTitle = matchList.strStage;
										if(intRound == 1) strTitle += "(" + ctx.getResources().getString(R.string.round_one) + ")"; 
										else if(intRound == 2) strTitle += "(" + ctx.getResources().getString(R.string.round_two) + ")";
										txtDate.setText(strTitle);
		
										MatchItemAdapter ma = new MatchItemAdapter(matchList);
										lvMatch.setAdapter(ma);
										lvMatch.setOnItemClickListener(ma);
											
										ctx.dismissLoading();
									} else {
										lvMatch.setVisibility(View.GONE);
										txtNoData.setText(R.string.nodata);
										vwMessage.setVisibility(View.VISIBLE);
		
										ctx.dismissLoading();
									}
								}		
							});
						}
					}
	
					@Override
					public void onFail(Exception ex) {
						if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "LeagueList fail", ex);
						// The message defaults to the unknown-error string and is swapped for the
						// network, timeout or maintenance string according to the exception type.
						String strMessage = ctx.getResources().getString(R.string.error_unknown);
		
						if (ex instanceof SocketTimeoutException)
							strMessage = ctx.getResources().getString(R.string.error_network_timeout);
						else if (ex instanceof UnknownHostException)
							strMessage = ctx.getResources().getString(R.string.error_no_network);
						else if (ex instanceof SocketException)
							strMessage = ctx.getResources().getString(R.string.error_network_timeout);
						else if (ex instanceof HttpHostConnectException)
							strMessage = ctx.getResources().getString(R.string.error_server_maintain);						
							
						// Cancelling the error dialog is what dismisses the loading dialog; the
						// list is left as it was.
						ctx.showError("", strMessage, new DialogInterface.OnCancelListener(){
							@Override public void onCancel(DialogInterface dialog) {
								ctx.dismissLoading();
							}
						});
					}
					
				});
		}else{
			isCalled[0] = true;
			isCalling[0] = true;
		}

		// The match list request runs on every call, alongside the league request when one is
		// made, and the two callbacks may arrive in either order.
		isCalling[1] = rat.getRoundMatchListTaker(intLeagueId).
				getData(mpTargetDate, new BasicCallBack<RoundMatchList>() {

					@Override
					public void recivedData(RoundMatchList data) {
						matchList = data;
						if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "leagueid: " + intLeagueId + " targetDate order: " + ((mpTargetDate != null && mpTargetDate.get("ORDER") != null)? mpTargetDate.get("ORDER"):"null") + " leg: " + ((mpTargetDate != null && mpTargetDate.get("KEG") != null)? mpTargetDate.get("KEG"):"null") + " matchList size: " + data.size());
						isCalling[1] = false;
						isCalled[1] = true;
						if (matchList != null) {
							// The view work is posted to _handler so it runs on that handler's
							// looper thread.
							_handler.post(new Runnable(){
								@Override public void run() {
									// An empty list shows the no-data view and leaves intRound,
									// the title and the prev/next buttons as they were.
									if(matchList.size() > 0) {
										intRound = matchList.intRound;

										vwMessage.setVisibility(View.GONE);
										lvMatch.setVisibility(View.VISIBLE);
		
										// && binds tighter than ||, so prev shows when
										// strPrevStageId is non-empty, or on leg 2 whatever the
										// stage id is. For example, intRound 2 with a null
										// strPrevStageId still shows prev, which onMenuPrev turns
										// into a request for leg 1 of the same stage.
										if((matchList.strPrevStageId != null) && !matchList.strPrevStageId.equals("") || intRound == 2)
											txtPrevDate.setVisibility(View.VISIBLE);
										else
											txtPrevDate.setVisibility(View.GONE);
		
										// This mirrors the prev rule: leg 1 always offers next,
										// which leads to leg 2 of the same stage.
										if((matchList.strNextStageId != null) && !matchList.strNextStageId.equals("") || intRound == 1)
											txtNextDate.setVisibility(View.VISIBLE);
										else
											txtNextDate.setVisibility(View.GONE);
		
										// The title is the stage name, plus the bracketed
										// round_one or round_two string for legs 1 and 2.
										String strTitle = matchList.strStage;
										if(intRound == 1) strTitle += "(" + ctx.getResources().getString(R.string.round_one) + ")"; 
										else if(intRound == 2) strTitle += "(" + ctx.getResources().getString(R.string.round_two) + ")";
											
										txtDate.setText(strTitle);
		
										// The same adapter object serves as the list's click
										// listener.
										MatchItemAdapter ma = new MatchItemAdapter(matchList);
										lvMatch.setAdapter(ma);
										lvMatch.setOnItemClickListener(ma);
											
										ctx.dismissLoading();
									} else {
										lvMatch.setVisibility(View.GONE);
										txtNoData.setText(R.string.nodata);
										vwMessage.setVisibility(View.VISIBLE);
		
										ctx.dismissLoading();
									}
								}		
							});
						}
					}

					@Override
					public void onFail(Exception ex) {
						if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "matchList fail", ex);
						// This uses the same exception-to-message mapping as the league list
						// failure.
						String strMessage = ctx.getResources().getString(R.string.error_unknown);

						if (ex instanceof SocketTimeoutException)
							strMessage = ctx.getResources().getString(R.string.error_network_timeout);
						else if (ex instanceof UnknownHostException)
							strMessage = ctx.getResources().getString(R.string.error_no_network);
						else if (ex instanceof SocketException)
							strMessage = ctx.getResources().getString(R.string.error_network_timeout);
						else if (ex instanceof HttpHostConnectException)
							strMessage = ctx.getResources().getString(R.string.error_server_maintain);						
							
						ctx.showError("", strMessage, new DialogInterface.OnCancelListener(){
							@Override public void onCancel(DialogInterface dialog) {
								ctx.dismissLoading();
							}
						});
					}
					
				});
		return true;
	}

	@Override
	public void onMenuNext() {

		// Nothing happens until a match list has been received.
		if(matchList != null){
			ctx.showLoading(getResources().getString(R.string.loading_win_title),
								getResources().getString(R.string.loading_msg_downloadserver),
								null);

			// Leg 1 moves to leg 2 of the same stage (ORDER is the current stage id, KEG is "2").
			// Any other round requests strNextStageId with no KEG entry.
			if(intRound == 1){
				final HashMap<String, String> mpKey = new HashMap<String, String>();
				mpKey.put("ORDER", matchList.strCurrentStageId);
				mpKey.put("KEG", "2");
				getTargetStageMatchList(mpKey);
				
			}else{
				HashMap<String, String> mpKey = new HashMap<String, String>();
				mpKey.put("ORDER", matchList.strNextStageId);
				getTargetStageMatchList(mpKey);
			}
		}
	}

	@Override
	public void onMenuPrev() { 

		if(matchList != null){
			ctx.showLoading(getResources().getString(R.string.loading_win_title),
									getResources().getString(R.string.loading_msg_downloadserver),
									null);
			// Leg 2 moves back to leg 1 of the same stage (KEG is "1"). Any other round requests
			// strPrevStageId with no KEG entry.
			if(intRound == 2){
				final HashMap<String, String> mpKey = new HashMap<String, String>();
				mpKey.put("ORDER", matchList.strCurrentStageId);
				mpKey.put("KEG", "1");
				getTargetStageMatchList(mpKey);
				
			}else{
				HashMap<String, String> mpKey = new HashMap<String, String>();
				mpKey.put("ORDER", matchList.strPrevStageId);
				getTargetStageMatchList(mpKey);
			}
		}
	}

	/**
	 * Renders like the match list callback, but with no round suffix, no round-based buttons and
	 * no empty-list branch. Its failure path clears the list and dismisses loading without an
	 * error dialog.
	 */
	public class MatchCallBack implements BasicCallBack<RoundMatchList> {

		@Override
		public void recivedData(RoundMatchList data) {
			matchList = data;
			if(ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "matchList size: " + matchList.size());
			_handler.post(new Runnable(){
				@Override public void run() {
					// Here only the stage ids decide whether prev and next are shown.
					if((matchList.strPrevStageId != null) && !matchList.strPrevStageId.equals("")) 
						txtPrevDate.setVisibility(View.VISIBLE);
					else
						txtPrevDate.setVisibility(View.GONE);
					
					if((matchList.strNextStageId != null) && !matchList.strNextStageId.equals("")) 
						txtNextDate.setVisibility(View.VISIBLE);
					else
						txtNextDate.setVisibility(View.GONE);
					
					txtDate.setText(matchList.strStage);
					
					MatchItemAdapter ma = new MatchItemAdapter(matchList);
					lvMatch.setAdapter(ma);
					lvMatch.setOnItemClickListener(ma);
					
					ctx.dismissLoading();
				}		
			});
		}

		@Override
		public void onFail(Exception ex) {
			lvMatch.setAdapter(null);
			lvMatch.setOnItemClickListener(null);
			ctx.dismissLoading();
		}
	}

	/**
	 * Keeps its own reference to the list it was built with, so a later change to the outer
	 * matchList does not affect the rows until a new adapter is set.
	 */
	public class MatchItemAdapter extends BaseAdapter implements
	       AdapterView.OnItemSelectedListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
		
		RoundMatchList matchList = null;

		public MatchItemAdapter(RoundMatchList matchList) {
			this.matchList = matchList;
		}

		@Override
		public int getCount() {
			return matchList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, not the MatchBean; callers must use
			// matchList.get for the data.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowSpan = convertView;
			
			// A recycled row is reused when given; otherwise a row is inflated without a parent.
			if (rowSpan == null){
				rowSpan = layoutInflater.inflate(R.layout.listitem_match_v1, null);
			}
				
			MatchBean matchBean = matchList.get(position);
				
			TextView txtTeamA = (TextView) rowSpan.findViewById(R.id.txtTeamA); 
			TextView txtTeamB = (TextView) rowSpan.findViewById(R.id.txtTeamB);
			View txtLikeBar = rowSpan.findViewById(R.id.txtLikeBar);
			TextView txtLeftLikeBar = (TextView) rowSpan.findViewById(R.id.txtLeftLikeBar);
			TextView txtRightLikeBar = (TextView) rowSpan.findViewById(R.id.txtRightLikeBar);
			ImageView btnLeftLike = (ImageView) rowSpan.findViewById(R.id.btnLeftLike);
			TextView txtLeftLike = (TextView) rowSpan.findViewById(R.id.txtLeftLike);
			ImageView btnRightLike = (ImageView) rowSpan.findViewById(R.id.btnRightLike);
			TextView txtRightLike = (TextView) rowSpan.findViewById(R.id.txtRightLike);
			TextView txtMatchLeagueTime = (TextView) rowSpan.findViewById(R.id.txtMatchLeagueDate);
			View llChallenge = rowSpan.findViewById(R.id.llChallenge_V3);
			ImageView btnAdd = (ImageView) rowSpan.findViewById(R.id.btnAdd);
			View btnChallenge = rowSpan.findViewById(R.id.btnChallenge);
			View llScore = rowSpan.findViewById(R.id.llScore);
			TextView txtTeamAScore = (TextView) rowSpan.findViewById(R.id.txtTeamAScore);
			TextView txtTeamBScore = (TextView) rowSpan.findViewById(R.id.txtTeamBScore);
			ImageView imgLiveGrow = (ImageView) rowSpan.findViewById(R.id.imgLiveGrow);

			// Visibility is set on every call because recycled rows keep whatever an earlier bind
			// set. Challenge and like widgets are hidden and the score block is shown.
			llChallenge.setVisibility(View.GONE);			
			btnLeftLike.setVisibility(View.GONE);
			txtLeftLike.setVisibility(View.GONE);
			btnRightLike.setVisibility(View.GONE);
			txtRightLike.setVisibility(View.GONE);
			txtLikeBar.setVisibility(View.GONE);
			llScore.setVisibility(View.VISIBLE);
			
			txtTeamA.setText(matchBean.strTeamA);				
			txtTeamB.setText(matchBean.strTeamB);
        	
        	String strDate = "";
        	String strLeagueAndTime = "";
        	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        	try {
        		strDate = sdf.format(matchBean.dtDate);
        	} catch (Exception ex) {}
        	
        	strDate.equals("");
        	// The date shown always comes from the first ten characters of strDate
        	strDate         = matchBean.strDate.substring(0, 10);
        		
        	// matchBean.strDate must be at least ten characters long or substring throws. The
        	// shown text is those ten characters, then " | ", then strTiming.
        	strLeagueAndTime = strDate + " | " + matchBean.strTiming;
        	txtMatchLeagueTime.setText(strLeagueAndTime);

			// Scores are shown as the bean's text, with no formatting.
			txtTeamAScore.setText(matchBean.strScoreA);				
			txtTeamBScore.setText(matchBean.strScoreB);				

			return rowSpan;
		}

		/**
		 * Clicks and selections do nothing. onItemLongClick returns false, so long presses are not
		 * consumed.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			return false;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
