/*
 * Holds one user id string in a public, reassignable field.
 */
package com.welrozo.joggers.running.eventbus;

public class LoginEvent {

    public String userId;

    public LoginEvent(String userId) {
        this.userId = userId;
    }
}
