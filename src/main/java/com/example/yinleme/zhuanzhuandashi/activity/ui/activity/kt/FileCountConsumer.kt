/*
 * Handles the file-count response in ImageSignActivity: it closes the loading dialog, stores the
 * returned count in App.mianfeiwenjian and, only for mType "2", picks the next step. With a token
 * it fetches account info through getInfor. Without one it checks both counts against
 * App.youkecishu and the file size against App.youkelimit, then calls getService or shows a size
 * or VIP hint dialog.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.view.View

import com.blankj.utilcode.util.FileUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils
import com.example.yinleme.zhuanzhuandashi.manager.YouMengManager

import io.reactivex.functions.Consumer

class FileCountConsumer(private val activity: ImageSignActivity, private val mType: String) : Consumer<FileCountBean?> {
    /**
     * A null bean or a code other than 1 only dismisses the dialog and changes nothing else.
     */
    override fun accept(fileCountBean: FileCountBean?) {
        activity.dismissDialog()
        if (fileCountBean != null && fileCountBean.code == 1) {
            App.mianfeiwenjian = fileCountBean.data
            // For any other mType the count is stored and no further call is made.
            if (mType == "2") {
                if (activity.mApp.token.isNotEmpty()) {
                    activity.showDialog()
                    activity.getInfor()
                } else {
                    // Both counts must stay below App.youkecishu: with youkecishu 3, counts 0 to 2
                    // pass, and 3 falls through to the VIP hint.
                    if (activity.spUtils.getInt("youkecishu", 0) < App.youkecishu && App.mianfeiwenjian <= App.youkecishu - 1) {
                        // 判断文件是否超过游客大小限制
                        if (FileUtils.getFileLength(activity.mBean?.path) > App.youkelimit * 1024 * 1024) {
                            // The limit is in megabytes, so a youkelimit of 10 stops files above
                            // 10,485,760 bytes before any request.
                            activity.showSizeHintDialog()
                            return
                        }
                        // Cancel opens OpenVipActivity, and confirm goes on to getService just
                        // like the other branch.
                        if (AdUtils.isPDFMaJia(activity)) {
                            val cancelListener = View.OnClickListener {
                                val intent = Intent(activity, OpenVipActivity::class.java)
                                activity.startActivity(intent)
                            }
                            val confirmListener = View.OnClickListener {
                                activity.showDialog()
                                activity.getService()
                            }
                            activity.showDecodeHintDialog("非会员用户仅支持转换文档前" + App.OtherFreePage + "页,<br />如需转换全部内容请开通会员。",
                                    cancelListener, confirmListener)
                        } else {
                            activity.showDialog()
                            activity.getService()
                        }
                    } else {
                        // The event is sent before the size check, so it is reported even when the
                        // size dialog replaces the VIP dialog.
                        YouMengManager.getInstance().sendVipHint(activity, activity.type)
                        if (FileUtils.getFileLength(activity.mBean?.path) > App.youkelimit * 1024 * 1024) {
                            activity.showSizeHintDialog()
                            return
                        }
                        activity.showVipHintDialog(activity.type)
                    }
                }
            }
        }
    }
}
