package com.welrozo.joggers.controller;

/**
 * 数据请求接口
 */
public interface IDataComplete {

	/**
	 * 获取信息成功后,不同页面不同处理，需要有个回调接口
	 * 
	 * @param response
	 *            服务器返回的数据
	 * @param method
	 *            请求类型
	 * */
	public void parse(String response, int method);

	/**
	 * 网络错误的提示
	 * */
	public void errorMsg(Throwable t, String tag, int httpCode);

	/**
	 * 网络错误的提示
	 * */
	public void errorMsg(String tag, String response, int method);

	public void onDataLoadCancelleds();

}
