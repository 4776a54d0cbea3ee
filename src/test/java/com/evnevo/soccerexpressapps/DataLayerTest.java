/*
 * Calls the data-layer takers and the passport client directly, with no activity, and checks the
 * beans they parse from answers written in each test. Every call is handed a Result that receives
 * either the data or an exception. Tests read it with get(), or await its latch and inspect data
 * and ex. The base android Application is configured in place of the app's own.
 */
package com.evnevo.soccerexpressapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evnevo.AndroidApp.CoreTakerTest.Result;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.soccerexpressapps.beans.LeagueList;
import com.evnevo.soccerexpressapps.beans.MatchEventList;
import com.evnevo.soccerexpressapps.beans.MatchList;
import com.evnevo.soccerexpressapps.beans.NewsList;
import com.evnevo.soccerexpressapps.beans.OddsBeanList;
import com.evnevo.soccerexpressapps.beans.TeamRankingList;
import com.evnevo.soccerexpressapps.response.KODetailResponse;
import com.evnevo.soccerexpressapps.response.KOBetSubmitResponse;
import com.evnevo.soccerexpressapps.sepp.SEPassportRTPlug;
import com.evnevo.soccerexpressapps.sepp.bean.MatchChallengeListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedListResponse;
import com.evnevo.soccerexpressapps.takers.MatchListKeyBean;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The takers read what the app-server stand-in serves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataLayerTest extends ServerCase {

	@Test
	public void matchListAndMatchEvents() throws Exception {
		// The query after '@' names league 1 and the same date that the key bean below carries.
		write(S + "matchfull.api@date=2026-12-13&league=1",
				"<root><itemsInfo><reqdate>2026-12-13</reqdate><prevreqdate>2026-12-12</prevreqdate></itemsInfo><items>"
				+ "<item><id>11</id><compid>1</compid><date>2026-12-13 20:00:00</date><teama>Reds</teama><teamb>Blues</teamb>"
				+ "<scorea>1</scorea><scoreb>0</scoreb><matchstatus>Live</matchstatus><cases>1</cases></item>"
				+ "<item><id>12</id><compid>1</compid><date>2026-12-13 22:00:00</date><teama>Greens</teama><teamb>Whites</teamb><cases>4</cases></item>"
				+ "</items></root>");
		write(S + "match.api@matchid=11",
				"<root><itemsInfo><matchid>11</matchid><teama>Reds</teama><teamb>Blues</teamb><matchstatus>Live</matchstatus>"
				+ "<matchstatistics><cornerkicksa>5</cornerkicksa><cornerkicksb>2</cornerkicksb></matchstatistics></itemsInfo>"
				+ "<items><item type=\"goal\" side=\"home\"><title>Scorer</title><timing>23'</timing><scorea>1</scorea><scoreb>0</scoreb></item></items></root>");

		Result<MatchList> matches = new Result<MatchList>();
		// The key's first and third arguments match the league and the date in the written path.
		rat.getMatchFullListTaker().getData(new MatchListKeyBean("1", null, "2026-12-13"), matches);
		MatchList list = matches.get();
		// prevreqdate from itemsInfo is stored in strPrevDate.
		assertEquals("2026-12-12", list.strPrevDate);
		assertEquals(2, list.size());
		assertEquals(11, list.get(0).intMatchId);
		assertEquals("Live", list.get(0).strMatchStatus);
		assertEquals(4, list.get(1).intCases);
		// Item 12 has no score tags, so its score reads as "-".
		assertEquals("-", list.get(1).strScoreA);

		Result<MatchEventList> events = new Result<MatchEventList>();
		// Reads match.api for match 11: statistics come from itemsInfo and events from the typed
		// item elements.
		rat.getMatchEventListTaker(11).getData(events);
		MatchEventList ev = events.get();
		// Corner kicks are kept as the text "5", not as a number.
		assertEquals("5", ev.strCornerKickA);
		assertEquals("goal", ev.get(0).strType);
		assertEquals("23'", ev.get(0).strTiming);
	}

	@Test
	public void leaguesRankingsNewsAndKODetail() throws Exception {
		write(S + "leaguelist.api", "<root><itemsInfo/><items><item><leagueid>1</leagueid><leaguename>Premier</leaguename>"
				+ "<show>true</show><subitems><subitem><leagueid>2</leagueid></subitem></subitems></item></items></root>");
		// Ranking is asked for with oldmode=true, so the path carries both parameters.
		write(S + "teamranking.api@leagueid=1&oldmode=true", "<root><itemsInfo><muiltgroup>false</muiltgroup></itemsInfo><items>"
				+ "<item><rank>1</rank><id>100</id><team>Reds</team><points>30</points></item></items></root>");
		write(S + "news.api@newsid=55", "<root><itemsInfo><pagelist/></itemsInfo><items>"
				+ "<item><id>55</id><title>Headline</title><source_type>news</source_type><images><image>http://img/1.png</image></images></item></items></root>");
		// KO detail is JSON under the passport prefix PP, while the other answers are XML under S.
		write(PP + "ko/detail/7.json", "{\"returnStatus\":\"OK\",\"detail\":{\"koId\":7,\"title\":\"Final\",\"option1\":\"Reds\",\"pointRequired\":50}}");

		Result<LeagueList> leagues = new Result<LeagueList>();
		rat.getLeagueListTaker().getData(leagues);
		assertEquals("Premier", leagues.get().get(0).strName);
		// The text "true" in show becomes the boolean bnShow.
		assertTrue(leagues.get().get(0).bnShow);

		Result<TeamRankingList> ranking = new Result<TeamRankingList>();
		rat.getTeamRankingListTaker(1).getData(ranking);
		assertEquals(30, ranking.get().get(0).intPoints);
		assertEquals("Reds", ranking.get().get(0).strName);

		Result<NewsList> news = new Result<NewsList>();
		rat.getNewsDetailTaker().getData(55L, news);
		assertEquals("Headline", news.get().get(0).strTitle);
		// The first image element becomes the first entry of lstPhotos.
		assertEquals("http://img/1.png", news.get().get(0).lstPhotos.get(0));

		Result<KODetailResponse> ko = new Result<KODetailResponse>();
		rat.getKODetailTaker().getData(7, ko);
		assertEquals("Final", ko.get().detail.title);
		assertEquals(50, ko.get().detail.pointRequired);
	}

	@Test
	public void failedFetchReachesOnFail() throws Exception {
		// No answer is written for the odds of match 99, so this fetch fails.
		Result<OddsBeanList> odds = new Result<OddsBeanList>();
		rat.getOddsTaker(99).getData(odds);
		// Awaits the latch directly rather than calling get(), then checks that data stayed null
		// and ex is set, so a failure arrives through the same Result.
		assertTrue(odds.latch.await(10, TimeUnit.SECONDS));
		assertNull(odds.data);
		assertTrue(odds.ex != null);
	}

	@Test
	public void passportJsonCallsAndServerError() throws Exception {
		write(PP + "match/like/you/byid.json", "{\"returnStatus\":\"OK\",\"matches\":[{\"isLiked\":true,\"teamId\":101,\"matchId\":1001}]}");
		write(PP + "challenge/list/1001/0.json", "{\"returnStatus\":\"OK\",\"count\":1,\"challenges\":[{\"challengeId\":\"c1\",\"teamA\":\"Reds\"}]}");
		// The submit answer has returnStatus FAIL with erCode 402, which the last check reads
		// back.
		write(PP + "ko/submit/7.json", "{\"returnStatus\":\"FAIL\",\"erCode\":402,\"reason\":\"Not enough points\"}");
		SEPassportRTPlug passport = rat.getPassport();
		// The token is set before any passport call is made.
		passport.setAccessToken("token1");

		Result<MatchLikedListResponse> likes = new Result<MatchLikedListResponse>();
		passport.getYouLikeByMatchIDs(new String[] { "1001" }, likes);
		// teamId is a boxed Integer, so it is compared with Integer.valueOf.
		assertEquals(Integer.valueOf(101), likes.get().matches.get(0).teamId);

		Result<MatchChallengeListResponse> challenges = new Result<MatchChallengeListResponse>();
		passport.challengeListByMatch("1001", "0", challenges);
		assertEquals("c1", challenges.get().challenges.get(0).challengeId);

		Result<KOBetSubmitResponse> ko = new Result<KOBetSubmitResponse>();
		// The arguments map onto the posted form: 1 becomes side=1 and 50 becomes bet=50, as the
		// last assertion checks.
		passport.submitKO(7, 1, 50, ko);
		assertTrue(ko.latch.await(10, TimeUnit.SECONDS));
		// A FAIL answer reaches the Result as an MPassportException whose error code is the served
		// erCode.
		assertEquals(402, ((MPassportException) ko.ex).getErrorCode());
		// The body sent to a path is kept in the temporary folder beside its answer file, with
		// ".posted" appended.
		String posted = new String(Files.readAllBytes(new File(tmp.getRoot(), PP + "ko/submit/7.json.posted").toPath()), StandardCharsets.UTF_8);
		assertTrue(posted.contains("side=1") && posted.contains("bet=50"));
	}
}
