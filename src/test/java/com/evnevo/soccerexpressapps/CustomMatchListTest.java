/*
 * Drives the bookmarked-match list screen and its editor with Robolectric, against XML answers
 * written before each test. serve() writes an ad answer, a two-match list and a delete answer for
 * match 1001, and match() builds each list item. The lists fill asynchronously, so each test polls
 * with waitFor until the adapter is set before it asserts. teamA() reads a row's team name, and
 * dialogSaying() waits for a dialog with a given message and returns it so its button can be
 * pressed.
 */
package com.evnevo.soccerexpressapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Matches: the bookmarked list opens a match's detail and the editor; the editor removes a match on the server. */
@RunWith(RobolectricTestRunner.class)
public class CustomMatchListTest extends ServerCase {

	/**
	 * Runs before each test, so both tests start from the same two-match list.
	 */
	@Before
	public void serve() throws Exception {
		write("java/ad/adsource.api", "<root><itemsInfo><adkey>NOAD</adkey></itemsInfo><items/></root>");
		// Matches 1001 (Reds v Blues) and 1002 (Greens v Whites), in that order; the assertions
		// rely on Greens being at position 1.
		write(S + "selectmatchlist2.api", "<root><itemsInfo/><items>" + match(1001, "Reds", "Blues") + match(1002, "Greens", "Whites") + "</items></root>");
		// Only a delete of match 1001 is answered: any other request fails.
		write(S + "selectmatchoperation2.api@matchid=1001&op=del", "<root><itemsInfo/><items><item><id>1002</id></item></items></root>");
	}

	/**
	 * Team ids are derived from the match id: teamaid = id - 900 and teambid = id - 800, so 1001
	 * gives 101 and 201, the value the detail intent check expects.
	 */
	static String match(int id, String a, String b) {
		return "<item><id>" + id + "</id><compid>1</compid><title>PL</title><date>2026-12-13 15:00:00</date><shortdate>12-13</shortdate><timing>FT</timing>"
				+ "<teama>" + a + "</teama><teamb>" + b + "</teamb><teamaid>" + (id - 900) + "</teamaid><teambid>" + (id - 800) + "</teambid>"
				+ "<scorea>1</scorea><scoreb>0</scoreb><status>Result</status><matchstatus>Result</matchstatus><cases>2</cases></item>";
	}

	static String teamA(ListView lv, int position) {
		// Builds a fresh row view with no convertView, so it reads the adapter's current data
		// rather than a view already on screen.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(R.id.txtTeamA)).getText().toString();
	}

	static AlertDialog dialogSaying(int message) throws Exception {
		String text = RuntimeEnvironment.getApplication().getString(message);
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog extends AlertDialog, so it is excluded or a loading spinner could
			// match; String.valueOf turns a null message into "null" instead of throwing.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing() && text.equals(String.valueOf(shadowOf(d).getMessage()));
		});
		// Read again after the wait, because the lambda's local dialog is out of scope here.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void listShowsBookmarkedMatchesAndOpensDetailAndEditor() throws Exception {
		CustomMatchListActivity act = Robolectric.buildActivity(CustomMatchListActivity.class).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.lvMatches);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("Greens", teamA(lv, 1));

		// Clicks row 0, which is match 1001.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(MatchDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1001, detail.getIntExtra(MatchDetailActivity.EXTRA_MATCHID, -1));
		// 201 is 1001 - 800 from match().
		assertEquals(201L, detail.getLongExtra(MatchDetailActivity.EXTRA_TEAMBID, -1));
		assertTrue(detail.getBooleanExtra(MatchDetailActivity.EXTRA_USERSELECTED, false));

		// getNextStartedActivity removes intents from the queue, and the detail intent was already
		// taken, so this returns the editor's intent.
		act.findViewById(R.id.btnEdit).performClick();
		assertEquals(EditCustomMatchListActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editorRemovesOneMatchOnTheServer() throws Exception {
		EditCustomMatchListActivity act = Robolectric.buildActivity(EditCustomMatchListActivity.class).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.lvMatches);
		waitFor(() -> lv.getAdapter() != null);
		assertEquals(2, lv.getAdapter().getCount());

		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.llDelete).getVisibility());
		row.findViewById(R.id.imgDelete).performClick();
		// Confirming sends the delete for 1001, the only request with an answer; a second dialog
		// then reports the result.
		dialogSaying(R.string.custom_match_confirm_del).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		dialogSaying(R.string.deleted_selectmatch).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the UI work queued when the result dialog closes, before the rows are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, lv.getAdapter().getCount());
		// One row remains, and match 1002 has moved up to position 0.
		assertEquals("Greens", teamA(lv, 0));
	}
}
