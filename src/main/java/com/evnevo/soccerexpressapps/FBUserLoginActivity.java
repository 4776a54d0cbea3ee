/*
 * Lets the user sign in with a social account and turns that sign-in into a passport session.
 * Facebook is offered in HK builds, and Weibo in other builds. A click starts the provider
 * plugin's login. The plugin's callback, registered in onCreate, either starts a passport login or
 * calls passport logout. The passport result comes back through the listeners registered in
 * onResume, and each one shows a dialog whose confirm button sets a result code and finishes.
 * Facebook authorize results pass through onActivityResult, which asks for publish permissions and
 * then read permissions before letting the plugin callback fire.
 */
package com.evnevo.soccerexpressapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.FB.FacebookRTPlugin;
import com.evnevo.AndroidApp.MtelPassport.MPassportSessionEvents;
import com.evnevo.AndroidApp.MtelPassport._InterfaceMPassportRT;
import com.evnevo.AndroidApp.QQ.QQRTPlugin;
import com.evnevo.AndroidApp.Weibo.WeiboRTPlugin;
import com.evnevo.soccerexpressapps.cn.R;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.UiError;

import java.util.Arrays;

public class FBUserLoginActivity extends _AbstractActivity {
	TextView txtLoginHeader;
	TextView txtLoginContent;
	TextView btnFBLogin;
	TextView btnWeiboLogin;
	TextView btnQQLogin;
	LinearLayout llWeiboLogin;
	LinearLayout llQQLogin;
	
	Session fbSession = null;
	/**
	 * Counts Facebook authorize results handled in onActivityResult: 0 asks for publish
	 * permissions, 1 asks for read permissions, 2 lets the plugin callback run. The Facebook login
	 * and logout clicks reset it to 0.
	 */
	int authCount = 0;

	/**
	 * Read from the EXTRA_KOID extra and may be null; when non-empty, a successful login forwards
	 * to the challenge detail screen.
	 */
	String strChallengeId;
	
	FBUserLoginListener fbUserLoginListener;
	WeiboAuthListener weiboAuthListener;
	QQLoginListener QQLoginListener;
	
	/**
	 * Created lazily in onResume, so these stay null until the first resume.
	 */
	MPassportLoginListener mPassportLoginListener;
	MPassportLogoutListener mPassportLogoutListener;
	   
	public static final int REQUESTCODE_LOGIN = 6005;
	/**
	 * Sent back through setResult: 200 only on passport login success, 201 on login failure and on
	 * both logout outcomes.
	 */
	public static final int RESULTCODE_LOGINSUCCESS = 200;
	public static final int RESULTCODE_LOGINFAIL = 201;
	   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        buildLayout();
        FlurryAgent.logEvent("User Login Page");

        // Each provider plugin reports its login outcome to one of these listeners, which then
        // drives the passport login.
        fbUserLoginListener = new FBUserLoginListener();
        rat.getFacebookPlug().addCallback(fbUserLoginListener);
        
        weiboAuthListener = new WeiboAuthListener();
        rat.getWeiboPlug().addCallback(weiboAuthListener);
        
        QQLoginListener = new QQLoginListener();
        rat.getQQPlug().addCallback(QQLoginListener);
        
