/*
 * Binds ResultModel's payload type to a list of CityModel entries.
 */
package com.welrozo.joggers.running.dal.model;

import com.jalrabex.model.ResultModel;

import java.util.List;

public class CitiesResultModel extends ResultModel<List<CityModel>>{

}
