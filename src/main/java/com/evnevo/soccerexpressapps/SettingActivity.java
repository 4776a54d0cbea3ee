/*
 * Runs the settings screen: language choice, info and legal pages, the contact email, social
 * sign-in (Facebook or Weibo depending on isHKVersion, with QQ hidden), MPassport login and
 * logout, and the Three account with its SMS settings. onCreate registers the plugin callbacks,
 * buildLayout wires every view, and initialData starts up to four lookups that share the isCalled
 * flags, the profile fields and bnThreeLogined. checkCompleted renders the screen only after all
 * four lookups have reported. A social sign-in runs from the plugin callback to a profile fetch,
 * then mpassportLogin on a worker thread, then MPassportLoginListener, then a dialog whose OK
 * button calls showUserInfo. Logout follows a similar path through MPassportLogoutListener.
 */
package com.evnevo.soccerexpressapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.BadTokenException;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.FB.Bean.MyInfoBean;
import com.evnevo.AndroidApp.FB.FacebookRTPlugin;
import com.evnevo.AndroidApp.Intent.ChooserDialog;
import com.evnevo.AndroidApp.MtelPassport.MPassportSessionEvents;
import com.evnevo.AndroidApp.MtelPassport.MPassportSessionEvents.AuthListener;
import com.evnevo.AndroidApp.MtelPassport.MPassportSessionEvents.LogoutListener;
import com.evnevo.AndroidApp.MtelPassport._InterfaceMPassportRT;
import com.evnevo.AndroidApp.QQ.Bean.QQMyInfoBean;
import com.evnevo.AndroidApp.QQ.QQRTPlugin;
import com.evnevo.AndroidApp.Weibo.Bean.WBMyInfoBean;
import com.evnevo.AndroidApp.Weibo.WeiboRTPlugin;
import com.evnevo.Tools.encrypt.AesEcbEncrypt;
import com.evnevo.Tools.encrypt.ExcryptException;
import com.evnevo.soccerexpressapps.beans.ThreeLoginBean;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.takers.ThreeLoginKeyBean;
import com.evnevo.soccerexpressapps.utils.DevelopmentUtil;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Set;
import java.util.TimeZone;

/**
 * Uses rat, _self, _Handler, imageLoader, showLoading and dismissLoading, none of which is
 * declared in this class. The listener fields below are created in onCreate and onResume and
 * detached in finish and onDestroy.
 */
