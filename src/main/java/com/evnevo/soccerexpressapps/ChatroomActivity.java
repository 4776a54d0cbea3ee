/*
 * Shows a global chat room as a pull-to-refresh list that grows from the bottom, lets a logged-in
 * user post a message, and places ad banner rows between chat rows. onCreate builds the layout and
 * then calls initData, which requests the first page through rat.getPassport(); checkCompleted
 * then gives the list a new ChatListAdapter built from that response. The adapter sorts chats by
 * add date, maps each list row to a header, footer, ad, event, own-message or other-message view
 * type, and loads older pages on demand by merging them into its items. Sending a message, pulling
 * the list and the footer button all end in refreshData, which clears the shared response state
 * and calls initData again. A separate ad view is set up only when the layout has adViewList, and
 * only after two ad data requests have both reported back.
 */
package com.evnevo.soccerexpressapps;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.privevan.ad.ABNPView;
import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnevo.AndroidApp.AD.ADBean;
import com.evnevo.AndroidApp.AD.ADSourceTaker;
import com.evnevo.AndroidApp.AD.ADView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.ChatBean;
import com.evnevo.soccerexpressapps.sepp.bean.ChatListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.MatchEventBean;
import com.evnevo.soccerexpressapps.sepp.bean.PostResponse;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class ChatroomActivity extends _AbstractADSlideMenuActivity implements ChatroomLeftMenuFragment.ChatroomTypeListener{
	/**
	 * Values passed to highlightTopButton; this screen only ever passes VIEWTYPE_TALK.
	 */
	public static final int VIEWTYPE_MATCHES=1;
	public static final int VEIWTYPE_NEWS=2;
	public static final int VIEWTYPE_TALK=3;
	/**
	 * Shared AQuery instance; showOtherMessage rebinds it to each row with recycle before loading
	 * an avatar.
	 */
	AQuery mAquery ;
	Animation aniZoomInAndOut;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// buildLayout must run before initData, because the load callbacks reach lvPullToRefresh
		// and pullToRefreshList through checkCompleted.
		super.onCreate(savedInstanceState);
		mAquery=new AQuery(this);
		// Created before any adapter exists, because the ChatListAdapter constructor sorts with
		// it.
		chatComparator=new ChatComparator();
		buildLayout();
		
		
		
		initData();
		initalADData();
		
		
		FlurryAgent.logEvent("Chat Room");
		aniZoomInAndOut=AnimationUtils.loadAnimation(_self,R.anim.zoomin_out);
	
		

		 // The menu fragment is created when the field is initialised, put into menu_frame here,
		 // and given this activity as its listener, so menu changes arrive in onCheckChange.
		 getSupportFragmentManager()
		 .beginTransaction()
		 .replace(R.id.menu_frame,
		 leftMenuFragment).commit();
		 leftMenuFragment.setOnClickListener(this);
		 // The left-menu button is optional in the layout and is only wired up when it is found.
		 View view = findViewById(R.id.btnShowLeftMenu);
		 if (view != null)
		 setLeftMenuButton(view);
		
	}
	private void buildLayout() {
		// Every view field used later is looked up here, so nothing may touch those fields before
		// this runs.
		setContentView(R.layout.activity_chatroom);
		btnMatches=findViewById(R.id.btnMatches);
		btnNews=findViewById(R.id.btnNews);
		btnTalk=findViewById(R.id.btnTalk);
		pullToRefreshList=(PullToRefreshListView)findViewById(R.id.lvNews);
		btnSend=(ImageView) findViewById(R.id.btnSend);
		edtComment=(EditText) findViewById(R.id.edtComment);
		
		highlightTopButton(VIEWTYPE_TALK);
		btnMatches.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Matches and News tabs start their screen with FLAG_ACTIVITY_CLEAR_TOP and
				// finish this activity, so switching tabs does not leave the chat room on the back
				// stack.
				Intent intent=new Intent(_self,MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();

			}
		});
		
		btnNews.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(_self,NewsActivity2.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});
		
		// vwConvoy is optional; when present, it is shown or hidden according to
		// rat.getPromoConvoy().
		if(findViewById(R.id.vwConvoy)!=null){
			findViewById(R.id.vwConvoy).setVisibility(rat.getPromoConvoy()?View.VISIBLE:View.GONE);
		}
		
		// The keyboard send action and the send button both lead to sendMessage. Returning true
		// only for IME_ACTION_SEND consumes that action; other actions return false and keep their
		// default handling.
		edtComment.setOnEditorActionListener(new OnEditorActionListener() {  
			 
            @Override  
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
                boolean handled = false;  
                if (actionId == EditorInfo.IME_ACTION_SEND) {  
                    sendMessage();
                    handled = true;  
                }  
                return handled;  
            }  
        });  
		btnSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMessage();	
			}
		});
		
		// Pulling the list reloads the first page through refreshData. The pull indicator is
		// cleared by onRefreshComplete in checkCompleted after a successful load.
		pullToRefreshList.setOnRefreshListener(new OnRefreshListener<ListView>() {
		    @Override
		    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		        refreshData();
		    }
		});
		lvPullToRefresh = pullToRefreshList.getRefreshableView();
		// Chats are sorted oldest first, so stacking from the bottom keeps the newest message in
		// view at the bottom of the list.
		lvPullToRefresh.setStackFromBottom(true);
		
		// The ad list view is only looked up and its data only requested when the layout contains
		// adViewList. Otherwise adListView stays null, which the lifecycle methods check.
		if (findADListView()) {
			adListView = (ADView) findViewById(R.id.adViewList);
			adListView.setADTaker(rat.getADTaker());
			initalADListData();
		}
	}
	private void sendMessage(){
		// A user who is not logged in is sent to the login screen and nothing is posted. Empty
		// text is ignored without any message.
		if (rat.getPassport().isMPassportLogin()){
			String strComment=edtComment.getText().toString();
			if(!TextUtils.isEmpty(strComment)){
				FlurryAgent.logEvent("Action-Send Message");
				// The keyboard is hidden before the submit loading dialog appears.
				InputMethodManager imm =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
				edtComment.getWindowToken(), 0);
				showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_submit),null);
				// The text is read again from edtComment when the request is made. It is cleared
				// only in the success callback, so a failed post keeps the typed message.
				rat.getPassport().chatroomGlobalChat(edtComment.getText().toString(), new BasicCallBack<PostResponse>() {
					
					@Override
					public void recivedData(PostResponse response) {
						if(ResourceTaker.ISDEBUG)
						Log.d(getClass().getSimpleName(),"log: success");
						// The submit dialog is not dismissed here. refreshData leads to initData,
						// which calls showLoading again, and checkCompleted calls dismissLoading
						// when the reload arrives.
						_Handler.post(new Runnable() {
							
							@Override
							public void run() {
								edtComment.setText("");
								refreshData();
							}
						});
					}
					
					@Override
					public void onFail(Exception ex) {
						if(ResourceTaker.ISDEBUG)
						Log.d(getClass().getSimpleName(),"log: fail",ex);
						// The first matching branch chooses the message; an MPassportException
						// shows its own error message, and an exception matching no branch keeps
						// error_unknown. Cancelling the dialog only dismisses it, so the user
						// stays in the chat room.
						String strMessage=getResources().getString(R.string.error_unknown);
						if(ex instanceof MPassportException){
							MPassportException e =(MPassportException)ex;
							strMessage=e.getErrorMessage();
						}else if(ex instanceof SocketTimeoutException){
							strMessage=getResources().getString(R.string.error_network_timeout);
						} else if (ex instanceof UnknownHostException) {
							strMessage=getResources().getString(R.string.error_no_network);
						} else if(ex instanceof SocketException){
							strMessage=getResources().getString(R.string.error_network_timeout);
						} else if(ex instanceof ConnectTimeoutException){
							strMessage=getResources().getString(R.string.error_network_timeout);
						} else if(ex instanceof HttpHostConnectException){
							strMessage=getResources().getString(R.string.error_server_maintain);
						}
						dismissLoading();
						showError("", strMessage,new OnCancelListener() {
							public void onCancel(DialogInterface arg0) {
								arg0.dismiss();
							}
						});		
					}
				});
			}
		}else{
			ResourceTaker.gotoFBLoginActivity(_self, false);
			
		}
	}
	
	 
	private View btnMatches,btnNews,btnTalk;
	private PullToRefreshListView pullToRefreshList;
	private ListView lvPullToRefresh;
	private ImageView btnSend;
	private EditText edtComment;
	private ChatListAdapter mAdapter;
	private void highlightTopButton(int viewtype){
		btnMatches.setSelected(false);
		btnNews.setSelected(false);
		btnTalk.setSelected(false);
		if(viewtype==VIEWTYPE_MATCHES){
			btnMatches.setSelected(true);
		}else if(viewtype==VEIWTYPE_NEWS){
			btnNews.setSelected(true);
		}else if(viewtype==VIEWTYPE_TALK){
			btnTalk.setSelected(true);
		}
	}
	
	
	static final long ONE_HOUR_INMILLIS=3600000L;
	static final long TEN_HOUR_INMILLIS=10*3600000L;
	
	

	/**
	 * One-element flags shared by the initData callbacks and checkCompleted; only isCalled[0]
	 * decides whether the adapter is built.
	 */
	boolean[] isCalling = new boolean[1];
	boolean[] isCalled = new boolean[1];
	/**
	 * Holds the latest first-page response until checkCompleted wraps it in an adapter;
	 * refreshData sets it back to null.
	 */
	ChatListResponse chatListResponse;
	ChatroomLeftMenuFragment leftMenuFragment=new ChatroomLeftMenuFragment();
	/**
	 * Sent as the page string by initData, so the first request always asks for page "-1"; nothing
	 * in this class changes it.
	 */
	private int intCurrentPage=-1;
	static final String CHANNEL_FRAGMENT_TAG="channel dialog";
	private void initData() {
		// The "Is Load More" value False marks a first-page load; the load-previous button logs
		// the same event with True.
		Map<String,String> flurryParameter=new HashMap<String, String>();
		flurryParameter.put("Is Load More", "False");
		FlurryAgent.logEvent("Action-Load Message",flurryParameter);
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver),null);
		isCalling[0] = true;
		rat.getPassport().chatroomGlobal(intCurrentPage+"", new BasicCallBack<ChatListResponse>() {

			@Override
			public void recivedData(ChatListResponse response) {
				chatListResponse=response;
				if (ResourceTaker.ISDEBUG) {
					Log.d(getClass().getSimpleName(), "log: success: " + chatListResponse.chats.size());
				}
				isCalling[0] = false;
				isCalled[0] = true;
				checkCompleted();

			}

			// Cancelling this error dialog finishes the activity, unlike a failed post, because
			// without a first page there is nothing to show.
			@Override
			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "get chatroom content", ex);
				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if(ex instanceof SocketException){
					strMessage=getResources().getString(R.string.error_network_timeout);
				}  else if(ex instanceof ConnectTimeoutException){
					strMessage=getResources().getString(R.string.error_network_timeout);
				} else if(ex instanceof HttpHostConnectException){
					strMessage=getResources().getString(R.string.error_server_maintain);
				} 
				dismissLoading();
				showError("", strMessage, new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						finish();

					}
				});
			}
		});
	}
	
	
	private void checkCompleted() {
		if (ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "checkCompleted: " + isCalled[0]);

		// Only the success path sets isCalled[0], so failures never reach the adapter code.
		if (isCalled[0]) {
			dismissLoading();
			_Handler.post(new Runnable() {
				
				@Override
				public void run() {
					// Every successful load builds a new adapter from the first page. Older pages
					// merged in by load-previous are dropped, and the list goes back to showing
					// the latest page.
					mAdapter = new ChatListAdapter(_self,
							chatListResponse);
					lvPullToRefresh.setAdapter(null);
					lvPullToRefresh.invalidate();
					lvPullToRefresh.setAdapter(mAdapter);
					pullToRefreshList.onRefreshComplete();	
				}
			});

		}
	}
	private void refreshData() {
		if (ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "refreshData.......");
		// Resetting the flags and the response before initData makes checkCompleted wait for the
		// new response instead of reusing the previous one.
		isCalling[0] = false;
		isCalled[0] = false;
		chatListResponse=null;
		initData();
	}
	

	
	private  class ChatComparator implements Comparator<ChatBean>{

		@Override
		public int compare(ChatBean lhs, ChatBean rhs) {
			// Sorts by add date in ascending order, so the oldest chat comes first and the newest
			// comes last, at the bottom of the list.
			return lhs.getAddDate().compareTo(rhs.getAddDate());
		}
	}
	ChatComparator chatComparator ;
	/**
	 * Keeps per-adapter paging state: hasMoreData decides whether the load-previous header exists,
	 * intNextPage is the page to request next, and bnCallingMore blocks a second load-previous
	 * while one is in flight.
	 */
	class ChatListAdapter extends BaseAdapter implements ABNPView.OnBannerSizeChangeListener {
		boolean hasMoreData=false,bnCallingMore=false;
		Long intNextPage=-1L;
		ArrayList<ChatBean> items;
		Activity act ;
		LayoutInflater inflater;
		
		public ChatListAdapter(Activity act,
				ChatListResponse listResponse) {
			// items is the response's own chats list and is sorted in place. A nextPage below zero
			// means there are no older pages, so no header row is shown.
			items=listResponse.chats;
			Collections.sort(items, chatComparator);
			hasMoreData=listResponse.nextPage>=0;
			intNextPage=listResponse.nextPage;
			if(ResourceTaker.ISDEBUG)
				Log.d(getClass().getName(), "hasMoreData: " + hasMoreData);
			this.act = act;
			inflater = act.getLayoutInflater();
		}
		
		@Override
		public int getItemViewType(int position) {

			// Starting at 5 gives ad rows the banner type. It also gives that type to any row
			// whose mapped index falls outside items.
			int viewType = 5;

			// The header check comes first, so row 0 is the load-previous header whenever more
			// data exists; the last row is always the refresh footer.
			if (position == 0 && hasMoreData) {
				viewType = 0;
			} else if (position == getCount() - 1) {
				viewType = 1;
			} else if (isADView(position)) {
				if(ResourceTaker.ISDEBUG)
				Log.d(getClass().getName(), "position: " + position + " is ADView");
			} else {

				int realPos = getRealPosition(position);
				if (ResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "size: " + getCount() + " /position: " + position + "/ realPos: " + realPos);
				if (realPos < items.size()&&realPos>-1) {
					ChatBean item = items.get(realPos);
					// "EVENT" chats use the match-event layout. Other chats use the own-message
					// layout when userId equals the logged-in UID, and the other-user layout
					// otherwise.
					if (item.chatType.equals("EVENT")) {
						viewType = 2;
					} else if(item.userId.equals(rat.getPassport().getUID())){
						viewType = 3;
					} else{
						viewType=4;
					}
				}
			}
			return viewType;
		}

		@Override
		public int getViewTypeCount() {
			// Six types, matching the values 0 to 5 that getItemViewType returns.
			return 6;
		}

		@Override
		public int getCount() {
			int count = getRealCount();
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the row position as an Integer, not the ChatBean shown in that row.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Rows are the chat items plus ad rows, plus one footer, plus one header when hasMoreData.
		 * Both divisions are integer divisions, so floor does nothing. With 65 items: (65-30)/29 =
		 * 1 and 30/30 = 1, so 67 main rows, then 68 or 69 rows in all. With fewer than 30 items
		 * there are no ad rows.
		 */
		private int getRealCount(){
			int listCount=items.size();
			int count=0;
			if(listCount<intAdStartPosition){
				count=hasMoreData?(listCount+2):(listCount+1);
			}else{
				int adCount=(int)Math.floor((listCount-intAdStartPosition)/(intAdPerItems-1));
				int intMainViewCount=listCount+adCount+(int)Math.floor(intAdStartPosition/intAdPerItems);
				count=hasMoreData?(intMainViewCount+2):(intMainViewCount+1);
			}
			return count;
		}
		// Maps a list row to its index in items, counting from the bottom and skipping ad rows
		private int getRealPosition( int position){
			// Worked example: with 10 items and hasMoreData true, getCount is 12. Row 1 gives
			// sizeWithOutHeaderFooter 10, revertPosition 9, no ads and reutn 0, so item 0. Row 10
			// gives revertPosition 0 and item 9. Without a header, row 0 gives reutn -1, and the
			// final +1 makes it item 0.
			final int sizeWithOutHeaderFooter = getCount()-1+ (hasMoreData ? -1 : 0);
			int revertPosition = getCount() - position + (hasMoreData ? -1 : 0) - 1;
			int countTotalAd = sizeWithOutHeaderFooter / intAdPerItems;
			// Up to intAdPerItems, the reversed position is used unchanged. Beyond that, it
			// subtracts floor(excess / intAdPerItems) + 1, giving one back when the excess is an
			// exact multiple. With 30 per block, 61 becomes 59 and 60 also becomes 59.
			int real_RevertPositon = revertPosition <= intAdPerItems ? revertPosition : (int)(revertPosition - Math.floor((revertPosition - intAdPerItems) / intAdPerItems) - 1 - ((revertPosition - intAdPerItems) % intAdPerItems != 0 ? 0 : -1));

			int reutn = sizeWithOutHeaderFooter - real_RevertPositon - countTotalAd -1;
			if(ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "getRealCount(): " + getRealCount() + " /items.size(): " + items.size() + " /position: " + position+" /revertPosition: "+revertPosition
					+ " /real_RevertPositon: " + real_RevertPositon+" /sizeWithOutHeaderFooter: "+sizeWithOutHeaderFooter+" /countTotalAd: "+countTotalAd+" /reutn: "+reutn);
			if(ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "log: " + "position: " + position + ", " + "getRealPosition: " + (reutn) + ", " + "getRealCount: " + getRealCount()+", "+"item: "+items.size());
			return reutn + (hasMoreData ? 0 : 1);
		}
		
		// Ad rows sit at intAdStartPosition from the bottom, then every intAdPerItems rows
		private boolean isADView( int position) {
			// i is the row's distance from the footer, ignoring the header. With hasMoreData false
			// and 70 rows, row 39 gives i = 30 and row 9 gives i = 60; both are ad rows.
			int i = getCount() - position - 1 + (hasMoreData ? -1 : 0);
			return i == intAdStartPosition || i>intAdStartPosition && (i-intAdStartPosition) % intAdPerItems == 0;
		}
		
		@Override
		public void onSizeChange(int height,ABNPView abnpView) {
			// Applies the banner's reported height to its layout params and then notifies the list
			// so rows are measured again.
			ViewGroup.LayoutParams params = abnpView.getLayoutParams();
			params.height = height;
			notifyDataSetChanged();
		}
		
		/**
		 * Ad banner views cached by list position, so each ad row keeps its own view. getAdItem
		 * refreshes a cached banner instead of inflating a new one.
		 */
		private SparseArray<View> bannerLists = new SparseArray<View>();
		private View getNewViewOrReuse(int viewType, View convertView) {
			// A recycled view is reused only if it holds the marker view of the requested type;
			// otherwise the matching row layout is inflated. A null convertView is always
			// inflated.
			boolean bnReuseView = convertView != null;
			if (!bnReuseView) {

			} else if (viewType == 0) {
				bnReuseView = convertView.findViewById(R.id.btnLoadPrevious) != null;

			} else if (viewType == 1) {
				bnReuseView = convertView.findViewById(R.id.btnRefreshList) != null;
			} else if (viewType == 2) {
				bnReuseView = convertView.findViewById(R.id.txtDetail) != null;
			}else if (viewType == 3) {
				bnReuseView = convertView.findViewById(R.id.llMyChatMessage) != null;
			}else if (viewType == 4) {
				bnReuseView = convertView.findViewById(R.id.llOthersChatMessage) != null;
			}else if (viewType == 5) {
				bnReuseView = false;
			}
			if (!bnReuseView) {
				if (viewType == 0) {
					convertView=inflater.inflate(R.layout.listitem_chatroom_header_loadprevious, null);

				} else if (viewType == 1) {
					convertView=inflater.inflate(R.layout.listitem_chatroom_footer_refreshlist, null);
				} else if (viewType == 2) {
					convertView=inflater.inflate(R.layout.listitem_chatroom_event, null);
				}else if (viewType == 3) {
					convertView=inflater.inflate(R.layout.listitem_chatroom_mymsg, null);
				}else if (viewType == 4) {
					convertView=inflater.inflate(R.layout.listitem_chatroom_chat, null);
				} else if (viewType == 5) {
					convertView=inflater.inflate(R.layout.listitem_adbanner, null);
				}
			}
			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewType = getItemViewType(position);
			View adItem;
			// Ad rows ignore convertView and take their banner from the per-position cache. The
			// banner is hidden at once, and a posted runnable then sets its height to 1.
			if (viewType == 5) {
				adItem = getAdItem(position);
				adItem.setVisibility(View.GONE);
				final View adbanner = adItem;
				adItem.post(new Runnable() {

					@Override
					public void run() {
						ViewGroup.LayoutParams params = adbanner.getLayoutParams();
						params.height = 1;
						adbanner.setLayoutParams(params);
					}
				});
			} else {
				adItem = getNewViewOrReuse(viewType, convertView);
				if (viewType == 0) {
						if (adItem.findViewById(R.id.btnLoadPrevious) != null) {
							adItem.findViewById(R.id.btnLoadPrevious).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if(ResourceTaker.ISDEBUG)
									Log.d(getClass().getName(), "bnCallingMore: " + bnCallingMore + "/hasMoreData: " + hasMoreData);
									
									// bnCallingMore is set before the request so repeated taps
									// cannot start overlapping loads; both the success path and
									// onFail clear it again.
									if ( !bnCallingMore&&hasMoreData) {
										bnCallingMore=true;
										Map<String,String> flurryParameter=new HashMap<String, String>();
										flurryParameter.put("Is Load More", "True");
										FlurryAgent.logEvent("Action-Load Message",flurryParameter);
										rat.getPassport().chatroomGlobal(intNextPage.toString(), new BasicCallBack<ChatListResponse>() {

											@Override
											public void recivedData(final ChatListResponse response) {

												_Handler.post(new Runnable() {

													@Override
													public void run() {
														if (response != null) {
															hasMoreData = response.nextPage>=0;
															intNextPage=response.nextPage;
															ArrayList<ChatBean> temp = response.chats;
															
															// Merges the new page first and the current items
															// after it, keeping only the first chat seen for
															// each chatId, so chats present in both lists appear
															// once. The result is then sorted by date.
															List<Long> chatIdList=new ArrayList<Long>();
															ArrayList<ChatBean> finalList=new ArrayList<ChatBean>(); 
															for(ChatBean chat:temp){
																if( !chatIdList.contains(chat.chatId)){
																	chatIdList.add(chat.chatId);
																	finalList.add(chat);
																}
															}
															for(ChatBean chat:items){
																if( !chatIdList.contains(chat.chatId)){
																	chatIdList.add(chat.chatId);
																	finalList.add(chat);
																}
															}
															
															
															// The row count before the merge is saved so that,
															// after notifyDataSetChanged, the list can jump by
															// the number of added rows. For example, 12 rows
															// before and 22 after gives setSelectionFromTop(10,
															// top), which keeps the previously visible chat at
															// the same offset.
															int listViewSize = getCount();
															items=finalList;

															Collections.sort(items, chatComparator);
															
															int index =lvPullToRefresh.getFirstVisiblePosition();

															View firstChild = lvPullToRefresh.getChildAt(0);
															int top = firstChild == null?0:firstChild.getTop();
															if(ResourceTaker.ISDEBUG)
															Log.d(getClass().getName(),"index: "+index+ "/ top: "+top);

															notifyDataSetChanged();
															int newListViewSize = getCount();
															if(ResourceTaker.ISDEBUG)
															Log.d(getClass().getName(),"listViewSize: "+listViewSize+ "/ newListViewSize: "+newListViewSize);

															lvPullToRefresh.setSelectionFromTop(newListViewSize-listViewSize, top);
															bnCallingMore=false;
														}
													}
												});
											}

											@Override
											public void onFail(Exception ex) {
												bnCallingMore=false;
											}
										});
									}
								}
							});

						}
				} else if (viewType == 1) {
						if (adItem.findViewById(R.id.btnRefreshList) != null) {
							adItem.findViewById(R.id.btnRefreshList).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The footer button reloads the first page through _Handler,
									// in the same way as a pull-to-refresh.
									_Handler.post(new Runnable() {

										@Override
										public void run() {
											refreshData();
										}
									});
								}
							});
						}
				} else {
					// Event, own-message and other-message rows are the only rows mapped to an
					// entry in items.
					int realPosition = getRealPosition(position);
					ChatBean chatBean = items.get(realPosition);
					if (viewType == 2) {
						showMatchEvent(chatBean, adItem);
					} else if (viewType == 3) {
						showMyMessage(chatBean, adItem);
					} else if (viewType == 4) {
						showOtherMessage(chatBean, adItem);
					}
				}
			}
			return adItem;
		}
		private void showMatchEvent(ChatBean chatBean,View  convertView ){
			TextView txtDetail = (TextView) convertView.findViewById(R.id.txtDetail);
			if (chatBean.eventDetail != null) {
				MatchEventBean detailBean = chatBean.eventDetail;
				if(ResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "detailBean.eventType: " + detailBean.eventType);
				// Goal, Own Goal and Scored Penalty show the minute, team, detail and a type
				// suffix, then " | " and the score line. time is divided by 100, so 4512 shows as
				// "45'". Any other event type shows its detail followed by the score line. When
				// eventDetail is null, txtDetail is not changed.
				if ("Goal".equals(detailBean.eventType)) {
					String time=(new StringBuilder(String.valueOf(detailBean.time.intValue() / 100)).append("'")).toString();
					String detail=(new StringBuilder(String.valueOf(detailBean.teamName)).append(detailBean.eventDetail).append(getResources().getString(R.string.chatroom_matchevent_goal))).toString();
					String status=(new StringBuilder(String.valueOf(detailBean.teamAName)).append(" ").append(detailBean.scoreA).append(" vs ").append(detailBean.scoreB).append(" ").append(detailBean.teamBName)).toString();
					txtDetail.setText((new StringBuilder(String.valueOf(time)).append(" ").append(detail).append(" | ").append(status)).toString());
				} else if ("Own Goal".equals(detailBean.eventType)) {
					String time=(new StringBuilder(String.valueOf(detailBean.time.intValue() / 100)).append("'")).toString();
					String detail=(new StringBuilder(String.valueOf(detailBean.teamName)).append(detailBean.eventDetail).append(getResources().getString(R.string.chatroom_matchevent_owngoal))).toString();
					String status=(new StringBuilder(String.valueOf(detailBean.teamAName)).append(" ").append(detailBean.scoreA).append(" vs ").append(detailBean.scoreB).append(" ").append(detailBean.teamBName)).toString();
					txtDetail.setText((new StringBuilder(String.valueOf(time)).append(" ").append(detail).append(" | ").append(status)).toString());
				} else if ("Scored Penalty".equals(detailBean.eventType)) {
					String time=(new StringBuilder(String.valueOf(detailBean.time.intValue() / 100)).append("'")).toString();
					String detail=(new StringBuilder(String.valueOf(detailBean.teamName)).append(detailBean.eventDetail).append(getResources().getString(R.string.chatroom_matchevent_penalty))).toString();
					String status=(new StringBuilder(String.valueOf(detailBean.teamAName)).append(" ").append(detailBean.scoreA).append(" vs ").append(detailBean.scoreB).append(" ").append(detailBean.teamBName)).toString();
					txtDetail.setText((new StringBuilder(String.valueOf(time)).append(" ").append(detail).append(" | ").append(status)).toString());
				} else {
					String status=(new StringBuilder(String.valueOf(detailBean.eventDetail)).append(" ").append(detailBean.teamAName).append(" ").append(detailBean.scoreA).append(" vs ").append(detailBean.scoreB).append(" ").append(detailBean.teamBName)).toString();
					txtDetail.setText(status);
				}

			}
		}
		private void showMyMessage(ChatBean chatBean,View  convertView ){
			TextView view=(TextView) convertView.findViewById(R.id.txtUserName);
			TextView txtTime=(TextView) convertView.findViewById(R.id.txtTime);
			TextView txtMsg=(TextView) convertView.findViewById(R.id.txtMsg);
			// Only the message text and the time are filled in for the user's own messages.
			txtMsg.setText(chatBean.chatMessage);
			
			String time=getEventDateTime(chatBean);
			txtTime.setText(time);
		}
		private void showOtherMessage(final ChatBean chatBean,View  convertView ){
			ImageView ivSource=(ImageView) convertView.findViewById(R.id.ivSource);
			TextView txtUserName=(TextView) convertView.findViewById(R.id.txtUserName);
			TextView txtTime=(TextView) convertView.findViewById(R.id.txtTime);
			TextView txtMsg=(TextView) convertView.findViewById(R.id.txtMsg);
			txtUserName.setText(chatBean.userNickName);
			txtMsg.setText(chatBean.chatMessage);
			String time=getEventDateTime(chatBean);
			txtTime.setText(time);
			// recycle rebinds the shared AQuery to this row before loading the avatar, with memory
			// and file caching turned on.
			mAquery=mAquery.recycle(convertView);
			mAquery.id(ivSource).image(chatBean.userImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
			// Tapping the avatar opens ProfileActivity with the chat's userId in the "USERID"
			// extra.
			ivSource.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(_self, ProfileActivity.class);
					intent.putExtra("USERID", chatBean.userId);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
				}
			});
			
		}
		private String getEventDateTime(ChatBean event){
			Date dtNow =new Date();
			Date dtEventAddDate=event.getAddDate();
			long dateDiff=getDayDiff(dtEventAddDate, dtNow);
			String time="";
			// A chat from the same local day, or one dated later (a negative difference), shows
			// "h:mm" plus am or pm taken from Calendar.AM_PM, so 14:05 shows as "2:05pm". Older
			// chats show "yyyy-MM-dd".
			if ((int) dateDiff < 1) {
				Calendar clEventAddDate = Calendar.getInstance();
				clEventAddDate.setTime(dtEventAddDate);
				int ampm = clEventAddDate.get(Calendar.AM_PM);
				SimpleDateFormat sdf = new SimpleDateFormat("h:mm");
				time=(new StringBuilder(String.valueOf(sdf.format(dtEventAddDate))).append(ampm == 0 ? "am" : "pm")).toString();
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				time=sdf.format(dtEventAddDate);
			}
			return time;
		}
		
		private  long getDayDiff(Date dtOne,Date dtTwo) {
			final long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;

			Calendar clOne = Calendar.getInstance();
			clOne.setTime(dtOne);
			clOne.set(Calendar.SECOND, 0);
			clOne.set(Calendar.HOUR_OF_DAY, 0);
			clOne.set(Calendar.MILLISECOND, 0);
			clOne.set(Calendar.MINUTE, 0);

			Calendar clTwo = Calendar.getInstance();
			clTwo.setTime(dtTwo);
			clTwo.set(Calendar.SECOND, 0);
			clTwo.set(Calendar.HOUR_OF_DAY, 0);
			clTwo.set(Calendar.MILLISECOND, 0);
			clTwo.set(Calendar.MINUTE, 0);
			

			// Both dates are cut to local midnight before subtracting, so 23:50 yesterday and
			// 00:10 today are 1 day apart even though only 20 minutes separate them.
			long diff = (clTwo.getTimeInMillis() - clOne.getTimeInMillis()) / MILLISECS_PER_DAY;

			return diff;
		}
		
		class NewsHolder {
		}
		public View getAdItem(int position) {
			// The first request for a position inflates a banner, posts switchADSource using
			// rat.getADSourceTaker()'s current data, and falls back to fixed source values when
			// that data is null. Later requests for the same position only call refresh.
			View adBanner=bannerLists.get(position);
			if(adBanner==null){
				final ADSourceTaker adsTaker = rat.getADSourceTaker();
				final Map<String, String> mpADS = adsTaker.getCurrentData();
				adBanner=inflater.inflate(R.layout.listitem_adbanner, null);
				final ADView adView = (ADView) adBanner.findViewById(R.id.adView);
				if(ResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "initalAD: " + mpADS.get("ADSOURCE") + ": " + mpADS.get("ADPARAM"));
				_Handler.post(new Runnable() {
		
					@Override
					public void run() {
						if (mpADS != null) {
							adView.switchADSource(_self, mpADS.get("ADSOURCE"), mpADS.get("ADPARAM"), mpADS.get("ADSETTING"));
						} else {
							adView.switchADSource(_self, "MOBGIAD", "MOBGIAD_APP_ID", null);
						}
					}
				});
				bannerLists.put(position, adBanner);
			}else{
				ADView adView=(ADView) adBanner.findViewById(R.id.adView);
				adView.refresh();
			}
			
			return adBanner;
		}

	}
	
	public ADView adListView=null;
	public Map<String, String> mpADList = new HashMap<String, String>();
	/**
	 * Index 0 tracks the ad-source request and index 1 tracks the ad-list request;
	 * checkADListCompleted waits until both are marked as called.
	 */
	public boolean[] isADListCalling = new boolean[2];
	public boolean[] isADListCalled = new boolean[2];

	/**
	 * Both values drive the row layout in getRealCount, getRealPosition and isADView; ad rows
	 * exist only once items reaches intAdStartPosition.
	 */
	int intAdStartPosition=30;
	int intAdPerItems=30;
	public void initalADListData() {

		// The boolean returned by getData is stored as the calling flag. When the source request
		// fails, a fixed source map is put in mpADList, so the completion check can still pass.
		isADListCalling[0] = rat.getADSourceTaker().getData(new BasicCallBack<Map<String, String>>() {
			@Override
			public void recivedData(Map<String, String> response) {
				mpADList = response;
				isADListCalling[0] = false;
				isADListCalled[0] = true;
				checkADListCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				isADListCalling[0] = false;
				isADListCalled[0] = true;
				mpADList = new HashMap<String, String>();
				mpADList.put("ADSOURCE", "MOBGIAD");
				mpADList.put("ADPARAM", "MC41OTg0NjAwMCAxNDA1NDA_NjJBOTNG");
				checkADListCompleted();
			}
		});
		isADListCalling[1] = rat.getADTaker().getData(new BasicCallBack<List<ADBean>>() {

			@Override
			public void recivedData(List<ADBean> response) {
				// The ad-list response is not stored; only its arrival is recorded.
				isADListCalling[1] = false;
				isADListCalled[1] = true;
				checkADListCompleted();
			}

			@Override
			public void onFail(Exception ex) {
				isADListCalling[1] = false;
				isADListCalled[1] = true;
				checkADListCompleted();
			}
		});
	}
	public boolean isADListCalled() {
		if (ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "isADListCalled: " + (isADListCalled[0] && isADListCalled[1]));

		// True only when both requests have reported back, whether they succeeded or failed.
		return !(!isADListCalled[0] || !isADListCalled[1]);
	}
	
	public boolean findADListView(){
		return findViewById(R.id.adViewList)!=null;
	}
	
	public void checkADListCompleted(){
		// Both callbacks call this, so the second one to arrive triggers initADList.
		if (isADListCalled()&&mpADList!=null&&findADListView()) {
			initADList();
		}
	}
	public void initADList(){
		if (ResourceTaker.ISDEBUG)
			Log.d(getClass().getName(), "initalAD..");
		_Handler.post(new Runnable() {

			@Override
			public void run() {
				// The ad source comes from rat.getMegaADSourceTaker()'s current data rather than
				// mpADList; fixed values are used when that data is null.
				ADSourceTaker adsTaker = rat.getMegaADSourceTaker();
				final Map<String, String> mpADS = adsTaker.getCurrentData();
				if (adListView != null) {
					if (mpADS != null) {
						if(ResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "initalAD: " + mpADS.get("ADSOURCE") + ": " + mpADS.get("ADPARAM"));
						adListView.switchADSource(_self, mpADS.get("ADSOURCE"), mpADS.get("ADPARAM"), mpADS.get("ADSETTING"));
					} else {
						if(ResourceTaker.ISDEBUG)
							Log.d(getClass().getName(), "initalAD: " + "use default: MOBGIAD: " + "MOBGIAD_APP_ID");
						adListView.switchADSource(_self, "MOBGIAD", "MOBGIAD_LIST_APP_ID", null);
					}
				}
			}
		});
	}
	
	
	

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onDestroy() {
		// adListView is null when the layout has no adViewList, so each lifecycle hook checks for
		// null first.
		if (adListView != null)
			adListView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adListView != null)
			adListView.startAD();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (adListView != null)
			adListView.stopAD();
		// On every stop, after the ad view has been stopped, freeMemory is called on
		// rat.getADTaker().
		rat.getADTaker().freeMemory();
	}
	@Override
	public void onCheckChange(boolean isFriends, boolean isUser, boolean isNews) {
		// Menu check changes are only logged in debug builds; they do not filter or reload the
		// chat list.
		if(ResourceTaker.ISDEBUG)
			Log.d(getClass().getSimpleName(),"log: isAllChecked: "+isFriends+", "+isUser+", "+isNews);
	}

}
