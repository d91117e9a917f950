/*
 * Maps a tap on a home-page menu entry, held as a MenuInforBean, to an activity launch or a dialog
 * on the host activity reached through HomePageFragmentInit4's fragment. Branches are tested in
 * order and each match returns at once, so earlier tests shadow later ones.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.view.View
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity
import com.example.yinleme.zhuanzhuandashi.bean.MenuInforBean
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager

internal class HomePageFragmentInit4ConvertListener(private val outer: HomePageFragmentInit4, private val bean: MenuInforBean) : View.OnClickListener {
    override fun onClick(view: View) {
        // The compression entry only asks the host activity for a selection dialog. A null
        // mActivity makes this a silent no-op.
        if (bean.name == "图片压缩") {
            outer.fragment.mActivity?.showSelectDialog(bean.name)
            return
        }
        // Both image names share one ImageToPdfActivity launch. The title extra is the only thing
        // that tells the two apart.
        if (bean.name == "图片转PDF" || bean.name == "图片格式转换") {
            val intent = Intent(outer.fragment.activity, ImageToPdfActivity::class.java)
            intent.putExtra("title", bean.name)
            outer.fragment.startActivity(intent)
            return
        }
        // This runs ahead of the "PDF合并" test. A name the manager accepts here gets isFileMerge,
        // never isMerge.
        if (FilesImageManager.getInstance().isMergeFilePower(bean.name)) {
            // A VipHeBing of exactly 0 blocks the list with showPiLiangHintDialog2. Every non-zero
            // value lets it open.
            if (App.VipHeBing == 0) {
                outer.fragment.mActivity?.showPiLiangHintDialog2(bean.name, null)
                return
            }
            val intent = Intent(outer.fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", bean.type)
            intent.putExtra("title", bean.name)
            intent.putExtra("isFileMerge", true)
            intent.putExtra("isFrish", true)
            outer.fragment.startActivity(intent)
            return
        }
        if (bean.name == "PDF合并") {
            val intent = Intent(outer.fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", bean.type)
            intent.putExtra("title", bean.name)
            intent.putExtra("isMerge", true)
            intent.putExtra("isFrish", true)
            outer.fragment.startActivity(intent)
            return
        }
        // A "weizhi" entry reaching this point gets no action at all.
        if (bean.type != "weizhi") {
            if (bean.name == "PDF解密") {
                // Deferred launch: the list starts only if the decode dialog calls this listener.
                val decodeListener = View.OnClickListener {
                    val intent = Intent(outer.fragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", bean.type)
                    intent.putExtra("title", bean.name)
                    outer.fragment.startActivity(intent)
                }
                outer.fragment.mActivity?.showDecodeHintDialog("", decodeListener, null)
                return
            }
            // The watermark gate applies only when isShuiYinVipPower holds and VipShuiYin is 0.
            if (FilesImageManager.getInstance().isShuiYinVipPower(bean.name) && App.VipShuiYin == 0) {
                outer.fragment.mActivity?.showPiLiangHintDialog2(bean.name, null)
                return
            }
            // Fallback launch, with only type and title set.
            val intent = Intent(outer.fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", bean.type)
            intent.putExtra("title", bean.name)
            outer.fragment.startActivity(intent)
        }
    }

}
