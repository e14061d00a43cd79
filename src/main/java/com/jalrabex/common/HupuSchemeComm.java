package com.jalrabex.common;

import android.net.Uri;
import android.text.TextUtils;

import com.jalrabex.utils.HuRunUtils;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支持一些通用的join的scheme解析
 */
public class HupuSchemeComm implements Serializable {

    public String mUri;

    public String mode;
    public String id;

    public String tbId;
    public String taokePid;
    public String tb_toastmsg;

    public ArrayList<String> paramsList;
    public String url;
    public String template;

    public void paser(Uri uri) {
        try {
            mUri = uri.toString();

            List<String> paths = null;
            try {
                if (uri.toString().indexOf("joggers://") > -1) {
                    if (mUri.contains("joggers://url/")) {
                        //url/http://xxxx/rewards
                        url = mUri.substring(mUri.indexOf("url/")+4);
                        mode = "url";
                    } else {
                        taokePid = getParameter("taokePid");
                        tbId = getParameter("itemId");
                        tb_toastmsg = getParameter("msg");
                        if (!TextUtils.isEmpty(tb_toastmsg)) {
                            try {
                                // getParameter already returns decoded text, so this is a second
                                // decode pass.
                                tb_toastmsg = URLDecoder.decode(tb_toastmsg, "utf-8");
                            } catch (IllegalArgumentException ignored) {
                                // keep the once-decoded text
                            }
                        }

                        SchemeLog.warn("scheme", "taokePid:" + getParameter("taokePid") + " itemId:" + getParameter("itemId") + " msg:" + tb_toastmsg);
                        // 保留开头的"/"，分割后下标1为mode，下标2为id
                        paths = Arrays.asList(uri.toString().substring(9).split("/"));

                        for (int i = 0; i < paths.size(); i++) {
                            SchemeLog.debug("scheme", "字串长度" + paths.size() + " i:" + paths.get(i));
                            if (i == 1) {
                                mode = paths.get(i);
                                SchemeLog.debug("scheme", "HupuScheme mode:" + mode);
                            }
                            if (i == 2) {
                                id = paths.get(i).replace("{", "");//级联的话，id中间会出现{会导致详情拉不到，需要处理一下特殊字符
                                id = id.replace("}","");
                                id = id.trim();
                                SchemeLog.debug("scheme", "HupuScheme id:" + id);
                                parseParammter(id);
                            }
                        }
                    }
                }

            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getParameter(String key) {
        if (mUri != null) {
            Uri uri = Uri.parse(mUri);
            return uri.getQueryParameter(key);
        } else return null;
    }

    public String getQuery() {
        if (mUri != null) {
            Uri uri = Uri.parse(mUri);
            return uri.getQuery();
        } else return null;
    }

    public String getId() {
        if (mUri != null) {
            Uri uri = Uri.parse(mUri);
            return uri.getPath();
        } else return null;
    }

    /**
     * 解析参数
     */
    public void parseParammter(String id) {
        if (HuRunUtils.isNotEmpty(id) && id.contains("?")) {
            String tempid = getId();
            if (HuRunUtils.isNotEmpty(tempid)) {
                this.id = tempid.substring(1);
            }
            String query = getQuery();
            if (HuRunUtils.isNotEmpty(query)) {
                this.paramsList = new ArrayList<String>();
                String[] splitArray = query.split("&");
                if (splitArray != null) {
                    for (int k = 0; k < splitArray.length; k++) {
                        String s = splitArray[k];
                        if (HuRunUtils.isNotEmpty(s) && s.contains("=")) {
                            this.paramsList.add(s);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for a null or empty list. Each entry is cut at every = with empty parts kept,
     * so a= maps a to an empty string and a=b=c maps a to b. An entry without = throws, and a
     * repeated key keeps its last value.
     */
    public static Map<String, String> getParamMap(ArrayList<String> paramsList) {
        Map<String, String> paramMap = null;
        if (paramsList != null && paramsList.size() > 0) {
            paramMap = new HashMap<String, String>();
            for (String str : paramsList) {
                String[] keyValue = str.split("=", -1);
                String key = keyValue[0];
                String value = keyValue[1];
                paramMap.put(key, value);
            }
        }

        return paramMap;
    }

}
