/*
 * Builds a tournament panel that can hold sub-leagues. It has the same table/statistics tabs and
 * the same group/knockout stage choice, plus a title row showing the chosen sub-league's short
 * name. The league bean supplies the stage labels and the sub-league list. Picking group stage
 * opens a single-choice dialog of sub-leagues when that list is not empty. The chosen sub-league
 * id is then passed to the parent through the two-argument pushView under code 4. Taps and
 * setLeagueId both run activeSelectedContentView first and then push, as the sibling panel does.
 */
package com.evnevo.soccerexpressapps.layout.panel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps._InterfaceLeagueParent;
import com.evnevo.soccerexpressapps.beans.LeagueBean;
import com.evnevo.soccerexpressapps.beans.SubLeagueBean;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.layout._AbstractLeagueBaseViewLayout;

import java.util.ArrayList;
import java.util.List;

public class WCPanel extends _AbstractLeagueBaseViewLayout{
	/**
	 * Code 10 is accepted beside 4, and codes 11 and 12 are absent, so a parent showing those
	 * falls back to 4.
	 */
	final static public int[] VALID_VIEW = {4,10,5,7,6,8,2,9};
	final static public int[] DETAIL_VIEW = {4,10,9};
    /**
     * Code 4 serves both the table tab and sub-league pushes; the two-argument pushView adds the
     * sub-league id.
     */
    final static public int DETAIL_SUB_VIEW = 4;

	/**
	 * The constructor replaces this empty list with the bean's own list reference, so later
	 * changes to leagueBean.subLeagueList are seen here.
	 */
	List<SubLeagueBean> subLeagueList = new ArrayList<SubLeagueBean>();
	protected _InterfaceLeagueParent leagueWindow = null;
	LeagueBean leagueBean;

	LayoutInflater layoutInflater;
	TextView txtGroupstage;
	TextView txtKnockOut;
    LinearLayout llSubMenuName;
    TextView txtSubMenuName;
    View subMenulinearLayout;
    View subMenuNameLayout;
    CheckedTextView leaguestage;
    CheckedTextView topscorer;
    CheckedTextView topassist;
    CheckedTextView topredcard;
    CheckedTextView topyellowcard;
    CheckedTextView groupstageTextView;
    CheckedTextView knockoutstageTextView;
    
