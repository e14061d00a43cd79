package com.jalrabex.bll.converter;

/**
 * 模型-视图模型转换器 <br>
 * @param <MODEL>
 *            模型
 * @param <VIEWMODEL>
 *            视图模型
 */
public interface Converter<MODEL, VIEWMODEL> {

	/**
	 * 将模型(MODEL)转换为视图模型(VIEWMODEL)
	 * 
	 * @param source
	 *            被转换的源对象
	 * @return 转换结果(视图模型对象)
	 */
	public VIEWMODEL changeToViewModel(MODEL source);

}
