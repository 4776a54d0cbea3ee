/*
 * Builds ACTION_SEND intents that share an image file, a bitmap or plain text, and starts them
 * with startActivityForResult using REQUESTCODE. Each share method first checks its input, then
 * requires the target package to be installed unless it is NO_TARGET_PACKAGE or TARGET_MMS. It
 * passes the intent through getShareIntent, which may pin it to the target package. The two
 * sentinel targets get a chooser titled invite_via, and any other target is started directly. Bad
 * input or a missing app ends in a one-button alert dialog instead of an activity.
 */
package com.evnevo.soccerexpressapps.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.evnevo.soccerexpressapps.cn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShareUtil {
    
    /**
     * Sentinel for sharing with no specific app: it skips the installed check, getShareIntent
     * leaves the intent unpinned, and a chooser is shown.
     */
    public static final String NO_TARGET_PACKAGE = "NO_TARGET_PACKAGE";
	/**
	 * Accepted even when the installed-apps scan does not find it, and it always goes through the
	 * chooser.
	 */
	public static final String TARGET_MMS = "com.android.mms";

	
	/**
	 * Every activity started here uses this request code, so the host activity's onActivityResult
	 * can tell these results apart.
	 */
	public static final int REQUESTCODE = 50005;
	/**
	 * Used for package queries, resources, dialogs and starting the share activity; all of these
	 * run on this one activity.
	 */
	Activity act;
	public ShareUtil(Activity act){
		this.act = act;
	}
    
    /**
     * Passes a null message, so no EXTRA_TEXT is added.
     */
    public void shareImage(String targetPackage, File file){
    	shareImage(targetPackage, file, null);
    }
    
	public void shareImage(String targetPackage, File file, String strMessage){
		 // A null file, or a path that does not exist, shows the invite_fail dialog and nothing is
		 // started.
		 if (file != null && file.exists())
	        {
			 	// An unknown package that is not one of the two sentinels falls to the
			 	// invite_notinstalled_app dialog below.
			 	if(isPackageExist(act, targetPackage) || NO_TARGET_PACKAGE.equals(targetPackage) || TARGET_MMS.equals(targetPackage)){
			 		Intent intent = new Intent(Intent.ACTION_SEND);
		            Uri screenshotUri = Uri.fromFile(file);

		            intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		            intent.setType("image/*");

		            // A null or empty message adds no text extra, so only the image is sent.
		            if(strMessage != null && !strMessage.equals("")){
		            	intent.putExtra(Intent.EXTRA_TEXT, strMessage);
		            }
		            
		            // Must run before the chooser is built. For TARGET_MMS the intent may be
		            // pinned to that package here and still be wrapped in the chooser.
		            intent = getShareIntent(intent, targetPackage);
		            if (NO_TARGET_PACKAGE.equals(targetPackage) || TARGET_MMS.equals(targetPackage)) {
		            	act.startActivityForResult(Intent.createChooser(intent, act.getResources().getString(R.string.invite_via)), REQUESTCODE);
			        } else {
			        	act.startActivityForResult(intent, REQUESTCODE);
			        }
			 	} else {
					AlertDialog.Builder adb = new AlertDialog.Builder(act);
					adb.setMessage(R.string.invite_notinstalled_app);
					adb.setPositiveButton(R.string.btnConfirm, new OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					adb.create().show();
			 	}
	        } else {
	        	AlertDialog.Builder adb = new AlertDialog.Builder(act);
				adb.setMessage(R.string.invite_fail);
				adb.setPositiveButton(R.string.btnConfirm, new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				adb.create().show();
	        }
	}
	
	/**
	 * Same flow as the file version, but the Bitmap is first written to a PNG in the external
	 * cache dir and that file's Uri goes into EXTRA_STREAM.
	 */
	public void shareImage(String targetPackage, Bitmap bitmap, String strMessage){
		 if (bitmap != null)
	        {
			 	if(isPackageExist(act, targetPackage) || NO_TARGET_PACKAGE.equals(targetPackage) || TARGET_MMS.equals(targetPackage)){
			 		Intent intent = new Intent(Intent.ACTION_SEND);
		            // Fixed file name, so each bitmap share overwrites the image from the previous
		            // call.
		            File file = new File(act.getExternalCacheDir(), "share_image.png");
		            try {
		            	FileOutputStream out = new FileOutputStream(file);
		            	// The finally block closes the stream even if compress throws. PNG is
		            	// lossless, so the quality value 100 has no effect on it.
		            	try {
		            		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		            	} finally {
		            		out.close();
		            	}
		            } catch (IOException e) {
		            	// Opening or closing the file failed, so the method shows invite_fail and
		            	// returns without starting anything.
		            	new AlertDialog.Builder(act).setMessage(R.string.invite_fail).setPositiveButton(R.string.btnConfirm, null).create().show();
		            	return;
		            }
		            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		            intent.setType("image/*");
		            if(strMessage != null && !strMessage.equals("")){
		            	intent.putExtra(Intent.EXTRA_TEXT, strMessage);
		            }
		            intent = getShareIntent(intent, targetPackage);
		            if (NO_TARGET_PACKAGE.equals(targetPackage) || TARGET_MMS.equals(targetPackage)) {
		            	act.startActivityForResult(Intent.createChooser(intent, act.getResources().getString(R.string.invite_via)), REQUESTCODE);
			        } else {
			        	act.startActivityForResult(intent, REQUESTCODE);
			        }
			 	} else {
					AlertDialog.Builder adb = new AlertDialog.Builder(act);
					adb.setMessage(R.string.invite_notinstalled_app);
					adb.setPositiveButton(R.string.btnConfirm, new OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					adb.create().show();
			 	}
	        } else {
	        	AlertDialog.Builder adb = new AlertDialog.Builder(act);
				adb.setMessage(R.string.invite_fail);
				adb.setPositiveButton(R.string.btnConfirm, new OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				adb.create().show();
	        }
	}
	
	/**
	 * Scans the installed applications linearly and stops at the first exact package-name match. A
	 * null target never matches and gives false.
	 */
	public static boolean isPackageExist(Activity act,String targetPackage){
	    boolean isExist=false;
	    PackageManager pkManager=act.getPackageManager();
	    List<ApplicationInfo> appInfoList = pkManager.getInstalledApplications(0);
	    for(ApplicationInfo packageInfo : appInfoList){
	        if(packageInfo.packageName.equals(targetPackage)) 
	        {
	             isExist=true;
	             break;
	        }
	    }
	    return isExist;
	}
	
	/**
	 * Mutates and returns the same intent. If any activity that can handle it belongs to
	 * targetPackage, setPackage limits delivery to that app; otherwise the intent comes back
	 * unchanged.
	 */
	public Intent getShareIntent(Intent intent, String targetPackage){

		if (!NO_TARGET_PACKAGE.equals(targetPackage)) {

			// Restrict the intent to the target package if it can handle it
		   List<ResolveInfo> resInfo = act.getPackageManager().queryIntentActivities(intent, 0);
		   if (!resInfo.isEmpty()){
		        List<Intent> targetedShareIntents = new ArrayList<Intent>();
		        for (int i=0; i < resInfo.size(); i++){
		            ResolveInfo ri = resInfo.get(i);
		            String packageName = ri.activityInfo.packageName;
	
		            if (packageName.equals(targetPackage)) {
		            	intent.setPackage(targetPackage);
		                break;
		            }
		        }
		    }
		}

		return intent;
	}

	public void shareMessage(String targetPackage, String strMessage){
        
        // TextUtils.isEmpty treats null and "" alike, and both show the invite_fail dialog.
        if(TextUtils.isEmpty(strMessage)){
        	AlertDialog.Builder adb = new AlertDialog.Builder(act);
			adb.setMessage(R.string.invite_fail);
			adb.setPositiveButton(R.string.btnConfirm, new OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			adb.create().show();
        } else {
            if(isPackageExist(act, targetPackage) || NO_TARGET_PACKAGE.equals(targetPackage) || TARGET_MMS.equals(targetPackage)){
        		Intent intent = new Intent(Intent.ACTION_SEND);
    	        // Plain text type, with the message as the only extra.
    	        intent.setType("text/plain");
    	        intent.putExtra(Intent.EXTRA_TEXT, strMessage);
    	        intent = getShareIntent(intent, targetPackage);
    	        if (NO_TARGET_PACKAGE.equals(targetPackage) || TARGET_MMS.equals(targetPackage)) {
    	        	act.startActivityForResult(Intent.createChooser(intent, act.getResources().getString(R.string.invite_via)), REQUESTCODE);
    	        } else {
    	        	act.startActivityForResult(intent, REQUESTCODE);
    	        }
            } else {
        		AlertDialog.Builder adb = new AlertDialog.Builder(act);
    			adb.setMessage(R.string.invite_notinstalled_app);
    			adb.setPositiveButton(R.string.btnConfirm, new OnClickListener() {
    				
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    				}
    			});
    			adb.create().show();
    	 	}
        }
	}
	
	
}
