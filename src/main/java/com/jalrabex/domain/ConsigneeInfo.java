/*
 * Serializable address record with plain getters and setters for an id, name, phone, and a
 * province, city, district and address breakdown. It also holds an integer default flag and a
 * boolean selection flag. No method validates or combines these values, so rules such as phone
 * format or which entry is default are left to callers.
 */
package com.jalrabex.domain;

import java.io.Serializable;

public class ConsigneeInfo implements Serializable {
    private String id;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String district;
    private String address;
    /**
     * Kept as an int rather than a boolean, and getIs_default returns it unchanged, so callers
     * compare the number themselves.
     */
    private int is_default;
    /**
     * Not transient, so Java serialization writes this selection flag along with the address
     * fields.
     */
    private boolean isChoosed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public void setIsChoosed(boolean isChoosed) {
        this.isChoosed = isChoosed;
    }
}