public class SettingActivity extends _AbstractSlideMenuActivity implements
        _InterfaceActivity {
    CheckedTextView txtEng;
    CheckedTextView txtCht;
    CheckedTextView txtChs;
    /**
     * Holds the language view that is currently checked. It stays null until checkCompleted or the
     * first language click sets it, and langOCL reads it to uncheck the old choice before checking
     * a new one.
     */
    CheckedTextView txtLastSelected;
    TextView txtLogin;
    TextView txtWeiboLogin;
    TextView txtQQLogin;
    LinearLayout llWeiboLogin;
    LinearLayout llQQLogin;
    TextView txtLogout;
    View llLogin;
    View llLogout;
    ImageView imgProfilePic;
    TextView txtUsername;
    TextView txtThreeLogin;
    TextView txtAboutThree;
    TextView txtAboutThreeOddsSMS;
    TextView txtAboutThreeGoalSMS;
    TextView txtCurrentVersion;
    TextView txtThreeUserTitle;
    View llThreeGoalSMSSetting;
    View llThreeOddsSMSSetting;

    /**
     * Becomes true only when the server check in initialData confirms the stored token or when
     * ThreeLoginActivity returns result 2201. showThreeUserOption forces it back to false if the
     * preferences lack a token or a username. Every Three click handler branches on it at click
     * time, not at bind time.
     */
    boolean bnThreeLogined = false;
    ThreeLoginBean threeLoginBean;

    FBUserLoginListener fbUserLoginListener;

    /**
     * Index 0 tracks the Three check, 1 the Facebook profile, 2 the Weibo profile and 3 the QQ
     * profile. checkCompleted reads only isCalled, and it waits until all four entries are true.
     * Nothing in this class sets an isCalled entry back to false.
     */
    boolean[] isCalling = new boolean[4];
    boolean[] isCalled = new boolean[4];

    /**
     * Holds the profile of each signed-in network, where null means that network has no profile.
     * showUserInfo gives priority to Facebook, then Weibo, then QQ, so a non-null myInfo hides the
     * other two.
     */
    MyInfoBean myInfo = null;
    WBMyInfoBean wbMyInfo = null;
    QQMyInfoBean qqMyInfo = null;

    /**
     * Refreshed from Session.getActiveSession() on every Facebook activity result and used for the
     * follow-up permission requests.
     */
    Session fbSession = null;

    /**
     * Counts the steps of the Facebook permission sequence in onActivityResult: step 0 asks for
     * publish permissions, step 1 asks for read permissions, and step 2 passes results through.
     * Every login click resets it to 0.
     */
    int authCount = 0;
    MPassportLoginListener mPassportLoginListener;
    MPassportLogoutListener mPassportLogoutListener;

    WeiboAuthListener weiboAuthListener;
    QQLoginListener qqLoginListener;

    /**
     * Sends each activity result to one of three handlers chosen by request code: the Three login
     * screen, the Facebook session, or the Weibo SSO handler. Any other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ResourceTaker.ISDEBUG) {
            Log.d(getClass().getName(), "requestCode: " + requestCode + "/resultCode: " + resultCode);
        }
        // 2200 is the request code used whenever ThreeLoginActivity is started. Only result 2201
        // counts as a login, and any other result leaves the current Three state as it is.
        if (requestCode == 2200) {
            if (resultCode == 2201) {
                bnThreeLogined = true;
                showThreeUserOption();
            }
        } else if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE) { // FB callback
            // Plugin callbacks stay off while the intermediate permission results arrive, and they
            // are switched back on only at step 2.
            rat.getFacebookPlug().setAllowCallback(false);
            Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
            fbSession = Session.getActiveSession();

            // For example, the first result finds authCount 0, moves it to 1 and requests publish
            // permissions. That request's result finds 1, moves it to 2 and requests read
            // permissions. The third result finds 2 and is passed on. Because step 2 does not
            // increment the counter, every later result also goes through that branch until a
            // login click resets it.
            if (authCount == 0) {
                authCount++;
                if (fbSession != null && !fbSession.isClosed()) {
                    Session.NewPermissionsRequest publishPermissionsRequest = new Session.NewPermissionsRequest(
                            _self, Arrays.asList(rat.getFacebookPublishPermissions()));
                    fbSession.requestNewPublishPermissions(publishPermissionsRequest);
                }
            } else if (authCount == 1) {
                // This second step runs only after the publish request has come back. A closed or
                // null session skips the request, but the counter still advances.
                authCount++;
                if (fbSession != null && !fbSession.isClosed()) {
                    Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
                            _self, Arrays.asList(rat.getFacebookReadPermissions()));
                    fbSession.requestNewReadPermissions(newPermissionsRequest);
                }
            } else if (authCount == 2) {
                // This is the only branch that re-enables plugin callbacks before handing the
                // result to the session.
                if (fbSession != null && !fbSession.isClosed()) {
                    rat.getFacebookPlug().setAllowCallback(true);
                    fbSession.onActivityResult(this, requestCode,
                            resultCode, data);
                }
            }
        } else if (requestCode == WeiboRTPlugin.REQUEST_CODE_SSO_AUTH) { // Weibo callback
            // The Weibo result is forwarded only when the plugin holds an SSO handler, and
            // otherwise it is dropped.
            if (rat.getWeiboPlug().getSsoHandler() != null)
                rat.getWeiboPlug().getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * The null checks make sure each MPassport listener is created and added only once, however
     * often the activity resumes. The listeners stay registered while the activity is paused and
     * are removed only in finish or onDestroy.
     */
    public void onResume() {
        if (mPassportLoginListener == null) {
            mPassportLoginListener = new MPassportLoginListener();
            MPassportSessionEvents.addAuthListener(mPassportLoginListener);
        }
        if (mPassportLogoutListener == null) {
            mPassportLogoutListener = new MPassportLogoutListener();
            MPassportSessionEvents.addLogoutListener(mPassportLogoutListener);
        }
        super.onResume();
    }

    /**
     * Detaches the Facebook and Weibo plugin callbacks and both MPassport listeners before the
     * activity finishes, so later login or logout events stop reaching this screen.
     */
    public void finish() {
        rat.getFacebookPlug().removeCallbacks();
        rat.getWeiboPlug().removeCallbacks();
        MPassportSessionEvents.removeAuthListener(mPassportLoginListener);
        MPassportSessionEvents.removeLogoutListener(mPassportLogoutListener);
        super.finish();
    }

    /**
     * Repeats the cleanup done in finish for destruction that does not go through finish().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        rat.getFacebookPlug().removeCallbacks();
        rat.getWeiboPlug().removeCallbacks();
        MPassportSessionEvents.removeAuthListener(mPassportLoginListener);
        MPassportSessionEvents.removeLogoutListener(mPassportLogoutListener);
    }

    /**
     * Registers the plugin callbacks first, then builds the layout, then loads data. initialData
     * can call checkCompleted synchronously, and the runnable it posts touches txtChs,
     * txtLastSelected and the login rows, so buildLayout must already have assigned those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Flurry Start
        FlurryAgent.logEvent("Setting Page");

        // Each plugin keeps its own listener instance, so finish and onDestroy can remove the
        // Facebook and Weibo ones by reference.
        fbUserLoginListener = new FBUserLoginListener();
        rat.getFacebookPlug().addCallback(fbUserLoginListener);
        weiboAuthListener = new WeiboAuthListener();
        rat.getWeiboPlug().addCallback(weiboAuthListener);
        qqLoginListener = new QQLoginListener();
        rat.getQQPlug().addCallback(qqLoginListener);

        buildLayout();
        initialData();

        // The intent extras are only logged, and only in debug builds. No extra changes how the
        // screen behaves, and an intent without extras returns early.
        Intent intent = getIntent();
        String LOG_TAG = this.getClass().getSimpleName();

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        Set<String> data = bundle.keySet();
        Iterator<String> it = data.iterator();
        String key;

        if (ResourceTaker.ISDEBUG) {
            Log.e(LOG_TAG, "log: idreamsky: Dumping Intent start");
        }
        while (it.hasNext()) {
            key = it.next();
            if (ResourceTaker.ISDEBUG) {
                Log.e(LOG_TAG, "log: idreamsky: [" + key + "=" + bundle.get(key) + "]");
            }
        }
        if (ResourceTaker.ISDEBUG) {
            Log.e(LOG_TAG, "log: idreamsky: Dumping Intent end");
        }
    }

    /**
     * Inflates activity_setting, looks up the views and attaches every click handler. The
     * visibility of the login rows depends on isHKVersion. The Three rows get their handlers
     * later, in showThreeUserOption.
     */
    @Override
    public void buildLayout() {
        super.setContentView(R.layout.activity_setting);

        txtEng = (CheckedTextView) findViewById(R.id.txtEng);
        txtCht = (CheckedTextView) findViewById(R.id.txtCht);
        txtChs = (CheckedTextView) findViewById(R.id.txtChs);

        txtLogin = (TextView) findViewById(R.id.txtLogin);

        txtWeiboLogin = (TextView) findViewById(R.id.txtWeiboLogin);
        txtQQLogin = (TextView) findViewById(R.id.txtQQLogin);
        llWeiboLogin = (LinearLayout) findViewById(R.id.llWeiboLogin);
        llQQLogin = (LinearLayout) findViewById(R.id.llQQLogin);

        txtLogout = (TextView) findViewById(R.id.txtLogout);

        llLogin = findViewById(R.id.llLogin);
        llLogout = findViewById(R.id.llLogout);

        imgProfilePic = (ImageView) findViewById(R.id.imgProfilePic);
        txtUsername = (TextView) findViewById(R.id.txtUsername);

        txtThreeLogin = (TextView) findViewById(R.id.txtThreeLogin);

        txtAboutThree = (TextView) findViewById(R.id.txtAboutThree);
        txtAboutThreeOddsSMS = (TextView) findViewById(R.id.txtAboutThreeOddsSMS);
        txtAboutThreeGoalSMS = (TextView) findViewById(R.id.txtAboutThreeGoalSMS);
        txtThreeUserTitle = (TextView) findViewById(R.id.txtThreeUserTitle);
        llThreeGoalSMSSetting = findViewById(R.id.llThreeGoalSMSSetting);
        llThreeOddsSMSSetting = findViewById(R.id.llThreeOddsSMSSetting);
        // Each of the three info links opens a dialog with one fixed string and a confirm button
        // that only dismisses it.
        txtAboutThree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder ab = new AlertDialog.Builder(_self);
                ab.setMessage(R.string.setting_threeinfo);
                ab.setPositiveButton(getResources().getString(R.string.btnConfirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ab.show();
            }
        });
        txtAboutThreeGoalSMS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder ab = new AlertDialog.Builder(_self);
                ab.setMessage(R.string.goalsms_info);
                ab.setPositiveButton(getResources().getString(R.string.btnConfirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ab.show();
            }
        });
        txtAboutThreeOddsSMS.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder ab = new AlertDialog.Builder(_self);
                ab.setMessage(R.string.oddssms_info);
                ab.setPositiveButton(getResources().getString(R.string.btnConfirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                ab.show();
            }
        });

        // Opens the custom team picker with no extras and no result expected.
        findViewById(R.id.llCustomTeamSetting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(_self, SelectCustomTeamActivity.class);
                startActivity(i);
            }
        });

        // The back button calls this class's finish, so the listeners are detached as well.
        findViewById(R.id.btnBack).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shared by the three language views. The first click while txtLastSelected is null only
        // checks the tapped view and records it, and bnGotoShow stays false, so the language does
        // not change. A click on a view other than the recorded one swaps the check marks and
        // applies the new language. A click on the already recorded view does nothing.
        OnClickListener langOCL = new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean bnGotoShow = false;
                int viewId = v.getId();
                if (txtLastSelected == null) { //1st time do this,
                    ((CheckedTextView) v).toggle();
                    txtLastSelected = (CheckedTextView) v;
                } else if (viewId != txtLastSelected.getId()) { //not same as last time
                    txtLastSelected.toggle();
                    ((CheckedTextView) v).toggle();
                    txtLastSelected = (CheckedTextView) v;
                    bnGotoShow = true;
                }

                // Maps txtEng to en_US and txtCht to zh_TW. Any other view, which here can only be
                // txtChs, maps to zh_CN.
                if (bnGotoShow) {
                    String strTargetLang;
                    if (viewId == R.id.txtEng) {
                        strTargetLang = "en_US";
                    } else if (viewId == R.id.txtCht) {
                        strTargetLang = "zh_TW";
                    } else {
                        strTargetLang = "zh_CN";
                    }

                    // The new language is set and saved as the default, and the GCM registration
                    // is checked again before navigating away.
                    rat.setCurrentLang(strTargetLang);
                    rat.saveCurrentLanguageAsDefault();
                    rat.getGCMRegister().checkGCMRegId();
                    // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity
                    // in the task, and the following finish() closes this screen in either case.
                    Intent target = new Intent(_self, MainActivity.class);
                    target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(target);
                    finish();
                }
            }
        };

        txtCht.setOnClickListener(langOCL);
        txtChs.setOnClickListener(langOCL);
        txtEng.setOnClickListener(langOCL);

        // Builds an ACTION_SEND email with a text/html type, a single recipient, an empty HTML
        // body and a localized subject. ChooserDialog then lets the user pick the mail app.
        View llContactUs = findViewById(R.id.llContactUs);
        llContactUs.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri mailUri = Uri
                        .parse("mailto:feedback@support.example");
                // The mailto Uri goes in as the intent's data, and the recipient list is also
                // given through EXTRA_EMAIL.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND, mailUri);

                emailIntent.setType("text/html");
                String[] mailto = {"feedback@support.example"};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
                emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<html><body></body></html>"));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.setting_contactus));
                ChooserDialog.showEMailChooser(_self, emailIntent,
                        getResources().getString(R.string.setting_contactus_email));
            }
        });

        // The privacy and about-us rows both open TextInfoActivity with a title and a localized
        // detail text taken from string resources.
        View llPrivacy = findViewById(R.id.llPrivacy);
        llPrivacy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_self, TextInfoActivity.class);
                intent.putExtra("EXTRA_TITLE", getResources().getString(R.string.setting_privacy));
                intent.putExtra("EXTRA_DETAIL", getResources().getString(R.string.setting_text_privacy));

                startActivity(intent);
            }
        });

        findViewById(R.id.llAboutUs).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_self, TextInfoActivity.class);
                intent.putExtra("EXTRA_TITLE", getResources().getString(R.string.setting_aboutus));
                intent.putExtra("EXTRA_DETAIL", getResources().getString(R.string.setting_text_aboutus));

                startActivity(intent);
            }
        });

        // The terms row passes EXTRA_URL instead of EXTRA_DETAIL, adding rat.getCommonParameter()
        // as the query string.
        findViewById(R.id.llTNC).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_self, TextInfoActivity.class);
                intent.putExtra("EXTRA_TITLE", getResources().getString(R.string.setting_tnc));
                intent.putExtra("EXTRA_URL", "http://apps.example/fb/soccerexpress/tnc.go?" + rat.getCommonParameter());
                startActivity(intent);
            }
        });

        // Opens a redirect page in an external viewer via ACTION_VIEW, with the device id as UDID
        // and dt=android in the query. The row is shown only in the isHKVersion build.
        View fbButton = findViewById(R.id.llFacebook);
        fbButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "http://apps.example/fb/soccerexpress/redirectfbpage.go?UDID=" + rat.getDeviceId() + "&dt=android";
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
        });
        // Opens the tutorial screen with no extras.
        View llTuitoral = findViewById(R.id.llTutorial);
        llTuitoral.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_self, TutActivity.class);
                startActivity(intent);
            }
        });

        // The notification settings row may be missing from the inflated layout, so its handler is
        // attached only when findViewById finds it.
        if (findViewById(R.id.llNotificationSetting) != null) {
            findViewById(R.id.llNotificationSetting).setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_self, NotificationSettingActivity.class);
                    startActivity(intent);
                }
            });
        }
        rat.getPassport().isMPassportLogin();
        // Every login click resets authCount so that the Facebook permission sequence in
        // onActivityResult starts again at step 0. The Weibo and QQ handlers reset it too,
        // although only Facebook results read it.
        txtLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                authCount = 0;
                FlurryAgent.logEvent("Action-Facebook Login");
                rat.getFacebookPlug().facebookLogin(_self);
            }
        });

        // The Weibo text and its surrounding row both start the same Weibo login.
        txtWeiboLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                authCount = 0;
                rat.getWeiboPlug().weiboLogin(_self);
            }
        });
        llWeiboLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                authCount = 0;
                rat.getWeiboPlug().weiboLogin(_self);
            }
        });

        // The QQ handlers are attached, but both QQ views are set to GONE right after, so users
        // cannot reach them.
        txtQQLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                authCount = 0;
                rat.getQQPlug().qqLogin(_self);
            }
        });
        txtQQLogin.setVisibility(View.GONE); //QQ always disabled
        llQQLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                authCount = 0;
                rat.getQQPlug().qqLogin(_self);
            }
        });
        llQQLogin.setVisibility(View.GONE); //QQ always disabled

        // Logout goes through MPassport only. The per-network logouts then run inside
        // MPassportLogoutListener's callbacks.
        txtLogout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                FlurryAgent.logEvent("Action-Facebook Logout");
                rat.getPassport().mpassportLogout();
            }
        });
        // The isHKVersion build offers Facebook login and the Facebook page row with its divider.
        // Every other build offers Weibo login and hides both Facebook views.
        if (ResourceTaker.isHKVersion) {
            txtLogin.setVisibility(View.VISIBLE);
            txtWeiboLogin.setVisibility(View.GONE);
            findViewById(R.id.llFacebook).setVisibility(View.VISIBLE);
            findViewById(R.id.llFacebookDivider).setVisibility(View.VISIBLE);
        } else {
            txtLogin.setVisibility(View.GONE);
            txtWeiboLogin.setVisibility(View.VISIBLE);
            findViewById(R.id.llFacebook).setVisibility(View.GONE);
            findViewById(R.id.llFacebookDivider).setVisibility(View.GONE);

        }
        // Joins the localized "version" label and the app_version string with a single space.
        txtCurrentVersion = (TextView) findViewById(R.id.txtCurrentVersion);
        String strCurrentVersion = getResources().getString(R.string.setting_version) + " " + getResources().getString(R.string.app_version);
        txtCurrentVersion.setText(strCurrentVersion);

        // Debug builds only: tapping the version line opens a list where choice 0 adds 100 credits
        // and choice 1 adds 1000.
        if (ResourceTaker.ISDEBUG) {
            txtCurrentVersion.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String[] choice = {"add 100", "add 1000"};
                    AlertDialog.Builder ab = new AlertDialog.Builder(_self);

                    ab.setSingleChoiceItems(choice, -1, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The callback treats a null or false result the same way as onFail.
                            // Each outcome posts its toast through _Handler, because the callback
                            // gives no guarantee about which thread it runs on.
                            DevelopmentUtil devUtil = new DevelopmentUtil(rat);
                            BasicCallBack<Boolean> bc = new BasicCallBack<Boolean>() {
                                @Override
                                public void recivedData(Boolean result) {
                                    if (result != null && result) {
                                        _Handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(_self,
                                                        "added credit", Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        });
                                    } else {
                                        _Handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(_self,
                                                        "failed to add credit", Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onFail(Exception ex) {
                                    _Handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(_self,
                                                    "failed to add credit", Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                    });
                                }
                            };
                            if (which == 0) {
                                devUtil.addCredit(100, bc);
                            } else if (which == 1) {
                                devUtil.addCredit(1000, bc);
                            }
                            // The dialog closes as soon as the request starts, without waiting for
                            // the response, and a toast reports the outcome later.
                            dialog.dismiss();
                        }
                    });
                    ab.setTitle("Add Credits");
                    ab.show();
                }
            });
        }
    }

    /**
     * Shows a loading dialog and starts the four lookups, and checkCompleted dismisses the dialog
     * once all of them have reported. Lookups that need no network mark themselves done at once
     * and call checkCompleted right away.
     */
    @Override
    public void initialData() {
        // This loading dialog stays up until the last of the four isCalled flags is set.
        showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

        // The stored Three token is checked with the server only when both a token and a username
        // are in the preferences.
        if (rat.getTokenFromPreferences() != null && rat.getUsernameFromPreferences() != null) {
            // The minute stamp has ten digits, two each for year, month, day, hour and minute,
            // taken in GMT+8, so the AES key changes every minute. The same stamp is also sent as
            // strTM.
            SimpleDateFormat keysdf = new SimpleDateFormat("yyMMddHHmm"); //with timestamp
            keysdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            GregorianCalendar gcNow = new GregorianCalendar();
            String strDateKey = keysdf.format(gcNow.getTime());
            // The key bytes are the fixed prefix followed by the minute stamp, taken in the
            // platform's default charset.
            String strKey = "XXXXXX" + strDateKey;
            AesEcbEncrypt AESEncrypt = new AesEcbEncrypt(strKey.getBytes());

            // If encryption throws, the stack trace is printed and strEncryptToken stays null, and
            // the request is still sent with a null token.
            String strEncryptToken = null;
            try {
                strEncryptToken = AESEncrypt.encrypt(rat.getTokenFromPreferences());
            } catch (ExcryptException e) {
                e.printStackTrace();
            }
            ThreeLoginKeyBean key = new ThreeLoginKeyBean();
            key.strToken = strEncryptToken;
            key.strTM = strDateKey;
            // isCalling[0] takes getData's return value, and both callbacks later clear it. Only
            // isCalled[0] matters to checkCompleted.
            isCalling[0] = rat.getThreeLoginTaker().getData(key, new BasicCallBack<ThreeLoginBean>() {
                @Override
                public void recivedData(ThreeLoginBean bean) {
                    if (ResourceTaker.ISDEBUG) {
                        Log.d(getClass().getName(), "called ThreeLogin logined: " + bean.login);
                    }
                    threeLoginBean = bean;
                    // A null bean counts as not logged in. When the server confirms the login, the
                    // token it returns replaces the stored one.
                    bnThreeLogined = (threeLoginBean != null ? threeLoginBean.login : false);
                    if (bnThreeLogined) {
                        rat.setTokentoPreferences(threeLoginBean.token);
                    }

                    isCalling[0] = false;
                    isCalled[0] = true;
                    checkCompleted();
                }

                @Override
                public void onFail(Exception ex) {
                    isCalling[0] = false;
                    isCalled[0] = true;
                    bnThreeLogined = false;
                    checkCompleted();
                }
            });
        } else { //not logined to three
            // Without stored credentials, index 0 is completed synchronously. This call returns
            // early because indexes 1 to 3 are still false.
            isCalling[0] = false;
            isCalled[0] = true;
            bnThreeLogined = false;
            checkCompleted();
        }

        // Both debug lines call the login checks only for logging, and the results decide nothing
        // here.
        if (ResourceTaker.ISDEBUG) {
            Log.d(getClass().getName(), "isMPassportLogin: " + (rat.getPassport() != null ? rat.getPassport().isMPassportLogin() : "null"));
        }
        if (ResourceTaker.ISDEBUG) {
            Log.d(getClass().getName(), "facebook isSessionValid: " + (rat.getFacebookPlug() != null ? rat.getFacebookPlug().isSessionValid() : "null"));
        }

        // Profiles are fetched only while MPassport reports a login, and only for networks whose
        // plugin session is valid. Each other network completes its index at once with a null
        // profile.
        if (rat.getPassport().isMPassportLogin()) {
            if (rat.getFacebookPlug().isSessionValid()) {
                isCalling[1] = true;
                rat.facebookGetMyInfo(new BasicCallBack<MyInfoBean>() {
                    @Override
                    public void recivedData(MyInfoBean info) {
                        myInfo = info;
                        if (ResourceTaker.ISDEBUG) {
                            Log.d(getClass().getName(), "got my info: " + (myInfo != null ? "not null" : "null"));
                        }
                        isCalling[1] = false;
                        isCalled[1] = true;
                        checkCompleted();
                    }

                    @Override
                    public void onFail(Exception ex) {
                        if (ResourceTaker.ISDEBUG) {
                            Log.d(getClass().getName(), "fail got my info");
                        }
                        myInfo = null;
                        isCalling[1] = false;
                        isCalled[1] = true;
                        checkCompleted();
                    }
                });
            } else {
                // An invalid Facebook session completes index 1 with no profile.
                myInfo = null;
                isCalling[1] = false;
                isCalled[1] = true;
                checkCompleted();
            }

            // The Weibo lookup completes index 2 through either callback, and a failure leaves
            // wbMyInfo null.
            if (rat.getWeiboPlug().isSessionValid()) {
                isCalling[2] = true;
                rat.weiboGetMyInfo(new BasicCallBack<WBMyInfoBean>() {
                    @Override
                    public void recivedData(WBMyInfoBean info) {
                        wbMyInfo = info;
                        if (ResourceTaker.ISDEBUG) {
                            Log.d(getClass().getName(), "got my info: " + (wbMyInfo != null ? "not null" : "null"));
                        }
                        isCalling[2] = false;
                        isCalled[2] = true;
                        checkCompleted();
                    }

                    @Override
                    public void onFail(Exception ex) {
                        if (ResourceTaker.ISDEBUG) {
                            Log.d(getClass().getName(), "fail got my info");
                        }
                        wbMyInfo = null;
                        isCalling[2] = false;
                        isCalled[2] = true;
                        checkCompleted();
                    }
                });
            } else {
                wbMyInfo = null;
                isCalling[2] = false;
                isCalled[2] = true;
                checkCompleted();
            }
            // The QQ callbacks complete index 3, and a failed fetch leaves qqMyInfo null.
            if (rat.getQQPlug().isSessionValid()) {
                isCalling[2] = true;
                rat.qqGetMyInfo(new BasicCallBack<QQMyInfoBean>() {
                    @Override
                    public void recivedData(QQMyInfoBean info) {
                        qqMyInfo = info;
                        if (ResourceTaker.ISDEBUG) {
                            Log.d(getClass().getName(), "got my info: " + (qqMyInfo != null ? "not null" : "null"));
                        }
                        isCalling[3] = false;
                        isCalled[3] = true;
                        checkCompleted();
                    }

                    @Override
                    public void onFail(Exception ex) {
                        if (ResourceTaker.ISDEBUG) {
                            Log.d(getClass().getName(), "fail got my info");
                        }
                        qqMyInfo = null;
                        isCalling[3] = false;
                        isCalled[3] = true;
                        checkCompleted();
                    }
                });
            } else {
                qqMyInfo = null;
                isCalling[3] = false;
                isCalled[3] = true;
                checkCompleted();
            }

        } else { //not login user
            // When there is no MPassport login, indexes 1 to 3 are completed together with empty
            // profiles. Render then waits only for the Three check if it is still running.
            myInfo = null;
            wbMyInfo = null;
            qqMyInfo = null;
            isCalling[1] = false;
            isCalled[1] = true;
            isCalling[2] = false;
            isCalled[2] = true;
            isCalling[3] = false;
            isCalled[3] = true;
            checkCompleted();
        }
    }

    /**
     * Handles Facebook session changes. When the session is open, it shows a logging-in dialog and
     * fetches the profile, then starts the MPassport login whether or not the fetch worked. When
     * the session is closed, it logs out of MPassport. Other states are ignored.
     */
    private class FBUserLoginListener implements FacebookRTPlugin.LoginCallBack {

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            if (session.isOpened()) {
                String strMsg = getResources().getString(R.string.logining);
                showLoading("", strMsg, null);
                // On success myInfo is replaced, while on failure it keeps its old value. Both
                // paths go on to the MPassport login.
                rat.facebookGetMyInfo(new BasicCallBack<MyInfoBean>() {

                    @Override
                    public void recivedData(MyInfoBean info) {
                        myInfo = info; //got facebook info
                        // The login is posted through _Handler but runs on a new Thread, which
                        // keeps the mpassportLogin call off the handler's thread.
                        _Handler.post(new Runnable() {
                            @Override
                            public void run() {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (ResourceTaker.ISDEBUG) {
                                            Log.d(getClass().getName(), "rat.getPassport().mpassportLogin");
                                        }
                                        rat.getPassport().mpassportLogin(_self, rat.getFacebookPlug());
                                    }
                                }.start();
                            }
                        });
                    }

                    @Override
                    public void onFail(Exception ex) {
                        _Handler.post(new Runnable() {
                            @Override
                            public void run() {

                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (ResourceTaker.ISDEBUG) {
                                            Log.d(getClass().getName(), "rat.getPassport().mpassportLogin");
                                        }
                                        rat.getPassport().mpassportLogin(_self, rat.getFacebookPlug());
                                    }
                                }.start();
                            }
                        });
                    }
                });
            } else if (session.isClosed()) {
                // A closed Facebook session ends the MPassport login as well, which in turn
                // triggers MPassportLogoutListener.
                rat.getPassport().mpassportLogout();
            }
        }
    }

    /**
     * Receives MPassport login results from any network. A success shows a dialog whose OK button
     * renders the profiles, and a failure signs out of all three networks and shows an error.
     */
    private class MPassportLoginListener implements AuthListener {

        /**
         * The loading dialog is dismissed straight away, and GCM registration runs only when rat
         * has a register object.
         */
        @Override
        public void onAuthSucceed(_InterfaceMPassportRT mpp, String mediaType) {
            if (ResourceTaker.ISDEBUG) {
                Log.d(getClass().getName(), "MPassportLoginListener onAuthSucceed");
            }
            dismissLoading();
            if (rat.getGCMRegister() != null) {
                rat.getGCMRegister().registerGCM(_self);
            }
            // The profile appears only after the user confirms the dialog, using whichever profile
            // fields are set at that moment.
            _Handler.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(_self);
                    builder.setMessage(R.string.success_login);
                    builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showUserInfo(myInfo, wbMyInfo, qqMyInfo);
                        }
                    });
                    // If the activity's window is already gone when the dialog is shown, the
                    // BadTokenException is swallowed and no profile is rendered.
                    try {
                        builder.show();
                    } catch (BadTokenException e) {
                        //sometimes it happens when the SettingActivity is finish before this

                    }
                }
            });

        }

        /**
         * A failed MPassport login signs out of Facebook, Weibo and QQ and shows an error. The
         * profile fields are not cleared here.
         */
        @Override
        public void onAuthFail(_InterfaceMPassportRT mpp, Exception error) {
            _Handler.post(new Runnable() {
                @Override
                public void run() {
                    rat.getFacebookPlug().facebookLogout(_self);
                    rat.getWeiboPlug().weiboLogout(_self);
                    rat.getQQPlug().qqLogout(_self);
                    dismissLoading();
                    AlertDialog.Builder builder = new AlertDialog.Builder(_self);
                    builder.setMessage(R.string.error_login_fail);
                    builder.setPositiveButton(R.string.btnConfirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    try {
                        builder.show();
                    } catch (BadTokenException e) {
                        //sometimes it happens when the SettingActivity is finish before this
                    }
                }
            });
        }
    }

    /**
     * Receives MPassport logout events. The begin event shows a loading dialog and signs out of
     * each network, while the finish and error events repeat those sign-outs, dismiss the dialog
     * and show a message.
     */
    private class MPassportLogoutListener implements LogoutListener {

        @Override
        public void onLogoutBegin(_InterfaceMPassportRT mpp) {
            // The network sign-outs start here, as soon as MPassport reports the logout beginning,
            // before the finish or error event arrives.
            showLoading("", getResources().getString(R.string.logouting), null);
            rat.getFacebookPlug().facebookLogout(_self);
            rat.getWeiboPlug().weiboLogout(_self);
            rat.getQQPlug().qqLogout(_self);
        }

        /**
         * Signs out of the three networks again, since the finish event arrives separately from
         * the begin event.
         */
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
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The profile fields are cleared only when OK is pressed. Until then
                            // the signed-in row stays visible behind the dialog.
                            myInfo = null;
                            wbMyInfo = null;
                            qqMyInfo = null;
                            showUserInfo(myInfo, wbMyInfo, qqMyInfo);
                        }
                    });
                    try {
                        builder.show();
                    } catch (BadTokenException e) {
                        //sometimes it happens when the SettingActivity is finish before this
                    }
                }
            });
        }

        /**
         * Handled the same way as a finished logout apart from the message, so the UI returns to
         * the signed-out state even on error.
         */
        @Override
        public void onLogoutError(_InterfaceMPassportRT mpp, Exception error) {
            if (ResourceTaker.ISDEBUG) {
                Log.d(getClass().getName(), "LogoutError", error);
            }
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
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            myInfo = null;
                            wbMyInfo = null;
                            qqMyInfo = null;
                            showUserInfo(myInfo, wbMyInfo, qqMyInfo);
                        }
                    });
                    try {
                        builder.show();
                    } catch (BadTokenException e) {
                        //sometimes it happens when the SettingActivity is finish before this
                    }
                }
            });

        }
    }

    /**
     * Acts as a completion barrier for initialData: it returns until all four isCalled flags are
     * true, then posts one render to _Handler.
     */
    @Override
    public void checkCompleted() {
        // Each lookup calls this once after it finishes. Only the call that finds all four flags
        // set goes on to render.
        if (!isCalled[0]) {
            return;
        }
        if (!isCalled[1]) {
            return;
        }
        if (!isCalled[2]) {
            return;
        }
        if (!isCalled[3]) {
            return;
        }

        _Handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                // Ticks the view for zh_CN or en_US, and any other language falls back to txtCht.
                // Recording txtLastSelected here makes the next click on a different language
                // count as a change in langOCL.
                String strCurrentLang = rat.getCurrentLang();
                if (strCurrentLang.equals("zh_CN")) {
                    txtChs.setChecked(true);
                    txtLastSelected = txtChs;
                } else if (strCurrentLang.equals("en_US")) {
                    txtEng.setChecked(true);
                    txtLastSelected = txtEng;
                } else {
                    txtCht.setChecked(true);
                    txtLastSelected = txtCht;
                }
                // User info and the Three options are drawn last, once the loading dialog is gone
                // and the language marks are set.
                showUserInfo(myInfo, wbMyInfo, qqMyInfo);
                showThreeUserOption();
            }
        });
    }

    /**
     * Sets the Three title and button text from the current login state and binds the Three click
     * handlers again. It is called after the initial render and again when ThreeLoginActivity
     * returns 2201.
     */
    private void showThreeUserOption() {
        // Requires a stored token, a stored username and bnThreeLogined all at once. Missing any
        // one of them shows the logged-out labels and forces bnThreeLogined to false.
        if (rat.getTokenFromPreferences() != null && rat.getUsernameFromPreferences() != null && bnThreeLogined) {
            String threeTitle = getResources().getString(R.string.three_title_logged_in) + " - " + rat.getUsernameFromPreferences();
            txtThreeUserTitle.setText(threeTitle);
            txtThreeLogin.setText(R.string.three_logout);
        } else {
            bnThreeLogined = false;
            txtThreeUserTitle.setText(R.string.three_title);
            txtThreeLogin.setText(R.string.three_login);
        }

        // Each SMS row opens its league list when bnThreeLogined is true. Otherwise it opens
        // ThreeLoginActivity with request code 2200, and onActivityResult handles the result.
        llThreeGoalSMSSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bnThreeLogined) {
                    Intent intent = new Intent(_self, GoalSmsLeagueListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(_self, ThreeLoginActivity.class);
                    startActivityForResult(intent, 2200);
                }
            }
        });

        llThreeOddsSMSSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bnThreeLogined) {
                    Intent intent = new Intent(_self, OddsSmsLeagueListActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(_self, ThreeLoginActivity.class);
                    startActivityForResult(intent, 2200);
                }
            }
        });

        // Opens the login screen when logged out. When logged in, it asks for confirmation before
        // logging out, in a dialog that cannot be dismissed with back.
        txtThreeLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bnThreeLogined) {
                    Intent intent = new Intent(_self, ThreeLoginActivity.class);
                    startActivityForResult(intent, 2200);
                } else {
                    FlurryAgent.logEvent("Action-Three User Logout");
                    AlertDialog.Builder ab = new AlertDialog.Builder(_self);
                    ab.setCancelable(false);
                    ab.setMessage(getResources().getString(R.string.three_logged_out));
                    ab.setPositiveButton(getResources().getString(R.string.btnConfirm), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the token is cleared, and the username stays in the
                            // preferences. With a null token, the check in showThreeUserOption and
                            // initialData can no longer pass.
                            bnThreeLogined = false;
                            rat.setTokentoPreferences(null);
                            txtThreeUserTitle.setText(R.string.three_title);
                            txtThreeLogin.setText(R.string.three_login);
                            dialog.dismiss();
                        }
                    });
                    ab.show();

                }
            }
        });
    }

    /**
     * The parameters shadow the fields of the same names, so the posted runnable uses the values
     * passed at call time even if the fields change before it runs.
     */
    private void showUserInfo(final MyInfoBean myInfo, final WBMyInfoBean wbMyInfo, final QQMyInfoBean qqMyInfo) {
        _Handler.post(new Runnable() {
            @Override
            public void run() {

                // Facebook wins over Weibo, and Weibo wins over QQ. Weibo and QQ add a small
                // leading icon to the name, and Facebook clears it.
                if (myInfo != null) {
                    llLogin.setVisibility(View.GONE);
                    llLogout.setVisibility(View.VISIBLE);
                    if (ResourceTaker.ISDEBUG) {
                        Log.d(getClass().getName(), "strImageURL: " + myInfo.strImageURL);
                    }

                    imageLoader.loadImage(myInfo.strImageURL, imgProfilePic);
                    txtUsername.setText(myInfo.strName);
                    txtUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else if (wbMyInfo != null) {
                    llLogin.setVisibility(View.GONE);
                    llLogout.setVisibility(View.VISIBLE);
                    if (ResourceTaker.ISDEBUG) {
                        Log.d(getClass().getName(), "strImageURL: " + wbMyInfo.strImageURL);
                    }

                    imageLoader.loadImage(wbMyInfo.strImageURL, imgProfilePic);
                    txtUsername.setText(wbMyInfo.strName);
                    txtUsername.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_weibo_setting, 0, 0, 0);
                } else if (qqMyInfo != null) {
                    llLogin.setVisibility(View.GONE);
                    llLogout.setVisibility(View.VISIBLE);
                    if (ResourceTaker.ISDEBUG) {
                        Log.d(getClass().getName(), "strImageURL: " + qqMyInfo.strImageURL);
                    }

                    imageLoader.loadImage(qqMyInfo.strImageURL, imgProfilePic);
                    txtUsername.setText(qqMyInfo.strName);
                    txtUsername.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icn_qq_setting, 0, 0, 0);
                } else {
                    // When no profile is present, the login row is shown and the icon is cleared.
                    // txtUsername keeps its previous text, hidden inside llLogout.
                    llLogin.setVisibility(View.VISIBLE);
                    llLogout.setVisibility(View.GONE);
                    txtUsername.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }

            }
        });
    }

    /**
     * Handles Weibo authorization. A valid token leads to a profile fetch and then the MPassport
     * login. An invalid token, a failed fetch or a Weibo exception triggers the MPassport logout.
     * A cancel is ignored.
     */
    private class WeiboAuthListener implements WeiboRTPlugin.WeiboAuthCallBack {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // The logging-in dialog is shown only after the token has been checked as valid.
            if (mAccessToken.isSessionValid()) {
                String strMsg = getResources().getString(R.string.logining);
                showLoading("", strMsg, null);
                rat.weiboGetMyInfo(new BasicCallBack<WBMyInfoBean>() {

                    @Override
                    public void recivedData(WBMyInfoBean info) {
                        wbMyInfo = info; //got weibo info
                        _Handler.post(new Runnable() {
                            @Override
                            public void run() {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (ResourceTaker.ISDEBUG) {
                                            Log.d(getClass().getName(), "rat.getPassport().mpassportLogin");
                                        }
                                        rat.getPassport().mpassportLogin(_self, rat.getWeiboPlug());
                                    }
                                }.start();
                            }
                        });
                    }

                    // Unlike the Facebook listener, a failed Weibo profile fetch starts the
                    // MPassport logout on a worker thread instead of a login.
                    @Override
                    public void onFail(Exception ex) {
                        _Handler.post(new Runnable() {
                            @Override
                            public void run() {

                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (ResourceTaker.ISDEBUG) {
                                            Log.d(getClass().getName(), "rat.getPassport().mpassportLogin");
                                        }
                                        rat.getPassport().mpassportLogout();
                                    }
                                }.start();
                            }
                        });
                    }
                });

            } else {
                rat.getPassport().mpassportLogout();
            }
        }

        /**
         * A cancelled authorization changes nothing here, and no dialog was opened yet that would
         * need dismissing.
         */
        @Override
        public void onCancel() {
        }

        @Override
        public void onWeiboException(WeiboException e) {
            rat.getPassport().mpassportLogout();
        }
    }

    /**
     * Handles QQ login the same way as Weibo, but checks session validity on the plugin's Tencent
     * object and passes its QQ token to mpassportLogin.
     */
    private class QQLoginListener implements QQRTPlugin.QQIUiListener {

        @Override
        public void onComplete(Object response) {
            if (rat.getQQPlug().getTencent().isSessionValid()) {
                String strMsg = getResources().getString(R.string.logining);
                showLoading("", strMsg, null);
                rat.qqGetMyInfo(new BasicCallBack<QQMyInfoBean>() {

                    @Override
                    public void recivedData(QQMyInfoBean info) {
                        qqMyInfo = info; //got qq info
                        _Handler.post(new Runnable() {
                            @Override
                            public void run() {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (ResourceTaker.ISDEBUG) {
                                            Log.d(getClass().getName(), "rat.getPassport().mpassportLogin");
                                        }
                                        // This mpassportLogin call takes the QQ token as an extra
                                        // argument, unlike the Facebook and Weibo calls.
                                        rat.getPassport().mpassportLogin(_self, rat.getQQPlug(), rat.getQQPlug().getTencent().getQQToken());
                                    }
                                }.start();
                            }
                        });
                    }

                    @Override
                    public void onFail(Exception ex) {
                        _Handler.post(new Runnable() {
                            @Override
                            public void run() {

                                new Thread() {
                                    @Override
                                    public void run() {
                                        if (ResourceTaker.ISDEBUG) {
                                            Log.d(getClass().getName(), "rat.getPassport().mpassportLogin");
                                        }
                                        // A failed QQ profile fetch ends the MPassport session on
                                        // a worker thread.
                                        rat.getPassport().mpassportLogout();
                                    }
                                }.start();
                            }
                        });
                    }
                });

            } else {
                // An invalid QQ session after onComplete is treated like a login error and logs
                // out of MPassport.
                rat.getPassport().mpassportLogout();
            }
        }

        /**
         * A cancelled QQ login is ignored, so no MPassport event fires.
         */
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(UiError e) {
            rat.getPassport().mpassportLogout();
        }
    }
}
