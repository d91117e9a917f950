package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A list of tool icons; each entry is named by its tool.
 */
public class IconListBean {
    public static class Data {
        /**
         * The tool's name, which identifies the entry.
         */
        public String name;

        public Data(String name) {
            this.name = name;
        }
    }
}
