/*
 * Wraps a list of RunnedEntity records; the setter stores the given list by reference without
 * copying it.
 */
package com.jalrabex.domain;

import java.util.List;

public class BatchRunData {
    private List<RunnedEntity> data;

    public List<RunnedEntity> getData() {
        return data;
    }

    public void setData(List<RunnedEntity> data) {
        this.data = data;
    }
}
