package com.example.yinleme.zhuanzhuandashi.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.SPUtils;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.EmptyClickListener;

/**
 * Base of every screen: the app, the preferences, the loading dialog and the hint dialogs. A hint
 * dialog's member button opens OpenVipActivity; its other buttons run the listener given, or
 * EmptyClickListener when none is given.
 */
public class BaseActivity extends Activity {
    public App mApp;
    public SPUtils spUtils;
    protected BasePresent mPresenter;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = App.getApp();
        spUtils = SPUtils.getInstance();
        // Runs after mApp and spUtils are set, so an override of createPresenter can use them.
        mPresenter = createPresenter();
    }

    /**
     * Subclasses override this to supply their own presenter.
     */
    protected BasePresent createPresenter() {
        return new BasePresent();
    }

    public void showDialog() {
        // The dialog is built once and reused for every later call.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            // Back and outside taps do not close it, so each showDialog needs a matching
            // dismissDialog.
            loadingDialog.setCancelable(false);
        }
        // Showing a dialog on a finishing activity can fail with a window error, so it is skipped.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** A guest's or user's file is over the free size limit. */
    public void showSizeHintDialog() {
        showHint("文件大小超过免费用户限制,<br />开通会员可上传更大的文件。", "取消", null, true);
    }

    /** A VIP's file is over the package's size limit. */
    public void showSizeHintDialog2() {
        showHint("文件大小超过会员限制(" + App.Viplimit + "M),<br />请选择其他文件。", "知道了", null, false);
    }

    /** The free uses are spent. */
    public void showVipHintDialog(String type) {
        showHint("免费次数已用完,<br />开通会员继续使用。", "取消", null, true);
    }

    /** The VIP package's uses of the day are spent. */
    public void showNumberHintDialog() {
        showHint("今日转换次数已用完(" + App.VipDayCiShu + "次),<br />请明天再来。", "知道了", null, false);
    }

    public void showDecodeHintDialog(String text, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(Html.fromHtml(text)).create();
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (d, which) -> click(dialog, which, cancelListener));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", (d, which) -> click(dialog, which, confirmListener));
        dialog.show();
    }

    /** A member-only function (batch, merge, watermark) named by title. */
    public void showPiLiangHintDialog2(String title, View.OnClickListener listener) {
        showHint(title + "为会员功能,<br />开通会员后使用。", "取消", listener, true);
    }

    /**
     * The text is HTML, so <br /> breaks the line. member adds the button that opens
     * OpenVipActivity, and otherText labels the button that runs listener.
     */
    private void showHint(String text, String otherText, View.OnClickListener listener, boolean member) {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(Html.fromHtml(text)).create();
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, otherText, (d, which) -> click(dialog, which, listener));
        if (member) {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "开通会员",
                    (d, which) -> startActivity(new Intent(this, OpenVipActivity.class)));
        }
        dialog.show();
    }

    /**
     * The listener gets the dialog's own button as its view.
     */
    private void click(AlertDialog dialog, int which, View.OnClickListener listener) {
        (listener == null ? EmptyClickListener.INSTANCE : listener).onClick(dialog.getButton(which));
    }
}
