/*
 * Builds the home tab in code as a ScrollView over a vertical stack of 4-column grids. AdUtils
 * picks the layout: the PDF factory flavour gets one grid of all 15 tools, the PDF flavour three
 * grids, and any other five, one per TOOLS group. menus turns names into MenuInforBean through
 * FilesImageManager, keeping their order. Each grid's adapter extends MenuAdapter (except the
 * third of five, an InitList3Adapter over IconListBean.Data items) and chooses the listener class
 * for a tap by overriding listener().
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseFragment
import com.example.yinleme.zhuanzhuandashi.bean.IconListBean
import com.example.yinleme.zhuanzhuandashi.bean.MenuInforBean
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils
import com.example.yinleme.zhuanzhuandashi.manager.FilesImageManager
import com.example.yinleme.zhuanzhuandashi.utils.MyUtils

import kotlin.jvm.internal.Ref

/**
 * The home tab: the tools in lists, which the app flavour chooses. Each list's adapter routes a
 * tap on a tool through its own listener.
 */
class HomePageFragment : BaseFragment() {
    var mActivity: MainActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The safe cast leaves mActivity null when the host is not MainActivity.
        mActivity = activity as? MainActivity
        val lists = LinearLayout(activity)
        lists.orientation = LinearLayout.VERTICAL
        // isPDFFactory is checked first, so it wins if both flavour tests hold.
        if (AdUtils.isPDFFactory()) {
            addList(lists, PdfFactoryIndexConvert(this, menus(TOOLS.flatten())))
        } else if (AdUtils.isPDFMaJia(activity)) {
            // Two groups joined make eight tools, which fill two full rows of four.
            addList(lists, HomePageFragmentInit3(this, menus(TOOLS[0] + TOOLS[1])))
            addList(lists, HomePageFragmentInit4(this, menus(TOOLS[2] + TOOLS[3])))
            addList(lists, HomePageFragmentInit5(this, menus(TOOLS[4])))
        } else {
            addList(lists, InitConvert(this, menus(TOOLS[0])))
            addList(lists, InitList2Adapter(this, menus(TOOLS[1])))
            // The third group goes in as IconListBean.Data items built from the names, not as
            // MenuInforBean.
            addList(lists, InitList3Adapter(this, Ref.ObjectRef(), R.layout.item_icon_list, TOOLS[2].map { IconListBean.Data(it) }))
            addList(lists, HomePageFragmentInitList4(this, menus(TOOLS[3])))
            addList(lists, HomePageFragmentInitList5(this, menus(TOOLS[4])))
        }
        val scroll = ScrollView(activity)
        scroll.addView(lists)
        return scroll
    }

    /**
     * There is one lookup per name, in order, so the cells follow TOOLS.
     */
    private fun menus(names: List<String>): List<MenuInforBean> =
        names.map { FilesImageManager.getInstance().getMenuInfor(activity, it) }

    private fun addList(lists: LinearLayout, adapter: RecyclerView.Adapter<*>) {
        val list = RecyclerView(activity)
        // Each grid gets its own manager. For example, the three-tool group fills one row and
        // leaves a fourth cell empty.
        list.layoutManager = GridLayoutManager(activity, 4)
        list.adapter = adapter
        lists.addView(list)
    }

    companion object {
        /** The tools, in the groups the lists show. */
        val TOOLS = listOf(
            listOf("PDF转Word", "Word转PDF", "PDF转图片", "图片转PDF"),
            listOf("图片格式转换", "图片压缩", "图片加水印", "图片拼接"),
            listOf("PDF合并", "Excel合并", "PDF解密"),
            listOf("PDF压缩", "Word压缩"),
            listOf("PPT压缩", "视频压缩")
        )
    }
}

/**
 * A list of tools: each cell shows the tool's icon and name, and a tap runs the listener the
 * adapter makes for it.
 */
abstract class MenuAdapter(val fragment: HomePageFragment, list: List<MenuInforBean>) :
    BaseQuickAdapter<MenuInforBean, BaseViewHolder>(R.layout.item_icon_list, list) {
    /**
     * The item arrives wrapped in a Ref. Init3, Init4 and Init5 unwrap it and pass the bean
     * itself.
     */
    abstract fun listener(bean: Ref.ObjectRef<MenuInforBean>): View.OnClickListener

    override fun convert(helper: BaseViewHolder, item: MenuInforBean) {
        val text = helper.getView<TextView>(R.id.item_icon_list_text)
        text.text = item.name
        // App.DrawableTop puts the icon above the name.
        MyUtils.modifyViewDrawable(text, item.drawable, App.DrawableTop)
        // A fresh Ref on every bind gives each listener its own item, and a recycled cell gets a
        // new listener for its new item.
        val bean = Ref.ObjectRef<MenuInforBean>()
        bean.element = item
        helper.itemView.setOnClickListener(listener(bean))
    }
}

class InitConvert(fragment: HomePageFragment, list: List<MenuInforBean>) : MenuAdapter(fragment, list) {
    override fun listener(bean: Ref.ObjectRef<MenuInforBean>): View.OnClickListener = InitClickListener(this, bean)
}

class InitList2Adapter(fragment: HomePageFragment, list: List<MenuInforBean>) : MenuAdapter(fragment, list) {
    override fun listener(bean: Ref.ObjectRef<MenuInforBean>): View.OnClickListener = InitList2ClickListener(this, bean)
}

class HomePageFragmentInitList4(fragment: HomePageFragment, list: List<MenuInforBean>) : MenuAdapter(fragment, list) {
    override fun listener(bean: Ref.ObjectRef<MenuInforBean>): View.OnClickListener = InitList4ConvertListener(this, bean)
}

class HomePageFragmentInitList5(fragment: HomePageFragment, list: List<MenuInforBean>) : MenuAdapter(fragment, list) {
    override fun listener(bean: Ref.ObjectRef<MenuInforBean>): View.OnClickListener = InitList5ConvertListener(this, bean)
}

class HomePageFragmentInit3(fragment: HomePageFragment, list: List<MenuInforBean>) : MenuAdapter(fragment, list) {
    override fun listener(bean: Ref.ObjectRef<MenuInforBean>): View.OnClickListener =
        HomePageFragmentInit3ConvertListener(this, bean.element)
}

class HomePageFragmentInit4(fragment: HomePageFragment, list: List<MenuInforBean>) : MenuAdapter(fragment, list) {
    override fun listener(bean: Ref.ObjectRef<MenuInforBean>): View.OnClickListener =
        HomePageFragmentInit4ConvertListener(this, bean.element)
}

class HomePageFragmentInit5(fragment: HomePageFragment, list: List<MenuInforBean>) : MenuAdapter(fragment, list) {
    override fun listener(bean: Ref.ObjectRef<MenuInforBean>): View.OnClickListener =
        HomePageFragmentInit5ConvertListener(this, bean.element)
}

/**
 * Used only by the PDF factory flavour, over all 15 tools.
 */
class PdfFactoryIndexConvert(fragment: HomePageFragment, list: List<MenuInforBean>) : MenuAdapter(fragment, list) {
    override fun listener(bean: Ref.ObjectRef<MenuInforBean>): View.OnClickListener = PdfFactoryIndexClickListener(this, bean)
}
