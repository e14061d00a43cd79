/*
 * Abstract holder for a raw response string: deserialize hands the content given to the
 * constructor to the subclass decodeBody, which fills subclass fields.
 */
package com.jalrabex.packet;

import com.jalrabex.domain.StatusInfo;

public abstract class BaseJoggersResponse {

    protected int code;

    protected String content;

    protected StatusInfo mStatusInfo;

    public BaseJoggersResponse(String content) {
        this.content = content;
    }

    protected abstract void decodeBody(String body);

    public void deserialize() {
        decodeBody(content);
    }

    public int getCode() {
        return code;
    }

    public StatusInfo getStatus() {
        return mStatusInfo;
    }

}
