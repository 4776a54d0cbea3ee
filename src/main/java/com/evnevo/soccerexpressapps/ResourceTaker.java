/*
 * Central object that the app's screens share. It holds the server address, builds each taker and
 * sign-in plug-in on first request and keeps it, and reads and writes the app's preferences.
 * getInstance makes a single instance on the application context. Takers that serve one match,
 * league or app id sit in mpTakers under a kind prefix plus the id, while single takers have their
 * own fields. setMtelSoccerAPIDomain drops the cached objects that carry the address. The
 * preference helpers cover first-run progress, which getMainActivityIntentOrFirstInitIntent turns
 * into the next screen, plus league choice, news channels and tokens.
 */
package com.evnevo.soccerexpressapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evnevo.AndroidApp.AD.ADSourceTaker;
import com.evnevo.AndroidApp.AD.ADTaker;
import com.evnevo.AndroidApp.AD.CrazyADTaker;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.FB.Bean.MyInfoBean;
import com.evnevo.AndroidApp.FB.FacebookRTPlugin;
import com.evnevo.AndroidApp.FB.Taker.MyInfoTaker;
import com.evnevo.AndroidApp.QQ.Bean.QQMyInfoBean;
import com.evnevo.AndroidApp.QQ.QQRTPlugin;
import com.evnevo.AndroidApp.QQ.Taker.QQMyInfoTaker;
import com.evnevo.AndroidApp.WeChat.WeChatRTPlugin;
import com.evnevo.AndroidApp.Weibo.Bean.WBMyInfoBean;
import com.evnevo.AndroidApp.Weibo.Taker.WeiboMyInfoTaker;
import com.evnevo.AndroidApp.Weibo.WeiboRTPlugin;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp.gcm.GCMRegister;
import com.evnevo.AndroidApp.imageloader.ImageCache.ImageCacheParams;
import com.evnevo.Tools.encrypt.AesEcbEncrypt;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.soccerexpressapps.beans.GoalTeamList;
import com.evnevo.soccerexpressapps.beans.OddsTeamList;
import com.evnevo.soccerexpressapps.response.UpdateSettingResponse;
import com.evnevo.soccerexpressapps.sepp.SEPassportRTPlug;
import com.evnevo.soccerexpressapps.sepp.bean.LikeInfoBean;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedBean;
import com.evnevo.soccerexpressapps.takers.CustomMatchListTaker;
import com.evnevo.soccerexpressapps.takers.Head2HeadTaker;
import com.evnevo.soccerexpressapps.takers.KODetailTaker;
import com.evnevo.soccerexpressapps.takers.KOFullLsitTaker;
import com.evnevo.soccerexpressapps.takers.KOStatusTaker;
import com.evnevo.soccerexpressapps.takers.LeagueListTaker;
import com.evnevo.soccerexpressapps.takers.LeagueTeamListTaker;
import com.evnevo.soccerexpressapps.takers.MatchEventListTaker;
import com.evnevo.soccerexpressapps.takers.MatchFullListTaker;
import com.evnevo.soccerexpressapps.takers.MatchTeamLineUpListTaker;
import com.evnevo.soccerexpressapps.takers.NewsDetailTaker;
import com.evnevo.soccerexpressapps.takers.OddsSmsSubLeagueListTaker;
import com.evnevo.soccerexpressapps.takers.OddsTaker;
import com.evnevo.soccerexpressapps.takers.PendingEventTaker;
import com.evnevo.soccerexpressapps.takers.PlayerRankingListTaker;
import com.evnevo.soccerexpressapps.takers.ProfileMatchListTaker;
import com.evnevo.soccerexpressapps.takers.RegionLeagueListTaker;
import com.evnevo.soccerexpressapps.takers.RoundMatchListTaker;
import com.evnevo.soccerexpressapps.takers.SelectedMatchTaker;
import com.evnevo.soccerexpressapps.takers.SelectedTeamTaker;
import com.evnevo.soccerexpressapps.takers.SettingTaker;
import com.evnevo.soccerexpressapps.takers.TeamAwayRankingListTaker;
import com.evnevo.soccerexpressapps.takers.TeamHomeRankingListTaker;
import com.evnevo.soccerexpressapps.takers.TeamListTaker;
import com.evnevo.soccerexpressapps.takers.TeamRankingListTaker;
import com.evnevo.soccerexpressapps.takers.ThreeGoalSMSOperationTaker;
import com.evnevo.soccerexpressapps.takers.ThreeKeyBean;
import com.evnevo.soccerexpressapps.takers.ThreeLoginTaker;
import com.evnevo.soccerexpressapps.takers.ThreeOddsSMSOperationTaker;
import com.evnevo.soccerexpressapps.takers.UserEventListTaker;
import com.evnevo.soccerexpressapps.takers.VersionCheckTaker;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The app's hub: server address, takers (created once and cached, per id where they take one),
 * preferences and first-run state.
 */
public class ResourceTaker extends _AbstractResourceTaker {

	/**
	 * App id passed to SEPassportRTPlug when getPassport builds it.
	 */
	public static final String PASSBOOKAPPID = "soccerexpress";

	public static boolean isHKVersion = false;

	public static boolean bnShownCrazyAd = false;

	/** News list handed from the news list to NewsAllDetailActivity. */
	public static List ltNewsBean = new ArrayList();

	/** Preference holding the server address; its default is R.string.server_domain_default. */
	public static final String PREFS_SERVER_DOMAIN = "SERVER_DOMAIN";

