/*
 * Decodes an order-creation body: it reads a success flag, an order id, the payment type and
 * payment strings from the "result" object, and for payment type 11 it also parses wx_pay_params
 * out of pay_str with Gson. The key passed to the constructor is kept in mkey.
 */
package com.jalrabex.packet;

import com.google.gson.Gson;
import com.jalrabex.domain.goods.WXPayParams;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.JSONUtil;

import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public class BizeSuccessResponse extends BaseJoggersResponse {

    private int success = 0;
    private String orderId = "";
    private String mkey;

    private String param;
    private String pay_str;
    private String pay_host;
    private int payment_type;

    private WXPayParams wx_pay_params;

    public BizeSuccessResponse(String content, String mkey) {
        super(content);
        this.mkey = mkey;
    }

    @Override
    protected void decodeBody(String body) {
        if (HuRunUtils.isNotEmpty(body)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String result = jsonObject.getString("result");
                // The result text is parsed again for each field; missing keys fall back to the
                // defaults given here, e.g. is_success 0, order_id "", payment_type 1.
                success = JSONUtil.getValue(new JSONObject(result), "is_success", 0);
                orderId = JSONUtil.getValue(new JSONObject(result), "order_id", "");
                payment_type = JSONUtil.getValue(new JSONObject(result), "payment_type", 1);
                param = JSONUtil.getValue(new JSONObject(result), "param", "");
                pay_str = JSONUtil.getValue(new JSONObject(result), "pay_str", "");
                pay_host = JSONUtil.getValue(new JSONObject(result), "pay_host", "");
                // Only type 11 reads pay_str as JSON; with payment_type 1 or any other value
                // wx_pay_params stays null.
                if (payment_type == 11) {
                    if (HuRunUtils.isNotEmpty(pay_str)) {
                        jsonObject = new JSONObject(pay_str);
                        String wx_pay_params_str = jsonObject.optString("wx_pay_params");
                        if (HuRunUtils.isNotEmpty(wx_pay_params_str)) {
                            Gson gson = new Gson();

                            wx_pay_params = gson.fromJson(wx_pay_params_str, new TypeToken<WXPayParams>() {
                            }.getType());
                        }
                    }
                }

            } catch (Exception e) {
                // Every exception lands here and its message is discarded, so fields assigned
                // before the failure keep their new values and later ones keep success 0, orderId
                // "" or null.
                e.getLocalizedMessage();
            }
        }
    }

    public int getSuccess() {
        return success;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getParam() {
        return param;
    }

    public String getPay_str() {
        return pay_str;
    }

    public String getPay_host() {
        return pay_host;
    }

    public WXPayParams getWx_pay_params() {
        return wx_pay_params;
    }
}
