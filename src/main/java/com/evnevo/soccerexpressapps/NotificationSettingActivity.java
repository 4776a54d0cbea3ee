/*
 * Lets the user view and change four push notification switches. onCreate builds the views, then
 * initialData shows a loading dialog and fetches the current settings. The fetch callback marks
 * the call done and runs checkCompleted, which on the handler copies each positive value into its
 * toggle and closes the dialog. Tapping a row flips its toggle, and Confirm sends all four states
 * through updateUserSetting, closing the screen on success or showing an error message on failure.
 */
package com.evnevo.soccerexpressapps;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.response.SettingResponse;
import com.evnevo.soccerexpressapps.response.UpdateSettingResponse;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class NotificationSettingActivity extends _AbstractSlideMenuActivity implements _InterfaceActivity{
	/**
	 * One slot for the single settings fetch: isCalling holds the return of getData while the call
	 * is out, and isCalled is set once the callback fires, on success or failure.
	 */
	boolean[] isCalling = new boolean[1]; //only 1 call
	boolean[] isCalled = new boolean[1];
	
	LinearLayout llPushFriendActSettingButton;
	ToggleButton btnPushFriendActSetting;
	
	LinearLayout llPushChallengeSettingButton;
	ToggleButton btnPushChallengeSetting;
	
	LinearLayout llPushLSTeamSettingButton;
	ToggleButton btnPushLSTeamSetting;
	
	LinearLayout llPushLSMatchSettingButton;
	ToggleButton btnPushLSMatchSetting;
	
	/**
	 * Null until a fetch succeeds, and set back to null on failure, in which case the toggles keep
	 * their layout defaults.
	 */
	SettingResponse settingResp;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // buildLayout has to come first, because checkCompleted writes to the toggles it looks up.
        buildLayout();
        initialData();
	}
	
	@Override
	public void buildLayout() {
        super.setContentView(R.layout.activity_notifysetting);
		
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				finish();
			}
        });
        
		findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The loading dialog stays up until one of the update callbacks dismisses it.
				showLoading(getResources().getString(R.string.loading_win_title), 
						getResources().getString(R.string.loading_msg_submit), null);
				
				if(ResourceTaker.ISDEBUG)
					if(ResourceTaker.ISDEBUG)
						Log.d(getClass().getName(),"btnPushFriendActSetting.isChecked: " + btnPushFriendActSetting.isChecked());
				
				// Sends the current toggle states, which hold the fetched values unless the user
				// changed them.
				rat.updateUserSetting(btnPushFriendActSetting.isChecked(), btnPushChallengeSetting.isChecked(),
						btnPushLSTeamSetting.isChecked(), btnPushLSMatchSetting.isChecked(),
						new BasicCallBack<UpdateSettingResponse>(){

							@Override
							public void recivedData(UpdateSettingResponse response) {
								// On success the screen is closed.
								dismissLoading();
								finish();
							}

							@Override
							public void onFail(Exception ex) {
								if(ResourceTaker.ISDEBUG)
									Log.d(getClass().getName(),"update setting fail",ex);
								
								// The first matching branch picks the message; exception types
								// that no branch matches keep the generic unknown-error text, and
								// passport errors show the server's own message.
								String strMessage = getResources().getString(R.string.error_unknown);

								if(ex instanceof MPassportException) {
									MPassportException e = (MPassportException)ex;
									strMessage = e.getErrorMessage();
								} else if(ex instanceof SocketTimeoutException) {
									strMessage = getResources().getString(R.string.error_network_timeout);
								} else if(ex instanceof UnknownHostException){
									strMessage = getResources().getString(R.string.error_no_network);
								} else if(ex instanceof SocketException){
									strMessage = getResources().getString(R.string.error_network_timeout);
								} else if(ex instanceof ConnectTimeoutException){
									strMessage = getResources().getString(R.string.error_network_timeout);
								} else if(ex instanceof HttpHostConnectException){
									strMessage = getResources().getString(R.string.error_server_maintain);
								} else if(ex instanceof MPassportException) {
									strMessage = ((MPassportException)ex).getErrorMessage();
								}

								dismissLoading();
    
								// The dialog has an empty title, and cancelling it only dismisses
								// it, so the user stays on the screen and can submit again.
								showError("", strMessage, new DialogInterface.OnCancelListener() {
									@Override
									public void onCancel(DialogInterface dialog) {
										dialog.dismiss();
									}
								});
							}					
				});
			}			
		});
        
        llPushFriendActSettingButton = (LinearLayout)findViewById(R.id.llPushFriendActSettingButton);
        btnPushFriendActSetting = (ToggleButton)findViewById(R.id.btnPushFriendActSetting);
        
        llPushChallengeSettingButton = (LinearLayout)findViewById(R.id.llPushChallengeSettingButton);        
        btnPushChallengeSetting = (ToggleButton)findViewById(R.id.btnPushChallengeSetting);
        
        llPushLSTeamSettingButton = (LinearLayout)findViewById(R.id.llPushLSTeamSettingButton);
        btnPushLSTeamSetting = (ToggleButton)findViewById(R.id.btnPushLSTeamSetting);
        
        llPushLSMatchSettingButton = (LinearLayout)findViewById(R.id.llPushLSMatchSettingButton);
        btnPushLSMatchSetting = (ToggleButton)findViewById(R.id.btnPushLSMatchSetting);
        
        // Tapping anywhere on the row flips its toggle, not only the button itself.
        llPushFriendActSettingButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				btnPushFriendActSetting.toggle();
			}
        	
        });
        llPushChallengeSettingButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				btnPushChallengeSetting.toggle();
			}
        });
        llPushLSTeamSettingButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				btnPushLSTeamSetting.toggle();
			}
        });
        llPushLSMatchSettingButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) {
				btnPushLSMatchSetting.toggle();
				
			}
        });
	}

	@Override
	public void initialData() {
		showLoading(getResources().getString(R.string.loading_win_title), 
				getResources().getString(R.string.loading_msg_downloadserver), null);
		
		// The value returned by getData is kept as the in-flight flag; the callbacks clear it.
		isCalling[0] = rat.getSettingTaker().getData(new BasicCallBack<SettingResponse>()
		{
			@Override
			public void recivedData(SettingResponse response) {
				if(ResourceTaker.ISDEBUG)
					Log.d(getClass().getName(),"got settingResp");
				settingResp = response;
				
				if(ResourceTaker.ISDEBUG)
					Log.d(getClass().getName(),"settingResp.push_FriendActivity: " +  settingResp.push_FriendActivity);
				
				isCalling[0] = false;
				isCalled[0] = true;
				checkCompleted();
			}
			@Override
			public void onFail(Exception ex) {
				if(ResourceTaker.ISDEBUG)
					Log.d(getClass().getName(),"fail to get setting: ",ex);
				// A failure still counts as completion, so the loading dialog closes and the
				// toggles keep their defaults.
				settingResp = null;
				isCalling[0] = false;
				isCalled[0] = true;
				checkCompleted();
			}
		});						
	}

	@Override
	public void checkCompleted() {
		// Runs on _Handler so the toggles and the dialog are changed from the handler's thread and
		// not from the callback's.
		_Handler.post(new Runnable(){
			public void run() {
				if(isCalled[0])
				{
					if(settingResp != null)
					{
						// Null, zero or negative values leave a switch off, e.g. push_Challenge 1
						// checks it and null clears it.
						btnPushFriendActSetting.setChecked(settingResp.push_FriendActivity != null && settingResp.push_FriendActivity > 0);
						btnPushChallengeSetting.setChecked(settingResp.push_Challenge != null && settingResp.push_Challenge > 0);
						btnPushLSTeamSetting.setChecked(settingResp.push_LiveScore_Team != null && settingResp.push_LiveScore_Team > 0);
						btnPushLSMatchSetting.setChecked(settingResp.push_LiveScore_Match != null && settingResp.push_LiveScore_Match > 0);
					}
					
					dismissLoading();
				}
			}
		});
	}
}
