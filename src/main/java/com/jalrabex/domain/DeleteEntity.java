/*
 * Carries a single long order_id readable through its getter; nothing here sets it.
 */
package com.jalrabex.domain;

public class DeleteEntity {
    private long order_id;

    public long getOrder_id() {
        return order_id;
    }
}
