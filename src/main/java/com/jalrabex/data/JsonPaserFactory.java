/*
 * Maps a numeric request type to an entity class and parses the response text into it. It also
 * offers helpers that pull the "error" text, the error id or the "result" body from raw text or an
 * HttpEntity. paserObj(String) checks for an error object first and calls the entity's paser only
 * when there is none and "result" is non-empty. Types 20 and 21 skip both checks and go straight
 * to paser. Callers tell outcomes apart by the return value: null for an unmapped type, err
 * non-null for a server error or parse failure, and populated fields otherwise.
 */
package com.jalrabex.data;

import com.jalrabex.common.SchemeLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工厂
 */
public class JsonPaserFactory {
	/**
	 * Several types share one class; for example 3, 39 and 40 all build RankAllEntity. Types 7 and
	 * 28, and any value not listed, leave baseEntity null, and the method returns null without
	 * reading jsonString.
	 */
	public static BaseEntity paserObj(String jsonString, int type) {
		BaseEntity baseEntity = null;
		switch (type) {
		case 1:
			baseEntity = new InitEntity();
			break;
		case 3:
			baseEntity = new RankAllEntity();
			break;
		case 7:
			baseEntity = null;
			break;
		case 8:
			baseEntity = new HistoryAllEntity();
			break;
		case 9:
			baseEntity = new InformationContentEntity();
			break;
		case 10:
			baseEntity = new InformationEntity();
			break;
		case 11:
			baseEntity = new IsSuccessEntity();
			break;
		case 12:
			baseEntity = new IsSuccessEntity();
			break;
		case 13:
			baseEntity = new InformationAllEntity();
			break;
		case 15:
			baseEntity = new RunCrashEntity();
			break;
		case 16:
			baseEntity = new InformationAllEntity();
			break;
		case 20:
			baseEntity = new WXTokenEntity();
			break;
		case 21:
			baseEntity = new WXUserInfoEntity();
			break;
		case 22:
			baseEntity = new WeatherEntity();
			break;
		case 23:
			baseEntity = new DiscussEntity();
			break;
		case 24:
			baseEntity = new LightenCommentEntity();
			break;
		case 25:
			baseEntity = new PraiselistEntity();
			break;
		case 26:
			baseEntity = new UcenterBGListEntity();
			break;
		case 27:
			baseEntity = new UserLevelEntity();
			break;
		case 28:
			baseEntity = null;
			break;
		case 29:
			baseEntity = new UserEnergyEntity();
			break;
		case 30:
			baseEntity = new GetPushMeEntity();
			break;
		case 31:
			baseEntity = new PraiseEntity();
			break;
		case 34:
			baseEntity = new MyFriendsEntity();
			break;
		case 35:
			baseEntity = new FriendsStatusEntity();
			break;
		case 36:
			baseEntity = new FriendsStatusEntity();
			break;
		case 37:
			baseEntity = new FriendsStatusEntity();
			break;
		case 38:
			baseEntity = new SearchUserslAllEntity();
			break;
		case 39:
			baseEntity = new RankAllEntity();
			break;
		case 40:
			baseEntity = new RankAllEntity();
			break;
		case 41:
			baseEntity = new TalentUserslAllEntity();
			break;
		case 42:
			baseEntity = new MedalMuseumAllEntity();
			break;
		case 43:
			baseEntity = new NewMedalEntity();
			break;
		case 44:
			baseEntity = new MedalBasisDataEntity();
			break;
		case 45:
			baseEntity = new QuitEntity();
			break;
		case 50:
			baseEntity = new PostDataEntity();
			break;
		case 51:
			baseEntity = new IsSuccessEntity();
			break;
		case 52:
			baseEntity = new IsSuccessEntity();
			break;
		case 53:
			baseEntity = new PostLikeListEntity();
			break;
		case 54:
			baseEntity = new IsSuccessEntity();
			break;
		case 57:
			baseEntity = new DelMypostEntity();
			break;
		case 61:
			baseEntity = new UnReadMsgCountEntity();
			break;
		case 62:
			baseEntity = new DiscussEntity();
			break;
		case 65:
			baseEntity = new PrivacyEntity();
			break;
		case 100:
			baseEntity = new UserLevelEnergyEntity();
			break;
		case 121:
			baseEntity = new CommentinfoListEntity();
			break;
		case 124:
			baseEntity = new LightenCommentEntity();
			break;
		case 131:
			baseEntity = new CheckNickNameEntity();
			break;
		case 133:
			baseEntity = new MyCollectEntityAll();
			break;
		case 136:
			baseEntity = new TalentUserslAllEntity();
			break;
		// 10001 and 10004 fall through to the same entity class, as do 100022 and 100023 further
		// down.
		case 10001:
		case 10004:
			baseEntity = new UploadUserEntity();
			break;
		case 10007:
			baseEntity = new PM25Entity();
			break;
		case 10008:
			baseEntity = new RunningDidEntity();
			break;
		case 10009:
			baseEntity = new RunningShareEntity();
			break;
		case 10011:
			baseEntity = new BindUserEntity();
			break;
		case 10012:
			baseEntity = new BindUserEntity();
			break;
		case 10047:
			baseEntity = new PublishCommentOneEntity();
			break;
		case 10049:
			baseEntity = new CommentaryinfoEntity();
			break;
		case 100013:
			baseEntity = new BindUserEntity();
			break;
		case 100014:
			baseEntity = new DelHistoryEntity();
			break;
		case 100017:
			baseEntity = new PublishCommentEntity();
			break;
		case 100020:
			baseEntity = new PublishCommentOneEntity();
			break;
		case 100021:
			baseEntity = new SetUcenterBgEntity();
			break;
		case 100022:
		case 100023:
			baseEntity = new IsSuccessEntity();
			break;
		case 100025:
			baseEntity = new DelHistoryEntitys();
			break;
		case 100046:
			baseEntity = new RunDataStatisticsEntity();
			break;
		default:
			break;
		}
		if (baseEntity != null) {
			try {

				JSONObject jsonObject = new JSONObject(jsonString);

				// Types 20 and 21 are parsed directly, without the "error" or empty-"result"
				// checks the other types go through.
				if (type == 20 || type == 21) {
					baseEntity.paser(jsonObject);
				} else {
					// err is set to the server's error text, or to "" when an "error" object has
					// no "text". Parsing then runs only if err is still null.
					baseEntity.err = getError(jsonObject);
					if (baseEntity.err == null) {
						// A missing "result", or one whose text is "{}" or "[]", skips paser. For
						// example, {"result":[]} returns the entity with err null and every field
						// left at its default.
						if (!isNull(jsonObject)) {
							// This log call runs on the non-empty path, just before paser.
							SchemeLog.error("JsonPaserFactory", "isNull");
							baseEntity.paser(jsonObject);
						}
					}
				}
			} catch (Exception e) {
				// Parse exceptions are logged. The entity is still returned, possibly partly
				// filled, with err non-null.
				if (baseEntity.err == null) {
					// err becomes "" so that any exception, including malformed input rejected by
					// the JSONObject constructor, leaves err non-null.
					baseEntity.err = "";
				}
				SchemeLog.verbose("tag", "json error:" + e.getLocalizedMessage());
				SchemeLog.verbose("tag", "json error2:" + e.getMessage());
				SchemeLog.verbose("tag", "json error3:" + e.getCause());
				e.printStackTrace();
			}
		}
		return baseEntity;
	}

