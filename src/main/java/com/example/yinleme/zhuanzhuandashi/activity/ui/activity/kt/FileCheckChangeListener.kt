/*
 * Decides whether a tapped file's check box in a list may become checked. A check is refused, with
 * the box reset and a dialog or toast shown, when the file exceeds 100 MB, exceeds App.Viplimit MB
 * while App.isVip is "1", or breaks the batch rule set by App.VipPiLiang. The size checks are
 * skipped when title_2 is "文档阅读". If the check is allowed, or the box is being unchecked, the
 * bean's isCheck is updated and the count text is refreshed from dataNumber.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import com.blankj.utilcode.util.FileUtils
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import kotlin.jvm.internal.Ref

/**
 * 单击选择事件.
 */

internal class FileCheckChangeListener(
    val owner: FileListHandleMessage,
    private val fileBean: FileInForBean?,
    private val checkBox: Ref.ObjectRef<CheckBox>,
    private val textView: Ref.ObjectRef<TextView>
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Check changes made from code while the box is not pressed are ignored here.
        if (buttonView.isPressed) {
            if (isChecked) {
                // The limit is 100 * 1024 * 1024 = 104,857,600 bytes.
                if (FileUtils.getFileLength(fileBean?.path) > 100 * 1024 * 1024 && owner.owner.owner.title_2 != "文档阅读") {
                    checkBox.element.isChecked = false
                    owner.owner.owner.showDecodeHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null)
                    return
                }
                // Viplimit is in MB, so a Viplimit of 50 means 52,428,800 bytes.
                if (App.isVip == "1"
                    && FileUtils.getFileLength(fileBean?.path) > App.Viplimit * 1024 * 1024 && owner.owner.owner.title_2 != "文档阅读"
                ) {
                    checkBox.element.isChecked = false
                    owner.owner.owner.showSizeHintDialog2()
                    return
                }
                // The count is read before this bean's isCheck is set at the end, so it excludes
                // the file being checked now.
                val select = owner.owner.owner.dataNumber
                if (App.VipPiLiang == 0) {
                    if (select > 0) {
                        val selectBean = Ref.ObjectRef<FileInForBean>()
                        selectBean.element = FileInForBean()
                        // The last checked file wins; if none is checked, the empty bean created
                        // above is passed on.
                        for (s in owner.list.element) {
                            if (s.isCheck) {
                                selectBean.element = s
                            }
                        }
                        val toIntentListener = ToIntentClickListener(this, selectBean)
                        checkBox.element.isChecked = false
                        owner.owner.owner.showPiLiangHintDialog2("批量转换", toIntentListener)
                        return
                    }
                } else {
                    // With 5 already selected, a sixth is refused, so the cap is 5 files.
                    if (select >= 5) {
                        checkBox.element.isChecked = false
                        MyToastUtils.showToast("最多可以选择5份文件!")
                        return
                    }
                }
                textView.element.isSelected = true
                fileBean?.isgundong = true
            }
            // Unchecking skips every limit above and comes straight here.
            fileBean?.isCheck = isChecked
            owner.owner.owner.modifyNumberText(owner.owner.owner.dataNumber)
        }
    }
}
