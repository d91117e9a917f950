/*
 * Handles the personalization-prompt click from DislikeDialog by writing only a test log message;
 * it changes no state and opens nothing.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.bytedance.sdk.openadsdk.PersonalizationPrompt
import com.example.yinleme.zhuanzhuandashi.manager.DislikeDialog
import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils

class PersonalizationPromptClickListener : DislikeDialog.OnPersonalizationPromptClick{
    override fun onClick(personalizationPrompt: PersonalizationPrompt?) {
        MyLogUtils.testLog("点击了为什么看到此广告")
    }
}
