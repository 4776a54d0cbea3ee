/*
 * Builds a side menu of leagues for one region and turns taps into league selections or into a
 * nested menu. onCreate reads the region type, parent tag, top-level flag and the league and
 * region lists from the arguments, indexes the leagues by id and keeps only the leagues the chosen
 * region lists. CategoryAdapter lays out the rows, adding string-array header and footer rows when
 * the menu is top-level, and reports clicks through the MenuListener the host activity implements.
 * The current selection is read from rat in onCreate, after each click and in
 * notifyDataSetChanged, and it drives the orange highlight.
 */
package com.evnevo.soccerexpressapps;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.evnevo.soccerexpressapps.beans.LeagueBean;
import com.evnevo.soccerexpressapps.beans.LeagueList;
import com.evnevo.soccerexpressapps.beans.RegionLeagueBean;
import com.evnevo.soccerexpressapps.beans.RegionLeagueList;
import com.evnevo.soccerexpressapps.cn.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuFragment extends _AbstractFragment {

	public static final String EXTRA_PARENT = "EXTRA_PARENT";
	public static final String EXTRA_TYPE = "EXTRA_TYPE";
	public static final String IS_PARENT = "IS_PARENT";
	public static final String EXTRA_DATA_LEAGUELIST = "EXTRA_DATA_LEAGUE";
	public static final String EXTRA_DATA_REGIONLIST = "EXTRA_DATA_REGION";

	public static final String TYPE_HOT = "hot";
	public static final String TYPE_EURO = "europe";
	public static final String TYPE_AMERICAS = "americas";
	public static final String TYPE_ASIA = "asia";

	LayoutInflater inflater;
	
	String[] menuHeader;
	String[] menuFooter;
	String[] menuFooterValue;

	CategoryAdapter adapter;
	ListView lvMenu;

	String strType;
	String strParent;
	boolean isParent = false;

	View vwMenuBack;
	
	/**
	 * Leagues of the region named by strType, in that region's order; built once in onCreate and
	 * read by every adapter method.
	 */
	List<LeagueBean> filteredLeagueList = null;

	MenuListener menuActivityListener;

	/**
	 * Selection string from rat, compared with "" for the header row and with a single league id
	 * for league rows, so a value equal to no single id highlights no league row.
	 */
	String strCurrentLeagueIds;

	LeagueList leagueList;
	RegionLeagueList regionLeagueList;
	/**
	 * League lookup keyed by the id as a decimal string, so it can be matched against the string
	 * ids in each region's ltLeagueList.
	 */
	Map<String, LeagueBean> mpLeague = new HashMap<String, LeagueBean>();
	Map<String, Integer> mpItemCount = new HashMap<String, Integer>();

	public String getParent() {
		return strParent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Keeps this instance, and the lists built in onCreate, across configuration changes so
		// the filtering below is not redone.
		setRetainInstance(true);

		super.onCreate(savedInstanceState);
		
		if (getArguments() != null) {
			Bundle arg = getArguments();
			// Missing or empty values fall back to TYPE_HOT and an empty parent tag; without any
			// arguments isParent stays false.
			strType = !TextUtils.isEmpty(arg.getString(EXTRA_TYPE)) ? arg
					.getString(EXTRA_TYPE) : TYPE_HOT;
			strParent = !TextUtils.isEmpty(arg.getString(EXTRA_PARENT)) ? arg
					.getString(EXTRA_PARENT) : "";
			isParent = arg.getBoolean(IS_PARENT, false);
			leagueList = (LeagueList)arg.getSerializable(EXTRA_DATA_LEAGUELIST);
			regionLeagueList = (RegionLeagueList)arg.getSerializable(EXTRA_DATA_REGIONLIST);
		}
		
		
		
		menuHeader = getActivity().getResources().getStringArray(
				R.array.side_menu_header);
		menuFooter = getActivity().getResources().getStringArray(
				R.array.side_menu_footer);
		menuFooterValue = getActivity().getResources().getStringArray(
				R.array.side_menu_footer_value);

		// Ensures a menuTagCache directory exists under the data directory returned by rat.
		File fleSDPath = rat.getDataDir("takerdata");
		File fleCachePath = new File(
				fleSDPath.getAbsolutePath() + "/menuTagCache");
		if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "fleCachePath: " + fleCachePath.getAbsoluteFile());

		if (!fleCachePath.exists()) {
			fleCachePath.mkdirs();
		}

		// Expects EXTRA_DATA_LEAGUELIST among the arguments; the map has to be filled before
		// filterLeagues runs, because that method looks leagues up in it.
		for (LeagueBean leagueBean : leagueList) {
			mpLeague.put(leagueBean.intLeagueId + "", leagueBean);
		}
		
		filteredLeagueList = filterLeagues(strType);
		strCurrentLeagueIds = rat.getUserSelectedLeagueIdsInString();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// If the activity does not implement MenuListener the exception is swallowed and the
			// listener stays null.
			menuActivityListener = (MenuListener) activity;
		} catch (ClassCastException e) {

		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
			Bundle savedInstanceState) {

		inflater = layoutInflater;
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_menu, container,
				false);
		vwMenuBack = rootView.findViewById(R.id.vwMenuBack);
		// Goes back up through the host, passing this menu's parent tag.
		vwMenuBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuActivityListener.menuBackStack(strParent);
			}
		});
		// A top-level menu has nothing to go back to, so the back view is hidden; nested menus
		// show it.
		if (isParent)
			vwMenuBack.setVisibility(View.GONE);
		else
			vwMenuBack.setVisibility(View.VISIBLE);

		lvMenu = (ListView) rootView.findViewById(R.id.lvMenu);
		adapter = new CategoryAdapter(getActivity());
		lvMenu.setAdapter(adapter);
		// The adapter doubles as the click listener, so the row-to-item mapping lives in one
		// place.
		lvMenu.setOnItemClickListener(adapter);

		return rootView;
	}

	/**
	 * Re-reads the selection before redrawing; when the view, and so the adapter, has not been
	 * created yet only the selection is updated.
	 */
	public void notifyDataSetChanged() {

		strCurrentLeagueIds = rat.getUserSelectedLeagueIdsInString();

		if (adapter != null) {

			adapter.notifyDataSetChanged();

		}
		
	}

	/**
	 * Implemented by the host activity; changeMenu and menuBackStack receive the parent tag so the
	 * host can swap menus, and onLeaguesSelected receives "" for the header row or one league id.
	 */
	public interface MenuListener {
		boolean isHomePageForFlurry();

		public void onLeaguesSelected(String leagueIds);

		public void changeMenu(String strParent, Fragment frag);

		public void menuBackStack(String strParent);

	}

	/**
	 * Finds the first region whose id equals strRegion and returns its leagues in that region's
	 * order, skipping ids absent from mpLeague; an unknown region yields an empty list. E.g.
	 * region ids "3", "99", "7" with no league 99 give league 3 then league 7.
	 */
	private List<LeagueBean> filterLeagues(String strRegion) {
		if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "filterLeagues for " + strRegion);
		List<LeagueBean> rtn = null;

		if (rtn == null) {
			rtn = new ArrayList<LeagueBean>();
			
			for(RegionLeagueBean regionLeagueBean : regionLeagueList){
				if(regionLeagueBean.strRegionid.equals(strRegion)){
					for(String strLeagueId : regionLeagueBean.ltLeagueList){
						if (mpLeague.get(strLeagueId) != null) rtn.add(mpLeague.get(strLeagueId));
					}
					break;
				}
			}

		}

		return rtn;
	}

	private class CategoryAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		AQuery aq;
		Context mContext;

		public CategoryAdapter(Context ctx) {
			aq = new AQuery(ctx);
			mContext = ctx;
		}

		@Override
		public int getCount() {
			// A top-level menu stacks rows as headers, leagues, footers: 1 header, 3 leagues and 2
			// footers give 6 rows, with row 0 the header, rows 1 to 3 leagues and rows 4 and 5
			// footers. Nested menus show leagues only.
			return isParent ? filteredLeagueList.size()
					+ menuHeader.length + menuFooter.length : filteredLeagueList
					.size();
		}

		@Override
		public LeagueBean getItem(int position) {
			// Takes a league index, not a row position; callers convert with getRealPosition
			// first.
			return filteredLeagueList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private boolean isHeader(int position) {
			return isParent && position < menuHeader.length;
		}

		private boolean isFooter(int position) {
			// Footers are counted from the end, so in the 6-row example positions 4 and 5 are
			// footers.
			return isParent && position >= getCount() - menuFooter.length;
		}

		private int getRealPosition(int position) {
			// Removes the header offset: with one header, row 3 becomes league index 2.
			return isParent ? position - menuHeader.length : position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled through a ViewHolder kept in the view's tag, so every branch below
			// sets visibility and colour again instead of relying on the row's previous state.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_menu, parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.txtMenuItemName = (TextView) convertView
						.findViewById(R.id.txtMenuItemName);
				viewHolder.ivTagChange = (ImageView) convertView
						.findViewById(R.id.ivTagChange);
				viewHolder.btnNext = (ImageView) convertView
						.findViewById(R.id.btnNext);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Reset first because a recycled row may still carry the orange highlight.
			viewHolder.txtMenuItemName.setTextColor(Color.WHITE);
			if (isHeader(position)) {
				viewHolder.txtMenuItemName.setText(menuHeader[position]);

				viewHolder.btnNext.setVisibility(View.GONE);
				viewHolder.ivTagChange.setVisibility(View.VISIBLE);
				viewHolder.ivTagChange.setImageResource(R.drawable.matches_icon);
				// An empty selected-league string marks the header row as current, which matches
				// the onLeaguesSelected("") sent when the header is clicked.
				if (strCurrentLeagueIds.equals(""))
					viewHolder.txtMenuItemName.setTextColor(mContext
							.getResources().getColor(R.color.highlight_orange));

			} else if (isFooter(position)) {
				// Maps the row to a footer index from the end: with 2 footers in 6 rows, position
				// 4 gives 2 - (6 - 4) = 0 and position 5 gives 1.
				viewHolder.txtMenuItemName
						.setText(menuFooter[menuFooter.length
								- (getCount() - position)]);

				viewHolder.btnNext.setVisibility(View.VISIBLE);
				viewHolder.ivTagChange.setVisibility(View.GONE);
			} else {
				LeagueBean leagueBean = getItem(getRealPosition(position));

				viewHolder.txtMenuItemName
						.setText(leagueBean.strShortName);

				viewHolder.btnNext.setVisibility(View.GONE);
				viewHolder.ivTagChange.setVisibility(View.VISIBLE);
				// AQuery loads the league logo into the row with memory and file caching, shows
				// R.drawable.icon as the fallback and keeps the image's aspect ratio
				// (Float.MAX_VALUE).
				aq.id(viewHolder.ivTagChange).image(
						leagueBean.strPhotoUrl, true, true, 0,
						R.drawable.icon, null, 0, Float.MAX_VALUE);
				// Highlights only when the whole selection string equals this league's id.
				if (strCurrentLeagueIds.equals(leagueBean.intLeagueId
						+ ""))
					viewHolder.txtMenuItemName.setTextColor(mContext
							.getResources().getColor(R.color.highlight_orange));
			}

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			if (isHeader(position)) {
				menuActivityListener.onLeaguesSelected("");
			} else if (isFooter(position)) {
				// Opens a nested menu for the footer's region: not top-level, with an empty parent
				// tag and the same league and region lists, while the host receives this menu's
				// own parent tag.
				MenuFragment frag = new MenuFragment();
				Bundle bnd = new Bundle();
				bnd.putBoolean(MenuFragment.IS_PARENT, false);
				bnd.putString(MenuFragment.EXTRA_PARENT, "");
				// Footer values are picked from the end of menuFooterValue in the same way as
				// labels, so they pair with menuFooter when both arrays have the same length.
				bnd.putString(MenuFragment.EXTRA_TYPE, menuFooterValue[menuFooterValue.length
						- (getCount() - position)]);
				bnd.putSerializable(EXTRA_DATA_LEAGUELIST, leagueList);
				bnd.putSerializable(EXTRA_DATA_REGIONLIST, regionLeagueList);

				frag.setArguments(bnd);
				menuActivityListener.changeMenu(strParent, frag);
			} else {
				LeagueBean leagueBean = getItem(getRealPosition(position));
				if (ResourceTaker.ISDEBUG) Log.d(getClass().getName(), "log: intLeagueId:\u3000" +  leagueBean.intLeagueId);
				
				menuActivityListener.onLeaguesSelected(leagueBean.intLeagueId
						+ "");
			}

			// 塞目前存的Leaguelist
			strCurrentLeagueIds = rat.getUserSelectedLeagueIdsInString();

			// Inside the adapter this resolves to BaseAdapter's own method, redrawing the rows so
			// the highlight follows the selection just re-read after the listener acted.
			notifyDataSetChanged();
		}

		class ViewHolder {
			TextView txtMenuItemName;
			ImageView ivTagChange;
			ImageView btnNext;
		}

	}

}
