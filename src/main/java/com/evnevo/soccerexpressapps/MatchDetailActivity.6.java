package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.cyrilmottier.android.translucentactionbar.NotifyingScrollView;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.beans.Head2HeadDetailBean;
import com.evnevo.soccerexpressapps.beans.Head2HeadMatchBean;
import com.evnevo.soccerexpressapps.beans.OddsBeanList;
import com.evnevo.soccerexpressapps.cn.R;

/**
 * NewApi lint checks are suppressed for the whole activity, so calls that need a newer API level
 * are not flagged anywhere in this class.
 */
@SuppressLint("NewApi")
public class MatchDetailActivity extends _AbstractADSlideMenuActivity implements _InterfaceActivity,
        ViewTreeObserver.OnGlobalLayoutListener {
    
    int intMatchId;
    CheckedTextView lastHeaderButton = null;
    TextView txtTeamA, txtTeamB;
    TextView txtLeftLikeBar, txtRightLikeBar;
    TextView txtLeftLike, txtRightLike;
    ImageView btnLeftLike, btnRightLike;
    View txtLikeBar;
    TextView txtMatchLeagueDate;
    TextView txtNoData;
    View llNoData;

    LinearLayout llContentList;
    Head2HeadDetailBean h2hDetail;
    OddsBeanList oddsList;

    /**
     * Per-request flags kept by slot index; both arrays have 9 slots and getOdds uses slot 3.
     */
    boolean[] isCalling = new boolean[9];
    boolean[] isCalled = new boolean[9];

    LayoutInflater inflater;
    
    CheckedTextView btnSubTitle1, btnSubTitle2, btnSubTitle3;
    CheckedTextView lastSubTitleButton = null;
    NotifyingScrollView nScrollView;
    private boolean bnWaitForHeight = true;
    
    View llScore;
    TextView txtTeamAScore, txtTeamBScore;

    /**
     * Rebuilds the content list from team A's past matches; all view work is posted to _Handler so
     * it runs where the handler's looper runs, whichever thread calls this.
     */
    private void showH2HHome() {
        _Handler.post(new Runnable() {

            @Override
            public void run() {
                // Removing from the last child down keeps every remaining index valid while the
                // list is emptied.
                for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
                    llContentList.removeViewAt(i);
                }
                // Any missing level (detail, team A detail, match list) or an empty list shows the
                // no-data message instead of rows.
                if (h2hDetail == null || h2hDetail.head2headTeamADetail == null
                        || h2hDetail.head2headTeamADetail.head2headMatchList == null
                        || h2hDetail.head2headTeamADetail.head2headMatchList.size() <= 0) {
                    llContentList.setVisibility(View.GONE);
                    txtNoData.setText(R.string.nodataprovide);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llContentList.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);

                    // The loading dialog is shown and dismissed inside the same posted runnable,
                    // so it covers only the synchronous row building.
                    showLoading(getResources().getString(R.string.loading_win_title),
                            getResources().getString(R.string.loading_msg_process), null);

                    // Each match row is preceded by an empty spacer view of grid_padding height;
                    // with three matches the list holds six children, spacer then row each time.
                    int dummyHeight = getResources().getDimensionPixelSize(R.dimen.grid_padding);

                    // One LayoutParams instance is shared by all spacers in this pass.
                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, dummyHeight);

                    for (Head2HeadMatchBean matchBean : h2hDetail.head2headTeamADetail.head2headMatchList) {
                        View v = new View(_self);
                        v.setLayoutParams(llParams);
                        llContentList.addView(v);

                        // Inflated with a null parent so the row is attached only by the addView
                        // below.
                        View row = inflater.inflate(R.layout.listitem_match, null);

                        TextView txtTeamA = (TextView) row.findViewById(R.id.txtTeamA);
                        TextView txtTeamB = (TextView) row.findViewById(R.id.txtTeamB);
                        View txtLikeBar = row.findViewById(R.id.txtLikeBar);
                        TextView txtLeftLikeBar = (TextView) row.findViewById(R.id.txtLeftLikeBar);
                        TextView txtRightLikeBar = (TextView) row.findViewById(R.id.txtRightLikeBar);
                        ImageView btnLeftLike = (ImageView) row.findViewById(R.id.btnLeftLike);
                        TextView txtLeftLike = (TextView) row.findViewById(R.id.txtLeftLike);
                        ImageView btnRightLike = (ImageView) row.findViewById(R.id.btnRightLike);
                        TextView txtRightLike = (TextView) row.findViewById(R.id.txtRightLike);
                        TextView txtMatchLeagueTime = (TextView) row
                                .findViewById(R.id.txtMatchLeagueDate);

                        View llChallenge = row.findViewById(R.id.llChallenge);
                        ImageView btnAdd = (ImageView) row.findViewById(R.id.btnAdd);
                        View btnChallenge = row.findViewById(R.id.btnChallenge);
                        
                        View llScore = row.findViewById(R.id.llScore);
                        TextView txtTeamAScore = (TextView) row.findViewById(R.id.txtTeamAScore);
                        TextView txtTeamBScore = (TextView) row.findViewById(R.id.txtTeamBScore);

                        ImageView imgLiveGrow = (ImageView) row.findViewById(R.id.imgLiveGrow);
                        
                        // Head-to-head rows reuse the match list item but show past results: the
                        // like bar, like buttons and challenge controls are hidden and the score
                        // block is forced visible.
                        llChallenge.setVisibility(View.GONE);
                        btnLeftLike.setVisibility(View.GONE);
                        txtLeftLike.setVisibility(View.GONE);
                        btnRightLike.setVisibility(View.GONE);
                        txtRightLike.setVisibility(View.GONE);
                        txtLikeBar.setVisibility(View.GONE);
                        llScore.setVisibility(View.VISIBLE);

                        txtTeamA.setText(matchBean.strTeamAName);
                        txtTeamB.setText(matchBean.strTeamBName);
                        // String.valueOf turns a null league name into the text "null"; a null
                        // date is appended the same way, e.g. "EPL | null".
                        String strLeagueAndTime = new StringBuilder(
                                String.valueOf(matchBean.strLeagueShortName)).append(" | ")
                                .append(matchBean.strMatchDate).toString();
                        txtMatchLeagueTime.setText(strLeagueAndTime);
                        
                        txtTeamAScore.setText(matchBean.strTeamAScore);
                        txtTeamBScore.setText(matchBean.strTeamBScore);

                        llContentList.addView(row);
                    }
                }
                // Reached on both branches, so the loading dialog is dismissed even when no rows
                // were built.
                dismissLoading();
                // Scrolling is posted once more so it runs after the new children are laid out;
                // scrolling right away would measure the old content.
                nScrollView.post(new Runnable() {
                    public void run() {
                        nScrollView.fullScroll(NotifyingScrollView.FOCUS_UP);
                    }
                });
            }
        });
    }

    /**
     * Builds the same list as showH2HHome from team B's past matches.
     */
    private void showH2HAway() {
        _Handler.post(new Runnable() {

            @Override
            public void run() {
                for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
                    llContentList.removeViewAt(i);
                }
                // Same checks as the home view, but on team B's detail and match list.
                if (h2hDetail == null || h2hDetail.head2headTeamBDetail == null
                        || h2hDetail.head2headTeamBDetail.head2headMatchList == null
                        || h2hDetail.head2headTeamBDetail.head2headMatchList.size() <= 0) {
                    llContentList.setVisibility(View.GONE);
                    txtNoData.setText(R.string.nodataprovide);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llContentList.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);

                    showLoading(getResources().getString(R.string.loading_win_title),
                            getResources().getString(R.string.loading_msg_process), null);

                    int dummyHeight = getResources().getDimensionPixelSize(R.dimen.grid_padding);

                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, dummyHeight);

                    for (Head2HeadMatchBean matchBean : h2hDetail.head2headTeamBDetail.head2headMatchList) {
                        View v = new View(_self);
                        v.setLayoutParams(llParams);
                        llContentList.addView(v);

                        View row = inflater.inflate(R.layout.listitem_match, null);

                        TextView txtTeamA = (TextView) row.findViewById(R.id.txtTeamA);
                        TextView txtTeamB = (TextView) row.findViewById(R.id.txtTeamB);
                        View txtLikeBar = row.findViewById(R.id.txtLikeBar);
                        TextView txtLeftLikeBar = (TextView) row.findViewById(R.id.txtLeftLikeBar);
                        TextView txtRightLikeBar = (TextView) row.findViewById(R.id.txtRightLikeBar);
                        ImageView btnLeftLike = (ImageView) row.findViewById(R.id.btnLeftLike);
                        TextView txtLeftLike = (TextView) row.findViewById(R.id.txtLeftLike);
                        ImageView btnRightLike = (ImageView) row.findViewById(R.id.btnRightLike);
                        TextView txtRightLike = (TextView) row.findViewById(R.id.txtRightLike);
                        TextView txtMatchLeagueTime = (TextView) row
                                .findViewById(R.id.txtMatchLeagueDate);

                        View llChallenge = row.findViewById(R.id.llChallenge);
                        ImageView btnAdd = (ImageView) row.findViewById(R.id.btnAdd);
                        View btnChallenge = row.findViewById(R.id.btnChallenge);
                        
                        View llScore = row.findViewById(R.id.llScore);
                        TextView txtTeamAScore = (TextView) row.findViewById(R.id.txtTeamAScore);
                        TextView txtTeamBScore = (TextView) row.findViewById(R.id.txtTeamBScore);

                        ImageView imgLiveGrow = (ImageView) row.findViewById(R.id.imgLiveGrow);
                        
                        llChallenge.setVisibility(View.GONE);
                        btnLeftLike.setVisibility(View.GONE);
                        txtLeftLike.setVisibility(View.GONE);
                        btnRightLike.setVisibility(View.GONE);
                        txtRightLike.setVisibility(View.GONE);
                        txtLikeBar.setVisibility(View.GONE);
                        llScore.setVisibility(View.VISIBLE);

                        txtTeamA.setText(matchBean.strTeamAName);
                        txtTeamB.setText(matchBean.strTeamBName);
                        String strLeagueAndTime = new StringBuilder(
                                String.valueOf(matchBean.strLeagueShortName)).append(" | ")
                                .append(matchBean.strMatchDate).toString();
                        txtMatchLeagueTime.setText(strLeagueAndTime);
                        
                        txtTeamAScore.setText(matchBean.strTeamAScore);
                        txtTeamBScore.setText(matchBean.strTeamBScore);

                        llContentList.addView(row);
                    }
                }
                dismissLoading();
                nScrollView.post(new Runnable() {
                    public void run() {
                        nScrollView.fullScroll(NotifyingScrollView.FOCUS_UP);
                    }
                });
            }
        });
    }

    /**
     * Builds the list from the matches played between the two teams, which sit directly on
     * h2hDetail rather than under a team detail.
     */
    private void showH2HVS() {
        _Handler.post(new Runnable() {

            @Override
            public void run() {
                for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
                    llContentList.removeViewAt(i);
                }
                // A null or empty vs-match list shows the no-data message.
                if (h2hDetail == null || h2hDetail.head2headVsMatch == null
                        || h2hDetail.head2headVsMatch.size() <= 0) {
                    llContentList.setVisibility(View.GONE);
                    txtNoData.setText(R.string.nodataprovide);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llContentList.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);

                    showLoading(getResources().getString(R.string.loading_win_title),
                            getResources().getString(R.string.loading_msg_process), null);

                    int dummyHeight = getResources().getDimensionPixelSize(R.dimen.grid_padding);

                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, dummyHeight);

                    for (Head2HeadMatchBean matchBean : h2hDetail.head2headVsMatch) {
                        View v = new View(_self);
                        v.setLayoutParams(llParams);
                        llContentList.addView(v);

                        View row = inflater.inflate(R.layout.listitem_match, null);

                        TextView txtTeamA = (TextView) row.findViewById(R.id.txtTeamA);
                        TextView txtTeamB = (TextView) row.findViewById(R.id.txtTeamB);
                        View txtLikeBar = row.findViewById(R.id.txtLikeBar);
                        TextView txtLeftLikeBar = (TextView) row.findViewById(R.id.txtLeftLikeBar);
                        TextView txtRightLikeBar = (TextView) row.findViewById(R.id.txtRightLikeBar);
                        ImageView btnLeftLike = (ImageView) row.findViewById(R.id.btnLeftLike);
                        TextView txtLeftLike = (TextView) row.findViewById(R.id.txtLeftLike);
                        ImageView btnRightLike = (ImageView) row.findViewById(R.id.btnRightLike);
                        TextView txtRightLike = (TextView) row.findViewById(R.id.txtRightLike);
                        TextView txtMatchLeagueTime = (TextView) row
                                .findViewById(R.id.txtMatchLeagueDate);

                        View llChallenge = row.findViewById(R.id.llChallenge);
                        ImageView btnAdd = (ImageView) row.findViewById(R.id.btnAdd);
                        View btnChallenge = row.findViewById(R.id.btnChallenge);
                        
                        View llScore = row.findViewById(R.id.llScore);
                        TextView txtTeamAScore = (TextView) row.findViewById(R.id.txtTeamAScore);
                        TextView txtTeamBScore = (TextView) row.findViewById(R.id.txtTeamBScore);

                        ImageView imgLiveGrow = (ImageView) row.findViewById(R.id.imgLiveGrow);
                        
                        llChallenge.setVisibility(View.GONE);
                        btnLeftLike.setVisibility(View.GONE);
                        txtLeftLike.setVisibility(View.GONE);
                        btnRightLike.setVisibility(View.GONE);
                        txtRightLike.setVisibility(View.GONE);
                        txtLikeBar.setVisibility(View.GONE);
                        llScore.setVisibility(View.VISIBLE);

                        txtTeamA.setText(matchBean.strTeamAName);
                        txtTeamB.setText(matchBean.strTeamBName);
                        String strLeagueAndTime = new StringBuilder(
                                String.valueOf(matchBean.strLeagueShortName)).append(" | ")
                                .append(matchBean.strMatchDate).toString();
                        txtMatchLeagueTime.setText(strLeagueAndTime);
                        
                        txtTeamAScore.setText(matchBean.strTeamAScore);
                        txtTeamBScore.setText(matchBean.strTeamBScore);

                        llContentList.addView(row);
                    }
                }
                dismissLoading();
                nScrollView.post(new Runnable() {
                    public void run() {
                        nScrollView.fullScroll(NotifyingScrollView.FOCUS_UP);
                    }
                });
            }
        });
    }

    /**
     * Logs the odds view event on every call, including calls that only redraw from data already
     * loaded.
     */
    private void getOdds() {
        FlurryAgent.logEvent("Match Detail-Odds");
        // slot 3 of isCalling / isCalled tracks the odds request
        if (oddsList == null && !isCalled[3]) {
            // isCalling[3] takes whatever the taker's getData returns, and both callbacks reset it
            // to false; nothing in this method reads it before sending.
            isCalling[3] = rat.getOddsTaker(intMatchId).getData(
                    new BasicCallBack<OddsBeanList>() {

                        @Override
                        public void recivedData(OddsBeanList odds) {
                            oddsList = odds;
                            isCalling[3] = false;
                            isCalled[3] = true;
                            showOdds();
                        }

                        @Override
                        public void onFail(Exception ex) {
                            // A failure clears oddsList so showOdds falls through to the no-data
                            // message instead of drawing stale odds.
                            oddsList = null;
                            isCalling[3] = false;
                            isCalled[3] = true;
                            showOdds();
                        }
                    });
        } else {
            showOdds();
        }
    }

    private void showOdds() {
        // Set before the redraw is posted so any layout pass that arrives while the odds view is
        // rebuilt sees that a new height is still awaited.
        bnWaitForHeight = true;
        _Handler.post(new Runnable() {

            @Override
            public void run() {
                // Listeners are detached before the buttons are unchecked and the list is emptied,
                // so a click that comes in during the rebuild cannot start a second sub-view on
                // half-cleared content.
                btnSubTitle1.setOnClickListener(null);
                btnSubTitle2.setOnClickListener(null);
                btnSubTitle3.setOnClickListener(null);
                btnSubTitle1.setChecked(false);
                btnSubTitle2.setChecked(false);
                btnSubTitle3.setChecked(false);
                for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
                    llContentList.removeViewAt(i);
                }
                // An empty odds list is treated like a failed load: the sub-header with the three
                // odds buttons is hidden, along with the content list.
                if (oddsList == null || oddsList.size() <= 0) {
                    View llSubHeader = findViewById(R.id.llSubHeader);
                    llSubHeader.setVisibility(View.GONE);
                    llContentList.setVisibility(View.GONE);
                    txtNoData.setText(R.string.nodataprovide);
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llContentList.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    // Cleared before the default selection is set below, so the click handler
                    // never toggles a button left over from an earlier draw.
                    lastSubTitleButton = null;
                    View llSubHeader = findViewById(R.id.llSubHeader);
                    llSubHeader.setVisibility(View.VISIBLE);
                    btnSubTitle1.setText(R.string.odds_had);
                    btnSubTitle2.setText(R.string.odds_hchad);
                    btnSubTitle3.setText(R.string.odds_ou);

                    // Exactly one sub-title button stays checked. A click on the button already
                    // selected changes nothing and does not redraw; a click on another one
                    // unchecks the old button, checks the new one and shows its table.
                    View.OnClickListener ocl = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            boolean bnGotoShow = false;
                            int viewID = v.getId();
                            if (viewID == R.id.txtSubTitle1 || viewID == R.id.txtSubTitle2
                                    || viewID == R.id.txtSubTitle3) {
                                // lastSubTitleButton is only null if no default was chosen; it is
                                // set right after this listener is built, so normally the else
                                // branch runs.
                                if (lastSubTitleButton == null) {
                                    ((CheckedTextView)v).toggle();
                                    lastSubTitleButton = (CheckedTextView)v;
                                    bnGotoShow = true;
                                } else if (lastSubTitleButton.getId() != viewID) {
                                    lastSubTitleButton.toggle();
                                    ((CheckedTextView)v).toggle();
                                    lastSubTitleButton = (CheckedTextView)v;
                                    bnGotoShow = true;
                                }
                            }

                            if (bnGotoShow) {
                                switch (viewID) {
                                case R.id.txtSubTitle1:
                                    showOddsHAD();
                                    break;
                                case R.id.txtSubTitle2:
                                    showOddsHCHAD();
                                    break;
                                case R.id.txtSubTitle3:
                                    showOddsOU();
                                    break;
                                }
                            }
                        }

                    };

                    // HAD is the default tab: it is checked and drawn before the listeners are
                    // attached, so the first table appears without a click.
                    btnSubTitle1.setChecked(true);
                    lastSubTitleButton = btnSubTitle1;
                    showOddsHAD();
                    btnSubTitle1.setOnClickListener(ocl);
                    btnSubTitle2.setOnClickListener(ocl);
                    btnSubTitle3.setOnClickListener(ocl);

                }
            }
        });
    }
}
