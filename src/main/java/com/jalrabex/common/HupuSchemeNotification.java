package com.jalrabex.common;

import android.net.Uri;

import java.io.Serializable;
import java.util.List;

/**
 * 信鸽的推送 ----》
 * jogger://receive/topic?3、Jogger://receive/group?5
 * 都是信鸽统一路由 走receive  topic/group 为 公共识别号  后面的数字id分别为帖子和团队的Id
 */
public class HupuSchemeNotification implements Serializable{
	 public String module_name = "";
     public String id = "";
     public String host = "";
     public String pre_title = "";

    public void paser(Uri uri){
        try {
            List<String> paths = uri.getPathSegments();

            host = uri.getHost();//receive
            pre_title = paths.size() >= 1 ? paths.get(0) : "";
            module_name = paths.size() >= 2 ? paths.get(1) : "";
            id = paths.size() >= 3 ? paths.get(2) : (uri.getQuery() != null ? uri.getQuery() : "");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
