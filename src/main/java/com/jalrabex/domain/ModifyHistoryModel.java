/*
 * Wraps a ModifyHistoryEntity under a single result field, with a getter and setter.
 */
package com.jalrabex.domain;

public class ModifyHistoryModel {

    private ModifyHistoryEntity result;

    public ModifyHistoryEntity getResult() {
        return result;
    }

    public void setResult(ModifyHistoryEntity result) {
        this.result = result;
    }

}
