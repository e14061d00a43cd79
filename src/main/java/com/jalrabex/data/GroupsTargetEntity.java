/*
 * Holds nine private string fields behind getter/setter pairs: gid, role, GTarget with
 * GTModifyLimit and GTModifyTimes, GRate, UTarget, URate and allTarget. Nothing converts or checks
 * the values, so callers parse any numbers themselves.
 */
package com.jalrabex.data;

public class GroupsTargetEntity {
	private String gid;
	private String role;
	private String GTModifyLimit;
	private String GTModifyTimes;
	private String GTarget;
	private String GRate;
	private String UTarget;
	private String URate;
    private String allTarget;
	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getGTModifyLimit() {
		return GTModifyLimit;
	}

	/**
	 * Parameter names differ from the fields only in the case of the first letter, so these
	 * setters assign without this. and still reach the field, not the parameter.
	 */
	public void setGTModifyLimit(String gTModifyLimit) {
		GTModifyLimit = gTModifyLimit;
	}

	public String getGTModifyTimes() {
		return GTModifyTimes;
	}

	public void setGTModifyTimes(String gTModifyTimes) {
		GTModifyTimes = gTModifyTimes;
	}

	public String getGTarget() {
		return GTarget;
	}

	public void setGTarget(String gTarget) {
		GTarget = gTarget;
	}

	public String getGRate() {
		return GRate;
	}

	public void setGRate(String gRate) {
		GRate = gRate;
	}

	public String getUTarget() {
		return UTarget;
	}

	public void setUTarget(String uTarget) {
		UTarget = uTarget;
	}

	public String getURate() {
		return URate;
	}

	public void setURate(String uRate) {
		URate = uRate;
	}

    public String getAllTarget() {
        return allTarget;
    }

    public void setAllTarget(String allTarget) {
        this.allTarget = allTarget;
    }
}
