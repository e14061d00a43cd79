// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: the result callback of a chat request.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

    void onSuccess(Object... result);

    void onProgress(int progress);

    void onError(int code, String message);
}
