package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager

/**
 * The album: a grid of the device's pictures. With the "tag" extra "SplicingChange" the picked
 * picture goes back as "selectPic"; otherwise it goes on to the tool the tag (else the "title"
 * extra) names.
 */
open class ImageSelectActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // "tag" wins over "title": MainActivity passes "tag", while other callers pass "title".
        val tag = intent.getStringExtra("tag") ?: intent.getStringExtra("title") ?: ""
        val grid = RecyclerView(this)
        grid.layoutManager = GridLayoutManager(this, 3)
        grid.adapter = object : BaseQuickAdapter<FileInForBean, BaseViewHolder>(
            R.layout.item_image_select, FilesImageManager.getInstance().getFiles("image")) {
            override fun convert(helper: BaseViewHolder, item: FileInForBean) {
                val options = BitmapFactory.Options()
                // A sample size of 4 decodes a quarter of the width and height: a 4000x3000
                // picture becomes 1000x750, 1/16 of the pixels.
                options.inSampleSize = 4
                BitmapFactory.decodeFile(item.path, options)?.let { helper.getView<ImageView>(R.id.item_image_select).setImageBitmap(it) }
                helper.itemView.setOnClickListener { pick(tag, item.path) }
            }
        }
        setContentView(grid)
    }

    private fun pick(tag: String, path: String) {
        // Only a result is set; the caller must have started this screen for a result to receive
        // "selectPic".
        if (tag == "SplicingChange") {
            setResult(RESULT_OK, Intent().putExtra("selectPic", path))
        } else {
            val intent = Intent(this, ImageSignActivity::class.java)
            intent.putExtra("path", path)
            intent.putExtra("title", tag)
            intent.putExtra("type", "image")
            startActivity(intent)
        }
        // Finished on both paths, so going back from the tool skips the album.
        finish()
    }
}

/** The album for the tool its "title" extra names (图片转PDF or 图片格式转换). */
class ImageToPdfActivity : ImageSelectActivity()
