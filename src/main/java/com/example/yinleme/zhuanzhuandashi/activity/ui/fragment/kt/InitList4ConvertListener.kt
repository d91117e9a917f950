/*
 * Routes a tap on a home-page menu entry to a screen or dialog by testing the entry's name and
 * type in a fixed chain. The first matching branch wins, so the order of the tests decides what an
 * entry does. Branches gated by FilesImageManager checks show a hint dialog instead of navigating
 * when the matching App flag is 0. Screens start through the adapter's fragment, while dialogs go
 * through its mActivity and are skipped when that is null.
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
 * The bean is a mutable holder whose element is read again on every click, so the entry current at
 * click time is used, and a null element throws.
 */
class InitList4ConvertListener(
    private val adapter: HomePageFragmentInitList4,
    private val bean: Ref.ObjectRef<MenuInforBean>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (bean.element!!.name == "图片压缩") {
            adapter.fragment.mActivity?.apply {
                showSelectDialog(bean.element!!.name)
            }
        } else if (bean.element!!.name == "图片转PDF" || bean.element!!.name == "图片格式转换") {
            val intent = Intent(adapter.fragment.activity, ImageToPdfActivity::class.java)
            intent.putExtra("title", bean.element!!.name)
            adapter.fragment.startActivity(intent)
        } else if (FilesImageManager.getInstance().isMergeFilePower(bean.element!!.name)) {
            // When VipHeBing is 0, the hint dialog replaces navigation; any other value opens
            // FileListActivity in file-merge mode.
            if (App.VipHeBing == 0) {
                adapter.fragment.mActivity?.showPiLiangHintDialog2(bean.element!!.name, null)
                return
            } else {
                val intent = Intent(adapter.fragment.activity, FileListActivity::class.java)
                intent.putExtra("type", bean.element!!.type)
                intent.putExtra("title", bean.element!!.name)
                intent.putExtra("isFileMerge", true)
                intent.putExtra("isFrish", true)
                adapter.fragment.startActivity(intent)
            }
        } else if (bean.element!!.type == "weizhi") {
            // unknown type: nothing to open
        } else if (bean.element!!.name == "PDF合并") {
            val intent = Intent(adapter.fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", bean.element!!.type)
            intent.putExtra("title", bean.element!!.name)
            intent.putExtra("isMerge", true)
            intent.putExtra("isFrish", true)
            adapter.fragment.startActivity(intent)
        } else if (bean.element!!.name == "PDF解密") {
            // FileListActivity opens only when the decode hint dialog invokes this listener, not
            // on the tap itself.
            val decodeListener =
                View.OnClickListener {
                    val intent =
                        Intent(adapter.fragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", bean.element!!.type)
                    intent.putExtra("title", bean.element!!.name)
                    adapter.fragment.startActivity(intent)
                }
            adapter.fragment.mActivity?.showDecodeHintDialog("", decodeListener, null)
        } else if (FilesImageManager.getInstance()
                .isShuiYinVipPower(bean.element!!.name) && App.VipShuiYin == 0
        ) {
            // This branch is reached only when isShuiYinVipPower accepts the name and VipShuiYin
            // is 0; with any other flag value the entry falls through to the default launch below.
            adapter.fragment.mActivity?.showPiLiangHintDialog2(bean.element!!.name, null)
            return
        } else {
            // The default case is a plain FileListActivity launch with the entry's type and title
            // and no merge flags.
            val intent = Intent(adapter.fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", bean.element!!.type)
            intent.putExtra("title", bean.element!!.name)
            adapter.fragment.startActivity(intent)
        }
    }
}
