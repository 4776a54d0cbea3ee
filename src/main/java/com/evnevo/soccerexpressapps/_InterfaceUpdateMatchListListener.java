package com.evnevo.soccerexpressapps;

import android.os.Bundle;

/**
 * A match list page its host can point at other leagues or dates and reload.
 */
public interface _InterfaceUpdateMatchListListener {
	public void reload();
	/**
	 * The bundle names the leagues or dates to show; reload fetches the current ones again.
	 */
	public void updateMatchListData(Bundle bundle);
}