	/**
	 * Permission lists for the social sign-in plug-in. The getters below return these same arrays,
	 * not copies.
	 */
	private static final String[] FACEBOOK_READPERMISSIONS = { "public_profile", "email", "user_friends" };
	private static final String[] FACEBOOK_PUBLISHPERMISSIONS = { "publish_actions" };

	/**
	 * Terms version the user must have accepted. Raising it sends every user back to the terms
	 * screen, since any stored value below it fails the check in
	 * getMainActivityIntentOrFirstInitIntent.
	 */
	private static final int TERMS_VERSION = 1;

	/**
	 * Stored int, read as 0 when never accepted; only updatedAcceptedTermsVersion writes it.
	 */
	private static final String PREFS_ACCEPTEDTERMSVERSION = "ACCEPTEDTERMSVERSION";
	private static final String PREFS_FIRSTTIME_SELECTLANG = "FIRSTTIME_SELECTLANG";
	/**
	 * The first-run, promo, push and shown flags are read through getBoolean, so each is false
	 * until set.
	 */
	private static final String PREFS_FIRSTTIME_TUTORIAL = "FIRSTTIME_TUTORIAL";
	private static final String PREFS_FIRSTTIME_SELECTLEAGUE = "FIRSTTIME_SELECTLEAGUE";
	private static final String PREFS_FIRSTTIME_SELECTTEAM = "FIRSTTIME_SELECTTEAM";
	private static final String PREFS_PROMOCONVOY = "PROMOCONVOY";
	private static final String PREFS_DEFAULTPUSHSETTING_PHASE2 = "DEFAULTPUSHSETTING_PHASE2";
	private static final String PREFS_SELECTEDLEAGUEIDS = "SELECTEDLEAGUEIDS";
	private static final String PREFS_LEAGUEID = "LEAGUEID";
	private static final String PREFS_USEREVENTLASTTIME = "USEREVENTLASTTIME";
	private static final String PREFS_THREETOKEN = "THREETOKEN";
	private static final String PREFS_THREEUSERNAME = "THREEUSERNAME";
	private static final String PREFS_SHOWN_KOMAIN = "SHOWN_KOMAIN";
	private static final String PREFS_SHOWN_KOBET = "SHOWN_KOBET";
	private static final String PREFS_SHOWN_TUTLEAGUE = "SHOWN_TUTLEAGUE";
	private static final String PREFS_SHOWN_CHALLENGEMAIN = "SHOWN_CHALLENGEMAIN";
	private static final String PREFS_NEWSENABLE = "NEWSENABLE";
	private static final String PREFS_ARTICLEENABLE = "ARTICLEENABLE";
	private static final String PREFS_FRIENDACTIVITYENABLE = "FRIENDACTIVITYENABLE";
	/**
	 * Stored as a long in milliseconds and compared with System.currentTimeMillis in
	 * checkRemoveAdsExpire.
	 */
	private static final String PREFS_REMOVEADS_EXPIRE = "REMOVEADS_EXPIRE";

	/** App ids of the ad lists; each source list keeps its own cache entry under its id. */
	public static final String ADAPPID = "soccerexpress";
	public static final String ADAPPID_CRAZY = "soccerexpress_crazy";
	public static final String ADAPPID_MEGA = "soccerexpress_mega";
	public static final String ADAPPID_MATCH = "soccerexpress_match";

	/**
	 * Path prefixes appended to the server address.
	 */
	private static final String API_AD = "/java/ad/";
	private static final String API_EXPRESS = "/java/SoccerExpressAPI/apis/";

	/**
	 * updateDomainFields recomputes this at construction and on every address change; the push
	 * register URL below is derived from it.
	 */
	public String HTTPAPI_DOMAIN;

	public String HTTPAPI_REGISTER_PUSH;

	/**
	 * Set by checkRemoveAdsExpire; false until that runs.
	 */
	public boolean bnRemoveAds = false;

	/**
	 * Kept in memory only, not in preferences.
	 */
	private boolean bnApplicationResume = false;

	/**
	 * The most recent Activity passed to getInstance. Plug-ins that need an Activity take it at
	 * the moment they are first built.
	 */
	private Activity actCurrent;

	/**
	 * Kept in memory only and returned directly to callers.
	 */
	private Map<String, MatchLikedBean> mpUserLikedMatch = new HashMap<String, MatchLikedBean>();
	private Map<String, LikeInfoBean> mpUserLikedInfo = new HashMap<String, LikeInfoBean>();

	private LeagueListTaker leagueListTaker;
	private SettingTaker settingTaker;
	private VersionCheckTaker versionCheckTaker;
	private MatchFullListTaker matchFullListTaker;
	private SelectedMatchTaker selectedMatchTaker;
	private SelectedTeamTaker selectedTeamTaker;
	private CustomMatchListTaker customMatchListTaker;
	private KODetailTaker koDetailTaker;
	private KOStatusTaker koStatusTaker;
	private KOFullLsitTaker koFullListTaker;
	private PendingEventTaker pendingEventTaker;
	private UserEventListTaker userEventListTaker;
	private ProfileMatchListTaker profileMatchListTaker;
	private RegionLeagueListTaker regionLeagueListTaker;
	private OddsSmsSubLeagueListTaker oddsSmsSubLeagueListTaker;
	private NewsDetailTaker newsDetailTaker;
	private ThreeLoginTaker threeLoginTaker;
	private ThreeGoalSMSOperationTaker goalOperationTaker;
	private ThreeOddsSMSOperationTaker oddsOperationTaker;
	private ADTaker adTaker;
	private FacebookRTPlugin facebookPlug;
	private QQRTPlugin qqPlug;
	private SEPassportRTPlug passport;
	private WeiboRTPlugin weiboPlug;
	private WeChatRTPlugin weChatPlug;
	private GCMRegister gcmRegister;
	private CrazyADTaker crazyADTaker;
	/**
	 * Cache for per-id takers, keyed by a kind prefix and the id, for example "ODDS-123". It is
	 * cleared when the server address changes.
	 */
	private Map<String, Object> mpTakers = new HashMap<String, Object>();

