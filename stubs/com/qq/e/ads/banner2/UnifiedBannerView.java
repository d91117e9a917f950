// Plain stand-in for the second ad SDK (com.qq.e, not served): only the types and members the
// app calls. Its banner shows a plain view.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /** Shows the banner's plain view, or reports no ad for an empty position id. */
    public void loadAD() {
        if (posId == null || posId.isEmpty()) {
            listener.onNoAD(new AdError(4001, "no position id"));
            return;
        }
        TextView text = new TextView(getContext());
        text.setText("广告 " + posId);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.parseColor("#D6ECFF"));
        text.setOnClickListener(v -> listener.onADClicked());
        addView(text);
        // Callbacks fire synchronously here; the real SDK reports after a network load.
        listener.onADReceive();
        listener.onADExposure();
    }

    public void destroy() {
        removeAllViews();
    }
}
