/*
 * Resolves URLs by prefixing ApiUrls.apiBaseUrl with no separator added, so "user/info" becomes
 * apiBaseUrl + "user/info", and parses with the shared GsonParser instance.
 */
package com.jalrabex.http.impl;

import com.jalrabex.common.ApiUrls;
import com.jalrabex.http.HttpFactory;
import com.jalrabex.parser.GsonParser;
import com.jalrabex.parser.ParserTool;

public class DefaultHttpFactory implements HttpFactory {

    @Override
    public String getUrl(String url) {
        return ApiUrls.apiBaseUrl + url;
    }

    @Override
    public ParserTool getParserTool() {
        return GsonParser.getInstance();
    }

}
