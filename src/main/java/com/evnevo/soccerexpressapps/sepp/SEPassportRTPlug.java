/*
 * Wraps a set of HTTP JSON endpoints for match and news likes, match challenges and
 * pre-challenges, news comments, global and per-match chat rooms, friends, KO bets and user
 * profiles. Most methods put the app id, and usually a token, into a query map through inherited
 * helpers. They then build a relative path from one of the constant templates, either by appending
 * an id and suffix or by replacing its ===name=== placeholders, and add rat.getCommonParameter()
 * as the query string. The path and maps go to an inherited call method together with an anonymous
 * string callback. That callback parses the body with Gson into the method's response bean, or
 * passes the failure on, to the caller's callback.
 */
package com.evnevo.soccerexpressapps.sepp;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportRTPlug;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.Tools.Net.NetUtil;
import com.evnevo.soccerexpressapps.ResourceTaker;
import com.evnevo.soccerexpressapps.beans.ChallengeLikeInfoResponse;
import com.evnevo.soccerexpressapps.response.KOAdditionalInfoSubmitResponse;
import com.evnevo.soccerexpressapps.response.KOBetSubmitResponse;
import com.evnevo.soccerexpressapps.sepp.bean.AcceptChallengeResponse;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeDetailResponse;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeItemListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeResponse;
import com.evnevo.soccerexpressapps.sepp.bean.ChatDeltaResponse;
import com.evnevo.soccerexpressapps.sepp.bean.ChatListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.FriendListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.LikeInfoResponse;
import com.evnevo.soccerexpressapps.sepp.bean.MatchChallengeListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikeListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.MatchLikedListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.MatchRelatedUserListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.MatchUserListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.NewsCommentSummaryResponse;
import com.evnevo.soccerexpressapps.sepp.bean.NewsCommentsResponse;
import com.evnevo.soccerexpressapps.sepp.bean.PostCommentResponse;
import com.evnevo.soccerexpressapps.sepp.bean.PostResponse;
import com.evnevo.soccerexpressapps.sepp.bean.PreChallengeResponse;
import com.evnevo.soccerexpressapps.sepp.bean.RejectChallengeResponse;
import com.evnevo.soccerexpressapps.sepp.bean.RelatedChallengeListResponse;
import com.evnevo.soccerexpressapps.sepp.bean.SEProfileResponse;
import com.evnevo.soccerexpressapps.sepp.bean.SETrophyListResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds no instance fields of its own, only static final strings. It relies on members it inherits
 * from MPassportRTPlug: strMPassportAppId, rat, addTokenParameter, addTokenParameterOptional,
 * callAPI, callPostAPI and callMultipartPostAPI. Each request method builds new parameter maps on
 * every call, so no map is shared between two calls.
 */
public class SEPassportRTPlug extends MPassportRTPlug {

	/**
	 * The resource taker is passed up twice: once as itself and once as the soccer API domain it
	 * reports. The app id goes up unchanged. None of the path templates below carries a host.
	 */
	public SEPassportRTPlug(ResourceTaker rt, String strMeppAppId) {
		super(rt, rt.getMtelSoccerAPIDomain(), strMeppAppId);
	}
	
	/**
	 * These are the accepted values for the optional oby argument of getFriendList. The chosen
	 * string is sent unchanged as the oby query parameter.
	 */
	public static final String FRIEND_OBY_LASTUSERLOGIN = "lastuserlogin";
	public static final String FRIEND_OBY_WINRATE = "winrate";
	public static final String FRIEND_OBY_WIN = "win";
	public static final String FRIEND_OBY_PLAYED = "played";

	/**
	 * Sends a like for one team in one match. The response body is ignored and success is reported
	 * as true, so this call does not return any like count.
	 */
	public void likeMatch(String strMatchId, String strTeamId, final BasicCallBack<Boolean> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			// addTokenParameter has no inner guard here. If it throws, callAPI is never reached
			// and the outer catch reports the exception through bc.onFail.
			addTokenParameter(mpParameter);
			
			// Match and team ids are joined into the path as is, with no encoding. For example,
			// match 123 and team 45 give match/like/123/45.json? followed by the common parameter.
			// A null id becomes the text null in the path.
			String api = HTTPAPI_LIKEAPI+strMatchId+"/"+strTeamId+".json?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					// The value is always true here; a failed like can reach the caller only
					// through onFail.
					bc.recivedData(new Boolean(true));
				}

