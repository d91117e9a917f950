/*
 * Hosts the home tab and the "My" tab as two fragments that are added once and then only hidden or
 * shown, so each keeps its views and state while the other is in front. Login stores the token in
 * the preferences that App.token reads, copies the profile into App's shared fields and only then
 * posts the "login" event, so subscribers see the new values. The version check runs on start
 * unless the "isUpDataHint" preference is false. The picture source dialog sends the tool title on
 * to the album or the file list, each of which reads it under its own extra key.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.R;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageSelectActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.HomePageFragment;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.MyFragment;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.event.MyEvent;
import com.example.yinleme.zhuanzhuandashi.retrofitService.ApiManage;
import com.example.yinleme.zhuanzhuandashi.utils.MyToastUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The launcher screen: the home tab and the "My" tab, switched by showing one and hiding the
 * other. It also holds the login dialog, the version check and the picture source dialog that the
 * tabs call.
 */
public class MainActivity extends BaseActivity {
    private HomePageFragment homePageFragment;
    private MyFragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        homePageFragment = new HomePageFragment();
        myFragment = new MyFragment();
        // Both tabs are added in one transaction with "My" hidden; commitNow applies it at once,
        // so isHidden() in showTab is correct on the very first tap.
        getFragmentManager().beginTransaction()
                .add(R.id.main_content, homePageFragment)
                .add(R.id.main_content, myFragment)
                .hide(myFragment)
                .commitNow();
        findViewById(R.id.main_tab_home).setOnClickListener(v -> showTab(homePageFragment, myFragment, R.id.main_tab_home));
        findViewById(R.id.main_tab_my).setOnClickListener(v -> showTab(myFragment, homePageFragment, R.id.main_tab_my));
        markTab(R.id.main_tab_home);
        // The preference defaults to true, so a fresh install checks. Type "1" stays silent when
        // nothing is newer or the request fails.
        if (spUtils.getBoolean("isUpDataHint", true)) {
            checkVersion("1");
        }
    }

    private void showTab(Fragment show, Fragment hide, int tabId) {
        // A tap on the tab already in front runs no transaction, but markTab still runs.
        if (show.isHidden()) {
            getFragmentManager().beginTransaction().hide(hide).show(show).commitNow();
        }
        markTab(tabId);
    }

    /**
     * Both labels are recoloured on every call, so exactly one is blue (#2D7CF6) and the other
     * gray.
     */
    private void markTab(int tabId) {
        ((TextView) findViewById(R.id.main_tab_home)).setTextColor(tabId == R.id.main_tab_home ? Color.parseColor("#2D7CF6") : Color.GRAY);
        ((TextView) findViewById(R.id.main_tab_my)).setTextColor(tabId == R.id.main_tab_my ? Color.parseColor("#2D7CF6") : Color.GRAY);
    }

    /** Asks for a phone number and logs in with it; the "login" event then updates the tabs. */
    public void showloginDialog() {
        // The input is built in code with the phone keyboard. The button handler below reads it
        // through the lambda's capture.
        EditText mobile = new EditText(this);
        mobile.setInputType(InputType.TYPE_CLASS_PHONE);
        mobile.setHint("请输入手机号");
        new AlertDialog.Builder(this)
                .setTitle("手机号登录")
                .setView(mobile)
                .setNegativeButton("取消", null)
                .setPositiveButton("登录", (dialog, which) -> {
                    String number = mobile.getText().toString().trim();
                    // The number is trimmed first, so "  " counts as empty. The standard dialog
                    // button still closes the dialog, so the user must open it again to retry.
                    if (number.isEmpty()) {
                        MyToastUtils.showToast("请输入手机号");
                        return;
                    }
                    login(number);
                })
                .show();
    }

    private void login(String mobile) {
        // The progress dialog shown here is dismissed in both the success and the error handler.
        showDialog();
        ApiManage.getApi().login(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    dismissDialog();
                    // A code of 1 counts only with data present; any other answer shows the
                    // server's message.
                    if (bean.getCode() == 1 && bean.data != null) {
                        spUtils.put("token", bean.data.token);
                        App.getApp().setUserId(bean.data.user_id);
                        App.name = bean.data.nickname;
                        App.head = bean.data.avatar;
                        App.mobile = bean.data.mobile;
                        App.isVip = bean.data.isvip;
                        MyToastUtils.showToast("登录成功");
                        // Posted last so that anything reacting to "login" reads the token and
                        // profile already stored above.
                        EventBus.getDefault().post(new MyEvent("login"));
                    } else {
                        MyToastUtils.showToast(bean.getMsg());
                    }
                }, throwable -> {
                    // A network or parse error gets a fixed message instead of the server's.
                    dismissDialog();
                    MyToastUtils.showToast("登录失败!");
                });
    }

    /**
     * Compares the server's newest version with this one: a newer one is offered in a dialog.
     * type "2" is the user's own check, which also says when there is nothing newer.
     */
    public void checkVersion(String type) {
        // The channel comes from manifest meta-data and is an empty string when that is missing.
        ApiManage.getApi().checkVersion(mApp.getAppChannel())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // Only a strictly higher code counts. For example, a server 12 against
                    // installed 11 offers the update, while 11 against 11 offers nothing.
                    if (bean.getCode() == 1 && bean.data != null && bean.data.version_code > AppUtils.getAppVersionCode()) {
                        new AlertDialog.Builder(this)
                                .setTitle("发现新版本")
                                .setMessage("新版本(" + bean.data.version_code + ")已发布,是否更新?")
                                .setNegativeButton("以后再说", null)
                                .setPositiveButton("立即更新", (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + getPackageName()))))
                                .show();
                    } else if ("2".equals(type)) {
                        MyToastUtils.showToast("已是最新版本");
                    }
                }, throwable -> {
                    // The silent start-up check ("1") hides failures; only the user's own check
                    // reports them.
                    if ("2".equals(type)) {
                        MyToastUtils.showToast("检查更新失败!");
                    }
                });
    }

    /** Lets the user take the pictures for the tool named by title from the album or the files. */
    public void showSelectDialog(String title) {
        // Item index 0 is the album and 1 is the file list.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(new String[]{"从相册选择", "从文件选择"}, (dialog, which) -> {
                    Intent intent;
                    if (which == 0) {
                        intent = new Intent(this, ImageSelectActivity.class);
                        // The album gets the title as "tag", which it reads before "title". The
                        // file list gets it as "title", with "type" fixed to "image".
                        intent.putExtra("tag", title);
                    } else {
                        intent = new Intent(this, FileListActivity.class);
                        intent.putExtra("type", "image");
                        intent.putExtra("title", title);
                    }
                    startActivity(intent);
                })
                .show();
    }
}
