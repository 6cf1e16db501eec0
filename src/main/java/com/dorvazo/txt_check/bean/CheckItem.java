/*
 * Holds one reported problem in a piece of text. It records where the problem sits as a position
 * and a length, the list of suggested corrections, type strings, error descriptions in en and zh
 * variants, and a detail type. It is a plain getter/setter bean with no checks, so any field may
 * be null or zero until it is set.
 */
package com.dorvazo.txt_check.bean;

import java.util.List;

public class CheckItem {
    /**
     * The getter hands back this same list object, so changes a caller makes to it show up here.
     */
    private List<String> correction;
    private String edit_type;
    private String error_desc_en;
    private String error_desc_sm_en;
    private String error_desc_sm_zh;
    private String error_desc_zh;
    private String error_type;
    /**
     * Both ints default to 0, and nothing here checks that position and length stay inside any
     * text.
     */
    private int length;
    private int position;
    /**
     * 细分类型
     */
    private String detail_type;

    public List<String> getCorrection() {
        return correction;
    }

    public void setCorrection(List<String> correction) {
        this.correction = correction;
    }

    public String getEdit_type() {
        return edit_type;
    }

    public void setEdit_type(String edit_type) {
        this.edit_type = edit_type;
    }

    public String getError_desc_en() {
        return error_desc_en;
    }

    public void setError_desc_en(String error_desc_en) {
        this.error_desc_en = error_desc_en;
    }

    public String getError_desc_zh() {
        return error_desc_zh;
    }

    public void setError_desc_zh(String error_desc_zh) {
        this.error_desc_zh = error_desc_zh;
    }

    public String getError_desc_sm_en() {
        return error_desc_sm_en;
    }

    public void setError_desc_sm_en(String error_desc_sm_en) {
        this.error_desc_sm_en = error_desc_sm_en;
    }

    public String getError_desc_sm_zh() {
        return error_desc_sm_zh;
    }

    public void setError_desc_sm_zh(String error_desc_sm_zh) {
        this.error_desc_sm_zh = error_desc_sm_zh;
    }

    public String getError_type() {
        return error_type;
    }

    public void setError_type(String error_type) {
        this.error_type = error_type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getDetail_type() {
        return detail_type;
    }

    public void setDetail_type(String detail_type) {
        this.detail_type = detail_type;
    }
}
