package com.jalrabex.domain;

import java.io.Serializable;
import org.json.JSONObject;

public class ImgInfo implements Serializable {
    public String url;
    public String thumb;
    public int width;
    public int height;

   public void paser(JSONObject obj) throws Exception {
       url = obj.optString("url");
       thumb = obj.optString("thumb");
       width = obj.optInt("width");
       height = obj.optInt("height");
   }
}
