package com.welrozo.joggers.running.dal.model;

import com.jalrabex.model.ResultModel;

/**
 * 天气
 */
public class WeatherResultModel extends ResultModel<WeatherModel> {

}
