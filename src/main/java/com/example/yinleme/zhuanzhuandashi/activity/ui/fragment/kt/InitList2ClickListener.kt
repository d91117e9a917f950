/*
 * Turns a tap on a home menu entry into a dialog or a new screen, choosing by the name and type in
 * the MenuInforBean held by `bean`. The checks run in a fixed order: exact names first, then the
 * merge permission test, then the general file-list path. Flags in App can stop the tap at a hint
 * dialog. Every dialog goes through the fragment's mActivity, and every screen is started from the
 * adapter's fragment.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.view.View

import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity
import com.example.yinleme.zhuanzhuandashi.bean.MenuInforBean
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager

import kotlin.jvm.internal.Ref

/**
 * The bean is read from its holder on each click, so the listener uses whatever element the holder
 * has at tap time.
 */
class InitList2ClickListener(val adapter:InitList2Adapter,
                    val bean: Ref.ObjectRef<MenuInforBean>):View.OnClickListener{
    override fun onClick(view: View?) {
        if (bean.element.name=="图片压缩"){
            // If mActivity is null, the tap shows nothing.
            if (adapter.fragment.mActivity != null) {
                adapter.fragment.mActivity!!.showSelectDialog(bean.element.name)
            }
        }else if (bean.element.name=="图片转PDF"||bean.element.name=="图片格式转换") {
            val intent = Intent(adapter.fragment.activity, ImageToPdfActivity::class.java)
            intent.putExtra("title", bean.element.name)
            adapter.fragment.startActivity(intent)
        } else if (FilesImageManager.getInstance().isMergeFilePower(bean.element.name)) {
            // A VipHeBing value of 0 shows a hint dialog and ends the tap; any other value opens
            // the merge list.
            if (App.VipHeBing == 0) {
                if (adapter.fragment.mActivity != null) {
                    adapter.fragment.mActivity!!.showPiLiangHintDialog2(bean.element.name, null)
                }
                return
            }
            val intent = Intent(adapter.fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", bean.element.type)
            intent.putExtra("title", bean.element.name)
            intent.putExtra("isFileMerge", true)
            intent.putExtra("isFrish", true)
            adapter.fragment.startActivity(intent)
        } else if (bean.element.name == "PDF合并") {
            val intent = Intent(adapter.fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", bean.element.type)
            intent.putExtra("title", bean.element.name)
            intent.putExtra("isMerge", true)
            intent.putExtra("isFrish", true)
            adapter.fragment.startActivity(intent)
        } else if (bean.element.type != "weizhi") {

            // The file list opens only if showDecodeHintDialog calls the listener passed to it,
            // and the return keeps the tap off the general path below.
            if (bean.element.name == "PDF解密") {
                val listener = View.OnClickListener {
                    val intent = Intent(adapter.fragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", bean.element.type)
                    intent.putExtra("title", bean.element.name)
                    adapter.fragment.startActivity(intent)
                }
                if (adapter.fragment.mActivity != null) {
                    adapter.fragment.mActivity!!.showDecodeHintDialog("", listener, null)
                }
                return
            }
            //是否是水印功能
            if (FilesImageManager.getInstance().isShuiYinVipPower(bean.element.name)) {
                //是否开通水印vip
                if (App.VipShuiYin == 0) {
                    if (adapter.fragment.mActivity != null) {
                        adapter.fragment.mActivity!!.showPiLiangHintDialog2(bean.element.name, null)
                    }
                    return
                }
            }

            // Reached for any type except "weizhi" that passed the checks above, so an unmatched
            // "weizhi" entry does nothing on tap.
            val intent = Intent(adapter.fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", bean.element.type)
            intent.putExtra("title", bean.element.name)
            adapter.fragment.startActivity(intent)
        }
    }

}
