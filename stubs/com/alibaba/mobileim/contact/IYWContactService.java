// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: looks up contacts' profiles.
package com.alibaba.mobileim.contact;

public interface IYWContactService {

    IYWContact getContactProfileInfo(String userId, String appKey);
}
