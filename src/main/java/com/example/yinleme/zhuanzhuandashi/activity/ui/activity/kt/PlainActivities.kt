/*
 * Each subclass only passes a default title; the shared screen is one centered TextView, where the
 * "title" extra wins over the default. LookTextActivity's default is empty, so it shows only what
 * the extra gives.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

import com.example.yinleme.zhuanzhuandashi.base.BaseActivity

/**
 * A screen that shows its title: the "title" extra when it is given, else its own.
 */
open class PlainActivity(private val screenTitle: String) : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        text.gravity = Gravity.CENTER_HORIZONTAL
        // The 48 is in pixels, not dp.
        text.setPadding(0, 48, 0, 0)
        text.text = intent.getStringExtra("title") ?: screenTitle
        setContentView(text)
    }
}

class AboutActivity : PlainActivity("关于我们")

class CustomerServiceActivity : PlainActivity("联系客服")

class FeedBackActivity : PlainActivity("意见反馈")

class IssueActivity : PlainActivity("常见问题")

class LookTextActivity : PlainActivity("")

class OrderRecordActivity : PlainActivity("我的订单")

class TuiJianActivity : PlainActivity("分享给好友")
