/*
 * Gives model-to-view-model converters a shared base: a subclass fills the target in convert, and
 * changeToViewModel supplies that target, either the one passed to the constructor or a new one
 * made by reflection. convertList passes each non-null element, in order, through
 * changeToViewModel.
 */
package com.jalrabex.bll.converter;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 抽象的转换器<br>
 * @param <MODEL>
 *            模型
 * @param <VIEWMODEL>
 *            视图模型
 */
public abstract class AbstractConverter<MODEL, VIEWMODEL> implements Converter<MODEL, VIEWMODEL> {

	/** 转换后的对象 */
	private VIEWMODEL viewmodel;

	/** 构造函数 */
	public AbstractConverter() {
	}

	/**
	 * 构造函数<br>
	 * 适用于源对象的字段能够直接作为转换后的对象的数据的情况<br>
	 * @param viewmodel
	 *            模型数据对象
	 */
	public AbstractConverter(VIEWMODEL viewmodel) {
		this.viewmodel = viewmodel;
	}

	/**
	 * A preset view model is reused, so every call fills and returns that same object. convert is
	 * skipped when the source or the target is null, and the unfilled target is still returned.
	 */
	@Override
	public VIEWMODEL changeToViewModel(MODEL source) {
		// 判断数据对象是否已经构造
		VIEWMODEL candidate = viewmodel != null ? viewmodel : createViewModel();

		// 当转换数据与被装配数据均不为null时，进行装配
		if ((source != null) && (candidate != null)) {
			convert(source, candidate);
		}
		return candidate;
	}

	/**
	 * 创建视图模型对象
	 * 
	 * @return 视图模型对象
	 */
	@SuppressWarnings("unchecked")
	protected VIEWMODEL createViewModel() {
		// Reads the second type argument of the direct superclass, so the concrete class must
		// extend AbstractConverter itself with concrete types. Otherwise this cast throws before
		// the try. Instantiation also needs a no-argument constructor, or null is returned.
		Class<VIEWMODEL> modelClass = (Class<VIEWMODEL>) ((ParameterizedType) getClass()
				.getGenericSuperclass()).getActualTypeArguments()[1];// 取出转换器第二个参数--视图模型的类

		VIEWMODEL candidate = null;

		try {
			try {
				candidate = modelClass.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

		} catch (Throwable e) {
			// 其他异常忽略，返回null
		}
		return candidate;

	}

	/**
	 * 将MODEL的字段赋值给VIEWMODEL<br>
	 * 该方法不适宜处理复杂的转换过程，MODLE属性过多，转换时计算量过大，此时可以保持results为空，然后重写“changeToViewModel”方法
	 * @param source
	 *            模型
	 * @param candidate
	 *            视图模型 <MODEL, VIEWMODEL>
	 */
	protected abstract void convert(MODEL source, VIEWMODEL candidate);

	/**
	 * 集合转换方法
	 * 
	 * @param source
	 *            转换源<MODELs>
	 * @return 视图模型集合<VIEWMODELs>
	 */
	public List<VIEWMODEL> convertList(List<MODEL> source) {

		// Null or empty input gives null, not an empty list. Null elements are skipped, so the
		// result can be shorter than the input.
		if (source == null || source.size() <= 0) {
			return null;
		}

		List<VIEWMODEL> validcandidate = new ArrayList<VIEWMODEL>();

		for (int i = 0, j = source.size() - 1; i <= j; i++) {
			MODEL model = source.get(i);
			if (model != null) {
				validcandidate.add(changeToViewModel(model));// 将元素转换并添加
			}
		}
		return validcandidate;
	}

}
