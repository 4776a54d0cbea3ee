/*
 * Shows one news item and its like state. The item comes either as a serialized NewsBean in the
 * intent or is fetched by id, while the like info for the same id is fetched alongside it. Slot 0
 * of isCalling/isCalled tracks the detail and slot 1 tracks the like info. Each callback marks its
 * slot done and calls checkCompleted, which renders only once both are done. A like tap updates
 * the view at once and rolls back if the request fails. Users who are not logged in are sent to
 * login with request code 2400, and onActivityResult then fetches the like info again.
 */
package com.evnevo.soccerexpressapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.beans.NewsBean;
import com.evnevo.soccerexpressapps.beans.NewsList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.LikeInfoBean;
import com.evnevo.soccerexpressapps.sepp.bean.LikeInfoResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewsDetailActivity extends _AbstractADSlideMenuActivity {



	/**
	 * Intent extra holding a serialized NewsBean; when present it takes priority over
	 * EXTRA_NEWSID.
	 */
	public static final String NEWS_KEY = "newskey";
	public static final String EXTRA_NEWSID = "EXTRA_NEWSID";

	AQuery mAQuery;
	View btnBack;
	TextView tvWriteComment;
	ProgressBar pbLoading;
	
	TextView tvTitleBar;
	TextView tvNewsTitle;
	TextView tvContent;
	TextView tvPublishTime;
	ImageView ivLike;
	TextView tvLike;
	TextView tvCommentCounter;
	public TextView tvSourceTitle;
	ImageView ivNewsPhoto;
	public ImageView ivSource;

	/**
	 * Index 0 is the news detail request and index 1 is the like info request.
	 */
	boolean[] isCalling =new boolean[2];
	boolean[] isCalled =new boolean[2];
	
	SimpleDateFormat sdf;
	
	/**
	 * -1 means no id was given; initData fetches the detail only when the id is above zero.
	 */
	Long lngNewsId = -1L;
	NewsBean mNewsBean;
	
	LikeInfoResponse likeInfoResp;

	/**
	 * Keyed by news id as a decimal string, so a Long id and an int newsId map to the same key.
	 */
	Map<String, LikeInfoBean> mpNewsLikeInfo = new HashMap<String, LikeInfoBean>();
	
	Animation aniZoomInAndOut;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//from login
		if (requestCode ==2400 && resultCode == FBUserLoginActivity.RESULTCODE_LOGINSUCCESS){
			// Only a successful return from the login screen started with code 2400 triggers this.
			// Because isCalled[0] is still true, the fresh like info makes checkCompleted render
			// the whole page again.
			getLikeInfo();
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FlurryAgent.logEvent("News Detail Page");

		if (getIntent().getExtras()!=null){
			// Falls back to -1 when the extra is missing.
			lngNewsId = getIntent().getExtras().getLong(EXTRA_NEWSID, -1);
		}
		aniZoomInAndOut= AnimationUtils.loadAnimation(_self, R.anim.zoomin_out);
		
		buildLayout();
		initData();

	}

	
	private void buildLayout(){
		//set content
		setContentView(R.layout.activity_newsdetail);
		
		btnBack = findViewById(R.id.btnBack);
		tvTitleBar = (TextView)findViewById(R.id.tvNewsTitleBar);
		ivNewsPhoto = (ImageView)findViewById(R.id.ivNewsPhoto);
		pbLoading = (ProgressBar)findViewById(R.id.pbLoading);
		tvNewsTitle = (TextView)findViewById(R.id.tvNewsTitle);
		ivLike = (ImageView)findViewById(R.id.ivLike);
		tvPublishTime = (TextView)findViewById(R.id.tvPassTime);
		tvLike = (TextView)findViewById(R.id.tvLikeCounter);
		tvCommentCounter = (TextView)findViewById(R.id.tvCommentCounter);
		tvContent = (TextView)findViewById(R.id.tvNewsContent);
		tvWriteComment = (TextView)findViewById(R.id.btnWriteComment);
		tvSourceTitle = (TextView)findViewById(R.id.tvSourceTitle);
		ivSource = (ImageView)findViewById(R.id.ivSource);
		
		mAQuery = new AQuery(this);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

	}
	
	
	private void initData(){
		// The loading dialog stays up until checkCompleted's runnable dismisses it, on success and
		// on no data alike.
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

		//fetch detail
		if (this.getIntent().getSerializableExtra(NEWS_KEY)!=null){
			mNewsBean =(NewsBean)getIntent().getSerializableExtra(NEWS_KEY);
			// The bean's own id replaces any EXTRA_NEWSID value, so the like lookup uses the id of
			// the item actually shown.
			lngNewsId = mNewsBean.intNewsId;
			
			isCalling[0] =false;
			isCalled[0]=true;
			// No request is needed, so slot 0 completes at once and rendering waits only on the
			// like info.
			checkCompleted();
		}else if(lngNewsId >0){
			isCalling[0] = rat.getNewsDetailTaker().getData(lngNewsId, new BasicCallBack<NewsList>(){

				@Override
				public void recivedData(NewsList result) {
					// An empty list leaves mNewsBean null, which leads to the no-data dialog.
					if (result.size()>0){
						mNewsBean = result.get(0);
					}
					isCalling[0] =false;
					isCalled[0]=true;
					checkCompleted();
					
				}

				@Override
				public void onFail(Exception ex) {
					// A failed fetch also completes slot 0 so the page is not left waiting; the
					// null bean selects the no-data dialog.
					mNewsBean=null;
					isCalling[0] =false;
					isCalled[0]=true;
					checkCompleted();

					
				}
				
			});
			
			
		}else if (getIntent().getSerializableExtra(NEWS_KEY)==null){
			finish();
		}
		
		//fetch like info
		String[] strNewsId = { lngNewsId + "" };
		isCalling[1] = true;
		try {
			rat.getPassport().getLikeByNewsIDs(strNewsId, new BasicCallBack<LikeInfoResponse>() {

				@Override
				public void recivedData(LikeInfoResponse response) {
					if (ResourceTaker.ISDEBUG) {
						Log.d(getClass().getName(), "got likeinfo");
					}
					likeInfoResp = response;
					isCalling[1] = false;
					isCalled[1] = true;
					checkCompleted();

				}

				@Override
				public void onFail(Exception ex) {
					if (ResourceTaker.ISDEBUG) {
						Log.e(getClass().getName(), "fail to get likeinfo", ex);
					}

					likeInfoResp = null;
					isCalling[1] = false;
					isCalled[1] = true;
					checkCompleted();

				}

			});
		} catch (Exception e) {
			if (ResourceTaker.ISDEBUG) {
				Log.e(getClass().getName(), "fail on getLikeByNewsIDs", e);
			}
			likeInfoResp = null;
			isCalling[1] = false;
			isCalled[1] = true;
			checkCompleted();
		}
	}
	
	/**
	 * Repeats the like info request from initData. Clearing isCalled[1] first holds back any
	 * render until the new response or failure arrives.
	 */
	private void getLikeInfo(){
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

		isCalling[1] = false;
		isCalled[1]=false;
		//fetch like info
		String[] strNewsId = { lngNewsId + "" };
		isCalling[1] = true;
		try {
			rat.getPassport().getLikeByNewsIDs(strNewsId, new BasicCallBack<LikeInfoResponse>() {

				@Override
				public void recivedData(LikeInfoResponse response) {
					if (ResourceTaker.ISDEBUG) {
						Log.d(getClass().getName(), "got likeinfo");
					}
					likeInfoResp = response;
					isCalling[1] = false;
					isCalled[1] = true;
					checkCompleted();

				}

				@Override
				public void onFail(Exception ex) {
					if (ResourceTaker.ISDEBUG) {
						Log.e(getClass().getName(), "fail to get likeinfo", ex);
					}

					likeInfoResp = null;
					isCalling[1] = false;
					isCalled[1] = true;
					checkCompleted();

				}

			});
		} catch (Exception e) {
			if (ResourceTaker.ISDEBUG) {
				Log.e(getClass().getName(), "fail on getLikeByNewsIDs", e);
			}
			likeInfoResp = null;
			isCalling[1] = false;
			isCalled[1] = true;
			checkCompleted();
		}
	}
	
	/**
	 * Called from every completion path and does nothing until both slots are done. It can run
	 * more than once, for example after login, and each run redraws the views and sets the click
	 * listeners again.
	 */
	private void checkCompleted(){
		if (isCalled[0] && isCalled[1] ){
			_Handler.post(new Runnable() {
				
				@Override
				public void run() {
					if (mNewsBean!=null){
						// The date pattern comes from a string resource and the locale from
						// rat.getCurrentLocale().
						sdf = new SimpleDateFormat(getString(R.string.str_dateformat),rat.getCurrentLocale());
						//type
						String strSourceType = mNewsBean.source_type;
						// A "columns" item has no photo. Any source_type other than "columns" or
						// "news" leaves the title bar and photo views as the layout defines them.
						if ("columns".equals(strSourceType)){
							tvTitleBar.setText(getString(R.string.article_title));
							ivNewsPhoto.setVisibility(View.GONE);
							pbLoading.setVisibility(View.GONE);
							
						}else if ("news".equals(strSourceType)){
							tvTitleBar.setText(getString(R.string.news_title));
							
							//set photo's size
							int sw = rat.getScreenWidth();
							// Uses a 1.6 width-to-height ratio; a screen width of 1080 gives a
							// height of 675.
							int imageHeight = (int) (sw/1.6f);
							ViewGroup.LayoutParams lp = ivNewsPhoto.getLayoutParams();
							lp.height = imageHeight;
							lp.width = sw;
							ivNewsPhoto.setLayoutParams(lp);
							

							//set photo
							if (mNewsBean.lstPhotos!=null && mNewsBean.lstPhotos.size()>0){
								ivNewsPhoto.setVisibility(View.VISIBLE);
								// pbLoading is bound as the progress view, so AQuery shows it
								// while the first photo URL loads.
								mAQuery.id(ivNewsPhoto).progress(R.id.pbLoading)
										.image(mNewsBean.lstPhotos.get(0), true, true, 0, 0, new BitmapAjaxCallback() {
											@Override
											public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
												iv.setImageBitmap(bm);
											}
										});
							}else{
								ivNewsPhoto.setVisibility(View.GONE);
								pbLoading.setVisibility(View.GONE);
							}
						}
						
						
						//title
						tvNewsTitle.setText(mNewsBean.strTitle);

						//time
						tvPublishTime.setText(sdf.format(mNewsBean.publish_time));

						//like
						tvLike.setText(mNewsBean.lickarticle);
						//comment
						tvCommentCounter.setText(mNewsBean.commentarticle);
						tvCommentCounter.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {

							}

						
						});

						//source_name
						tvSourceTitle.setText(mNewsBean.source_name);
						//source_image
						String strSourceIconUrl = mNewsBean.source_icon;
						mAQuery.id(ivSource).image(strSourceIconUrl, true, true, 0, 0, null, 0, Float.MAX_VALUE);
						//content
						tvContent.setText(mNewsBean.strContent);
						
						
						// Server like items are indexed by their newsId string.
						if (likeInfoResp != null && likeInfoResp.likeitems != null) {
							ArrayList<LikeInfoBean> lstNewsLikeInfo = likeInfoResp.likeitems;
							if (lstNewsLikeInfo != null && lstNewsLikeInfo.size() > 0) {
								for (LikeInfoBean b : lstNewsLikeInfo) {
									String strID = b.newsId + "";
									mpNewsLikeInfo.put(strID, b);
								}
							}
						}
						
						final String strNewsId = lngNewsId + "";
						Map<String, LikeInfoBean> mpUserLikedInfoMap = rat.getUserLikedInfoMap();
						// The user's locally kept like records overwrite server entries with the
						// same id.
						mpNewsLikeInfo.putAll(mpUserLikedInfoMap);
						// With totalLikes 10 and a local record for this id, the counter shows 11;
						// with no record for the id, the counter keeps the bean's lickarticle
						// value.
						final LikeInfoBean likeInfo = mpNewsLikeInfo.get(strNewsId);
						// The button starts off and turns on only when the matching record has
						// isLiked set.
						ivLike.setImageResource(R.drawable.like_button_off_right);
						if (likeInfo != null) {
							int likeCount = likeInfo.totalLikes;
							if (mpUserLikedInfoMap.get(strNewsId) != null) {
								likeCount++;
							}
							tvLike.setText(likeCount + "");
							if (likeInfo.isLiked){
								ivLike.setImageResource(R.drawable.like_button_on_right);
							}
						}
						// A tap is accepted only when there is no record for this id or the record
						// is not yet liked, so tapping again after a like does nothing.
						ivLike.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(final View v) {
								if (rat.getPassport().isMPassportLogin()) {
									boolean allowToLike = false;
									LikeInfoBean currentLikeInfo = mpNewsLikeInfo.get(strNewsId);
									if (currentLikeInfo == null) {
										allowToLike = true;
									} else if (currentLikeInfo != null && !currentLikeInfo.isLiked) {
										allowToLike = true;
									}
									if (allowToLike) {
										FlurryAgent.logEvent("Action-Like News");
										// The view is updated before likeNews is sent, so the like
										// shows without waiting for the server.
										_Handler.post(new Runnable() {

											@Override
											public void run() {
												final LikeInfoBean likebean = mpNewsLikeInfo.get(strNewsId);
												// Building a new bean keeps the original likeInfo
												// untouched, so the failure path can put it back.
												LikeInfoBean dump = new LikeInfoBean();
												if (likebean!=null){
													dump.isFriendList = likebean.isFriendList;
													dump.isLiked = true;
													dump.newsId = likebean.newsId;
													dump.totalLikes = likebean.totalLikes;
													dump.totalUsers = likebean.totalUsers;
													dump.users = likebean.users;
												}else{
													dump.isLiked = true;
													dump.newsId =new Integer(strNewsId) ;
													dump.totalLikes =0;
													dump.totalUsers =0;
													
												}
												//update record
												rat.putUserLikedInfoBean(strNewsId, dump);
												// The rat record lets later renders find this like
												// through getUserLikedInfoMap, where it adds one to
												// the count.
												mpNewsLikeInfo.put(strNewsId, dump);
												
												v.clearAnimation();
												if (aniZoomInAndOut!=null){
												v.startAnimation(aniZoomInAndOut);
												}
												LikeInfoBean newBean = mpNewsLikeInfo.get(strNewsId);
												ivLike.setImageResource(R.drawable.like_button_on_right);
												// The copy keeps the old totalLikes, so one is added
												// for display; 10 becomes 11.
												int likeCount = newBean.totalLikes+1;
												tvLike.setText(likeCount + "");
											}
										});
										// The request is sent right away and does not wait for the
										// posted runnable above.
										rat.getPassport().likeNews(strNewsId, new BasicCallBack<Boolean>() {
											@Override
											public void recivedData(Boolean result) {
												if (result != null) {
													if (result) {
													}
												}

											}

											@Override
											public void onFail(Exception ex) {
												// (IOERROR) revert UI
												_Handler.post(new Runnable() {

													@Override
													public void run() {
														// Reverting shows totalLikes without the extra one,
														// turns the button off and takes the like back out of
														// mpNewsLikeInfo and the rat record.
														final LikeInfoBean newBean = mpNewsLikeInfo.get(strNewsId);
														ivLike.setImageResource(R.drawable.like_button_off_right);
														int likeCount = newBean.totalLikes;
														tvLike.setText(likeCount + "");
														rat.getUserLikedInfoMap().remove(strNewsId);
														// likeInfo is the record captured when the page was
														// rendered, so putting it back undoes the local
														// copy; with no earlier record the entry is dropped.
														if (likeInfo != null) {
															mpNewsLikeInfo.put(strNewsId, likeInfo);
														} else {
															mpNewsLikeInfo.remove(strNewsId);
														}
													}
												});

											}
										});
									}
								} else {
									// Request code 2400 is the one onActivityResult checks for a
									// login result.
									ResourceTaker.gotoFBLoginActivity(_self, 2400, false);

								}

							}
						});
						
						
						dismissLoading();
						
					}else{
						// With no bean to show, the dialog cannot be cancelled, and its confirm
						// button closes the activity.
						dismissLoading();
						AlertDialog.Builder ab = new AlertDialog.Builder(_self);
						
						ab.setMessage(getResources().getString(R.string.nodata_news));
						ab.setCancelable(false);
						ab.setPositiveButton(getResources().getString(R.string.btnConfirm), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						ab.show();
						
						
					}
					
				}
			});
		}
	}
	
	
	

}
