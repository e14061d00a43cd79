/*
 * Holds seven public string fields for a pay request: app, partner and prepay ids, a package
 * value, a nonce, a timestamp and a signature.
 */
package com.jalrabex.domain.goods;

public class WXPayParams {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
