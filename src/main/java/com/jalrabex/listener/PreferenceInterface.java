/*
 * Holds only string constants, grouped loosely by name prefix such as USER_, MEDAL_, DISTANCE_,
 * WEIGHT_ and ADS_, with no methods or state. As interface fields they are implicitly public,
 * static and final, and as compile-time constants their values are copied into each class that
 * reads them when that class is compiled, so a changed value reaches a caller only after that
 * caller is recompiled. Any string comparison sees the literal value, not the constant's name, and
 * many values below differ from their names in spelling, case or underscores. Java strings compare
 * case-sensitively, so each character of a value counts.
 */
package com.jalrabex.listener;

/**
 * Implementing this interface only brings the constants into the implementer's scope; writing
 * PreferenceInterface.NAME reaches them equally without implementing it.
 */
public interface PreferenceInterface {

	/**
	 * The written public static final modifiers are redundant in an interface, since every field
	 * gets them anyway.
	 */
	public static final String PRE_URL = "pre_url";
	public static final String INFORMATION_CONTENT = "information_content";
	/**
	 * The value uses loc_ rather than the LOCATION word, as do the other LOCATION_-prefixed keys
	 * except LOCATION_ACTION, so a text search for location_ misses them.
	 */
	public static final String LOCATION_DATA = "loc_data";
	public static final String YUNWANG_UID = "yunwang_uid";
	public static final String YUNWANG_PWD = "yunwang_pwd";
	public static final String YUNWANG_ISLOGOUT = "yunwang_islogout";
	public static final String UID = "uid";
	public static final String IM_TOKEN = "im_token";
	public static final String TOKEN = "token";
	public static final String TIME_LINE = "time_line";
	public static final String DELETE_KEY = "delete_key";
	public static final String DELETE_DID_KEY = "delete_did";
	public static final String NICKNAME = "nickname";
	public static final String SETTING_IMAGEREMIND = "setting_imageremind";
	/**
	 * The underscore between nick and name makes this loc_nick_name, so it never equals NICKNAME's
	 * value even after dropping the loc_ prefix.
	 */
	public static final String LOCATION_NICKNAME = "loc_nick_name";
	public static final String LOCATION_HEIGHT = "loc_height";
	public static final String LOCATION_WEIGHT = "loc_weight";
	public static final String LOCATION_GENDER = "loc_gender";
	public static final String LOCATION_HEADER = "loc_header";
	public static final String HEADER = "header";
	public static final String SETTING_IMAGENOTIFICATION = "setting_imagenotification";
	public static final String LOCATION_STATUE = "loc_statue";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";

