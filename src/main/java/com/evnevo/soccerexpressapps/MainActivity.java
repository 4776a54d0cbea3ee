/*
 * Home screen that starts three loads at once in onCreate: the dates that have matches, the league
 * list and the region list. The dates fill a ViewPager with one MatchListFragment per date, opened
 * at the requested date. The left menu is built through addMenu only after both league replies are
 * in. A league choice from the menu is saved in rat and pushed into every live match page, and
 * pages built later pick it up through strLeagueIds.
 */
package com.evnevo.soccerexpressapps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.Widget.MainViewPager;
import com.evnevo.soccerexpressapps.beans.LeagueList;
import com.evnevo.soccerexpressapps.beans.MatchDateList;
import com.evnevo.soccerexpressapps.beans.RegionLeagueList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.takers.MatchDateListTaker;
import com.evnevo.soccerexpressapps.takers.MatchListKeyBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home screen: the match lists of the served dates, one MatchListFragment page per date, for the
 * leagues chosen in the left menu (MenuFragment); the right menu opens the other screens.
 */
public class MainActivity extends _AbstractADSlideMenuActivity implements MenuFragment.MenuListener {

	MainViewPager vpMatchList;
	MatchDateList matchDateList;
	LeagueList leagueList;
	RegionLeagueList regionLeagueList;
	/**
	 * Comma-joined selected league ids, "" for all. getPageData reads it for every page it builds.
	 */
	String strLeagueIds;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		vpMatchList = (MainViewPager) findViewById(R.id.vpMatchList);
		setLeftMenuButton(findViewById(R.id.btnShowLeftMenu));
		strLeagueIds = rat.getUserSelectedLeagueIdsInString();

		new MatchDateListTaker(rat).getData(new MatchListKeyBean(null), new BasicCallBack<MatchDateList>() {
			@Override
			public void recivedData(final MatchDateList dates) {
				_Handler.post(new Runnable() {
					@Override
					public void run() {
						matchDateList = dates;
						vpMatchList.setAdapter(new DatePagerAdapter());
						// Opens the pager on the date equal to strReqDate, without animation. With
						// no equal date it stays on page 0; with several, the last one wins.
						for (int i = 0; i < dates.size(); i++) {
							if (dates.get(i).strDate.equals(dates.strReqDate)) vpMatchList.setCurrentItem(i, false);
						}
					}
				});
			}

			@Override
			public void onFail(Exception ex) {
				showError("", getString(R.string.error_unknown));
			}
		});
		rat.getLeagueListTaker().getData(new BasicCallBack<LeagueList>() {
			@Override
			public void recivedData(LeagueList leagues) {
				leagueList = leagues;
				addMenu();
			}

			// A failed league or region load leaves its field null, so addMenu never builds the
			// menu.
			@Override
			public void onFail(Exception ex) {
			}
		});
		rat.getRegionLeagueListTaker().getData(new BasicCallBack<RegionLeagueList>() {
			@Override
			public void recivedData(RegionLeagueList regions) {
				regionLeagueList = regions;
				addMenu();
			}

			@Override
			public void onFail(Exception ex) {
			}
		});
		initalADData();
	}

	/** The left menu, once both the leagues and their regions are in. */
	private void addMenu() {
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				// Each of the two replies calls addMenu, and only a run made after both fields are
				// set gets past this check. Nothing runs once the screen is finishing.
				if (leagueList == null || regionLeagueList == null || isFinishing()) return;
				Bundle bnd = new Bundle();
				bnd.putString(MenuFragment.EXTRA_TYPE, MenuFragment.TYPE_HOT);
				bnd.putString(MenuFragment.EXTRA_PARENT, "");
				bnd.putBoolean(MenuFragment.IS_PARENT, true);
				bnd.putSerializable(MenuFragment.EXTRA_DATA_LEAGUELIST, leagueList);
				bnd.putSerializable(MenuFragment.EXTRA_DATA_REGIONLIST, regionLeagueList);
				MenuFragment frag = new MenuFragment();
				frag.setArguments(bnd);
				// commitAllowingStateLoss lets the transaction go through even when the reply
				// arrives after the activity has saved its state.
				getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, frag).commitAllowingStateLoss();
			}
		});
	}

	/**
	 * Page arguments are the current league ids plus that page's date string, for example ids
	 * "12,34" with one date.
	 */
	private Bundle getPageData(String strDate) {
		Bundle bnd = new Bundle();
		bnd.putString(MatchListFragment.EXTRA_LEAGUEIDS, strLeagueIds);
		bnd.putString(MatchListFragment.EXTRA_TARGETDATE, strDate);
		return bnd;
	}

	/**
	 * FragmentStatePagerAdapter destroys pages that scroll far away and rebuilds them through
	 * getItem, so a rebuilt page gets the league ids that are current at that moment.
	 */
	private class DatePagerAdapter extends FragmentStatePagerAdapter {

		DatePagerAdapter() {
			super(getSupportFragmentManager());
		}

		@Override
		public Fragment getItem(int position) {
			// Fragment.instantiate sets the bundle as the fragment's arguments; onLeaguesSelected
			// later reads EXTRA_TARGETDATE back from them.
			return Fragment.instantiate(_self, MatchListFragment.class.getName(),
					getPageData(matchDateList.get(position).strDate));
		}

		@Override
		public int getCount() {
			return matchDateList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return matchDateList.get(position).strShortDate;
		}
	}

	@Override
	public boolean isHomePageForFlurry() {
		return true;
	}

	/** A league choice ("" for all): kept as the user's selection, and every open page reloads it. */
	@Override
	public void onLeaguesSelected(String leagueIds) {
		// "" becomes an empty list and "12,34" becomes ["12","34"], which setUserSelectedLeagueIds
		// joins back into the same string.
		rat.setUserSelectedLeagueIds(TextUtils.isEmpty(leagueIds) ? new ArrayList<String>()
				: new ArrayList<String>(Arrays.asList(leagueIds.split(","))));
		// Updated before the pages are touched, so any page the pager builds later also carries
		// the new choice.
		strLeagueIds = leagueIds;
		List<Fragment> ltPages = getSupportFragmentManager().getFragments();
		// Only fragments still held by the manager are listed, and a null entry fails the
		// instanceof test. Each match page gets new arguments with its own date and then reloads.
		for (Fragment page : ltPages) {
			if (page instanceof _InterfaceUpdateMatchListListener) {
				((_InterfaceUpdateMatchListListener) page).updateMatchListData(
						getPageData(page.getArguments().getString(MatchListFragment.EXTRA_TARGETDATE)));
				((_InterfaceUpdateMatchListListener) page).reload();
			}
		}
		toggle();
	}

	@Override
	public void changeMenu(String strParent, Fragment frag) {
		// Menu levels go on the back stack under strParent, so the pop in menuBackStack returns to
		// the previous level.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, frag)
				.addToBackStack(strParent).commit();
	}

	@Override
	public void menuBackStack(String strParent) {
		// Pops the top entry whatever strParent holds.
		getSupportFragmentManager().popBackStack();
	}
}
