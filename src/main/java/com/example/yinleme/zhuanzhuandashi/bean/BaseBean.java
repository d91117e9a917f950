package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * What every server answer carries: code 1 for success, else an error code and its message.
 */
public class BaseBean {
    /**
     * 1 means success. Any other value is an error described by msg.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }
}