	protected ResourceTaker(Context ctx) {
		super(ctx);
		// Fills the address fields before any taker is built, so HTTPAPI_DOMAIN is set once
		// construction ends.
		updateDomainFields();
	}

	/**
	 * Creates the instance on first call and makes it the running one; an Activity passed in is
	 * kept for the plug-ins that need one.
	 */
	public static synchronized ResourceTaker getInstance(Context ctx) {
		// Built on the application context, so the shared instance does not use the first calling
		// screen as its context. Later calls only refresh actCurrent.
		if (_self == null) _self = new ResourceTaker(ctx.getApplicationContext());
		ResourceTaker rat = (ResourceTaker) _self;
		// Each call from an Activity replaces actCurrent, so it tracks the last screen that asked.
		if (ctx instanceof Activity) rat.actCurrent = (Activity) ctx;
		return rat;
	}

	@Override
	public String getApplicationName() {
		return getContext().getString(R.string.app_name);
	}

	@Override
	public String getApplicationVersion() {
		try {
			// Returns the versionName of the installed package; any failure gives "".
			return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
		} catch (Exception ex) {
			return "";
		}
	}

	@Override
	public String[] getSupportedLanguage() {
		return new String[] { LANG_ZH_TW, LANG_ZH_CN, LANG_EN_US };
	}

	@Override
	public String getDefaultLanguage() {
		return LANG_ZH_CN;
	}

	////////////////////////////////////////////// Server //////////////////////////////////////////////

	/** The server address without a trailing slash. */
	public String getMtelSoccerAPIDomain() {
		// Returns the saved address when there is one, else the resource default.
		// setMtelSoccerAPIDomain stores it without a trailing slash, so paths such as API_AD can
		// be appended directly.
		return getSetting(PREFS_SERVER_DOMAIN, getContext().getString(R.string.server_domain_default));
	}

	public void setMtelSoccerAPIDomain(String strDomain) {
		setSetting(PREFS_SERVER_DOMAIN, strDomain.endsWith("/") ? strDomain.substring(0, strDomain.length() - 1) : strDomain);
		updateDomainFields();
		// the ad takers keep the address they were made with
		mpTakers.clear();
		adTaker = null;
		crazyADTaker = null;
		// The next getPassport call builds a new passport plug-in.
		passport = null;
	}

	private void updateDomainFields() {
		HTTPAPI_DOMAIN = getMtelSoccerAPIDomain();
		HTTPAPI_REGISTER_PUSH = HTTPAPI_DOMAIN + API_EXPRESS + "app/push/register.json";
	}

	public String getCommonParameterWithTimeZone() {
		// Adds the URL-encoded id of getTimeZone(), so "Asia/Hong_Kong" is sent as
		// "Asia%2FHong_Kong".
		return getCommonParameter() + "&tz=" + URLEncoder.encode(getTimeZone().getID());
	}

	////////////////////////////////////////////// Takers //////////////////////////////////////////////

	public synchronized LeagueListTaker getLeagueListTaker() {
		// Each single-taker getter is synchronized and creates its taker on the first call.
		// Concurrent callers therefore share one instance, and none of these fields is reset in
		// this class.
		if (leagueListTaker == null) leagueListTaker = new LeagueListTaker(this, "leaguelist");
		return leagueListTaker;
	}

	public synchronized SettingTaker getSettingTaker() {
		if (settingTaker == null) settingTaker = new SettingTaker(this);
		return settingTaker;
	}

	public synchronized VersionCheckTaker getVersionCheckTaker() {
		if (versionCheckTaker == null) versionCheckTaker = new VersionCheckTaker(this);
		return versionCheckTaker;
	}

	public synchronized MatchFullListTaker getMatchFullListTaker() {
		if (matchFullListTaker == null) matchFullListTaker = new MatchFullListTaker(this);
		return matchFullListTaker;
	}

	public synchronized SelectedMatchTaker getSelectedMatchTaker() {
		if (selectedMatchTaker == null) selectedMatchTaker = new SelectedMatchTaker(this, "selectedmatch");
		return selectedMatchTaker;
	}

	public synchronized SelectedTeamTaker getSelectedTeamTaker() {
		if (selectedTeamTaker == null) selectedTeamTaker = new SelectedTeamTaker(this, "selectedteam");
		return selectedTeamTaker;
	}

	public synchronized CustomMatchListTaker getCustomMatchListTaker() {
		if (customMatchListTaker == null) customMatchListTaker = new CustomMatchListTaker(this, "custommatch");
		return customMatchListTaker;
	}

	public synchronized KODetailTaker getKODetailTaker() {
		if (koDetailTaker == null) koDetailTaker = new KODetailTaker(this, "kodetail");
		return koDetailTaker;
	}

	public synchronized KOStatusTaker getKOStatusTaker() {
		if (koStatusTaker == null) koStatusTaker = new KOStatusTaker(this, "kostatus");
		return koStatusTaker;
	}

	public synchronized KOFullLsitTaker getKOFullListTaker() {
		if (koFullListTaker == null) koFullListTaker = new KOFullLsitTaker(this, "kolist");
		return koFullListTaker;
	}

	public synchronized PendingEventTaker getPendingEventTaker() {
		if (pendingEventTaker == null) pendingEventTaker = new PendingEventTaker(this);
		return pendingEventTaker;
	}

