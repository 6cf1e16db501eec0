/*
 * Holds three strings (a code, a type and a date) with no parsing or validation. The date is kept
 * as text, so any format is accepted, and unset fields stay null.
 */
package com.dorvazo.txt_check.model;

/**
 * vipcode
 */
public class VipInfo {

    private String vipCode;
    private String type;
    private String vipDate;

    public String getVipCode() {
        return vipCode;
    }

    public void setVipCode(String vipCode) {
        this.vipCode = vipCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVipDate() {
        return vipDate;
    }

    public void setVipDate(String vipDate) {
        this.vipDate = vipDate;
    }
}
