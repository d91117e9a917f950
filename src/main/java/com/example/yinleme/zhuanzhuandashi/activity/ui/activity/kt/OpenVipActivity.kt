/*
 * Lists three package names as buttons built in code, each of which calls pay with its name. A
 * true result from BillingStub.pay records the name in App.goodsName, posts a "pay" event and
 * closes the screen. A false result keeps the screen open with a toast.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout

import billing.BillingStub
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.event.MyEvent
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils

import org.greenrobot.eventbus.EventBus

/**
 * The member packages. A package is paid through the billing service; a paid one is announced
 * with a "pay" event carrying its name.
 */
class OpenVipActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        for (name in listOf("周卡会员", "年度会员", "超级会员")) {
            val button = Button(this)
            button.text = name
            button.setOnClickListener { pay(name) }
            layout.addView(button)
        }
        setContentView(layout)
    }

    private fun pay(name: String) {
        if (BillingStub.pay(name)) {
            // Stored before the event is posted, so subscribers that read App.goodsName see this
            // package.
            App.goodsName = name
            EventBus.getDefault().post(MyEvent("pay", name))
            finish()
        } else {
            MyToastUtils.showToast("支付未完成")
        }
    }
}