	/**
	 * 判断是否有异常
	 * 
	 * @param jsonObject
	 */
	private static String getError(JSONObject jsonObject) {
		// Returns null when there is no "error" object; the result is never null when one is
		// present.
		JSONObject error = jsonObject.optJSONObject("error");
		if (error == null) {
			return null;
		} else {
			return error.optString("text", "");
		}
	}

	/**
	 * 获取错误码
	 * 
	 * @param jsonObject
	 */
	private static int getCode(JSONObject jsonObject) {
		// Returns -1 when there is no "error" object. An error object without a numeric "id" gives
		// 0.
		JSONObject error = jsonObject.optJSONObject("error");
		if (error == null) {
			return -1;
		} else {
			return error.optInt("id");
		}
	}

	/**
	 * 返回body对象json
	 * 
	 * @param jsonObject
	 */
	private static String getResult(JSONObject jsonObject) {
		String string = null;
		try {
			// A missing "result" makes getString throw; the exception is caught and null is
			// returned.
			string = jsonObject.getString("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * 判断返回空对象
	 * 
	 * @param jsonObject
	 */
	private static boolean isNull(JSONObject jsonObject) {
		// Uses a null fallback so that an absent key can be told apart from an empty string.
		String string = jsonObject.optString("result", null);
		return string == null || string.equals("{}") || string.equals("[]");
	}

	/**
	 * Returns null for a null entity or when reading the body fails with IOException. Reading
	 * consumes a streamed entity, so the same entity cannot then be passed to getError or
	 * getResult.
	 */
	public static BaseEntity paserObj(HttpEntity httpEntity, int type) {
		BaseEntity baseEntity = null;
		if (httpEntity != null) {
			try {
				String content = EntityUtils.toString(httpEntity, "UTF-8");
				baseEntity = paserObj(content, type);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return baseEntity;
	}

	/**
	 * 获取异常
	 * 
	 * @param httpEntity
	 */
	public static String getError(HttpEntity httpEntity) {
		String error = null;
		try {
			// A null entity makes EntityUtils.toString throw IllegalArgumentException. It is
			// caught with everything else, so null is returned.
			String content = EntityUtils.toString(httpEntity, "UTF-8");
			// The full response body is logged on every call.
			SchemeLog.verbose("tag", "content:" + content);
			JSONObject jsonObject = new JSONObject(content);
			error = getError(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

	/**
	 * 获取异常
	 * 
	 * @param content
	 */
	public static String getError(String content) {
		String error = null;
		try {
			SchemeLog.verbose("tag", "content:" + content);
			// Malformed JSON is caught, so callers get null, the same as when there is no error
			// object.
			JSONObject jsonObject = new JSONObject(content);
			error = getError(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

	/**
	 * 获取错误码
	 * 
	 * @param content
	 */
	public static int getCode(String content) {
		// -1 is returned both for malformed text and for a valid body without an "error" object.
		int error = -1;
		try {
			SchemeLog.verbose("tag", "content:" + content);
			JSONObject jsonObject = new JSONObject(content);
			error = getCode(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

	/**
	 * 获取body
	 * 
	 * @param httpEntity
	 */
	public static String getResult(HttpEntity httpEntity) {
		String error = null;
		try {
			String content = EntityUtils.toString(httpEntity, "UTF-8");
			JSONObject jsonObject = new JSONObject(content);
			// Returns null if the body is not valid JSON or has no "result".
			error = getResult(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}

	/**
	 * 获取body
	 * 
	 * @param content
	 */
	public static String getResult(String content) {
		String error = null;
		try {
			// Same lookup as the HttpEntity overload, but on text the caller already holds, so
			// nothing is consumed.
			JSONObject jsonObject = new JSONObject(content);
			error = getResult(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return error;
	}
}
