package com.example.yinleme.zhuanzhuandashi.event;

/**
 * An EventBus message between screens: its type ("login", "updata", "pay", "logout") and, for a
 * payment, the package name.
 */
public class MyEvent {
    private String type;
    /**
     * Starts empty rather than null, so getName is non-null unless the two-argument constructor
     * gets null.
     */
    private String name = "";

    public MyEvent(String type) {
        this.type = type;
    }

    public MyEvent(String type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
