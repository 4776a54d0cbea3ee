/*
 * Builds the right-hand slide menu and shows a badge with the user's pending-event count.
 * onCreateView inflates the layout and gives most entries one rule: if the host activity already
 * is the target, it just toggles the menu; otherwise it starts the target with
 * FLAG_ACTIVITY_CLEAR_TOP. It then calls getPendingEvent, which sends the passport token and the
 * last user-event time to the pending-event taker. The reply is posted through _Handler to update
 * the notice views. The one-element flag arrays are shared between the request and its callbacks,
 * so a new request is not sent while one is still in flight.
 */
package com.evnevo.soccerexpressapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobgi.android.MobgiAd;
import com.mobgi.android.MobgiAd.AdListEventListener;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.PendingEventResponse;
import com.evnevo.soccerexpressapps.takers.PendingEventKeyBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class RightMenuFragment extends _AbstractFragment {

 
    private View vw;
    private LayoutInflater inflater;
    
    private View llNotice;
    private TextView txtNotice;
    /**
     * isCalling is set true before a request is sent and cleared in whichever callback runs,
     * success or failure. isCalled is set true once any reply has arrived.
     */
    boolean[] isCalling = new boolean[1];
    boolean[] isCalled  = new boolean[1];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A retained instance keeps its fields, including the flag arrays, across configuration
		// changes, while its views are rebuilt through onCreateView.
		setRetainInstance(true);
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}

	

	
	/**
	 * Keeps the inflater and the root view in fields, attaches a click handler to each menu entry,
	 * finds the notice views and then starts the first pending-event request.
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        inflater = layoutInflater;
		vw = inflater.inflate(R.layout.layout_rightmenu, container, false);
		
		vw.findViewById(R.id.enterMatch).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// If MainActivity is already the host, it only closes the menu. Otherwise
				// CLEAR_TOP brings an existing MainActivity in the task to the front, removing the
				// activities above it. The current activity is then finished instead of toggling
				// its menu.
				if( getActivity() instanceof MainActivity )
				     ((_AbstractSlideFragmentActivity)getActivity()).toggle();
				else{
				    Intent i = new Intent( getActivity(), MainActivity.class);
				    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(i);
				    getActivity().finish();
			    }
			}});
		
		
		vw.findViewById(R.id.enterRankTable).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The entries from here on follow the same pattern, except that after launching
				// they toggle the menu on the current activity instead of finishing it.
				if( getActivity() instanceof LeagueInfoActivity )
				     ((_AbstractSlideFragmentActivity)getActivity()).toggle();
				else{
					Intent i = new Intent( getActivity(), LeagueInfoActivity.class);
				    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(i);
					((_AbstractSlideFragmentActivity) getActivity()).toggle();
				}
				
			}});
		
		vw.findViewById(R.id.enterNews).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if( getActivity() instanceof NewsActivity2 )
				    ((_AbstractSlideFragmentActivity)getActivity()).toggle();
				else{
					Intent i = new Intent( getActivity(), NewsActivity2.class);
				    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(i);
					((_AbstractSlideFragmentActivity) getActivity()).toggle();
				}
			}});
		
		vw.findViewById(R.id.enterChatRoom).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if( getActivity() instanceof ChatroomActivity )
				    ((_AbstractSlideFragmentActivity)getActivity()).toggle();
				else{
					Intent i = new Intent( getActivity(), ChatroomActivity.class);
				    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(i);
					((_AbstractSlideFragmentActivity) getActivity()).toggle();
				}
			}});
		
		vw.findViewById(R.id.enterCustom).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if( getActivity() instanceof CustomMatchListActivity )
				    ((_AbstractSlideFragmentActivity)getActivity()).toggle();
				else{
					Intent i = new Intent( getActivity(), CustomMatchListActivity.class);
				    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(i);
					((_AbstractSlideFragmentActivity) getActivity()).toggle();
				}
			}
		});
		
		vw.findViewById(R.id.enterKO).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if( getActivity() instanceof KOFullListActivity )
				     ((_AbstractSlideFragmentActivity)getActivity()).toggle();
				else{
					Intent i = new Intent( getActivity(), KOFullListActivity.class);
				    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
				    startActivity(i);
				    ((_AbstractSlideFragmentActivity) getActivity()).toggle();
				}
			}
			
		});
		
		vw.findViewById(R.id.enterProfile).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if( getActivity() instanceof ProfileActivity )
     			     ((_AbstractSlideFragmentActivity)getActivity()).toggle();
				else{
					Intent i = new Intent( getActivity(), ProfileActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
					startActivity(i);
					((_AbstractSlideFragmentActivity) getActivity()).toggle();
				}
			}			
		});
		
		
		vw.findViewById(R.id.enterUserEvent).setOnClickListener(new OnClickListener(){
        
			@Override
			public void onClick(View v) {
				if( getActivity() instanceof UserEventListActivity )
 			       ((_AbstractSlideFragmentActivity)getActivity()).toggle();
				else
				if( rat.getPassport().isMPassportLogin() ){
					Intent i = new Intent( getActivity(), UserEventListActivity.class);
				    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);	
					startActivity(i);
					((_AbstractSlideFragmentActivity) getActivity()).toggle();
					llNotice.setVisibility(View.GONE);
				}else
					ResourceTaker.gotoFBLoginActivity(getActivity(),false);
			}
		});
		
		
		vw.findViewById(R.id.enterFriendList).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if( getActivity() instanceof FriendListActivity )
				     ((_AbstractSlideFragmentActivity)getActivity()).toggle();
				else{
					Intent i = new Intent( getActivity(), FriendListActivity.class);
				    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(i);
					((_AbstractSlideFragmentActivity) getActivity()).toggle();
				}
			}});
		
		View enterHKJC = vw.findViewById(R.id.enterHKJC);
		// The HKJC entry is optional in the layout, so it is wired only when the view exists. Its
		// intent comes from rat.gotoHKJC, with no same-activity check and no CLEAR_TOP flag.
		if( enterHKJC != null){
		    enterHKJC.setOnClickListener(new OnClickListener(){

			   @Override
			   public void onClick(View v) {
				Intent i = rat.gotoHKJC(getActivity());
				startActivity(i);
				((_AbstractSlideFragmentActivity) getActivity()).toggle();
			   }
		    });
		}
		
		vw.findViewById(R.id.enterSetting).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if( getActivity() instanceof SettingActivity )
				   ((_AbstractSlideFragmentActivity)getActivity()).toggle();
				else{
					Intent i = new Intent( getActivity(), SettingActivity.class);
				    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    startActivity(i);
			    	((_AbstractSlideFragmentActivity) getActivity()).toggle();
				}
		    }});
		
		vw.findViewById(R.id.enterMoreGame).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if( getActivity() instanceof SettingActivity )
				   ((_AbstractSlideFragmentActivity)getActivity()).toggle();
				else{
				    // Shows the ad SDK's list view. The dismiss callback is empty, so nothing in
				    // this fragment reacts when the list closes.
				    MobgiAd.showListAdView( getActivity() , new AdListEventListener(){
				    	 @Override
				    	 public void onAdDismiss() {
				    		
				    	 }} );
			    }
			}    

		});
		
		txtNotice = (TextView) vw.findViewById(R.id.txtNotice);
		llNotice  = vw.findViewById(R.id.llNotice);
		// This has to run after txtNotice and llNotice are assigned, because both callbacks write
		// to them.
		getPendingEvent();
		
		return vw;
	}

	/**
	 * Sends at most one pending-event request at a time; a call made while isCalling[0] is true
	 * does nothing. The result only changes the badge views and the flags, and nothing is
	 * returned.
	 */
	public void getPendingEvent(){
	   // Skip while a previous request is still running
	   if( !isCalling[0] ){
		   isCalling[0] = true;
		   
           String encryptParams;
		try {
			// If getting the token throws any exception, the fallback below builds the parameters
			// by hand instead of aborting the request.
			encryptParams = rat.getPassport().getTokenParameter();
		} catch (Exception e) {
	
			// No token available: send only the current time (GMT+8) with an empty token
			SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm");
			// The pattern gives a 10-digit string: two-digit year, month, day, hour and minute.
			// Fixing the zone to GMT+08:00 makes the result the same whatever the device's time
			// zone.
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		   	
			String strTM = sdf.format(new Date() );  
		   	encryptParams = "tm="+strTM+"&token=";
		}	   
		   
		if( ResourceTaker.ISDEBUG )
				Log.d(getClass().getName(),"pending: rat.getUserEventLastTime(): " + rat.getUserEventLastTime() );
		
		// The request key pairs the last known user-event time with the token parameters, so the
		// taker can ask for events after that time.
		PendingEventKeyBean key = new PendingEventKeyBean(rat.getUserEventLastTime(),encryptParams);
	   	rat.getPendingEventTaker().getData(key,new BasicCallBack<PendingEventResponse>(){
	   
	   		@Override
	   		public void recivedData(final PendingEventResponse response) {
	   			// The view updates and flag resets are posted to _Handler rather than run directly
	   			// in the taker's callback.
	   			_Handler.post(new Runnable(){
	   
	   				@Override
	   				public void run() {
	   					isCalling[0] = false;
	   					isCalled[0]  = true;
	   					// A count above zero shows llNotice and writes the number as text; for
	   					// example, pendingMessage = 3 shows "3". A null response or a count of
	   					// zero hides only txtNotice and leaves llNotice's visibility unchanged.
	   					if( response!= null && response.pendingMessage > 0 ){
	   					    llNotice.setVisibility(View.VISIBLE);
	   					    int total = response.pendingMessage;
	   					    txtNotice.setText(""+total );
	   					}else
	   					    txtNotice.setVisibility(View.GONE);
	   				}
	   			});
	   		}
	   
	   		@Override
	   		public void onFail(Exception ex) {
	   			_Handler.post(new Runnable(){
	   				 
	   				@Override
	   				public void run() {
	   					// Clearing isCalling on failure too lets a later getPendingEvent call try
	   					// again; otherwise the guard would block every further request.
	   					isCalling[0] = false;
	   					isCalled[0]  = true;
	   					
	   					// On failure the count text is hidden, the same as for an empty reply.
	   					txtNotice.setVisibility(View.GONE);

	   				}
	   			});
	   		}
	   	});
	   	
	   	
	   }
	}
	

	

}