    /**
     * leagueBean and its subLeagueList must be non-null: both are dereferenced before any check,
     * and size() is called during construction.
     */
    public WCPanel(Activity context, final _InterfaceLeagueParent window, ResourceTaker rat, LeagueBean leagueBean, AttributeSet attrs) {
		super(context, rat, attrs);
		this.leagueBean = leagueBean;
		this.subLeagueList = leagueBean.subLeagueList;
		leagueWindow = window;
		layoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		addView(layoutInflater.inflate(R.layout.panel_wc,null), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		txtGroupstage = (TextView)main.findViewById(R.id.groupstageTextView);
		txtKnockOut = (TextView)main.findViewById(R.id.knockoutstageTextView);
		// TextUtils.isEmpty treats null and "" alike, so the layout's default labels stay unless
		// the bean gives a non-empty name.
		if(!TextUtils.isEmpty(leagueBean.strMixSystem_TeamMatchName)) txtGroupstage.setText(leagueBean.strMixSystem_TeamMatchName);
		if(!TextUtils.isEmpty(leagueBean.strMixSystem_KnockName)) txtKnockOut.setText(leagueBean.strMixSystem_KnockName);

		llSubMenuName = (LinearLayout)main.findViewById(R.id.subMenuNameLayout);
        // Starts hidden; activeSelectedContentView for code 4 or 10 shows it again through
        // subMenuNameLayout, which looks up the same id.
        llSubMenuName.setVisibility(View.GONE);
		txtSubMenuName = (TextView)main.findViewById(R.id.subMenuName);
		// Seeds the title with the first sub-league. setLeagueId also pushes that first sub-league
		// when view 4 is current.
		if(subLeagueList.size()>0) {
			SubLeagueBean slb = subLeagueList.get(0);
			txtSubMenuName.setText(slb.strShortName);
		}

		subMenulinearLayout = main.findViewById(R.id.subMenulinearLayout);
        subMenuNameLayout = main.findViewById(R.id.subMenuNameLayout);
		leaguestage = (CheckedTextView)main.findViewById(R.id.leaguestage);
        topscorer = (CheckedTextView)main.findViewById(R.id.topscorer);
        topassist = (CheckedTextView)main.findViewById(R.id.topassist);
        topredcard = (CheckedTextView)main.findViewById(R.id.topredcard);
        topyellowcard = (CheckedTextView)main.findViewById(R.id.topyellowcard);
        groupstageTextView = (CheckedTextView)main.findViewById(R.id.groupstageTextView);
        knockoutstageTextView = (CheckedTextView)main.findViewById(R.id.knockoutstageTextView);
// leaguestage always goes straight to code 4 with no sub-league id; only groupstageTextView can
// open the picker.
OnClickListener headerOCL = new OnClickListener() {
	@Override
	public void onClick(View v) {
		if(v.getId()==leaguestage.getId()) {
			activeSelectedContentView(DETAIL_SUB_VIEW);
			leagueWindow.pushView(DETAIL_SUB_VIEW);
		} else if(v.getId()==topscorer.getId()) {
			activeSelectedContentView(5);
			leagueWindow.pushView(5);
		} else if(v.getId()==topassist.getId()) {
			activeSelectedContentView(8);
			leagueWindow.pushView(8);
		} else if(v.getId()==topyellowcard.getId()) {
			activeSelectedContentView(7);
			leagueWindow.pushView(7);
		} else if(v.getId()==topredcard.getId()) {
			activeSelectedContentView(6);
			leagueWindow.pushView(6);
		} else if(v.getId()==groupstageTextView.getId()) {
			// With sub leagues, the first tap swaps in the picker listener and runs it at once,
			// so the picker dialog opens from the first tap on, and
			// leaguestage's listener is left unchanged.
			if(subLeagueList!=null && subLeagueList.size()>0) {
				// Replaces this listener with one that lets the user pick a sub league
				groupstageTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The labels are rebuilt from the list each time the dialog opens. They
						// use the full names, while the title row uses short names.
						CharSequence[] subLeagues = new CharSequence[subLeagueList.size()];
						for(int i=0;i<subLeagueList.size();i++) {
							SubLeagueBean subLeagueBean = subLeagueList.get(i);
							subLeagues[i] = subLeagueBean.strName;
						}
						
						AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
						builder.setTitle(R.string.pleaseselect);
						// -1 leaves no item preselected. which is an index into subLeagueList in
						// the same order as the labels. Example: for list [A, B], tapping the
						// second row gives which=1, pushes B's intLeagueId and shows B's short
						// name.
						builder.setSingleChoiceItems(subLeagues, -1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								activeSelectedContentView(DETAIL_SUB_VIEW);
								SubLeagueBean slb = subLeagueList.get(which);
								if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "select subleagueid: "+slb.intLeagueId);
								leagueWindow.pushView(DETAIL_SUB_VIEW,slb.intLeagueId);
								txtSubMenuName.setText(slb.strShortName);
								dialog.dismiss();
							}
						});
						builder.show();
					}
				});
				// performClick runs the listener just installed, so the very tap that reached this
				// branch already opens the dialog.
				groupstageTextView.performClick();
			} else {
				// With no sub-leagues this behaves like the leaguestage tap.
				activeSelectedContentView(DETAIL_SUB_VIEW);
				leagueWindow.pushView(DETAIL_SUB_VIEW);
			}
		} else if(v.getId()==knockoutstageTextView.getId()) {
			activeSelectedContentView(9);
			leagueWindow.pushView(9);
		}
	}
};
        leaguestage.setOnClickListener(headerOCL);
        topscorer.setOnClickListener(headerOCL);
        topassist.setOnClickListener(headerOCL);
        topredcard.setOnClickListener(headerOCL);
        topyellowcard.setOnClickListener(headerOCL);
        groupstageTextView.setOnClickListener(headerOCL);
        knockoutstageTextView.setOnClickListener(headerOCL);
	}

	public WCPanel(Activity context, final _InterfaceLeagueParent window, ResourceTaker rat, LeagueBean leagueBean) {
		this(context, window, rat, leagueBean, null);
	}
	
	/**
	 * Pushes before updating the title. It leaves the checkmarks unchanged, so a caller switching
	 * tabs must also call activeSelectedContentView.
	 */
	public void pushSubLeagueId(int intLeagueId) {
		leagueWindow.pushView(DETAIL_SUB_VIEW,intLeagueId);
		setSubLeagueTitle(intLeagueId);
	}
	
	/**
	 * Scans the whole list and overwrites the title on each match, so among duplicate ids the last
	 * one wins. An id with no match leaves the title as it was.
	 */
	public void setSubLeagueTitle(int intLeagueId) {
		for(SubLeagueBean slb:subLeagueList) {
			if(slb.intLeagueId==intLeagueId) txtSubMenuName.setText(slb.strShortName);
		}
	}
	
	/**
	 * Restores the parent's current view after the superclass records the new league. Example:
	 * current view 8 checks topassist and calls pushView(8). Current view 4 with sub-leagues [A,
	 * B] pushes A's id through the two-argument call.
	 */
	public void setLeagueId(int intLeagueId) {
		if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "setLeagueId target LeagueId: "+intLeagueId+" this is "+this.intLeagueId);
		super.setLeagueId(intLeagueId);

		boolean bnViewSet = false;
		int intCurrentView = leagueWindow.getCurrentView();
		for(int intView:VALID_VIEW) {
			if(intView==intCurrentView) {
				activeSelectedContentView(intView);
				if(_AbstractResourceTaker.ISDEBUG) Log.d(getClass().getName(), "LeagueId: "+intLeagueId+" pushView: "+intView);

				// This path does not touch txtSubMenuName; it relies on the title text already
				// set.
				if(intCurrentView==DETAIL_SUB_VIEW && subLeagueList.size()>0) {
					SubLeagueBean slb = subLeagueList.get(0);
					int intSubLeagueId = slb.intLeagueId;
					leagueWindow.pushView(DETAIL_SUB_VIEW,intSubLeagueId);				
				} else {
					leagueWindow.pushView(intView);
				}
				bnViewSet = true;
			}
		}

		// The fallback uses the one-argument push even when sub-leagues exist, so no sub-league id
		// is sent.
		if(!bnViewSet) {
			activeSelectedContentView(DETAIL_SUB_VIEW);
			leagueWindow.pushView(DETAIL_SUB_VIEW);
		}
	}

	/**
	 * Sets checkmarks and visibility only, for codes 4, 5, 8, 7, 6, 9 and 10. Any other code, such
	 * as 2, which VALID_VIEW accepts, changes nothing.
	 */
	public void activeSelectedContentView(int intViewType) {
	    if(intViewType==DETAIL_SUB_VIEW) {
            leaguestage.setChecked(true);
            topscorer.setChecked(false);
            topassist.setChecked(false);
            topredcard.setChecked(false);
            topyellowcard.setChecked(false);
            subMenulinearLayout.setVisibility(View.VISIBLE);
            subMenuNameLayout.setVisibility(View.VISIBLE);
            groupstageTextView.setChecked(true);
            knockoutstageTextView.setChecked(false);
        } else if(intViewType==5) {
            subMenulinearLayout.setVisibility(View.GONE);
            subMenuNameLayout.setVisibility(View.GONE);
            leaguestage.setChecked(false);
            topscorer.setChecked(true);
            topassist.setChecked(false);
            topredcard.setChecked(false);
            topyellowcard.setChecked(false);
        }  else if(intViewType==8) {
            subMenulinearLayout.setVisibility(View.GONE);
            subMenuNameLayout.setVisibility(View.GONE);
            leaguestage.setChecked(false);
            topscorer.setChecked(false);
            topassist.setChecked(true);
            topredcard.setChecked(false);
            topyellowcard.setChecked(false);
        } else if(intViewType==7) {
            subMenulinearLayout.setVisibility(View.GONE);
            subMenuNameLayout.setVisibility(View.GONE);
            leaguestage.setChecked(false);
            topscorer.setChecked(false);
            topassist.setChecked(false);
            topredcard.setChecked(false);
            topyellowcard.setChecked(true);
        } else if(intViewType==6) {
            subMenulinearLayout.setVisibility(View.GONE);
            subMenuNameLayout.setVisibility(View.GONE);
            leaguestage.setChecked(false);
            topscorer.setChecked(false);
            topassist.setChecked(false);
            topredcard.setChecked(true);
            topyellowcard.setChecked(false);
        } else if(intViewType==9) {
            leaguestage.setChecked(true);
            topscorer.setChecked(false);
            topassist.setChecked(false);
            topredcard.setChecked(false);
            topyellowcard.setChecked(false);
            subMenulinearLayout.setVisibility(View.VISIBLE);
            // Knockout keeps the stage row visible but hides the sub-league title, since no
            // sub-league applies to that stage.
            subMenuNameLayout.setVisibility(View.GONE);
            groupstageTextView.setChecked(false);
            knockoutstageTextView.setChecked(true);
        } else if(intViewType==10) {
			leaguestage.setChecked(true);
			topscorer.setChecked(false);
			topassist.setChecked(false);
			topredcard.setChecked(false);
			topyellowcard.setChecked(false);
			subMenulinearLayout.setVisibility(View.VISIBLE);
            subMenuNameLayout.setVisibility(View.VISIBLE);
			groupstageTextView.setChecked(true);
			knockoutstageTextView.setChecked(false);
		}
	}
}
