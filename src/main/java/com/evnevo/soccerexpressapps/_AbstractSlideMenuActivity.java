package com.evnevo.soccerexpressapps;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Slide menu screen whose own left menu, put in R.id.menu_frame, opens from the given button.
 */
public abstract class _AbstractSlideMenuActivity extends _AbstractSlideFragmentActivity {

	/**
	 * Call only after setContentView, which sets drawerLayout; unlocking also lets the left menu
	 * open by swipe.
	 */
	public void setLeftMenuButton(View vwButton) {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, GravityCompat.START);
		vwButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
					drawerLayout.closeDrawers();
				} else {
					// Opens without animation, as toggle does.
					drawerLayout.openDrawer(GravityCompat.START, false);
				}
			}
		});
	}
}
