package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * The server's answer to getServiceAddress: where to upload a file and the keys the upload needs.
 */
public class ServiceAddressBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String AppSecret;
        private String serverid;
        /**
         * domain plus endPath form the upload URL with no separator, so one of the two must carry
         * the slash.
         */
        private String domain;

        public String getAppSecret() {
            return AppSecret;
        }

        public String getServerid() {
            return serverid;
        }

        public String getDomain() {
            return domain;
        }
    }
}