        strChallengeId = getIntent().getStringExtra("EXTRA_KOID");
   	}
	
	@Override
	public void onResume() {
		// The null checks mean each passport listener is registered once, however many times the
		// activity resumes.
		if(mPassportLoginListener == null) {
			mPassportLoginListener = new MPassportLoginListener();
		    MPassportSessionEvents.addAuthListener(mPassportLoginListener);
		}
		if(mPassportLogoutListener == null) {
			mPassportLogoutListener = new MPassportLogoutListener();
			MPassportSessionEvents.addLogoutListener(mPassportLogoutListener);
		}
		
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void finish()
	{
		// Callbacks and passport listeners are detached here and again in onDestroy, so they are
		// dropped on whichever path ends the activity first.
		rat.getFacebookPlug().removeCallbacks();
		rat.getWeiboPlug().removeCallbacks();

		MPassportSessionEvents.removeAuthListener(mPassportLoginListener);
		MPassportSessionEvents.removeLogoutListener(mPassportLogoutListener);
		
		super.finish();         
		// The transition is set after super.finish so the screen slides out to the bottom while
		// the previous one holds.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	rat.getFacebookPlug().removeCallbacks();
		rat.getWeiboPlug().removeCallbacks();

		MPassportSessionEvents.removeAuthListener(mPassportLoginListener);
		MPassportSessionEvents.removeLogoutListener(mPassportLogoutListener);
     }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	if(requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
    		// The plugin callback is kept off while the intermediate permission rounds run, so it
    		// fires only once all requests are done.
    		rat.getFacebookPlug().setAllowCallback(false);
    		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    		fbSession = Session.getActiveSession();
    		// Trace: the first result moves authCount from 0 to 1 and starts a publish request,
    		// which returns here again. The second moves it to 2 and starts a read request. The
    		// third, with authCount at 2, re-enables the callback and forwards the result.
    		if(authCount == 0) {
    			authCount++;
    			if (fbSession != null && !fbSession.isClosed()) {
    				// request new publish permissions
    				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(_self, Arrays.asList(rat.getFacebookPublishPermissions())); 
    				fbSession.requestNewPublishPermissions(newPermissionsRequest); 
    			}
    		} else if(authCount == 1) {
    			authCount++;
    			if (fbSession != null && !fbSession.isClosed()) {
    				// request new read permissions
    				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(_self, Arrays.asList(rat.getFacebookReadPermissions())); 
    				fbSession.requestNewReadPermissions(newPermissionsRequest); 
    			}
    		} else if(authCount == 2) {
    			if (fbSession != null && !fbSession.isClosed()) {
    				// permissions granted, let the plugin callback handle the result
    				rat.getFacebookPlug().setAllowCallback(true);
    				fbSession.onActivityResult(this, requestCode, resultCode, data);
    			}
    		}
    	} else if(requestCode == WeiboRTPlugin.REQUEST_CODE_SSO_AUTH) { // Weibo SSO auth
			// The Weibo SSO result reaches the plugin only when it has an SSO handler to take it.
			if (rat.getWeiboPlug().getSsoHandler() != null) {
				rat.getWeiboPlug().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
            }
    	}
    	

    } 
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	Session session = Session.getActiveSession();
    	// Keeps the active Facebook session in the saved state bundle.
    	Session.saveSession(session, outState);
    }
    
	private void buildLayout() {
        setContentView(R.layout.activity_fbuserlogin);
        
        txtLoginHeader = (TextView) findViewById(R.id.txtLoginHeader);
        txtLoginContent = (TextView) findViewById(R.id.txtLoginContent);
        
        btnFBLogin = (TextView) findViewById(R.id.btnFBLogin);
        btnWeiboLogin = (TextView) findViewById(R.id.btnWeiboLogin);
        btnQQLogin = (TextView) findViewById(R.id.btnQQLogin);
        
        llWeiboLogin = (LinearLayout) findViewById(R.id.llWeiboLogin);
        llQQLogin = (LinearLayout) findViewById(R.id.llQQLogin);
        
        // HK builds show only Facebook; other builds show the Weibo and QQ buttons and rows
        // instead.
        if(ResourceTaker.isHKVersion) {
        	txtLoginHeader.setText(R.string.fblogin_msg_1);
        	btnFBLogin.setVisibility(View.VISIBLE);
        	btnWeiboLogin.setVisibility(View.GONE);
        	btnQQLogin.setVisibility(View.GONE);

        	llWeiboLogin.setVisibility(View.GONE);
        	llQQLogin.setVisibility(View.GONE);
        } else {
        	txtLoginHeader.setText(R.string.weibologin_msg_1);
        	btnFBLogin.setVisibility(View.GONE);
        	btnWeiboLogin.setVisibility(View.VISIBLE);
        	btnQQLogin.setVisibility(View.VISIBLE);

        	llWeiboLogin.setVisibility(View.VISIBLE);
        	llQQLogin.setVisibility(View.VISIBLE);
        }
        
        btnFBLogin.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		FlurryAgent.logEvent("Action-Facebook Login");
        		// Resetting the counter restarts the permission sequence in onActivityResult for
        		// this login.
        		authCount = 0;
        		rat.getFacebookPlug().facebookLogin(_self);
        	}
        });
        llWeiboLogin.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		rat.getWeiboPlug().weiboLogin(_self);
        	}
        });
        llQQLogin.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		rat.getQQPlug().qqLogin(_self);
        	}
        });
        // The QQ row is hidden here after its listener is set, so it stays gone in both build
        // branches.
        llQQLogin.setVisibility(View.GONE);

        findViewById(R.id.btnFBLogout).setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		 FlurryAgent.logEvent("Action-Facebook Logout");
        		 authCount = 0;
         		 rat.getFacebookPlug().facebookLogout(_self);
        	}
        });
        
        findViewById(R.id.btnWeiboLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	rat.getWeiboPlug().weiboLogout(_self);
            }
        });
        
        // Cancel finishes without calling setResult, so the caller gets whatever result was last
        // set, or RESULT_CANCELED if none was.
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
        	@Override
    		public void onClick(View v) {
    			finish();
    		}
    		});
    }
    
	/**
	 * Receives the Facebook plugin's session state changes.
	 */
	private class FBUserLoginListener implements FacebookRTPlugin.LoginCallBack {

		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// An open session starts the passport login on a new thread behind a loading dialog,
			// and a closed session logs out of the passport. Any other state does nothing.
			if(session.isOpened()) {
				String strMsg = getResources().getString(R.string.logining);
				showLoading("", strMsg, null);

				new Thread() {
					@Override
					public void run() {
						if(ResourceTaker.ISDEBUG) {
							Log.d(getClass().getName(), "rat.getPassport().mpassportLogin");
						}
						rat.getPassport().mpassportLogin(_self, rat.getFacebookPlug());
					}
				}.start();
			} else if(session.isClosed()) {
				rat.getPassport().mpassportLogout();
            }
		}
    }
	
	private class MPassportLoginListener implements MPassportSessionEvents.AuthListener {

		@Override
		public void onAuthSucceed(_InterfaceMPassportRT mpp, String mediaType) {
			if(ResourceTaker.ISDEBUG) {
				Log.d(getClass().getName(), "MPassportLoginListener onAuthSucceed");
			}
			dismissLoading();
			// The push registration runs only when a registrar is available.
			if(rat.getGCMRegister() != null) {
				rat.getGCMRegister().registerGCM(_self);
			}
			// The dialog is built and shown through the handler rather than directly on the
			// calling thread.
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setMessage(R.string.success_login);
					builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The result is set before any finish(), which sends it. With a
							// challenge id present, the user is forwarded to its detail screen.
							setResult(RESULTCODE_LOGINSUCCESS);
							if(!TextUtils.isEmpty(strChallengeId)) {
								Intent intent= new Intent(_self, ChallengeBetDetailActivity2.class);
								intent.putExtra("EXTRA_KOID", strChallengeId);
								startActivity(intent);
								finish();
							}
							finish();
						}
					});
					// If the activity's window is already gone, showing the dialog throws
					// BadTokenException, which is ignored, so no dialog appears.
					try {
						builder.show();
					} catch(WindowManager.BadTokenException ignore){}
				}
			});
		}
		
		@Override
		public void onAuthFail(_InterfaceMPassportRT mpp, final Exception error) {
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					// Every provider is signed out so that a later attempt starts from no social
					// session. The result is then 201.
					rat.getFacebookPlug().facebookLogout(_self);
					rat.getWeiboPlug().weiboLogout(_self);
					rat.getQQPlug().qqLogout(_self);
					
					dismissLoading();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setMessage(R.string.error_login_fail);
					builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							setResult(RESULTCODE_LOGINFAIL);
							finish();
						}
					});
					try {
						builder.show();
					} catch(WindowManager.BadTokenException ignore){}
				}
			});
		}
	};
	
	/**
	 * Signs out of every provider as soon as a passport logout begins, then again when it ends,
	 * with or without error.
	 */
	private class MPassportLogoutListener implements MPassportSessionEvents.LogoutListener {
		@Override
		public void onLogoutBegin(_InterfaceMPassportRT mpp) {
			rat.getFacebookPlug().facebookLogout(_self);
			rat.getWeiboPlug().weiboLogout(_self);
			rat.getQQPlug().qqLogout(_self);
		}
		
		@Override
		public void onLogoutFinish(_InterfaceMPassportRT mpp) {
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					rat.getFacebookPlug().facebookLogout(_self);
					rat.getWeiboPlug().weiboLogout(_self);
					rat.getQQPlug().qqLogout(_self);
					
					dismissLoading();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
				    builder.setMessage(R.string.success_logout);
				    builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {
				        	   // A finished logout reports 201, the same code as a failed login.
				        	   setResult(RESULTCODE_LOGINFAIL);
				           	   finish();
				           }
				    });
				    try {
				    	builder.show();
				    } catch(WindowManager.BadTokenException ignore){}
				}
			});
		}
		
		@Override
		public void onLogoutError(_InterfaceMPassportRT mpp, final Exception error) {
			// Same steps as a finished logout, but with an error message.
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					rat.getFacebookPlug().facebookLogout(_self);
					rat.getWeiboPlug().weiboLogout(_self);
					rat.getQQPlug().qqLogout(_self);

					dismissLoading();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
				    builder.setMessage(R.string.error_logout_fail);
				    builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {
				        	   setResult(RESULTCODE_LOGINFAIL);
				           	   finish();
				           }
				    });
				    try {
				    	builder.show();
				    } catch(WindowManager.BadTokenException ignore){}
				}
			});
		}
	};
	
	/**
	 * Receives the Weibo plugin's authorization results.
	 */
	private class WeiboAuthListener implements WeiboRTPlugin.WeiboAuthCallBack {
    	@Override
    	public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token starts the passport login with the Weibo plugin on a new thread; an
            // invalid one logs out of the passport instead.
            if (mAccessToken.isSessionValid()) {
            	String strMsg = getResources().getString(R.string.logining);
				showLoading("", strMsg, null);

				new Thread() {
					@Override
					public void run() {
						if(ResourceTaker.ISDEBUG) {
							Log.d(getClass().getName(), "rat.getPassport().mpassportLogin");
						}
						rat.getPassport().mpassportLogin(_self, rat.getWeiboPlug());
					}
				}.start();
            } else {
            	rat.getPassport().mpassportLogout();
            }
    	}

    	/**
    	 * Cancelling does nothing and leaves the screen open with no result set.
    	 */
    	@Override
    	public void onCancel() {
    	}

    	@Override
    	public void onWeiboException(WeiboException e) {
    		// A Weibo error is treated like an invalid token and ends the passport session.
    		rat.getPassport().mpassportLogout();
    	}
    };
    
    /**
     * Receives the QQ plugin's login results.
     */
    private class QQLoginListener implements QQRTPlugin.QQIUiListener {
        @Override
        public void onComplete(Object response) {
        		// Validity is checked on the plugin's Tencent session rather than on the response
        		// object.
        		if(rat.getQQPlug().getTencent().isSessionValid()) {
        			String strMsg = getResources().getString(R.string.logining);
        			showLoading("", strMsg, null);
					// Unlike the Facebook and Weibo paths, the passport login runs on the calling
					// thread and is also given the QQ token.
					rat.getPassport().mpassportLogin(_self, rat.getQQPlug(), rat.getQQPlug().getTencent().getQQToken());
					
				} else {
					rat.getPassport().mpassportLogout();
				}
        }

        @Override
        public void onError(UiError e) {
        	rat.getPassport().mpassportLogout();
        }

        /**
         * Cancelling does nothing and leaves the screen open.
         */
        @Override
        public void onCancel() {

        }
    }
}
