package com.example.yinleme.zhuanzhuandashi.manager;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Analytics events sent through MobclickAgent.
 */
public class YouMengManager {
    private static final YouMengManager instance = new YouMengManager();

    public static YouMengManager getInstance() {
        return instance;
    }

    /** The member hint was shown for a tool of the given type. */
    public void sendVipHint(Context context, String type) {
        HashMap<String, String> map = new HashMap<>();
        // String.valueOf turns a null type into "null", so the event still carries a type value.
        map.put("type", String.valueOf(type));
        MobclickAgent.onEvent(context, "vip_hint", map);
    }
}
