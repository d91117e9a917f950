package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * The server's answer to checkVersion: the newest version code of the channel.
 */
public class VersionBean extends BaseBean {
    public Data data;

    public static class Data {
        /**
         * Compare with the installed version code. It is 0 when the field is absent.
         */
        public int version_code;
    }
}
