/*
 * Lets the file-count stream end in a normal emission instead of an error, so a downstream
 * consumer still runs its handling.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean

import io.reactivex.functions.Function

/****
 * 获取文件次数出错时的回退逻辑，返回一个默认的 FileCountBean。
 */
object GetFileCountErrorFallback : Function<Throwable, FileCountBean> {
    override fun apply(throwable: Throwable): FileCountBean {
        return FileCountBean()
    }
}
