/*
 * Shows a five-page swipeable tutorial, one full-screen image per page, with a circle indicator
 * tied to the pager. onCreate reads where the screen was opened from, records that the tutorial
 * has been shown, and then builds the layout. A "start now" button appears only when the screen
 * was opened from the loading screen, and it leads to the main or first-setup screen.
 */
package com.evnevo.soccerexpressapps;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.utils.CommonUtil;
import com.viewpagerindicator.CirclePageIndicator;

public class WelcomeActivity extends _AbstractFragmentActivity{
	public static final String EXTRA_FROM ="EXTRA_FROM";
	public static final String EXTRADATA_FROM_LOADING ="EXTRADATA_FROM_LOADING";
	FragmentManager fragmentManager;
	/**
	 * Holds the EXTRA_FROM value from the launching intent, and decides in buildLayout whether the
	 * start button is shown.
	 */
	String strFrom = "";

	CirclePageIndicator indicator;
	ViewPager pager;
	
	TextView txtStartNow;
	
	int intCurrentPage = 0;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fragmentManager = getSupportFragmentManager();

		
		if (getIntent().getExtras() != null) {
			Bundle extras = getIntent().getExtras();
			if (extras.getString(EXTRA_FROM) != null) {
				strFrom = extras.getString(EXTRA_FROM);
			}
		}
		// The tutorial is marked as shown as soon as it opens, whether or not the user reaches the
		// last page.
		rat.setIsShowFirstTimeTutorial(true);
		strFrom = CommonUtil.stringRefill(strFrom);
		buildLayout();


	}

	public class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Maps pages 0 to 4 to their background images, and any other position falls back to the
		 * first image. Each page is a WelcomeFragment that receives its drawable id under
		 * EXTRA_DRAWABLERES.
		 */
		@Override
		public Fragment getItem(int position) {
			int intRes ;
			if(position == 0){
				intRes = R.drawable.bg_login_d;
			}else if(position == 1){
				intRes = R.drawable.bg_login_a;
			}else if(position == 2){
				intRes = R.drawable.bg_login_b;
			}else if(position == 3){
				intRes = R.drawable.bg_login_c;
			}else if(position == 4){
				intRes = R.drawable.bg_login_e;
			}else{
				intRes = R.drawable.bg_login_d;
			}
			
			Bundle bundle = new Bundle();
			bundle.putInt("EXTRA_DRAWABLERES",intRes);

			return Fragment.instantiate(_self,
					WelcomeFragment.class.getName(), bundle);
		}

		@Override
		public int getCount() {
			return 5;
		}
	}

	public void buildLayout() {
		setContentView(R.layout.activity_welcome);
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (CirclePageIndicator) findViewById(R.id.indicator);

		txtStartNow = (TextView) findViewById(R.id.txtStartNow);
		// Only the loading-screen launch gets a working start button. Other launches hide it, and
		// the user leaves with Back.
		if(strFrom.equals(EXTRADATA_FROM_LOADING)){
			txtStartNow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When rat supplies no intent, the code opens MainActivity and tags it
					// FROM_LOADING. finish() removes the tutorial so Back does not return to it.
					Intent intent = rat.getMainActivityIntentOrFirstInitIntent(_self);
					if(intent != null){
						startActivity(intent);
						finish();
					}else{
						intent = new Intent(_self , MainActivity.class);
						intent.putExtra("EXTRA_FROM", "FROM_LOADING");
						startActivity(intent);
						finish();
					}
				}
			});
		}else{
			txtStartNow.setVisibility(View.GONE);
		}
		
		

		ViewPagerAdapter pageAdapter = new ViewPagerAdapter(fragmentManager);
		pager.setAdapter(pageAdapter);
		
		indicator.setViewPager(pager);
		indicator.setSnap(true);
		
	}

}
