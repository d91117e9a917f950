/*
 * Turns a click on a PdfFactoryIndexConvert menu entry into navigation, deciding by the name and
 * type of the MenuInforBean inside a Ref.ObjectRef. The element is read at click time, so the ref
 * may be repointed before a click and the new bean is what gets routed. Image names go to
 * ImageToPdfActivity or a selection dialog. Names passing isMergeFilePower depend on
 * App.VipHeBing, and names passing isShuiYinVipPower depend on App.VipShuiYin. Everything else
 * reaches FileListActivity, and "PDF解密" reaches it only through a hint dialog's listener.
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
 * Every branch uses !! on bean.element, so the ref must hold a bean before the first click.
 * parent.fragment is the host for every startActivity and dialog call.
 */
class PdfFactoryIndexClickListener(private val parent: PdfFactoryIndexConvert, private val bean: Ref.ObjectRef<MenuInforBean>) :
        View.OnClickListener {
    /**
     * Branch order decides the result: exact image names, then isMergeFilePower, then "PDF合并",
     * then type "weizhi", then "PDF解密", then isShuiYinVipPower. An earlier match hides every later
     * one.
     */
    override fun onClick(v: View?) {
        if (bean.element!!.name == "图片压缩") {
            // A null mActivity makes the ?. call a no-op, so the click has no effect.
            parent.fragment.mActivity?.showSelectDialog(bean.element!!.name)
        } else if (bean.element!!.name == "图片转PDF") {
            // activity!! throws when the fragment is detached at click time.
            var intent = Intent(parent.fragment.activity!!, ImageToPdfActivity::class.java)
            intent.putExtra("title", bean.element!!.name)
            parent.fragment.startActivity(intent)
        } else if (bean.element!!.name == "图片格式转换") {
            // Identical to the "图片转PDF" launch apart from the title value passed.
            var intent = Intent(parent.fragment.activity!!, ImageToPdfActivity::class.java)
            intent.putExtra("title", bean.element!!.name)
            parent.fragment.startActivity(intent)
        } else {
            if (FilesImageManager.getInstance().isMergeFilePower(bean.element!!.name)) {
                // A value of 0 shows the hint dialog instead of navigating; any non-zero value
                // opens the merge list.
                if (App.VipHeBing == 0) {
                    parent.fragment.mActivity?.showPiLiangHintDialog2(bean.element!!.name, null)
                } else {
                    var intent = Intent(parent.fragment.activity!!, FileListActivity::class.java)
                    intent.putExtra("type", bean.element!!.type)
                    intent.putExtra("title", bean.element!!.name)
                    // isFileMerge and isFrish are set to true here, and the default launch sets
                    // neither.
                    intent.putExtra("isFileMerge", true)
                    intent.putExtra("isFrish", true)
                    parent.fragment.startActivity(intent)
                }
            } else {
                if (bean.element!!.name == "PDF合并") {
                    var intent = Intent(parent.fragment.activity!!, FileListActivity::class.java)
                    intent.putExtra("type", bean.element!!.type)
                    intent.putExtra("title", bean.element!!.name)
                    // Differs from the merge-power launch only by putting isMerge in place of
                    // isFileMerge.
                    intent.putExtra("isMerge", true)
                    intent.putExtra("isFrish", true)
                    parent.fragment.startActivity(intent)
                } else {
                    // Menu entries of type "weizhi" have no action
                    if (bean.element!!.type == "weizhi"){
                        // Tested after both merge checks, so "weizhi" entries matched by
                        // isMergeFilePower or named "PDF合并" still open a screen.
                        return
                    }

                    if (bean.element!!.name == "PDF解密"){
                        // The FileListActivity launch lives inside this listener and runs only if
                        // showDecodeHintDialog invokes it. Its extras come from the ref at that
                        // later moment.
                        var listener=object :View.OnClickListener{
                            override fun onClick(v: View?) {
                                var intent = Intent(parent.fragment.activity!!, FileListActivity::class.java)
                                intent.putExtra("type", bean.element!!.type)
                                intent.putExtra("title", bean.element!!.name)
                                parent.fragment.startActivity(intent)
                            }
                        }
                        parent.fragment.mActivity?.showDecodeHintDialog("",listener,null)
                    }else{
                        if (FilesImageManager.getInstance().isShuiYinVipPower(bean.element!!.name)) {
                            // Gating applies only to names isShuiYinVipPower accepts. When
                            // App.VipShuiYin is 0, the return prevents the launch after the dialog
                            // is shown.
                            if(App.VipShuiYin==0){
                                parent.fragment.mActivity?.showPiLiangHintDialog2(bean.element!!.name, null)
                                return
                            }
                        }
                        // Fallback for all remaining entries: only type and title are passed.
                        var intent = Intent(parent.fragment.activity!!, FileListActivity::class.java)
                        intent.putExtra("type", bean.element!!.type)
                        intent.putExtra("title", bean.element!!.name)
                        parent.fragment.startActivity(intent)
                    }
                }
            }
        }

    }
}
