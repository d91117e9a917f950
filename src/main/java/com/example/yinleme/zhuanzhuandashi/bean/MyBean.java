/*
 * Holds the profile answer in three nested parts. Data holds the user and the free and VIP
 * counters, Vip holds the current package and its expiry, and PackageAuth holds that package's
 * limits and rights. Every value is a String, including counts and flags, so callers parse them
 * themselves. Only getters exist, so the values are filled from outside the class, and any field
 * left unfilled stays null.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * The server's answer to getMy: the profile, with the VIP package and its limits.
 */
public class MyBean extends BaseBean {
    /**
     * Null until filled, so a caller reading getData().getVip() needs both levels present.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String user_id;
        private String nickname;
        private String avatar;
        private String mobile;
        private String isvip;
        private String vip_type;
        /**
         * Counts arrive as text; a caller's Integer.parseInt on an empty or non-numeric value
         * throws NumberFormatException.
         */
        private String vip_times;
        private String free_times;
        private String have_singleday_package;
        /**
         * Can be null, for example when the profile carries no package.
         */
        private Vip vip;

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public String getIsvip() {
            return isvip;
        }

        public String getVip_type() {
            return vip_type;
        }

        public String getVip_times() {
            return vip_times;
        }

        public String getFree_times() {
            return free_times;
        }

        public String getHave_singleday_package() {
            return have_singleday_package;
        }

        public Vip getVip() {
            return vip;
        }
    }

    public static class Vip {
        private String name;
        private String exptime;
        private PackageAuth package_auth;

        public String getName() {
            return name;
        }

        public String getExptime() {
            return exptime;
        }

        public PackageAuth getPackage_auth() {
            return package_auth;
        }
    }

    public static class PackageAuth {
        /**
         * A limit kept as text, with no unit fixed here.
         */
        private String file_maxsize;
        private String file_limit_num;
        /**
         * The have_watermark, table_merge and batch_process rights are stored as strings, and this
         * class does no boolean conversion.
         */
        private String have_watermark;
        private String table_merge;
        private String batch_process;

        public String getFile_maxsize() {
            return file_maxsize;
        }

        public String getFile_limit_num() {
            return file_limit_num;
        }

        public String getHave_watermark() {
            return have_watermark;
        }

        public String getTable_merge() {
            return table_merge;
        }

        public String getBatch_process() {
            return batch_process;
        }
    }
}
