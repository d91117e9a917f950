/*
 * Replaces any service-address request error with an empty ServiceAddressBean, letting the stream
 * emit a value instead of failing.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean

import io.reactivex.functions.Function

object GetServiceErrorFallback : Function<Throwable, ServiceAddressBean> {
    override fun apply(throwable: Throwable): ServiceAddressBean {
        return ServiceAddressBean()
    }
}
