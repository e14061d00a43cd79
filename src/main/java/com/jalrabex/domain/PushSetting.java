/*
 * Holds push settings: an is_first flag and a group_receive string, with plain accessors and no
 * checks.
 */
package com.jalrabex.domain;

public class PushSetting {
	private boolean is_first;
	private String group_receive;

	public boolean isIs_first() {
		return is_first;
	}

	public void setIs_first(boolean is_first) {
		this.is_first = is_first;
	}

	public String getGroup_receive() {
		return group_receive;
	}

	public void setGroup_receive(String group_receive) {
		this.group_receive = group_receive;
	}

}
