/*
 * Turns an info-request error into an empty MyBean, setting code 401 when flagged.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.MyBean

import io.reactivex.functions.Function

object GetInforErrorFallback : Function<Throwable, MyBean> {
    override fun apply(throwable: Throwable): MyBean {
        val bean = MyBean()
        // Matches the Throwable's text, so any message containing 401 counts.
        if (throwable.toString().contains("401")) {
            bean.code = 401
        }
        return bean
    }
}
