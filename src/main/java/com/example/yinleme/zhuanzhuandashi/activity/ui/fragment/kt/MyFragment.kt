/*
 * Drives the account page inside MainActivity. Its layout holds several header variants, with ids
 * ending in 1 to 4, that show the same name, avatar and VIP text and open the same screens.
 * onViewCreated wires every click, registers with EventBus and starts the version check, plus the
 * profile request when a token exists. getInfor copies the reply into fragment fields, App statics
 * and spUtils, and checkVipName picks the badge and button text from the package name. MyEvent
 * messages and onHiddenChanged redraw the header from App statics or reset it to the logged-out
 * state. Non-VIP users get a banner from one of two ad SDKs, chosen by getAdPanDuan, and
 * onDestroyView releases requests, handler callbacks, ads and the EventBus registration.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.TimeUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.FilterWord
import com.bytedance.sdk.openadsdk.PersonalizationPrompt
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.AboutActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CustomerServiceActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FeedBackActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.IssueActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.LookTextActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OrderRecordActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PersonalInforActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TuiJianActivity
import com.example.yinleme.zhuanzhuandashi.base.BaseFragment
import com.example.yinleme.zhuanzhuandashi.event.MyEvent
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils
import com.example.yinleme.zhuanzhuandashi.manager.DislikeDialog
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage
import com.example.yinleme.zhuanzhuandashi.utils.ImageLoadUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyLogUtils
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import com.umeng.analytics.MobclickAgent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The host must be a MainActivity: onViewCreated casts activity to that type, so any other host
 * throws ClassCastException before a listener is set.
 */
