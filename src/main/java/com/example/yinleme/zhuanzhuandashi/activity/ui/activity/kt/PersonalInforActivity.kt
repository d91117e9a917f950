/*
 * Builds the profile view in code from the "head", "name", "phone", "packName" and "vipTimeText"
 * extras. Logout removes the stored token, so App.token reads empty, resets the VIP flag both in
 * the preferences and in App, then posts "logout" and closes.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.os.Bundle
import android.text.Html
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.event.MyEvent
import com.example.yinleme.zhuanzhuandashi.utils.ImageLoadUtils

import org.greenrobot.eventbus.EventBus

/**
 * The profile the "My" tab passed in its extras, and the logout button.
 */
class PersonalInforActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        val head = ImageView(this)
        ImageLoadUtils.loadCircleCropImage(intent.getStringExtra("head") ?: "", head, R.drawable.head_icon)
        layout.addView(head)
        // An absent extra is concatenated as the text "null" after its label; only vipTimeText
        // falls back to an empty string.
        for (text in listOf("昵称：" + intent.getStringExtra("name"), "手机号：" + intent.getStringExtra("phone"),
                "套餐：" + intent.getStringExtra("packName"), intent.getStringExtra("vipTimeText") ?: "")) {
            val view = TextView(this)
            // Each line goes through Html.fromHtml, so markup in the extras is rendered, not
            // shown.
            view.text = Html.fromHtml(text)
            layout.addView(view)
        }
        val logout = Button(this)
        logout.text = "退出登录"
        logout.setOnClickListener {
            spUtils.remove("token")
            spUtils.put("isVip", "0")
            App.isVip = "0"
            EventBus.getDefault().post(MyEvent("logout"))
            finish()
        }
        layout.addView(logout)
        setContentView(layout)
    }
}
