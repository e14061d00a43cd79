/*
 * Wraps one LoggerModel reference in a public field, stored exactly as passed.
 */
package com.welrozo.joggers.running.eventbus;

import com.welrozo.joggers.running.dal.model.LoggerModel;

public class ClientOddEvent {

    public LoggerModel model;

    public ClientOddEvent(LoggerModel model) {
        this.model = model;
    }
}
