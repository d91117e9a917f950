package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A file of the device's file list: its path, whether its row is checked and whether its name
 * scrolls.
 */
public class FileInForBean {
    public String path;
    /**
     * Row state kept on the bean. Both flags start false.
     */
    public boolean isCheck;
    public boolean isgundong;

    public FileInForBean() {
    }

    public FileInForBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
