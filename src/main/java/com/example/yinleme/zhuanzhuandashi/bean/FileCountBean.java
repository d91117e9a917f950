package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * The server's answer to getCount: how many files it converted for this device.
 */
public class FileCountBean extends BaseBean {
    /**
     * The count of converted files, 0 when the answer carries none.
     */
    private int data;

    public int getData() {
        return data;
    }
}
