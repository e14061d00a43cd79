/*
 * Abstract controller base that keeps a UI manager, a view cache and an HTTP request handle, and
 * can build the view cache by reflection from the subclass's second type argument.
 */
package com.youdao.bll.controller;

import com.jalrabex.bll.controller.Controller;
import com.jalrabex.http.HttpRequestHandle;
import com.youdao.ui.uimanager.YdMainUIManager;
import com.youdao.ui.viewcache.YDMainViewCache;

import java.lang.reflect.ParameterizedType;

/**
 * 基类Controller
 * <pr>
 * 第一个泛型是主ui管理类
 * 第二个泛型是主视图缓存类
 * </pr>
 * 
 */
public abstract class YdContoller<UI extends YdMainUIManager, T extends YDMainViewCache> implements
		Controller<UI> {
	HttpRequestHandle cityRequestHandle;
	UI uiManager;
	T viewCache;

	/**
	 * 通过反射新建泛型第二个参数对应的视图缓存对象
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected T createViewCache() {
		// 获得泛型的第二个参数，必须为继承自YDMainViewCache的子类
		ParameterizedType pt = (ParameterizedType) getClass().getGenericSuperclass();
		// Index 1 is T, so the subclass must extend this class directly and name a concrete class
		// there; newInstance needs that class's no-arg constructor, and on any failure null is
		// returned.
		Class c = (Class) pt.getActualTypeArguments()[1];
		T t = null;
		try {
			t = (T) c.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
			t = null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			t = null;
		} catch (Throwable e) {
			// 其他异常忽略，返回已有结果
		}
		return t;
	}
}
