/*
 * Offers the apps that can handle a given intent, but only those whose package name contains
 * "mail" or ".gm", and starts the chosen one. The activities that resolve the intent are queried
 * first. If at most one resolves, or the name filter keeps none, the system chooser opens instead.
 * If exactly one app passes the filter, it is started directly. If several pass, their labels and
 * icons are listed in a cancelable dialog, and a tap starts that app. Both direct paths set an
 * explicit package and class on the caller's own Intent object before starting it.
 */
package com.evnevo.AndroidApp.Intent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 電郵選單：只列出套件名稱含 "mail" 或 ".gm" 的 App。
 * 
 */
public class ChooserDialog {
	public static final String TAG = "ChooserDialog";
	public static final boolean ISDEBUG = true;
    public static void showEMailChooser(final Activity ctx, final Intent in, String strTitle){
    	PackageManager pm = ctx.getPackageManager();
    	List<ResolveInfo> emailers = pm.queryIntentActivities(in, PackageManager.MATCH_DEFAULT_ONLY | PackageManager.GET_RESOLVED_FILTER);
    	// With zero or one resolved activity the system chooser is used with an empty title, so
    	// the filter and dialog below only run when two or more activities resolve.
    	if (emailers.size() == 1){
    		ctx.startActivity(Intent.createChooser(in, ""));
    		return;
    	}else if (emailers.size() == 0){
    		// No App Available, just go
    		ctx.startActivity(Intent.createChooser(in, ""));
    		return;
    	}
    	final List<Map<String, Object>> intentList = new ArrayList<Map<String, Object>>();
    	ListView lv = new ListView(ctx);
    	ResolveInfo r;
    	String strName;
    	Drawable dw;
    	for (int index=0; index<emailers.size(); index++){
    		r = emailers.get(index);
			strName = pm.getApplicationLabel(r.activityInfo.applicationInfo).toString();
			dw = pm.getApplicationIcon(r.activityInfo.applicationInfo);
			// The match must be found after the first character of the lowercased package name, so
			// "org.example.mailer" passes ("mail" at index 12), while a package that only starts
			// with "mail" does not.
			if (r.activityInfo.packageName.toLowerCase().indexOf("mail") > 0){
				// Valid
			}else if (r.activityInfo.packageName.toLowerCase().indexOf(".gm") > 0){
				// Valid
			}else{
				// invalid
    			if (ISDEBUG){
        			Log.d(TAG, "showEMailChooser: Invalid package: "+r.activityInfo.packageName);
    			}
				continue;
			}
			if (ISDEBUG){
    			Log.d(TAG, "showEMailChooser: Valid package: "+r.activityInfo.packageName);
			}
			// Each kept app becomes a map keyed PACKAGE, CLASS, LABEL and ICON; the adapter reads
			// LABEL and ICON and the launch code reads PACKAGE and CLASS.
			Map<String, Object> secItem = new WeakHashMap<String, Object>();
			secItem.put("PACKAGE", r.activityInfo.packageName);
			secItem.put("CLASS", r.activityInfo.name);
			secItem.put("LABEL", strName);
			secItem.put("ICON", dw);
			intentList.add(secItem);
    	}
    	if (intentList.size() == 1){
			Map<String, Object> secItem = intentList.get(0);
			// setClassName changes the Intent the caller passed in, so after this the caller's
			// Intent targets this activity explicitly.
			in.setClassName((String)secItem.get("PACKAGE"), (String)secItem.get("CLASS"));
			ctx.startActivity(in);
    	}else if (intentList.size() == 0){
    		// No matching mail App, use the system chooser
    		ctx.startActivity(Intent.createChooser(in, ""));
    	}else{
    		ListAdapter adp = new BaseAdapter(){
    			@Override
    			public int getCount() {
    				return intentList.size();
    			}
    			@Override
    			public Object getItem(int position) {
    				return intentList.get(position);
    			}
    			@Override
    			public long getItemId(int position) {
    				return position;
    			}
    			@Override
    			public View getView(int position, View convertView, ViewGroup parent) {
    				View v = convertView;
    				// A recycled row is reused as is, and only a new row is inflated; both get
    				// their text1 label and icon overwritten below, so stale content never shows.
    				if (v == null){
    		            LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    					v = vi.inflate(android.R.layout.activity_list_item, null);
    				}
    				final Map<String, Object> secItem = intentList.get(position);
					((TextView)v.findViewById(android.R.id.text1)).setText((String)secItem.get("LABEL"));
					((ImageView)v.findViewById(android.R.id.icon)).setImageDrawable((Drawable)secItem.get("ICON"));
    				return v;
    			};
    		};
    		lv.setAdapter(adp);
    		final Dialog d = new AlertDialog.Builder(ctx)
    			.setTitle(strTitle)
    			.setCancelable(true)
    			.setView(lv)
    			.create();
    		// The click position indexes intentList directly, because the adapter serves items in
    		// list order; the dialog is dismissed before the chosen activity is started.
    		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					final Map<String, Object> secItem = intentList.get(position);
					in.setClassName((String)secItem.get("PACKAGE"), (String)secItem.get("CLASS"));
					d.dismiss();
					ctx.startActivity(in);
				}
    		});
    		d.show();
    	}
    }
}
