// Stand-in for the analytics SDK's web page bridge (handed out as source, not in the served jar): relays nothing.
package com.umeng.analytics;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

    public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
    }
}