	public synchronized UserEventListTaker getUserEventListTaker() {
		if (userEventListTaker == null) userEventListTaker = new UserEventListTaker(this, "usereventlist");
		return userEventListTaker;
	}

	public synchronized ProfileMatchListTaker getProfileMatchListTaker() {
		if (profileMatchListTaker == null) profileMatchListTaker = new ProfileMatchListTaker(this);
		return profileMatchListTaker;
	}

	public synchronized RegionLeagueListTaker getRegionLeagueListTaker() {
		if (regionLeagueListTaker == null) regionLeagueListTaker = new RegionLeagueListTaker(this, "regionleaguelist");
		return regionLeagueListTaker;
	}

	public synchronized OddsSmsSubLeagueListTaker getOddsSmsSubLeagueListTaker() {
		if (oddsSmsSubLeagueListTaker == null) oddsSmsSubLeagueListTaker = new OddsSmsSubLeagueListTaker(this, "oddssmsleaguelist");
		return oddsSmsSubLeagueListTaker;
	}

	public synchronized NewsDetailTaker getNewsDetailTaker() {
		if (newsDetailTaker == null) newsDetailTaker = new NewsDetailTaker(this, "newsdetail");
		return newsDetailTaker;
	}

	public synchronized ThreeLoginTaker getThreeLoginTaker() {
		if (threeLoginTaker == null) threeLoginTaker = new ThreeLoginTaker(this);
		return threeLoginTaker;
	}

	public synchronized MatchEventListTaker getMatchEventListTaker(int intMatchId) {
		// Per-id getters share one pattern: look up "PREFIX-id" and, on a miss, create and put.
		// The assignment sits inside the put, so the new taker is both cached and returned. Match
		// 123 gives the key "MATCHEVENT-123".
		MatchEventListTaker taker = (MatchEventListTaker) mpTakers.get("MATCHEVENT-" + intMatchId);
		if (taker == null) mpTakers.put("MATCHEVENT-" + intMatchId, taker = new MatchEventListTaker(this, intMatchId));
		return taker;
	}

	public synchronized OddsTaker getOddsTaker(int intMatchId) {
		OddsTaker taker = (OddsTaker) mpTakers.get("ODDS-" + intMatchId);
		if (taker == null) mpTakers.put("ODDS-" + intMatchId, taker = new OddsTaker(this, intMatchId));
		return taker;
	}

	public synchronized MatchTeamLineUpListTaker getMatchTeamLineUpListTaker(int intMatchId) {
		MatchTeamLineUpListTaker taker = (MatchTeamLineUpListTaker) mpTakers.get("LINEUP-" + intMatchId);
		if (taker == null) mpTakers.put("LINEUP-" + intMatchId, taker = new MatchTeamLineUpListTaker(this, intMatchId));
		return taker;
	}

	public synchronized Head2HeadTaker getHead2HeadTaker(int intMatchId) {
		Head2HeadTaker taker = (Head2HeadTaker) mpTakers.get("H2H-" + intMatchId);
		// The name "head2head" goes to the taker, while the cache key still includes the match id,
		// so each match gets its own taker.
		if (taker == null) mpTakers.put("H2H-" + intMatchId, taker = new Head2HeadTaker(this, "head2head", intMatchId));
		return taker;
	}

	public synchronized RoundMatchListTaker getRoundMatchListTaker(int intLeagueId) {
		RoundMatchListTaker taker = (RoundMatchListTaker) mpTakers.get("ROUND-" + intLeagueId);
		if (taker == null) mpTakers.put("ROUND-" + intLeagueId, taker = new RoundMatchListTaker(this, intLeagueId));
		return taker;
	}

	public synchronized TeamListTaker getTeamListTaker(int intLeagueId) {
		TeamListTaker taker = (TeamListTaker) mpTakers.get("TEAMLIST-" + intLeagueId);
		if (taker == null) mpTakers.put("TEAMLIST-" + intLeagueId, taker = new TeamListTaker(this, "teamlist", intLeagueId));
		return taker;
	}

	public synchronized TeamRankingListTaker getTeamRankingListTaker(int intLeagueId) {
		TeamRankingListTaker taker = (TeamRankingListTaker) mpTakers.get("RANKING-" + intLeagueId);
		if (taker == null) mpTakers.put("RANKING-" + intLeagueId, taker = new TeamRankingListTaker(this, "teamranking", intLeagueId));
		return taker;
	}

	public synchronized TeamHomeRankingListTaker getTeamHomeRankingListTaker(int intLeagueId) {
		TeamHomeRankingListTaker taker = (TeamHomeRankingListTaker) mpTakers.get("HOMERANKING-" + intLeagueId);
		// Home, away and overall ranking takers share the "teamranking" name but have separate key
		// prefixes, so league 8 has three distinct takers.
		if (taker == null) mpTakers.put("HOMERANKING-" + intLeagueId, taker = new TeamHomeRankingListTaker(this, "teamranking", intLeagueId));
		return taker;
	}

	public synchronized TeamAwayRankingListTaker getTeamAwayRankingListTaker(int intLeagueId) {
		TeamAwayRankingListTaker taker = (TeamAwayRankingListTaker) mpTakers.get("AWAYRANKING-" + intLeagueId);
		if (taker == null) mpTakers.put("AWAYRANKING-" + intLeagueId, taker = new TeamAwayRankingListTaker(this, "teamranking", intLeagueId));
		return taker;
	}

	/**
	 * The four public player-ranking getters differ only in the type string they pass.
	 */
	public PlayerRankingListTaker getTopSoccerListTaker(int intLeagueId) {
		return getPlayerRankingListTaker(intLeagueId, "score");
	}

