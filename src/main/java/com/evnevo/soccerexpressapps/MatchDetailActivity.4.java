package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.cyrilmottier.android.translucentactionbar.NotifyingScrollView;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.beans.MatchEventList;
import com.evnevo.soccerexpressapps.beans.TeamLineUpBean;
import com.evnevo.soccerexpressapps.beans.TeamLineUpList;
import com.evnevo.soccerexpressapps.cn.R;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MatchDetailActivity extends _AbstractADSlideMenuActivity implements _InterfaceActivity, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Flags are indexed per data request; indices 4 and 5 track the team A and team B line-up
     * requests, and each getData result is stored here as the in-flight flag.
     */
    boolean[] isCalling = new boolean[9];
    boolean[] isCalled = new boolean[9];
    LinearLayout llContentList;
    int intMatchId;
    long lngTeamAId, lngTeamBId;
    View llNoData;
    TextView txtNoData;

    MatchEventList matchEventList;
    StatisticAdapter mStatisticAdapter;
    TeamLineUpList teamALineUpList, teamBLineUpList;
    LayoutInflater inflater;
    View dumTop;
    NotifyingScrollView nScrollView;
    private boolean bnWaitForHeight = true;

    private void showStat() {
        FlurryAgent.logEvent("Match Detail-Stat");
        // Remembers whether the sub header was showing before it is hidden, so a height taken
        // later can be read with the right layout in mind.
        bnWaitForHeight = findViewById(R.id.llSubHeader).getVisibility() == View.VISIBLE;

        showLoading(getResources().getString(R.string.loading_win_title),
                getResources().getString(R.string.loading_msg_process), null);

        // The list is built in a posted Runnable so the loading dialog can appear before the old
        // content is torn down.
        _Handler.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.llSubHeader).setVisibility(View.GONE);
                for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
                    llContentList.removeViewAt(i);
                }
                PullToRefreshListView pullView = new PullToRefreshListView(_self, PullToRefreshBase.Mode.PULL_FROM_START);
                llContentList.addView(pullView);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullView.getLayoutParams();
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                // The list fills the scroll view's measured height minus the top spacer when that
                // spacer is visible, e.g. 1200 px with a 200 px spacer gives 1000 px.
                lp.height = (nScrollView.getMeasuredHeight())
                        - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
                pullView.setLayoutParams(lp);
                ListView lvStat = pullView.getRefreshableView();
                lvStat.setCacheColorHint(getResources().getColor(android.R.color.transparent));
                ArrayList<Integer> arrInt = new ArrayList<Integer>();
                // Each statistic row is added only when both teams have a value; -1 marks a
                // missing value.
                if (matchEventList.intPossessionA > -1 && matchEventList.intPossessionB > -1) {
                    arrInt.add(0);
                }
                // Row 1 appears when either the off-goal or the on-goal pair is complete, while
                // row 2 needs the on-goal pair itself.
                if ((matchEventList.intShotsOffGoalA > -1 && matchEventList.intShotsOffGoalB > -1)
                        || (matchEventList.intShotsOnGoalA > -1 && matchEventList.intShotsOnGoalB > -1)) {
                    arrInt.add(1);
                }
                if (matchEventList.intShotsOnGoalA > -1 && matchEventList.intShotsOnGoalB > -1) {
                    arrInt.add(2);
                }
                if (matchEventList.intCornerKickA > -1 && matchEventList.intCornerKickB > -1) {
                    arrInt.add(3);
                }
                if (matchEventList.intFoulA > -1 && matchEventList.intFoulB > -1) {
                    arrInt.add(4);
                }
                // Rows 5 and 6 are appended only when at least one statistic row exists, so an
                // empty match gives an empty list.
                if (arrInt.size() > 0) {
                    arrInt.add(5);
                    arrInt.add(6);
                }
                // The adapter is built once and reused; later refreshes replace its rows through
                // setArrInt instead of making a new adapter.
                if (mStatisticAdapter == null) {
                    mStatisticAdapter = new StatisticAdapter(arrInt);
                }
                lvStat.setAdapter(mStatisticAdapter);
                pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                        // A pull reloads the match events for the same match and rebuilds the row
                        // list with the same rules as the first load.
                        rat.getMatchEventListTaker(intMatchId).getData(new BasicCallBack<MatchEventList>() {
                            @Override
                            public void recivedData(MatchEventList eventList) {
                                // The new event list is stored before the posted rebuild reads it.
                                matchEventList = eventList;
                                _Handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<Integer> arrInt = new ArrayList<Integer>();
                                        if (matchEventList.intPossessionA > -1 && matchEventList.intPossessionB > -1) {
                                            arrInt.add(0);
                                        }
                                        if ((matchEventList.intShotsOffGoalA > -1 && matchEventList.intShotsOffGoalB > -1)
                                                || (matchEventList.intShotsOnGoalA > -1 && matchEventList.intShotsOnGoalB > -1)) {
                                            arrInt.add(1);
                                        }
                                        if (matchEventList.intShotsOnGoalA > -1 && matchEventList.intShotsOnGoalB > -1) {
                                            arrInt.add(2);
                                        }
                                        if (matchEventList.intCornerKickA > -1 && matchEventList.intCornerKickB > -1) {
                                            arrInt.add(3);
                                        }
                                        if (matchEventList.intFoulA > -1 && matchEventList.intFoulB > -1) {
                                            arrInt.add(4);
                                        }
                                        if (arrInt.size() > 0) {
                                            arrInt.add(5);
                                            arrInt.add(6);
                                        }
                                        mStatisticAdapter.setArrInt(arrInt);
                                        refreshView.onRefreshComplete();
                                    }
                                });
                            }

                            @Override
                            public void onFail(Exception ex) {
                                _Handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The refresh spinner is stopped on failure too, so the
                                        // list does not stay in the refreshing state.
                                        refreshView.onRefreshComplete();
                                    }
                                });
                            }
                        });
                    }
                });
                dismissLoading();
            }
        });
    }

    /**
     * Splits intTotalWidth between two stat bars in proportion to the two counts, e.g. 3 and 1
     * over 200 px give 150 and 50 px. When both counts are zero or less, neither bar is touched
     * and they keep their earlier widths.
     */
    private void updateStatBarWidth(final int intTotalWidth, final int intHeight, final int leftCount, final int rightCount, final TextView left, final TextView right) {
        _Handler.post(new Runnable() {

            @Override
            public void run() {
                float intBarLeftPct, intBarRightPct;
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, intHeight);
                final int totalCount = leftCount + rightCount;
                if (leftCount > 0 || rightCount > 0) {
                    // The .5f fallback is reached only when the total is zero or negative while
                    // one count is positive, e.g. 2 and -2, giving each bar half the width.
                    intBarLeftPct = 1.0f * (totalCount > 0 ? ((1.0f * leftCount) / totalCount) : .5f);
                    intBarRightPct = totalCount > 0 ? ((1.0f * rightCount) / totalCount) : .5f;

                    // Casting truncates, so the two widths can add up to one pixel less than
                    // intTotalWidth, e.g. 101 px split 1:1 gives 50 and 50.
                    final int intBarLeftWidth = (int) (1.0f * intTotalWidth * intBarLeftPct);
                    final int intBarRightWidth = (int) (1.0f * intTotalWidth * intBarRightPct);

                    if (ResourceTaker.ISDEBUG) {
                        Log.d(getClass().getName(), "intBarLeftWidth: " + intBarLeftWidth + " /intBarRightWidth: " + intBarRightWidth);
                    }

                    // Both bars get the same LayoutParams object, so the fixed height applies to
                    // each while setWidth then sets their individual widths.
                    left.setLayoutParams(lp);
                    right.setLayoutParams(lp);

                    left.setWidth(intBarLeftWidth);
                    right.setWidth(intBarRightWidth);
                }
            }
        });

    }

    private void getTeamLineUp() {
        FlurryAgent.logEvent("Match Detail-LineUp");
        // The line-up is requested only once: if either request has finished or is still running,
        // the current state is shown instead of starting new requests.
        if ((teamALineUpList != null && teamBLineUpList != null)
                || isCalled[4] || isCalled[5]
                || isCalling[4] || isCalling[5]) {
            showTeamLineUp();
        } else {
            showLoading(getResources().getString(R.string.loading_win_title),
                    getResources().getString(R.string.loading_msg_downloadserver), null);

            isCalling[4] = rat.getMatchTeamLineUpListTaker(intMatchId).getData(lngTeamAId, new BasicCallBack<TeamLineUpList>() {
                @Override
                public void recivedData(TeamLineUpList teamLineUp) {
                    teamALineUpList = teamLineUp;
                    isCalling[4] = false;
                    isCalled[4] = true;
                    // Both line-ups must be in before the normal path draws anything, so whichever
                    // success arrives second triggers the display.
                    if (isCalled[4] && isCalled[5]) {
                        showTeamLineUp();
                    }
                }

                @Override
                public void onFail(Exception ex) {
                    // A failure shows the line-up screen at once without waiting for the other
                    // team; the null list makes showTeamLineUp fall into the no-data branch.
                    teamALineUpList = null;
                    isCalling[4] = false;
                    isCalled[4] = true;
                    showTeamLineUp();
                }
            });

            // Team B's request is started right after team A's, so the two run side by side and
            // may finish in either order.
            isCalling[5] = rat.getMatchTeamLineUpListTaker(intMatchId).getData(lngTeamBId, new BasicCallBack<TeamLineUpList>() {
                @Override
                public void recivedData(TeamLineUpList teamLineUp) {
                    teamBLineUpList = teamLineUp;
                    isCalling[5] = false;
                    isCalled[5] = true;
                    if (isCalled[4] && isCalled[5]) {
                        showTeamLineUp();
                    }
                }

                @Override
                public void onFail(Exception ex) {
                    teamBLineUpList = null;
                    isCalling[5] = false;
                    isCalled[5] = true;
                    showTeamLineUp();
                }
            });
        }
    }

    private void showTeamLineUp() {
        showLoading(getResources().getString(R.string.loading_win_title),
                getResources().getString(R.string.loading_msg_process), null);

        _Handler.post(new Runnable() {
            @Override
            public void run() {
                // A missing or empty list for either team shows the no-data message instead of a
                // partial line-up.
                if (teamALineUpList == null || teamALineUpList.size() == 0
                        || teamBLineUpList == null || teamBLineUpList.size() == 0) {
                    View llSubHeader = findViewById(R.id.llSubHeader);
                    llSubHeader.setVisibility(View.GONE);
                    llContentList.setVisibility(View.GONE);
                    txtNoData.setText(R.string.detail_nodata_lineup);
                    llNoData.setVisibility(View.VISIBLE);
                    dismissLoading();
                } else if (TextUtils.isEmpty(teamALineUpList.strTeamForm) || TextUtils.isEmpty(teamBLineUpList.strTeamForm)) {
                    llContentList.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    buildLineUpInList(teamALineUpList, teamBLineUpList);
                } else {
                    llContentList.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    View llSubHeader = findViewById(R.id.llSubHeader);
                    llSubHeader.setVisibility(View.GONE);
                    // The formation view needs the laid-out height before drawing, so the height
                    // wait is switched back on here.
                    bnWaitForHeight = true;
                    buildLineUpInForm(teamALineUpList, teamBLineUpList);
                }
            }
        });
    }

    private void buildLineUpInForm(final TeamLineUpList teamALineUpList, final TeamLineUpList teamBLineUpList) {
        // Old content is removed from the last child back to the first so the remaining indices
        // stay valid while removing.
        for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
            llContentList.removeViewAt(i);
        }

        final View formPlan = inflater.inflate(R.layout.layout_teamform, null);
        final ImageView imgFormPlan = (ImageView) formPlan.findViewById(R.id.imgFormPlan);
        final LinearLayout llFormA = (LinearLayout) formPlan.findViewById(R.id.llFormA);
        final LinearLayout llFormB = (LinearLayout) formPlan.findViewById(R.id.llFormB);
        final LinearLayout llTeamASubList = (LinearLayout) formPlan.findViewById(R.id.llTeamASubList);
        final LinearLayout llTeamBSubList = (LinearLayout) formPlan.findViewById(R.id.llTeamBSubList);
        // Each team's half of the pitch is sized once the form image has been laid out
        formPlan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int imageHeight = imgFormPlan.getHeight();
                if (ResourceTaker.ISDEBUG) {
                    Log.d(getClass().getName(), "FormPlan height: " + imageHeight);
                }
                LinearLayout.LayoutParams lla = (LinearLayout.LayoutParams) llFormA.getLayoutParams();
                // Each team gets half the pitch image, e.g. a 600 px image gives 300 px to team A
                // and to team B.
                lla.height = imageHeight / 2;
                llFormA.setLayoutParams(lla);
                LinearLayout.LayoutParams llb = (LinearLayout.LayoutParams) llFormB.getLayoutParams();
                llb.height = imageHeight / 2;
                llFormB.setLayoutParams(llb);

                drawForm(imageHeight / 2, llFormA, llFormB, llTeamASubList, llTeamBSubList, teamALineUpList, teamBLineUpList);

                // The listener removes itself after the first run so the form is drawn only once;
                // the removal method was renamed in Jelly Bean.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    formPlan.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    formPlan.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        List<TeamLineUpBean> subPlayerListA = new ArrayList<TeamLineUpBean>();
        for (TeamLineUpBean bean : teamALineUpList) {
            // A form position of zero or less marks a player who is not placed on the pitch, so
            // these players form the substitute list.
            if (bean.intFormPosition <= 0) {
                subPlayerListA.add(bean);
            }
        }
        List<TeamLineUpBean> subPlayerListB = new ArrayList<TeamLineUpBean>();
        for (TeamLineUpBean bean : teamBLineUpList) {
            if (bean.intFormPosition <= 0) {
                subPlayerListB.add(bean);
            }
        }

        View llTeamName = inflater.inflate(R.layout.layout_lineup_teamname, null);
        TextView txtTeamName = (TextView) llTeamName.findViewById(R.id.txtTeamName);
        txtTeamName.setText(teamALineUpList.strTeamName);

        // Adding the form view to the content list lets it be laid out, which fires the global
        // layout listener that sizes and draws the pitch.
        llContentList.addView(formPlan);
    }
}
