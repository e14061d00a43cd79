/*
 * Lazily created singleton that holds the medal id array and MedalModel list set by callers.
 * getStatus always reports 0.
 */
package com.welrozo.joggers.manager;

import android.content.Context;

import com.jalrabex.domain.MedalModel;

import java.util.List;

import app.store.BaseStatus;

public class MedalManager extends BaseStatus {

	private static MedalManager instance;

	private MedalManager(Context context) {
	}

	/**
	 * The Context is accepted but not stored. There is no synchronization, so calls are expected
	 * from a single thread.
	 */
	public static MedalManager getInstance(Context context) {
		if (instance == null) {
			instance = new MedalManager(context);
		}
		return instance;
	}

	private String[] medalIds;
	private List<MedalModel> medals;

	@Override
	public int getStatus() {
		return 0;
	}

	/**
	 * @param medalIds
	 *            the medalIds to set
	 */
	public void setMedalIds(String[] medalIds) {
		this.medalIds = medalIds;
	}

	/**
	 * @return the medals
	 */
	public List<MedalModel> getMedals() {
		return medals;
	}

	/**
	 * @param medals
	 *            the medals to set
	 */
	public void setMedals(List<MedalModel> medals) {
		this.medals = medals;
	}

}