	public PlayerRankingListTaker getTopAssistListTaker(int intLeagueId) {
		return getPlayerRankingListTaker(intLeagueId, "assist");
	}

	public PlayerRankingListTaker getTopBookingListTaker(int intLeagueId) {
		return getPlayerRankingListTaker(intLeagueId, "yellowcard");
	}

	public PlayerRankingListTaker getTopRedListTaker(int intLeagueId) {
		return getPlayerRankingListTaker(intLeagueId, "redcard");
	}

	private synchronized PlayerRankingListTaker getPlayerRankingListTaker(int intLeagueId, String strType) {
		// Type and league together form the key: assists for league 8 are cached as
		// "PLAYER-assist-8".
		PlayerRankingListTaker taker = (PlayerRankingListTaker) mpTakers.get("PLAYER-" + strType + "-" + intLeagueId);
		if (taker == null) mpTakers.put("PLAYER-" + strType + "-" + intLeagueId, taker = new PlayerRankingListTaker(this, "playerranking", intLeagueId, strType));
		return taker;
	}

	public synchronized LeagueTeamListTaker getLeagueTeamListTaker(List<Integer> ltLeagueId) {
		// The list is joined in its given order, so [1,2] and [2,1] get separate takers, and an
		// empty list gives the key "LEAGUETEAM-".
		String strLeagueIds = TextUtils.join(",", ltLeagueId);
		LeagueTeamListTaker taker = (LeagueTeamListTaker) mpTakers.get("LEAGUETEAM-" + strLeagueIds);
		if (taker == null) mpTakers.put("LEAGUETEAM-" + strLeagueIds, taker = new LeagueTeamListTaker(this, "leagueteamlist", strLeagueIds));
		return taker;
	}

	public synchronized ADTaker getADTaker() {
		// The address is read here once; setMtelSoccerAPIDomain clears this field so that a new
		// address takes effect.
		if (adTaker == null) adTaker = new ADTaker(this, getMtelSoccerAPIDomain() + API_AD + "adlist.api", ADAPPID);
		return adTaker;
	}

	public synchronized CrazyADTaker getCrazyADTaker() {
		if (crazyADTaker == null) crazyADTaker = new CrazyADTaker(this, getMtelSoccerAPIDomain() + API_AD + "crazyadlist.api", ADAPPID_CRAZY);
		return crazyADTaker;
	}

	public ADSourceTaker getADSourceTaker() {
		// Four ad source lists, one cached taker per app id, all built on the same adsource.api
		// path.
		return getADSourceTaker(ADAPPID);
	}

	public ADSourceTaker getCrazyADSourceTaker() {
		return getADSourceTaker(ADAPPID_CRAZY);
	}

	public ADSourceTaker getMegaADSourceTaker() {
		return getADSourceTaker(ADAPPID_MEGA);
	}

	public ADSourceTaker getMatchADSourceTaker() {
		return getADSourceTaker(ADAPPID_MATCH);
	}

	private synchronized ADSourceTaker getADSourceTaker(String strAppId) {
		ADSourceTaker taker = (ADSourceTaker) mpTakers.get("ADSOURCE-" + strAppId);
		// The private getter is synchronized and guards the public wrappers, which hold no lock
		// themselves.
		if (taker == null) mpTakers.put("ADSOURCE-" + strAppId, taker = new ADSourceTaker(this, getMtelSoccerAPIDomain() + API_AD + "adsource.api", strAppId));
		return taker;
	}

	//////////////////////////////////////////// Operations ////////////////////////////////////////////

	/** Adds, deletes or gets ("add", "del", "get") the carrier's goal SMS teams of the signed-in user. */
	public void getGoalSelectedTeamListOperation(String strOperation, Vector<String> vtTeamId, Vector<String> vtLeagueId, int intLeagueId, BasicCallBack<GoalTeamList> cb) {
		try {
			// The key is built first. A failure there, for example with no saved token, reaches
			// cb.onFail and no taker is made.
			ThreeKeyBean key = getThreeKey(strOperation, vtTeamId, vtLeagueId, intLeagueId);
			synchronized (this) {
				// Only the creation is locked; getData runs outside the lock.
				if (goalOperationTaker == null) goalOperationTaker = new ThreeGoalSMSOperationTaker(this);
			}
			goalOperationTaker.getData(key, cb);
		} catch (Exception ex) {
			cb.onFail(ex);
		}
	}

	/** As getGoalSelectedTeamListOperation, for the odds SMS teams. */
	public void getOddsSelectedTeamListOperation(String strOperation, Vector<String> vtTeamId, Vector<String> vtLeagueId, int intLeagueId, BasicCallBack<OddsTeamList> cb) {
		try {
			ThreeKeyBean key = getThreeKey(strOperation, vtTeamId, vtLeagueId, intLeagueId);
			synchronized (this) {
				if (oddsOperationTaker == null) oddsOperationTaker = new ThreeOddsSMSOperationTaker(this);
			}
			oddsOperationTaker.getData(key, cb);
		} catch (Exception ex) {
			cb.onFail(ex);
		}
	}

