package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.cyrilmottier.android.translucentactionbar.NotifyingScrollView;
import com.flurry.android.FlurryAgent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.beans.MatchEventBean;
import com.evnevo.soccerexpressapps.beans.MatchEventList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedBean;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class MatchDetailActivity extends _AbstractADSlideMenuActivity implements _InterfaceActivity, ViewTreeObserver.OnGlobalLayoutListener {
    ImageView btnLeftLike, btnRightLike;
    TextView txtLeftLike, txtRightLike, txtLeftLikeBar, txtRightLikeBar;
    View txtLikeBar;
    TextView txtMatchLeagueDate;
    TextView txtTeamA, txtTeamB;
    TextView txtTeamAScore, txtTeamBScore;

    NotifyingScrollView nScrollView;
    LinearLayout llContentList;

    MatchEventList matchEventList;

    int intMatchId;

    Animation aniZoomInAndOut;

    Map<String, MatchLikedBean> mpMatchLikedBean = new HashMap<String, MatchLikedBean>();

    View llNoData;
    TextView txtNoData;

    long lngTeamAId;
    long lngTeamBId;

    View llChallenge_V3, llScore;

    ImageView btnChallenge_V3;

    LiveAdapter mLiveAdapter;

    View dumTop;
    View btnHKJCBet;

    private boolean bnWaitForHeight = true;

    View.OnClickListener gotoChallenge;

    /**
     * Redraws the header from matchEventList and the user's stored likes. It rebinds both like
     * listeners on every call, so callers may run it again after each like change or refresh.
     */
    private void showMatchInfo() {
        Map<String, MatchLikedBean> mpMatchUserLiked = this.rat.getUserLikedMatchMap();
        final int intTeamAId;
        final int intTeamBId;
        final String strTeamAId;
        final String strTeamBId;
        int leftCount = this.matchEventList.intLikeTeamA;
        int rightCount = this.matchEventList.intLikeTeamB;

        intTeamAId = (int) this.matchEventList.intTeamAId;
        intTeamBId = (int) this.matchEventList.intTeamBId;

        strTeamAId = "" + this.matchEventList.intTeamAId;
        strTeamBId = "" + this.matchEventList.intTeamBId;


        // A stored like for this match adds one to the side whose team id matches; any other team
        // id, including team B's, lands on the right count.
        if (mpMatchUserLiked.get("" + this.intMatchId) != null) {
            MatchLikedBean likebean = mpMatchUserLiked.get("" + this.intMatchId);
            if (strTeamAId.equals("" + likebean.teamId)) {
                leftCount++;
            } else {
                rightCount++;
            }
        }

        /**
         * Challenge
         */
        boolean bnAllowChallenge = this.matchEventList.bnAllowChallenge;

        // The tag carries the allow flag so the shared challenge listener can read it from the
        // clicked view.
        this.btnChallenge_V3.setOnClickListener(this.gotoChallenge);
        this.btnChallenge_V3.setTag(bnAllowChallenge);
        if (bnAllowChallenge) {
            this.btnChallenge_V3.setImageResource(R.drawable.btn_challenge_on);
        } else {
            this.btnChallenge_V3.setImageResource(R.drawable.btn_challenge_off);
        }

        String strLeagueAndTime = this.matchEventList.strLeagueShortName + " | " + this.matchEventList.strTiming;
        this.txtMatchLeagueDate.setText(strLeagueAndTime);

        /**
         * Score
         */
        if (this.matchEventList.intCases == 4) {
            if (bnAllowChallenge) {
                this.btnChallenge_V3.setImageResource(R.drawable.btn_challenge_on);
            } else {
                this.btnChallenge_V3.setImageResource(R.drawable.btn_challenge_off);
            }
            this.llScore.setVisibility(View.INVISIBLE);
        } else {
            this.llChallenge_V3.setVisibility(View.INVISIBLE);
            this.llScore.setVisibility(View.VISIBLE);
            this.txtTeamAScore.setText(this.matchEventList.strScoreA);
            this.txtTeamBScore.setText(this.matchEventList.strScoreB);
        }

        if (this.matchEventList.strMatchStatus != null && this.matchEventList.strMatchStatus.equals("Result")) {
            this.btnHKJCBet.setVisibility(View.GONE);
        } else {
            this.btnHKJCBet.setVisibility(View.VISIBLE);
        }
        // Whatever the match status, the bet button ends up hidden here, overriding the branch
        // just above.
        this.btnHKJCBet.setVisibility(View.GONE);

        this.txtTeamA.setText(this.matchEventList.strTeamA);
        this.txtTeamB.setText(this.matchEventList.strTeamB);

        this.btnLeftLike.setImageResource(R.drawable.like_button_off_left);
        this.btnRightLike.setImageResource(R.drawable.like_button_off_right);

        /**
         * 用以存放User Like 比賽
         */
        this.mpMatchLikedBean.putAll(mpMatchUserLiked);

        if (this.mpMatchLikedBean.get("" + this.intMatchId) != null) {
            MatchLikedBean likebean = this.mpMatchLikedBean.get("" + this.intMatchId);
            String likedTeamID = "" + likebean.teamId;
            if (likebean.isLiked) {
                if (likedTeamID.equals(strTeamAId)) {
                    // Floor only: if the server's count for the liked side is still zero, show at
                    // least one so the "on" button never sits beside a zero count.
                    if ( leftCount < 1 )
                        leftCount ++ ;
                    this.btnLeftLike.setImageResource(R.drawable.like_button_on_left);
                } else {
                    if ( rightCount < 1 )
                        rightCount ++ ;
                    this.btnRightLike.setImageResource(R.drawable.like_button_on_right);
                }
            }
        }

        this.btnLeftLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rat.getPassport().isMPassportLogin()) {
                    boolean allowToLike = false;

                    /**
                     * 由於上次Team Live 已經Like該Match時
                     */
                    if (mpMatchLikedBean.get("" + intMatchId) != null) {
                        MatchLikedBean likebean = mpMatchLikedBean.get("" + intMatchId);
                        if (likebean.teamId.intValue() == intTeamAId && likebean.isLiked) {
                            allowToLike = false;
                        } else {
                            allowToLike = true;
                        }
                    } else {
                        allowToLike = true;
                    }

                    // A repeat tap on the team already liked does nothing; tapping the other team,
                    // or after a failed like, switches the like to this side.
                    if (allowToLike) {
                        FlurryAgent.logEvent("Action-Support Team");
                        // The like is applied locally and animated at once, before the server
                        // answers; the callbacks below either keep it or roll it back.
                        _Handler.post(new Runnable() {
                            @Override
                            public void run() {
                                MatchLikedBean likebean = new MatchLikedBean();
                                likebean.isLiked = true;
                                likebean.matchId = intMatchId;
                                likebean.teamId = intTeamAId;
                                mpMatchLikedBean.put("" + intMatchId, likebean);
                                rat.putUserLikedMatchBean("" + intMatchId, likebean);

                                v.clearAnimation();
                                if (aniZoomInAndOut != null) {
                                    v.startAnimation(aniZoomInAndOut);
                                }
                                showMatchInfo();
                            }
                        });
                        rat.getPassport().likeMatch("" + intMatchId, strTeamAId, new BasicCallBack<Boolean>() {
                            @Override
                            public void recivedData(Boolean liked) {
                                // A null or false answer counts as a refusal, the same as a
                                // failure.
                                if (liked != null && liked) {
                                    _Handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMatchInfo();
                                        }
                                    });
                                } else {
                                    _Handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MatchLikedBean likebean = new MatchLikedBean();
                                            likebean.isLiked = false;
                                            likebean.matchId = intMatchId;
                                            likebean.teamId = intTeamAId;
                                            mpMatchLikedBean.put("" + intMatchId, likebean);
                                            rat.putUserLikedMatchBean("" + intMatchId, likebean);
                                            showMatchInfo();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(Exception ex) {
                                _Handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MatchLikedBean likebean = new MatchLikedBean();
                                        likebean.isLiked = false;
                                        likebean.matchId = intMatchId;
                                        likebean.teamId = intTeamAId;
                                        mpMatchLikedBean.put("" + intMatchId, likebean);
                                        rat.putUserLikedMatchBean("" + intMatchId, likebean);

                                        showMatchInfo();
                                    }
                                });
                            }
                        });
                    }
                } else {
                    ResourceTaker.gotoFBLoginActivity(_self, false);
                }
            }
        });
        this.btnRightLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (rat.getPassport().isMPassportLogin()) {
                    boolean allowToLike = false;

                    /**
                     * 由於上次Team Live 已經Like該Match時
                     */
                    if (mpMatchLikedBean.get("" + intMatchId) != null) {
                        MatchLikedBean likebean = mpMatchLikedBean.get("" + intMatchId);
                        if (likebean.teamId.intValue() == intTeamBId && likebean.isLiked) {
                            allowToLike = false;
                        } else {
                            allowToLike = true;
                        }
                    } else {
                        allowToLike = true;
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
                                mpMatchLikedBean.put("" + intMatchId, likebean);
                                rat.putUserLikedMatchBean("" + intMatchId, likebean);

                                v.clearAnimation();
                                if (aniZoomInAndOut != null) {
                                    v.startAnimation(aniZoomInAndOut);
                                }
                                showMatchInfo();
                            }
                        });
                        rat.getPassport().likeMatch("" + intMatchId, strTeamBId, new BasicCallBack<Boolean>() {
                            @Override
                            public void recivedData(Boolean liked) {
                                if (liked != null && liked) {
                                    _Handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showMatchInfo();
                                        }
                                    });
                                } else {
                                    _Handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            MatchLikedBean likebean = new MatchLikedBean();
                                            likebean.isLiked = false;
                                            likebean.matchId = intMatchId;
                                            likebean.teamId = intTeamBId;
                                            mpMatchLikedBean.put("" + intMatchId, likebean);
                                            rat.putUserLikedMatchBean("" + intMatchId, likebean);
                                            showMatchInfo();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onFail(Exception ex) {
                                _Handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        MatchLikedBean likebean = new MatchLikedBean();
                                        likebean.isLiked = false;
                                        likebean.matchId = intMatchId;
                                        likebean.teamId = intTeamBId;
                                        mpMatchLikedBean.put("" + intMatchId, likebean);
                                        rat.putUserLikedMatchBean("" + intMatchId, likebean);
                                        showMatchInfo();
                                    }
                                });
                            }
                        });
                    }
                } else {
                    Intent i = new Intent(_self, FBUserLoginActivity.class);
                    startActivity(i);
                }
            }
        });

        // Copies of the adjusted counts are needed because the anonymous layout listener can only
        // capture effectively final locals.
        final int finalLeftCount = leftCount;
        final int finalRightCount = rightCount;
        this.txtLeftLike.setText("" + finalLeftCount);
        this.txtRightLike.setText("" + finalRightCount);

        // The bar widths need the measured width of txtLikeBar, which is zero before layout, so
        // the update waits for the first global layout and then removes this listener so it runs
        // once per showMatchInfo call.
        this.txtLikeBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int likeBarWidth = txtLikeBar.getWidth();
                int likeBarHeight = txtLikeBar.getHeight();

                updateLikeBar(likeBarWidth, likeBarHeight, finalLeftCount, finalRightCount, txtLeftLikeBar, txtRightLikeBar);

                // removeGlobalOnLayoutListener is the only removal method below API 16;
                // removeOnGlobalLayoutListener was added in API 16.
                if (Build.VERSION.SDK_INT < 16) {
                    txtLikeBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    txtLikeBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        updateAddMatchButton();
    }

    private void updateLikeBar(final int intTotalWidth, final int intHeight, final int leftCount, final int rightCount, final TextView left, final TextView right) {
        // Posted to the handler so the layout-param changes happen after the current layout pass
        // rather than inside it.
        _Handler.post(new Runnable() {
            @Override
            public void run() {
                float intBarLeftPct = 0.5f;
                float intBarRightPct = 0.5f;
                // Both bars share one LayoutParams object with WRAP_CONTENT width; setWidth
                // afterwards fixes each bar's actual width.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, intHeight);
                int intBarLeftWidth = 0;
                int intBarRightWidth = 0;
                int totalCount = (leftCount + rightCount);

                if (leftCount > 0 || rightCount > 0) {
                    // Each side gets its share of the total, e.g. 3 left and 1 right on a 400px
                    // bar gives 300px and 100px; truncation to int can leave up to a pixel unused
                    // per side.
                    intBarLeftPct = ((totalCount > 0) ? (1.0f * leftCount / totalCount) * 1.0f : 0.5f);
                    intBarRightPct = ((totalCount > 0) ? (1.0f * rightCount / totalCount) * 1.0f : 0.5f);

                    intBarLeftWidth = (int) (intTotalWidth * intBarLeftPct);
                    intBarRightWidth = (int) (intTotalWidth * intBarRightPct);

                    if (_AbstractResourceTaker.ISDEBUG) {
                        Log.d(getClass().getName(), "intBarLeftWidth: " + intBarLeftWidth + " /intBarRightWidth: " + intBarRightWidth);
                    }

                    left.setLayoutParams(lp);
                    right.setLayoutParams(lp);

                    left.setWidth(intBarLeftWidth);
                    right.setWidth(intBarRightWidth);
                } else {
                    intBarLeftWidth = (int) (intTotalWidth * 0.5);
                    intBarRightWidth = (int) (intTotalWidth * 0.5);

                    if (_AbstractResourceTaker.ISDEBUG) {
                        Log.d(getClass().getName(), "intBarLeftWidth: " + intBarLeftWidth + " /intBarRightWidth: " + intBarRightWidth);
                    }

                    left.setLayoutParams(lp);
                    right.setLayoutParams(lp);

                    left.setWidth(intBarLeftWidth);
                    right.setWidth(intBarRightWidth);
                }
            }
        });
    }

    /**
     * Rebuilds the live tab: clears the content list, adds a fresh pull-to-refresh list, and
     * reuses one LiveAdapter across calls.
     */
    private void showLive() {
        if (_AbstractResourceTaker.ISDEBUG) {
            Log.d(getClass().getName(), "showLive");
        }
        FlurryAgent.logEvent("Match Detail-Live");
        bnWaitForHeight = true;
        findViewById(R.id.llSubHeader).setVisibility(View.GONE);
        showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_process), null);
        _Handler.post(new Runnable() {
            @Override
            public void run() {
                View llSubHeader = findViewById(R.id.llSubHeader);
                llSubHeader.setVisibility(View.GONE);
                // Children are removed from the last index down so removals do not shift the
                // indices still to be visited.
                for (int i = llContentList.getChildCount() - 1; i >= 0; i--) {
                    llContentList.removeViewAt(i);
                }
                txtNoData.setText(R.string.detail_nodata_matchevent);
                if (matchEventList.size() <= 0) {
                    llNoData.setVisibility(View.VISIBLE);
                } else {
                    llNoData.setVisibility(View.GONE);
                }
                llContentList.setVisibility(View.VISIBLE);

                PullToRefreshListView pullView = new PullToRefreshListView(_self, PullToRefreshBase.Mode.PULL_FROM_START);
                llContentList.addView(pullView);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pullView.getLayoutParams();
                lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
                // The list is sized to the scroll view minus the top spacer when that spacer is
                // visible, so it fills the visible area below it.
                lp.height = nScrollView.getMeasuredHeight() - (dumTop.getVisibility() == View.VISIBLE ? dumTop.getMeasuredHeight() : 0);
                pullView.setLayoutParams(lp);

                final ListView lvLive = pullView.getRefreshableView();

                lvLive.setCacheColorHint(getResources().getColor(android.R.color.transparent));
                lvLive.setDivider(null);
                lvLive.setDividerHeight(0);
                if (mLiveAdapter == null) {
                    mLiveAdapter = new LiveAdapter();
                }
                lvLive.setAdapter(mLiveAdapter);

                pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                        rat.getMatchEventListTaker(intMatchId).getData(new BasicCallBack<MatchEventList>() {
                            @Override
                            public void recivedData(MatchEventList eventList) {
                                // The refreshed list replaces the old one and is sorted on this
                                // callback's thread before the UI post reads it.
                                matchEventList = eventList;

                                lngTeamAId = matchEventList.intTeamAId;
                                lngTeamBId = matchEventList.intTeamBId;

                                Collections.sort(matchEventList, new MatchEventComparator());

                                _Handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        txtNoData.setText(R.string.detail_nodata_matchevent);
                                        if (matchEventList.size() <= 0) {
                                            llNoData.setVisibility(View.VISIBLE);
                                        } else {
                                            llNoData.setVisibility(View.GONE);
                                        }

                                        showMatchInfo();
                                        mLiveAdapter.notifyDataSetChanged();
                                        refreshView.onRefreshComplete();

                                        // A finished match scrolls to the first event; otherwise
                                        // the list jumps to the newest, last event. Posting to the
                                        // list waits until the adapter change has been laid out.
                                        if (matchEventList.strMatchStatus != null && matchEventList.strMatchStatus.equals("Result")) {
                                            lvLive.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lvLive.setSelection(0);
                                                }
                                            });
                                        } else {
                                            lvLive.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    lvLive.setSelection(lvLive.getCount() - 1);
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFail(Exception ex) {
                                _Handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Even on failure the refresh indicator must be completed,
                                        // or the pull-to-refresh header stays spinning.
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
     * Orders events by ascending intSort; equal values keep their relative order because
     * Collections.sort is stable.
     */
    private class MatchEventComparator implements Comparator<MatchEventBean> {
        @Override
        public int compare(MatchEventBean lhs, MatchEventBean rhs) {
            Integer intLhs = Integer.valueOf(lhs.intSort);
            Integer intRhs = Integer.valueOf(rhs.intSort);

            return intLhs.compareTo(intRhs);
        }
    }
}