				@Override
				public void onFail(Exception e2) {
					// Failures from the call layer are passed on unchanged, so the caller receives
					// the original exception object.
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			// Exceptions thrown while the request is prepared end up here, including ones from
			// addTokenParameter or rat.getCommonParameter(). They reach the caller through the
			// same onFail as call-layer failures, so callers handle a single failure path.
			bc.onFail(ex);
		}
	}
	
	/**
	 * Fetches like data for several matches in one request. This method adds no token, only the
	 * match ids and the app id.
	 */
	public void getLikeByMatchIDs(String[] strMatchIds, final BasicCallBack<MatchLikeListResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			
			// The whole String array is stored under the matchids key, and its encoding is left to
			// callAPI. An empty array is passed on without any check.
			mpParameter.put("matchids", strMatchIds);
			mpParameter.put("appid", strMPassportAppId);
			
			callAPI(HTTPAPI_LIKE_BYID_API+"?" + rat.getCommonParameter(), mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					// Gson maps the body onto MatchLikeListResponse. An empty body parses to null,
					// which is forwarded as the result. Malformed JSON throws inside this
					// callback, and nothing in the callback catches it.
					MatchLikeListResponse res = new Gson().fromJson(r2, new TypeToken<MatchLikeListResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Has the same request shape as getLikeByMatchIDs but also adds the token. It targets
	 * match/like/you/byid.json and parses the body as MatchLikedListResponse.
	 */
	public void getYouLikeByMatchIDs(String[] strMatchIds, final BasicCallBack<MatchLikedListResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			
			mpParameter.put("matchids", strMatchIds);
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			callAPI(HTTPAPI_LIKE_YOU_BYID_API+"?" + rat.getCommonParameter(), mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					MatchLikedListResponse res = new Gson().fromJson(r2, new TypeToken<MatchLikedListResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Lists users for a single match. The match id is placed into the path rather than sent as a
	 * parameter.
	 */
	public void getUserByMatchID(String strMatchId, final BasicCallBack<MatchUserListResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);

			// String.replace swaps every ===matchid=== occurrence, so id 88 gives
			// match/userlist/88.json?. A null id makes replace throw NullPointerException, and the
			// catch turns that into bc.onFail.
			String api = HTTPAPI_USERLIST_BYMATCHID_API.replace("===matchid===", strMatchId)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					MatchUserListResponse res = new Gson().fromJson(r2, new TypeToken<MatchUserListResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Batch counterpart of getUserByMatchID. The ids travel in the matchids parameter to
	 * match/userlist/byid.json along with the token, and the reply is parsed as
	 * MatchRelatedUserListResponse.
	 */
	public void getUserLikeByMatchIDs(String[] strMatchIds, final BasicCallBack<MatchRelatedUserListResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			
			mpParameter.put("matchids", strMatchIds);
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			callAPI(HTTPAPI_USERLIST_BYID_API+"?" + rat.getCommonParameter(), mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					// The reply type is different from both match like lookups, even though all
					// three take the same array of match ids.
					MatchRelatedUserListResponse res = new Gson().fromJson(r2, new TypeToken<MatchRelatedUserListResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Posts a like for one news item. As with likeMatch, the body is discarded and true is
	 * reported.
	 */
	public void likeNews(String strNewsId, final BasicCallBack<Boolean> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			// The news id sits between the news like prefix and /doLike.json, so news 9 gives
			// like/news/9/doLike.json?.
			String api = HTTPAPI_NEWSLIKE_API+strNewsId+"/doLike.json?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					bc.recivedData(new Boolean(true));
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * This method declares throws Exception because its size check runs before the try block. A
	 * failed check therefore throws straight to the caller, and bc.onFail is not called.
	 */
	public void getLikeByNewsIDs(String[] strNewsIds, final BasicCallBack<LikeInfoResponse> bc) throws Exception {
		// At most 10 ids are allowed: 10 passes and 11 throws. A null array throws
		// NullPointerException on this line, which also goes to the caller.
		if(strNewsIds.length>10) {
			throw new Exception("Number of maximum News IDs cannot be more than 10.");
		}
		try {
			Map mpParameter = new HashMap();
			
			mpParameter.put("newsids", strNewsIds);
			mpParameter.put("appid", strMPassportAppId);
			// The token is added if possible. An exception from addTokenParameter is swallowed, so
			// the request still goes out without whatever that helper would have added.
			try {
				addTokenParameter(mpParameter);
			}catch(Exception ex) {};
			
			callAPI(HTTPAPI_NEWSLIKE_BYID_API+"?" + rat.getCommonParameter(), mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					LikeInfoResponse res = new Gson().fromJson(r2, new TypeToken<LikeInfoResponse>(){}.getType());
					// A body that parses to null, such as an empty one, is forwarded to
					// bc.recivedData as null rather than reported as a failure.
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	// like challenge
	public void likeChallenge(String strChallengeId, final BasicCallBack<Boolean> bc) {
		// Here the token step has no guard, unlike getLikeByNewsIDs. A failure in
		// addTokenParameter stops the request and goes to bc.onFail.
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			// The challenge id is placed into the challenge like path. Any success is reported as
			// true.
			String api = HTTPAPI_CHALLENGELIKE_API+strChallengeId+"/doLike.json?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					bc.recivedData(new Boolean(true));
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Mirrors getLikeByNewsIDs: the same 10-id cap thrown to the caller, and the same swallowed
	 * token failure. The body is parsed as ChallengeLikeInfoResponse from the beans package.
	 */
	public void getLikeByChallengeIDs(String[] strChallengeIds, final BasicCallBack<ChallengeLikeInfoResponse> bc) throws Exception {
		if(strChallengeIds.length>10) {
			throw new Exception("Number of maximum Challenge IDs cannot be more than 10.");
		}
		try {
			Map mpParameter = new HashMap();
			
			mpParameter.put("newsids", strChallengeIds);
			mpParameter.put("appid", strMPassportAppId);
			try {
				addTokenParameter(mpParameter);
			}catch(Exception ex) {};
			
			callAPI(HTTPAPI_CHALLENGELIKE_BYID_API+"?" + rat.getCommonParameter(), mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					ChallengeLikeInfoResponse res = new Gson().fromJson(r2, new TypeToken<ChallengeLikeInfoResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Lists the challenge items for one match. Only the app id is added, with no token, so this
	 * call does not depend on addTokenParameter succeeding.
	 */
	public void challengeItemList(String strMatchId, final BasicCallBack<ChallengeItemListResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);

			// For example, match 501 gives challenge/challengeitem/501/list.json? followed by the
			// common parameter.
			String api = HTTPAPI_CHALLENGE_ITEM_API.replace("===matchid===", strMatchId)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					ChallengeItemListResponse res = new Gson().fromJson(r2, new TypeToken<ChallengeItemListResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	//P: itemtype(FIXED/PROMOTION/USER), matchid, bettype, userid , side1, side2, handicap, challengeitemid, message
	public void challengeCreateUsingFixed(String strMatchId, String strBettype, String userId, final String side1, String side2, String handicap, String challengeItemId, String msg, final BasicCallBack<ChallengeResponse> bc) {
		// FIXED and PROMOTION creation differ only in the item type placed in the path. Both pass
		// all other arguments unchanged to challengeCreate.
		challengeCreate("FIXED", strMatchId, strBettype, userId, side1, side2, handicap, challengeItemId, msg, bc);
	}
	
	public void challengeCreateUsingPromotion(String strMatchId, String strBettype, String userId, String side1, String side2, String handicap, String challengeItemId, String msg, final BasicCallBack<ChallengeResponse> bc) {
		challengeCreate("PROMOTION", strMatchId, strBettype, userId, side1, side2, handicap, challengeItemId, msg, bc);
	}
	
	//P: matchid, bettype, userid , side1, side2, handicap, message, itemname, photo
	public void challengeCreateUsingUser(String strMatchId, String strBettype, String userId, final String side1, String side2, String handicap, String msg, String itemName, byte[] imageData, final BasicCallBack<ChallengeResponse> bc) {
	    // A user-supplied item carries a photo, so this variant builds a multipart request itself
	    // instead of going through challengeCreate. It sends itemname and photofile where the
	    // other item types send challengeitemid.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The bytes are wrapped as a PNG named IMG_ plus the current local time in yyyyMMdd_HHmmss
		// form, so two calls in the same second get the same name. The content type is image/png
		// whatever the bytes hold. This step runs before the try, so any exception from it reaches
		// the caller instead of bc.onFail.
		NetUtil.ByteArrayFile baf =  new NetUtil.ByteArrayFile(imageData, "image/png", "IMG_"+sdf.format(new Date())+".png");

		try {
			Map mpParameter = new HashMap();
			
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			Map mpPostParameter = new HashMap();
			// The query map keeps the app id and token, while the challenge fields go into this
			// body map.
			mpPostParameter.put("userid", userId);
			mpPostParameter.put("side1", side1);
			mpPostParameter.put("side2", side2);
			mpPostParameter.put("handicap", handicap);
			mpPostParameter.put("msg", msg);
			mpPostParameter.put("itemname", itemName);
			mpPostParameter.put("photofile", baf);
			
			// only the keys are logged so the token stays out of the log
			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getSimpleName(), "callPostAPI mpParameter keys: "+mpParameter.keySet());
			// org.json serializes the body map only for this debug line; the request itself still
			// receives the Map.
			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getSimpleName(), "callPostAPI mpPostParameter: "+new JSONObject(mpPostParameter).toString());
			
			// The item type is fixed to USER. For example, match 501 and bet type 1 give
			// challenge/create/USER/501/1.json?.
			String api = (HTTPAPI_CHALLENGE_CREATE_API.replace("===itemtype===", "USER")).replace("===matchid===", strMatchId).replace("===bettype===", strBettype)+"?" + rat.getCommonParameter();
			callMultipartPostAPI(api, mpParameter, mpPostParameter, new BasicCallBack<String>() {
				@Override
				public void recivedData(String response) {
					// This multipart reply is parsed the same way as the form-based reply in
					// challengeCreate, so both paths give the caller a ChallengeResponse.
					ChallengeResponse res = new Gson().fromJson(response, new TypeToken<ChallengeResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	//P: itemtype(FIXED/PROMOTION/USER), matchid, bettype, userid , side1, side2, handicap, challengeitemid, message
	public void challengeCreate(String strType, String strMatchId, String strBettype, String userId, String side1, String side2, String handicap, String challengeItemId, String msg, final BasicCallBack<ChallengeResponse> bc) {
		// Shared by the FIXED and PROMOTION helpers. It can also be called directly with any type
		// string, which is placed into ===itemtype=== without a check. The fields go into the body
		// map, passed as callAPI's third argument where the read-only methods pass null.
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			Map mpPostParameter = new HashMap();
			mpPostParameter.put("userid", userId);
			mpPostParameter.put("side1", side1);
			mpPostParameter.put("side2", side2);
			mpPostParameter.put("handicap", handicap);
			mpPostParameter.put("challengeitemid", challengeItemId);
			mpPostParameter.put("msg", msg);
			
			// Three placeholders are filled in turn, and each replace is literal and hits every
			// occurrence. A null type, match id or bet type throws NullPointerException before any
			// request is made.
			String api = (HTTPAPI_CHALLENGE_CREATE_API.replace("===itemtype===", strType)).replace("===matchid===", strMatchId).replace("===bettype===", strBettype)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, mpPostParameter, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					ChallengeResponse res = new Gson().fromJson(r2, new TypeToken<ChallengeResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Pages through the challenges of one match. The page is a string placed into the path, so
	 * match 501 and page 2 give challenge/list/501/2.json?.
	 */
	public void challengeListByMatch(String strMatchId, String strPage, final BasicCallBack<MatchChallengeListResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			String api = HTTPAPI_CHALLENGE_LIST_API.replace("===matchid===", strMatchId).replace("===page===", strPage)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					MatchChallengeListResponse res = new Gson().fromJson(r2, new TypeToken<MatchChallengeListResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Uses the same response type as challengeListByMatch, but the path is keyed by user id. For
	 * example, user u1 and page 3 give challenge/list/byuid/u1/3.json?.
	 */
	public void challengeListByUser(String strUserId, String strPage, final BasicCallBack<MatchChallengeListResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			String api = HTTPAPI_CHALLENGE_LIST_BYUSER_API.replace("===userid===", strUserId).replace("===page===", strPage)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					MatchChallengeListResponse res = new Gson().fromJson(r2, new TypeToken<MatchChallengeListResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Fetches one page from the related challenge template, whose only placeholder is ===page===.
	 * The token goes into the query map as in the other list calls.
	 */
	public void getRelatedChallengeList(String strUserId, String strPage, final BasicCallBack<RelatedChallengeListResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			String api = HTTPAPI_CHALLENGE_RELATED_LIST_API.replace("===page===", strPage)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					RelatedChallengeListResponse res = new Gson().fromJson(r2, new TypeToken<RelatedChallengeListResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Reads one challenge by id from challenge/detail/===challengeid===.json.
	 * getPreChallengeDetail returns the same ChallengeDetailResponse type for pre-challenges.
	 */
	public void getChallengeDetail(String strChallengeId, final BasicCallBack<ChallengeDetailResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);

			String api = HTTPAPI_CHALLENGE_DETAIL_API.replace("===challengeid===", strChallengeId)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					ChallengeDetailResponse res = new Gson().fromJson(r2, new TypeToken<ChallengeDetailResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	//P: side2, msg
	public void submitChallengeAccept(String strChallengeId, String strSide2, String strMsg, final BasicCallBack<AcceptChallengeResponse> bc) {
		// Accepts an existing challenge, with the chosen side and a message in the body map. This
		// is the path without a photo; submitChallengeAcceptByUser sends a multipart request to
		// the USER form of the accept URL.
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			Map mpPostParameter = new HashMap();
			mpPostParameter.put("side2", strSide2);
			mpPostParameter.put("msg", strMsg);
			
			String api = HTTPAPI_CHALLENGE_ACCPET_API.replace("===challengeid===", strChallengeId)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, mpPostParameter, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					AcceptChallengeResponse res = new Gson().fromJson(r2, new TypeToken<AcceptChallengeResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	//P: side2, msg
	public void submitChallengeAcceptByUser(String strChallengeId, String strSide2, String strMsg, byte[] imageData, final BasicCallBack<AcceptChallengeResponse> bc) {
	    // The photo is wrapped before the try, as in challengeCreateUsingUser. The path differs
	    // from submitChallengeAccept only by the USER segment, so challenge 77 gives
	    // challenge/accept/USER/77.json?.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		NetUtil.ByteArrayFile baf =  new NetUtil.ByteArrayFile(imageData, "image/png", "IMG_"+sdf.format(new Date())+".png");

		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			Map mpPostParameter = new HashMap();
			mpPostParameter.put("side2", strSide2);
			mpPostParameter.put("msg", strMsg);
			mpPostParameter.put("photofile", baf);
			
			String api = HTTPAPI_CHALLENGE_ACCPET_USER_API.replace("===challengeid===", strChallengeId)+"?" + rat.getCommonParameter();
			callMultipartPostAPI(api, mpParameter, mpPostParameter, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					AcceptChallengeResponse res = new Gson().fromJson(r2, new TypeToken<AcceptChallengeResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Rejects a challenge through callPostAPI with a null body map. The query map holds only the
	 * app id and token, and the challenge id travels in the path.
	 */
	public void submitChallengeReject(String strChallengeId, final BasicCallBack<RejectChallengeResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			String api = HTTPAPI_CHALLENGE_REJECT_API.replace("===challengeid===", strChallengeId)+"?" + rat.getCommonParameter();
			callPostAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					// Rejects get their own RejectChallengeResponse type, while both accept paths
					// share AcceptChallengeResponse.
					RejectChallengeResponse res = new Gson().fromJson(r2, new TypeToken<RejectChallengeResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Accepts a pre-challenge by pre-challenge id rather than challenge id. The reply has the same
	 * AcceptChallengeResponse type as submitChallengeAccept.
	 */
	public void submitPreChallengeAccept(String strPreChallengeId, String strSide2, String strMsg, final BasicCallBack<AcceptChallengeResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			Map mpPostParameter = new HashMap();
			mpPostParameter.put("side2", strSide2);
			mpPostParameter.put("msg", strMsg);
			
			String api = HTTPAPI_PRECHALLENGE_ACCPET_API.replace("===prechallengeid===", strPreChallengeId)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, mpPostParameter, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					AcceptChallengeResponse res = new Gson().fromJson(r2, new TypeToken<AcceptChallengeResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	public void submitPreChallengeAcceptByUser(String strPreChallengeId, String strSide2, String strMsg, byte[] imageData, final BasicCallBack<AcceptChallengeResponse> bc) {
	    // Multipart twin of submitPreChallengeAccept. The photo gets the same timestamped IMG_
	    // name and PNG type as the other uploads, and the URL ends in accept/USER.json.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		NetUtil.ByteArrayFile baf =  new NetUtil.ByteArrayFile(imageData, "image/png", "IMG_"+sdf.format(new Date())+".png");

		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			Map mpPostParameter = new HashMap();
			mpPostParameter.put("side2", strSide2);
			mpPostParameter.put("msg", strMsg);
			mpPostParameter.put("photofile", baf);
			
			String api = HTTPAPI_PRECHALLENGE_ACCPET_USER_API.replace("===prechallengeid===", strPreChallengeId)+"?" + rat.getCommonParameter();
			callMultipartPostAPI(api, mpParameter, mpPostParameter, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					AcceptChallengeResponse res = new Gson().fromJson(r2, new TypeToken<AcceptChallengeResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	public void getPreChallengeDetail(String strPreChallengeId, final BasicCallBack<ChallengeDetailResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			// For example, pre-challenge p5 gives challenge/prechallenge/p5/detail.json?.
			String api = HTTPAPI_PRECHALLENGE_DETAIL_API.replace("===prechallengeid===", strPreChallengeId)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					ChallengeDetailResponse res = new Gson().fromJson(r2, new TypeToken<ChallengeDetailResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Returns a link without any network call, and without app id or token: just the filled
	 * template plus the common parameter. The string has no host. A null id throws
	 * NullPointerException straight to the caller, since there is no callback here.
	 */
	public String getPreChallengeExternalLink(String strPreChallengeId) {
		String api = HTTPAPI_PRECHALLENGE_EXTERNALLINK_API.replace("===prechallengeid===", strPreChallengeId)+"?" + rat.getCommonParameter();
		return api;
	}
	
	/**
	 * As with challenge creation, the FIXED and PROMOTION wrappers only choose the item type and
	 * pass everything to challengePreCreate.
	 */
	public void challengePreCreateUsingFixed(String strMatchId, String strBettype, String userId, final String side1, String side2, String handicap, String challengeItemId, String msg, final BasicCallBack<PreChallengeResponse> bc) {
		challengePreCreate("FIXED", strMatchId, strBettype, userId, side1, side2, handicap, challengeItemId, msg, bc);
	}
	
	public void challengePreCreateUsingPromotion(String strMatchId, String strBettype, String userId, String side1, String side2, String handicap, String challengeItemId, String msg, final BasicCallBack<PreChallengeResponse> bc) {
		challengePreCreate("PROMOTION", strMatchId, strBettype, userId, side1, side2, handicap, challengeItemId, msg, bc);
	}
	
	//P: matchid, bettype, side1, side2, handicap, message, itemname, photo
	public void challengePreCreateUsingUser(String strMatchId, String strBettype, String userId, final String side1, String side2, String handicap, String msg, String itemName, byte[] imageData, final BasicCallBack<PreChallengeResponse> bc) {
	    // Builds the same kind of multipart request as challengeCreateUsingUser, but against the
	    // precreate template and with no userid field in the body. The reply is parsed as
	    // PreChallengeResponse.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		NetUtil.ByteArrayFile baf =  new NetUtil.ByteArrayFile(imageData, "image/png", "IMG_"+sdf.format(new Date())+".png");

		try {
			Map mpParameter = new HashMap();
			
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			Map mpPostParameter = new HashMap();
			mpPostParameter.put("side1", side1);
			mpPostParameter.put("side2", side2);
			mpPostParameter.put("handicap", handicap);
			mpPostParameter.put("msg", msg);
			mpPostParameter.put("itemname", itemName);
			mpPostParameter.put("photofile", baf);
			
			// only the keys are logged so the token stays out of the log
			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getSimpleName(), "callPostAPI mpParameter keys: "+mpParameter.keySet());
			if (_AbstractResourceTaker.ISDEBUG)
				Log.d(getClass().getSimpleName(), "callPostAPI mpPostParameter: "+new JSONObject(mpPostParameter).toString());
			
			// For example, match 501 and bet type 1 give challenge/precreate/USER/501/1.json?.
			String api = (HTTPAPI_PRECHALLENGE_CREATE_API.replace("===itemtype===", "USER")).replace("===matchid===", strMatchId).replace("===bettype===", strBettype)+"?" + rat.getCommonParameter();
			callMultipartPostAPI(api, mpParameter, mpPostParameter, new BasicCallBack<String>() {
				@Override
				public void recivedData(String response) {
					PreChallengeResponse res = new Gson().fromJson(response, new TypeToken<PreChallengeResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	//P: itemtype(FIXED/PROMOTION/USER), matchid, bettype, side1, side2, handicap, challengeitemid, message
	public void challengePreCreate(String strType, String strMatchId, String strBettype, String userId, String side1, String side2, String handicap, String challengeItemId, String msg, final BasicCallBack<PreChallengeResponse> bc) {
		// Sends side1, side2, handicap, challengeitemid and msg as the body. The item type, match
		// id and bet type fill the precreate path in that order.
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			Map mpPostParameter = new HashMap();
			mpPostParameter.put("side1", side1);
			mpPostParameter.put("side2", side2);
			mpPostParameter.put("handicap", handicap);
			mpPostParameter.put("challengeitemid", challengeItemId);
			mpPostParameter.put("msg", msg);
			
			String api = (HTTPAPI_PRECHALLENGE_CREATE_API.replace("===itemtype===", strType)).replace("===matchid===", strMatchId).replace("===bettype===", strBettype)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, mpPostParameter, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					PreChallengeResponse res = new Gson().fromJson(r2, new TypeToken<PreChallengeResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}

	
	/**
	 * Passes null as the body map. The path is the prefix, the news id and /post.json, so news 9
	 * gives comment/news/9/post.json?.
	 */
	public void commentPost(String strNewsId, final BasicCallBack<PostCommentResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			String api = HTTPAPI_COMMENT_POST_API+strNewsId+"/post.json?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					PostCommentResponse res = new Gson().fromJson(r2, new TypeToken<PostCommentResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Reads the comments of one news item. The path is the list prefix, the id and .json, so news
	 * 9 gives comment/news/list/9.json?.
	 */
	public void commentList(String strNewsId, final BasicCallBack<NewsCommentsResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			String api = HTTPAPI_COMMENT_LIST_API+strNewsId+".json?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					NewsCommentsResponse res = new Gson().fromJson(r2, new TypeToken<NewsCommentsResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Unlike commentPost and commentList, the news id goes into the query map as newsid, and the
	 * path is the fixed summary.json.
	 */
	public void commentSummary(String strNewsId, final BasicCallBack<NewsCommentSummaryResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			mpParameter.put("newsid", strNewsId);
			addTokenParameter(mpParameter);
			
			String api = HTTPAPI_COMMENT_SUMMARY_API+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					NewsCommentSummaryResponse res = new Gson().fromJson(r2, new TypeToken<NewsCommentSummaryResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Reads one page of the global chat room. It is the only method here that calls
	 * addTokenParameterOptional instead of addTokenParameter.
	 */
	public void chatroomGlobal(String strPage, final BasicCallBack<ChatListResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameterOptional(mpParameter);
			
			String api = HTTPAPI_CHATROOM_GLOBAL_API.replace("===page===", strPage)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					ChatListResponse res = new Gson().fromJson(r2, new TypeToken<ChatListResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Posts a message to the global room with callPostAPI. The text goes into the body map under
	 * the key messge as spelled.
	 */
	public void chatroomGlobalChat(String strMessage, final BasicCallBack<PostResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			Map mpPostParameter = new HashMap();
			mpPostParameter.put("messge", strMessage);
			
			
			String api = HTTPAPI_CHATROOM_GLOBAL_CHAT_API+"?" + rat.getCommonParameter();
			callPostAPI(api, mpParameter, mpPostParameter, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					PostResponse res = new Gson().fromJson(r2, new TypeToken<PostResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Fetches the global room delta with no event id. chatroomGlobalDeltaEvent makes the same call
	 * with an event id placed into the path.
	 */
	public void chatroomGlobalDelta(final BasicCallBack<ChatDeltaResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			String api = HTTPAPI_CHATROOM_GLOBAL_DELTA_API+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					ChatDeltaResponse res = new Gson().fromJson(r2, new TypeToken<ChatDeltaResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	public void chatroomGlobalDeltaEvent(String strEventID, final BasicCallBack<ChatDeltaResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			// For example, event 300 gives chatroom/global/delta/300.json?.
			String api = HTTPAPI_CHATROOM_GLOBAL_DELTA_EVENT_API.replace("===eventid===", strEventID)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					ChatDeltaResponse res = new Gson().fromJson(r2, new TypeToken<ChatDeltaResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Match counterpart of chatroomGlobal, except that it adds the token with addTokenParameter
	 * rather than the optional helper.
	 */
	public void chatroomMatch(String strMatchID, String strPage, final BasicCallBack<ChatListResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			// The match and page placeholders are replaced in HTTPAPI_CHATROOM_MATCH_API, so both
			// strMatchID and strPage end up in the path.
			String api = HTTPAPI_CHATROOM_MATCH_API.replace("===matchid===", strMatchID).replace("===page===", strPage)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					ChatListResponse res = new Gson().fromJson(r2, new TypeToken<ChatListResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Posts to one match room through callPostAPI, using the same body key as chatroomGlobalChat.
	 */
	public void chatroomMatchChat(String strMatchID, String strMessage, final BasicCallBack<PostResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			Map mpPostParameter = new HashMap();
			mpPostParameter.put("messge", strMessage);
			
			
			// The match placeholder is replaced in HTTPAPI_CHATROOM_MATCH_CHAT_API, so each match
			// gets its own URL.
			String api = HTTPAPI_CHATROOM_MATCH_CHAT_API.replace("===matchid===", strMatchID)+"?" + rat.getCommonParameter();
			callPostAPI(api, mpParameter, mpPostParameter, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					PostResponse res = new Gson().fromJson(r2, new TypeToken<PostResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Per-match version of chatroomGlobalDelta; the reply uses the same ChatDeltaResponse type.
	 */
	public void chatroomMatchDelta(String strMatchID, final BasicCallBack<ChatDeltaResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			// HTTPAPI_CHATROOM_MATCH_DELTA_API contains the match placeholder, so strMatchID is
			// placed in the URL.
			String api = HTTPAPI_CHATROOM_MATCH_DELTA_API.replace("===matchid===", strMatchID)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					ChatDeltaResponse res = new Gson().fromJson(r2, new TypeToken<ChatDeltaResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	public void chatroomMatchDeltaEvent(String strMatchID, String strEventID, final BasicCallBack<ChatDeltaResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			
			// Both the matchid and eventid placeholders exist in this template, so both values
			// end up in the URL.
			String api = HTTPAPI_CHATROOM_MATCH_DELTA_EVENT_API.replace("===matchid===", strMatchID).replace("===eventid===", strEventID)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					ChatDeltaResponse res = new Gson().fromJson(r2, new TypeToken<ChatDeltaResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Convenience overload that passes null, so the oby parameter is left out of the query map.
	 */
	public void getFriendList(final BasicCallBack<FriendListResponse> bc) {
		getFriendList(null, bc);
	}
	
	/**
	 * Sends bs=true on every call. oby is added only when it is not null; it can be one of the
	 * FRIEND_OBY_ constants, but any string is passed through unchecked.
	 */
	public void getFriendList(String oby, final BasicCallBack<FriendListResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			mpParameter.put("bs", "true");
			if(oby!=null)
				mpParameter.put("oby", oby);
			addTokenParameter(mpParameter);
			
			callAPI(HTTPAPI_FRIEND_LIST_API+"?" + rat.getCommonParameter(), mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					FriendListResponse res = new Gson().fromJson(r2, new TypeToken<FriendListResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Path templates with no host. The request methods either append an id and suffix to the
	 * templates ending in a slash, or fill their ===name=== placeholders with String.replace.
	 */
	public static final String HTTPAPI_LIKEAPI = "match/like/";
	public final static String HTTPAPI_COMMENT_POST_API = "comment/news/";
	public final static String HTTPAPI_COMMENT_LIST_API = "comment/news/list/";
	public final static String HTTPAPI_COMMENT_SUMMARY_API = "comment/news/summary.json";
	public static final String HTTPAPI_LIKE_BYID_API = "match/like/byid.json";
	public static final String HTTPAPI_LIKE_YOU_BYID_API = "match/like/you/byid.json";
	public static final String HTTPAPI_USERLIST_BYMATCHID_API = "match/userlist/===matchid===.json";
	public static final String HTTPAPI_USERLIST_BYID_API = "match/userlist/byid.json";
	public static final String HTTPAPI_NEWSLIKE_API = "like/news/";
	public static final String HTTPAPI_NEWSLIKE_BYID_API = "like/news/you/byids.json";
	public static final String HTTPAPI_CHALLENGELIKE_API = "like/challenge/";
	public static final String HTTPAPI_CHALLENGELIKE_BYID_API = "like/challenge/you/byids.json";
	public static final String HTTPAPI_CHALLENGE_ITEM_API = "challenge/challengeitem/===matchid===/list.json";
	public static final String HTTPAPI_CHALLENGE_LIST_API = "challenge/list/===matchid===/===page===.json";
	public static final String HTTPAPI_CHALLENGE_RELATED_LIST_API = "challenge/list/related/===page===.json";
	public static final String HTTPAPI_CHALLENGE_LIST_BYUSER_API = "challenge/list/byuid/===userid===/===page===.json";
	public static final String HTTPAPI_CHALLENGE_DETAIL_API = "challenge/detail/===challengeid===.json";
	public static final String HTTPAPI_CHALLENGE_ACCPET_API = "challenge/accept/===challengeid===.json";
	public static final String HTTPAPI_CHALLENGE_ACCPET_USER_API = "challenge/accept/USER/===challengeid===.json";
	public static final String HTTPAPI_CHALLENGE_CREATE_API = "challenge/create/===itemtype===/===matchid===/===bettype===.json";
	public static final String HTTPAPI_CHALLENGE_REJECT_API = "challenge/reject/===challengeid===.json";
	public static final String HTTPAPI_PRECHALLENGE_DETAIL_API = "challenge/prechallenge/===prechallengeid===/detail.json";
	public static final String HTTPAPI_PRECHALLENGE_ACCPET_API = "challenge/prechallenge/===prechallengeid===/accept.json";
	public static final String HTTPAPI_PRECHALLENGE_ACCPET_USER_API = "challenge/prechallenge/===prechallengeid===/accept/USER.json";
	public static final String HTTPAPI_PRECHALLENGE_CREATE_API = "challenge/precreate/===itemtype===/===matchid===/===bettype===.json";
	public static final String HTTPAPI_PRECHALLENGE_EXTERNALLINK_API = "challenge/prechallenge/===prechallengeid===/externallink.json";
	public static final String HTTPAPI_COUNTER_PROPOSE_API = "challenge/counterpropose/===challengeid===.json";
	public static final String HTTPAPI_COUNTER_PROPOSE_USER_API = "challenge/counterpropose/USER/===challengeid===.json";
	public static final String HTTPAPI_CHATROOM_GLOBAL_API = "chatroom/global/===page===.json";
	public static final String HTTPAPI_CHATROOM_GLOBAL_CHAT_API = "chatroom/global/chat.json";
	public static final String HTTPAPI_CHATROOM_GLOBAL_DELTA_API = "chatroom/global/delta.json";
	public static final String HTTPAPI_CHATROOM_GLOBAL_DELTA_EVENT_API = "chatroom/global/delta/===eventid===.json";
	/**
	 * The match chatroom methods above build their URLs from these match templates.
	 */
	public static final String HTTPAPI_CHATROOM_MATCH_API = "chatroom/match/===matchid===/===page===.json";
	public static final String HTTPAPI_CHATROOM_MATCH_CHAT_API = "chatroom/match/===matchid===.json";
	public static final String HTTPAPI_CHATROOM_MATCH_DELTA_API = "chatroom/match/===matchid===/delta.json";
	public static final String HTTPAPI_CHATROOM_MATCH_DELTA_EVENT_API = "chatroom/match/===matchid===/delta/===eventid===.json";
	public static final String HTTPAPI_FRIEND_LIST_API = "friend/list.json";
	
	/**
	 * The KO templates use the upper-case ===KOID=== placeholder, which submitKO and submitKOWinfo
	 * fill with the integer id.
	 */
	public static final String HTTPAPI_KO_SUBMIT = "ko/submit/===KOID===.json";
	public static final String HTTPAPI_KO_WINFO = "ko/submitwinfo/===KOID===.json";
	
	/**
	 * Submits a side and a bet for one KO. Both ints become decimal strings in the body, so side 1
	 * and bet 50 send the strings 1 and 50.
	 */
	public void submitKO(int koid, int side, int bet, final BasicCallBack<KOBetSubmitResponse> bc) {
		try {
			String api = HTTPAPI_KO_SUBMIT+"?" + rat.getCommonParameter();
			// Here the placeholder is replaced after the query string is appended, but the path
			// comes out the same: koid 7 gives ko/submit/7.json?.
			api = api.replace("===KOID===", String.valueOf(koid));
			
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			
			addTokenParameter(mpParameter);
			
			Map mpPostParameter = new HashMap();
			mpPostParameter.put("side", String.valueOf(side));
			mpPostParameter.put("bet", String.valueOf(bet));

			callAPI(api, mpParameter, mpPostParameter, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					KOBetSubmitResponse res = new Gson().fromJson(r2, new TypeToken<KOBetSubmitResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Same as submitKO but against the submitwinfo template, with the answers array added to the
	 * body as a single entry.
	 */
	public void submitKOWinfo(int koid, int side, int bet, String[] answers, final BasicCallBack<KOAdditionalInfoSubmitResponse> bc) {
		try {
			String api = HTTPAPI_KO_WINFO+"?" + rat.getCommonParameter();
			api = api.replace("===KOID===", String.valueOf(koid));
			
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			
			addTokenParameter(mpParameter);
			
			Map mpPostParameter = new HashMap();
			mpPostParameter.put("side", String.valueOf(side));
			mpPostParameter.put("bet", String.valueOf(bet));
			// answers is the only array placed into a body map in this class; the other body
			// values are strings or a photo file. A null array is stored as null.
			mpPostParameter.put("answers", answers);

			callAPI(api, mpParameter, mpPostParameter, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					KOAdditionalInfoSubmitResponse res = new Gson().fromJson(r2, new TypeToken<KOAdditionalInfoSubmitResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		} catch (Exception ex) {
			bc.onFail(ex);
		}
	}
	
	/**
	 * Loads one user's profile. The id fills ===USERID===, so user u1 gives
	 * se/profile/user/u1.json?.
	 */
	public void getUserProfile(String userId, final BasicCallBack<SEProfileResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			String api = HTTPAPI_PROFILE_USER.replace("===USERID===", userId)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					SEProfileResponse res = new Gson().fromJson(r2, new TypeToken<SEProfileResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		}catch(Exception ex) {
			bc.onFail(ex);
		}
	}

	/**
	 * Pages through a user's trophies. Both ===USERID=== and ===PAGE=== are filled, so user u1 and
	 * page 2 give se/profile/throphy/u1/2.json?.
	 */
	public void getTrophyList(String userId, String page, final BasicCallBack<SETrophyListResponse> bc) {
		try {
			Map mpParameter = new HashMap();
			mpParameter.put("appid", strMPassportAppId);
			addTokenParameter(mpParameter);
			String api = HTTPAPI_PROFILE_TROPHY.replace("===USERID===", userId).replace("===PAGE===", page)+"?" + rat.getCommonParameter();
			callAPI(api, mpParameter, null, new BasicCallBack<String>() {
				@Override
				public void recivedData(String r2) {
					SETrophyListResponse res = new Gson().fromJson(r2, new TypeToken<SETrophyListResponse>(){}.getType());
					bc.recivedData(res);
				}

				@Override
				public void onFail(Exception e2) {
					bc.onFail(e2);
				}
			});
		}catch(Exception ex) {
			bc.onFail(ex);
		}
	}

	

	/**
	 * These profile templates use upper-case placeholders, unlike most templates above.
	 * getUserProfile and getTrophyList must pass these exact spellings to replace.
	 */
	public static final String HTTPAPI_PROFILE_TROPHY = "se/profile/throphy/===USERID===/===PAGE===.json";
	public static final String HTTPAPI_PROFILE_USER = "se/profile/user/===USERID===.json";


}