	private ThreeKeyBean getThreeKey(String strOperation, Vector<String> vtTeamId, Vector<String> vtLeagueId, int intLeagueId) throws Exception {
		// A ten-digit timestamp from year to minute, taken in GMT+8 whatever the device's zone is.
		SimpleDateFormat keysdf = new SimpleDateFormat("yyMMddHHmm");
		keysdf.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		ThreeKeyBean key = new ThreeKeyBean();
		// The same timestamp goes into the request as strTM and into the cipher key, so both
		// describe one moment.
		key.strTM = keysdf.format(new Date());
		// The cipher key is a fixed prefix followed by strTM, which AesEcbEncrypt fits to 16
		// bytes. The saved token is encrypted with it and sent as Base64 text.
		key.strEncryptToken = new AesEcbEncrypt(("YOUR_KEY_PREFIX" + key.strTM).getBytes()).encrypt(getTokenFromPreferences());
		key.strOperation = strOperation;
		key.vtTeamId = vtTeamId;
		key.vtLeagueId = vtLeagueId;
		key.intLeagueId = intLeagueId;
		return key;
	}

	/** Sends the four push switches to the server; cb may be null. */
	public void updateUserSetting(final boolean bnFriendActivity, final boolean bnChallenge, final boolean bnLiveScoreTeam, final boolean bnLiveScoreMatch, final BasicCallBack<UpdateSettingResponse> cb) {
		// The request runs on a new thread, so the callback is called there and not on the
		// caller's thread.
		new Thread() {
			@Override
			public void run() {
				try {
					// Each switch is sent as 1 or 0, for example push_Challenge=1 when bnChallenge
					// is true.
					String strUrl = getMtelSoccerAPIDomain() + API_EXPRESS + "app/setting/update.json?" + getCommonParameter()
							+ "&push_FriendActivity=" + (bnFriendActivity ? 1 : 0) + "&push_Challenge=" + (bnChallenge ? 1 : 0)
							+ "&push_LiveScore_Team=" + (bnLiveScoreTeam ? 1 : 0) + "&push_LiveScore_Match=" + (bnLiveScoreMatch ? 1 : 0);
					UpdateSettingResponse response = new Gson().fromJson(NetUtil.getResult(strUrl, HTTP_TIMEOUT), UpdateSettingResponse.class);
					// With no callback the request still goes out, and its result is dropped.
					if (cb == null) return;
					// Success needs a parsed response whose status is exactly "OK". A null
					// response or any other status goes to onFail with that status in the message.
					if (response != null && "OK".equals(response.getReturnStatus())) cb.recivedData(response);
					else cb.onFail(new Exception("updateUserSetting: " + (response == null ? null : response.getReturnStatus())));
				} catch (Exception ex) {
					// Network and parse errors are logged only in debug builds, but are always
					// passed to cb when there is one.
					if (ISDEBUG) Log.d(getClass().getName(), "updateUserSetting fail", ex);
					if (cb != null) cb.onFail(ex);
				}
			}
		}.start();
	}

	/**
	 * Purchase expiry check for the remove-ads item: ads stay removed only while a recorded purchase
	 * has not expired.
	 */
	public void checkRemoveAdsExpire(Context ctx) {
		// The stored expiry is in milliseconds. The default 0 is always in the past, so ads stay
		// shown until an expiry is saved.
		bnRemoveAds = getSetting(PREFS_REMOVEADS_EXPIRE, 0L) > System.currentTimeMillis();
	}

	////////////////////////////////////////////// State ///////////////////////////////////////////////

	/**
	 * The next first-run screen (terms, welcome, teams, leagues) not yet passed, or null when all are
	 * done. The leagues screen comes last as it goes on to MainActivity itself.
	 */
	public Intent getMainActivityIntentOrFirstInitIntent(Activity act) {
		Intent intent;
		// Example: terms accepted and tutorial done but team selection not done returns
		// SelectCustomTeamActivity. Leagues are checked only once teams are done.
		if (getSetting().getInt(PREFS_ACCEPTEDTERMSVERSION, 0) < TERMS_VERSION) {
			intent = new Intent(act, TextInfoActivity.class);
			intent.putExtra("EXTRA_TITLE", act.getString(R.string.setting_tnc));
			intent.putExtra("EXTRA_URL", getMtelSoccerAPIDomain() + "/fb/soccerexpress/tnc.go?" + getCommonParameter());
			intent.putExtra("EXTRA_FROM", "FROM_FIRSTINIT");
		} else if (!getBoolean(PREFS_FIRSTTIME_TUTORIAL)) {
			intent = new Intent(act, WelcomeActivity.class);
			intent.putExtra("EXTRA_FROM", "EXTRADATA_FROM_LOADING");
		} else if (!getBoolean(PREFS_FIRSTTIME_SELECTTEAM)) {
			intent = new Intent(act, SelectCustomTeamActivity.class);
			intent.putExtra("EXTRA_FROM", "EXTRADATA_FROM_LOADING");
		} else if (!getBoolean(PREFS_FIRSTTIME_SELECTLEAGUE)) {
			intent = new Intent(act, SelectLeagueActivity.class);
			intent.putExtra("EXTRA_FROM", "FROM_LOADING");
		} else {
			// Null tells the caller that every first-run step is done.
			intent = null;
		}
		return intent;
	}

	public void updatedAcceptedTermsVersion() {
		// commit writes synchronously, so the next check in getMainActivityIntentOrFirstInitIntent
		// already sees the new version.
		getSetting().edit().putInt(PREFS_ACCEPTEDTERMSVERSION, TERMS_VERSION).commit();
	}

	private boolean getBoolean(String strKey) {
		// Missing keys read as false, so each first-run and shown flag starts unset.
		return getSetting().getBoolean(strKey, false);
	}

	private void setBoolean(String strKey, boolean bnValue) {
		// commit writes at once on the calling thread; its result is not checked.
		getSetting().edit().putBoolean(strKey, bnValue).commit();
	}

