/*
 * Shows a pull-to-refresh list of football matches for the league, team and date held in its
 * fields, and lets the user bookmark a match, back a team with a like, open a challenge or open
 * match details. On start, initData fires two requests, one for the match list and one for the
 * user's selected matches; each success marks its slot in isCalled and calls checkCompleted, which
 * builds the adapter only once both have arrived. checkCompleted then calls initExtraData, which
 * asks for the user's own likes and for related users in batches of up to ten match ids, and
 * checkExtraCompleted merges the answers into two maps that getView reads. View changes and state
 * updates from callbacks go through Runnables posted to _Handler. reload resets the flags and id
 * bookkeeping and starts the same chain again.
 */
package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.MatchBean;
import com.evnevo.soccerexpressapps.beans.MatchList;
import com.evnevo.soccerexpressapps.beans.SelectedMatchBean;
import com.evnevo.soccerexpressapps.beans.SelectedMatchList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.MatchRelatedUserBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchRelatedUserListBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchRelatedUserListResponse;
import com.evnevo.soccerexpressapps.takers.MatchListKeyBean;
import com.evnevo.soccerexpressapps.takers.SelectedMatchKeyBean;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Also serves as the list's scroll listener, but only from the point where checkCompleted installs
 * it, since onCreateView clears it; new query values arrive through updateMatchListData.
 */
public class MatchListFragment extends _AbstractFragment implements _InterfaceUpdateMatchListListener, AbsListView.OnScrollListener {

  /**
   * Kept from onCreateView so the adapter can inflate rows; it is null until the view has been
   * created.
   */
  private LayoutInflater inflater;
  /**
   * Result of the full match-list request; checkCompleted passes this same reference to the
   * adapter, and initExtraData walks it to pick ids for the extra requests.
   */
  MatchList matchList;
  PullToRefreshListView pullToRefreshList;
  ListView lvMatches;
  View footer;
  /**
   * The user's bookmarked matches; checkCompleted and the bookmark callback both turn it into
   * ltSelectMatchIdList.
   */
  SelectedMatchList selectedMatchList;
  AQuery mAquery;
  View llErrorView;
  TextView txtErrorTitle, txtErrorDesc;
  Button btnErrorRetry;
  /**
   * Slot 0 is the match-list request and slot 1 the selected-match request; each slot first holds
   * whatever getData returns and is set back to false when data arrives or on reload.
   */
  boolean[] isCalling = new boolean[3];
  /**
   * Set true per slot on success only, so after a failure checkCompleted never builds the list
   * until reload clears both slots and restarts both requests.
   */
  boolean[] isCalled = new boolean[3];

  /**
   * Slot 0 tracks the request for the user's own likes, slot 1 the related-user request;
   * initExtraData resets both before each batch.
   */
  boolean[] isExtraCalling = new boolean[2];
  /**
   * Set true on both success and failure, so checkExtraCompleted proceeds once both requests have
   * answered either way.
   */
  boolean[] isExtraCalled = new boolean[2];
  
  /**
   * One Animation instance shared by every like button; each tap replaces its listener before
   * starting it on the tapped view.
   */
  Animation aniZoomInAndOut;

  /**
   * Bundle keys read from fragment arguments, saved state and updateMatchListData, used for both
   * the string and the boolean values.
   */
  public static final String EXTRA_LEAGUEIDS = "EXTRA_LEAGUEIDS";
  public static final String EXTRA_TARGETDATE = "EXTRA_TARGETDATE";
  public static final String EXTRA_TEAMID = "EXTRA_TEAMID";
  public static final String EXTRA_SHOWSELECTTEAM = "EXTRA_SHOWSELECTTEAM";
  public static final String EXTRA_SHOWSELECTMATCH = "EXTRA_SHOWSELECTMATCH";
  /**
   * Query values for MatchListKeyBean; an empty string from any bundle is stored as null.
   */
  String strCurrentLeagueIds = null;
  String strCurrentTargetDate = null;
  String strCurrentTeamId = null;
  boolean bnShowSelectTeam = false;
  boolean bnShowSelectMatch = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The fragment is retained across configuration changes, so fields such as matchList and the
    // like maps survive while the view is recreated.
    this.setRetainInstance(true);
    super.onCreate(savedInstanceState);

    if (ResourceTaker.ISDEBUG)
      Log.d(this.getClass().getName(), "onCreate-" + id);

    // Arguments win over saved state: saved state is read only when no arguments were supplied,
    // and with neither the fields keep their defaults.
    if (this.getArguments() != null) {
      Bundle arg = this.getArguments();
      strCurrentLeagueIds =
          TextUtils.isEmpty(arg.getString(EXTRA_LEAGUEIDS)) ? null : arg
              .getString(EXTRA_LEAGUEIDS);
      strCurrentTargetDate =
          TextUtils.isEmpty(arg.getString(EXTRA_TARGETDATE)) ? null : arg
              .getString(EXTRA_TARGETDATE);
      strCurrentTeamId =
          TextUtils.isEmpty(arg.getString(EXTRA_TEAMID)) ? null : arg
              .getString(EXTRA_TEAMID);

      bnShowSelectTeam = arg.getBoolean(EXTRA_SHOWSELECTTEAM, false);
      bnShowSelectMatch = arg.getBoolean(EXTRA_SHOWSELECTMATCH, false);
      if (ResourceTaker.ISDEBUG)
        Log.d(this.getClass().getName(),
            "onCreate-getArguments-bnShowSelectMatch:" + bnShowSelectMatch);
    } else if (savedInstanceState != null) {
      strCurrentLeagueIds =
          TextUtils
              .isEmpty(savedInstanceState.getString(EXTRA_LEAGUEIDS)) ? null
              : savedInstanceState.getString(EXTRA_LEAGUEIDS);
      strCurrentTargetDate =
          TextUtils.isEmpty(savedInstanceState.getString(EXTRA_TARGETDATE)) ? null
              : savedInstanceState.getString(EXTRA_TARGETDATE);
      strCurrentTeamId =
          TextUtils.isEmpty(savedInstanceState.getString(EXTRA_TEAMID)) ? null
              : savedInstanceState.getString(EXTRA_TEAMID);

      bnShowSelectTeam =
          savedInstanceState.getBoolean(EXTRA_SHOWSELECTTEAM, false);
      bnShowSelectMatch =
          savedInstanceState.getBoolean(EXTRA_SHOWSELECTMATCH, false);
      if (ResourceTaker.ISDEBUG)
        Log.d(this.getClass().getName(),
            "onCreate-savedInstanceState-bnShowSelectMatch:" + bnShowSelectMatch);
    }
    mAquery = new AQuery(this.getActivity());
    
    // Loaded once here and reused for every like tap in getView.
    aniZoomInAndOut = AnimationUtils.loadAnimation(_activity, R.anim.zoomin_out);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {

    if (ResourceTaker.ISDEBUG)
      Log.d(this.getClass().getName(), "onActivityCreated-" + id);
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
      Bundle savedInstanceState) {
    if (ResourceTaker.ISDEBUG)
      Log.d(this.getClass().getName(), "onCreateView");
    this.inflater = layoutInflater;

    // Inflated without a parent; checkCompleted attaches it to the list as a footer when fewer
    // than two footers are present.
    footer = inflater.inflate(R.layout.listitem_match_footer, null);

    View view = inflater.inflate(R.layout.fragment_matchlist, null);

    // The pull-to-refresh widget wraps the real ListView; lvMatches is the inner list that
    // receives adapters, footers and listeners.
    pullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.lvMatches);
    lvMatches = pullToRefreshList.getRefreshableView();
    llErrorView = view.findViewById(R.id.llErrorView);
    txtErrorTitle = (TextView) view.findViewById(R.id.txtErrorTitle);
    txtErrorDesc = (TextView) view.findViewById(R.id.txtErrorDesc);
    btnErrorRetry = (Button) view.findViewById(R.id.btnErrorRetry);

