package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.PictureSplicingActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.bean.ImageSelectBean
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.google.gson.Gson

import java.io.File

import kotlin.jvm.internal.Ref

/**
 * The device's files of one type ("type" extra) for the tool named by the "title" extra. Files
 * are picked with their check boxes and go on to the tool's screen.
 */
class FileListActivity : BaseActivity() {
    var title_2 = ""
    var type = ""
    var list: List<FileInForBean> = ArrayList()
    /**
     * Bound to the main looper, so the scan thread's result is applied on the UI thread.
     */
    private val handler = FileListHandler(this)

    /** How many files are checked. */
    val dataNumber: Int
        get() = list.count { it.isCheck }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_list)
        title_2 = intent.getStringExtra("title") ?: ""
        type = intent.getStringExtra("type") ?: ""
        findViewById<TextView>(R.id.file_list_title).text = title_2
        findViewById<RecyclerView>(R.id.file_list_recycler).layoutManager = LinearLayoutManager(this)
        // The label carries the checked count, for example 开始转换(2); nothing is checked before the
        // scan.
        modifyNumberText(0)
        findViewById<View>(R.id.file_list_start).setOnClickListener {
            // With several files checked, the last one in list order is used; 图片拼接 takes all of
            // them in getToIntent.
            val checked = list.lastOrNull { it.isCheck }
            if (checked == null) {
                MyToastUtils.showToast("请选择文件")
            } else {
                getToIntent(checked)
            }
        }
        showDialog()
        // The scan runs off the main thread; the dialog stays up until the handler dismisses it.
        Thread {
            handler.obtainMessage(0, FilesImageManager.getInstance().getFiles(type)).sendToTarget()
        }.start()
    }

    fun modifyNumberText(number: Int) {
        findViewById<TextView>(R.id.file_list_start).text = "开始转换($number)"
    }

    /** Opens the tool's screen: the checked pictures for 图片拼接, else the given file. */
    fun getToIntent(bean: FileInForBean) {
        val intent: Intent
        if (title_2 == "图片拼接") {
            intent = Intent(this, PictureSplicingActivity::class.java)
            // The tapped file joins the checked ones even if unchecked, in list order: with A and
            // C checked, a tap on B gives A, B, C. The identity test keeps a checked tapped file
            // from being added twice.
            val images = list.filter { it.isCheck || it === bean }.map { ImageSelectBean(it.path) }
            intent.putExtra("data", Gson().toJson(images))
            intent.putExtra("password", "")
        } else {
            intent = Intent(this, ImageSignActivity::class.java)
            intent.putExtra("path", bean.path)
        }
        // Both target screens get the tool name and the file type.
        intent.putExtra("title", title_2)
        intent.putExtra("type", type)
        startActivity(intent)
    }
}

/** Shows the scanned files, which the message carries, once the scan is done. */
class FileListHandler(val owner: FileListActivity) : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        owner.dismissDialog()
        @Suppress("UNCHECKED_CAST")
        owner.list = msg.obj as List<FileInForBean>
        val list = Ref.ObjectRef<List<FileInForBean>>()
        list.element = owner.list
        owner.findViewById<RecyclerView>(R.id.file_list_recycler).adapter = FileListHandleMessage(this, list)
    }
}

/** The rows of the file list: a file's name and its check box. */
class FileListHandleMessage(val owner: FileListHandler, val list: Ref.ObjectRef<List<FileInForBean>>) :
    BaseQuickAdapter<FileInForBean, BaseViewHolder>(R.layout.item_file_list, list.element) {
    override fun convert(helper: BaseViewHolder, item: FileInForBean) {
        val checkBox = Ref.ObjectRef<CheckBox>()
        checkBox.element = helper.getView(R.id.item_file_check)
        val textView = Ref.ObjectRef<TextView>()
        textView.element = helper.getView(R.id.item_file_name)
        textView.element.text = File(item.path).name
        textView.element.isSelected = item.isgundong
        // The old listener is removed first, so setting a recycled row's check state doesn't
        // report a change for this item.
        checkBox.element.setOnCheckedChangeListener(null)
        checkBox.element.isChecked = item.isCheck
        checkBox.element.setOnCheckedChangeListener(FileCheckChangeListener(this, item, checkBox, textView))
        helper.itemView.setOnClickListener(SecondConvertListener(this, item))
    }
}

/**
 * A tap on a row goes on with its file. While only one file may be picked (VipPiLiang 0) and
 * another is checked, the batch dialog is shown instead; its other button goes on with the
 * checked file.
 */
class SecondConvertListener(val owner: FileListHandleMessage, private val bean: FileInForBean) : View.OnClickListener {
    override fun onClick(v: View?) {
        val checked = owner.list.element.lastOrNull { it.isCheck }
        // Identity compare: tapping the checked row itself goes straight on. With VipPiLiang
        // non-zero the tapped file always goes on.
        if (App.VipPiLiang == 0 && checked != null && checked !== bean) {
            val selectBean = Ref.ObjectRef<FileInForBean>()
            selectBean.element = checked
            // owner.owner.owner is the activity: adapter, then handler, then activity.
            owner.owner.owner.showPiLiangHintDialog2("批量转换", ToIntentSecondClickListener(this, selectBean))
        } else {
            owner.owner.owner.getToIntent(bean)
        }
    }
}
