package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A tool of the home menu: its name, the file type it works on ("weizhi" when unknown) and its
 * icon.
 */
public class MenuInforBean {
    public String name;
    /**
     * Either a type that getFiles knows or "weizhi".
     */
    public String type;
    /**
     * Drawable resource id, 0 when no icon matches the type.
     */
    public int drawable;

    public MenuInforBean(String name, String type, int drawable) {
        this.name = name;
        this.type = type;
        this.drawable = drawable;
    }
}
