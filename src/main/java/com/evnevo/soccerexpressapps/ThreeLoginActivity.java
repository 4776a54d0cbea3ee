/*
 * Logs a user in with an eight-digit username and a password, both encrypted with a key made from
 * a fixed prefix and the current minute. The Login button validates input, then runs the
 * h3glogin.api request in a MapIOThread, whose kickOff parses the reply by searching for tags. On
 * an OK status with a monthly flag, kickOff saves the token and username through rat, sets result
 * 2201 and finishes. Other replies map to error messages. The other two buttons open the
 * change-password and first-time-or-forgotten-password screens, and the username and password
 * fields are shared between the click handler and the worker.
 */
package com.evnevo.soccerexpressapps;

import android.content.Intent;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.Tools.Threading.MapIOThread;
import com.evnevo.Tools.encrypt.AesEcbEncrypt;
import com.evnevo.Tools.encrypt.ExcryptException;
import com.evnevo.soccerexpressapps.cn.R;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ThreeLoginActivity extends _AbstractActivity{ 		
	String strUsername = "";
	String strPassword = "";	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only the first Back event (repeat count 0) closes the screen, and it returns false.
		// Held-down repeats and all other keys go to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getName(),"on KeyBack");
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);       
        setContentView(R.layout.threelogin);        
        FlurryAgent.logEvent("Three User Login Page");
	     
        TextView txtDescription = (TextView) findViewById(R.id.txtDescription);
	    // Every part of the description text that matches the pattern from
	    // three_login_description_link becomes a link to the fixed checker page.
	    Pattern wordMatcher = Pattern.compile(getResources().getString(R.string.three_login_description_link));
	    Linkify.addLinks(txtDescription, wordMatcher, "http://mobile.carrier.example/checker/soccer_express3/main.go?lang=zh_TW");                
            
		// Click Login            
		findViewById(R.id.btn_Login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// The loading indicator appears before validation, so every path below, valid or
				// not, passes through the dismissLoading call at the end of this handler.
				showLoading(
						getResources().getString(R.string.loading),
						getResources().getString(R.string.loading_msg_process),
						null);
		
				// Generate yyMMddHHmm key for start
				SimpleDateFormat keysdf = new SimpleDateFormat("yyMMddHHmm");
				GregorianCalendar gcNow = new GregorianCalendar();
				// This is a ten-digit yyMMddHHmm stamp. It is used both in the key and as the tm
				// parameter, so the request names the minute the key came from.
				String strDateKey = keysdf.format(gcNow.getTime());
				String strKey = "YOUR_KEY_PREFIX"+strDateKey;
				
				Boolean bnAllowLogin = true;
				
				// Get username from view
				EditText etUsername = (EditText)findViewById(R.id.textUsername);
				strUsername = etUsername.getText().toString();
				
				Pattern matchphone = Pattern.compile("\\d{8}");
				Matcher matcherer = matchphone.matcher(strUsername);
				
				// Get password from view
				EditText etPassword = (EditText)findViewById(R.id.textPassword);
				strPassword = etPassword.getText().toString();
				
				// The null checks cannot be true for values taken from getText().toString(), so
				// the empty-string tests are the ones that decide here.
				if(strUsername == null || strUsername.equals("") || 
				   strPassword == null || strPassword.equals(""))
				{
					if(ResourceTaker.ISDEBUG) 
						Log.i(getClass().getName(),"Input is null!");
					bnAllowLogin = false;
				}
				
				// matches() requires the whole username to be exactly eight digits, so "12345678"
				// passes and "1234567" or "123456789" does not.
				if(strUsername.length()<8 || !matcherer.matches())
				{
					if(ResourceTaker.ISDEBUG)
					{
						Log.i(getClass().getName(),"matcherer.matches():" + matcherer.matches());										
					}				
					bnAllowLogin = false;
				}   		
				
				if(bnAllowLogin)
				{
					// kickOff runs the encryption, request and parsing off the click thread. It
					// reads strUsername and strPassword from the fields and strKey and strDateKey
					// from the enclosing handler, and returns its input map unchanged.
					new MapIOThread(new HashMap()) {						
						@Override
						public Map kickOff(Map input) throws Throwable {
							FlurryAgent.logEvent("Action-Three User Login");
							AesEcbEncrypt AESEncrypt = new AesEcbEncrypt(strKey.getBytes());
							String strEncryptUsername = "";
							String strEncryptPassword = "";
							String strUserLoginResult = "";
			    			try {
			    				// Username and password are encrypted with the same minute-based
			    				// key.
			    				strEncryptUsername = AESEncrypt.encrypt(strUsername);
								strEncryptPassword = AESEncrypt.encrypt(strPassword);						
							} catch (ExcryptException e) {
								Log.e(getClass().getName(), "Encryption Error: "+e);
							}
							
							// Both ciphertexts are URL-encoded for the query string, then tm and
							// the shared parameters from rat are appended.
							String strUrl = rat.getMtelSoccerAPIDomain()+"/java/develop/SoccerAPI/h3glogin.api"+
							"?username="+URLEncoder.encode(strEncryptUsername)+"&password="+URLEncoder.encode(strEncryptPassword)+
							"&tm="+strDateKey+"&"+rat.getCommonParameter();
							if(ResourceTaker.ISDEBUG)
							{
								Log.i(getClass().getName(), "strUrl: "+strUrl);                       
							}
							
							try {
								// NetUtil.getResult gets 20000 as its timeout. If it throws, only
								// a log entry is made and parsing continues on the empty initial
								// string.
								strUserLoginResult = NetUtil.getResult(strUrl, 20000);
							} catch (Exception e) {						
								Log.e(getClass().getName(), "User Login API Error: "+e);
								e.printStackTrace();
							}						
							
							// Checks run on a lowercased copy of the reply, so tag case does not
							// matter. The OK status wins over any error code present in the same
							// reply.
							if(strUserLoginResult.toLowerCase().indexOf("<status>ok</status>")>-1) 
							{
								if(strUserLoginResult.toLowerCase().indexOf("<monthly>true</monthly>")>-1)
								{
									// The token is the text between "<token>" and "</token>".
									// Adding 7, the length of "<token>", skips the opening tag, so
									// a reply containing <token>abc</token> yields "abc".
									String strToken = strUserLoginResult.substring(strUserLoginResult.indexOf("<token>")+7, strUserLoginResult.indexOf("</token>"));
									rat.setTokentoPreferences(strToken); 
									rat.setUsernametoPreferences(strUsername);					
									
									_self.dismissLoading();
									// 2201 is the result code handed back to the activity that
									// started this one; after it, finish() closes the login
									// screen.
									setResult(2201);
									finish();
								}
								else
								{
									// Login succeeded, but without the monthly flag set to true,
									// so no token or username is stored.
									_self.showError(getResources().getString(R.string.three_error_title), 
													getResources().getString(R.string.three_error_monthly_false));
								}
							}
							else if(strUserLoginResult.toLowerCase().indexOf("<ercode>500</ercode>")>-1)
							{
								if(ResourceTaker.ISDEBUG)
								{
									Log.i(getClass().getName(), "Login in fail Error: 500");			
								}
								_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_500));
							}
							else if(strUserLoginResult.toLowerCase().indexOf("<ercode>403</ercode>")>-1)
							{
								if(ResourceTaker.ISDEBUG)
								{
									Log.i(getClass().getName(), "Login in fail Error: 403");			
								}
								_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_403));
							}
							else if(strUserLoginResult.toLowerCase().indexOf("<ercode>1001</ercode>")>-1)
							{
								if(ResourceTaker.ISDEBUG)
								{
									Log.i(getClass().getName(), "Login in fail Error: 1001");			
								}
								_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_1001));
							}
							else if(strUserLoginResult.toLowerCase().indexOf("<ercode>1002</ercode>")>-1)
							{
								if(ResourceTaker.ISDEBUG)
								{
									Log.i(getClass().getName(), "Login in fail Error: 1002");			
								}
								_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_1002));
							}
							else if(strUserLoginResult.toLowerCase().indexOf("<ercode>1003</ercode>")>-1)
							{
								if(ResourceTaker.ISDEBUG)
								{
									Log.i(getClass().getName(), "Login in fail Error: 1003");			
								}
								_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_1003));
							}
							else if(strUserLoginResult.toLowerCase().indexOf("<ercode>1011</ercode>")>-1)
							{
								if(ResourceTaker.ISDEBUG)
								{
									Log.i(getClass().getName(), "Login in fail Error: 1011");			
								}
								_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_1011));
							}
							else if(strUserLoginResult.toLowerCase().indexOf("<ercode>1012</ercode>")>-1)
							{
								if(ResourceTaker.ISDEBUG)
								{
									Log.i(getClass().getName(), "Login in fail Error: 1012");			
								}
								_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_1012));
							}
							else if(strUserLoginResult.toLowerCase().indexOf("<ercode>1013</ercode>")>-1)
							{
								if(ResourceTaker.ISDEBUG)
								{
									Log.i(getClass().getName(), "Login in fail Error: 1013");			
								}
								_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_1013));
							}
							
							return input;
						}
					}.start();
				}
				else if(strUsername.length()>=8 && matcherer.matches())
				{
					_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_input));							
				}
				else
				{
					// A bad or empty username gets the phone error, whatever the password is.
					_self.showError(getResources().getString(R.string.three_error_title), getResources().getString(R.string.three_error_phone));							
				}
				// This call runs right after the branch, including straight after the worker
				// thread is started.
				_self.dismissLoading();
			}
		});
		
		// Click Change Password
		findViewById(R.id.btn_changePassword).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the change-password screen on top of this one; the login screen stays open
				// beneath it.
				Intent intent = new Intent(_self, ThreeChangePasswordActivity.class);
				startActivity(intent);
			}
		});
		// Click First time or Forget Password
		findViewById(R.id.btn_firstOrForget).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the first-time or forgotten-password screen on top of this one.
				Intent intent = new Intent(_self, ThreeFirstOrForgetActivity.class);
				startActivity(intent);				
			}
		});         
	}
}
