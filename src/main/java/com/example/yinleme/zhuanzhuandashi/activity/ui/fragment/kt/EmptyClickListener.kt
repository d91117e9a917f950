/*
 * Click listener singleton whose onClick ignores every click it receives.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.view.View

object EmptyClickListener: View.OnClickListener {
    override fun onClick(v: View?) {
        // intentionally does nothing
    }
}
