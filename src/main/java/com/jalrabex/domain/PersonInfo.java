/*
 * Holds a person's name and phone number as two mutable fields with a getter and setter each.
 */
package com.jalrabex.domain;

public class PersonInfo {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
