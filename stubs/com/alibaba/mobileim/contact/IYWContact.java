// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: a chat contact.
package com.alibaba.mobileim.contact;

public interface IYWContact {

    String getUserId();

    String getAppKey();

    String getShowName();
}
