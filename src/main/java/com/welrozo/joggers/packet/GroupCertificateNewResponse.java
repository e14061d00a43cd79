/*
 * Decodes the whole reply body into a GroupCertificateNewEntity and answers status and code
 * queries from that entity's status.
 */
package com.welrozo.joggers.packet;

import com.google.gson.Gson;
import com.jalrabex.data.GroupCertificateNewEntity;
import com.jalrabex.domain.StatusInfo;
import com.jalrabex.packet.BaseJoggersResponse;

public class GroupCertificateNewResponse extends BaseJoggersResponse {
	
	public GroupCertificateNewEntity entity;

	public GroupCertificateNewResponse(String message) {
		super(message);
	}

	@Override
	protected void decodeBody(String body) {
		Gson gson = new Gson();

		entity = gson.fromJson(body, GroupCertificateNewEntity.class);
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
