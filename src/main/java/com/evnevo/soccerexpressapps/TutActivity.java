/*
 * Shows a five-page swipeable tutorial, where each page is a TutFragment given one drawable
 * through its arguments. A CirclePageIndicator is attached to the pager to show the current page.
 */
package com.evnevo.soccerexpressapps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.evnevo.soccerexpressapps.cn.R;
import com.viewpagerindicator.CirclePageIndicator;

public class TutActivity extends _AbstractFragmentActivity {
	ViewPager pager;
	CirclePageIndicator indicator;
	FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		buildLayout();
	}

	public void buildLayout() {
		setContentView(R.layout.activity_tut);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		ViewPagerAdapter pageAdapter = new ViewPagerAdapter(fragmentManager);
		pager.setAdapter(pageAdapter);

		indicator.setViewPager(pager);
		// With snapping on, the indicator jumps to a page instead of following the swipe.
		indicator.setSnap(true);
	}

	/**
	 * Creates page fragments only when the pager asks for them, passing each one its image
	 * resource id.
	 */
	public class ViewPagerAdapter extends FragmentStatePagerAdapter {
		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			int intRes;
			if (position == 0) {
				intRes = (R.drawable.competition_tutorials);
			} else if (position == 1) {
				intRes = (R.drawable.table_guildline);
			} else if (position == 2) {
				intRes = (R.drawable.ko_challenger_3a);
			} else if (position == 3) {
				intRes = (R.drawable.ko_challenger_3b);
			} else if (position == 4) {
				intRes = (R.drawable.pk_challenge_tutorails);
			} else {
				// Positions outside 0 to 4 fall back to the first image; getCount keeps positions
				// in that range.
				intRes = (R.drawable.competition_tutorials);
			}

			Bundle bundle = new Bundle();
			bundle.putInt(TutFragment.EXTRA_DRAWABLERES, intRes);

			// The bundle becomes the fragment's arguments, which TutFragment reads under
			// EXTRA_DRAWABLERES.
			return Fragment.instantiate(_self, TutFragment.class.getName(),
					bundle);

		}

		@Override
		public int getCount() {
			return 5;
		}

	}
}
