// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: the emoticon cache handed to notification hooks.
package com.alibaba.mobileim.utility;

public class IMSmilyCache {
}
