/*
 * Shows one league's data: it downloads the league list once, picks a league id from the launching
 * intent or from stored preferences, and shows a panel chosen by the league's system string above
 * a content list chosen by a numeric view type. Control runs from initialData to the list
 * callback, then checkCompleted on the UI thread, then setLeagueId, setViewLeagueId and
 * loadPannel. The panel calls back through pushView, which fills the content area via
 * loadContentList. Panels are cached per system string and only one is visible at a time. Picking
 * another league in SelectLeagueActivity re-enters the same path through onActivityResult.
 */
package com.evnevo.soccerexpressapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.LeagueBean;
import com.evnevo.soccerexpressapps.beans.LeagueList;
import com.evnevo.soccerexpressapps.beans.SubLeagueBean;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.layout.MatchListLayout;
import com.evnevo.soccerexpressapps.layout.RoundMatchListLayout;
import com.evnevo.soccerexpressapps.layout.TeamAwayRankingListLayout;
import com.evnevo.soccerexpressapps.layout.TeamHomeRankingListLayout;
import com.evnevo.soccerexpressapps.layout.TeamRankingListLayout;
import com.evnevo.soccerexpressapps.layout.TopScorePlayerListLayout;
import com.evnevo.soccerexpressapps.layout._AbstractLeagueBaseViewLayout;
import com.evnevo.soccerexpressapps.layout._AbstractLeagueDataLayout;
import com.evnevo.soccerexpressapps.layout.panel.BasePanel;
import com.evnevo.soccerexpressapps.layout.panel.KnockoutPanel;
import com.evnevo.soccerexpressapps.layout.panel.LeaguePanel;
import com.evnevo.soccerexpressapps.layout.panel.MixPanel;
import com.evnevo.soccerexpressapps.layout.panel.WCPanel;
import com.evnevo.soccerexpressapps.utils.CommonUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class LeagueInfoActivity extends _AbstractADSlideMenuActivity implements _InterfaceActivity, _InterfaceLeagueParent{

	/**
	 * Read with getInt, so callers must put an int extra; a missing extra reads as -1.
	 */
	public static final String EXTRA_LEAGUEID = "EXTRA_LEAGUEID";
	public static final int REQUESTCODE_SELECTLEAGUE = 2100;
	
	/**
	 * Current league id, where -1 means none; setLeagueId compares against it, so a new id takes
	 * effect only when it differs.
	 */
	int intLeagueId = -1;
	/**
	 * Copied from LeagueBean.strSystem; loadPannel maps it to a panel class and also uses it as
	 * the panel cache key.
	 */
	public String strLeagueSystem ="loop_system";
	public LeagueBean leagueBean = null;	
	public List<SubLeagueBean> SubLeagueBeanList = new ArrayList<SubLeagueBean>();
	/**
	 * Last view type passed to loadContentList; the default 4 is the overall ranking table in that
	 * method's mapping.
	 */
	public int intViewType = 4;
	LeagueList leagueList;
	/**
	 * One panel per system string, created on first use and reused, so leagues with the same
	 * system share one panel instance.
	 */
	Map<String, _AbstractLeagueBaseViewLayout> mpPanelView = new HashMap<String, _AbstractLeagueBaseViewLayout>();
	Map<Integer, _AbstractLeagueDataLayout> mpContentView = new HashMap<Integer, _AbstractLeagueDataLayout>();
	_AbstractLeagueBaseViewLayout vwCurrentPanelView = null;
	_AbstractLeagueDataLayout vwCurrentContentView = null;
	/**
	 * Index 0 tracks the league list request: isCalling holds what getData returned and is cleared
	 * by the callback, and isCalled turns true once the list arrives, which gates checkCompleted.
	 */
	boolean[] isCalling = new boolean[2];
	boolean[] isCalled = new boolean[2];
	
	LinearLayout panelView;
	LinearLayout contentView;

	TextView txtLeagueName;
	View llTut;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    // Only a selection result counts; a cancel or any other result keeps the current league.
	    if (requestCode == REQUESTCODE_SELECTLEAGUE && resultCode == SelectLeagueActivity.RESULTCODE_SELECTLEAGUE)
	    {
	    	String strLeagueId = data.getExtras().getString("RETURNEXTRA_LEAGUEID");
	    	int tempId = CommonUtil.parseInt(strLeagueId, -1);
	    	// An unparsable id becomes -1 and is ignored, as is the league already shown, so
	    	// returning "7" while league 7 is shown does nothing.
	    	if(tempId>-1 && tempId!=intLeagueId)
	    	{
		        showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_process),null);
	    		setLeagueId(tempId);
	    	}
	    }
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);	
		if(getIntent().getExtras()!=null)
		{
			// A missing extra also gives -1. checkCompleted then uses the id stored in preferences
			// instead.
			intLeagueId = getIntent().getExtras().getInt(EXTRA_LEAGUEID,-1);
		}
		else
		{
			intLeagueId = -1;
		}
		// Views must exist before initialData, since the list callback ends in checkCompleted,
		// which uses llTut and the panel container.
		buildLayout();
		initalADData();
		initialData();

	}

	@Override
	public void buildLayout(){
		super.setContentView(R.layout.activity_leagueinfo);
		
		
		panelView = (LinearLayout)findViewById(R.id.panelView);
		contentView = (LinearLayout)findViewById(R.id.contentView);

		
		txtLeagueName = (TextView)findViewById(R.id.txtLeagueName);
		// Tapping the league name opens the league picker in single-choice mode; its answer
		// arrives in onActivityResult.
		txtLeagueName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(_self,SelectLeagueActivity.class);
				intent.putExtra("EXTRA_SINGLECHOICEMODE", true);
				startActivityForResult(intent, REQUESTCODE_SELECTLEAGUE);
			}
		});

		llTut = findViewById(R.id.llTut);
		
	}

	@Override
	public void initialData() {
	    showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver),null);
	    isCalling[0]=rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>() {
			
			@Override
			public void recivedData(LeagueList obj) {
				leagueList = obj;
				isCalling[0]= false;
				isCalled[0]=true;
				// Takers answer on their own thread; the panels and lists are built on the UI thread.
				_Handler.post(new Runnable() {
					@Override
					public void run() {
						checkCompleted();
					}
				});

			}

			@Override
			public void onFail(Exception ex) {
		    	if(_AbstractResourceTaker.ISDEBUG)
		    	{
		    		Log.d(getClass().getName(), "get league list fail",ex);
		    	}

		    	// Starts from the generic message and narrows it by exception type; socket errors
		    	// and connect timeouts share the timeout text.
		    	String strMessage = getResources().getString(R.string.error_unknown);

				
				if (ex instanceof SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if (ex instanceof UnknownHostException) {
					strMessage =getResources().getString(R.string.error_no_network);
				}
				else if (ex instanceof SocketException){
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if (ex instanceof ConnectTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				}
				else if (ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				}

		    	dismissLoading();


		    	// Cancelling the error dialog closes the activity, because nothing can be shown
		    	// without the league list.
		    	showError("",strMessage ,new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface arg0) {
						finish();
						
					}
				});
			}	
        });
	    
	}
	
	@Override
	public void checkCompleted()
	{

		// Proceeds only after the league list has arrived, because setViewLeagueId iterates
		// leagueList.
		if(isCalled[0])
		{

	        showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_process),null);
	        // The id from the intent wins over the stored id. The field is cleared first so that
	        // setLeagueId always builds the panel.
	        int intTargetId = (intLeagueId>-1)?intLeagueId:rat.getLeagueIdFromPreferences();
	        intLeagueId = -1;
	        setLeagueId(intTargetId);
	       
	        // The tutorial overlay appears once: the flag is stored before the overlay is shown,
	        // and a tap hides it.
	        if(!rat.getShownTutLeague())
	        {
	        	rat.setShownTutLeague(true);
	        	llTut.setVisibility(View.VISIBLE);
	        	llTut.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						llTut.setVisibility(View.GONE);						
					}
				});
	        }
	        else
	        {
	        	llTut.setVisibility(View.GONE);
	        }
		}
	
	}

	@Override
	public void pushView(int intViewType)
	{
		if(ResourceTaker.ISDEBUG)
		{
			Log.d(getClass().getName(), "pushview from pannel...(intLeagueId): " + intLeagueId);
		}
		// The current league id is passed on as the sub-league id.
		pushView(intViewType,intLeagueId);
	}

	@Override
	public void pushView(int intViewType, int intSubLeagueId) {
		loadContentList(intViewType,intSubLeagueId);
	}
	

	@Override
	public int getCurrentView() {
		return -1;
	}

	@Override
	public void setViewLeagueId(int intLeagueId) {
		if(ResourceTaker.ISDEBUG)
		{
			Log.d(getClass().getName(), "setViewLeagueId: " + intLeagueId);
		}
        // Cleared first, so an id that matches no league leaves leagueBean null, and the title and
        // panel stay as they were.
        leagueBean = null;
    	for(LeagueBean lb:leagueList)
    	{
    		// Collects this league's sub-league ids so the id can match either the league itself
    		// or one of its sub-leagues; the first match in list order wins.
    		List<Integer> lbLeagueId = new ArrayList<Integer>();
    		if(lb.subLeagueList.size()>0)
    		{
    			for(SubLeagueBean slb:lb.subLeagueList)
    			{
    				lbLeagueId.add(slb.intLeagueId);
    			}
    		}
  		
    		// When called from setLeagueId, the field and the parameter hold the same id, because
    		// the field is assigned first.
    		if(lb.intLeagueId == this.intLeagueId||lbLeagueId.contains(intLeagueId))
    		{
    			leagueBean = lb;
    	    	if(_AbstractResourceTaker.ISDEBUG)
    	    	{
    	    		Log.d(getClass().getName(), "leagueBean shortname: " + leagueBean.strShortName);
    	    	}
    			strLeagueSystem = lb.strSystem;
    			setLeagueTitle();
    			loadPannel(strLeagueSystem,intLeagueId);
    			break;
    		}
    	}
	}
	
	@Override
	public void setLeagueId(int intLeagueId) {
		if(ResourceTaker.ISDEBUG)
		{
			Log.d(getClass().getName(), "setLeagueId: " + intLeagueId );
		}
		// A repeated id does nothing: no preference is stored and no panel is loaded.
		if(this.intLeagueId!=intLeagueId)
		{
			this.intLeagueId = intLeagueId;
			rat.setLeagueIdtoPreferences(intLeagueId);
			setViewLeagueId(intLeagueId);
		}
	}
	
	private void setLeagueTitle()
	{
		
		if(leagueBean!=null)
		{
			txtLeagueName.setText(leagueBean.strShortName);
		}
			
		
	}
	
	public void loadPannel(String strLeagueSystem,int intLeagueId)
	{
		if(ResourceTaker.ISDEBUG)
		{
			Log.d(getClass().getName(), "loadPannel: intLeagueId " + intLeagueId);
			Log.d(getClass().getName(), "loadPannel: system " + strLeagueSystem);
		}
		
		
		// A cached panel only swaps visibility, and a panel that is already current is left as it
		// is.
		_AbstractLeagueBaseViewLayout viewTargetPanel = mpPanelView.get(strLeagueSystem);
		if(viewTargetPanel!=null)
		{
			if(vwCurrentPanelView!=viewTargetPanel)
			{
				
				viewTargetPanel.setVisibility(View.VISIBLE);
				if(ResourceTaker.ISDEBUG)
				{
					Log.d(getClass().getName(), "loadPannel: TargetPanel set Visible");
				}
				if(vwCurrentPanelView!=null)
				{
					vwCurrentPanelView.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			LinearLayout.LayoutParams lp =
		            new LinearLayout.LayoutParams(
		                    LinearLayout.LayoutParams.MATCH_PARENT,
		                    LinearLayout.LayoutParams.WRAP_CONTENT);
		    // An unknown system string leaves viewTargetPanel null, and no panel is loaded then.
		    if(strLeagueSystem.equals("loop_system"))
			{
		    	viewTargetPanel = new LeaguePanel(_self, this,rat);
			}
			else if(strLeagueSystem.equals("mix_system"))
			{
				viewTargetPanel = new MixPanel(_self, this,rat);
			}
			else if(strLeagueSystem.equals("wc_system"))
			{
				// WCPanel alone receives the league bean, as it stands when this panel is first
				// created.
				viewTargetPanel = new WCPanel(_self, this,rat,leagueBean);
			}
			else if(strLeagueSystem.equals("out_system"))
			{
				viewTargetPanel = new KnockoutPanel(_self, this,rat);
			}
			else if(strLeagueSystem.equals("base_system"))
			{
				viewTargetPanel = new BasePanel(_self, this,rat);
			}
			if(viewTargetPanel==null)
			{
				dismissLoading();
				return;
			}

			// The old panel is hidden before the new one is added, so only one panel is visible in
			// panelView.
			if(vwCurrentPanelView!=null)
			{
				vwCurrentPanelView.setVisibility(View.GONE);
			}
			panelView.addView(viewTargetPanel, lp);
			mpPanelView.put(strLeagueSystem, viewTargetPanel);

		}
		vwCurrentPanelView = viewTargetPanel;
		// Every path, whether the panel is reused or new, passes the league id on to the panel.
		vwCurrentPanelView.setLeagueId(intLeagueId);
		
	}

	public void loadContentList(int intViewType ,int intSubLeagueId)
	{
		if(ResourceTaker.ISDEBUG)
		{
			Log.d(getClass().getName(), "loadContentList: " + intSubLeagueId + "/viewtype: "+ intViewType + "/this.intViewType: " + this.intViewType);
		}
		this.intViewType = intViewType;
		_AbstractLeagueDataLayout layout = mpContentView.get(intViewType);
		_AbstractLeagueDataLayout viewTargetContent = null;
		LinearLayout.LayoutParams lp =
	            new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        // Weight 1 lets the list fill the space left in contentView.
        lp.weight = 1;
		// The current view is hidden before the type is checked, so an unmatched type leaves the
		// area empty while vwCurrentContentView still points at the hidden view.
		if(vwCurrentContentView!=null)
		{
			vwCurrentContentView.setVisibility(View.GONE);
		}	
		
		// Analytics parameters: the league id as text and, for the ranking tables, which table it
		// is.
		Map<String, String> mpParameter = new HashMap<String, String>();
		mpParameter.put("League", intSubLeagueId + "");
		// Types 4, 11 and 12 are the overall, home and away ranking tables.
		if(intViewType==4)
		{
			mpParameter.put("Type", "All");
		    FlurryAgent.logEvent("Rank Table",mpParameter);
			viewTargetContent = new TeamRankingListLayout(this, rat);
		}
		else if(intViewType==11)
		{
			mpParameter.put("Type", "Home");
		    FlurryAgent.logEvent("Rank Table",mpParameter);
			viewTargetContent = new TeamHomeRankingListLayout(this, rat);
		}
		else if(intViewType == 12)
		{
			mpParameter.put("Type", "Away");
		    FlurryAgent.logEvent("Rank Table",mpParameter);
			viewTargetContent = new TeamAwayRankingListLayout(this, rat);
		}
		else if(intViewType==5)
		{
		    // Types 5, 8, 7 and 6 share TopScorePlayerListLayout and are told apart by the stat
		    // key passed to it.
		    FlurryAgent.logEvent("Top Scorer",mpParameter);
			viewTargetContent = new TopScorePlayerListLayout(this, rat,"score");
		}
		else if(intViewType==8)
		{
		    FlurryAgent.logEvent("Top Assists",mpParameter);
			viewTargetContent = new TopScorePlayerListLayout(this, rat,"assist");
		}
		else if(intViewType==7)
		{
		    FlurryAgent.logEvent("Top Yellow Card",mpParameter);
			viewTargetContent = new TopScorePlayerListLayout(this, rat,"yellowcard");
		}
		else if(intViewType==6)
		{
		    FlurryAgent.logEvent("Top Red Card",mpParameter);
			viewTargetContent = new TopScorePlayerListLayout(this, rat,"redcard");
		}
		else if(intViewType==9)
		{
		    // Types 9 and 2 both log under the same event name.
		    FlurryAgent.logEvent("Knock-out",mpParameter);
			viewTargetContent = new RoundMatchListLayout(this, rat);
		}
		else if(intViewType==2)
		{
		    FlurryAgent.logEvent("Knock-out",mpParameter);
			viewTargetContent = new MatchListLayout(this, rat);
		}
		
		if(ResourceTaker.ISDEBUG)
		{
			Log.d(getClass().getName(), "viewTargetContent " + ((viewTargetContent==null)?"is null":"is not null"));
		}
		
		if( viewTargetContent!=null)
		{
			// A new layout is built and added on every matched call, and the map then holds the
			// latest one for that type.
			contentView.addView(viewTargetContent, lp);
			mpContentView.put(intViewType, viewTargetContent);
			// Each hook is wrapped, so a failure in the outgoing or incoming view is logged in
			// debug builds and the switch still completes.
			try
			{	
				vwCurrentContentView.onChangeViewOut();
			}
			catch(Exception e)
			{
				if (ResourceTaker.ISDEBUG)
		    	{
		    		Log.d(getClass().getName(), "Error while old view out",e);
		    	}
			}
			vwCurrentContentView = viewTargetContent;
			try
			{	
				vwCurrentContentView.onChangeViewIn();
			}
			catch(Exception e)
			{
				if (ResourceTaker.ISDEBUG)
		    	{
		    		Log.d(getClass().getName(), "Error while new view in",e);
		    	}
			}
			
			if(ResourceTaker.ISDEBUG)
			{
				Log.d(getClass().getName(), "current view leagueid: " + vwCurrentContentView.getLeagueId() + " , loadcontentlist league id: " +intSubLeagueId);
			}
			// The league id is set and the view made visible only when the view's id differs from
			// the requested one.
			if(vwCurrentContentView.getLeagueId()!=intSubLeagueId)
			{
				vwCurrentContentView.setLeagueId(intSubLeagueId);
				vwCurrentContentView.setVisibility(View.VISIBLE);
			}
		}
		
	}


}