	public static final String USER_IS_NEW = "user_is_new";
	public static final String USER_CITY = "user_city";
	// QQ login information
	public static final String USER_IS_NEEDQQ = "user_is_needqq";
	public static final String USER_QQLOGINTYPE = "user_qqlogintype";
	public static final String USER_OPENIDFROMQQ = "user_openidfromqq";
	public static final String USER_QQACCESSTOKEN = "user_qqaccesstoken";
	public static final String USER_QQACCESSTOKENFROMQQ = "user_qqaccesstokenfromqq";
	/**
	 * The value holds accesstoken, which the constant name lacks, so the name cannot be lowercased
	 * to recover the string.
	 */
	public static final String USER_TOKENEXPIRETIMEFROMQQ = "user_accesstokenexpiretimefromqq";
	/**
	 * The value reads user_healthfromqq, a word the name does not contain; search by the literal
	 * when tracing uses.
	 */
	public static final String USER_QQFROM = "user_healthfromqq";
	public static final String USER_QQOPENID = "user_qqopenid";
	public static final String USER_NEXTLEVELVALUE = "user_nextlevelvalue";
	public static final String USER_BASEQQOPENID = "user_baseqqopenid";
	/**
	 * This is the only LOCATION_-prefixed key whose value spells location out in full.
	 */
	public static final String LOCATION_ACTION = "location_action";
	// Running tip
	public static final String RUNNING_TIP = "running_tip";
	public static final String UPDATEISTRUE = "updateistrue";
	// QQ
	public static final String QQ = "qq";
	// renren
	public static final String RENREN = "renren";
	/**
	 * Like QQ and RENREN, the value is the name in lower case; because comparison is
	 * case-sensitive, a capitalised form would be a different string.
	 */
	public static final String WEIBO = "weibo";
	public static final String WEIXIN = "weixin";
	// AGE
	public static final String AGE = "age";
	// Friends record ID
	public static final String FRIENDS_RECORD_ID = "friends_record_id";
	public static final String WEB_UID = "web_uid";
	/**
	 * The value has the singular friend in its middle word while the name has FRIENDS, so
	 * friends_new_friends_list would not match.
	 */
	public static final String FRIENDS_NEW_FRIENDS_LIST = "friends_new_friend_list";
	public static final String MAX_MAP_LATLNG = "max_map_latlng";
	public static final String EACH_KM_LATLNG = "each_km_latlng";
	public static final String GENDER = "gender";
	public static final String MAX_MEMBERNUM = "max_membernum";
	public static final String USER_LIGHTS = "user_lights";
	public static final String ADS_URL = "ads_url";
	public static final String ADS_NAME = "ads_name";
	public static final String ADS_TITLE = "ads_title";
	public static final String ADS_DESC = "ads_desc";
	public static final String ADS_IS_CLICK = "ads_is_click";
	public static final String ADS_IS_SHOW = "ads_is_show";
	/**
	 * The value uses the ad_ prefix, not ads_ like the ADS_ keys just above, so matching on ads_
	 * excludes it.
	 */
	public static final String AD_SHOW_TODAY = "ad_show_today";
	public static final String HEADER_NONETWOR = "header_nonetwor";
	/**
	 * The value is start_run without _action; ONRESUME_START_RUN_ACTION's value onResumeStart_run
	 * contains Start_run with a capital S, so the two do not overlap in a case-sensitive match.
	 */
	public static final String START_RUN_ACTION = "start_run";
	public static final String LOCATION_DISTANCE = "loc_dis";
	/**
	 * The value omits start, giving loc_time rather than loc_start_time.
	 */
	public static final String LOCATION_START_TIME = "loc_time";
	// Type
	public static final String FRAGMENT_TYPE = "fragment_type";
	public static final String SENSORSTRIDE = "sensor_stride";
	public static final String GPSSTRIDE = "gps_stride";
	/**
	 * The value is camelCase timeDown with no underscore and shares no word with COUNTDOWN.
	 */
	public static final String TIME_COUNTDOWN = "timeDown";
	/**
	 * The value IMG_Bitmap_show mixes upper and lower case and shares no word with the constant's
	 * name.
	 */
	public static final String PHOTO_FROM_CAMERA = "IMG_Bitmap_show";
	/**
	 * This and the next seven values all follow user_isget plus a word plus run, for example
	 * user_isgetfiftyrun; USER_ISNIGHTRUN below drops the get.
	 */
	public static final String USER_ISGETTARGETRUN = "user_isgettargetrun";
	public static final String USER_ISGETFIFTYRUN = "user_isgetfiftyrun";
	public static final String USER_ISGETBIRTHRUN = "user_isgetbirthrun";
	public static final String USER_ISGETFIRSTRUN = "user_isgetfirstrun";
	public static final String USER_ISGETCHIRISRUN = "user_isgetchirisrun";
	public static final String USER_ISGETCITYRUN = "user_isgetcityrun";
	public static final String USER_ISGETANNRUN = "user_isgetannrun";
	public static final String USER_ISGETDOUBLERUN = "user_isgetdoublerun";
	// user is night run
	public static final String USER_ISNIGHTRUN = "user_isnightrun";
	public static final String USER_NUMBYDAY = "user_numbyday";
	/**
	 * The value is USER_NUMBYDAY's value with date appended and no separator.
	 */
	public static final String USER_NUMBYDAYDATE = "user_numbydaydate";
	// number by week
	public static final String USER_NUMBERBYWEEK = "user_numberbyweek";
	// week run day
	public static final String USER_WEEKRUNDAY = "user_weekrunday";
	// user weekdate
	public static final String USER_WEEKDATE = "user_weekdate";
	public static final String USER_TOTALRATE = "user_totalrate";
	/**
	 * The value ends in thumb, one letter longer than the name's THUM.
	 */
	public static final String USER_IS_THUM = "user_is_thumb";
	public static final String USER_RUNDATETODAY = "user_rundatetoday";
	// splash adsImage name
	public static final String SPLASHER_NAME = "splasher_name";
	public static final String USER_TOTALMILEAGE = "user_totalmileage";
	public static final String DATA_USE_TIME = "data_use_time";
	public static final String DATA_PHOTO_COUNT = "data_photo_count";
	/**
	 * The capital N makes this data_isNormal; data_isnormal would be a different key under
	 * case-sensitive comparison.
	 */
	public static final String DATA_ISNORMAL = "data_isNormal";
	public static final String DATA_CAL = "data_cal";
	public static final String DATA_DISTANCE = "data_distance";
	/**
	 * The value inserts underscores the name lacks, giving is_normal_run.
	 */
	public static final String ISNORMALRUN = "is_normal_run";
	/**
	 * The value is runing_data with a single n, unlike the name's RUNNING.
	 */
	public static final String RUNNING_DATA = "runing_data";
	/**
	 * Every MEDAL_BEST_ value except the month-mileage one has a companion whose string is this
	 * value plus _time, for example medal_best_five_km and medal_best_five_km_time.
	 */
	public static final String MEDAL_BEST_TIME = "medal_best_time";
	/**
	 * The value says max where the name says BEST, giving medal_max_rundays; the month-mileage and
	 * temp-rundays keys below do the same.
	 */
	public static final String MEDAL_BEST_RUNDAYS = "medal_max_rundays";
	public static final String MEDAL_BEST_HALF_MARATHON = "medal_best_half_marathon";
	public static final String MEDAL_BEST_FIVE_KM = "medal_best_five_km";
	public static final String MEDAL_BEST_TEN_KM = "medal_best_ten_km";
	public static final String MEDAL_BEST_DISTANCE = "medal_best_distance";
	/**
	 * The value ends with capital D, medal_dataDv, so a lowercase form would not match.
	 */
	public static final String MEDAL_DATADV = "medal_dataDv";
	public static final String MEDAL_BEST_TIME_TIME = "medal_best_time_time";
	public static final String MEDAL_BEST_RUNDAYS_TIME = "medal_max_rundays_time";
	public static final String MEDAL_BEST_HALF_MARATHON_TIME = "medal_best_half_marathon_time";
	public static final String MEDAL_BEST_FIVE_KM_TIME = "medal_best_five_km_time";
	public static final String MEDAL_BEST_TEN_KM_TIME = "medal_best_ten_km_time";
	public static final String MEDAL_BEST_DISTANCE_TIME = "medal_best_distance_time";
	/**
	 * Appending _time here would give medal_max_month_mileage_time, but the next constant holds
	 * medal_max_monthmileage_time without the inner underscore, so the time key cannot be derived
	 * from this one.
	 */
	public static final String MEDAL_BEST_MONTH_MILEAGE = "medal_max_month_mileage";
	public static final String MEDAL_BEST_MONTHMILEAGE_TIME = "medal_max_monthmileage_time";
	public static final String MEDAL_BEST_ALL_MARATHON = "medal_best_all_marathon";
	public static final String MEDAL_BEST_ALL_MARATHON_TIME = "medal_best_all_marathon_time";
	/**
	 * The value switches to camelCase after the first underscore: init_medalIds.
	 */
	public static final String INIT_MEDAL_IDS = "init_medalIds";
	public static final String MEDAL_BEST_SPEED_TIME = "medal_best_speed_time";
	public static final String MEDAL_BEST_SPEED = "medal_best_speed";
	/**
	 * The value joins max and temp with no separator: medal_maxtemp_rundays.
	 */
	public static final String MEDAL_BEST_TEMP_RUNDAYS = "medal_maxtemp_rundays";
	public static final String MEDAL_BEST_TEMP_RUNDAYS_TIME = "medal_maxtemp_rundays_time";
	/**
	 * Each of the six DISTANCE_ALLBEST keys pairs with a companion that is its value plus date
	 * with no separator, for example distance_allbestfive and distance_allbestfivedate.
	 */
	public static final String DISTANCE_ALLBESTDISTANCE = "distance_allbestdistance";
	public static final String DISTANCE_ALLBESTDISTANCEDATE = "distance_allbestdistancedate";
	public static final String DISTANCE_ALLBESTFIVE = "distance_allbestfive";
	public static final String DISTANCE_ALLBESTFIVEDATE = "distance_allbestfivedate";
	public static final String DISTANCE_ALLBESTHALFMA = "distance_allbesthalfma";
	public static final String DISTANCE_ALLBESTHALFMADATE = "distance_allbesthalfmadate";
	public static final String DISTANCE_ALLBESTMA = "distance_allbestma";
	public static final String DISTANCE_ALLBESTMADATE = "distance_allbestmadate";
	/**
	 * The value spells allbetten, without the s of ALLBEST; its date companion uses the same
	 * spelling, so the plus-date pairing still holds.
	 */
	public static final String DISTANCE_ALLBESTTEN = "distance_allbetten";
	public static final String DISTANCE_ALLBESTTENDATE = "distance_allbettendate";
	public static final String DISTANCE_ALLBESTTIME = "distance_allbesttime";
	public static final String DISTANCE_ALLBESTTIMEDATE = "distance_allbesttimedate";

