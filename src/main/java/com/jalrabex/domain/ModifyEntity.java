/*
 * Carries one modified run record: the did, the order_id and an overSpeed value, with getters,
 * setters and a toString that prints all three for logging.
 */
package com.jalrabex.domain;

public class ModifyEntity {

    private String did;
    private String order_id;
    private int overSpeed;

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public int getOverSpeed() {
        return overSpeed;
    }

    public void setOverSpeed(int overSpeed) {
        this.overSpeed = overSpeed;
    }

    /**
     * Quotes the two string fields, so a null prints as 'null' and an empty string prints as two
     * quotes.
     */
    @Override
    public String toString() {
        return "ModifyEntity{" +
                "did='" + did + '\'' +
                ", order_id='" + order_id + '\'' +
                ", overSpeed=" + overSpeed +
                '}';
    }
}
