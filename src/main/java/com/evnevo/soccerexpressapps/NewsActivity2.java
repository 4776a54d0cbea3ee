/*
 * Builds one feed from up to three sources: news, columns and friends' challenges, each turned on
 * by a switch kept in rat. Each channel change clears the feed and starts a new load with a higher
 * intLoad. Every reply carries the number of the load that asked for it, and addItems merges it
 * in, newest first, only while that number is still current. With all switches off,
 * SelectNewsActivity is opened for a result, and its choice starts a new load.
 */
package com.evnevo.soccerexpressapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.beans.NewsBean;
import com.evnevo.soccerexpressapps.beans.NewsKeyBean;
import com.evnevo.soccerexpressapps.beans.NewsList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeBean;
import com.evnevo.soccerexpressapps.sepp.bean.RelatedChallengeListResponse;
import com.evnevo.soccerexpressapps.takers.NewsListTaker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * News list of the chosen channels (news, columns, and the signed-in user's friends' challenges),
 * newest first; a row opens the pager of
 * NewsAllDetailActivity, the channel button NewsChannelDialog. With no channel chosen,
 * SelectNewsActivity asks for one.
 */
public class NewsActivity2 extends _AbstractSlideFragmentActivity implements NewsActivity {

	/**
	 * Request code for SelectNewsActivity; onActivityResult also expects this same number as the
	 * result code.
	 */
	static final int REQUEST_SELECTNEWS = 2301;