	public boolean getIsShowFirstTimeSelectLang() {
		return getBoolean(PREFS_FIRSTTIME_SELECTLANG);
	}

	public void setIsShowFirstTimeSelectLang(boolean bnShown) {
		setBoolean(PREFS_FIRSTTIME_SELECTLANG, bnShown);
	}

	public void setIsShowFirstTimeTutorial(boolean bnShown) {
		setBoolean(PREFS_FIRSTTIME_TUTORIAL, bnShown);
	}

	public void setIsShowFirstTimeSelectLeague(boolean bnShown) {
		setBoolean(PREFS_FIRSTTIME_SELECTLEAGUE, bnShown);
	}

	public void setIsShowFirstTimeSelectTeam(boolean bnShown) {
		setBoolean(PREFS_FIRSTTIME_SELECTTEAM, bnShown);
	}

	public boolean getPromoConvoy() {
		return getBoolean(PREFS_PROMOCONVOY);
	}

	public void setPromoConvoy(boolean bnPromo) {
		setBoolean(PREFS_PROMOCONVOY, bnPromo);
	}

	public boolean isSetDefaulPushSetting_Phase2() {
		return getBoolean(PREFS_DEFAULTPUSHSETTING_PHASE2);
	}

	public void setDefaulPushSetting_Phase2(boolean bnSet) {
		setBoolean(PREFS_DEFAULTPUSHSETTING_PHASE2, bnSet);
	}

	public boolean isApplicationResume() {
		return bnApplicationResume;
	}

	public void setIsApplicationResume(boolean bnResume) {
		bnApplicationResume = bnResume;
	}

	/** The selected league ids joined by ","; "" means all leagues. */
	public String getUserSelectedLeagueIdsInString() {
		return getSetting(PREFS_SELECTEDLEAGUEIDS, "");
	}

