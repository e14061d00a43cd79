// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: the hook points of the chat screens.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
    CHATTING_FRAGMENT_UI_POINTCUT, CHATTING_FRAGMENT_OPERATION_POINTCUT
}
