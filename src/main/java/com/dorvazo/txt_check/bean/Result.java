/*
 * Filled by Gson only, with no setters; data arrives untyped, so a JSON object in it becomes a
 * map.
 */
package com.dorvazo.txt_check.bean;

/**
 * 服务端统一返回：{"status":..,"msg":..,"data":..}
 */
public class Result {
    private boolean status;
    private String msg;
    private Object data;

    public boolean isStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
