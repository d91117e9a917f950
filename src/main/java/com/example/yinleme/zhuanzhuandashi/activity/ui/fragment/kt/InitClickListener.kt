/*
 * Routes a click on a menu entry to the screen or dialog it needs, choosing by the name and type
 * of the MenuInforBean held in a shared Ref.ObjectRef. The bean is read when the click happens,
 * not when the listener is built, so the listener routes whatever element the ref holds at that
 * moment. Image entries open ImageToPdfActivity or a selection dialog. Entries accepted by
 * isMergeFilePower are gated on App.VipHeBing, and those accepted by isShuiYinVipPower on
 * App.VipShuiYin. The rest open FileListActivity with "type" and "title" extras, and "PDF解密"
 * defers that launch behind a hint dialog.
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
 * parent supplies the fragment that starts activities and shows dialogs. The ref's element must be
 * non-null before any click, since every branch dereferences it with !!.
 */
class InitClickListener(private val parent: InitConvert, private val bean: Ref.ObjectRef<MenuInforBean>) :
        View.OnClickListener {
    /**
     * Checks run in a fixed order and the first match wins: exact image names, isMergeFilePower,
     * "PDF合并", type "weizhi", "PDF解密", isShuiYinVipPower. So a name accepted by isMergeFilePower
     * never reaches the "PDF合并" branch.
     */
    override fun onClick(v: View?) {
        if (bean.element!!.name == "图片压缩") {
            // If mActivity is null, the ?. call does nothing and the click is dropped without
            // feedback.
            parent.fragment.mActivity?.showSelectDialog(bean.element!!.name)
        } else if (bean.element!!.name == "图片转PDF") {
            // activity!! throws if the fragment is no longer attached when the click is handled.
            var intent = Intent(parent.fragment.activity!!, ImageToPdfActivity::class.java)
            intent.putExtra("title", bean.element!!.name)
            parent.fragment.startActivity(intent)
        } else if (bean.element!!.name == "图片格式转换") {
            // Same target as "图片转PDF"; the title extra is the only thing that differs between the
            // two launches.
            var intent = Intent(parent.fragment.activity!!, ImageToPdfActivity::class.java)
            intent.putExtra("title", bean.element!!.name)
            parent.fragment.startActivity(intent)
        } else {
            if (FilesImageManager.getInstance().isMergeFilePower(bean.element!!.name)) {
                // At 0 the hint dialog replaces navigation; any other value, negatives included,
                // opens the list.
                if (App.VipHeBing == 0) {
                    parent.fragment.mActivity?.showPiLiangHintDialog2(bean.element!!.name, null)
                } else {
                    var intent = Intent(parent.fragment.activity!!, FileListActivity::class.java)
                    intent.putExtra("type", bean.element!!.type)
                    intent.putExtra("title", bean.element!!.name)
                    // Unlike the default launch at the end, this one adds isFileMerge and isFrish,
                    // both true.
                    intent.putExtra("isFileMerge", true)
                    intent.putExtra("isFrish", true)
                    parent.fragment.startActivity(intent)
                }
            } else {
                if (bean.element!!.name == "PDF合并") {
                    var intent = Intent(parent.fragment.activity!!, FileListActivity::class.java)
                    intent.putExtra("type", bean.element!!.type)
                    intent.putExtra("title", bean.element!!.name)
                    // Same extras as the merge-power launch, except isMerge replaces isFileMerge.
                    intent.putExtra("isMerge", true)
                    intent.putExtra("isFrish", true)
                    parent.fragment.startActivity(intent)
                } else {
                    // Menu entries of type "weizhi" have no action
                    if (bean.element!!.type == "weizhi"){
                        // Reached only after the merge checks, so an entry of type "weizhi" that
                        // passes isMergeFilePower or is named "PDF合并" still navigates.
                        return
                    }

                    if (bean.element!!.name == "PDF解密"){
                        // The launch is wrapped in this listener and handed to
                        // showDecodeHintDialog, so nothing opens here directly. The type and title
                        // are read from the ref when the listener fires.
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
                            // Only names accepted by isShuiYinVipPower are gated. With
                            // App.VipShuiYin at 0, the hint dialog shows and the return skips the
                            // launch below.
                            if(App.VipShuiYin==0){
                                parent.fragment.mActivity?.showPiLiangHintDialog2(bean.element!!.name, null)
                                return
                            }
                        }
                        // Default for every remaining entry: only type and title, with no merge
                        // flags.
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
