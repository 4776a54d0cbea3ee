/*
 * Requests a password change for an eight-digit phone number by encrypting it and calling the
 * h3gfgtpwd.api endpoint. The click handler validates the input, builds an AES key from a fixed
 * prefix plus the current minute, and starts a worker thread for the request. The worker passes
 * the reply to _Handler, which either shows a dialog that closes this activity or shows an error.
 * The three fields carry the input, the ciphertext and the reply between the click handler, the
 * thread and the posted runnable.
 */
package com.evnevo.soccerexpressapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.Tools.encrypt.AesEcbEncrypt;
import com.evnevo.Tools.encrypt.ExcryptException;
import com.evnevo.soccerexpressapps.cn.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThreeChangePasswordActivity extends _AbstractActivity {
	
	String strPhone;
	String strEncryptPhone;
	String strUserForgetPWResult;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Back only calls getRepeatCount and drops its result, so every key, Back included, ends
		// in the superclass handler.
		switch( keyCode ) {    
			case KeyEvent.KEYCODE_BACK:
				event.getRepeatCount();
	            break; 
		}    

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);       
        setContentView(R.layout.threechangepw);
        
		findViewById(R.id.btn_Confirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Generate yyMMddHHmm key for Encryption
				SimpleDateFormat keysdf = new SimpleDateFormat("yyMMddHHmm");
				GregorianCalendar gcNow = new GregorianCalendar();
				// yyMMddHHmm gives a ten-digit stamp: two digits each for year, month, day,
				// 24-hour hour and minute. The key therefore changes every minute, and this same
				// stamp is sent as tm so the request carries the minute the key was built from.
				String strDateKey = keysdf.format(gcNow.getTime());								
				String strKey = "YOUR_KEY_PREFIX"+strDateKey;
				
				AesEcbEncrypt AESEncrypt = new AesEcbEncrypt(strKey.getBytes());
				//Get phone number from view
				EditText etUsername = (EditText)findViewById(R.id.textPhone);
				strPhone = etUsername.getText().toString();
					
				Pattern matchphone = Pattern.compile("\\d{8}");
				// match regular Expression
				Matcher matcherer = matchphone.matcher(strPhone);
					
				// matches() needs the whole input to be exactly eight digits, so the length test
				// adds nothing beyond it. For example, "12345678" passes, while "1234567",
				// "123456789" and "1234567a" all fall to the phone error below.
				if (strPhone.length()>=8 && matcherer.matches()) {
					
					try {
						strEncryptPhone = AESEncrypt.encrypt(strPhone);
						
					} catch (ExcryptException e) {
						Log.e(getClass().getName(), "Encryption Error: "+e);						
					}
					
					// The ciphertext is URL-encoded so it survives in the query string. tm repeats
					// the minute stamp used for the key, and the shared parameters from rat follow
					// after the final ampersand.
					String strUrl = rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/h3gfgtpwd.api"+
					"?username="+URLEncoder.encode(strEncryptPhone)+"&tm="+strDateKey
					+"&"+rat.getCommonParameter();
					if(ResourceTaker.ISDEBUG)						
				    {
						Log.i(getClass().getName(), "strUrl: "+strUrl);
						
				    }
					
					// The request runs on a new thread rather than the click thread, and 20000 is
					// the timeout value handed to NetUtil.getResult.
					new Thread() { public void run() {
					try {
						strUserForgetPWResult = NetUtil.getResult(strUrl, 20000);
						
					} catch (Exception e) {						
						Log.e(getClass().getName(), "Forget Password API Error: "+e);
						e.printStackTrace();
					}
					
					// The outcome is posted to _Handler, so the dialog and the error display run
					// there and not on the worker thread.
					_Handler.post(new Runnable() { public void run() {
					// Success is a case-insensitive search for an OK status tag anywhere in the
					// reply. A null reply, or any text without that tag, takes the error branch.
					if(strUserForgetPWResult != null && strUserForgetPWResult.toLowerCase().indexOf("<status>ok</status>")>-1) 
					{
						// Made an AlertDialog for after Action
						AlertDialog.Builder builder = new AlertDialog.Builder(_self);
						// Because the dialog is not cancelable, its confirm button is the only way
						// to close it, and that button also finishes this activity.
						builder.setMessage(getResources().getText(R.string.receive_sms))
							   .setCancelable(false)
							   .setPositiveButton(getResources().getText(R.string.confirm),
									   new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// Return to last Activity
											dialog.dismiss();
											finish();
										}
									}
							   );
							   builder.show();						
					}
					else
					{						
						if(ResourceTaker.ISDEBUG)
					    {
							Log.i(getClass().getName(),"Result: "+strUserForgetPWResult);							
					    }
						_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_notsub));
					}
					}}); }}.start();
				}			
				else
				{
					if(ResourceTaker.ISDEBUG)
				    {
						Log.i(getClass().getName(),"matcherer.matches():" + matcherer.matches());										
				    }
					// Any input that is not exactly eight digits reaches here without a network
					// call.
					_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_phone));
				}
			}
		});         
	}
}