	/**
	 * The name's ONRCE and the value's onece are spelled differently from each other, so neither
	 * can be found by searching for the other.
	 */
	public static final String ONRCEOPEN = "oneceopen";
	public static final String SYNC_RUNMOOD = "sync_runmood";
	public static final String EACH_KM_LOCATION_ACTION = "each_km_location_action";
	public static final String RUN_TIME = "run_time";
	// Canvas update action
	public static final String CANVAS_UPDATE_ACTION = "canvas_update";
	// TIME UPDATE action
	public static final String TIME_UPDATE_ACTION = "time_update";
	public static final String CHART_BROADCAST_RECEIVER = "chart_broadcast_receiver";
	public static final String CHART_BROADCAST_CHOOSE = "chart_broadcast_choose";
	/**
	 * The value drops the leading msg_ that the name starts with, giving unread_msg_count.
	 */
	public static final String MSG_UNREAD_MSG_COUNT = "unread_msg_count";
	/**
	 * This and the next two values are camelCase with no underscores, unlike the snake_case values
	 * around them.
	 */
	public static final String CHANGE_FRAGMENT = "changeFragment";
	public static final String IS_CHART = "isChart";
	public static final String IS_RUN_FINISH = "isRunFinish";
	public static final String WEIGHT_DEVICEMAC = "weight_devicemac";
	public static final String MSG_MYPOST_NEWS_ID = "msg_mypost_news_id";
	public static final String MSG_MY_LIKE_POST_COLLECTION_ID = "msg_my_like_post_collection_id";
	// collect delete
	public static final String RUN_INFORMATION_COLLECT_DELETE = "run_information_collect_delete";
	public static final String RUN_HISTORY_DELETE = "run_history_delete";
	/**
	 * Shares its value's prefix msg_my_like_post with MSG_MY_LIKE_POST_COLLECTION_ID, just as
	 * MSG_MYPOST_SAVE shares msg_mypost with MSG_MYPOST_NEWS_ID, so any prefix match catches both
	 * members of each pair.
	 */
	public static final String MSG_MY_LIKE_POST_SAVE = "msg_my_like_post_save";
	public static final String MSG_MYPOST_SAVE = "msg_mypost_save";
	/**
	 * Here the modifiers are written final static, which means exactly the same as static final.
	 */
	public final static String USER_TITLE = "user_title";
	public final static String USER_TOTAL_ENERGY = "user_total_energy";
	public final static String USER_LEVEL = "user_level";
	public final static String USER_UPGRADE_RATE = "user_upgrade_rate";
	public final static String USER_THUMB_IMAGE = "user_thumb_image";
	public final static String USER_BACKGROUND = "user_background";
	public final static String USER_ADDTIME = "user_addtime";
	public final static String USER_SIGNATURE = "user_signature";
	public final static String USER_BIRTHDAY = "user_birthday";
	public final static String USER_PROVINCE = "user_province";
	public final static String USER_OCCUPATION = "user_occupation";
	public final static String USER_OCCUPATION_TYPE = "user_occupation_type";
	public final static String USER_DESCRIPTION = "user_description";
	public final static String USER_BIG_IMAGE = "user_big_image";
	public final static String USER_BIRTH_YEAR = "user_birth_year";
	public final static String USER_BIRTH_MONTH = "user_birth_month";
	/**
	 * This value user_birth_day differs from USER_BIRTHDAY's user_birthday only by one underscore.
	 */
	public final static String USER_BIRTH_DAY = "user_birth_day";
	public final static String USER_RUN_TIME = "user_run_time";
	public final static String USER_CONSTELLATION = "user_constellation";
	public static final String WEIGHT_SAVEDATE = "weight_savedate";
	public static final String WEIGHT_TARGET = "weight_target";

