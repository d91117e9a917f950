// Plain stand-in for the first ad SDK (com.bytedance.sdk.openadsdk, not served): only the types
// and members the app calls. It serves one banner ad that renders a plain view; no download ads.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Dialog dislikeDialog;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    /**
     * Builds the banner, after the caller has bound its listeners: the ad's text, which reports
     * clicks, and a close mark for dislike.
     */
    public void render() {
        new Handler(Looper.getMainLooper()).post(this::show);
    }

    private void show() {
        if (listener == null) {
            return;
        }
        LinearLayout view = new LinearLayout(context);
        view.setBackgroundColor(Color.parseColor("#FFF3D6"));
        TextView text = new TextView(context);
        text.setText("广告 " + slot.codeId);
        text.setTextColor(Color.BLACK);
        text.setOnClickListener(v -> listener.onAdClicked(view, getInteractionType()));
        TextView close = new TextView(context);
        close.setText(" × ");
        close.setTextColor(Color.DKGRAY);
        close.setOnClickListener(v -> {
            if (dislikeDialog != null) {
                dislikeDialog.show();
            } else if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, getDislikeInfo().getFilterWords().get(0).getName(), false);
            }
        });
        view.addView(text, new LinearLayout.LayoutParams(0, -2, 1));
        view.addView(close);
        listener.onRenderSuccess(view, slot.width, slot.height);
        listener.onAdShow(view, getInteractionType());
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub always gives the browser type. The real SDK reports each ad's own interaction
     * type, which can be a download.
     */
    public int getInteractionType() {
        return TTAdConstant.INTERACTION_TYPE_BROWSER;
    }

    /**
     * The listener is ignored here, so no download callbacks ever come from this stub.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("内容重复")));
    }

    public void setDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    /**
     * The activity is unused here, and this stub shows no SDK dislike dialog of its own.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void destroy() {
        listener = null;
    }
}
