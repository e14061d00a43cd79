/*
 * Lazily builds one shared parser that turns JSON text into a ResultModel through a single Gson
 * instance; the volatile field and the second null check inside the class lock mean concurrent
 * first calls still create only one object.
 */
package com.jalrabex.parser;

import com.google.gson.Gson;
import com.jalrabex.model.ResultModel;

import java.lang.reflect.Type;

public class GsonParser implements ParserTool {

	private static volatile GsonParser instance;

	private Gson gson;

	private GsonParser() {
		gson = new Gson();
	}

	public static GsonParser getInstance() {
		if (instance == null) {
			synchronized (GsonParser.class) {
				if (instance == null) {
					instance = new GsonParser();
				}
			}
		}
		return instance;
	}

	@Override
	public ResultModel parser(String json, Type type) throws Exception {
		// The cast is checked at run time, so a type that does not describe a ResultModel subclass
		// fails here with ClassCastException.
		return (ResultModel) gson.fromJson(json,
				type);
	}

}
