/*
 * Click handler that reads the file held in selectBean when clicked and passes it to getToIntent,
 * reached four owner levels above SecondConvertListener.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import kotlin.jvm.internal.Ref

class ToIntentSecondClickListener constructor(val owner: SecondConvertListener, val selectBean: Ref.ObjectRef<FileInForBean>) : View.OnClickListener{

    override fun onClick(v: View?) {
        owner.owner.owner.owner.getToIntent(selectBean.element)
    }
}
