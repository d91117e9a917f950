/*
 * Robolectric tests of the "my" tab of MainActivity: the logged-out texts and login, VIP profile
 * texts and the App limits taken from a profile, the version check, payment through BillingStub,
 * logout, ad slots and navigation. Each test runs against a local ApiServer backed by a temporary
 * directory, where account JSON files named by token and a "version" file are placed; the token
 * saved in SPUtils picks the account. setUp resets SPUtils, App.isVip, App.vipTimeText, both
 * AdUtils slots and the BillingStub paid flag. Every test calls start, which builds the activity,
 * taps main_tab_my and pauses before the assertions; tearDown then destroys that controller and
 * stops the server.
 */
package com.example.yinleme.zhuanzhuandashi;

import static com.example.yinleme.zhuanzhuandashi.TestSupport.clickButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.AboutActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.LookTextActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PersonalInforActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.MyFragment;
import com.example.yinleme.zhuanzhuandashi.manager.AdUtils;

import apiserver.ApiServer;
import billing.BillingStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    private File data;
    private ApiServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        SPUtils.getInstance().clear();
        App.isVip = "0";
        App.vipTimeText = "";
        // The first slot starts as "normal" and the second as "off";
        // adsShowForGuestsAndHideForVips swaps them for its second run.
        AdUtils.ANDRIOD_MY_1 = "normal";
        AdUtils.ANDRIOD_MY_2 = "off";
        BillingStub.setPaidForTest(false);
        data = Files.createTempDirectory("api-data").toFile();
        server = TestSupport.startServer(data);
    }

    @After
    public void tearDown() {
        // Ends the last controller that start created; the ads test closes its earlier controllers
        // itself before it restarts.
        controller.pause().stop().destroy();
        server.stop();
    }

    private void start() throws Exception {
        // setup returns a created, started and resumed controller, kept so that tearDown and the
        // ads test can drive the lifecycle.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(R.id.main_tab_my).performClick();
        // The sleep gives replies to requests made by the tab click time to arrive before the
        // first assertion.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void account(String token, String vipType, String vipTimes, String vip) throws Exception {
        new File(data, "accounts").mkdirs();
        // The vip argument is raw JSON text placed as the value of "vip", so callers pass object
        // text such as {"name":...}; isvip is always "1".
        Files.write(new File(data, "accounts/" + token + ".json").toPath(), ("{\"user_id\":\"9\",\"nickname\":\"小明\","
                + "\"avatar\":\"\",\"mobile\":\"13800000000\",\"isvip\":\"1\",\"vip_type\":\"" + vipType + "\","
                + "\"vip_times\":\"" + vipTimes + "\",\"free_times\":\"0\",\"have_singleday_package\":\"0\",\"vip\":" + vip + "}")
                .getBytes(StandardCharsets.UTF_8));
        SPUtils.getInstance().put("token", token);
    }

    @Test
    public void loggedOutThenLogin() throws Exception {
        start();
        assertEquals("立即登录", text(R.id.fragment_my_name1));
        assertEquals("登录后畅享更多功能", text(R.id.fragment_my_time2));
        assertEquals("开通VIP", text(R.id.fragment_my_vip4));
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_my_vip_tag4).getVisibility());

        // Tapping the header while logged out opens the login dialog; confirming with an empty
        // field gives the "请输入手机号" toast.
        activity.findViewById(R.id.fragment_my_head_layout1).performClick();
        clickButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        // fragment_my_dingdan1 opens the same login dialog while logged out, and this time a
        // number is typed in.
        activity.findViewById(R.id.fragment_my_dingdan1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText mobile = findEdit(dialog.getWindow().getDecorView());
        mobile.setText("13812345678");
        clickButton(AlertDialog.BUTTON_POSITIVE);
        // The expected name is "用户" plus the last four digits of the number: 13812345678 gives
        // "用户5678".
        TestSupport.waitFor(() -> text(R.id.fragment_my_name1).equals("用户5678"));
        assertFalse(App.getApp().getToken().isEmpty());

        activity.findViewById(R.id.fragment_my_head1).performClick();
        Intent intent = next();
        assertEquals(PersonalInforActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("用户5678", intent.getStringExtra("name"));
        assertEquals("13812345678", intent.getStringExtra("phone"));
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when there is
     * none; a view that is not a ViewGroup skips the loop because the loop condition checks its
     * type on each pass.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEdit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void yearlyVipProfile() throws Exception {
        // package_auth is expected to set the App limits: file_maxsize 200 goes to Viplimit,
        // file_limit_num 20 to VipDayCiShu and batch_process 1 to VipPiLiang.
        account("year", "1", "0", "{\"name\":\"年度会员\",\"exptime\":\"4102444800\",\"package_auth\":{\"file_maxsize\":\"200\","
                + "\"file_limit_num\":\"20\",\"have_watermark\":\"1\",\"table_merge\":\"1\",\"batch_process\":\"1\"}}");
        start();
        // The expected expiry text is exptime in seconds, multiplied by 1000, formatted as
        // yyyy-MM-dd in the default time zone, followed by "到期".
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(4102444800000L));
        TestSupport.waitFor(() -> text(R.id.fragment_my_time1).equals(day + "到期"));
        assertEquals("小明", text(R.id.fragment_my_name1));
        assertEquals("年度会员", text(R.id.fragment_my_vip_tag4));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_my_vip_tag4).getVisibility());
        assertEquals("立即升级", text(R.id.fragment_my_vip4));
        assertEquals("续费会员", text(R.id.fragment_my_vip1));
        assertEquals(200, App.Viplimit);
        assertEquals(20, App.VipDayCiShu);
        assertEquals(1, App.VipPiLiang);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_my_ad).getVisibility());
        assertEquals("1", SPUtils.getInstance().getString("isVip"));
    }

    @Test
    public void countVipProfile() throws Exception {
        // vip_type "2" with vip_times "5" is expected to show "会员：剩余5次" and no member tag.
        account("count", "2", "5", "{\"name\":\"次卡\",\"exptime\":\"0\"}");
        start();
        TestSupport.waitFor(() -> text(R.id.fragment_my_time1).equals("会员：剩余5次"));
        assertEquals("立即开通", text(R.id.fragment_my_vip4));
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_my_vip_tag4).getVisibility());

        // The tab reloads the profile, and its view is gone before the reply comes.
        activity.findViewById(R.id.main_tab_home).performClick();
        activity.findViewById(R.id.main_tab_my).performClick();
        // Removing MyFragment with commitNow makes sure its view is gone before the reloaded
        // profile reply arrives.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof MyFragment) {
                activity.getFragmentManager().beginTransaction().remove(fragment).commitNow();
            }
        }
        // Sleeps so the reply can come back, then idles the main looper so the callbacks it queued
        // run. The failure toast must not be the latest one.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("获取我的信息失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionHintBothWays() throws Exception {
        // A server version of "999" is expected to show fragment_updata_hint2 and hide
        // fragment_updata_hint.
        Files.write(new File(data, "version").toPath(), "999".getBytes(StandardCharsets.UTF_8));
        start();
        TestSupport.waitFor(() -> activity.findViewById(R.id.fragment_updata_hint2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_updata_hint).getVisibility());
        // Clears recorded dialogs so the wait below sees only the dialog that the click opens.
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.fragment_updata).performClick();
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        clickButton(AlertDialog.BUTTON_POSITIVE);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The positive button opens a market link built from the package name.
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());

        // With version "0", switching tabs away and back reloads the check, which is expected to
        // show the other hint and then the "已是最新版本" toast.
        Files.write(new File(data, "version").toPath(), "0".getBytes(StandardCharsets.UTF_8));
        activity.findViewById(R.id.main_tab_home).performClick();
        activity.findViewById(R.id.main_tab_my).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.fragment_updata_hint).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_updata_hint2).getVisibility());
        activity.findViewById(R.id.fragment_updata).performClick();
        TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payThenLogout() throws Exception {
        start();
        // Built on its own while MainActivity stays resumed, so the tab's update after payment can
        // be read from the activity.
        OpenVipActivity vip = Robolectric.setupActivity(OpenVipActivity.class);
        TestSupport.clickText(vip.findViewById(android.R.id.content), "超级会员");
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(vip.isFinishing());

        // With the stub reporting paid, the same tap finishes OpenVipActivity and the tab shows
        // the "超级会员" tag.
        BillingStub.setPaidForTest(true);
        TestSupport.clickText(vip.findViewById(android.R.id.content), "超级会员");
        assertTrue(vip.isFinishing());
        assertEquals("超级会员", text(R.id.fragment_my_vip_tag4));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.my_open_vip_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_my_ad).getVisibility());

        // A token is stored so that logout has one to clear; afterwards the token is empty and the
        // tab shows the logged-out texts again.
        SPUtils.getInstance().put("token", "t");
        PersonalInforActivity profile = Robolectric.setupActivity(PersonalInforActivity.class);
        TestSupport.clickText(profile.findViewById(android.R.id.content), "退出登录");
        assertTrue(App.getApp().getToken().isEmpty());
        assertEquals("立即登录", text(R.id.fragment_my_name1));
        assertEquals("登录后畅享更多功能", text(R.id.fragment_my_time1));
    }

    @Test
    public void adsShowForGuestsAndHideForVips() throws Exception {
        start();
        ViewGroup ad = activity.findViewById(R.id.fragment_my_ad);
        // The first slot is expected to hold exactly one child, and tapping its " × " leaves the
        // slot hidden and empty.
        TestSupport.waitFor(() -> ad.getVisibility() == View.VISIBLE && ad.getChildCount() == 1);
        TestSupport.clickText(ad, " × ");
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(0, ad.getChildCount());
        controller.pause().stop().destroy();

        // With only the second slot on, the ad view's first child text is "广告 " followed by
        // AdUtils.YOULIANGHUI_BANNER_ID.
        AdUtils.ANDRIOD_MY_1 = "off";
        AdUtils.ANDRIOD_MY_2 = "normal";
        start();
        ViewGroup ad2 = activity.findViewById(R.id.fragment_my_ad);
        assertEquals(View.VISIBLE, ad2.getVisibility());
        assertEquals("广告 " + AdUtils.YOULIANGHUI_BANNER_ID,
                ((TextView) ((ViewGroup) ad2.getChildAt(0)).getChildAt(0)).getText().toString());
        controller.pause().stop().destroy();

        // With isVip stored as "1" and no token, the slot is expected to stay hidden and to get no
        // child.
        SPUtils.getInstance().put("isVip", "1");
        start();
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_my_ad).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.fragment_my_ad)).getChildCount());
    }

    @Test
    public void clickTargetsOpenTheirScreens() throws Exception {
        start();
        activity.findViewById(R.id.fragment_my_guanyu1).performClick();
        assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());
        activity.findViewById(R.id.fragment_my_yinsi1).performClick();
        Intent intent = next();
        assertEquals(LookTextActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("隐私政策", intent.getStringExtra("title"));
        LookTextActivity look = Robolectric.buildActivity(LookTextActivity.class, intent).setup().get();
        // LookTextActivity is expected to show its title as the first child of the content view.
        assertEquals("隐私政策", ((TextView) ((ViewGroup) look.findViewById(android.R.id.content)).getChildAt(0)).getText().toString());
        activity.findViewById(R.id.fragment_my_vip1).performClick();
        assertEquals(OpenVipActivity.class.getName(), next().getComponent().getClassName());
    }
}