	public static final String WEIGHT_MANAGE = "weight_manage";
	public static final String WEIGHT_AUTOGET = "weight_autoget";
	/**
	 * These three WEIGHT_BUY values use camelCase after weight_, while WEIGHT_DEVICEMAC and
	 * WEIGHT_DEVICENAME are all lower case.
	 */
	public static final String WEIGHT_BUYNAME = "weight_buyName";
	public static final String WEIGHT_BUYLINK = "weight_buyLink";
	public static final String WEIGHT_BUYID = "weight_buyId";
	// devicename
	public static final String WEIGHT_DEVICENAME = "weight_devicename";

	public static final String TARGET_FOR_RUN = "target_for_run";
	public static final String TARGET_FOR_RUN_VALUE = "target_for_run_value";
	public static final String RUN_ID = "run_id";
	public static final String NEWS_ID = "news_id";
	public static final String INFORMATION_CONTENT_LOCAL_FOR_INTENT = "information_content_local_for_intent";
	/**
	 * The value ends in imageurl though the name says IMGEURL; all three INFORMATION_CONTENT_LOCAL
	 * values begin with information_content_local, so a prefix match on that text selects all
	 * three.
	 */
	public static final String INFORMATION_CONTENT_LOCAL_FOR_IMGEURL = "information_content_local_for_imageurl";
	public static final String INFORMATION_CONTENT_LOCAL = "information_content_local";
	public final static String SHOW_ADNUMBER = "show_adnumber";
	public final static String MAXNEWSID = "maxnews_id";
	public final static String MAXNEWSID_LOCAL = "maxnews_id_local";
	/**
	 * The value is boardname, while BOARDIDTONAME's value is boardidtoname; the two names differ
	 * only by SIGN, yet their values differ in the middle.
	 */
	public static final String BOARDIDTONAMESIGN = "boardname";
	public static final String BOARDIDTONAME = "boardidtoname";
	/**
	 * The value shortens RUNNING to run, giving run_today.
	 */
	public static final String RUNNING_TODAY = "run_today";
	public static final String ONRESUME_START_RUN_ACTION = "onResumeStart_run";
	public static final String ONRESUME_START_KEY = "onResume_start_key";
	public static final String NEED_INITBEFORE = "need_initbefore";
	public static final String FRIENDS_DELETE = "friends_delete";
	public static final String ADDFRIENDTYPE = "addfriendtype";
	public static final String TAGID = "tagid";
	public static final String TAGNAME = "tagname";
	public static final String INITSUCESS = "initsucess";
	/**
	 * PET_ID and PET_NAME are the only values written fully in upper case, identical to their
	 * names.
	 */
	public static final String PET_ID = "PET_ID";
	// Pet Name
	public static final String PET_NAME = "PET_NAME";
	// mood
	public static final String RUNFINISH_MOOD = "mood";
	// Expression ID
	public static final String RUNFINISH_EXPRESSION_ID = "expression_id";
	public static final String RUNFINISH_RESULT = "runfinish_result";
	public static final String RUNFINISH_PHOTO_INDEX = "runfinish_photo_index";
	public static final String COMEFROM_SCHEME = "comefrom_scheme";
	/**
	 * The lowercase i is part of the identifier, and Java identifiers are case-sensitive, so code
	 * must write ITEM_POSiTION exactly; the value itself is all lower case.
	 */
	public static final String ITEM_POSiTION = "itemposition";
	public static final String HEIGHT = "height";
	public static final String WEIGHT = "weight";

