/*
 * Queues analytics events and sends them one at a time. Each send loads a page from a
 * LorveraHTTPServer, which is started when the singleton is created, into a transparent WebView
 * added to the current activity. When the load finishes or fails, that WebView is removed, the
 * event is dropped, and the next send starts, so only one WebView sends at a time. setActivity
 * must be called before the first addTrack, because each send builds its WebView from that
 * activity.
 */
package com.lorvera.android.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lorvera.android.bean.LorveraGATrackerObject;
import com.lorvera.android.logcontroller.LogController;

import java.io.IOException;
import java.util.Vector;

public class LorveraGATracker {
	
	
	/**
	 * True while a WebView load is in flight; addTrack starts sending only when it is false, and
	 * the load callbacks chain the rest.
	 */
	private boolean isSending = false;
	private Activity activity;
	private static LorveraGATracker instance = null;
	private Vector<LorveraGATrackerObject> trackers = new Vector<LorveraGATrackerObject>();
	
	private LorveraGATracker(){
		
		LorveraHTTPServer myServer = new LorveraHTTPServer();
		
		try{
	           myServer.start();
		}
		catch(IOException ioe){
			ioe.printStackTrace();
        }
	}
	
	/**
	 * Lazily creates the single instance, which also starts the local server the first time.
	 */
	public static LorveraGATracker getInstance(){
		if(instance == null){
			instance = new LorveraGATracker();
		}
		
		return instance;
	}
	
	public boolean addTrack(String category, String action, String label){
		
		
		
		trackers.add(new LorveraGATrackerObject(category, action, label));
		
		if(!isSending){
			startSendTrackRecord();
		}
		
		return true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void startSendTrackRecord() {
		if(trackers.size() > 0){
			 isSending = true;
			final WebView mWebview = new WebView(activity);
			
			// Peeks at the head of the queue without removing it; the load callbacks remove the
			// event once the load ends.
			final LorveraGATrackerObject trackObj = trackers.get(0);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			mWebview.setBackgroundColor(0x00000000);
			mWebview.getSettings().setJavaScriptEnabled(true);
			
			activity.addContentView(mWebview, params);
			
			mWebview.setWebViewClient(new WebViewClient() {
				 
		         public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
		        	 
		        	 ViewGroup viewParent = ((ViewGroup) view.getParent());
		        	 viewParent.removeView(view);
		        	 
		        	 isSending = false;
		        	 // Removes the event this WebView carried by matching the object, not by
		        	 // index.
		        	 trackers.remove(trackObj);
		        	 if(trackers.size() > 0){
							startSendTrackRecord();
					}
		        	 
		             super.onReceivedError(view, errorCode, description, failingUrl);
		         }
		         
		         public void onPageFinished(WebView view, final String url) {
		        	 ViewGroup viewParent = ((ViewGroup) view.getParent());
		        	 viewParent.removeView(view);
		        	 
		        	 isSending = false;
		        	 
		        	 if(trackers.size() > 0){
		        		 // Treats the finished load as the head event and removes index 0.
		        		 trackers.remove(0);
		        		 
		        		if(trackers.size() > 0){
							startSendTrackRecord();
		        		}
					}
		             super.onPageFinished(view, url);
		         }
			});
			
			LogController.debug("GA request send");
			
			// Category, action and label go into the query string exactly as given.
			mWebview.loadUrl("http://127.0.0.1:12088/share.html?category=" + trackObj.getCategory() 
					+ "&action=" + trackObj.getAction() 
					+ "&label=" + trackObj.getLabel());
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		
	}
}
