/*
 * Carries a single long order_id, exposed only through a getter.
 */
package com.jalrabex.domain;

public class DelHistory {
    private long order_id;

    public long getOrder_id() {
        return order_id;
    }
}
