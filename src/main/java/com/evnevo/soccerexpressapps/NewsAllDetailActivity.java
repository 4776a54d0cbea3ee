/*
 * Shows a swipeable pager over ResourceTaker.ltNewsBean, a mixed list of NewsBean and
 * ChallengeBean items, starting at the index passed in EXTRA_POS. Each page is a
 * NewsDetailFragment or ChallengeBetDetailFragment, and the title bar follows the item type of the
 * current page. Like counts for the news items are fetched through rat's passport one id per
 * request. checkLikeInfo stores each answer in mpNewsLikeInfo, which the news pages receive,
 * refreshes the pager and, after each response that carries items, asks for the next id.
 */
package com.evnevo.soccerexpressapps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.beans.ChallengeLikeInfoBean;
import com.evnevo.soccerexpressapps.beans.NewsBean;
import com.evnevo.soccerexpressapps.beans.NewsList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeBean;
import com.evnevo.soccerexpressapps.sepp.bean.LikeInfoBean;
import com.evnevo.soccerexpressapps.sepp.bean.LikeInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsAllDetailActivity extends _AbstractFragmentActivity
{

	/**
	 * 起始頁位置
	 */
	public static String EXTRA_POS = "pos";

	static final boolean bnHaveAD = false;

	NewsList articleList;	
	NewsList newsList;
	
	private TextView tvTitleBar;

	private static ViewPager pager;

	private PagerAdapter mPagerAdapter;
	
	private int intStartPosition = 0;

	boolean[] isCalling = new boolean[4];
	boolean[] isCalled = new boolean[4];

	List ltNewsBean = new ArrayList();
	
	Map<Integer, NewsList> mpNewsListByPage = new HashMap<Integer, NewsList>();
	Map<Integer, NewsList> mpArticleListByPage = new HashMap<Integer, NewsList>();
	Map<Integer, List<ChallengeBean>> mpChallengeListByPage = new HashMap<Integer, List<ChallengeBean>>();

	/**
	 * Like data per news id string; handed to every news page the adapter creates and filled in by
	 * checkLikeInfo.
	 */
	HashMap<String, LikeInfoBean> mpNewsLikeInfo = new HashMap<String, LikeInfoBean>();
	/**
	 * Ids already sent for like info; compared in size with ltNewsIdList to decide whether another
	 * request is needed.
	 */
	List<String> gotLikeInfoNewsId = new ArrayList<String>();
	/**
	 * Every distinct news id in the pager list, collected by getUserLike.
	 */
	List<String> ltNewsIdList = new ArrayList<String>();
	
	Map<String, ChallengeLikeInfoBean> mpChallengeLikeInfo = new HashMap<String, ChallengeLikeInfoBean>();
	List<String> gotLikeInfoChallengeId = new ArrayList<String>();
	List<String> ltChallengeIdList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The pager reads this shared list, so it must be in place before buildLayout sets the
		// adapter; EXTRA_POS must be a valid index into it.
		ltNewsBean = ResourceTaker.ltNewsBean;
		intStartPosition = getIntent().getIntExtra(EXTRA_POS, 0);

		buildLayout();
		initData();
	}
	

	private void buildLayout()
	{
		setContentView(R.layout.activity_newsalldetail);

		tvTitleBar = (TextView) this.findViewById(R.id.tvNewsTitleBar);
		
		pager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
		pager.setAdapter(mPagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageScrollStateChanged(int arg0)
			{

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageSelected(int arg0)
			{
				// Titles come from the page's item: "columns" and "news" sources and challenges
				// each set their own title, and any other source type leaves the previous title
				// showing.
				Object obj = ltNewsBean.get(arg0);
				if (obj instanceof NewsBean)
				{
					NewsBean newsBean = (NewsBean) obj;
					if ("columns".equals(newsBean.source_type)) {
						tvTitleBar.setText(getString(R.string.article_title));
					} else if ("news".equals(newsBean.source_type)) {
						tvTitleBar.setText(getString(R.string.news_title));
					}
				} else if (obj instanceof ChallengeBean)
				{
					tvTitleBar.setText(R.string.challenge_look_challenge);
				}
				
			}
		});
		// ViewPager reports onPageSelected only when the page changes, so nothing fires for a
		// start position of 0; the title is therefore also set directly below.
		pager.setCurrentItem(intStartPosition, true);

		Object obj = ltNewsBean.get(intStartPosition);
		if (obj instanceof NewsBean) {
			
			NewsBean newsBean = (NewsBean) obj;
			if ("columns".equals(newsBean.source_type)) {
				tvTitleBar.setText(getString(R.string.article_title));
			} else if ("news".equals(newsBean.source_type)) {
				tvTitleBar.setText(getString(R.string.news_title));
			}
		} else if (obj instanceof ChallengeBean) {
			
			tvTitleBar.setText(R.string.challenge_look_challenge);
		}

		this.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		
		
		
		try
		{
			// Starts the chained like-info requests; an exception here is only printed in debug
			// builds.
			getUserLike(ltNewsBean);
		} catch (Exception e)
		{
			if (ResourceTaker.ISDEBUG) e.printStackTrace();
		}
		
	}
	

	private void initData()
	{

		showLoading(getResources().getString(R.string.loading_win_title),
				getResources().getString(R.string.loading_msg_downloadserver),
				null);

		dismissLoading();

	}

	/**
	 * 取得有投票的ID
	 * 
	 * @param ltNewsBeanList
	 * @throws Exception
	 */
	private synchronized void getUserLike(List ltNewsBeanList)
			throws Exception
	{
		if (ltNewsBeanList != null && ltNewsBeanList.size() > 0)
		{
			// First pass records every distinct news id, so the total that remains to be fetched
			// is known.
			for (Object obj : ltNewsBeanList)
			{
				if (obj instanceof NewsBean)
				{
					String strId = ((NewsBean) obj).intNewsId + "";
					if (!this.ltNewsIdList.contains(strId)) this.ltNewsIdList.add(strId);
				}
			}
			// Second pass picks the first id not yet requested and marks it requested at once, so
			// a later call cannot ask for it again.
			List<String> ltNewsIdList = new ArrayList<String>();
			for (Object obj : ltNewsBeanList)
			{
				if (obj instanceof NewsBean)
				{
					NewsBean newsBean = (NewsBean) obj;
					String strNewsId = newsBean.intNewsId + "";
					if (!gotLikeInfoNewsId.contains(strNewsId))
					{
						ltNewsIdList.add(strNewsId);
						gotLikeInfoNewsId.add(strNewsId);
					}
				}

				// Limits each request to one id. E.g. with news 5, a challenge and news 9, the
				// first call asks for 5 and the next for 9.
				if (ltNewsIdList.size() == 1) break;
			}
			
			String[] strNewsIds = new String[ltNewsIdList.size()] ;
			int intIdx = 0;
			for(String strNewsId : ltNewsIdList) {
				strNewsIds[intIdx] = strNewsId;
				intIdx++;
			}
			
			getUserLike(strNewsIds);
		}

	}

	/**
	 * 取得有投票的ID
	 * 
	 * @param strNewsIds
	 * @throws Exception
	 */
	private void getUserLike(String[] strNewsIds) throws Exception
	{
		if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "getUserLike: ids size"
				+ strNewsIds.length);
		// The call returns at once and answers through the callback; failures are only logged and
		// a null response is ignored, so neither leads to a further request.
		rat.getPassport().getLikeByNewsIDs(strNewsIds, new BasicCallBack<LikeInfoResponse>()
		{

			@Override
			public void onFail(Exception e)
			{
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "fail to get news like info", e);

			}

			@Override
			public void recivedData(LikeInfoResponse likeInfoResp)
			{
				if (likeInfoResp != null) checkLikeInfo(likeInfoResp);
			}

		});

	}

	/**
	 * 記錄取得的投票資料
	 * 
	 * @param likeInfoResp
	 */
	private synchronized void checkLikeInfo(LikeInfoResponse likeInfoResp)
	{
		// A response with no items stops the chain, since the next request is only issued from the
		// runnable posted below.
		if (likeInfoResp != null && likeInfoResp.count > 0)
		{
			for (LikeInfoBean likeBean : likeInfoResp.likeitems)
			{
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "NewsId: " + likeBean.newsId.toString() + " has "
						+ likeBean.totalLikes + " like");
				// Keyed by the id's string form, matching the ids sent in the request.
				mpNewsLikeInfo.put(likeBean.newsId.toString(), likeBean);
			}

			// The pager refresh and the next request run later on _Handler rather than inside this
			// callback.
			this._Handler.post(new Runnable()
			{

				@Override
				public void run()
				{
					// 重新render
					mPagerAdapter.notifyDataSetChanged();

					if (ResourceTaker.ISDEBUG) Log.d(
							getClass().getName(),
							"try to check to get likeinfo: "
									+ gotLikeInfoNewsId.size() + " < "
									+ ltNewsIdList.size());
					// More ids remain while fewer have been requested than exist; getUserLike then
					// picks the next one.
					if (gotLikeInfoNewsId.size() < ltNewsIdList.size())
					{
						try
						{
							getUserLike(ltNewsBean);
						} catch (Exception e)
						{
							if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "fail to get more like info", e);
						}
					}
				}
			});
		}
	}
	

	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
	{
		public ScreenSlidePagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			// News items get the shared like map, challenges get their own fragment, and any other
			// object falls back to NewsDetailFragment.create(position).
			Object objItem = ltNewsBean.get(position);
			if (objItem instanceof NewsBean) {
				return NewsDetailFragment.create(position, (NewsBean)objItem, mpNewsLikeInfo);
			} else if (objItem instanceof ChallengeBean) {
				return ChallengeBetDetailFragment.create(position, (ChallengeBean)objItem);
			}
			
			return NewsDetailFragment.create(position);
		}

		@Override
		public int getCount() {
			return ltNewsBean.size();
		}
	}
	
}
