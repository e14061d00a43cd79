/*
 * Read-only holder of an int is_success flag and a long order_id.
 */
package com.jalrabex.domain;

public class DelHisInfo {
    private int is_success;
    private long order_id;

    public int getIs_success() {
        return is_success;
    }

    public long getOrder_id() {
        return order_id;
    }
}
