/*
 * Turns a Bundle of string extras (action under "act", identifier under "id", browser flag under
 * "bwr") into a navigation target. getTargetActivity builds a ready-to-start Intent that carries
 * the parsed id as an extra. getTargetClass picks only the Activity class, using the same branch
 * order and emptiness checks. Both return null when their boolean flag is true, when the action is
 * missing or unknown, or when a required id is empty.
 */
package com.evnevo.soccerexpressapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class GCMTargetAction {
	//act參數說明
	public static final String EXTRA_ACTION = "act";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_BWR = "bwr";
	public static final String EXTRA_DIRECTENTER="de";
	//act列表
	public static final String ACTION_MATCHLIST = "matchdetail"; //與matchdetail一樣
	public static final String ACTION_MATCHDETAIL = "matchdetail";
	public static final String ACTION_MATCHCHATROOM = "matchchat";
	public static final String ACTION_KO = "ko";
	public static final String ACTION_CHALLENGE = "pk";
	public static final String ACTION_WEBVIEW = "web";
	public static final String ACTION_NEWS = "news";
	public static final String ACTION_CHATROOM = "chatroom";
	public static final String ACTION_USER = "user";
	

	/**
	 * @param bnThroughLoading: true - 經loading畫面進入, 不回傳intent; false - 直接進入目標頁面
	 */
	public static Intent getTargetActivity(Context ctx,Bundle extra, boolean bnThroughLoading){
		// Both keys are read with getString, so a missing key gives null; calling equals on the
		// constant side keeps a null action from throwing, and the method returns null.
		String strAction = extra.getString(EXTRA_ACTION);
		String strId = extra.getString(EXTRA_ID);
		Intent intent =null;
		if (ResourceTaker.ISDEBUG) Log.d("GCMTarget","strAction: "+strAction +"/ strId: "+strId);
		// With the flag true no branch runs and null is returned, so callers get an Intent only on
		// the direct-entry path.
		if(bnThroughLoading){
			//由loading畫面進入
			
		}else{
			//本來就在該頁(e.g. 從ChatroomActivity enter MatchDetailActivity)
			//直接進入
			if(ACTION_MATCHDETAIL.equals(strAction) && !TextUtils.isEmpty(strId)){
				// parseInt runs before the Intent is built, so a non-numeric id such as "12a"
				// throws, is caught, and the method returns null instead of an Intent without a
				// match id.
				try{
					int intMatchId = Integer.parseInt(strId);
					String strDirectMatchDetail = extra.getString(EXTRA_DIRECTENTER);
					intent = new Intent(ctx, MatchDetailActivity.class);
					intent.putExtra("EXTRA_MATCHID", intMatchId);
				}catch(Exception e){
					
				}
			}else if(ACTION_WEBVIEW.equals(strAction) && !TextUtils.isEmpty(strId)){
				String strBWR = extra.getString(EXTRA_BWR);
				if(strBWR != null){
					// Only a case-insensitive "t" opens the id as a URI in an external viewer; any
					// other value, like an absent flag, opens the URL inside CustomWebActivity.
					if(strBWR.toLowerCase().equals("t")){
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strId));
					}else{
						intent = new Intent(ctx, CustomWebActivity.class);
						intent.putExtra("EXTRA_URL", strId);
					}
				}else{
					intent = new Intent(ctx, CustomWebActivity.class);
					intent.putExtra("EXTRA_URL", strId);
				}
			}else if(ACTION_CHALLENGE.equals(strAction) && !TextUtils.isEmpty(strId)){
				// The challenge id is passed as the raw string under "EXTRA_KOID" without parsing,
				// so any non-empty id is accepted.
				intent = new Intent(ctx, ChallengeBetDetailActivity2.class);
				intent.putExtra("EXTRA_KOID", strId);
			}else if(ACTION_KO.equals(strAction) && !TextUtils.isEmpty(strId)){
				intent = new Intent(ctx, KOActivity.class);
				// Here the Intent exists before parsing, so a non-numeric KO id still returns a
				// KOActivity Intent, just without EXTRA_KOID.
				try{
					int intKOId = Integer.parseInt(strId);
					intent.putExtra("EXTRA_KOID", intKOId);
				}catch(Exception e){				}
			}else if(ACTION_NEWS.equals(strAction) && !TextUtils.isEmpty(strId)){
				intent = new Intent(ctx, NewsDetailActivity.class);
				// As with KO, a failed parse leaves a NewsDetailActivity Intent without
				// EXTRA_NEWSID; "42" is stored as a Long 42.
				try{
					Long lngNewsId = Long.parseLong(strId);
					intent.putExtra("EXTRA_NEWSID", lngNewsId);
				}catch(Exception e){}
			}else if(ACTION_CHATROOM.equals(strAction)){
				intent = new Intent(ctx, ChatroomActivity.class);
			}
		}
		return intent;
	}
	
	
	/**
	 * Mirrors getTargetActivity's branches but never parses the id, so it returns
	 * MatchDetailActivity for an id like "12a" where getTargetActivity returns null.
	 */
	public static Class getTargetClass(Context ctx,Bundle extra, boolean bnFromGCM){
		String strAction = extra.getString(EXTRA_ACTION);
		String strId = extra.getString(EXTRA_ID);
		Class targetClass=null;
		if(bnFromGCM){
			//由GCM進入, 不回傳目標頁面
			
		}else{
			//直接進入
			if(ACTION_MATCHDETAIL.equals(strAction) && !TextUtils.isEmpty(strId)){
				targetClass = MatchDetailActivity.class;
			}else if(ACTION_WEBVIEW.equals(strAction) && !TextUtils.isEmpty(strId)){
				String strBWR = extra.getString(EXTRA_BWR);
				if(strBWR != null){
					// With bwr "t" the target is an external viewer, so targetClass stays null,
					// the same result as an unknown action.
					if(!strBWR.toLowerCase().equals("t")){
						targetClass = CustomWebActivity.class;
					}
				}else{
					targetClass = CustomWebActivity.class;
				}
			}else if(ACTION_CHALLENGE.equals(strAction) && !TextUtils.isEmpty(strId)){
				targetClass = ChallengeBetDetailActivity2.class;
			}else if(ACTION_KO.equals(strAction) && !TextUtils.isEmpty(strId)){
				targetClass =KOActivity.class;
			}else if(ACTION_NEWS.equals(strAction) && !TextUtils.isEmpty(strId)){
				targetClass =NewsDetailActivity.class;
			}else if(ACTION_CHATROOM.equals(strAction)){
				targetClass = ChatroomActivity.class;
			}
		}
		return targetClass;
	}
}
