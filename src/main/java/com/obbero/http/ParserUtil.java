/*
 * Turns JSON reply strings from the server into Android Bundles for the app's screens. Each public
 * parser builds a JSONObject from the text, creates a fresh Bundle and first calls
 * isResultSuccess. That call copies state and message and decides whether any payload fields are
 * read, so on failure the caller gets a Bundle holding at most those two entries. Flat fields are
 * stored as strings, and arrays become ArrayLists of HashMaps stored with putSerializable under
 * the same key the array had in the reply. Malformed JSON, or a required array or element of the
 * wrong shape, surfaces as JSONException and no Bundle is returned.
 */
package com.obbero.http;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state between calls: every member is static, and each parser builds its own JSONObject
 * and Bundle, so the parsers can be called in any order and independently of each other.
 */
public class ParserUtil {
	/**
	 * Each constant serves both as the JSON key read from a reply and as the Bundle or map key
	 * written, so callers look results up with the same constants; STATE and MESSAGE are filled by
	 * isResultSuccess, the rest only after a successful reply.
	 */
	public final static String STATE = "state";
	public final static String MESSAGE = "message";
	/**
	 * COUNTS is read only at top level in parserChatList, while COUNT is read by
	 * parserPersonalInfo and, as the literal "count", by parserMine.
	 */
	public static final String COUNTS = "counts";
	public static final String LIST = "list";
	public static final String PIC_ID = "pic_id";
	public static final String LOGO = "logo";
	public static final String CONTENT = "content";
	public static final String GEXING = "gexing";
	public static final String JIESHAO = "jieshao";
	public static final String NAME = "name";
	public static final String LOGO_ID = "logo_id";
	public static final String DUTY = "duty";
	public static final String CITY = "city";
	public static final String IS_VIP = "is_vip";
	public static final String LIST_INFO = "list_info";
	public static final String LIST_LIST = "list_list";
	public static final String CREAT_ID = "creat_id";
	public static final String NEWS_ID = "news_id";
	/**
	 * ADDTIME and ADD_TIME are separate keys; parsers that read both keep both, so which one a
	 * caller finds depends on which key the reply used.
	 */
	public static final String ADDTIME = "addtime";
	public static final String IS_SHOUC = "is_shouc";
	public static final String COMPANY = "company";
	public static final String TITLE = "title";
	public static final String ADD_TIME = "add_time";
	public static final String TUSERS_ID = "tusers_id";
	public static final String TADD_TIME = "tadd_time";
	public static final String TNAME = "tname";
	public static final String VIPS = "vips";
	public static final String TLOGO = "tlogo";
	public static final String TCONTENT = "tcontent";
	public static final String CODE = "code";
	public static final String COUNT = "count";
	public static final String PIC = "pic";
	public static final String PICTURE = "picture";
	public static final String TYPE = "type";
	public static final String USERS_ID = "users_id";
	public static final String DIS = "dis";
	public static final String KM = "km";
	public static final String CITYS = "citys";
	public static final String JIES = "jies";
	public static final String CITYNAME = "cityname";
	public static final String FID = "fid";
	public static final String LNG = "lng";
	public static final String LAT = "lat";
	public static final String LOGOS = "logos";
	public static final String HX_ID = "hx_id";
	public static final String FRIENDS_ID = "friends_id";
	public static final String GROUPID = "groupid";
	public static final String FLAG = "flag";
	public static final String PHONE = "phone";
	public static final String PWD = "pwd";
	public static final String ID = "id";
	public static final String CONTENTS = "contents";
	public static final String IDS = "ids";
	public static final String IS_PASS = "is_pass";
	public static final String IS_TUAN = "is_tuan";
	public static final String CONTENT_ID = "content_id";
	public static final String LISTS = "lists";
	public static final String TID = "tid";
	public static final String ID_FRIEND = "id_friend";
	public static final String TOKEN = "token";
	public static final String LOGO_ONE = "logo_one";
	public static final String LOGO_TWO = "logo_two";
	public static final String LOGO_THREE = "logo_three";
	public static final String LOGO_FOUR = "logo_four";
	public static final String LOGO_FICVE = "logo_ficve";
	public static final String APK = "apk";
	/**
	 * NEWSID is read only in the list_list entries of parserEssayDetail; every other item type is
	 * read with NEWS_ID.
	 */
	public static final String NEWSID = "newsid";
	public static final String CNAME = "cname";
	/**
	 * IIS_VIP is read only from the nested comment entries of parserMyLoveList and
	 * parserMyCommentList, while IS_VIP is used at top level and in ordinary list items.
	 */
	public static final String IIS_VIP = "iis_vip";

	/**
	* 返回结果是否成功
	*/
		private static boolean isResultSuccess(Bundle bundle, JSONObject jsonObj) throws JSONException{
		// Success test shared by every parser. It also copies state into the bundle, and message
		// when present, so a caller can show the server's message even when the call failed. Only
		// the exact strings "1" and "2" count as success, and a reply without state leaves the
		// bundle empty and returns false. Example: {"state":"0","message":"x"} yields state "0",
		// message "x" and false.
		boolean isSuccess = false;
		if(jsonObj.has(STATE)){
			// optString reads a numeric state through its string form, so a state sent as the
			// number 1 still matches "1".
			String result = jsonObj.optString(STATE);
			bundle.putString(STATE, result);
			if(result.equals("1") || result.equals("2")){
				isSuccess = true;
			}
			// Nested inside the state check, so a message that arrives without any state is not
			// copied.
			if(jsonObj.has(MESSAGE)){
				bundle.putString(MESSAGE, jsonObj.optString(MESSAGE));
			}
		}
		return isSuccess;
	}
	
