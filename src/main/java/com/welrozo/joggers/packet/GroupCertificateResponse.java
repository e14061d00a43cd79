/*
 * Decodes the whole reply body into a GroupCertificateEntity and answers status and code queries
 * from that entity's status.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.data.GroupCertificateEntity;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.packet.BaseJoggersResponse;

public class GroupCertificateResponse extends BaseJoggersResponse {

	public GroupCertificateEntity entity;

	public GroupCertificateResponse(String message) {
		super(message);
	}

	@Override
	protected void decodeBody(String body) {
		Gson gson = new Gson();

		entity = gson.fromJson(body, GroupCertificateEntity.class);
	}

	/**
	 * Returns the inherited content field, which decodeBody in this class never assigns.
	 */
	public String getContent() {
		return content;
	}

	@Override
	public StatusInfo getStatus() {
		return entity.status;
	}
	
	@Override
	public int getCode() {
		return entity.status.getCode();
	}
}
