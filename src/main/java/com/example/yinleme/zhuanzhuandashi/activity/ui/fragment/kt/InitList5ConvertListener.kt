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
 * Same routing as the list-4 listener, except for the order of two checks. Here "PDF合并" is tested
 * before the "weizhi" type, so a merge entry opens even with that type.
 */
class InitList5ConvertListener(
    private val holder: HomePageFragmentInitList5,
    private val bean: Ref.ObjectRef<MenuInforBean>
) : View.OnClickListener {
    /**
     * The first matching branch wins, and the entry is read from the ref at click time.
     */
    override fun onClick(v: View?) {
        // This stays in the host activity. If mActivity is null, nothing happens.
        if (bean.element!!.name == "图片压缩") {
            holder.fragment.mActivity?.apply {
                showSelectDialog(bean.element!!.name)
            }
        } else if (bean.element!!.name == "图片转PDF" || bean.element!!.name == "图片格式转换") {
            val intent = Intent(holder.fragment.activity, ImageToPdfActivity::class.java)
            intent.putExtra("title", bean.element!!.name)
            holder.fragment.startActivity(intent)
        } else if (FilesImageManager.getInstance().isMergeFilePower(bean.element!!.name)) {
            // When VipHeBing is 0, only the hint dialog appears.
            if (App.VipHeBing == 0) {
                holder.fragment.mActivity?.showPiLiangHintDialog2(bean.element!!.name, null)
                return
            } else {
                val intent = Intent(holder.fragment.activity, FileListActivity::class.java)
                intent.putExtra("type", bean.element!!.type)
                intent.putExtra("title", bean.element!!.name)
                intent.putExtra("isFileMerge", true)
                intent.putExtra("isFrish", true)
                holder.fragment.startActivity(intent)
            }
        } else if (bean.element!!.name == "PDF合并") {
            val intent = Intent(holder.fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", bean.element!!.type)
            intent.putExtra("title", bean.element!!.name)
            intent.putExtra("isMerge", true)
            intent.putExtra("isFrish", true)
            holder.fragment.startActivity(intent)
        } else if (bean.element!!.type == "weizhi") {
            // unknown type: nothing to open
        } else if (bean.element!!.name == "PDF解密") {
            // The file list opens only after the decode hint dialog calls this listener.
            var ReListener =
                View.OnClickListener {
                    val intent =
                        Intent(holder.fragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", bean.element!!.type)
                    intent.putExtra("title", bean.element!!.name)
                    holder.fragment.startActivity(intent)
                }
            holder.fragment.mActivity?.showDecodeHintDialog("", ReListener, null)
        } else if (FilesImageManager.getInstance()
                .isShuiYinVipPower(bean.element!!.name) && App.VipShuiYin == 0
        ) {
            holder.fragment.mActivity?.showPiLiangHintDialog2(bean.element!!.name, null)
            return
        } else {
            val intent = Intent(holder.fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", bean.element!!.type)
            intent.putExtra("title", bean.element!!.name)
            holder.fragment.startActivity(intent)
        }
    }
}
