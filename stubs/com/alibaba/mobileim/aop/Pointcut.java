// Stand-in for the Alibaba OpenIM (mobileim) chat SDK: the hook point a customisation is bound to.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