	public List<String> getUserSelectedLeagueIdsInList() {
		String strIds = getUserSelectedLeagueIdsInString();
		// The empty string gives an empty list rather than [""], and "3,7" gives ["3","7"]. A
		// fresh ArrayList is returned, so callers may add or remove items.
		return strIds.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(strIds.split(",")));
	}

	public void setUserSelectedLeagueIds(List<String> ltLeagueIds) {
		setSetting(PREFS_SELECTEDLEAGUEIDS, TextUtils.join(",", ltLeagueIds));
	}

	public int getLeagueIdFromPreferences() {
		// Until a league is picked, the screen opens on the first of the user's selected leagues.
		List<String> ltSelected = getUserSelectedLeagueIdsInList();
		// Example: no league saved and selection "3,7" gives 3; nothing saved and nothing selected
		// gives 0.
		return getSetting().getInt(PREFS_LEAGUEID, ltSelected.isEmpty() ? 0 : Integer.parseInt(ltSelected.get(0)));
	}

	public void setLeagueIdtoPreferences(int intLeagueId) {
		getSetting().edit().putInt(PREFS_LEAGUEID, intLeagueId).commit();
	}

	public String getUserEventLastTime() {
		return getSetting(PREFS_USEREVENTLASTTIME, "");
	}

	public void setUserEventLastTime(String strTime) {
		setSetting(PREFS_USEREVENTLASTTIME, strTime);
	}

	public String getTokenFromPreferences() {
		// Null when no token has been saved; getThreeKey then fails, and the operation reports it
		// through cb.onFail.
		return getSetting(PREFS_THREETOKEN, null);
	}

	public void setTokentoPreferences(String strToken) {
		setSetting(PREFS_THREETOKEN, strToken);
	}

	public String getUsernameFromPreferences() {
		return getSetting(PREFS_THREEUSERNAME, null);
	}

	public void setUsernametoPreferences(String strUsername) {
		setSetting(PREFS_THREEUSERNAME, strUsername);
	}

	public boolean getShownKOMain() {
		return getBoolean(PREFS_SHOWN_KOMAIN);
	}

	public void setShownKOMain(boolean bnShown) {
		setBoolean(PREFS_SHOWN_KOMAIN, bnShown);
	}

	public boolean getShownKOBet() {
		return getBoolean(PREFS_SHOWN_KOBET);
	}

	public void setShownKOBet(boolean bnShown) {
		setBoolean(PREFS_SHOWN_KOBET, bnShown);
	}

	public boolean getShownTutLeague() {
		return getBoolean(PREFS_SHOWN_TUTLEAGUE);
	}

	public void setShownTutLeague(boolean bnShown) {
		setBoolean(PREFS_SHOWN_TUTLEAGUE, bnShown);
	}

	public boolean getShownChallengeMain() {
		return getBoolean(PREFS_SHOWN_CHALLENGEMAIN);
	}

	public void setShownChallengeMain(boolean bnShown) {
		setBoolean(PREFS_SHOWN_CHALLENGEMAIN, bnShown);
	}

	public boolean isNewsEnable() {
		// The three channel switches default to true, unlike getBoolean's false, so a fresh
		// install shows every channel. Their setters still write the same keys through setBoolean.
		return getSetting().getBoolean(PREFS_NEWSENABLE, true);
	}

	public void setIsNewsEnable(boolean bnEnable) {
		setBoolean(PREFS_NEWSENABLE, bnEnable);
	}

	public boolean isArticleEnable() {
		return getSetting().getBoolean(PREFS_ARTICLEENABLE, true);
	}

	public void setIsArticleEnable(boolean bnEnable) {
		setBoolean(PREFS_ARTICLEENABLE, bnEnable);
	}

	public boolean isFriendActivityEnable() {
		return getSetting().getBoolean(PREFS_FRIENDACTIVITYENABLE, true);
	}

	public void setIsFriendActivityEnable(boolean bnEnable) {
		setBoolean(PREFS_FRIENDACTIVITYENABLE, bnEnable);
	}

	/** Likes made on this device, by match id, shown until the server's lists carry them. */
	public Map<String, MatchLikedBean> getUserLikedMatchMap() {
		// Callers get the live map, so their changes are seen by every later caller; entries last
		// only as long as the process.
		return mpUserLikedMatch;
	}

	public void putUserLikedMatchBean(String strMatchId, MatchLikedBean bean) {
		mpUserLikedMatch.put(strMatchId, bean);
	}

	/** Likes made on this device, by news id. */
	public Map<String, LikeInfoBean> getUserLikedInfoMap() {
		return mpUserLikedInfo;
	}

	public void putUserLikedInfoBean(String strNewsId, LikeInfoBean bean) {
		mpUserLikedInfo.put(strNewsId, bean);
	}

	///////////////////////////////////////////// Plug-ins /////////////////////////////////////////////

	public synchronized SEPassportRTPlug getPassport() {
		// Rebuilt here after setMtelSoccerAPIDomain sets it to null.
		if (passport == null) passport = new SEPassportRTPlug(this, PASSBOOKAPPID);
		return passport;
	}

	public synchronized FacebookRTPlugin getFacebookPlug() {
		// Built with actCurrent at the first call; later changes to actCurrent do not reach this
		// plug-in.
		if (facebookPlug == null) facebookPlug = new FacebookRTPlugin(actCurrent, this, null, "YOUR_FACEBOOK_APP_ID", FACEBOOK_READPERMISSIONS, FACEBOOK_PUBLISHPERMISSIONS);
		return facebookPlug;
	}

	public String[] getFacebookReadPermissions() {
		return FACEBOOK_READPERMISSIONS;
	}

	public String[] getFacebookPublishPermissions() {
		return FACEBOOK_PUBLISHPERMISSIONS;
	}

	public synchronized WeiboRTPlugin getWeiboPlug() {
		if (weiboPlug == null) weiboPlug = new WeiboRTPlugin(actCurrent, this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,follow_app_official_microblog");
		return weiboPlug;
	}

	public synchronized WeChatRTPlugin getWeChat() {
		// These two plug-ins take the application context instead of an Activity.
		if (weChatPlug == null) weChatPlug = new WeChatRTPlugin(this, getContext(), "YOUR_WECHAT_APP_ID");
		return weChatPlug;
	}

	public synchronized QQRTPlugin getQQPlug() {
		if (qqPlug == null) qqPlug = new QQRTPlugin(this, getContext(), "YOUR_QQ_APP_ID");
		return qqPlug;
	}

	public synchronized GCMRegister getGCMRegister() {
		// Takes HTTPAPI_REGISTER_PUSH as it stands at the first call.
		if (gcmRegister == null) gcmRegister = new GCMRegister(getContext(), this, "YOUR_GCM_SENDER_ID", HTTPAPI_REGISTER_PUSH);
		return gcmRegister;
	}

	public void facebookGetMyInfo(BasicCallBack<MyInfoBean> cb) {
		// A new info taker is made per call, on the cached plug-in.
		new MyInfoTaker(this, getFacebookPlug()).getData(cb);
	}

	public void weiboGetMyInfo(BasicCallBack<WBMyInfoBean> cb) {
		new WeiboMyInfoTaker(this, getWeiboPlug()).getData(cb);
	}

	public void qqGetMyInfo(BasicCallBack<QQMyInfoBean> cb) {
		// getQQPlug returns the same cached plug-in both times, so the token comes from the
		// plug-in that serves the request.
		new QQMyInfoTaker(this, getQQPlug(), getQQPlug().getTencent().getQQToken()).getData(cb);
	}

	/////////////////////////////////////////////// Misc ///////////////////////////////////////////////

	public SimpleDateFormat getSimpleDateFormatLocale(String strLang, String strPattern) {
		int intSplit = strLang.indexOf("_");
		// "zh_TW" gives language zh and country TW, and "en" gives language en alone. A string
		// starting with "_" has intSplit 0 and is used whole as the language.
		Locale locale = intSplit > 0 ? new Locale(strLang.substring(0, intSplit), strLang.substring(intSplit + 1)) : new Locale(strLang);
		return new SimpleDateFormat(strPattern, locale);
	}

	public ImageCacheParams getImageCacheParams() {
		// A new params object is made on each call, for the "images" cache.
		return new ImageCacheParams(getContext(), "images");
	}

	/** No league banner is bundled with the app. */
	public int getLeagueBannerInResource(int intLeagueId) {
		// Returns -1 for every league id.
		return -1;
	}

	/** Opens the HKJC betting site. */
	public Intent gotoHKJC(Activity act) {
		// The intent is only built and returned; the caller starts it.
		return new Intent(Intent.ACTION_VIEW, Uri.parse("http://bet.hkjc.com"));
	}

	public static void gotoFBLoginActivity(Activity act, boolean bnFinish) {
		// Uses FBUserLoginActivity's own request code.
		gotoFBLoginActivity(act, FBUserLoginActivity.REQUESTCODE_LOGIN, bnFinish);
	}

	/** Opens the sign-in screen for a result; bnFinish also closes the calling screen. */
	public static void gotoFBLoginActivity(Activity act, int intRequestCode, boolean bnFinish) {
		act.startActivityForResult(new Intent(act, FBUserLoginActivity.class), intRequestCode);
		// When bnFinish is true, the caller finishes right after starting sign-in, so its own
		// onActivityResult will not see the result.
		if (bnFinish) act.finish();
	}
}
