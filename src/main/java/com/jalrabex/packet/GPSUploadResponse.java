/*
 * Response type whose decodeBody ignores the body, so deserialize decodes nothing.
 */
package com.jalrabex.packet;

public class GPSUploadResponse extends BaseJoggersResponse {

    public GPSUploadResponse(String content) {
        super(content);
    }

    @Override
    protected void decodeBody(String body) {

    }
}
