package com.example.yinleme.zhuanzhuandashi

import android.app.Application
import android.content.pm.PackageManager

import com.blankj.utilcode.util.SPUtils
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils

import io.reactivex.plugins.RxJavaPlugins

import java.util.UUID

/**
 * Holds the app-wide state that the screens share: the signed-in profile, the VIP package limits
 * and the guest and user quotas. The limits below are the defaults until getInfor replaces them.
 * (Kotlin, not Java: its userId getter must not clash with the framework's hidden
 * Context.getUserId(), which the compile classpath has.)
 */
class App : Application() {
    /**
     * Only the getter is renamed; Java still writes the field through setUserId, as MainActivity
     * does.
     */
    @get:JvmName("getUserIdText")
    var userId = ""

    /** The login token, empty while logged out. */
    val token: String
        get() = SPUtils.getInstance().getString("token", "")

    /** A per-install device id, made on first use. */
    val imei: String
        get() {
            var imei = SPUtils.getInstance().getString("imei", "")
            // Every call rereads the preference, so only the first call makes an id and all later
            // calls return the stored one.
            if (imei.isEmpty()) {
                // A UUID without its four dashes is 32 hex characters.
                imei = UUID.randomUUID().toString().replace("-", "")
                SPUtils.getInstance().put("imei", imei)
            }
            return imei
        }

    /** The id the upload form carries: the device id, which getCount counts by. */
    val userId_2: String
        get() = imei

    /** The channel named by the manifest's UMENG_CHANNEL meta-data. */
    val appChannel: String
        get() = try {
            // A missing meta-data block throws here and so ends in the catch, which gives an empty
            // channel.
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                .metaData.getString("UMENG_CHANNEL", "")
        } catch (e: Exception) {
            ""
        }

    override fun onCreate() {
        super.onCreate()
        // Set first, so getApp() works in everything below and in every screen after.
        app = this
        // Streams that end in an error without an error consumer are logged instead of crashing
        // the app.
        RxJavaPlugins.setErrorHandler { throwable -> MyLogUtils.testLog("rx: $throwable") }
        // initAd1Success changes only when the SDK calls back, so code reading it soon after start
        // can see the value from before.
        TTAdSdk.init(this, object : TTAdSdk.InitCallback {
            override fun success() {
                AdUtils.initAd1Success = true
            }

            override fun fail(code: Int, msg: String) {
                AdUtils.initAd1Success = false
            }
        })
    }

    companion object {
        /**
         * getApp() throws until onCreate has assigned this.
         */
        private lateinit var app: App

        @JvmStatic
        fun getApp(): App = app

        /**
         * Kept as text: the code compares it with "1" and "0".
         */
        @JvmField var isVip = "0"
        /** VIP upload size limit in MB. */
        @JvmField var Viplimit = 100
        /** Non-zero when the package allows batch processing. */
        @JvmField var VipPiLiang = 0
        /** VIP uploads a day; 0 means no limit. */
        @JvmField var VipDayCiShu = 0
        @JvmField var VipShuiYin = 0
        @JvmField var VipHeBing = 0
        /** Files the server counted for this device. */
        @JvmField var mianfeiwenjian = 0
        /** Free uses and size limit (MB) of a guest. */
        @JvmField var youkecishu = 3
        /**
         * Limits are in MB and compared in bytes: 10 lets files up to 10 * 1024 * 1024 = 10485760
         * bytes through.
         */
        @JvmField var youkelimit = 10
        /** Free uses and size limit (MB) of a signed-in user without VIP. */
        @JvmField var usercishu = 5
        @JvmField var userlimit = 20
        /** Pages a non-VIP may convert in the PDF flavour. */
        @JvmField var OtherFreePage = 5
        /**
         * Written by login and getInfor; logout resets only isVip.
         */
        @JvmField var vip_type = ""
        @JvmField var vip_times = ""
        @JvmField var free_times = ""
        @JvmField var buySingPack = ""
        @JvmField var name = ""
        @JvmField var head = ""
        @JvmField var mobile = ""
        @JvmField var vipName = ""
        @JvmField var vipTime = ""
        @JvmField var vipTimeText = ""
        @JvmField var goodsName = ""
        /** Position argument of MyUtils.modifyViewDrawable: the drawable goes above the text. */
        const val DrawableTop = 1
    }
}
