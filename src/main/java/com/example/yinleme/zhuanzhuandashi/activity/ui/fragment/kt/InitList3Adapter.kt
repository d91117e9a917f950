/*
 * Binds each icon-list row to a label and a top drawable, looked up through FilesImageManager by
 * the row's name. It also attaches a click handler that sends the tap to an image, merge, decrypt
 * or file-list screen. The routing follows the same order as InitList2ClickListener, with one
 * difference: "图片格式转换" opens the select dialog here instead of ImageToPdfActivity. Flags in App
 * can stop a tap at a hint dialog.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity
import com.example.yinleme.zhuanzhuandashi.bean.IconListBean
import com.example.yinleme.zhuanzhuandashi.bean.MenuInforBean
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils

import kotlin.jvm.internal.Ref

class InitList3Adapter(
    val fragment: HomePageFragment,
    val pdftootherlist: Ref.ObjectRef<Any>,
    i: Int,
    list: List<IconListBean.Data>
) :
    BaseQuickAdapter<IconListBean.Data, BaseViewHolder>(i, list) {

    /**
     * Runs on every bind, including for recycled rows, so it looks up the menu info again and
     * replaces the row's click listener, tying the handler to the item now shown.
     */
    override fun convert(helper: BaseViewHolder?, item: IconListBean.Data?) {
        var text = helper?.getView<TextView>(R.id.item_icon_list_text)

        // A new holder on each bind means the listener captures only this row's menu info and
        // shares no value with other rows.
        val data = Ref.ObjectRef<MenuInforBean>()
        data.element =
                FilesImageManager.getInstance().getMenuInfor(fragment.getActivity(), item?.name)
        // `helper` is nullable; if it is null, the label, drawable target and listener are all
        // skipped through the safe calls.
        text?.setText(data.element.name)
        MyUtils.modifyViewDrawable(text, data.element.drawable, App.DrawableTop)

        helper?.itemView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both names open the same select dialog; with no mActivity, the tap does nothing.
                if (data.element.name == "图片压缩" || data.element.name == "图片格式转换") {
                    if (fragment.mActivity != null) {
                        fragment.mActivity!!.showSelectDialog(data.element.name)
                    }
                } else if (data.element.name == "图片转PDF") {
                    val intent = Intent(fragment.activity, ImageToPdfActivity::class.java)
                    intent.putExtra("title", data.element.name)
                    fragment.startActivity(intent)
                } else if (FilesImageManager.getInstance().isMergeFilePower(data.element.name)) {
                    // With VipHeBing equal to 0, the tap shows a hint dialog and returns without
                    // opening the list.
                    if (App.VipHeBing == 0) {
                        if (fragment.mActivity != null) {
                            fragment.mActivity!!.showPiLiangHintDialog2(data.element.name, null)
                        }
                        return
                    }
                    val intent = Intent(fragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", data.element.type)
                    intent.putExtra("title", data.element.name)
                    intent.putExtra("isFileMerge", true)
                    // isFrish is sent only on the two merge paths, together with their own merge
                    // flag.
                    intent.putExtra("isFrish", true)
                    fragment.startActivity(intent)
                } else if (data.element.name == "PDF合并") {
                    val intent = Intent(fragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", data.element.type)
                    intent.putExtra("title", data.element.name)
                    intent.putExtra("isMerge", true)
                    intent.putExtra("isFrish", true)
                    fragment.startActivity(intent)
                } else if (data.element.type != "weizhi") {

                    // Decrypt opens the file list only from the listener given to
                    // showDecodeHintDialog, with an empty string as the first argument.
                    if (data.element.name == "PDF解密") {
                        val listener = View.OnClickListener {
                            val intent = Intent(fragment.activity, FileListActivity::class.java)
                            intent.putExtra("type", data.element.type)
                            intent.putExtra("title", data.element.name)
                            fragment.startActivity(intent)
                        }
                        if (fragment.mActivity != null) {
                            fragment.mActivity!!.showDecodeHintDialog("", listener, null)
                        }
                        return
                    }
                    //是否是水印功能
                    if (FilesImageManager.getInstance().isShuiYinVipPower(data.element.name)) {
                        //是否开通水印vip
                        if (App.VipShuiYin == 0) {
                            if (fragment.mActivity != null) {
                                fragment.mActivity!!.showPiLiangHintDialog2(data.element.name, null)
                            }
                            return
                        }
                    }

                    // The general path sends only the type and title extras, with none of the
                    // merge flags.
                    val intent = Intent(fragment.activity, FileListActivity::class.java)
                    intent.putExtra("type", data.element.type)
                    intent.putExtra("title", data.element.name)
                    fragment.startActivity(intent)
                }
            }
        })


    }


}
