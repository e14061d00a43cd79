/*
 * Registers the chatting-page customizations with the IM SDK by binding the UI class to the
 * fragment UI pointcut and the operation class to the operation pointcut; YunwangImHelper.initIM
 * calls this before ImKitManager.init.
 */
package com.jalrabex.aliIM;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

public class ChattingAdviceRegistrar {
	 private static String tag = ChattingAdviceRegistrar.class.getSimpleName();
	 
	 public static void bindAdvices() {
	        // 注入CHATTING_FRAGMENT_UI_POINTCUT，自定义UI相关
	        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_UI_POINTCUT, ChattingUICustom.class);

	        // 注入CHATTING_FRAGMENT_OPERATION_POINTCUT，自定义行为，如设置消息显示内容等
	        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_FRAGMENT_OPERATION_POINTCUT, ChattingOperationCustom.class);
	    }
}
