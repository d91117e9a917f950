package com.example.yinleme.zhuanzhuandashi.manager;

import android.content.Context;

import com.example.yinleme.zhuanzhuandashi.App;

/**
 * Ad ids and switches, and the app flavour read from the channel setting (App.getAppChannel()).
 */
public class AdUtils {
    public static final String BANNER_ID2 = "946012345";
    public static final String YOULIANGHUI_BANNER_ID = "4051234567";
    /** Switches of the "My" tab's two ad sources; "normal" turns one on. */
    public static String ANDRIOD_MY_1 = "normal";
    public static String ANDRIOD_MY_2 = "normal";
    /** Set by the first ad SDK's init in App. */
    public static boolean initAd1Success = false;

    /**
     * A substring test on the channel. "pdfmajia" and "cadmajia" channels therefore also make
     * isMaJia true.
     */
    private static boolean channelHas(String part) {
        return App.getApp().getAppChannel().contains(part);
    }

    public static boolean isPDFMaJia(Context context) {
        return channelHas("pdfmajia");
    }

    public static boolean isCADMaJia(Context context) {
        return channelHas("cadmajia");
    }

    public static boolean isMaJia() {
        return channelHas("majia");
    }

    public static boolean isHuaWeiChannel() {
        return channelHas("huawei");
    }

    public static boolean isPDFFactory() {
        return channelHas("pdffactory");
    }

    /**
     * Any channel containing "test" counts as test data.
     */
    public static boolean checkTestData() {
        return channelHas("test");
    }
}
