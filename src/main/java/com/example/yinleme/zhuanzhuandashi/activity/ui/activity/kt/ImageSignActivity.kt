/*
 * Runs the checks before one file's conversion as a chain of requests, each started from the
 * previous one's handler. Start shows the progress dialog and asks for this device's count.
 * getInfor then sorts the user into VIP, signed-in or guest (401) and compares the file's byte
 * size and the used counts with the limits in App. A VIP with a daily quota goes through
 * getFileCount2 first. Every passing path ends in getService, which hands the multipart body and
 * the tool's route to UpSingleFileManager. The activity's fields (mBean, type, fileTitle and the
 * two views) are shared by all steps.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils
import com.example.yinleme.zhuanzhuandashi.manager.UpSingleFileManager
import com.example.yinleme.zhuanzhuandashi.manager.YouMengManager
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * One file ("path" extra) for the tool named by the "title" extra. Start checks the quotas, then
 * uploads the file for conversion and shows the result.
 */
class ImageSignActivity : BaseActivity() {
    /**
     * Set in onCreate from the "path" extra; later steps read it with !! and rely on that.
     */
    var mBean: FileInForBean? = null
    var type = ""
    var fileTitle = ""
    /**
     * Both views are only handed to showFileUpDialog with the upload.
     */
    lateinit var hintView: TextView
    lateinit var redownView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_sign)
        mBean = FileInForBean(intent.getStringExtra("path"))
        type = intent.getStringExtra("type") ?: ""
        fileTitle = intent.getStringExtra("title") ?: ""
        hintView = findViewById(R.id.image_sign_hint)
        redownView = findViewById(R.id.image_sign_redown)
        findViewById<TextView>(R.id.image_sign_title).text = fileTitle
        findViewById<TextView>(R.id.image_sign_name).text = File(mBean!!.path).name
        findViewById<View>(R.id.image_sign_start).setOnClickListener {
            // The dialog opened here is closed by whichever later handler ends the chain.
            showDialog()
            getFileCount("2")
        }
    }

    /** Files converted for this device; FileCountConsumer checks the quotas with the answer. */
    fun getFileCount(mType: String) {
        // onErrorReturn turns a failed request into the fallback's bean, so the consumer always
        // receives a bean instead of an error.
        ApiManage.getApi().getCount(mApp.imei, "0", "1", "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(GetFileCountErrorFallback)
            .subscribe(FileCountConsumer(this, mType))
    }

    /** Loads the profile, then checks a VIP's or a user's limits; a 401 falls back to the guest rules. */
    fun getInfor() {
        ApiManage.getApi().getMy(mApp.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(GetInforErrorFallback)
            .subscribe { bean ->
                dismissDialog()
                val size = FileUtils.getFileLength(mBean?.path)
                val data = bean.data
                // Only a code of 1 with data updates App and the "isVip" preference.
                if (bean.code == 1 && data != null) {
                    App.isVip = data.isvip
                    App.vip_type = data.vip_type
                    App.vip_times = data.vip_times
                    App.free_times = data.free_times
                    App.getApp().userId = data.user_id
                    App.name = data.nickname
                    App.head = data.avatar
                    App.mobile = data.mobile
                    App.buySingPack = data.have_singleday_package
                    spUtils.put("isVip", App.isVip)
                    // For example, with Viplimit 100 the cap is 104,857,600 bytes, so a 120 MB
                    // file gets the VIP size dialog. VipDayCiShu 0 skips the daily count.
                    if (data.isvip == "1") {
                        App.vipName = data.vip.name
                        if (size > App.Viplimit * 1024 * 1024) {
                            showSizeHintDialog2()
                        } else {
                            // getInfor's handler dismissed the dialog above, so it is shown again
                            // for the next request.
                            showDialog()
                            if (App.VipDayCiShu == 0) getService() else getFileCount2()
                        }
                    } else if (spUtils.getInt("usercishu", 0) < App.usercishu && App.mianfeiwenjian <= App.usercishu - 1) {
                        goOnWithin(size, App.userlimit)
                    } else if (size > App.userlimit * 1024 * 1024) {
                        showSizeHintDialog()
                    } else {
                        showVipHintDialog(type)
                    }
                } else if (bean.code == 1) {
                    MyToastUtils.showToast("获取我的信息失败!")
                } else if (bean.code == 401) {
                    if (spUtils.getInt("youkecishu", 0) < App.youkecishu && App.mianfeiwenjian <= App.youkecishu - 1) {
                        goOnWithin(size, App.youkelimit)
                    } else {
                        // This is sent once per blocked attempt, before either dialog.
                        YouMengManager.getInstance().sendVipHint(this, type)
                        if (size > App.youkelimit * 1024 * 1024) showSizeHintDialog() else showVipHintDialog(type)
                    }
                } else {
                    MyToastUtils.showToast(bean.msg ?: "获取我的信息失败!")
                }
            }
    }

    /** Goes on to the upload when the file is within limitMb, else shows the size hint. */
    private fun goOnWithin(size: Long, limitMb: Int) {
        // The limit is converted from MB to bytes. For example, 20 gives 20,971,520, and a file of
        // exactly that size still passes.
        if (size > limitMb * 1024 * 1024) {
            showSizeHintDialog()
        } else {
            showDialog()
            getService()
        }
    }

    /** A VIP's uploads of today against the package's daily quota. */
    fun getFileCount2() {
        ApiManage.getApi().getCount(mApp.imei, "0", "0", "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(GetFileCount2ErrorFallback)
            .subscribe { bean ->
                dismissDialog()
                if (bean.code != 1) {
                    MyToastUtils.showToast(bean.msg ?: "服务异常!")
                } else if (bean.data < App.VipDayCiShu) {
                    showDialog()
                    getService()
                } else {
                    showNumberHintDialog()
                }
            }
    }

    /** Asks where to upload, then uploads the file there. */
    fun getService() {
        // On success the dialog is left open for showFileUpDialog; only a failure dismisses it
        // here.
        ApiManage.getApi().getServiceAddress()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(GetServiceErrorFallback)
            .subscribe { bean ->
                if (bean.code == 1 && bean.data != null) {
                    // The body and the route are built before the call, so the file part is made
                    // at this point.
                    UpSingleFileManager.getInstance().showFileUpDialog(this, mBean, bean, hintView, fileTitle,
                        getRequestBody(bean), getEndPath(), type, redownView)
                } else {
                    dismissDialog()
                    MyToastUtils.showToast(bean.msg ?: "获取转换地址失败!")
                }
            }
    }

    /** The server route of the tool; an unknown tool gets an empty path. */
    private fun getEndPath(): String = when (fileTitle) {
        "PDF压缩" -> "/pdf/compress"
        "视频压缩" -> "/doc/videocompress"
        "Word压缩" -> "/doc/wordcompress"
        "PPT压缩" -> "/doc/pptcompress"
        "图片压缩" -> "/img/compress"
        "图片加水印" -> "/img/imagesign"
        "图片拼接" -> "/img/imageplicing"
        else -> ""
    }

    private fun getRequestBody(bean: ServiceAddressBean): MultipartBody {
        // Twenty random doubles in [0, 10) are appended as text, and their MD5 hex becomes
        // "file_key", so each upload gets a fresh key.
        var num = ""
        for (i in 0..19) {
            num += Math.random() * 10
        }
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        builder.addFormDataPart("userid", mApp.userId_2)
        builder.addFormDataPart("AppSecret", bean.data.appSecret)
        builder.addFormDataPart("serverid", bean.data.serverid)
        builder.addFormDataPart("file_key", EncryptUtils.encryptMD5ToString(num))
        // Only the PDF flavour sends a page cap, and only for non-VIPs; with the default
        // OtherFreePage this is "5".
        if (AdUtils.isPDFMaJia(this) && "0" == App.isVip) {
            builder.addFormDataPart("page_value", App.OtherFreePage.toString())
        }
        // The compress and watermark tools get quality 70, and PDF also gets an empty password.
        // 视频压缩 and 图片拼接 get neither.
        if (fileTitle == "PDF压缩") {
            builder.addFormDataPart("data_quality", "70")
            builder.addFormDataPart("password", "")
        } else if (fileTitle in listOf("Word压缩", "PPT压缩", "图片压缩", "图片加水印")) {
            builder.addFormDataPart("data_quality", "70")
        }
        val file = File(mBean!!.path)
        // The whole file is sent as octet-stream under "file", with its own name.
        builder.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
        return builder.build()
    }
}