	/**
	 * Reads the picture id and logo value from an upload reply. Both are written with optString
	 * even when absent, so after success both keys always exist, holding "" if the reply lacked
	 * them. Example: {"state":"1","pic_id":"9","logo":"a.jpg"} gives state, pic_id and logo;
	 * {"state":"0"} gives only state.
	 */
	public static Bundle parserUploadHeaderImage(String json) throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			bundle.putString(PIC_ID, jsonObj.optString(PIC_ID));
			bundle.putString(LOGO, jsonObj.optString(LOGO));
		}
		return bundle;
	}
	
	/**
	 * Copies content only when the key exists, so a successful reply without it leaves
	 * getString(CONTENT) returning null rather than "".
	 */
	public static Bundle parserAboutYitu(String json) throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			if(jsonObj.has(CONTENT)){
				bundle.putString(CONTENT, jsonObj.optString(CONTENT));
			}
		}
		return bundle;
	}
	
	/**
	 * Same has-then-copy rule for four profile keys; any subset of them may be missing from the
	 * result, and callers must allow for null from getString.
	 */
	public static Bundle parserPerfect(String json) throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			if(jsonObj.has(GEXING)){
				bundle.putString(GEXING, jsonObj.optString(GEXING));
			}
			if(jsonObj.has(JIESHAO)){
				bundle.putString(JIESHAO, jsonObj.optString(JIESHAO));
			}
			if(jsonObj.has(NAME)){
				bundle.putString(NAME, jsonObj.optString(NAME));
			}
			if(jsonObj.has(LOGO_ID)){
				bundle.putString(LOGO_ID, jsonObj.optString(LOGO_ID));
			}
	
		}
		return bundle;
	}
	
	/**
	 * Uses string literals equal to the LOGO_ID, LOGO, NAME, GEXING, JIESHAO, DUTY, CITY, IS_VIP,
	 * COUNT, IS_PASS and IS_TUAN constants, so callers can read the result with those constants.
	 * Each key appears only when the reply carries it.
	 */
	public static Bundle parserMine(String json) throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			if(jsonObj.has("logo_id")){
				bundle.putString("logo_id", jsonObj.optString("logo_id"));
			}
			if(jsonObj.has("logo")){
				bundle.putString("logo", jsonObj.optString("logo"));
			}
			if(jsonObj.has("name")){
				bundle.putString("name", jsonObj.optString("name"));
			}
			if(jsonObj.has("gexing")){
				bundle.putString("gexing", jsonObj.optString("gexing"));
			}
			if(jsonObj.has("jieshao")){
				bundle.putString("jieshao", jsonObj.optString("jieshao"));
			}
			if(jsonObj.has("duty")){
				bundle.putString("duty", jsonObj.optString("duty"));
			}
			if(jsonObj.has("city")){
				bundle.putString("city", jsonObj.optString("city"));
			}
			if(jsonObj.has("is_vip")){
				bundle.putString("is_vip", jsonObj.optString("is_vip"));
			}
			if(jsonObj.has("count")){
				bundle.putString("count", jsonObj.optString("count"));
			}
			if(jsonObj.has("is_pass")){
				bundle.putString("is_pass", jsonObj.optString("is_pass"));
			}
			if(jsonObj.has("is_tuan")){
				bundle.putString("is_tuan", jsonObj.optString("is_tuan"));
			}
		}
		return bundle;
	}
	
	/**
	 * Copies code only on success and only when present; on failure the caller sees just state
	 * and, if sent, message.
	 */
	public static Bundle parserRegist(String json) throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			if(jsonObj.has(CODE)){
				bundle.putString(CODE, jsonObj.optString(CODE));
			}
		}	
		return bundle;
	}
	
	
	/**
	 * Reads title and apk under the same presence rule, so a missing apk key means no entry at all
	 * rather than an empty one.
	 */
	public static Bundle parserVersions(String json) throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			if(jsonObj.has(TITLE)){
				bundle.putString(TITLE, jsonObj.optString(TITLE));
			}
			if(jsonObj.has(APK)){
				bundle.putString(APK, jsonObj.optString(APK));
			}
		}	
		return bundle;
	}
	
	/**
	 * 
"logo_one": "", 
"logo_two": "", 
"logo_three": "", 
"logo_four": "", 
"logo_ficve": "" 
	 */
	public static Bundle parserAd(String json) throws JSONException{
		// Copies up to five logo slots, each only when its key is present; a reply carrying three
		// slots yields exactly those three entries besides state and message.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			if(jsonObj.has(LOGO_ONE)){
				bundle.putString(LOGO_ONE, jsonObj.optString(LOGO_ONE));
			}
			if(jsonObj.has(LOGO_TWO)){
				bundle.putString(LOGO_TWO, jsonObj.optString(LOGO_TWO));
			}
			if(jsonObj.has(LOGO_THREE)){
				bundle.putString(LOGO_THREE, jsonObj.optString(LOGO_THREE));
			}
			if(jsonObj.has(LOGO_FOUR)){
				bundle.putString(LOGO_FOUR, jsonObj.optString(LOGO_FOUR));
			}
			if(jsonObj.has(LOGO_FICVE)){
				bundle.putString(LOGO_FICVE, jsonObj.optString(LOGO_FICVE));
			}
		}	
		return bundle;
	}
	
	/**
	 * Copies the login reply's user fields into the flat bundle, each only if present; nothing is
	 * nested. LNG and LAT are stored as strings, so any numeric use needs parsing by the caller.
	 */
	public static Bundle parserLogin(String json) throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			if(jsonObj.has(ID)){
				bundle.putString(ID, jsonObj.optString(ID));
			}
			if(jsonObj.has(HX_ID)){
				bundle.putString(HX_ID, jsonObj.optString(HX_ID));
			}
			if(jsonObj.has(PHONE)){
				bundle.putString(PHONE, jsonObj.optString(PHONE));
			}
			if(jsonObj.has(LOGO_ID)){
				bundle.putString(LOGO_ID, jsonObj.optString(LOGO_ID));
			}
			if(jsonObj.has(LOGO)){
				bundle.putString(LOGO, jsonObj.optString(LOGO));
			}
			if(jsonObj.has(TOKEN)){
				bundle.putString(TOKEN, jsonObj.optString(TOKEN));
			}
			if(jsonObj.has(NAME)){
				bundle.putString(NAME, jsonObj.optString(NAME));
			}
			if(jsonObj.has(COMPANY)){
				bundle.putString(COMPANY, jsonObj.optString(COMPANY));
			}
			if(jsonObj.has(DUTY)){
				bundle.putString(DUTY, jsonObj.optString(DUTY));
			}
			if(jsonObj.has(CITY)){
				bundle.putString(CITY, jsonObj.optString(CITY));
			}
			if(jsonObj.has(IS_VIP)){
				bundle.putString(IS_VIP, jsonObj.optString(IS_VIP));
			}
			if(jsonObj.has(GEXING)){
				bundle.putString(GEXING, jsonObj.optString(GEXING));
			}
			if(jsonObj.has(JIESHAO)){
				bundle.putString(JIESHAO, jsonObj.optString(JIESHAO));
			}
			if(jsonObj.has(LNG)){
				bundle.putString(LNG, jsonObj.optString(LNG));
			}
			if(jsonObj.has(LAT)){
				bundle.putString(LAT, jsonObj.optString(LAT));
			}
		}	
		return bundle;
	}
	
	/**
	 * On success a list array is required: getJSONArray throws JSONException when the key is
	 * missing or not an array, and getJSONObject throws for a non-object element. Each element
	 * becomes a HashMap with type and id always set. Example: list [{"type":"A","id":"3"},{}]
	 * gives two maps, the second holding "" for both keys.
	 */
	public static Bundle parserClassIf(String json) throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				map.put(TYPE, object.optString(TYPE));
				map.put(ID, object.optString(ID));
				lists.add(map);
			}
			// putSerializable works here because ArrayList and HashMap are Serializable; callers
			// must cast getSerializable(LIST) back to the list type.
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}

	/**
	 * Same list shape as parserClassIf, but each key is put only when the element has it, so
	 * map.get returns null for an absent field instead of "".
	 */
	public static Bundle parserNewsList(String json) throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			// An empty list array is accepted and yields an empty ArrayList; a missing one throws.
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				if(object.has(TYPE)){
					map.put(TYPE, object.optString(TYPE));	
				}
				if(object.has(PIC)){
					map.put(PIC, object.optString(PIC));	
				}
				if(object.has(NEWS_ID)){
					map.put(NEWS_ID, object.optString(NEWS_ID));	
				}
				if(object.has(CONTENT)){
					map.put(CONTENT, object.optString(CONTENT));	
				}
				if(object.has(USERS_ID)){
					map.put(USERS_ID, object.optString(USERS_ID));	
				}
				if(object.has(DIS)){
					map.put(DIS, object.optString(DIS));	
				}
				if(object.has(NAME)){
					map.put(NAME, object.optString(NAME));	
				}
				if(object.has(LOGO)){
					map.put(LOGO, object.optString(LOGO));	
				}
				if(object.has(IS_VIP)){
					map.put(IS_VIP, object.optString(IS_VIP));	
				}
				if(object.has(KM)){
					map.put(KM, object.optString(KM));	
				}
				if(object.has(ADD_TIME)){
					map.put(ADD_TIME, object.optString(ADD_TIME));	
				}
				if(object.has(TYPE)){
					map.put(TYPE, object.optString(TYPE));	
				}
				if(object.has(CITY)){
					map.put(CITY, object.optString(CITY));	
				}
				lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}
	
	/**
	 * Items may carry both add_time and addtime, and both city and citys; each is kept under its
	 * own key when present.
	 */
	public static Bundle parserYiShuHuoDongList(String json) throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				if(object.has(ID)){
					map.put(ID, object.optString(ID));
				}
				if(object.has(USERS_ID)){
					map.put(USERS_ID, object.optString(USERS_ID));
				}
				if(object.has(NEWS_ID)){
					map.put(NEWS_ID, object.optString(NEWS_ID));
				}
				if(object.has(NAME)){
					map.put(NAME, object.optString(NAME));
				}
				if(object.has(PIC)){
					map.put(PIC, object.optString(PIC));
				}
				if(object.has(CONTENT)){
					map.put(CONTENT, object.optString(CONTENT));
				}
				if(object.has(ADD_TIME)){
					map.put(ADD_TIME, object.optString(ADD_TIME));
				}
				if(object.has(ADDTIME)){
					map.put(ADDTIME, object.optString(ADDTIME));
				}
				if(object.has(TYPE)){
					map.put(TYPE, object.optString(TYPE));
				}
				if(object.has(CITY)){
					map.put(CITY, object.optString(CITY));
				}
				if(object.has(CITYS)){
					map.put(CITYS, object.optString(CITYS));
				}
				if(object.has(LOGO)){
					map.put(LOGO, object.optString(LOGO));
				}
				if(object.has(IS_VIP)){
					map.put(IS_VIP, object.optString(IS_VIP));
				}
				lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}
	
	/**
	 * 获取搜索内容
	 */
	public static Bundle parserSearchContentList(String json) throws JSONException{
		// Element maps follow the has-guarded pattern, so each map holds only the keys its element
		// sent; the maps are stored in reply order under LIST.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				if(object.has(NEWS_ID)){
					map.put(NEWS_ID, object.optString(NEWS_ID));
				}
				if(object.has(TYPE)){
					map.put(TYPE, object.optString(TYPE));
				}
				if(object.has(TITLE)){
					map.put(TITLE, object.optString(TITLE));
				}
				if(object.has(PIC)){
					map.put(PIC, object.optString(PIC));
				}
				if(object.has(KM)){
					map.put(KM, object.optString(KM));
				}
				if(object.has(CONTENT)){
					map.put(CONTENT, object.optString(CONTENT));
				}
				if(object.has(ADD_TIME)){
					map.put(ADD_TIME, object.optString(ADD_TIME));
				}
				if(object.has(USERS_ID)){
					map.put(USERS_ID, object.optString(USERS_ID));
				}
				if(object.has(NAME)){
					map.put(NAME, object.optString(NAME));
				}
				if(object.has(DIS)){
					map.put(DIS, object.optString(DIS));
				}
				if(object.has(CITY)){
					map.put(CITY, object.optString(CITY));
				}
				if(object.has(IS_VIP)){
					map.put(IS_VIP, object.optString(IS_VIP));
				}
				if(object.has(LOGO)){
					map.put(LOGO, object.optString(LOGO));
				}
				lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}

	/**
	 * 搜索人
	 */
	
	public static Bundle parserSearchPersonList(String json) throws JSONException{
		// Person results keep only id, logo, name, jieshao, city and is_vip; any other keys in an
		// element are ignored.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				if(object.has(ID)){
					map.put(ID, object.optString(ID));
				}
				if(object.has(LOGO)){
					map.put(LOGO, object.optString(LOGO));
				}
				if(object.has(NAME)){
					map.put(NAME, object.optString(NAME));
				}
				if(object.has(JIESHAO)){
					map.put(JIESHAO, object.optString(JIESHAO));
				}
				if(object.has(CITY)){
					map.put(CITY, object.optString(CITY));
				}
				if(object.has(IS_VIP)){
					map.put(IS_VIP, object.optString(IS_VIP));
				}
				lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}

	/**
	 * 人类附近
	 */
	
	public static Bundle parserChatListNear(String json) throws JSONException{
		// Each element gives a map with at most fid, logo and name. An element with none of them
		// still adds an empty map, so list positions stay aligned with the reply.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				if(object.has(FID)){
					map.put(FID, object.optString(FID));
				}
				if(object.has(LOGO)){
					map.put(LOGO, object.optString(LOGO));
				}
				if(object.has(NAME)){
					map.put(NAME, object.optString(NAME));
				}
				lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}
	
	/**
	 * 互群聊
	 */
	
	public static Bundle parserGrouplist(String json) throws JSONException{
		// Group entries keep groupid and name when present; the list keeps reply order.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				if(object.has(GROUPID)){
					map.put(GROUPID, object.optString(GROUPID));
				}
				if(object.has(NAME)){
					map.put(NAME, object.optString(NAME));
				}
				lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}
	
	/**
	 * 聊天朋友
	 */
	
	public static Bundle parserChatList(String json) throws JSONException{
		// Unlike the other list parsers, it also copies counts at top level, only when present and
		// before the list is read.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			if(jsonObj.has(COUNTS)){
				bundle.putString(COUNTS, jsonObj.optString(COUNTS));
			}
			// Runs after counts is stored, but if this throws, the bundle is never returned, so
			// counts is lost as well.
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				if(object.has(FRIENDS_ID)){
					map.put(FRIENDS_ID, object.optString(FRIENDS_ID));
				}
				if(object.has(HX_ID)){
					map.put(HX_ID, object.optString(HX_ID));
				}
				if(object.has(LOGO)){
					map.put(LOGO, object.optString(LOGO));
				}
				if(object.has(NAME)){
					map.put(NAME, object.optString(NAME));
				}
				lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}
	
	/**
	 * Group member entries keep logo, name, users_id and type when present.
	 */
	public static Bundle parserGetgroupusers(String json) throws JSONException{
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				if(object.has(LOGO)){
					map.put(LOGO, object.optString(LOGO));
				}
				if(object.has(NAME)){
					map.put(NAME, object.optString(NAME));
				}
				if(object.has(USERS_ID)){
					map.put(USERS_ID, object.optString(USERS_ID));
				}
				if(object.has(TYPE)){
					map.put(TYPE, object.optString(TYPE));
				}
				lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}
	
	/**
	 * 人脉联系
	 */
	
	public static Bundle parserChatContactList(String json) throws JSONException{
		// Contact entries keep flag, phone, name and id when present, all as strings.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				if(object.has(FLAG)){
					map.put(FLAG, object.optString(FLAG));
				}
				if(object.has(PHONE)){
					map.put(PHONE, object.optString(PHONE));
				}
				if(object.has(NAME)){
					map.put(NAME, object.optString(NAME));
				}
				if(object.has(ID)){
					map.put(ID, object.optString(ID));
				}
				lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}
	
	/**
	 * 查看我的收藏
	 */
	public static Bundle parserMyCollectList(String json) throws JSONException {
		// Unlike the has-guarded parsers, every map gets all thirteen keys, with "" for any the
		// element lacks, so callers can read any of them without a null check.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				map.put(CITY, object.optString(CITY));
				map.put(NEWS_ID, object.optString(NEWS_ID));
				map.put(USERS_ID, object.optString(USERS_ID));
				map.put(TITLE, object.optString(TITLE));
				map.put(DIS, object.optString(DIS));
				map.put(TYPE, object.optString(TYPE));
				map.put(CONTENT, object.optString(CONTENT));
				map.put(ADD_TIME, object.optString(ADD_TIME));
				map.put(PIC, object.optString(PIC));
				map.put(KM, object.optString(KM));
				map.put(NAME, object.optString(NAME));
				map.put(IS_VIP, object.optString(IS_VIP));
				map.put(LOGO, object.optString(LOGO));
				lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}
	
	/**
	 * 判断好友是否添加
	 */
	public static Bundle parserFriendAgree(String json) throws JSONException {
		// Each map always holds tid, name and logo, with "" when an element lacks one.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				map.put(TID, object.optString(TID));
				map.put(NAME, object.optString(NAME));
				map.put(LOGO, object.optString(LOGO));
			lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}
	
	
	/**
	 * 查看好友
	 */
	public static Bundle parserFriendList(String json) throws JSONException {
		// Each map always holds km, name, users_id and logo, with "" when missing.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				map.put(KM, object.optString(KM));
				map.put(NAME, object.optString(NAME));
				map.put(USERS_ID, object.optString(USERS_ID));
				map.put(LOGO, object.optString(LOGO));
			lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}
	
	/**
	 * 查看广告
	 */
	public static Bundle parserAdList(String json) throws JSONException {
		// Each element contributes only its content. The top-level pic is stored after the list,
		// so it is set only when the list array parsed without error.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				map.put(CONTENT, object.optString(CONTENT));
			lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
			bundle.putString(PIC, jsonObj.optString(PIC));
		}
		return bundle;
	}
	
	/**
	 * 查看文章详情
	 */
	public static Bundle parserEssayDetail(String json) throws JSONException {
		// First writes a flat set of detail fields with optString, so each of these keys is always
		// present after success. It then reads three arrays in turn: list, list_info and
		// list_list. All three are required; if any is missing, getJSONArray throws and the caller
		// gets no bundle, even though earlier fields were already written.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			bundle.putString(PIC, jsonObj.optString(PIC));
			bundle.putString(CREAT_ID , jsonObj.optString(CREAT_ID ));
			bundle.putString(NAME , jsonObj.optString(NAME ));
			bundle.putString(GEXING , jsonObj.optString(GEXING ));
			bundle.putString(DIS , jsonObj.optString(DIS ));
			bundle.putString(DUTY , jsonObj.optString(DUTY ));
			bundle.putString(LOGO, jsonObj.optString(LOGO));
			bundle.putString(CITY , jsonObj.optString(CITY ));
			bundle.putString(IS_VIP , jsonObj.optString(IS_VIP ));
			bundle.putString(COMPANY , jsonObj.optString(COMPANY ));
			bundle.putString(TITLE , jsonObj.optString(TITLE ));
			bundle.putString(ADD_TIME , jsonObj.optString(ADD_TIME ));
			bundle.putString(IS_SHOUC , jsonObj.optString(IS_SHOUC ));
			bundle.putString(JIESHAO , jsonObj.optString(JIESHAO ));
			bundle.putString(TYPE , jsonObj.optString(TYPE ));
			bundle.putString(CONTENT , jsonObj.optString(CONTENT ));
			bundle.putString(ADD_TIME , jsonObj.optString(ADD_TIME ));
			bundle.putString(CITYS , jsonObj.optString(CITYS ));
			bundle.putString(ADDTIME , jsonObj.optString(ADDTIME ));
			bundle.putString(CONTENT , jsonObj.optString(CONTENT ));
			bundle.putString(KM , jsonObj.optString(KM ));
			bundle.putString(CITYS , jsonObj.optString(CITYS ));
			bundle.putString(ADDTIME , jsonObj.optString(ADDTIME ));
			
			
			// list entries keep TCONTENT, TUSERS_ID, TADD_TIME, TNAME, VIPS and TLOGO, each only
			// when the element has it.
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				if(object.has(TCONTENT)){
					map.put(TCONTENT, object.optString(TCONTENT));
				}
				if(object.has(TUSERS_ID)){
					map.put(TUSERS_ID, object.optString(TUSERS_ID));
				}
				if(object.has(TADD_TIME)){
					map.put(TADD_TIME, object.optString(TADD_TIME));
				}
				if(object.has(TNAME)){
					map.put(TNAME, object.optString(TNAME));
				}
				if(object.has(VIPS)){
					map.put(VIPS, object.optString(VIPS));
				}
				if(object.has(TLOGO)){
					map.put(TLOGO, object.optString(TLOGO));
				}
			lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
			
			
			// list_info entries use the same key names as the top-level fields; each map holds
			// only what its element sent, and the list is stored under LIST_INFO.
			JSONArray jsonArrayinfo = jsonObj.getJSONArray(LIST_INFO);
			ArrayList<HashMap<String, String>> listsinfo = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArrayinfo.length(); i++) {
				HashMap<String, String> mapinfo = new HashMap<String, String>();
				JSONObject object = jsonArrayinfo.getJSONObject(i);
				if(object.has(CREAT_ID )){
					mapinfo.put(CREAT_ID, object.optString(CREAT_ID ));
				}
				if(object.has(NEWS_ID )){
					mapinfo.put(NEWS_ID, object.optString(NEWS_ID ));
				}
				if(object.has(NAME )){
					mapinfo.put(NAME, object.optString(NAME ));
				}
				if(object.has(IS_VIP )){
					mapinfo.put(IS_VIP, object.optString(IS_VIP ));
				}
				if(object.has(LOGO )){
					mapinfo.put(LOGO, object.optString(LOGO ));
				}
				if(object.has(PIC )){
					mapinfo.put(PIC, object.optString(PIC ));
				}if(object.has(CITY )){
					mapinfo.put(CITY, object.optString(CITY ));
				}if(object.has(DIS )){
					mapinfo.put(DIS, object.optString(DIS ));
				}
				if(object.has(TYPE )){
					mapinfo.put(TYPE, object.optString(TYPE ));
				}if(object.has(TITLE )){
					mapinfo.put(TITLE, object.optString(TITLE ));
				}
				if(object.has(CONTENT )){
					mapinfo.put(CONTENT, object.optString(CONTENT ));
				}if(object.has(ADD_TIME )){
					mapinfo.put(ADD_TIME, object.optString(ADD_TIME ));
				}
				if(object.has(IS_SHOUC )){
					mapinfo.put(IS_SHOUC, object.optString(IS_SHOUC ));
				}
				if(object.has(KM )){
					mapinfo.put(KM, object.optString(KM ));
				}
			listsinfo.add(mapinfo);
			}
			bundle.putSerializable(LIST_INFO, listsinfo);
			
			
			
			// list_list entries are read like list_info, but they take NEWSID in place of NEWS_ID
			// and also keep CITYS and ADDTIME.
			JSONArray jsonArrayList_list = jsonObj.getJSONArray(LIST_LIST);
			ArrayList<HashMap<String, String>> listsList_list = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArrayList_list.length(); i++) {
				HashMap<String, String> mapList_list = new HashMap<String, String>();
				JSONObject object = jsonArrayList_list.getJSONObject(i);
				if(object.has(CREAT_ID )){
					mapList_list.put(CREAT_ID, object.optString(CREAT_ID ));
				}
				if(object.has(NEWSID )){
					mapList_list.put(NEWSID, object.optString(NEWSID ));
				}if(object.has(NAME )){
					mapList_list.put(NAME, object.optString(NAME ));
				}
				if(object.has(IS_VIP )){
					mapList_list.put(IS_VIP, object.optString(IS_VIP ));
				}
				if(object.has(LOGO )){
					mapList_list.put(LOGO, object.optString(LOGO ));
				}if(object.has(PIC )){
					mapList_list.put(PIC, object.optString(PIC ));
				}if(object.has(CITY )){
					mapList_list.put(CITY, object.optString(CITY ));
				}
				if(object.has(CITYS )){
					mapList_list.put(CITYS, object.optString(CITYS ));
				}
				if(object.has(DIS )){
					mapList_list.put(DIS, object.optString(DIS ));
				}if(object.has(TYPE )){
					mapList_list.put(TYPE, object.optString(TYPE ));
				}if(object.has(TITLE )){
					mapList_list.put(TITLE, object.optString(TITLE ));
				}if(object.has(CONTENT )){
					mapList_list.put(CONTENT, object.optString(CONTENT ));
				}if(object.has(ADD_TIME )){
					mapList_list.put(ADD_TIME, object.optString(ADD_TIME ));
				}if(object.has(ADDTIME )){
					mapList_list.put(ADDTIME, object.optString(ADDTIME ));
				}if(object.has(IS_SHOUC )){
					mapList_list.put(IS_SHOUC, object.optString(IS_SHOUC ));
				}if(object.has(KM )){
					mapList_list.put(KM, object.optString(KM ));
				}
			listsList_list.add(mapList_list);
			}
			bundle.putSerializable(LIST_LIST, listsList_list);
		
			
			
		}
		return bundle;
	}
	
	/**
	 * Top-level profile fields are always written, with "" when absent, before the required list
	 * is read; list entries are has-guarded. ID, USERS_ID and ID_FRIEND are separate reply keys
	 * and are copied separately.
	 */
	public static Bundle parserPersonalInfo(String json) throws JSONException {

		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			bundle.putString(LOGO_ID, jsonObj.optString(LOGO_ID));
			bundle.putString(HX_ID, jsonObj.optString(HX_ID));
			bundle.putString(NAME, jsonObj.optString(NAME));
			bundle.putString(ID, jsonObj.optString(ID));
			bundle.putString(GEXING, jsonObj.optString(GEXING));
			bundle.putString(JIESHAO, jsonObj.optString(JIESHAO));
			bundle.putString(DUTY, jsonObj.optString(DUTY));
			bundle.putString(CITY, jsonObj.optString(CITY));
			bundle.putString(COUNT, jsonObj.optString(COUNT));
			bundle.putString(LOGO, jsonObj.optString(LOGO));
			bundle.putString(IS_VIP, jsonObj.optString(IS_VIP));
			bundle.putString(ID_FRIEND, jsonObj.optString(ID_FRIEND));
			bundle.putString(USERS_ID, jsonObj.optString(USERS_ID));
			
			
			// If the reply has no list array, the JSONException discards the profile fields
			// already written, because the bundle is never returned.
			JSONArray jsonArray = jsonObj.getJSONArray(LIST);
			ArrayList<HashMap<String, String>> lists = new ArrayList<HashMap<String,String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject object = jsonArray.getJSONObject(i);
				if(object.has(DIS)){
					map.put(DIS, object.optString(DIS));
					
				}
				if(object.has(NEWS_ID)){
					map.put(NEWS_ID, object.optString(NEWS_ID));
				}if(object.has(ADD_TIME)){
					map.put(ADD_TIME, object.optString(ADD_TIME));
				}if(object.has(CITY)){
					map.put(CITY, object.optString(CITY));
				}if(object.has(TYPE)){
					map.put(TYPE, object.optString(TYPE));
				}if(object.has(PIC)){
					map.put(PIC, object.optString(PIC));
				}if(object.has(CONTENT)){
					map.put(CONTENT, object.optString(CONTENT));
				}if(object.has(NAME)){
					map.put(NAME, object.optString(NAME));
				}if(object.has(IS_VIP)){
					map.put(IS_VIP, object.optString(IS_VIP));
				}if(object.has(USERS_ID)){
					map.put(USERS_ID, object.optString(USERS_ID));
				}if(object.has(LOGO)){
					map.put(LOGO, object.optString(LOGO));
				}if(object.has(KM)){
					map.put(KM, object.optString(KM));
				}
				
			lists.add(map);
			}
			bundle.putSerializable(LIST, lists);
		}
		return bundle;
	}
	
	/**
	 * 获取我的赞
	 */
	public static Bundle parserMyLoveList(String json) throws JSONException{
		// Unlike the earlier list parsers, a missing list is tolerated, and the bundle then holds
		// only state and message. Each item map is String to Object because CONTENTS holds a
		// nested ArrayList of comment maps, so callers must cast get(CONTENTS) to that list.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			if(jsonObj.has(LIST)){
				JSONArray jsonArray = jsonObj.getJSONArray(LIST);
				ArrayList<Map<String, Object>> lists = new ArrayList<Map<String,Object>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject object = jsonArray.getJSONObject(i);
					map.put(NEWS_ID, object.optString(NEWS_ID));
					map.put(DIS, object.optString(DIS));
					map.put(CITY, object.optString(CITY));
					map.put(TYPE, object.optString(TYPE));
					map.put(ADD_TIME, object.optString(ADD_TIME));
					map.put(CONTENT, object.optString(CONTENT));
					map.put(PIC, object.optString(PIC));
					map.put(TITLE, object.optString(TITLE));
					map.put(KM, object.optString(KM));
					map.put(USERS_ID, object.optString(USERS_ID));
					map.put(NAME, object.optString(NAME));
					map.put(LOGOS, object.optString(LOGOS));
					map.put(IS_VIP, object.optString(IS_VIP));
					
					// Every item must carry a contents array, and one item without it makes the
					// whole call throw. An empty array gives an empty comment list.
					JSONArray commentArray = object.getJSONArray(CONTENTS);
					ArrayList<Map<String, String>> comments = new ArrayList<Map<String,String>>();
					for (int j = 0; j < commentArray.length(); j++) {
						HashMap<String, String> commentMap = new HashMap<String, String>();
						JSONObject commentObject = commentArray.getJSONObject(j);
						// Comment maps always hold each listed key, with "" when absent; the VIP
						// flag is read here under IIS_VIP, not IS_VIP.
						commentMap.put(IIS_VIP, commentObject.optString(IIS_VIP));
						commentMap.put(CNAME, commentObject.optString(CNAME));
						commentMap.put(TADD_TIME, commentObject.optString(TADD_TIME));
						commentMap.put(TCONTENT, commentObject.optString(TCONTENT));
						commentMap.put(CONTENT_ID, commentObject.optString(CONTENT_ID));
						commentMap.put(USERS_ID, commentObject.optString(USERS_ID));
						commentMap.put(LOGO, commentObject.optString(LOGO));
						commentMap.put(USERS_ID, commentObject.optString(USERS_ID));
					comments.add(commentMap);
					}
					map.put(CONTENTS, comments);
				lists.add(map);
				}
				bundle.putSerializable(LIST, lists);
			}
			
		}
		return bundle;
	}
	
	/**
	 * 获取我的评论
	 */
	public static Bundle parserMyCommentList(String json) throws JSONException{
		// Same nesting and tolerance of a missing list as parserMyLoveList, but comment entries
		// keep id where that parser keeps content_id, and item maps add no other keys.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			if(jsonObj.has(LIST)){
				JSONArray jsonArray = jsonObj.getJSONArray(LIST);
				ArrayList<Map<String, Object>> lists = new ArrayList<Map<String,Object>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject object = jsonArray.getJSONObject(i);
					map.put(NEWS_ID, object.optString(NEWS_ID));
					map.put(DIS, object.optString(DIS));
					map.put(CITY, object.optString(CITY));
					map.put(ADD_TIME, object.optString(ADD_TIME));
					map.put(TYPE, object.optString(TYPE));
					map.put(CONTENT, object.optString(CONTENT));
					map.put(PIC, object.optString(PIC));
					map.put(TITLE, object.optString(TITLE));
					map.put(KM, object.optString(KM));
					map.put(USERS_ID, object.optString(USERS_ID));
					map.put(NAME, object.optString(NAME));
					map.put(LOGOS, object.optString(LOGOS));
					map.put(IS_VIP, object.optString(IS_VIP));
					
					JSONArray commentArray = object.getJSONArray(CONTENTS);
					ArrayList<Map<String, String>> comments = new ArrayList<Map<String,String>>();
					for (int j = 0; j < commentArray.length(); j++) {
						HashMap<String, String> commentMap = new HashMap<String, String>();
						JSONObject commentObject = commentArray.getJSONObject(j);
						commentMap.put(LOGO, commentObject.optString(LOGO));
						commentMap.put(USERS_ID, commentObject.optString(USERS_ID));
						commentMap.put(CNAME, commentObject.optString(CNAME));
						commentMap.put(TADD_TIME, commentObject.optString(TADD_TIME));
						commentMap.put(TCONTENT, commentObject.optString(TCONTENT));
						commentMap.put(ID, commentObject.optString(ID));
						commentMap.put(IIS_VIP, commentObject.optString(IIS_VIP));
					comments.add(commentMap);
					}
					map.put(CONTENTS, comments);
				lists.add(map);
				}
				bundle.putSerializable(LIST, lists);
			}
			
		}
		return bundle;
	}
	
	/**
	 * 获取城市列表
	 */
	public static Bundle parserCityList(String json) throws JSONException{
		// Builds a two-level list. Each top item keeps id and name, and when it has lists, it also
		// gets a nested ArrayList of maps with tid and cityname stored under LISTS. Example: list
		// [{"id":"1","name":"A","lists":[{"tid":"5","cityname":"B"}]}] gives one map whose LISTS
		// entry holds one map.
		JSONObject jsonObj = new JSONObject(json);
		Bundle bundle = new Bundle();
		if(isResultSuccess(bundle, jsonObj)){
			if(jsonObj.has(LIST)){
				JSONArray jsonArray = jsonObj.getJSONArray(LIST);
				ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String,Object>>();
				for (int i = 0; i < jsonArray.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject object = jsonArray.getJSONObject(i);
					if(object.has(ID)){
						map.put(ID, object.optString(ID));
					}
					if(object.has(NAME)){
						map.put(NAME, object.optString(NAME));
					}
					// Unlike the nested parsers above, an item without a lists array is kept, just
					// without the LISTS key, so callers must check for null before casting.
					if(object.has(LISTS)){
						JSONArray cityArray = object.getJSONArray(LISTS);
						ArrayList<HashMap<String, Object>> cities = new ArrayList<HashMap<String,Object>>();
						for (int j = 0; j < cityArray.length(); j++) {
							HashMap<String, Object> cityMap = new HashMap<String, Object>();
							JSONObject cityObject = cityArray.getJSONObject(j);
							if(cityObject.has(TID)){
								cityMap.put(TID, cityObject.optString(TID));
							}
							if(cityObject.has(CITYNAME)){
								cityMap.put(CITYNAME, cityObject.optString(CITYNAME));
							}
							cities.add(cityMap);
						}
						map.put(LISTS, cities);
					}
					
				lists.add(map);
				}
				bundle.putSerializable(LIST, lists);
			}
			
		}
		return bundle;
	}
	
}