    // A pull gesture runs reload, which restarts both requests; onRefreshComplete is called from
    // checkCompleted once both have succeeded.
    pullToRefreshList
        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

          @Override
          public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            reload();
          }
        });

    // No scroll listener while there is no data; checkCompleted installs this fragment as the
    // listener after setting the adapter.
    lvMatches.setOnScrollListener(null);

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Data is fetched on every start, not only the first, so coming back to the screen triggers
    // fresh requests.
    initData();
  }

  /**
   * Builds the request key for the full match list from the current query fields; the log lines
   * print the random instance id next to each flag.
   */
  public MatchListKeyBean getMatchListKey() {
    if (ResourceTaker.ISDEBUG)
      Log.d(this.getClass().getName(), "bnShowSelectTeam-" + id + " : "
          + bnShowSelectTeam);
    if (ResourceTaker.ISDEBUG)
      Log.d(this.getClass().getName(), "bnShowSelectMatch-" + id + " : "
          + bnShowSelectMatch);

    MatchListKeyBean key =
        new MatchListKeyBean(strCurrentLeagueIds, strCurrentTeamId,
            bnShowSelectTeam, bnShowSelectMatch, strCurrentTargetDate);
    // The two flags are assigned again after construction, so the key carries the fragment's
    // current values whatever the constructor does with them.
    key.bnShowSelectTeam = bnShowSelectTeam;
    key.bnShowSelectMatch = bnShowSelectMatch;
    if (ResourceTaker.ISDEBUG)
      Log.d(this.getClass().getName(), "bnShowSelectTeam2-key" + id + " : "
          + key.bnShowSelectTeam);
    if (ResourceTaker.ISDEBUG)
      Log.d(this.getClass().getName(), "bnShowSelectMatch2-key" + id + " : "
          + key.bnShowSelectMatch);

    return key;
  }

  /**
   * Starts both first-stage requests back to back; their callbacks may arrive in either order, and
   * checkCompleted waits until both isCalled slots are true.
   */
  private void initData() {
      MatchListKeyBean key = getMatchListKey();
      if (ResourceTaker.ISDEBUG)
        Log.d(this.getClass().getName(), "initData bnShowSelectTeam-" + id
            + " : " + bnShowSelectTeam);
      if (ResourceTaker.ISDEBUG)
        Log.d(this.getClass().getName(), "initData bnShowSelectMatch-" + id
            + " : " + bnShowSelectMatch);

      // hideErrorMessage posts its change to _Handler, so the error view is hidden only after this
      // method returns.
      hideErrorMessage();
      showLoading(R.string.loading, R.string.loading_msg_downloadserver, null);

      isCalling[0] =
        rat.getMatchFullListTaker().getData(key,
            new BasicCallBack<MatchList>() {

              @Override
              public void recivedData(MatchList resultBean) {
                // Stored before the flags change, so the Runnable posted by checkCompleted reads
                // the new list.
                matchList = resultBean;
                isCalling[0] = false;
                isCalled[0] = true;
                checkCompleted();
              }

              // A failure leaves isCalled[0] false and replaces the list area with an error
              // message whose retry button calls reload.
              @Override
              public void onFail(Exception ex) {
                if (_AbstractResourceTaker.ISDEBUG)
                  Log.d(this.getClass().getName(), "get match list fail", ex);
                String strMessage =
                  getResources().getString(R.string.error_unknown);
                
                // The first matching type test picks the message: timeout-type and socket errors
                // map to the timeout text, an unknown host to the no-network text, and anything
                // unmatched keeps error_unknown.
                if (ex instanceof SocketTimeoutException) {
                  strMessage = getResources().getString(R.string.error_network_timeout);
                } else if (ex instanceof UnknownHostException) {
                  strMessage = getResources().getString(R.string.error_no_network);
                } else if (ex instanceof SocketException) {
                    strMessage = getResources().getString(R.string.error_network_timeout);
                } else if (ex instanceof ConnectTimeoutException) {
                    strMessage = getResources().getString(R.string.error_network_timeout);
                } else if (ex instanceof HttpHostConnectException) {
                    strMessage = getResources().getString(R.string.error_server_maintain);
                }

                // The title passed is empty, so showErrorMessage hides the title view and shows
                // only the description and the retry button.
                dismissLoading();
                showErrorMessage(
                  "",
                  strMessage,
                  getResources().getString(
                    R.string.btnRetry), new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                      reload();
                    }
                  });
              }
            });

      // A null key is passed for the plain fetch of the user's selected matches; the bookmark
      // button later reuses this taker with an add or del key.
      isCalling[1] =
        rat.getSelectedMatchTaker().getData(null,
            new BasicCallBack<SelectedMatchList>() {

              @Override
              public void recivedData(SelectedMatchList resultBean) {
                selectedMatchList = resultBean;
                isCalling[1] = false;
                isCalled[1] = true;
                checkCompleted();
              }

              // Handled the same way as a match-list failure: isCalled[1] stays false and the
              // error view with retry replaces the list.
              @Override
              public void onFail(Exception ex) {
                if (_AbstractResourceTaker.ISDEBUG)
                    Log.d(this.getClass().getName(), "get selected match list fail", ex);
                String strMessage =
                  getResources().getString(R.string.error_unknown);
                
                if (ex instanceof SocketTimeoutException) {
                  strMessage = getResources().getString(R.string.error_network_timeout);
                } else if (ex instanceof UnknownHostException) {
                  strMessage = getResources().getString(R.string.error_no_network);
                } else if (ex instanceof SocketException) {
                    strMessage = getResources().getString(R.string.error_network_timeout);
                } else if (ex instanceof ConnectTimeoutException) {
                    strMessage = getResources().getString(R.string.error_network_timeout);
                } else if (ex instanceof HttpHostConnectException) {
                    strMessage = getResources().getString(R.string.error_server_maintain);
                }

                dismissLoading();
                showErrorMessage(
                  "",
                  strMessage,
                  getResources().getString(
                    R.string.btnRetry), new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                      reload();
                    }
                  });
              }
            });
      
    
  }

  /**
   * Clears slots 0 and 1 of the flag arrays, empties the bookmarked-id list and forgets which ids
   * had extra data requested, so the next initExtraData asks again for every match; the like and
   * related-user maps are kept and overwritten per match id.
   */
  @Override
  public void reload() {
    isCalling[0] = false;
    isCalling[1] = false;
    isCalled[0] = false;
    isCalled[1] = false;

    ltSelectMatchIdList = new ArrayList<String>();
    ltCalledMatchId.clear();

    initData();
  }

  /**
   * String ids of bookmarked matches, rebuilt from selectedMatchList; getView tests membership to
   * choose the bookmark icon, and onItemClick passes the result on.
   */
  List<String> ltSelectMatchIdList = new ArrayList<String>();

  /**
   * Joins the two first-stage requests: every success callback calls it, and only a call that
   * finds both isCalled slots true builds the list and starts the extra requests.
   */
  private void checkCompleted() {
    _Handler.post(new Runnable() {

      @Override
      public void run() {
        if (isCalled[0]) {
          // Example: if the selected list arrives first, its call sees isCalled[0] false and does
          // nothing; the later match-list callback then finds both slots true and proceeds.
          if (isCalled[0] && isCalled[1]) {
            ltSelectMatchIdList = new ArrayList<String>();
            // A null or empty match list hides the list instead of building an adapter, which also
            // keeps MatchListAdaptor from reading element 0 of an empty list.
            if (matchList != null && matchList.size() > 0) {
              if (selectedMatchList != null && selectedMatchList.size() > 0) {
                for (SelectedMatchBean bean : selectedMatchList) {
                  // Ids are stored as strings to match the string ids used in getView, and
                  // duplicates are skipped.
                  if (!ltSelectMatchIdList.contains(bean.intMatchId + "")) {
                    ltSelectMatchIdList.add(bean.intMatchId + "");
                  }
                }
              }

              // The pull-to-refresh spinner is ended on both branches.
              pullToRefreshList.onRefreshComplete();
              lvMatches.setVisibility(View.VISIBLE);
              // Clearing the adapter first means addFooterView below runs while no adapter is set,
              // which older platform versions require.
              lvMatches.setAdapter(null);
              lvMatches.invalidate();
              if (ResourceTaker.ISDEBUG)
                Log.d(getClass().getName(),
                    "log: getFooterViewsCount: "
                        + lvMatches.getFooterViewsCount());
              // Every load reaches this point, so the check stops further footers from being added
              // once two footer views are present.
              if (lvMatches.getFooterViewsCount() < 2) {
                lvMatches.addFooterView(footer);
              }
              // A new adapter is built for each load and also serves as the item-click listener;
              // because of the header and footer the list wraps it, which checkExtraCompleted
              // unwraps.
              MatchListAdaptor adaptor =
                  new MatchListAdaptor(matchList);
              lvMatches.setAdapter(adaptor);
              lvMatches.setOnItemClickListener(adaptor);
              lvMatches.setOnScrollListener(MatchListFragment.this);
            } else {
              pullToRefreshList.onRefreshComplete();
              lvMatches.setVisibility(View.GONE);
            }

            // Runs on both branches; initExtraData does nothing when matchList is null or empty.
            dismissLoading();
            initExtraData();
          }
        }
      }
    });
  }

  /**
   * Adapter over one MatchList snapshot that also opens match details on row click; rows read the
   * fragment's maps and id lists on each bind, so notifyDataSetChanged is how every like, bookmark
   * or extra-data change reaches the screen.
   */
  private class MatchListAdaptor extends BaseAdapter implements
      AdapterView.OnItemClickListener {
    /**
     * True when the first match's yyyy-MM-dd date differs from strCurrentTargetDate, including
     * when that target is null.
     */
    boolean bnInMidnight = false;

    MatchList matchList;

    /**
     * Precondition: the list is non-null with at least one element, because element 0 is read;
     * checkCompleted constructs it only under that condition.
     */
    private MatchListAdaptor(MatchList ltMatch) {
      this.matchList = ltMatch;

      MatchBean bean = matchList.get(0);
      // Formats in the device's default time zone, so the comparison with the target date depends
      // on that zone.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      String date = sdf.format(bean.dtDate);
      if (!date.equals(strCurrentTargetDate))
        bnInMidnight = true;
    }

    @Override
    public int getCount() {
      return matchList.size();
    }

    @Override
    public MatchBean getItem(int position) {
      return matchList.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Positions double as ids; onItemClick ignores the id and works from the position.
      return position;
    }

    /**
     * Binds one row: team names, league and kick-off text or score, live marker, like counts and
     * bar, bookmark and challenge buttons, and the people-played strip. Every listener is created
     * again on each bind and captures this row's match and team ids.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      MatchBean bean = getItem(position);

      // A recycled row whose people-played section is showing is dropped, and a fresh row is
      // inflated instead of reusing it.
      if (convertView != null) {
        if (convertView.findViewById(R.id.llPeoplePlayed).getVisibility() == View.VISIBLE)
          convertView = null;
      }
      if (convertView == null)
        convertView =
            inflater.inflate(R.layout.listitem_match_v1, parent,
                false);

      boolean bnAllowChallenge = bean.bnAllowChallenge;

      final int intMatchId = bean.intMatchId;
      // Team ids are narrowed from long to int for comparison with MatchLikedBean.teamId, while
      // the string forms keep the full long value for requests and equality checks.
      final int intTeamAId = (int) bean.lngTeamAId;
      final int intTeamBId = (int) bean.lngTeamBId;
      final String strTeamAId = "" + bean.lngTeamAId;
      final String strTeamBId = "" + bean.lngTeamBId;

      TextView txtTeamA = (TextView)convertView.findViewById(R.id.txtTeamA);
      TextView txtTeamB = (TextView)convertView.findViewById(R.id.txtTeamB);
      final View txtLikeBar = convertView.findViewById(R.id.txtLikeBar);
      final TextView txtLeftLikeBar = (TextView)convertView.findViewById(R.id.txtLeftLikeBar);
      final TextView txtRightLikeBar = (TextView)convertView.findViewById(R.id.txtRightLikeBar);
      final ImageView btnLeftLike = (ImageView)convertView.findViewById(R.id.btnLeftLike);
      final TextView txtLeftLike = (TextView)convertView.findViewById(R.id.txtLeftLike);
      final ImageView btnRightLike = (ImageView)convertView.findViewById(R.id.btnRightLike);
      final TextView txtRightLike = (TextView)convertView.findViewById(R.id.txtRightLike);
      final TextView txtMatchLeagueTime = (TextView)convertView.findViewById(R.id.txtMatchLeagueDate);
      View llChallenge_V3 = convertView.findViewById(R.id.llChallenge_V3);
      ImageView btnAdd_V3 = (ImageView)convertView.findViewById(R.id.btnAdd_V3);
      ImageView btnChallenge_V3 = (ImageView)convertView.findViewById(R.id.btnChallenge_V3);

      View llScore = convertView.findViewById(R.id.llScore);
      TextView txtTeamAScore = (TextView)convertView.findViewById(R.id.txtTeamAScore);
      TextView txtTeamBScore = (TextView)convertView.findViewById(R.id.txtTeamBScore);
      ImageView imgLiveGrow = (ImageView)convertView.findViewById(R.id.imgLiveGrow);

      // Both like buttons start in the off state so a recycled row shows no stale highlight; the
      // code further down switches one on when the match is liked.
      btnLeftLike.setImageResource(R.drawable.like_button_off_left);
      btnRightLike.setImageResource(R.drawable.like_button_off_right);

      final int finalLeftCount;
      final int finalRightCount;
      // Displayed counts start from the server totals and gain one on the side the user liked in
      // rat.getUserLikedMatchMap. Example: intLikeTeamA 5 plus an entry whose teamId equals team A
      // gives a left count of 6; an entry for any other team adds one on the right.
      int leftCount = bean.intLikeTeamA;
      int rightCount = bean.intLikeTeamB;
      Map<String, MatchLikedBean> mpMatchUserLiked = rat.getUserLikedMatchMap();
      if (mpMatchUserLiked.get(intMatchId + "") != null) {
        MatchLikedBean likebean = mpMatchUserLiked.get(intMatchId + "");
        if (strTeamAId.equals(likebean.teamId + "")){
          leftCount++;
        }else{
          rightCount++;
        }
      }

      // isTomorrow is true whenever the match's yyyy-MM-dd date differs from strCurrentTargetDate,
      // in either direction or when the target is null.
      SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd");
      String dtTime = sdfTime.format(bean.dtDate);
      boolean isTomorrow = dtTime.equals(strCurrentTargetDate) ? false : true;
      
      String strLeagueAndTime = bean.strLeagueShortName + " | " + bean.strTiming;

      // intCases 4 gets kick-off wording; any other value shows the score block further down
      // instead.
      if (bean.intCases == 4) {
        String strTiming = bean.strTiming;
        String time;
        // In en_US the day of month is shown with an ordinal suffix. Example: strTiming 20:00 on
        // the 22nd with a differing target date gives 20:00 (22nd) followed by the match_start
        // text; on the target date the parentheses are left out.
        if (rat.getCurrentLang().equals("en_US")) {
          Calendar clMatchDate = Calendar.getInstance();
          clMatchDate.setTime(bean.dtDate);
          int date = clMatchDate.get(Calendar.DAY_OF_MONTH);
          String s = "";
          if (isTomorrow) {
            s = "(" + date + getNumberSuffix(date) + ")";
          }
          time = bean.strTiming + " " + s + getResources().getString(R.string.match_start);
        } else {
          // Other languages show the match_in_nextdate text in parentheses in place of a day
          // number.
          time = bean.strTiming + " " + (isTomorrow ? "(" + getResources().getString(R.string.match_in_nextdate) + ")" : "") + getResources().getString(R.string.match_start);
        }
        strLeagueAndTime = bean.strLeagueShortName + " | " + time;
      }
      
      
      // In team or selected-match mode only the league short name is shown; for intCases 4 the
      // timing moves to llTempData below.
      if (bnShowSelectTeam || bnShowSelectMatch) {
          strLeagueAndTime = bean.strLeagueShortName;
      }
      
      txtMatchLeagueTime.setText(strLeagueAndTime);

      // One listener per bind; it reads the challenge permission from the view tag set just after
      // it and captures intMatchId for the intent.
      View.OnClickListener  gotoChallenge = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          boolean bnAllowChallenge = (Boolean) v.getTag();
          if (bnAllowChallenge) {
            // The Flurry From parameter records whether the tap came from the team or
            // selected-match view or from the plain list.
            Map<String, String> mpFlurryParameter = new HashMap<String, String>();
            if (bnShowSelectTeam || bnShowSelectMatch)
              mpFlurryParameter.put("From", "FavTeam");
            else
              mpFlurryParameter.put("From", "MatchList");
            FlurryAgent.logEvent("Action-Click Challenge", mpFlurryParameter);

            Intent i =
                new Intent(
                    _self.getActivity(),
                    ChallengeMainActivity.class);
            i.putExtra("MATCHID", intMatchId);
            startActivity(i);
          } else {
            // A match whose challenge is not allowed shows a one-button dialog instead of opening
            // ChallengeMainActivity.
            AlertDialog.Builder builder =
                new AlertDialog.Builder(_self
                    .getActivity());
            builder.setMessage(R.string.match_no_challenge);
            builder.setPositiveButton(
                R.string.btnConfirm,
                new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(
                      DialogInterface dialog,
                      int which) {
                    dialog.dismiss();
                  }
                });
            builder.show();
          }
        }
      };
      btnChallenge_V3.setOnClickListener(gotoChallenge);
      btnChallenge_V3.setTag(Boolean.valueOf(bnAllowChallenge));

      if (bnAllowChallenge) {
        btnChallenge_V3
            .setImageResource(R.drawable.btn_challenge_on);
      } else {
        btnChallenge_V3
            .setImageResource(R.drawable.btn_challenge_off);
      }

      if (bean.intCases == 4) {

        // In team or selected-match mode the challenge and score blocks are hidden but keep their
        // space, and the timing text is shown in llTempData.
        if (bnShowSelectTeam || bnShowSelectMatch) {
          TextView data = (TextView)convertView.findViewById(R.id.txtTempData);
          data.setText(bean.strTiming);
          convertView.findViewById(R.id.llTempData).setVisibility(View.VISIBLE);
          llChallenge_V3.setVisibility(View.INVISIBLE);
          llScore.setVisibility(View.INVISIBLE);

        } else {
          llChallenge_V3.setVisibility(View.VISIBLE);
          if (bnAllowChallenge) {
            btnChallenge_V3
                .setImageResource(R.drawable.btn_challenge_on);
          } else {
            btnChallenge_V3
                .setImageResource(R.drawable.btn_challenge_off);
          }
          llScore.setVisibility(View.INVISIBLE);
        }

      } else {
        // Any case other than 4 shows the score block and hides the challenge block.
        llChallenge_V3.setVisibility(View.INVISIBLE);
        llScore.setVisibility(View.VISIBLE);

        // Penalty scores replace the normal ones unless strPenaltiesScoreA is the placeholder -.
        // Example: penalties 4 and 3 are shown even when the regular score is level.
        if(!bean.strPenaltiesScoreA.equals("-")){
          txtTeamAScore.setText(bean.strPenaltiesScoreA);
          txtTeamBScore.setText(bean.strPenaltiesScoreB);
        }else{
          txtTeamAScore.setText(bean.strScoreA);
          txtTeamBScore.setText(bean.strScoreB);
        }
      }

      // The live marker appears for any status other than Result or an empty string.
      if (bean.strMatchStatus.equals("Result")
          || bean.strMatchStatus.equals("")) {
        imgLiveGrow.setVisibility(View.INVISIBLE);
      } else {
        imgLiveGrow.setVisibility(View.VISIBLE);
      }

      txtTeamA.setText(bean.strTeamA);

      txtTeamB.setText(bean.strTeamB);

      // Entries from rat's liked map are copied into mpMatchLikedBean on every bind, overwriting
      // any server entry for the same match id.
      mpMatchLikedBean.putAll(mpMatchUserLiked);
      if (mpMatchLikedBean.get(intMatchId + "") != null) {
        if (ResourceTaker.ISDEBUG)
          Log.d(this.getClass().getName(), "found MatchLikedBean for "
              + intMatchId);
        MatchLikedBean likebean = mpMatchLikedBean.get(intMatchId + "");
        String likedTeamID = likebean.teamId + "";
        // Only a bean with isLiked true lights a button; the side is chosen by comparing teamId
        // with team A, and any other team lights the right side.
        if (likebean.isLiked) {
          if (likedTeamID.equals(strTeamAId)) {
            // Raises a zero count on the liked side to 1 so a lit button never sits beside a 0;
            // counts already at 1 or more are left as they are.
            if (leftCount < 1)
              leftCount++;
            btnLeftLike
                .setImageResource(R.drawable.like_button_on_left);
          } else {
            if (rightCount < 1)
              rightCount++;
            btnRightLike
                .setImageResource(R.drawable.like_button_on_right);
          }
        }
      }

      // Final copies for the layout listener, which runs later once the bar has been measured.
      finalLeftCount = leftCount;
      finalRightCount = rightCount;
      txtLeftLike.setText(leftCount + "");
      txtRightLike.setText(rightCount + "");

      // Captured at bind time; the bookmark listener uses it to choose add or del, and the rebind
      // after a successful request recomputes it.
      final boolean bnAddedMatch =
          ltSelectMatchIdList.contains(intMatchId + "");
      if (bnAddedMatch) {
        btnAdd_V3
            .setImageResource(R.drawable.btn_alert_on);
      } else {
        btnAdd_V3
            .setImageResource(R.drawable.btn_alert_off);
      }

      View.OnClickListener addOCL =
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              // The key starts as add and is switched to del when the match is already bookmarked.
              SelectedMatchKeyBean key =
                  new SelectedMatchKeyBean("add", intMatchId
                      + "");
              if (bnAddedMatch) {
                key.strAction = "del";
                
                FlurryAgent.logEvent("Action-UnBookmark");
              } else {
                
                FlurryAgent.logEvent("Action-Bookmark");
              }

              rat.getSelectedMatchTaker().getData(
                  key,
                  new BasicCallBack<SelectedMatchList>() {

                    @Override
                    public void recivedData(
                        final SelectedMatchList resultBean) {
                      // On success the returned list replaces selectedMatchList and the id list is
                      // rebuilt from it, then the adapter is refreshed so every row's bookmark
                      // icon follows the server's answer.
                      _Handler.post(new Runnable() {

                        @Override
                        public void run() {
                          selectedMatchList =
                              resultBean;
                          ltSelectMatchIdList =
                              new ArrayList<String>();
                          if (selectedMatchList != null
                              && selectedMatchList
                                  .size() > 0) {
                            for (SelectedMatchBean bean : selectedMatchList) {
                              if (!ltSelectMatchIdList.contains(bean.intMatchId
                                  + "")) {
                                ltSelectMatchIdList
                                    .add(bean.intMatchId
                                        + "");
                              }
                            }
                          }

                          String s;
                          if (bnAddedMatch)
                            s = getResources().getString(R.string.deleted_selectmatch);
                          else
                            s = getResources().getString(R.string.added_selectmatch);
                          // A toast appears only after adding a bookmark.
                          if(!bnAddedMatch) Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();

                          MatchListAdaptor.this
                              .notifyDataSetChanged();
                        }
                      });
                    }

                    @Override
                    public void onFail(Exception ex) {
                    }
                  });
            }
          };
      btnAdd_V3.setOnClickListener(addOCL);

      // The left like button backs team A; logged-out users are sent to the login activity
      // instead.
      btnLeftLike.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
          if (rat.getPassport().isMPassportLogin()) {

            boolean allowToLike = true;
            // A tap on the side that is already liked does nothing, while a tap on the other side
            // switches the like.
            if (mpMatchLikedBean.get(intMatchId + "") != null) {
              MatchLikedBean likebean = mpMatchLikedBean.get(intMatchId + "");
              if (likebean.teamId.intValue() == intTeamAId
                  && likebean.isLiked) {
                allowToLike = false;
              }
            }

            if (allowToLike) {
              FlurryAgent.logEvent("Action-Support Team");
              // Optimistic update: the like is recorded in both mpMatchLikedBean and rat's shared
              // map before the server answers, and the button plays the shared animation.
              _Handler.post(new Runnable() {

                @Override
                public void run() {
                  MatchLikedBean likebean = new MatchLikedBean();
                  likebean.isLiked = true;
                  likebean.matchId = intMatchId;
                  likebean.teamId = intTeamAId;
                  mpMatchLikedBean.put(intMatchId + "", likebean);
                  rat.putUserLikedMatchBean(intMatchId + "", likebean);
                  v.clearAnimation();
                  if (aniZoomInAndOut != null) {
                    // Setting the listener replaces the one from any earlier tap, since the
                    // animation object is shared; the list refreshes when the animation ends.
                    aniZoomInAndOut.setAnimationListener(new Animation.AnimationListener() {
                      
                      @Override
                      public void onAnimationStart(Animation animation) {}
                      
                      @Override
                      public void onAnimationRepeat(Animation animation) {}
                      
                      @Override
                      public void onAnimationEnd(Animation animation) {
                        _Handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                              MatchListAdaptor.this
                              .notifyDataSetChanged();
                            } });
                        
                      }
                    });
                    v.startAnimation(aniZoomInAndOut);
                  }
                  
                }
              });

              // The server call is sent while the posted update is still pending; a true answer
              // just refreshes the list.
              rat.getPassport().likeMatch(intMatchId + "",
                  strTeamAId, new BasicCallBack<Boolean>() {

                    @Override
                    public void recivedData(Boolean liked) {
                      if (liked != null && liked) {
                        _Handler
                            .post(new Runnable() {

                              @Override
                              public void run() {
                                MatchListAdaptor.this
                                    .notifyDataSetChanged();
                              }
                            });
                      } else {
                        // A false or null answer records the match as not liked for team A in both
                        // maps, which undoes the optimistic update on the next refresh.
                        _Handler
                            .post(new Runnable() {

                              @Override
                              public void run() {
                                MatchLikedBean likebean =
                                    new MatchLikedBean();
                                likebean.isLiked = false;
                                likebean.matchId =
                                    intMatchId;
                                likebean.teamId =
                                    intTeamAId;
                                mpMatchLikedBean
                                    .put(
                                        intMatchId
                                            + "",
                                        likebean);

                                rat.putUserLikedMatchBean(
                                    intMatchId
                                        + "",
                                    likebean);

                                MatchListAdaptor.this
                                    .notifyDataSetChanged();
                              }
                            });
                      }
                    }

                    // A network failure is handled like a refusal: the like is recorded as not
                    // liked and the list refreshed.
                    @Override
                    public void onFail(Exception ex) {
                      _Handler
                          .post(new Runnable() {

                            @Override
                            public void run() {
                              MatchLikedBean likebean =
                                  new MatchLikedBean();
                              likebean.isLiked = false;
                              likebean.matchId =
                                  intMatchId;
                              likebean.teamId =
                                  intTeamAId;
                              mpMatchLikedBean
                                  .put(
                                      intMatchId
                                          + "",
                                      likebean);

                              rat.putUserLikedMatchBean(
                                  intMatchId
                                      + "",
                                  likebean);

                              MatchListAdaptor.this
                                  .notifyDataSetChanged();
                            }
                          });
                    }
                  });
            }
          } else {
            ResourceTaker.gotoFBLoginActivity(
                getActivity(), false);
          }
        }
      });

      // The right like button follows the same flow as the left one, for team B.
      btnRightLike.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
          if (rat.getPassport().isMPassportLogin()) {

            boolean allowToLike = true;
            if (mpMatchLikedBean.get(intMatchId + "") != null) {
              MatchLikedBean likebean = mpMatchLikedBean.get(intMatchId + "");
              if (likebean.teamId.intValue() == intTeamBId
                  && likebean.isLiked) {
                allowToLike = false;
              }
            }

            if (allowToLike) {
              FlurryAgent.logEvent("Action-Support Team");

              _Handler.post(new Runnable() {

                @Override
                public void run() {
                  MatchLikedBean likebean = new MatchLikedBean();
                  likebean.isLiked = true;
                  likebean.matchId = intMatchId;
                  likebean.teamId = intTeamBId;
                  mpMatchLikedBean.put(intMatchId + "", likebean);

                  rat.putUserLikedMatchBean(intMatchId + "", likebean);
                  
                  v.clearAnimation();
                  if (aniZoomInAndOut != null) {
                    aniZoomInAndOut.setAnimationListener(new Animation.AnimationListener() {
                      
                      @Override
                      public void onAnimationStart(Animation animation) {}
                      
                      @Override
                      public void onAnimationRepeat(Animation animation) {}
                      
                      @Override
                      public void onAnimationEnd(Animation animation) {
                        _Handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                              MatchListAdaptor.this
                              .notifyDataSetChanged();
                            } });
                        
                      }
                    });
                    v.startAnimation(aniZoomInAndOut);
                  }

                  // Here the list is also refreshed straight after the animation starts, not only
                  // when it ends.
                  MatchListAdaptor.this
                      .notifyDataSetChanged();
                }
              });

              rat.getPassport().likeMatch(intMatchId + "",
                  strTeamBId, new BasicCallBack<Boolean>() {

                    @Override
                    public void recivedData(Boolean liked) {
                      if (liked != null && liked) {
                        _Handler
                            .post(new Runnable() {

                              @Override
                              public void run() {
                                MatchListAdaptor.this
                                    .notifyDataSetChanged();
                              }
                            });
                      } else {
                        _Handler
                            .post(new Runnable() {

                              @Override
                              public void run() {
                                MatchLikedBean likebean =
                                    new MatchLikedBean();
                                likebean.isLiked = false;
                                likebean.matchId =
                                    intMatchId;
                                likebean.teamId =
                                    intTeamBId;
                                mpMatchLikedBean
                                    .put(
                                        intMatchId
                                            + "",
                                        likebean);

                                rat.putUserLikedMatchBean(
                                    intMatchId
                                        + "",
                                    likebean);

                                MatchListAdaptor.this
                                    .notifyDataSetChanged();
                              }
                            });
                      }
                    }

                    @Override
                    public void onFail(Exception ex) {
                      if (ResourceTaker.ISDEBUG)
                        Log.d(this.getClass().getName(), "fail to like match: " + intMatchId);
                      _Handler
                          .post(new Runnable() {

                            @Override
                            public void run() {
                              MatchLikedBean likebean =
                                  new MatchLikedBean();
                              likebean.isLiked = false;
                              likebean.matchId =
                                  intMatchId;
                              likebean.teamId =
                                  intTeamBId;
                              mpMatchLikedBean
                                  .put(
                                      intMatchId
                                          + "",
                                      likebean);

                              rat.putUserLikedMatchBean(
                                  intMatchId
                                      + "",
                                  likebean);

                              MatchListAdaptor.this
                                  .notifyDataSetChanged();
                            }
                          });
                    }
                  });
            }
          } else {
            ResourceTaker.gotoFBLoginActivity(
                getActivity(), false);
          }
        }
      });

      // The bar's width is 0 until layout, so the split is computed in a one-shot global-layout
      // listener that removes itself after the first pass.
      txtLikeBar.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              int likeBarWidth = txtLikeBar.getWidth();
              int likeBarHeight = txtLikeBar.getHeight();
              updateLikeBar(likeBarWidth, likeBarHeight, finalLeftCount, finalRightCount, txtLeftLikeBar, txtRightLikeBar);

              // removeGlobalOnLayoutListener is the name before API 16, where
              // removeOnGlobalLayoutListener was added.
              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                txtLikeBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              } else {
                txtLikeBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              } 
            }
          });

      View llPeoplePlayed =
          convertView.findViewById(R.id.llPeoplePlayed);
      LinearLayout llFriendsIcon =
          (LinearLayout) convertView.findViewById(R.id.llFriendsIcon);
      // Icons from a previous bind are removed before new ones are added, so recycled rows do not
      // accumulate them.
      llFriendsIcon.removeAllViews();
      TextView txtPeoplePlayed =
          (TextView) convertView.findViewById(R.id.txtPeoplePlayed);
      // Related users come from mpMatchRelatedUserLikedList, filled by checkExtraCompleted; until
      // this match's batch arrives the strip stays hidden.
      if (mpMatchRelatedUserLikedList.get(intMatchId + "") != null) {
        MatchRelatedUserListBean matchRelated =
            mpMatchRelatedUserLikedList.get(intMatchId + "");

        if (ResourceTaker.ISDEBUG)
          Log.d(this.getClass().getName(),
              "userlist found user in match(" + intMatchId + "): "
                  + (matchRelated.users != null ? matchRelated.users.size()
                      : "null"));

        if (matchRelated.users == null || matchRelated.users.size() == 0) {
          llPeoplePlayed.setVisibility(View.GONE);
        } else {
          String strFriendList = "";
          for (int i = 0; i < matchRelated.users.size(); i++) {
            MatchRelatedUserBean user = matchRelated.users.get(i);
            if (ResourceTaker.ISDEBUG)
              Log.d(this.getClass().getName(),
                  "userlist user in match(" + intMatchId + "): "
                      + user.strUserId + "/ " + user.strName + "/ "
                      + user.strUserImage + "/ ");
            // Names are joined with a comma and a space; example: names AA, BB and CC give AA, BB,
            // CC.
            if (strFriendList.equals("")) {
              strFriendList += user.strName;
            } else {
              strFriendList += ", " + user.strName;
            }

            SimpleDateFormat sdf =
                new SimpleDateFormat("yyyyMMddhhmmss");
            sdf.format(new Date());

            ImageView imgIcon =
                new ImageView(getActivity());
            // Each icon is 50 by 50 pixels, since LayoutParams sizes are in pixels.
            LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(50,
                    50);
            imageLoader.loadImage(user.strUserImage,
                imgIcon);
            llFriendsIcon.addView(imgIcon, lp);
            // Every created icon is recorded in alImageViewNeedRecycle, skipping ones already
            // there.
            if (!alImageViewNeedRecycle.contains(imgIcon)) {
              alImageViewNeedRecycle.add(imgIcon);
            }
          }
          if (ResourceTaker.ISDEBUG)
            Log.d(this.getClass().getName(),
                "userlist strFriendListin match(" + intMatchId + "): "
                    + strFriendList);
          // Strings over 15 characters are cut to their first 14 plus an ellipsis. Example: a
          // 20-character list becomes 14 characters followed by ..., 17 in all.
          if (strFriendList.length() > 15) {
            strFriendList = strFriendList.substring(0, 14) + "...";
          }

          String msg =
              getResources().getString(R.string.people_joined_game);
          // The friend template replaces the general one when the response marks the list as
          // friends.
          if (matchRelated.isFriendList) {
            msg =
                getResources().getString(
                    R.string.friends_joined_game);
          }
          if (matchRelated.users.size() == 0) {
            msg =
                getResources().getString(
                    R.string.one_person_joined_game);
          }
          // The template placeholders are filled with the possibly shortened names and the full
          // user count, not the number of names that fit.
          msg = msg.replace("===FRIENDS===", strFriendList);
          msg =
              msg.replace(
                  "===NUM===",
                  matchRelated.users.size() + "");
          txtPeoplePlayed.setText(msg);
          llPeoplePlayed.setVisibility(View.VISIBLE);
        }
      } else {
        llPeoplePlayed.setVisibility(View.GONE);
      }

      return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
      // the pull-to-refresh header takes the first list position
      MatchBean bean = getItem(position-1);
      // The bookmark state sent to MatchDetailActivity is read from ltSelectMatchIdList at click
      // time.
      boolean bnAddedMatch =
          ltSelectMatchIdList.contains(bean.intMatchId + "");
      intent.putExtra("EXTRA_MATCHID", bean.intMatchId);
      intent.putExtra("EXTRA_TEAMAID", bean.lngTeamAId);
      intent.putExtra("EXTRA_TEAMBID", bean.lngTeamBId);
      intent.putExtra("EXTRA_USERSELECTED", bnAddedMatch);
      MatchListFragment.this.startActivity(intent);

    }
  }

  /**
   * Replaces the query fields from a bundle with the same keys and null handling as onCreate but
   * starts no request; the new values apply at the next initData, run from onStart or reload.
   */
  @Override
  public void updateMatchListData(Bundle bundle) {
    strCurrentLeagueIds =
        TextUtils.isEmpty(bundle.getString(EXTRA_LEAGUEIDS)) ? null
            : bundle.getString(EXTRA_LEAGUEIDS);
    strCurrentTargetDate =
        TextUtils.isEmpty(bundle.getString(EXTRA_TARGETDATE)) ? null
            : bundle.getString(EXTRA_TARGETDATE);
    strCurrentTeamId =
        TextUtils.isEmpty(bundle.getString(EXTRA_TEAMID)) ? null
            : bundle.getString(EXTRA_TEAMID);

    bnShowSelectTeam = bundle.getBoolean(EXTRA_SHOWSELECTTEAM, false);
    bnShowSelectMatch = bundle.getBoolean(EXTRA_SHOWSELECTMATCH, false);
  }

  /**
   * Sets the two halves of the like bar to widths proportional to the counts, inside a Runnable
   * posted to _Handler.
   */
  private void updateLikeBar(final int intTotalWidth, final int intHeight,
      final int leftCount, final int rightCount, final TextView left,
      final TextView right) {
    _Handler.post(new Runnable() {

      @Override
      public void run() {
    int intBarLeftWidth;
    int intBarRightWidth;

    // One LayoutParams with WRAP_CONTENT width and the measured height is shared by both halves;
    // setWidth then fixes each TextView's pixel width.
    LinearLayout.LayoutParams lp =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, intHeight);

    int totalCount = leftCount + rightCount;

    // With no likes on either side the bar is split evenly. Example: width 301 gives 150 and 150,
    // the odd pixel dropped by the int cast.
    if (leftCount <= 0 && rightCount <= 0) {
      intBarLeftWidth = (int) (intTotalWidth * 0.5);
      intBarRightWidth = (int) (intTotalWidth * 0.5);
      if (ResourceTaker.ISDEBUG)
        Log.d(this.getClass().getName(), "intBarLeftWidth: " + intBarLeftWidth
            + " /intBarRightWidth: " + intBarRightWidth);
      left.setLayoutParams(lp);
      right.setLayoutParams(lp);
      left.setWidth(intBarLeftWidth);
      right.setWidth(intBarRightWidth);
    } else {
      // Each side's share is its count over the total. Example: width 300 with counts 3 and 1
      // gives shares 0.75 and 0.25, so 225 and 75 pixels.
      float barLeftPct = (totalCount > 0 ? leftCount * 1.00f / totalCount * 1.00f : 0.5f);

      float barRightPct = (totalCount > 0 ? rightCount * 1.00f / totalCount * 1.00f : 0.5f);

      intBarLeftWidth = (int) (intTotalWidth * barLeftPct);
      intBarRightWidth = (int) (intTotalWidth * barRightPct);
      if (ResourceTaker.ISDEBUG)
        Log.d(this.getClass().getName(), "intHeight: " + intHeight
            + " /intBarLeftWidth: " + intBarLeftWidth + " /intBarRightWidth: "
            + intBarRightWidth);
      left.setLayoutParams(lp);
      right.setLayoutParams(lp);
      left.setWidth(intBarLeftWidth);
      right.setWidth(intBarRightWidth);
    }

      }
    });
  }

  /**
   * Replaces the list with the error panel; each part is shown only when it has content, and the
   * retry button also needs a listener. The work runs in a Runnable posted to _Handler.
   */
  public void showErrorMessage(final String strTitle, final String strDesc,
      final String strButtonText, final View.OnClickListener clickListener) {
    _Handler.post(new Runnable() {

      @Override
      public void run() {
        lvMatches.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(strTitle)) {
          txtErrorTitle.setVisibility(View.VISIBLE);
          txtErrorTitle.setText(strTitle);
        } else
          txtErrorTitle.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(strDesc)) {
          txtErrorDesc.setVisibility(View.VISIBLE);
          txtErrorDesc.setText(strDesc);
        } else
          txtErrorDesc.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(strButtonText) && clickListener != null) {
          btnErrorRetry.setVisibility(View.VISIBLE);
          btnErrorRetry.setText(strButtonText);
          btnErrorRetry.setOnClickListener(clickListener);
        } else
          btnErrorRetry.setVisibility(View.GONE);

        llErrorView.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Also posted to _Handler, so it runs in order with the other posted view changes.
   */
  public void hideErrorMessage() {
    _Handler.post(new Runnable() {

      @Override
      public void run() {
        llErrorView.setVisibility(View.GONE);
      }
    });
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem,
      int visibleItemCount, int totalItemCount) {

    // Approximates the scroll offset in pixels from the first visible child, assuming equal row
    // heights. Example: first visible position 3, row height 100 and child top -20 give 320.
    View c = view.getChildAt(0); 
    if (c != null) { 
      int i = -c.getTop() + view.getFirstVisiblePosition() * c.getHeight();
    }

  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  /**
   * Ids already sent in an extra-data request since the last reload; checkExtraCompleted uses it
   * to find matches that still lack extra data.
   */
  private List<String> ltCalledMatchId = new ArrayList<String>();
  /**
   * Latest raw responses; each is null after a failure, and the likes response is also null when
   * the user is not logged in.
   */
  MatchLikedListResponse matchLikedListResp;
  MatchRelatedUserListResponse matchRelatedUserListResp;
  /**
   * Per-match like state keyed by match id string, merged from server responses and rat's liked
   * map and changed by like taps.
   */
  Map<String, MatchLikedBean> mpMatchLikedBean =
      new HashMap<String, MatchLikedBean>();
  /**
   * Per-match related users keyed by match id string; getView shows the people-played strip only
   * for ids present here.
   */
  Map<String, MatchRelatedUserListBean> mpMatchRelatedUserLikedList =
      new HashMap<String, MatchRelatedUserListBean>();
  /**
   * Random per instance and printed in debug logs, which tells fragment instances apart in the
   * log.
   */
  double id = Math.random();

  /**
   * Sends one batch of the two extra requests for up to ten match ids not requested since the last
   * reload; checkExtraCompleted starts the next batch while any remain. Example: 25 distinct ids
   * take three rounds of 10, 10 and 5.
   */
  private void initExtraData() {
    // Flags are reset per batch, so a batch waits only for its own two answers.
    isExtraCalling[0] = false;
    isExtraCalled[0] = false;
    isExtraCalling[1] = false;
    isExtraCalled[1] = false;
 
    // With a null or empty list no request is sent and both extra flags stay false, so
    // checkExtraCompleted never runs.
    if (matchList != null && matchList.size() > 0) {
      String[] matchIds = new String[matchList.size()];
      List<String> ltTempMatchId = new ArrayList<String>();
      for (int i = 0; i < matchList.size(); i++) {
        MatchBean bean = matchList.get(i);
        String strMatchId = bean.intMatchId + "";
        // An id is taken only if neither this batch nor an earlier one has it, and it is marked as
        // called at once, before any answer arrives.
        if (!ltCalledMatchId.contains(strMatchId)
            && !ltTempMatchId.contains(strMatchId)) {
          ltTempMatchId.add(strMatchId);
          ltCalledMatchId.add(strMatchId);
        }

        // only 10 items query once
        if (ltTempMatchId.size() == 10)
          break;

        matchIds[i] = bean.intMatchId + "";
      }
      
      // The request array holds only ids not yet requested since the last reload;
      // ltCalledMatchId is cleared on reload, so the new list's ids are fetched again.
      matchIds = new String[ltTempMatchId.size()];
      for(int i=0; i<ltTempMatchId.size(); i++) {
        matchIds[i] = ltTempMatchId.get(i);
      }
      
      isExtraCalling[0] = true;
      // Logged-out users skip the like request and have slot 0 marked as answered with a null
      // response, so checkExtraCompleted can run after the related-user request alone.
      if (rat.getPassport().isMPassportLogin()) {

        rat.getPassport().getYouLikeByMatchIDs(
            matchIds,
            new BasicCallBack<MatchLikedListResponse>() {

              @Override
              public void recivedData(MatchLikedListResponse resultBean) {
                if (ResourceTaker.ISDEBUG)
                  Log.d(this.getClass().getName(),
                      "log: success to got YouLikeByMatchIDs");
                matchLikedListResp = resultBean;

                isExtraCalling[0] = false;
                isExtraCalled[0] = true;
                checkExtraCompleted();
              }

              @Override
              public void onFail(Exception ex) {
                if (ResourceTaker.ISDEBUG)
                  Log.d(this.getClass().getName(),
                      "log: fail to got YouLikeByMatchIDs", ex);
                matchLikedListResp = null;

                isExtraCalling[0] = false;
                isExtraCalled[0] = true;
                checkExtraCompleted();
              }
            });
      } else {
        matchLikedListResp = null;

        isExtraCalling[0] = false;
        isExtraCalled[0] = true;
        checkExtraCompleted();
      }

      // The related-user request is sent whether or not the user is logged in.
      isExtraCalling[1] = true;
      rat.getPassport().getUserLikeByMatchIDs(matchIds,
          new BasicCallBack<MatchRelatedUserListResponse>() {

            @Override
            public void recivedData(MatchRelatedUserListResponse resultBean) {
              if (ResourceTaker.ISDEBUG)
                Log.d(this.getClass().getName(),
                    "log: success to got UserListLikeByMatchIDs");
              matchRelatedUserListResp = resultBean;

              isExtraCalling[1] = false;
              isExtraCalled[1] = true;
              checkExtraCompleted();
            }

            @Override
            public void onFail(Exception ex) {
              if (ResourceTaker.ISDEBUG)
                Log.d(this.getClass().getName(),
                    "log: fail to got UserListLikeByMatchIDs", ex);
              matchRelatedUserListResp = null;

              isExtraCalling[1] = false;
              isExtraCalled[1] = true;
              checkExtraCompleted();
            }
          });
    }
  }

  /**
   * Runs its body only after both extra requests of the current batch have answered; each callback
   * calls it, so the second one to answer does the merge.
   */
  private void checkExtraCompleted() {
    if (isExtraCalled[1] && isExtraCalled[0]) {
      _Handler.post(new Runnable() {

        @Override
        public void run() {
          if (ResourceTaker.ISDEBUG)
            Log.d(this.getClass().getName(),
                "matchLikedListResp: "
                    + (matchLikedListResp != null ? matchLikedListResp.matches
                        .size() : "null"));
          // Liked entries are stored by match id, replacing any earlier entry for that match,
          // including ones set by like taps.
          if (matchLikedListResp != null
              && matchLikedListResp.matches != null
              && matchLikedListResp.matches.size() > 0) {
            for (MatchLikedBean bean : matchLikedListResp.matches) {

              if (ResourceTaker.ISDEBUG)
                Log.d(getClass().getName(),
                    "MatchLikedBean: " + bean.matchId + ": "
                        + bean.isLiked + "/" + bean.teamId);

              mpMatchLikedBean.put(bean.matchId + "", bean);
            }
          }

          if (matchRelatedUserListResp != null
              && matchRelatedUserListResp.matches != null
              && matchRelatedUserListResp.matches.size() > 0) {
            if (ResourceTaker.ISDEBUG)
              Log.d(this.getClass().getName(),
                  "matchRelatedUserListResp: "
                      + matchRelatedUserListResp.matches.size());

            // Related-user entries likewise replace earlier ones per match id.
            for (MatchRelatedUserListBean bean : matchRelatedUserListResp.matches) {
              mpMatchRelatedUserLikedList.put(bean.matchId + "", bean);
            }
          }

          // With a header or footer the ListView hands out a HeaderViewListAdapter, so the
          // MatchListAdaptor inside it is unwrapped before notifyDataSetChanged.
          if (lvMatches.getAdapter() instanceof HeaderViewListAdapter) {
            BaseAdapter  wrappedAdapter =
                (BaseAdapter) ((HeaderViewListAdapter) lvMatches
                    .getAdapter()).getWrappedAdapter();
            wrappedAdapter.notifyDataSetChanged();
          } else {
            ((BaseAdapter) lvMatches.getAdapter()).notifyDataSetChanged();
          }
          
          
          if (ResourceTaker.ISDEBUG)
            Log.d(this.getClass().getName(),
                "matchList.size(): " + matchList.size() + " / ltCalledMatchId.size(): " + ltCalledMatchId.size() + "::" + ltCalledMatchId);
          
          // The next batch starts when matchList.hasMatchIdNotIn reports ids outside
          // ltCalledMatchId; initExtraData adds each batch's ids there before sending.
          if(matchList.hasMatchIdNotIn(ltCalledMatchId)) {
            if (ResourceTaker.ISDEBUG)
              Log.d(this.getClass().getName(),
                  "got more extra");
            initExtraData();
          }
          
        }
      });
    }
  }

  /**
   * Returns the English ordinal suffix for a day of month: 11, 12 and 13 take th, and otherwise
   * the last digit decides. Examples: 1 st, 2 nd, 3 rd, 11 th, 21 st, 22 nd, 23 rd, 30 th.
   */
  private String getNumberSuffix(int n) {
    if (n >= 11 && n <= 13) {
        return "th";
    }
    switch (n % 10) {
        case 1:  return "st";
        case 2:  return "nd";
        case 3:  return "rd";
        default: return "th";
    }
  }
  
}
