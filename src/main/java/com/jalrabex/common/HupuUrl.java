/*
 * Splits a link at its first ? into a base, kept in mUri, and a query whose first two &-separated
 * parts give type and id, in that order. For page?type=activity&id=7, type is activity and id is
 * 7.
 */
package com.jalrabex.common;

import java.io.Serializable;

/**
 * 用于处理形如 ?type=activity&id=xxx 的短链接
 */

public class HupuUrl implements Serializable {

    public String mUri;

    public String url_head = null;

    private String endurl;

    private String[] userinfor;

    public String type = null;

    public String id = null;

    public void paser(String mUri){
        int indexurl = -1;
        if(mUri != null){
            indexurl = mUri.indexOf("?");
        }
        if(indexurl != -1){
            this.mUri = mUri.substring(0,indexurl);

            SchemeLog.debug("hupuurl","mUri="+this.mUri);
            endurl = mUri.substring(indexurl+1);
            SchemeLog.debug("hupuurl","endurl="+endurl);
        }

        if(endurl != null){
            userinfor = endurl.split("&");
        }
        // Needs at least two parts. A part without = is taken whole, since indexOf gives -1 and
        // the substring starts at 0. endurl and userinfor keep an earlier call's values when the
        // new link has no ?.
        if(userinfor != null && userinfor.length >= 2){
            int typeid = 0;
            int idid = 0;
            typeid = userinfor[0].indexOf("=");
            idid = userinfor[1].indexOf("=");
            type = userinfor[0].substring(typeid+1);
            id = userinfor[1].substring(idid+1);

            SchemeLog.debug("hupuurl","type="+type);
            SchemeLog.debug("hupuurl","id="+id);
        }
    }

    public String getUrlHead(){
        return url_head;
    }

    public String getType(){
        return type;
    }

    public String getId(){
        return id;
    }

}
