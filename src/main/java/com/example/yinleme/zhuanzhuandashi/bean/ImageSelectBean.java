package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * One picked image, passed between screens as JSON.
 */
public class ImageSelectBean {
    /**
     * This is the only field, so the JSON form holds just the path.
     */
    private String path;

    public ImageSelectBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