	// user comment total
	public static final String TOTAL_COMMENT = "total_comment";
	public static final String BOARD_TYPE = "board_type";
	/**
	 * The value contains bg, which the name lacks: ucenterbglongurl.
	 */
	public static final String UCENTER_LONGURL = "ucenterbglongurl";
	public static final String CENTER_UID = "center_uid";
	public static final String CENTER_LOCAL = "center_local";
	public static final String CENTER_BACKGROUND_LOCAL_PATH = "center_background_local_path";
	public static final String IS_MY_CENTER = "is_my_center";
	public static final String INFORMATION_NEWS_ID = "information_news_id";
	/**
	 * These two names mix case, IS_MY_Medal and IS_MY_Medalid, and must be written that way in
	 * code, while their values are lower case.
	 */
	public static final String IS_MY_Medal = "is_my_medal";
	public static final String IS_MY_Medalid = "is_my_medalid";
	public static final String TOPIC_NAME = "topic_name";
	public static final String CRASH_SAVE = "crash_save";
	public static final String MSG_POST_DRAFT = "msg_post_draft";
	/**
	 * The value is spelled addrress, with a double r that the name's ADDRESS does not have.
	 */
	public static final String SETTING_ADDRESS = "setting_addrress";
	public static final String SETTING_SEX = "setting_sex";
	public static final String SETTING_AGE = "setting_age";
	public static final String SETTING_CONSTELLATION = "setting_constellation";
	public static final String SETTING_OCCUPATION = "setting_occupation";
	public static final String PEI_SU_STRING = "pei_su_string";
	/**
	 * The value shares only _count with the name, so search for the literal, not the name's words,
	 * when tracing its uses.
	 */
	public static final String COUNT_CERTIFICATE = "zhengshu_count";
	public static final String IS_NOTIFICATION = "is_notification";
	public static final String SETTINGVOICE = "settingvoice";
	public static final String APP_FIRSTSIGN = "app_firstsign";
	/**
	 * The value has no leading s and a capital I: gearId_key.
	 */
	public static final String SGEARID_KEY = "gearId_key";

}
