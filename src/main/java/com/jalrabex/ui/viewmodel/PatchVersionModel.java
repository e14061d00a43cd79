/*
 * Plain, non-Parcelable holder for patch versions, each listing its files with an MD5 hash and
 * URL.
 */
package com.jalrabex.ui.viewmodel;

import java.util.List;

public class PatchVersionModel {

    public List<PatchVersionInfo> patchList;


    public class PatchVersionInfo{
        // 补丁版本
        public int patchVersion;

        public List<PatchFileModel> fileList;
    }

    public class PatchFileModel{
        public String md5Hash;
        public String patchUrl;
    }
}
