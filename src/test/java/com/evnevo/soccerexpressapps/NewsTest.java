/*
 * Drives the news screens through Robolectric against answer files written into the temporary
 * folder before each test: a global list and a columns list, plus a single news item and its like
 * counts for the detail screen. Each test builds an activity, idles the main looper until the
 * served answer has been drawn, then checks the row texts, the intent that was started, or the
 * like state kept in ResourceTaker. The channel test also serves a friend challenge list, which
 * joins the news rows once that channel is switched on.
 */
package com.evnevo.soccerexpressapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.beans.NewsBean;
import com.evnevo.soccerexpressapps.cn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** News list by channel, the channel dialog, the pager and liking, against the app-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest extends ServerCase {

	@Before
	public void serve() throws Exception {
		// The global channel serves one item, id 301 with five likes; with articles off it is the
		// only row the first test expects.
		write(S + "smaglist3.api@type=global", list("<item><id>301</id><title>Reds go top</title><publish_time>2026-12-13 18:20:00</publish_time>"
				+ "<source_type>news</source_type><likearticle>5</likearticle><images/></item>"));
		// The columns item 302 only shows up after the channel dialog turns articles on, where it
		// becomes the first of three rows.
		write(S + "smaglist3.api@type=columns", list("<item><id>302</id><title>The season so far</title><publish_time>2026-12-13 19:00:00</publish_time>"
				+ "<source_type>columns</source_type><likearticle>1</likearticle></item>"));
	}

	/**
	 * Wraps item elements in the root, itemsInfo and items envelope that every list answer in this
	 * class uses.
	 */
	static String list(String items) {
		return "<root><itemsInfo><pagelist/></itemsInfo><items>" + items + "</items></root>";
	}

	/**
	 * Builds a fresh row view from the adapter instead of reading a laid-out child, so it works
	 * without the ListView being measured or scrolled.
	 */
	static String rowTitle(ListView lv, int position) {
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.txtNewsTitle)).getText().toString();
	}

	@Test
	public void listShowsChannelNewsAndRowOpensPager() throws Exception {
		// With articles off only the global list is fetched, so the row count settles at exactly
		// 1.
		rat.setIsArticleEnable(false);
		NewsActivity2 act = Robolectric.buildActivity(NewsActivity2.class).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.lvNews);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("Reds go top", rowTitle(lv, 0));

		lv.performItemClick(null, 0, 0);
		// Robolectric records the intent instead of launching it, so the pager is built from that
		// intent by hand below.
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals("com.evnevo.soccerexpressapps.NewsAllDetailActivity", next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("pos", -1));
		// The pager reads the shared static ResourceTaker.ltNewsBean, and the pos extra indexes
		// into it; here position 0 is item 301.
		assertEquals(301, ((NewsBean) ResourceTaker.ltNewsBean.get(0)).intNewsId);
		NewsAllDetailActivity pager = Robolectric.buildActivity(NewsAllDetailActivity.class, next).setup().get();
		// Runs the work the pager posted to the main looper before its title views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Reds go top", ((TextView) pager.findViewById(R.id.tvNewsTitle)).getText().toString());
		assertEquals("News", ((TextView) pager.findViewById(R.id.tvNewsTitleBar)).getText().toString());
	}

	@Test
	public void channelDialogReloadsList() throws Exception {
		// Both extra channels start off, so the first load shows only the global row and the
		// dialog has something to switch on.
		rat.setIsArticleEnable(false);
		rat.setIsFriendActivityEnable(false);
		// A token is set so the friend challenge request can be made once the friend channel is
		// on.
		rat.getPassport().setAccessToken("token1");
		// One related challenge, Reds against Blues, which the list draws as the row "Reds -
		// Blues".
		write(PP + "challenge/list/related/0.json", "{\"challenges\":[{\"teamA\":\"Reds\",\"teamB\":\"Blues\",\"requestDate\":\"2026-12-12T10:00:00.000+0800\"}]}");
		NewsActivity2 act = Robolectric.buildActivity(NewsActivity2.class).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.lvNews);
		waitFor(() -> lv.getAdapter().getCount() == 1);

		act.findViewById(R.id.btnChannel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The dialog is found through the fragment manager by its "channel" tag after the looper
		// has run the click.
		NewsChannelDialog dialog = (NewsChannelDialog) act.getSupportFragmentManager().findFragmentByTag("channel");
		dialog.cbArticle.setChecked(true);
		dialog.cbFriend.setChecked(true);
		dialog.btnOk.performClick();
		// Three rows: the column 302, the news item 301 and the challenge, in that order as the
		// asserts below show.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// Confirms the dialog stored the article choice in ResourceTaker, not only in the list.
		assertTrue(rat.isArticleEnable());
		assertEquals("The season so far", rowTitle(lv, 0));
		assertEquals("Reds go top", rowTitle(lv, 1));
		assertEquals("Reds - Blues", rowTitle(lv, 2));
	}

	@Test
	public void likeNeedsSignInAndIsTakenBackWhenRefused() throws Exception {
		// The detail screen asks for news.api with newsid=301; this answer carries no like counts
		// of its own.
		write(S + "news.api@newsid=301", list("<item><id>301</id><title>Reds go top</title><source_type>news</source_type><images/></item>"));
		// Like counts come from a separate byids answer: 301 has 5 likes and is not yet liked by
		// this user.
		write(PP + "like/news/you/byids.json", "{\"count\":1,\"likeitems\":[{\"newsId\":301,\"totalLikes\":5,\"isLiked\":false}]}");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra(NewsDetailActivity.EXTRA_NEWSID, 301L);
		NewsDetailActivity act = Robolectric.buildActivity(NewsDetailActivity.class, i).setup().get();
		final TextView tvLike = (TextView) act.findViewById(R.id.tvLikeCounter);
		// Waits on the like counter, since it is filled only after the second request is answered.
		waitFor(() -> "5".equals(tvLike.getText().toString()));
		assertEquals("Reds go top", ((TextView) act.findViewById(R.id.tvNewsTitle)).getText().toString());

		// With no access token a like does not count; it starts the login screen instead.
		act.findViewById(R.id.ivLike).performClick();
		assertEquals("com.evnevo.soccerexpressapps.FBUserLoginActivity", shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		rat.getPassport().setAccessToken("token1");
		act.findViewById(R.id.ivLike).performClick();
		// No like answer is served for 301: the shown like (count 6) is taken back to 5 and out of
		// this device's record once the server refuses it.
		waitFor(() -> !rat.getUserLikedInfoMap().containsKey("301") && "5".equals(tvLike.getText().toString()));
	}
}
