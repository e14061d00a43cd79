/*
 * Builds request addresses by appending a path and query to ApiUrls.legacyApiBaseUrl. Each
 * placeholder such as {gid} is replaced in the literal before it is joined to the base, because
 * the call binds to the literal, so the base is never altered. Values go in as given, without
 * percent-encoding, and a null argument makes replace throw NullPointerException.
 */
package com.jalrabex.common;

/**
 * 直播相关的URLS
 */
public class ShowUrls {
	public static String getMyActivityUrl() {
		return ApiUrls.legacyApiBaseUrl + "show/myActivity";
	}

	public static String getActListUrl() {
		return ApiUrls.legacyApiBaseUrl + "show/actList";
	}

	public static String getGroupActUrl(String gid) {
		// For gid 12 this yields the base followed by show/groupAct?gid=12.
		return ApiUrls.legacyApiBaseUrl + "show/groupAct?gid={gid}".replace("{gid}", gid);
	}

	public static String getMyRankUrl() {
		return ApiUrls.legacyApiBaseUrl + "show/myRank";
	}

	public static String getRankListUrl() {
		return ApiUrls.legacyApiBaseUrl + "show/rankList";
	}

	public static String getNewDetailUrl(String actId, String gid) {
		// aid is replaced before gid, so an actId that itself contains {gid} is also filled by the
		// second replace.
		return ApiUrls.legacyApiBaseUrl + "show/newDetail?aid={aid}&gid={gid}".replace("{aid}", actId)
				.replace("{gid}", gid);
	}

	/**
	 * 直播统计列表
	 */
	public static String getStatisticsUrl(String actId, String gid) {
		return ApiUrls.legacyApiBaseUrl + "show/statistics?aid={aid}&gid={gid}".replace("{aid}", actId)
				.replace("{gid}", gid);
	}

	/**
	 * 认证简介页面
	 */
	public static String getAuthIntroUrl() {
		return ApiUrls.legacyApiBaseUrl + "show/authIntro";
	}
	
	/**
	 * 认证详情页面
	 */
	public static String getAuthDetailUrl(String gid){
		return ApiUrls.legacyApiBaseUrl + "show/authDetail?gid={gid}".replace("{gid}", gid);
	}
	
	/**
	 * 团队认证详情页面
	 */
	public static String getGroupAuthUrl(String gid){
		return ApiUrls.legacyApiBaseUrl + "show/groupAuth?gid={gid}".replace("{gid}", gid);
	}

	/**
	 * 获取商品详情URL
	 */
	public static String getGoodsDetailUrl(String goodsId){
		return ApiUrls.legacyApiBaseUrl + "show/goodsDetail?goods_id={goodsId}".replace("{goodsId}", goodsId);
	}


	/**
	 * 获取订单详情的url
	 */
	public static String getOrderDetailUrl(String orderid) {
		return ApiUrls.legacyApiBaseUrl + "show/orderDetail?order_id={orderid}".replace("{orderid}", orderid);
	}

	/**
	 * 个人荣誉积分数排名
	 */
	public static String getRankUrl(String aid,String gid) {
		return ApiUrls.legacyApiBaseUrl + "show/rank?aid={aid}&gid={gid}".replace("{aid}",aid).replace("{gid}",gid);
	}

	/**
	 * 限时抢购url
	 */
	public static String getFlashSalesUrl(String sales_id) {
		return ApiUrls.legacyApiBaseUrl + "show/flashSales?saleId={saleId}".replace("{saleId}",sales_id);
	}

	/**
	 *
	 * @param fullWebViewUrl webview要加载的完整的url，此为一般可加载的url，而其中{w}为待替换字符，由客户端动态替换
	 * @param keywords 替换{w}的关键字
	 */
	public static String getGearListUrl(String fullWebViewUrl, String keywords) {
		String subUrl;
		// A template holding {w} has every {w} replaced by keywords, so list?w={w} with shoe gives
		// list?w=shoe. A null or placeholder-free template falls back to the gear list address
		// with keywords as w.
		if ((fullWebViewUrl != null) && fullWebViewUrl.contains("{w}")) {
			subUrl = fullWebViewUrl.replace("{w}", keywords);
		} else {
			subUrl = ApiUrls.legacyApiBaseUrl + "gear/gearList?w={keywords}".replace("{keywords}", keywords);
		}
		return subUrl;
	}
	
	
}
