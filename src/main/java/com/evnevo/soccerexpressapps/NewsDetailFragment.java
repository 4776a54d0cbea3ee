/*
 * Shows one news item as a pager page, with its photo, text, like button and an ad. A create
 * factory packs the page number, the NewsBean and a like-info map into the arguments; onCreate
 * unpacks them, and onCreateView fills the views, merges the locally recorded likes into the map
 * and wires the like button. A like tap updates the display and both like maps through the
 * handler, calls likeNews, and puts the old state back if that call fails. Two ad fetches each
 * record their result in their own slot of the flag arrays, and the ad source is switched once
 * both have returned.
 */
package com.evnevo.soccerexpressapps;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.evnevo.AndroidApp.AD.ADBean;
import com.evnevo.AndroidApp.AD.ADSourceTaker;
import com.evnevo.AndroidApp.AD.ADView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.beans.NewsBean;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.LikeInfoBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsDetailFragment extends _AbstractFragment implements _InterfaceAD
{
	/**
	 * Argument keys shared by the create factories and onCreate; renaming one breaks the round
	 * trip through the Bundle.
	 */
	public static final String ARG_PAGE = "page";
	public static final String ARG_BEAN = "bean";
	public static final String ARG_LIKE = "like";
	private int mPageNumber;

	private NewsBean mNewsBean;
	/**
	 * Like info keyed by the news id as a decimal string; it comes from the arguments, and
	 * onCreateView merges the local user likes into it.
	 */
	HashMap<String,LikeInfoBean> mpNewsLikeInfo;
	
	ViewGroup rootView;
	ImageView ivNewsPhoto;
	ProgressBar pbLoading;
	TextView tvNewsTitle;
	ImageView ivLike;
	TextView tvPublishTime;
	TextView tvLike;
	TextView tvCommentCounter;
	TextView tvContent;
	TextView tvWriteComment;
	
	public TextView tvSourceTitle;
	public ImageView ivSource;
	
	SimpleDateFormat sdf;
	AQuery mAQuery;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment;
	 * callbacks post their view updates through it.
	 */
	Handler _Handler = new Handler();
	
	public ADView adView = null;
	public Map<String, String> mpAD = new HashMap();
	public List<ADBean> adItems = new ArrayList();
	/**
	 * Slot 0 belongs to the ad source fetch and slot 1 to the ad list fetch; isADCalled() reports
	 * true only when both slots of isADCalled are set.
	 */
	public boolean[] isADCalling = new boolean[2];
	public boolean[] isADCalled = new boolean[2];
	
	/**
	 * This factory stores no bean and no like map, so onCreateView skips all news binding because
	 * mNewsBean is null.
	 */
	public static NewsDetailFragment create(int pageNumber)
    {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

	public static NewsDetailFragment create(int pageNumber, NewsBean a_newsBean,HashMap<String,LikeInfoBean> a_mpNewsLikeInfo)
    {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putSerializable(ARG_BEAN, a_newsBean);
        args.putSerializable(ARG_LIKE,a_mpNewsLikeInfo);
        fragment.setArguments(args);
        return fragment;
    }
    
    Animation aniZoomInAndOut ;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getArguments must be non-null, so the fragment has to be built through one of the create
        // factories.
        mPageNumber = getArguments().getInt(ARG_PAGE);

        mNewsBean = (NewsBean)getArguments().getSerializable(ARG_BEAN);
        // When a bean is passed, this map must be non-null, because onCreateView calls putAll on
        // it.
        mpNewsLikeInfo = (HashMap<String,LikeInfoBean>)getArguments().getSerializable(ARG_LIKE);
        
        mAQuery = new AQuery(getActivity());
        aniZoomInAndOut = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomin_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout containing a title and body text.
        rootView = (ViewGroup)inflater.inflate(R.layout.fragment_newsdetail, container, false);

        ivNewsPhoto = (ImageView)rootView.findViewById(R.id.ivNewsPhoto);
        pbLoading = (ProgressBar)rootView.findViewById(R.id.pbLoading);
        tvNewsTitle = (TextView)rootView.findViewById(R.id.tvNewsTitle);
        ivLike = (ImageView)rootView.findViewById(R.id.ivLike);
        tvPublishTime = (TextView)rootView.findViewById(R.id.tvPassTime);
        tvLike = (TextView)rootView.findViewById(R.id.tvLikeCounter);
        tvCommentCounter = (TextView)rootView.findViewById(R.id.tvCommentCounter);
        tvContent = (TextView)rootView.findViewById(R.id.tvNewsContent);
        tvWriteComment = (TextView)rootView.findViewById(R.id.btnWriteComment);

        tvSourceTitle = (TextView)rootView.findViewById(R.id.tvSourceTitle);
        ivSource = (ImageView)rootView.findViewById(R.id.ivSource);
        
        if(mNewsBean != null)
        {
        	sdf = new SimpleDateFormat(getString(R.string.str_dateformat), rat.getCurrentLocale());
        	// "columns" items hide the photo and its spinner, and "news" items size the photo; any
        	// other source_type leaves both views as the layout defines them.
        	if("columns".equals(mNewsBean.source_type))
        	{
            	ivNewsPhoto.setVisibility(View.GONE);
            	pbLoading.setVisibility(View.GONE);
        	}
        	else if("news".equals(mNewsBean.source_type))
        	{
        		int sw = rat.getScreenWidth();
        		// The photo keeps a 1.6:1 ratio across the full screen width, e.g. a width of 1080
        		// px gives a height of 675 px.
        		int imageHeight = (int)(sw / 1.6f);
        		
        		ViewGroup.LayoutParams lp = ivNewsPhoto.getLayoutParams();
        		lp.height = imageHeight;
        		lp.width = sw;
        		
        		ivNewsPhoto.setLayoutParams(lp);
        		
        		if(mNewsBean.lstPhotos != null && mNewsBean.lstPhotos.size() > 0)
            	{
            		ivNewsPhoto.setVisibility(View.VISIBLE);
                	// Only the first photo is loaded, with memory and file caching on; the
                	// pbLoading view shows progress, and the callback puts the bitmap straight
                	// into the view.
                	mAQuery.id(ivNewsPhoto)
                	.progress(R.id.pbLoading).image(mNewsBean.lstPhotos.get(0),true,true,0,0,new BitmapAjaxCallback(){
                		@Override
                		public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                			iv.setImageBitmap(bm);
                		}
                	 });       
            	}
            	else{
            		//no image
        			ivNewsPhoto.setVisibility(View.GONE);
                	pbLoading.setVisibility(View.GONE);        				
            	}
        	}
        	
        	tvNewsTitle.setText(mNewsBean.strTitle);
        	// publish_time goes to SimpleDateFormat.format, which accepts a Date or a Number.
        	tvPublishTime.setText(sdf.format(mNewsBean.publish_time));
        	// This count from the bean stays on screen only when no like info exists for the item;
        	// otherwise it is replaced below.
        	tvLike.setText(mNewsBean.lickarticle);
        	tvCommentCounter.setText(mNewsBean.commentarticle);
        	
        	tvCommentCounter.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
				}        	
        	});

        	tvSourceTitle.setText(mNewsBean.source_name);
        	String strSourceIconUrl = mNewsBean.source_icon;
        	mAQuery.id(ivSource).image(strSourceIconUrl,true,true,0,0,null
        	,0,Float.MAX_VALUE);
        	
        	tvContent.setText(mNewsBean.strContent);
			final String strNewsId = mNewsBean.intNewsId + "";
			Map<String,LikeInfoBean> mpUserLikedInfoMap = rat.getUserLikedInfoMap();

			// putAll overwrites server entries with local user likes for the same id, so a like
			// made earlier in the app wins over the fetched state.
			mpNewsLikeInfo.putAll(mpUserLikedInfoMap);//update all local user like.
			
			final LikeInfoBean likeInfo = mpNewsLikeInfo.get(strNewsId);
			ivLike.setImageResource(R.drawable.like_button_off_right);
			
			if(likeInfo != null)
			{
				// A locally recorded like adds one to the server total, e.g. totalLikes 12 with a
				// local entry shows 13.
				int likeCount = likeInfo.totalLikes;
				if(mpUserLikedInfoMap.get(strNewsId) != null)
				{
					likeCount = likeCount + 1;
				}
				
				tvLike.setText(likeCount + "");
				
				if(likeInfo.isLiked)
				{
					//like.
					ivLike.setImageResource(R.drawable.like_button_on_right);
				}
			}
			
			ivLike.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View v) {
					// Only passport-logged-in users can like; everyone else is sent to the login
					// activity with request code 2400.
					if(rat.getPassport().isMPassportLogin())
					{
						boolean allowToLike = true;
						LikeInfoBean currentLikeInfo = mpNewsLikeInfo.get(strNewsId);
						// An item already marked as liked ignores further taps, so each item can
						// be liked once.
						if(currentLikeInfo != null && currentLikeInfo.isLiked)
						{
							allowToLike = false;
						}
				
						if(allowToLike)
						{  
							FlurryAgent.logEvent("Action-Like News");
							
							// The display update is queued on the handler, and likeNews is sent
							// straight after without waiting for it.
							_Handler.post(new Runnable()
							{
								@Override
								public void run() {
									LikeInfoBean likebean = mpNewsLikeInfo.get(strNewsId);
									// Builds a new bean instead of changing the stored one, so the
									// likeInfo captured above stays untouched for the rollback in
									// onFail.
									LikeInfoBean dump = new LikeInfoBean();//update like.
									if(likebean != null)
									{
										dump.isFriendList = likebean.isFriendList;
										dump.isLiked = true;
										dump.newsId = likebean.newsId;
										dump.totalLikes = likebean.totalLikes;
										dump.totalUsers = likebean.totalUsers;
										dump.users = likebean.users;
										
									}
									else
									{
										dump.isLiked = true;
										dump.newsId = new Integer(strNewsId);
										dump.totalLikes = 0;
										dump.totalUsers = 0;
									}
									// The like is stored in rat's user-liked map as well as the
									// local one, so the putAll in later onCreateView calls picks
									// it up.
									rat.putUserLikedInfoBean(strNewsId, dump);
									mpNewsLikeInfo.put(strNewsId,dump);
									
									v.clearAnimation();
									if(aniZoomInAndOut != null)
									{
										v.startAnimation(aniZoomInAndOut);
									}
									
									 LikeInfoBean newBean = mpNewsLikeInfo.get(strNewsId);
									 ivLike.setImageResource(R.drawable.like_button_on_right);
									 // The shown count is totalLikes plus one, e.g. 5 becomes 6,
									 // and an item with no prior info shows 1.
									 int likeCount = newBean.totalLikes;
									 likeCount = likeCount + 1;
									tvLike.setText(likeCount + "");
								}
							});
							
							rat.getPassport().likeNews(strNewsId,new BasicCallBack<Boolean>(){
								@Override
								public void recivedData(Boolean a_data) {
									if(a_data != null)
									{
										// On success the display set above is kept; the returned
										// flag does not change it.
										a_data.booleanValue();
									}
								}

								@Override
								public void onFail(Exception ex) {
									// revert the like display
									_Handler.post(new Runnable()
									{
										@Override
										public void run() {
											LikeInfoBean newBean = mpNewsLikeInfo.get(strNewsId);
											ivLike.setImageResource(R.drawable.like_button_off_right);
											 int likeCount = newBean.totalLikes;
											tvLike.setText(likeCount + "");
											rat.getUserLikedInfoMap().remove(strNewsId);
											if(likeInfo != null)
											{
												mpNewsLikeInfo.put(strNewsId, likeInfo);
											}
											else
											{
												mpNewsLikeInfo.remove(strNewsId);
											}
										}});
									}
							});
						}
					}
					else
					{
						//not logged in
						ResourceTaker.gotoFBLoginActivity(getActivity(),2400,false);
					}
				}
			});
        }
         
        // adView is assigned only when the layout contains the ad view id; otherwise it stays null
        // and the lifecycle calls skip it.
        if(findADView())
        {
            adView = (ADView)rootView.findViewById(R.id.adView);
            adView.setADTaker(rat.getADTaker());//set adtaker here.    
        }
        if(ResourceTaker.ISDEBUG)
        {
        	Log.d(getClass().getSimpleName(),"log:\u3000findADView: " + findADView());
        }
             
        //get AD info.
        initalADData();
      
        return rootView;
    }

    public int getPageNumber()
    {
        return mPageNumber;
    }
    
