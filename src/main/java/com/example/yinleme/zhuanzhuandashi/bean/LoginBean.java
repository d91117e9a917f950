package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * The server's answer to login: the new token and the profile.
 */
public class LoginBean extends BaseBean {
    /**
     * Null when the answer has no data object. Check it before reading the token.
     */
    public Data data;

    public static class Data {
        public String token;
        public String user_id;
        public String nickname;
        public String avatar;
        public String mobile;
        public String isvip;
    }
}