	ListView lvNews;
	NewsListTaker newsListTaker;
	/**
	 * Holds NewsBean and ChallengeBean objects together; getDate is how both kinds are ordered and
	 * shown.
	 */
	List ltNews = new ArrayList();
	/**
	 * Load counter: each onChannelChanged increments it, and addItems compares against it to drop
	 * replies from older loads.
	 */
	int intLoad = 0;
	/**
	 * Built once from the localized R.string.str_dateformat pattern and rat's locale, and used for
	 * every row date.
	 */
	SimpleDateFormat sdf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newsListTaker = new NewsListTaker(rat, "newslist");
		sdf = new SimpleDateFormat(getString(R.string.str_dateformat), rat.getCurrentLocale());
		setContentView(R.layout.activity_news2);
		lvNews = (ListView) findViewById(R.id.lvNews);
		lvNews.setAdapter(adapter);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A copy is handed over, so the detail pager keeps the order seen at the click
				// even if a later load changes ltNews. EXTRA_POS indexes into that copy.
				ResourceTaker.ltNewsBean = new ArrayList(ltNews);
				startActivity(new Intent(_self, NewsAllDetailActivity.class).putExtra(NewsAllDetailActivity.EXTRA_POS, position));
			}
		});
		findViewById(R.id.btnChannel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsChannelDialog.getInstance().show(getSupportFragmentManager(), "channel");
			}
		});
		// The first load uses the saved switches, each of which defaults to true in ResourceTaker.
		onChannelChanged(rat.isNewsEnable(), rat.isArticleEnable(), rat.isFriendActivityEnable());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result is used only when both the request code and the result code are 2301; any other
		// result changes nothing.
		if (requestCode == REQUEST_SELECTNEWS && resultCode == 2301) {
			onChannelChanged(data.getBooleanExtra(SelectNewsActivity.EXTRA_SELECTNEWS, false),
					data.getBooleanExtra(SelectNewsActivity.EXTRA_SELECTARTICLE, false),
					data.getBooleanExtra(SelectNewsActivity.EXTRA_SELECTFRIENDSNEWS, false));
		}
	}

	@Override
	public void onChannelChanged(boolean isNewsEnable, boolean isArticleEnable, boolean isFriendEnable) {
		// Final so the callbacks below can capture this load's number.
		final int intThisLoad = ++intLoad;
		// The old feed is cleared and the list is told at once, so rows of the previous channels
		// do not linger while the new replies are pending.
		ltNews.clear();
		adapter.notifyDataSetChanged();
		if (isNewsEnable) getNews(NewsList.CHANNEL_NEWS, intThisLoad);
		if (isArticleEnable) getNews(NewsList.CHANNEL_ARTICLE, intThisLoad);
		// Friends' challenges are asked for only when a passport user is signed in; otherwise that
		// switch starts no request.
		if (isFriendEnable && rat.getPassport().isMPassportLogin()) getChallenges(intThisLoad);
		// Only the switches decide this. A friend switch that is on while signed out, with the
		// other two off, leaves an empty feed and does not open the selector.
		if (!isNewsEnable && !isArticleEnable && !isFriendEnable)
			startActivityForResult(new Intent(_self, SelectNewsActivity.class), REQUEST_SELECTNEWS);
	}

	/** Asks for the first page of a channel. */
	private void getNews(String strChannel, final int intThisLoad) {
		// Only the channel is set on the key, so each call asks for the channel's first page.
		NewsKeyBean key = new NewsKeyBean();
		key.channel = strChannel;
		showLoading(R.string.loading_win_title, R.string.loading_msg_downloadserver, null);
		newsListTaker.getData(key, new BasicCallBack<NewsList>() {
			@Override
			public void recivedData(final NewsList newsList) {
				_Handler.post(new Runnable() {
					@Override
					public void run() {
						// Hands the items to addItems in the posted Runnable, together with the
						// load number captured when the request was made.
						addItems(newsList, intThisLoad);
					}
				});
			}

			@Override
			public void onFail(Exception ex) {
				dismissLoading();
				showError("", getString(R.string.error_unknown));
			}
		});
	}

	private void getChallenges(final int intThisLoad) {
		rat.getPassport().getRelatedChallengeList(rat.getPassport().getUID(), "0", new BasicCallBack<RelatedChallengeListResponse>() {
			@Override
			public void recivedData(final RelatedChallengeListResponse response) {
				_Handler.post(new Runnable() {
					@Override
					public void run() {
						addItems(response.challenges, intThisLoad);
					}
				});
			}

			@Override
			public void onFail(Exception ex) {
				showError("", getString(R.string.error_unknown));
			}
		});
	}

	/** Adds the items, newest first, unless the channels changed since they were asked for. */
	private void addItems(List ltItems, int intThisLoad) {
		// The dialog is closed before the stale check, so even a dropped reply ends the loading
		// state.
		dismissLoading();
		// Example: the channels change twice, making intLoad 2. A late reply with intThisLoad 1
		// returns here and never reaches ltNews.
		if (intThisLoad != intLoad) return;
		ltNews.addAll(ltItems);
		// The whole merged list is sorted on each reply, so items from different channels
		// interleave by date whatever order the replies arrive in.
		Collections.sort(ltNews, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				// Comparing b to a gives descending order, newest first.
				return getDate(b).compareTo(getDate(a));
			}
		});
		adapter.notifyDataSetChanged();
	}

	static Date getDate(Object obj) {
		// Anything that is not a NewsBean is cast to ChallengeBean. Only these two types may go
		// into ltNews; any other type throws ClassCastException.
		return obj instanceof NewsBean ? ((NewsBean) obj).publish_time : ((ChallengeBean) obj).getDtRequestDate();
	}

	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return ltNews.size();
		}

		@Override
		public Object getItem(int position) {
			return ltNews.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) convertView = getLayoutInflater().inflate(R.layout.temp_newsitems, parent, false);
			Object obj = ltNews.get(position);
			((TextView) convertView.findViewById(R.id.txtNewsPublishDate)).setText(sdf.format(getDate(obj)));
			// Challenge rows show the two teams, the like total, a blank comment count and the
			// first user's image, then return early.
			if (obj instanceof ChallengeBean) {
				ChallengeBean bean = (ChallengeBean) obj;
				((TextView) convertView.findViewById(R.id.txtNewsTitle)).setText(bean.teamA + " - " + bean.teamB);
				((TextView) convertView.findViewById(R.id.txtNewsNumOfLike)).setText(bean.totalLikes + "");
				((TextView) convertView.findViewById(R.id.txtNewsNumOfComment)).setText("");
				imageLoader.loadImage(bean.user1Info.strUserImage, (ImageView) convertView.findViewById(R.id.imgNews));
				return convertView;
			}
			NewsBean bean = (NewsBean) obj;
			((TextView) convertView.findViewById(R.id.txtNewsTitle)).setText(bean.strTitle);
			((TextView) convertView.findViewById(R.id.txtNewsNumOfLike)).setText(bean.lickarticle);
			((TextView) convertView.findViewById(R.id.txtNewsNumOfComment)).setText(bean.commentarticle);
			// Uses the first photo when the news has any, else the source icon.
			imageLoader.loadImage(bean.lstPhotos != null && bean.lstPhotos.size() > 0 ? bean.lstPhotos.get(0) : bean.source_icon,
					(ImageView) convertView.findViewById(R.id.imgNews));
			return convertView;
		}
	};
}
