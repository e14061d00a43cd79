/*
 * Describes one selectable type entry: an int id, a name, an iscleck flag and an int icon value.
 * It is a plain bean with no checks.
 */
package com.jalrabex.domain;

public class footypeInfo {
	private int typeid;
	private String typename;
	private boolean iscleck;
	private int typeicon;

	public int getTypeId() {
		return typeid;
	}

	public void setTypeId(int typeid) {
		this.typeid = typeid;
	}

	public String getTypeName() {
		return typename;
	}

	public void setTypeName(String typename) {
		this.typename = typename;
	}

	/**
	 * The boolean getter is named getIsCleck rather than an is-prefixed name.
	 */
	public boolean getIsCleck() {
		return iscleck;
	}

	public void setIsCleck(boolean iscleck) {
		this.iscleck = iscleck;
	}

	public int getTypeIcon() {
		return typeicon;
	}

	public void setTypeIcon(int typeicon) {
		this.typeicon = typeicon;
	}
}
