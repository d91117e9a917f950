/*
 * Click handler for the "批量转换" hint dialog that passes the file held in selectBean to getToIntent,
 * reached four owner levels up.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import kotlin.jvm.internal.Ref

class ToIntentClickListener internal constructor(private val owner: FileCheckChangeListener,val selectBean: Ref.ObjectRef<FileInForBean>) : View.OnClickListener{

    override fun onClick(v: View) {
        owner.owner.owner.owner.getToIntent(selectBean.element)
    }
}
