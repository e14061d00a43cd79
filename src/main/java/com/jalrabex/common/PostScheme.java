package com.jalrabex.common;

import android.net.Uri;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * 发帖scheme
 */
public class PostScheme implements Serializable {

    public String mUri;

    public String  imgUri;

    public void paser(Uri uri) {
        try {
            mUri = uri.toString();

            List<String> paths = null;
            try {
                if (uri.toString().indexOf("joggers://") > -1) {

                    // 保留开头的"/"，分割后下标1为mode，下标2为id
                    paths = Arrays.asList(uri.toString().substring(9).split("/"));
                    String modeStr = null;
                    String id = null;
                    for (int i = 0; i < paths.size(); i++) {
                        SchemeLog.debug("scheme", paths.size() + "字串长度");
                        if (i == 1) {
                            modeStr = paths.get(i);
                            SchemeLog.debug("scheme", modeStr + "list.get(0)");
                        }
                        if (i == 2) {
                            id = paths.get(i);
                            SchemeLog.debug("scheme", id + "list.get(0)");
                        }
                    }
                    if (modeStr != null && modeStr.equalsIgnoreCase("topic") && id != null && id.equalsIgnoreCase("image")) {

                        int start = uri.toString().indexOf("http://");
                        if (start < 0) {
                            start = uri.toString().indexOf("https://");
                        }
                        imgUri = uri.toString().substring(start);
                        SchemeLog.info("大图地址",imgUri);
                    }

                }

            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
