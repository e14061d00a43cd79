/*
 * Contract for turning a JSON string into a ResultModel of a given reflective type.
 */
package com.jalrabex.parser;

import com.jalrabex.model.ResultModel;

import java.lang.reflect.Type;

public interface ParserTool {
	public ResultModel parser(String json, Type type) throws Exception ;
}