/*adview*/

	@Override
	public void initalADData()
	{
		// The value returned by getData is kept as the in-flight flag for slot 0; the callbacks
		// clear it.
		isADCalling[0] = rat.getADSourceTaker().getData(new BasicCallBack<Map<String,String>>(){
			@Override
			public void recivedData(Map<String,String> adData){
				/*set ad data*/			
				mpAD = adData;
				isADCalling[0] = false;
				isADCalled[0] = true;
				checkADCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				isADCalling[0] = false;
				isADCalled[0] = true;
				// On failure a fixed source map is set and the slot is still marked done, so the
				// completion check can go on.
				mpAD = new HashMap();
				mpAD.put("ADSOURCE", "MOBGIAD");
				mpAD.put("ADPARAM", "MC41OTg0NjAwMCAxNDA1NDA_NjJBOTNG");
				checkADCompleted();
			}
		});
		// The returned ad list is not stored here; this callback only marks slot 1 as done,
		// whether it succeeds or fails.
		isADCalling[1] = rat.getADTaker().getData(new BasicCallBack<List<ADBean>>(){

			@Override
			public void recivedData(List<ADBean> adBeans) {
				isADCalling[1] = false;
				isADCalled[1] = true;
				checkADCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				isADCalling[1] = false;
				isADCalled[1] = true;
				checkADCompleted();
			}});	
	}

	@Override
	public boolean isADCalled() {
		if(ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(),"isADCalled");
		
		// True only when both fetches have returned, whether they succeeded or failed.
		return  !isADCalled[0] || !isADCalled[1]? false : true;
	}

	@Override
	public boolean findADView() {
        return rootView.findViewById(R.id.adView) != null ? true : false;//does the layout contain the adview id?
	}

	@Override
	public void checkADCompleted() {
		// Each callback calls this check, so initAD runs once the later of the two fetches
		// returns, provided the layout has an ad view.
		if(isADCalled() && mpAD != null && findADView())
			initAD();
	}

	@Override
	public void initAD() {
		if(ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(),"initalAD..");
		
		_Handler.post(new Runnable(){
			@Override
			public void run() {
				ADSourceTaker adsTaker = rat.getADSourceTaker();
				// The source comes from rat's current data, not from mpAD.
				Map<String,String> mpADS = adsTaker.getCurrentData();
				
				if(adView != null)
				{
					if(mpADS != null) //有廣告
					{
						if(ResourceTaker.ISDEBUG)
							Log.d(getClass().getName(),"initalAD: " + mpADS.get("ADSOURCE") + ": " + mpADS.get("ADPARAM"));
						adView.switchADSource(getActivity(), mpADS.get("ADSOURCE"),mpADS.get("ADPARAM"),mpADS.get("ADSETTING"));
					}
					else
					{
						if(ResourceTaker.ISDEBUG)
							Log.d(getClass().getName(),"initalAD: use default: MOBGIAD: YOUR_MOBGIAD_APP_ID");
						// When no current source data exists, the fixed MOBGIAD source is used
						// with no setting.
						adView.switchADSource(getActivity(), "MOBGIAD","YOUR_MOBGIAD_APP_ID",null);
					}
				}

			}});
		   
	}

    @Override
    public void onStart() {
        super.onStart();

        // startAD is called from both onStart and onResume, so a resume without a restart also
        // restarts the ad.
        if(adView != null) adView.startAD();
    }
    
    @Override
    public void onDestroy() {
    	if(adView != null) adView.destroy();
    	super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(adView != null) adView.startAD();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(adView != null) adView.stopAD();
        
        // On stop the ad is halted and the ad taker is told to free its memory.
        rat.getADTaker().freeMemory();
    }
}
