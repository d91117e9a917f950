/*
 * Swaps any error from the second file-count request for an empty FileCountBean, so the stream
 * emits instead of failing.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean

import io.reactivex.functions.Function

object GetFileCount2ErrorFallback : Function<Throwable, FileCountBean> {
    override fun apply(throwable: Throwable): FileCountBean {
        return FileCountBean()
    }
}
