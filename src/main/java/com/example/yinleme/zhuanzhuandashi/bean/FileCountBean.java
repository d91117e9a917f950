package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * The server's answer to getCount: how many files it converted for this device.
 */
public class FileCountBean {
    private int code;
    private String msg;
    private int data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getData() {
        return data;
    }
}
