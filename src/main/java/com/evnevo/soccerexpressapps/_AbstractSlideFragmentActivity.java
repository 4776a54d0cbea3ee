package com.evnevo.soccerexpressapps;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;

import com.evnevo.soccerexpressapps.cn.R;

/**
 * Screen with side menus: the content sits in a DrawerLayout holding the left menu frame
 * (R.id.menu_frame, locked until a screen gives it a button) and the right menu
 * (RightMenuFragment), opened by the content's R.id.btnShowRightMenu.
 */
public abstract class _AbstractSlideFragmentActivity extends _AbstractFragmentActivity {

	/**
	 * Null until setContentView runs; toggle and setLeftMenuButton rely on it being set first.
	 */
	protected DrawerLayout drawerLayout;

	@Override
	public void setContentView(int layoutResID) {
		// Each screen's layout goes inside the shared slide menu layout, so its own views can be
		// found only after this call.
		super.setContentView(R.layout.layout_slidemenu);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
		// Inflated attached, so the screen's root becomes a child of content_frame.
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.content_frame));
		// The left menu stays shut and swipe-locked until setLeftMenuButton unlocks it.
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.START);
		// After a restart the fragment manager brings the right menu back itself; adding one again
		// would stack a second copy.
		if (getSupportFragmentManager().findFragmentById(R.id.rightmenu_frame) == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.rightmenu_frame, new RightMenuFragment()).commit();
		}
		// Optional: a layout without this button gets no tap handler here.
		View btnShowRightMenu = findViewById(R.id.btnShowRightMenu);
		if (btnShowRightMenu != null) {
			btnShowRightMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle();
				}
			});
		}
	}

	/** Closes an open side menu, else opens the right one. */
	public void toggle() {
		// Either side open counts, so a tap while the left menu is open closes it instead of
		// opening the right one.
		if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
			drawerLayout.closeDrawers();
		} else {
			// false opens it without animation.
			drawerLayout.openDrawer(GravityCompat.END, false);
		}
	}
}
