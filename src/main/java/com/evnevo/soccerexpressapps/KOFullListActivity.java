/*
 * Fetches the KO challenge list through rat.getKOFullListTaker() and shows it in one ListView with
 * two sections: ongoing challenges first, then completed ones, each headed by a title row.
 * onCreate builds the layout and then starts the fetch. The success callback stores the response
 * and sets isCalled, and checkCompleted then posts the list splitting and adapter setup to
 * _Handler. KOListAdapter maps flat list positions to title rows or to indices in mGoingList and
 * mPassedList, so both lists must be filled before the adapter is built. Tapping a challenge opens
 * KOActivity with its koId, while a failed fetch shows an error whose cancel finishes the
 * activity.
 */
package com.evnevo.soccerexpressapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.KOBaseBean;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.response.KOListResponse;

import java.util.ArrayList;
import java.util.List;

public class KOFullListActivity extends _AbstractADSlideMenuActivity {

	ListView lvKOFull;
	TextView tvEmptyMsg;
	KOListResponse mKOListResponse;
	KOListAdapter mKOAdapter;
	List<KOBaseBean> mGoingList;
	List<KOBaseBean> mPassedList;
	AQuery mAq;
	/**
	 * isCalling holds the value returned by getData until the callback clears it, and isCalled is
	 * the flag checkCompleted tests before building the list.
	 */
	boolean isCalling=false;
	boolean isCalled=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildLayout();
		initData();
	}

	@Override
	protected void onStart(){
		super.onStart();
		FlurryAgent.logEvent("KO Challenge List");
	}
	
	private void buildLayout() {
		setContentView(R.layout.activity_kofulllist);
		lvKOFull = (ListView) findViewById(R.id.lvKOFull);
		tvEmptyMsg = (TextView) findViewById(R.id.tvEmptyMsg);
	}

	private void initData() {
		showLoading("", getString(R.string.loading), null);
		isCalling = rat.getKOFullListTaker().getData(new BasicCallBack<KOListResponse>() {
			@Override
			public void recivedData(KOListResponse response) {
				mKOListResponse = response;
				isCalling = false;
				isCalled = true;
				checkCompleted();
			}

			@Override
			public void onFail(Exception ex) {

				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(this.getClass().getName(),
							"get ko full list fail", ex);

				// Starts from error_unknown and is replaced only when the exception matches one of
				// the types checked below, in this order.
				String strMessage = getResources().getString(
						R.string.error_unknown);
				if (ex instanceof java.net.SocketTimeoutException) {
					strMessage = getResources().getString(
							R.string.error_network_timeout);
				} else if (ex instanceof java.net.UnknownHostException) {
					strMessage = getResources()
							.getString(
									R.string.error_no_network);
				} else if (ex instanceof java.net.SocketException) {
					strMessage = getResources().getString(
							R.string.error_network_timeout);
				} else if (ex instanceof org.apache.http.conn.ConnectTimeoutException) {
					strMessage = getResources().getString(
							R.string.error_network_timeout);
				} else if (ex instanceof org.apache.http.conn.HttpHostConnectException){
					strMessage = getResources().getString(
							R.string.error_server_maintain);
				}
				
				// The loading dialog is dismissed before the error dialog, and cancelling that
				// error closes this screen because there is nothing to show.
				dismissLoading();
				showError("", strMessage,
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						});
			}
		});
	}

	private void checkCompleted() {
		if (isCalled) {
			// The list setup and dismissLoading run through _Handler instead of inside the
			// callback itself.
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					// Only a non-null, non-empty kos list gets an adapter, and in every case the
					// loading dialog is dismissed afterwards.
					if (mKOListResponse != null
							&& mKOListResponse.kos != null 
							&& mKOListResponse.kos.size() > 0 ) {
						
						// 將已完成的挑戰跟目前進行中的分開
						mGoingList = new ArrayList<KOBaseBean>();
						mPassedList = new ArrayList<KOBaseBean>();
						KOBaseBean tempBean;
						// Splits the list on bnCompleted and keeps the server order within each
						// section.
						for (int i=0; i<mKOListResponse.kos.size(); i++) {
							tempBean = mKOListResponse.kos.get(i);
							if (tempBean.bnCompleted) mPassedList.add(tempBean);
							else mGoingList.add(tempBean);
						}
						
						// mAq is created here and then re-pointed at each row in getView through
						// recycle.
						mAq = new AQuery(_self);
						mKOAdapter = new KOListAdapter();
						lvKOFull.setAdapter(mKOAdapter);
						lvKOFull.setOnItemClickListener(mKOAdapter);
						lvKOFull.setEmptyView(tvEmptyMsg);
					}
					dismissLoading();
				}
			});
		}
	}

	
	/**
	 * Flattens the two sections into one position range. For example, with 2 going and 3 passed
	 * beans: position 0 is the going title, 1 to 2 are going beans, 3 is the passed title and 4 to
	 * 6 are passed beans, 7 rows in all. The adapter also handles taps for the same mapping.
	 */
	class KOListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	

		LayoutInflater mInflater = getLayoutInflater();
		
		/**
		 * Sizes are read once in the constructor, so later changes to the lists are not seen by
		 * the adapter.
		 */
		int intGoingSize,intPassSize;
		public KOListAdapter(){
			intGoingSize = mGoingList.size();
			intPassSize = mPassedList.size();
		}
		
		@Override
		public int getCount() {
			// Each non-empty section adds its beans plus one title row, and an empty section adds
			// nothing; for example, 2 going and 0 passed gives 3.
			return (intGoingSize>0?intGoingSize+1:0) 
					+ (intPassSize>0?intPassSize+1:0);
		}

		@Override
		public Object getItem(int position) {
			// The row position itself is returned, not a bean; beans are looked up through the
			// position helpers below.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Each title is a single cached TextView, built on first use and returned for its position
		 * every time after that.
		 */
		TextView goingTitle,passedTitle;
		
		private boolean isGoingTitle(int position) {
			return position==0 && intGoingSize>0;
		}
		
		/**
		 * The passed title sits right after the going section, or at position 0 when there are no
		 * going beans.
		 */
		private boolean isPassedTitle(int position) {
			return intPassSize>0 && 
					((intGoingSize>0 && position==intGoingSize+1)
							|| intGoingSize==0 && position==0);
		}
		
		private boolean isGoingBean(int position) {
			return intGoingSize>0 && position>0 && position<intGoingSize+1;
		}
		
		private boolean isPassedBean(int position) {
			return intPassSize>0
					&& (intGoingSize<=0 && position>0
							|| intGoingSize>0 && position>intGoingSize+1);
		}
		
		private int getReallyGoingPosition(int position) {
			// Subtracts the going title row, so position 1 maps to index 0.
			return intGoingSize>0?position-1:-1;
		}
		
		private int getReallyPassPosition(int position) {
			// Skips both the going section and the two title rows; with 2 going beans, position 4
			// gives 4-2-2=0, and with none, position 1 gives 0.
			return intPassSize<=0?-1:(intGoingSize>0?
					position-intGoingSize-2 : position-1);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			KOBaseBean koBean = null;
			if (isGoingTitle(position)) {
				if (goingTitle==null) {
					goingTitle = new TextView(_self);
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
					goingTitle.setLayoutParams(lp);
					goingTitle.setPadding(
							getResources().getDimensionPixelSize(
									R.dimen.shadow_width),
							getResources().getDimensionPixelSize(
									R.dimen.shadow_width),
							getResources().getDimensionPixelSize(
									R.dimen.shadow_width),
							getResources().getDimensionPixelSize(
									R.dimen.large_grid_padding));
					goingTitle.setTextColor(getResources().getColor(R.color.white));
					goingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					goingTitle.setText(R.string.ko_game_going);
				}
				convertView = goingTitle;
			} else if (isPassedTitle(position)) {
				if (passedTitle==null) {
					passedTitle = new TextView(_self);
					AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
					passedTitle.setLayoutParams(lp);
					passedTitle.setPadding(
							getResources().getDimensionPixelSize(
									R.dimen.shadow_width),
							getResources().getDimensionPixelSize(
									R.dimen.shadow_width),
							getResources().getDimensionPixelSize(
									R.dimen.shadow_width),
							getResources().getDimensionPixelSize(
									R.dimen.large_grid_padding));
					
					passedTitle.setTextColor(getResources().getColor(R.color.white));
					passedTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					passedTitle.setText(R.string.ko_game_pass);
				}
				convertView = passedTitle;
			} else {
				Holder holder;
				// Recycled views may be one of the cached title TextViews, which carry no Holder
				// tag, so a fresh item layout is inflated in that case.
				if (convertView == null || convertView == goingTitle || convertView == passedTitle) {
					convertView = mInflater.inflate(
							R.layout.listitem_gotoko, null);
					holder = new Holder();
					holder.ivProfileImage = (ImageView) convertView
							.findViewById(R.id.ivKOProfileImage);
					holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tvKOTitle);
					holder.tvDescription = (TextView) convertView
							.findViewById(R.id.tvKODescription);
					holder.llGoToKO = convertView.findViewById(R.id.llGoToKO);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}

				if (isGoingBean(position)) {
					int index = getReallyGoingPosition(position);
					if (index != -1)
						koBean = mGoingList.get(index);
				} else if (isPassedBean(position)) {
					int index = getReallyPassPosition(position);
					if (index != -1)
						koBean = mPassedList.get(index);
				}
				
				if (koBean != null) {
					// Loads the image with memory and file caching, no target width,
					// R.drawable.icon as fallback and ratio Float.MAX_VALUE, which AQuery treats
					// as keeping the image's own aspect ratio.
					mAq = mAq.recycle(convertView);
					mAq.id(holder.ivProfileImage).image(
							koBean.profileImage, true,
							true, 0, R.drawable.icon, null, 0, Float.MAX_VALUE);

					holder.tvTitle.setText(koBean.title);
					holder.tvDescription.setText(koBean.description);

					// Ongoing challenges get the highlight colour, and completed ones get the
					// plain grid background.
					if (isGoingBean(position)) {
						holder.llGoToKO
								.setBackgroundColor(getResources()
										.getColor(
												R.color.highlight_userevent));
					} else {
						holder.llGoToKO
								.setBackgroundColor(getResources()
										.getColor(R.color.grid_background));
					}
				}
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Taps on the title rows do nothing.
			if (!isGoingTitle(position) && !isPassedTitle(position)) {
				KOBaseBean koBean = null;
				int index;
				if (isGoingBean(position)) {
					index = getReallyGoingPosition(position);
					if (index != -1)
						koBean = mGoingList.get(index);
				} else if (isPassedBean(position)) {
					index = getReallyPassPosition(position);
					if (index != -1)
						koBean = mPassedList.get(index);
				}
				
				if (koBean != null) {
					Intent intent = new Intent(_self, KOActivity.class);
					// KOSubmitActivity reads the KO id under this same key.
					intent.putExtra("EXTRA_KOID", koBean.koId);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_right,
							R.anim.slide_out_to_left);
				}
			}
		}
	}
	
	/**
	 * Caches a row's child views through setTag, so recycled rows skip findViewById.
	 */
	class Holder {
		public ImageView ivProfileImage;
		public TextView tvTitle,tvDescription;
		public View llGoToKO;
	}
}
