package com.evnevo.soccerexpressapps;

/**
 * A news list that NewsChannelDialog tells of a new choice of channels.
 */
public interface NewsActivity {
	/**
	 * Each flag says whether that channel is to be listed.
	 */
	public void onChannelChanged(boolean isNewsEnable, boolean isArticleEnable, boolean isFriendEnable);
}