class MyFragment : BaseFragment() {
    /**
     * Set in onViewCreated. Used only to show the login dialog and to hand the manual version
     * check to the host.
     */
    var mainActivity: MainActivity? = null
    /**
     * Second SDK banner, created by getAd2. It is destroyed by the next getAd2 call or by
     * onDestroyView.
     */
    var bannerAD: UnifiedBannerView? = null
    /**
     * First SDK express ad, the first element of the list loadBannerExpressAd delivers.
     * onDestroyView destroys it.
     */
    var mTTAd: TTNativeExpressAd? = null
    /**
     * Makes onDownloadActive log the active state once per fragment instance. Nothing resets it.
     */
    var mHasShowDownloadActive = false
    /**
     * Millisecond timestamp, written when the first SDK ad list arrives.
     */
    var startTime: Long = 0
    /**
     * Profile fields from getInfor or App statics. They are sent as extras to
     * PersonalInforActivity and OrderRecordActivity, and the logout paths restore these initial
     * values.
     */
    var name = ""
    /**
     * String flag: "1" marks a VIP and any other value does not. A pay event sets it to "1" before
     * the reload returns the server's value.
     */
    var isVip = "0"
    /**
     * Raw exptime from the server in seconds (getInfor multiplies it by 1000). It is filled only
     * for vip_type "1".
     */
    var vipTime = ""
    var vipTimeText = "您尚不是会员"
    var head = ""
    var phone = ""
    /**
     * True from the moment an ad request starts. onHiddenChanged starts no new request while it is
     * set, and only the SDK failure callbacks clear it.
     */
    var isAdShow = false
    /**
     * Last name passed to checkVipName, which stores it first thing. It is sent as the packName
     * extra.
     */
    var packName =""
    /** The profile and version requests; cleared with the view so no reply reaches a gone view. */
    val requests = CompositeDisposable()
    /** Runs the delayed profile reload after a payment; emptied with the view. */
    val handler = Handler()
    /**
     * Inflates without attaching to container; the fragment machinery attaches the returned view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_my, container, false)
    }

    /**
     * Each view lifetime registers with EventBus once here, matched by the unregister in
     * onDestroyView. The profile request and ad decision also start here, so the header can be
     * populated before the first onHiddenChanged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hard cast: if the host is not a MainActivity, this throws and none of the listeners
        // below are set.
        mainActivity = activity as MainActivity
        EventBus.getDefault().register(this)
        // Every header area and avatar below uses this handler. Without a token it asks
        // MainActivity for the login dialog. With a token it opens PersonalInforActivity with the
        // current profile fields. Extras are read at click time, so a tap before getInfor returns
        // sends the initial defaults.
        view.findViewById<View>(R.id.fragment_my_head_layout).setOnClickListener {

            // mApp is forced non-null. Throughout this class, an empty token is the test for
            // logged out.
            if (mApp!!.token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                val intent = Intent(activity, PersonalInforActivity::class.java)

                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", phone)
                intent.putExtra("packName", packName)
                startActivity(intent)
            }
        }
        view.findViewById<View>(R.id.fragment_my_head_layout1).setOnClickListener {
            if (mApp!!.token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                val intent = Intent(activity, PersonalInforActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", phone)
                intent.putExtra("packName", packName)
                startActivity(intent)
            }
        }

        view.findViewById<View>(R.id.fragment_my_head_layout2).setOnClickListener {
            if (mApp!!.token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                val intent = Intent(activity, PersonalInforActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", phone)
                intent.putExtra("packName", packName)
                startActivity(intent)
            }
        }

        view.findViewById<View>(R.id.fragment_my_head_layout3).setOnClickListener {
            if (mApp!!.token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                val intent = Intent(activity, PersonalInforActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", phone)
                intent.putExtra("packName", packName)
                startActivity(intent)
            }
        }

        view.findViewById<View>(R.id.fragment_my_head_layout4).setOnClickListener {
            if (mApp!!.token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                val intent = Intent(activity, PersonalInforActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", phone)
                intent.putExtra("packName", packName)
                startActivity(intent)
            }
        }

        // Page-view analytics event. onHiddenChanged sends the same event each time the fragment
        // is shown again.
        var map: HashMap<String, String> = HashMap()
        map.put("page", "我的")
        MobclickAgent.onEvent(activity, "page_my",map)

        // The avatar views repeat the header handler, so tapping the picture or the row does the
        // same thing.
        view.findViewById<View>(R.id.fragment_my_head).setOnClickListener {
            if (mApp!!.token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                val intent = Intent(activity, PersonalInforActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", phone)
                intent.putExtra("packName", packName)
                startActivity(intent)
            }
        }
        view.findViewById<View>(R.id.fragment_my_head1).setOnClickListener {
            if (mApp!!.token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                val intent = Intent(activity, PersonalInforActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", phone)
                intent.putExtra("packName", packName)
                startActivity(intent)
            }
        }
        view.findViewById<View>(R.id.fragment_my_head2).setOnClickListener {
            if (mApp!!.token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                val intent = Intent(activity, PersonalInforActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", phone)
                intent.putExtra("packName", packName)
                startActivity(intent)
            }
        }
        view.findViewById<View>(R.id.fragment_my_head3).setOnClickListener {
            if (mApp!!.token.isEmpty()) {
                mainActivity?.showloginDialog()
            } else {
                val intent = Intent(activity, PersonalInforActivity::class.java)
                intent.putExtra("name", name)
                intent.putExtra("isVip", isVip)
                intent.putExtra("vipTime", vipTime)
                intent.putExtra("vipTimeText", vipTimeText)
                intent.putExtra("head", head)
                intent.putExtra("phone", phone)
                intent.putExtra("packName", packName)
                startActivity(intent)
            }
        }
        // Each VIP entry logs page_my_vip, then opens OpenVipActivity, with no login check.
        view.findViewById<View>(R.id.fragment_my_vip).setOnClickListener {
            var map: HashMap<String, String> = HashMap()
            map.put("page", "我的进购买会员页")
            MobclickAgent.onEvent(activity, "page_my_vip",map)
            val intent = Intent(activity, OpenVipActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_vip1).setOnClickListener {
            var map: HashMap<String, String> = HashMap()
            map.put("page", "我的进购买会员页")
            MobclickAgent.onEvent(activity, "page_my_vip",map)
            val intent = Intent(activity, OpenVipActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_vip2).setOnClickListener {
            var map: HashMap<String, String> = HashMap()
            map.put("page", "我的进购买会员页")
            MobclickAgent.onEvent(activity, "page_my_vip",map)
            val intent = Intent(activity, OpenVipActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_vip3).setOnClickListener {
            var map: HashMap<String, String> = HashMap()
            map.put("page", "我的进购买会员页")
            MobclickAgent.onEvent(activity, "page_my_vip",map)
            val intent = Intent(activity, OpenVipActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_vip4).setOnClickListener {
            var map: HashMap<String, String> = HashMap()
            map.put("page", "我的进购买会员页")
            MobclickAgent.onEvent(activity, "page_my_vip",map)
            val intent = Intent(activity, OpenVipActivity::class.java)
            startActivity(intent)
        }
        // Label text has three outcomes. For the isCADMaJia plus isHuaWeiChannel case it gets a
        // fixed text. For channels containing "other" it gets the title_name string with the
        // character 器 removed. Otherwise it keeps the layout's text.
        if(AdUtils.isCADMaJia(activity) && AdUtils.isHuaWeiChannel()){
            view.findViewById<TextView>(R.id.fragment_my_hutong_text).text = "多端会员互通"
        }else{
            if (mApp!!.appChannel.contains("other")){
                view.findViewById<TextView>(R.id.fragment_my_hutong_text).text = resources.getString(R.string.title_name).replace("器","")
            }
        }

        // Same VIP entry and analytics event as above, on the rights hint row.
        view.findViewById<View>(R.id.fragment_my_quanyi_hint).setOnClickListener {
            var map: HashMap<String, String> = HashMap()
            map.put("page", "我的进购买会员页")
            MobclickAgent.onEvent(activity, "page_my_vip",map)
            val intent = Intent(activity, OpenVipActivity::class.java)
            startActivity(intent)
        }
        // The share, service, feedback, question and about rows open their screens directly, with
        // no login check.
        view.findViewById<View>(R.id.fragment_my_fenxiang).setOnClickListener {
            val intent = Intent(activity, TuiJianActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_fenxiang1).setOnClickListener {
            val intent = Intent(activity, TuiJianActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_kefu).setOnClickListener {
            val intent = Intent(activity, CustomerServiceActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_kefu1).setOnClickListener {
            val intent = Intent(activity, CustomerServiceActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_kefu3).setOnClickListener {
            val intent = Intent(activity, CustomerServiceActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_fankui).setOnClickListener {
            val intent = Intent(activity, FeedBackActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_fankui1).setOnClickListener {
            val intent = Intent(activity, FeedBackActivity::class.java)
            startActivity(intent)
        }
        // Order history needs a token. When one exists it passes the same profile extras as the
        // header, except phone.
        view.findViewById<View>(R.id.fragment_my_dingdan).setOnClickListener {
            if (mApp!!.token.isNotEmpty()) {
                val intent = Intent(activity, OrderRecordActivity::class.java)
                intent.putExtra("name",name)
                intent.putExtra("isVip",isVip)
                intent.putExtra("vipTime",vipTime)
                intent.putExtra("vipTimeText",vipTimeText)
                intent.putExtra("head",head)
                intent.putExtra("packName",packName)
                startActivity(intent)
            } else {
                mainActivity?.showloginDialog()
            }
        }
        view.findViewById<View>(R.id.fragment_my_dingdan1).setOnClickListener {
            if (mApp!!.token.isNotEmpty()) {
                val intent = Intent(activity, OrderRecordActivity::class.java)
                intent.putExtra("name",name)
                intent.putExtra("isVip",isVip)
                intent.putExtra("vipTime",vipTime)
                intent.putExtra("vipTimeText",vipTimeText)
                intent.putExtra("head",head)
                intent.putExtra("packName",packName)
                startActivity(intent)
            } else {
                mainActivity?.showloginDialog()
            }
        }

        view.findViewById<View>(R.id.fragment_my_dingdan3).setOnClickListener {
            if (mApp!!.token.isNotEmpty()) {
                val intent = Intent(activity, OrderRecordActivity::class.java)
                intent.putExtra("name",name)
                intent.putExtra("isVip",isVip)
                intent.putExtra("vipTime",vipTime)
                intent.putExtra("vipTimeText",vipTimeText)
                intent.putExtra("head",head)
                intent.putExtra("packName",packName)
                startActivity(intent)
            } else {
                mainActivity?.showloginDialog()
            }
        }
        view.findViewById<View>(R.id.fragment_my_dingdan1).setOnClickListener {
            if (mApp!!.token.isNotEmpty()) {
                val intent = Intent(activity, OrderRecordActivity::class.java)
                intent.putExtra("name",name)
                intent.putExtra("isVip",isVip)
                intent.putExtra("vipTime",vipTime)
                intent.putExtra("vipTimeText",vipTimeText)
                intent.putExtra("head",head)
                intent.putExtra("packName",packName)
                startActivity(intent)
            } else {
                mainActivity?.showloginDialog()
            }
        }

        view.findViewById<View>(R.id.fragment_my_wenti).setOnClickListener {
            val intent = Intent(activity, IssueActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_wenti1).setOnClickListener {
            val intent = Intent(activity, IssueActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_updata).setOnClickListener {
            mainActivity?.checkVersion("2")
        }
        view.findViewById<View>(R.id.fragment_my_guanyu).setOnClickListener {
            val intent = Intent(activity, AboutActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_guanyu1).setOnClickListener {
            val intent = Intent(activity, AboutActivity::class.java)
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_guanyu3).setOnClickListener {
            val intent = Intent(activity, AboutActivity::class.java)
            startActivity(intent)
        }
        // The agreement rows and privacy rows all open LookTextActivity and differ only in the
        // title extra.
        view.findViewById<View>(R.id.fragment_my_xieyi1).setOnClickListener {
            val intent = Intent(activity, LookTextActivity::class.java)
            intent.putExtra("title","用户协议")
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_xieyi3).setOnClickListener {
            val intent = Intent(activity, LookTextActivity::class.java)
            intent.putExtra("title","用户协议")
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_yinsi1).setOnClickListener {
            val intent = Intent(activity, LookTextActivity::class.java)
            intent.putExtra("title","隐私政策")
            startActivity(intent)
        }
        view.findViewById<View>(R.id.fragment_my_yinsi3).setOnClickListener {
            val intent = Intent(activity, LookTextActivity::class.java)
            intent.putExtra("title","隐私政策")
            startActivity(intent)
        }
        // The profile loads here only when a token exists. No loading dialog is shown on this
        // path, though getInfor still calls dismissDialog. Without a token the header keeps its
        // layout text until an event or onHiddenChanged rewrites it.
        if (mApp!!.token.isNotEmpty()) {
            getInfor()
        }

        checkVersion()
        // The ad decision reads the isVip pref cached by the last getInfor. Any value other than
        // "1" counts as non-VIP and goes through getAdPanDuan.
        if ("1" == spUtils!!.getString("isVip")) {
            view.findViewById<LinearLayout>(R.id.fragment_my_ad).visibility = View.GONE
        } else {
            getAdPanDuan()
        }

        // The update hint switch defaults to on when the pref was never written. Each toggle
        // writes the new state at once.
        view.findViewById<Switch>(R.id.fragment_my_switch).isChecked = spUtils!!.getBoolean("isUpDataHint", true)
        view.findViewById<Switch>(R.id.fragment_my_switch).setOnCheckedChangeListener { _, isChecked ->
            if(isChecked){
                spUtils!!.put("isUpDataHint",true)
            }else{
                spUtils!!.put("isUpDataHint",false)
            }
        }
        // The rights hint and title text are hidden unconditionally, after all the other setup.
        view.findViewById<LinearLayout>(R.id.fragment_my_quanyi_hint).visibility = View.GONE
        view.findViewById<TextView>(R.id.fragment_my_title_text).visibility = View.GONE
    }

    /**
     * Adds nothing to the base class; the refresh on return happens in onHiddenChanged.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Compares the server version_code with the installed one. A greater server value shows hint2
     * and hides hint; otherwise the reverse. RxJava refuses onErrorReturn's null, so a network
     * error ends in doOnError and the error consumer, and both hints keep their layout state.
     */
    fun checkVersion(){
        // The subscription joins requests, so onDestroyView can drop it before the reply reaches
        // requireView().
        requests.add(ApiManage.getApi()
            .checkVersion(mApp!!.appChannel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { throwable ->
                null
            }
            .doOnNext { bean ->
                if(bean!=null){
                    // Only code 1 with non-null data changes the hints. Any other code, or null
                    // data, leaves both as they are.
                    if(bean.code == 1){
                        if(bean.data != null){
                            // Strictly greater shows hint2. For example, server 12 and installed
                            // 11 shows hint2, while 11 and 11, or 10 and 11, show hint.
                            if(bean.data.version_code > AppUtils.getAppVersionCode()){
                                // requireView() returns a view or throws, so this line needs a
                                // live view. Clearing requests in onDestroyView keeps replies away
                                // once the view is gone.
                                requireView()?.findViewById<TextView>(R.id.fragment_updata_hint)?.visibility = View.GONE
                                requireView()?.findViewById<TextView>(R.id.fragment_updata_hint2)?.visibility = View.VISIBLE
                            }else{
                                requireView()?.findViewById<TextView>(R.id.fragment_updata_hint)?.visibility = View.VISIBLE
                                requireView()?.findViewById<TextView>(R.id.fragment_updata_hint2)?.visibility = View.GONE
                            }
                        }
                    }
                }

            }
            .doOnError { throwable ->
            }
            .subscribe({}, {}))
    }

    /**
     * Loads the profile and spreads it across the five header variants, App statics and prefs.
     * code 1 with data means success, 401 asks for re-login, and any other code shows the server
     * msg. A failed request (RxJava refuses onErrorReturn's null) or a failing reply ends in
     * doOnError, which shows the generic failure toast. The loading dialog is dismissed on every
     * path.
     */
    fun getInfor(){
        requests.add(ApiManage.getApi()
            .getMy(mApp!!.token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { throwable ->
                null
            }
            .doOnNext { bean ->
                dismissDialog()
                if(bean!=null){
                    if(bean.code == 1){
                        if(bean.data != null){
                            // userId goes straight to App. The other fields are first kept in this
                            // fragment, then mirrored into App statics further down.
                            App.getApp().userId = bean.data.user_id
                            name = bean.data.nickname
                            isVip = bean.data.isvip

                            // Every header variant gets the same name, so whichever variant the
                            // layout shows is current.
                            requireView()?.findViewById<TextView>(R.id.fragment_my_name)?.text = name
                            requireView()?.findViewById<TextView>(R.id.fragment_my_name1)?.text = name
                            requireView()?.findViewById<TextView>(R.id.fragment_my_name2)?.text = name
                            requireView()?.findViewById<TextView>(R.id.fragment_my_name3)?.text = name
                            requireView()?.findViewById<TextView>(R.id.fragment_my_name4)?.text = name
                            head = bean.data.avatar
                            phone = bean.data.mobile

                            ImageLoadUtils.loadCircleCropImage(bean.data.avatar, requireView()?.findViewById<ImageView>(R.id.fragment_my_head), R.drawable.head_icon)
                            ImageLoadUtils.loadCircleCropImage(bean.data.avatar, requireView()?.findViewById<ImageView>(R.id.fragment_my_head1), R.drawable.head_icon)
                            ImageLoadUtils.loadCircleCropImage(bean.data.avatar, requireView()?.findViewById<ImageView>(R.id.fragment_my_head2), R.drawable.head_icon)
                            ImageLoadUtils.loadCircleCropImage(bean.data.avatar, requireView()?.findViewById<ImageView>(R.id.fragment_my_head3), R.drawable.head_icon)
                            ImageLoadUtils.loadCircleCropImage(bean.data.avatar, requireView()?.findViewById<ImageView>(R.id.fragment_my_head4), R.drawable.head_icon)
                            // Empty branch: with isMaJia, isHuaWeiChannel and checkTestData all
                            // true, the VIP layout and time text keep their current visibility.
                            // Every other combination shows both.
                            if(AdUtils.isMaJia() && AdUtils.isHuaWeiChannel() && AdUtils.checkTestData()){
                            }else{
                                requireView()?.findViewById<LinearLayout>(R.id.my_open_vip_layout)?.visibility = View.VISIBLE
                                requireView()?.findViewById<TextView>(R.id.fragment_my_time)?.visibility = View.VISIBLE
                            }

                            // updataView reads these App statics on login and updata events.
                            // Filling them here is what gives later redraws without a request
                            // their data.
                            App.isVip = bean.data.isvip
                            App.vip_type = bean.data.vip_type
                            App.vip_times = bean.data.vip_times
                            App.free_times = bean.data.free_times
                            App.buySingPack = bean.data.have_singleday_package
                            App.name = name
                            App.head = head
                            App.mobile = phone
                            // The cached pref drives the ad decision in onViewCreated and
                            // onHiddenChanged before any reply arrives.
                            spUtils!!.put("isVip",App.isVip)
                            // A VIP hides the ad slot at once; here the slot's child views are
                            // hidden, not removed.
                            if(bean.data.isvip == "1"){
                                requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.visibility = View.GONE
                                if(bean.data.vip!=null){
                                    if(bean.data.vip.package_auth!=null){
                                        // Package limits are server strings parsed with toInt.
                                        // Non-integer text throws NumberFormatException inside
                                        // doOnNext, which doOnError reports. The App limits are
                                        // only replaced for a VIP with package_auth present.
                                        App.Viplimit = bean.data.vip.package_auth.file_maxsize.toInt()
                                        App.VipDayCiShu = bean.data.vip.package_auth.file_limit_num.toInt()
                                        App.VipShuiYin = bean.data.vip.package_auth.have_watermark.toInt()
                                        App.VipHeBing = bean.data.vip.package_auth.table_merge.toInt()
                                        App.VipPiLiang = bean.data.vip.package_auth.batch_process.toInt()
                                    }
                                }
                                // Time-limited VIP (vip_type "1" with a vip object) shows an
                                // expiry date. Any other VIP shows the remaining use count.
                                if(bean.data.vip != null && App.vip_type == "1"){
                                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                                    // exptime is in seconds, so toLong times 1000 gives
                                    // milliseconds, formatted as yyyy-MM-dd in the device time
                                    // zone with 到期 appended. A non-numeric exptime throws
                                    // NumberFormatException, which ends in doOnError like the
                                    // toInt cases.
                                    val text = TimeUtils.millis2String(bean.data.vip.exptime.toLong() * 1000,sdf)
                                    vipTime = bean.data.vip.exptime
                                    vipTimeText = "${text}到期"
                                    App.vipTime = vipTime
                                    App.vipTimeText = vipTimeText
                                    // Html.fromHtml matches the per-use branch, whose text carries
                                    // a font tag. This expiry text has no markup and renders as
                                    // plain text.
                                    requireView()?.findViewById<TextView>(R.id.fragment_my_time)?.text = Html.fromHtml(vipTimeText)
                                    requireView()?.findViewById<TextView>(R.id.fragment_my_time1)?.text = Html.fromHtml(vipTimeText)
                                    requireView()?.findViewById<TextView>(R.id.fragment_my_time2)?.text = Html.fromHtml(vipTimeText)
                                    requireView()?.findViewById<TextView>(R.id.fragment_my_time3)?.text = Html.fromHtml(vipTimeText)
                                }else{
                                    // Per-use VIP wraps the count in a red font tag. For example,
                                    // vip_times "5" gives 剩余5次 in red.
                                    vipTimeText = "会员：<font color=\"#FB4F4B\">剩余${App.vip_times}次</font>"
                                    App.vipTimeText = vipTimeText
                                    requireView()?.findViewById<TextView>(R.id.fragment_my_time)?.text = Html.fromHtml(vipTimeText)
                                    requireView()?.findViewById<TextView>(R.id.fragment_my_time1)?.text = Html.fromHtml(vipTimeText)
                                    requireView()?.findViewById<TextView>(R.id.fragment_my_time2)?.text = Html.fromHtml(vipTimeText)
                                    requireView()?.findViewById<TextView>(R.id.fragment_my_time3)?.text = Html.fromHtml(vipTimeText)
                                }

                                // The package name drives the badge. A VIP without a vip object
                                // passes 按次购买, which contains none of checkVipName's keywords (周,
                                // 年, 超级, 登录), so the default branch hides the badge and labels
                                // vip4 立即开通.
                                if(bean.data.vip!=null){
                                    checkVipName(bean.data.vip.name)
                                }else{
                                    checkVipName("按次购买")
                                }
                                // Only fragment_my_vip1 is relabelled here; updataView sets the
                                // labels of vip1 to vip4.
                                requireView()?.findViewById<TextView>(R.id.fragment_my_vip1)?.text = "续费会员"

                            }else{
                                // && binds tighter than ||, so this reads as (isCADMaJia and
                                // isHuaWeiChannel) or (isPDFMaJia and isPDFFactory).
                                if(AdUtils.isCADMaJia(activity) && AdUtils.isHuaWeiChannel()||AdUtils.isPDFMaJia(activity) && AdUtils.isPDFFactory()){
                                    requireView()?.findViewById<TextView>(R.id.fragment_my_time2)?.text = "解锁更多特权，畅想VIP特权"
                                    requireView()?.findViewById<TextView>(R.id.fragment_my_time3)?.text = "解锁更多特权，畅想VIP特权"
                                }else{
                                    if(AdUtils.isMaJia() && AdUtils.isHuaWeiChannel() && AdUtils.checkTestData()){
                                        requireView()?.findViewById<TextView>(R.id.fragment_my_time)?.text = "欢迎使用"
                                    }else{
                                        requireView()?.findViewById<TextView>(R.id.fragment_my_time)?.text = "您尚不是会员"
                                        requireView()?.findViewById<TextView>(R.id.fragment_my_time1)?.text = "您尚不是会员"
                                    }
                                }
                                // An empty name falls to checkVipName's last branch: the badge is
                                // hidden and vip4 reads 立即开通.
                                checkVipName("")
                                requireView()?.findViewById<TextView>(R.id.fragment_my_vip1)?.text = "开通会员"
                            }
                        }else{
                            // code 1 without data is treated as a failure and gets the generic
                            // toast.
                            MyToastUtils.showToast("获取我的信息失败!")
                        }
                    }else if (bean.code == 401){
                        // 401 only shows a toast. The token is not cleared here, so the next
                        // onHiddenChanged sends the same token again.
                        MyToastUtils.showToast("请重新登录!")
                    }
                    else {
                        MyToastUtils.showToast(bean.msg)
                    }
                }else{
                    MyToastUtils.showToast("获取我的信息失败!")
                }

            }
            .doOnError { throwable ->
                dismissDialog()
                // After this toast, the empty error consumer in subscribe absorbs the error, so
                // RxJava does not escalate it as OnErrorNotImplementedException.
                MyToastUtils.showToast("获取我的信息失败!")
            }
            .subscribe({}, {}))

    }

    /**
     * Sets the vip_tag4 badge and the vip4 button by substring match, testing 周, 年, 超级 and 登录 in
     * that order, so a name holding two keywords takes the first. The expiry checks parse
     * App.vipTimeText. They run only when that text ends in 到期, which getInfor writes only for
     * time-limited VIP; otherwise vip4 keeps its previous text. Example: a 年 package expiring in 3
     * days gives less than 7 days, so 立即续费. A 周 package expiring in 2 days is above one day, so
     * 立即升级.
     */
    fun checkVipName(name:String){
        // Stored first, so later extras for PersonalInforActivity and OrderRecordActivity carry
        // the last applied name, including the logout value 立即登录.
        packName = name
        if(name.contains("周")){
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip_tag4)?.visibility = View.VISIBLE
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip_tag4)?.text = "周卡会员"
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip_tag4)?.setBackgroundResource(R.drawable.bg_eeeeee_10)
            if(App.vipTimeText.contains("到期")){
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                // The date is parsed at local midnight and now is subtracted. An expiry date
                // already past gives a negative value, which falls below any threshold and offers
                // renewal.
                val time:Long = TimeUtils.string2Millis(App.vipTimeText.replace("到期",""), sdf) - System.currentTimeMillis()
                // A weekly card within a day of expiry is offered renewal; otherwise it is offered
                // an upgrade.
                if(time < TimeConstants.DAY){
                    requireView()?.findViewById<TextView>(R.id.fragment_my_vip4)?.text = "立即续费"
                }else{
                    requireView()?.findViewById<TextView>(R.id.fragment_my_vip4)?.text = "立即升级"
                }
            }
        }else if(name.contains("年")){
            if(App.vipTimeText.contains("到期")){
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val time:Long = TimeUtils.string2Millis(App.vipTimeText.replace("到期",""), sdf) - System.currentTimeMillis()
                // 604800000 ms is 7 × 24 × 3600 × 1000, one week. Year packages offer renewal
                // inside their last week and an upgrade before that.
                if(time < 604800000){
                    requireView()?.findViewById<TextView>(R.id.fragment_my_vip4)?.text = "立即续费"
                }else{
                    requireView()?.findViewById<TextView>(R.id.fragment_my_vip4)?.text = "立即升级"
                }
            }
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip_tag4)?.visibility = View.VISIBLE
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip_tag4)?.text = "年度会员"
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip_tag4)?.setBackgroundResource(R.drawable.bg_bae0ff_10)
        }else if(name.contains("超级")){
            if(App.vipTimeText.contains("到期")){
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val time:Long = TimeUtils.string2Millis(App.vipTimeText.replace("到期",""), sdf) - System.currentTimeMillis()
                // Same one-week window. Outside it this tier shows 续费会员 instead of the upgrade
                // text.
                if(time < 604800000){
                    requireView()?.findViewById<TextView>(R.id.fragment_my_vip4)?.text = "立即续费"
                }else{
                    requireView()?.findViewById<TextView>(R.id.fragment_my_vip4)?.text = "续费会员"
                }
            }
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip_tag4)?.visibility = View.VISIBLE
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip_tag4)?.text = "超级会员"
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip_tag4)?.setBackgroundResource(R.drawable.bg_ffcd92_10)
        }else if(name.contains("登录")){
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip_tag4)?.visibility = View.GONE
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip4)?.text = "开通VIP"
        }
        else{
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip_tag4)?.visibility = View.GONE
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip4)?.text = "立即开通"
        }
    }

    /**
     * Does work only when the fragment becomes visible. It redoes the ad decision, reloads or
     * resets the profile, logs the page view and rechecks the version, in that order.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            if ("1" == spUtils!!.getString("isVip")) {
                requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.visibility = View.GONE
            } else {
                // A non-VIP gets a new request only when the slot is GONE and isAdShow is false. A
                // visible slot keeps its banner, and a pending or dismissed ad blocks a repeat.
                if(requireView().findViewById<LinearLayout>(R.id.fragment_my_ad).visibility == View.GONE){
                    if(!isAdShow){
                        getAdPanDuan()
                    }
                }
            }

            if (mApp!!.token.isNotEmpty()) {
                // This path shows the loading dialog that getInfor dismisses when its reply or
                // error arrives.
                showDialog()
                getInfor()
            } else {
                requireView()?.findViewById<TextView>(R.id.fragment_my_time)?.text = "登录后畅享更多功能"
                requireView()?.findViewById<TextView>(R.id.fragment_my_time2)?.text = "登录后畅享更多功能"
                requireView()?.findViewById<TextView>(R.id.fragment_my_time3)?.text = "登录后畅享更多功能"
                requireView()?.findViewById<TextView>(R.id.fragment_my_time4)?.text = "登录后畅享更多功能"
                requireView()?.findViewById<TextView>(R.id.fragment_my_name)?.text = "立即登录"
                requireView()?.findViewById<TextView>(R.id.fragment_my_name1)?.text = "立即登录"
                requireView()?.findViewById<TextView>(R.id.fragment_my_name2)?.text = "立即登录"
                requireView()?.findViewById<TextView>(R.id.fragment_my_name3)?.text = "立即登录"
                requireView()?.findViewById<TextView>(R.id.fragment_my_name4)?.text = "立即登录"
                ImageLoadUtils.loadCircleCropImage(R.drawable.head_icon, requireView()?.findViewById(R.id.fragment_my_head), R.drawable.head_icon)
                ImageLoadUtils.loadCircleCropImage(R.drawable.head_icon, requireView()?.findViewById(R.id.fragment_my_head1), R.drawable.head_icon)
                ImageLoadUtils.loadCircleCropImage(R.drawable.head_icon, requireView()?.findViewById(R.id.fragment_my_head2), R.drawable.head_icon)
                ImageLoadUtils.loadCircleCropImage(R.drawable.head_icon, requireView()?.findViewById(R.id.fragment_my_head3), R.drawable.head_icon)
                ImageLoadUtils.loadCircleCropImage(R.drawable.head_icon, requireView()?.findViewById(R.id.fragment_my_head4), R.drawable.head_icon)
                checkVipName("立即登录")
                name = ""
                isVip = "0"
                vipTime = ""
                vipTimeText = "您尚不是会员"
                head = ""
            }
            val map: HashMap<String, String> = HashMap()
            map.put("page", "我的")
            MobclickAgent.onEvent(activity, "page_my",map)
            checkVersion()
        }
    }

    //======================event==========================================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun mainEvent(event: MyEvent) {
        // EventBus delivers this on the main thread. login and updata redraw from App statics. pay
        // marks the user VIP at once and schedules a reload. Any other type is handled as logout.
        if (event.type == "login" || event.type=="updata") {
            updataView()
        }else if(event.type == "pay"){
            // The header takes the VIP state and the event's package name before the server
            // confirms them. The delayed getInfor then overwrites everything with the server's
            // state.
            isVip = "1"
            requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.removeAllViews()
            requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.visibility = View.GONE
            requireView()?.findViewById<LinearLayout>(R.id.my_open_vip_layout)?.visibility = View.VISIBLE
            checkVipName(event.name)
            // The time text stays blank until the reload fills it.
            requireView()?.findViewById<TextView>(R.id.fragment_my_time)?.text = ""
            showDialog()
            // getInfor runs after 500 ms, with the dialog shown just above staying up until its
            // reply. Posting through handler lets onDestroyView cancel the reload if the view goes
            // first.
            handler.postDelayed(object:Runnable{
                override fun run() {
                    getInfor()
                }

            },500)
        }
        else {
            // This logout reset also writes fragment_my_time1, which the onHiddenChanged reset
            // leaves alone. Otherwise the two set the same values.
            requireView()?.findViewById<TextView>(R.id.fragment_my_time)?.text = "登录后畅享更多功能"
            requireView()?.findViewById<TextView>(R.id.fragment_my_time1)?.text = "登录后畅享更多功能"
            requireView()?.findViewById<TextView>(R.id.fragment_my_time2)?.text = "登录后畅享更多功能"
            requireView()?.findViewById<TextView>(R.id.fragment_my_time3)?.text = "登录后畅享更多功能"
            requireView()?.findViewById<TextView>(R.id.fragment_my_time4)?.text = "登录后畅享更多功能"
            requireView()?.findViewById<TextView>(R.id.fragment_my_name)?.text = "立即登录"
            requireView()?.findViewById<TextView>(R.id.fragment_my_name1)?.text = "立即登录"
            requireView()?.findViewById<TextView>(R.id.fragment_my_name2)?.text = "立即登录"
            requireView()?.findViewById<TextView>(R.id.fragment_my_name3)?.text = "立即登录"
            requireView()?.findViewById<TextView>(R.id.fragment_my_name4)?.text = "立即登录"
            ImageLoadUtils.loadCircleCropImage(R.drawable.head_icon, requireView()?.findViewById(R.id.fragment_my_head), R.drawable.head_icon)
            ImageLoadUtils.loadCircleCropImage(R.drawable.head_icon, requireView()?.findViewById(R.id.fragment_my_head1), R.drawable.head_icon)
            ImageLoadUtils.loadCircleCropImage(R.drawable.head_icon, requireView()?.findViewById(R.id.fragment_my_head2), R.drawable.head_icon)
            ImageLoadUtils.loadCircleCropImage(R.drawable.head_icon, requireView()?.findViewById(R.id.fragment_my_head3), R.drawable.head_icon)
            ImageLoadUtils.loadCircleCropImage(R.drawable.head_icon, requireView()?.findViewById(R.id.fragment_my_head4), R.drawable.head_icon)
            checkVipName("立即登录")
            name = ""
            isVip = "0"
            vipTime = ""
            vipTimeText = "您尚不是会员"
            head = ""
        }
    }
    /**
     * Redraws the header from App statics alone, with no request, so it shows whatever was last
     * stored there.
     */
    fun updataView(){
        name = App.name
        isVip = App.isVip
        requireView()?.findViewById<TextView>(R.id.fragment_my_name)?.text = name
        requireView()?.findViewById<TextView>(R.id.fragment_my_name1)?.text = name
        requireView()?.findViewById<TextView>(R.id.fragment_my_name2)?.text = name
        requireView()?.findViewById<TextView>(R.id.fragment_my_name3)?.text = name
        requireView()?.findViewById<TextView>(R.id.fragment_my_name4)?.text = name
        head = App.head
        phone = App.mobile

        ImageLoadUtils.loadCircleCropImage(head, requireView()?.findViewById(R.id.fragment_my_head), R.drawable.head_icon)
        ImageLoadUtils.loadCircleCropImage(head, requireView()?.findViewById(R.id.fragment_my_head1), R.drawable.head_icon)
        ImageLoadUtils.loadCircleCropImage(head, requireView()?.findViewById(R.id.fragment_my_head2), R.drawable.head_icon)
        ImageLoadUtils.loadCircleCropImage(head, requireView()?.findViewById(R.id.fragment_my_head3), R.drawable.head_icon)
        ImageLoadUtils.loadCircleCropImage(head, requireView()?.findViewById(R.id.fragment_my_head4), R.drawable.head_icon)
        // The time view is always made visible here, unlike getInfor, which gates it on isMaJia,
        // isHuaWeiChannel and checkTestData.
        requireView()?.findViewById<TextView>(R.id.fragment_my_time)?.visibility = View.VISIBLE
        if(App.isVip == "1"){
            // A VIP empties and hides the ad slot. Because isAdShow is not touched, a later
            // onHiddenChanged requests an ad only if the pref stops being "1" and isAdShow is
            // false.
            requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.removeAllViews()
            requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.visibility = View.GONE
            vipTime = App.vipTime
            vipTimeText = App.vipTimeText
            requireView()?.findViewById<TextView>(R.id.fragment_my_time)?.text = Html.fromHtml(App.vipTimeText)
            requireView()?.findViewById<TextView>(R.id.fragment_my_time1)?.text = Html.fromHtml(App.vipTimeText)
            requireView()?.findViewById<TextView>(R.id.fragment_my_time2)?.text = Html.fromHtml(App.vipTimeText)
            requireView()?.findViewById<TextView>(R.id.fragment_my_time3)?.text = Html.fromHtml(App.vipTimeText)
            requireView()?.findViewById<TextView>(R.id.fragment_my_time4)?.text = Html.fromHtml(App.vipTimeText)

            // The badge comes from App.goodsName, not from the vip object that getInfor uses.
            checkVipName(App.goodsName)
        }else{
            if(AdUtils.isCADMaJia(activity) && AdUtils.isHuaWeiChannel()||AdUtils.isPDFMaJia(activity) && AdUtils.isPDFFactory()){
                requireView()?.findViewById<TextView>(R.id.fragment_my_time2)?.text = "解锁更多特权，畅想VIP特权"
                requireView()?.findViewById<TextView>(R.id.fragment_my_time3)?.text = "解锁更多特权，畅想VIP特权"
            }else{
                if(AdUtils.isMaJia() && AdUtils.isHuaWeiChannel() && AdUtils.checkTestData()){
                    requireView()?.findViewById<TextView>(R.id.fragment_my_time)?.text = "欢迎使用"
                }else{
                    requireView()?.findViewById<TextView>(R.id.fragment_my_time)?.text = "您尚不是会员"
                    requireView()?.findViewById<TextView>(R.id.fragment_my_time1)?.text = "您尚不是会员"
                }
            }
            // Non-VIP relabels all four VIP buttons before checkVipName("") runs its default
            // branch.
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip1)?.text = "开通会员"
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip2)?.text = "开通会员"
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip3)?.text = "开通VIP"
            requireView()?.findViewById<TextView>(R.id.fragment_my_vip4)?.text = "开通VIP"
            checkVipName("")
        }
    }
    /**
     * Both ad SDK objects are destroyed together with the view. Unregistering here, and clearing
     * the requests and the delayed reload, stop events and replies that would call requireView()
     * after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes pending requests but leaves the container usable, unlike dispose, so a
        // later view of the same fragment can add new ones.
        requests.clear()
        // A null token removes every pending callback and message, including the post-payment
        // reload.
        handler.removeCallbacksAndMessages(null)
        if (bannerAD != null) {
            bannerAD!!.destroy()
        }

        if (mTTAd != null) {
            mTTAd!!.destroy()
        }
        EventBus.getDefault().unregister(this)
    }
    /**
     * Requests one first-SDK express banner at 344 by 68. On arrival the ad is rendered and its
     * listeners are bound, and the rendered view reaches the slot only in onRenderSuccess.
     */
    fun getAd() {
        // Set before the asynchronous request, so onHiddenChanged does not start a second one
        // while this one is pending.
        isAdShow = true
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity)

        val adSlot = AdSlot.Builder()
            .setCodeId(AdUtils.BANNER_ID2)
            .setAdCount(1)
            .setExpressViewAcceptedSize(
                344f,
                68f
            )
            .setAdLoadType(TTAdLoadType.LOAD)
            .build()
        mTTAdNative.loadBannerExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {
            // A load failure clears isAdShow, so a later show can retry, and empties the slot.
            // view?. skips the work when the view is already gone.
            override fun onError(code: Int, message: String) {
                MyLogUtils.testLog("banner广告请求失败回调")
                isAdShow = false
                view?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.removeAllViews()
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                // A null or empty list returns early with isAdShow still true, so onHiddenChanged
                // will not request again afterwards.
                if (ads == null || ads.size == 0) {
                    return
                }
                MyLogUtils.testLog("banner广告请求成功")

                // Only the first ad is used; setAdCount(1) asks for one.
                mTTAd = ads[0]
                if (mTTAd !=null) {
                    mTTAd!!.render()
                    bindAdListener(mTTAd!!)
                }
                startTime = System.currentTimeMillis()
            }

        })
    }

    /**
     * Hooks render, dislike and download callbacks onto an express ad. onRenderSuccess is the only
     * place its view enters the slot. The download listener is bound only for ads whose
     * interaction type is download.
     */
    fun bindAdListener(ad: TTNativeExpressAd) {

        ad.setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
            override fun onAdClicked(view: View, type: Int) {
                MyLogUtils.testLog("广告被点击")
            }

            override fun onAdShow(view: View, type: Int) {
                MyLogUtils.testLog("广告展示")
            }

            override fun onRenderFail(view: View, msg: String, code: Int) {
                MyLogUtils.testLog("$msg code:$code")
            }

            override fun onRenderSuccess(view: View, width: Float, height: Float) {
                // The slot is shown and then emptied before adding, so it holds at most the one
                // rendered view.
                this@MyFragment.view?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.visibility = View.VISIBLE
                MyLogUtils.testLog("渲染成功")
                this@MyFragment.view?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.removeAllViews()
                this@MyFragment.view?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.addView(view)
            }

        })
        // false selects the SDK's default dislike dialog, not DislikeDialog.
        bindDislike(ad, false)
        // return inside the inline let lambda leaves bindAdListener itself, so ads that are not
        // download ads get no download listener.
        ad.let {
            if (it.interactionType != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                return
            }
        }
        ad.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {
                MyLogUtils.testLog("点击开始下载")
            }

            override fun onDownloadActive(totalBytes: Long, currBytes: Long,fileName: String, appName: String) {
                // Download progress arrives repeatedly; the flag limits the log to the first call.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true
                    MyLogUtils.testLog("下载中，点击暂停")
                }
            }

            override fun onDownloadPaused(totalBytes: Long, currBytes: Long,fileName: String, appName: String) {
                MyLogUtils.testLog("下载暂停，点击继续")
            }

            override fun onDownloadFailed(totalBytes: Long, currBytes: Long,fileName: String, appName: String) {
                MyLogUtils.testLog("下载失败，点击重新下载")
            }

            override fun onInstalled(fileName: String, appName: String) {
                MyLogUtils.testLog("安装完成，点击图片打开")
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                MyLogUtils.testLog("点击安装")
            }

        })
    }

    /**
     * 设置广告的不喜欢
     * @param ad
     * @param customStyle 是否自定义样式，true:样式自定义
     */
    fun bindDislike(ad: TTNativeExpressAd, customStyle: Boolean) {
        if (customStyle) {
            //使用自定义样式
            val words =
                ad.dislikeInfo
            // The custom style needs filter words. With none, no dislike dialog is set and the
            // method returns.
            if (words == null || words.filterWords == null || words.filterWords.isEmpty()) {
                return
            }
            val dislikeDialog =
                DislikeDialog(activity!!, words)
            dislikeDialog.setOnDislikeItemClick(object : DislikeDialog.OnDislikeItemClick {
                override fun onItemClick(filterWord: FilterWord) {
                    // Same removal as the default callback below. isAdShow stays true, so a
                    // dismissed ad is not reloaded on later shows.
                    MyLogUtils.testLog("点击 ${filterWord.name}")
                    //用户选择不喜欢原因后，移除广告展示
                    requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.removeAllViews()
                    requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.visibility = View.GONE
                }

            })
            dislikeDialog.setOnPersonalizationPromptClick(object : DislikeDialog.OnPersonalizationPromptClick {
                override fun onClick(personalizationPrompt: PersonalizationPrompt?) {
                    MyLogUtils.testLog("是否允许个性化广告 $personalizationPrompt")
                }
            })
            ad.setDislikeDialog(dislikeDialog)
            return
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(activity, object :TTAdDislike.DislikeInteractionCallback {
            // Choosing a reason empties and hides the slot while isAdShow stays true.
            // onHiddenChanged then finds the slot GONE but skips the request, so the ad stays away
            // for this fragment instance.
            override fun onSelected(position: Int, value: String, enforce: Boolean) {
                MyLogUtils.testLog("点击 $value")
                //用户选择不喜欢原因后，移除广告展示
                requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.removeAllViews()
                requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.visibility = View.GONE
                if (enforce) {
                    //开发者处理sdk强制将view关闭逻辑
                    MyLogUtils.testLog("模版Banner 穿山甲sdk强制将view关闭了")
                }
            }

            override fun onCancel() {
                MyLogUtils.testLog("点击取消 ")
            }

            override fun onShow() {
            }

        })
    }

    /**
     * Picks which SDK fills the slot from the two AdUtils switches. If both are "normal", a coin
     * flip picks getAd or getAd2 when the first SDK initialised; otherwise getAd2 runs. If only
     * the first is "normal", getAd runs if initialised, else the slot is hidden. If only the
     * second is, getAd2 runs. If neither is, the slot is hidden. Example: both normal,
     * initAd1Success true, draw 1 calls getAd2.
     */
    fun getAdPanDuan(){
        if(AdUtils.ANDRIOD_MY_1=="normal" && AdUtils.ANDRIOD_MY_2 == "normal"){
            if(AdUtils.initAd1Success){
                // (0..1).random() uses Kotlin's default Random and returns 0 or 1 with equal
                // chance.
                var pos = (0..1).random()
                if (pos == 0){
                    getAd()
                }else{
                    getAd2()
                }
            }else{
                getAd2()
            }
        }else if(AdUtils.ANDRIOD_MY_1=="normal"){
            if(AdUtils.initAd1Success){
                getAd()
            } else{
                requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.visibility = View.GONE
            }
        }else if(AdUtils.ANDRIOD_MY_2 =="normal"){
            getAd2()
        }else{
            requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.visibility = View.GONE
        }
    }

    /**
     * Second SDK banner. isAdShow guards against duplicate requests and is cleared only in onNoAD.
     * The banner is kept in bannerAD so onDestroyView can destroy it.
     */
    fun getAd2(){
        isAdShow = true
        // A banner that found no ad is destroyed before the next one replaces it.
        bannerAD?.destroy()
        // Apart from logging, only onNoAD and onADReceive act: they manage isAdShow and the slot.
        bannerAD = UnifiedBannerView(activity, AdUtils.YOULIANGHUI_BANNER_ID, object : UnifiedBannerADListener {
            override fun onADCloseOverlay() {
                MyLogUtils.testLog("浮层关闭!")
            }

            override fun onADExposure() {
                MyLogUtils.testLog("广告曝光!")
            }

            override fun onADClosed() {
                MyLogUtils.testLog("广告关闭!")
            }

            override fun onADLeftApplication() {
                MyLogUtils.testLog("广告点击离开!")
            }

            override fun onADOpenOverlay() {
                MyLogUtils.testLog("广告打开浮层时!")
            }

            // Failure empties the slot, which also removes this banner view, and allows a retry on
            // the next show.
            override fun onNoAD(adError: AdError?) {
                MyLogUtils.testLog("广告加载失败")
                isAdShow = false
                view?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.removeAllViews()

            }

            // Receipt only makes the slot visible; the banner view was already added before
            // loadAD.
            override fun onADReceive() {
                view?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.visibility = View.VISIBLE
                MyLogUtils.testLog("广告加载成功")

            }

            override fun onADClicked() {
                MyLogUtils.testLog("广告点击!")
            }

        })
        // Added before loadAD, so the view is already in the slot when onADReceive makes it
        // visible.
        requireView()?.findViewById<LinearLayout>(R.id.fragment_my_ad)?.addView(bannerAD, unifiedBannerLayoutParams)
        if (bannerAD != null) {
            bannerAD!!.loadAD()
        }
    }

    /**
     * Fixed 344 by 68 dp, the same as the first SDK's accepted size.
     */
    private val unifiedBannerLayoutParams: LinearLayout.LayoutParams
        get() {
            // Builds new LayoutParams on every read. dp2px scales by screen density; for example,
            // at density 3.0, 344 dp becomes 1032 px and 68 dp becomes 204 px.
            return LinearLayout.LayoutParams(
                ConvertUtils.dp2px(344f),
                ConvertUtils.dp2px(68f)
            )
        }
}
