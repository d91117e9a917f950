// Plain stand-in for the first ad SDK (com.bytedance.sdk.openadsdk, not served): only the types
// and members the app calls. It serves one banner ad that renders a plain view; no download ads.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public interface TTAdNative {
    void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener);

    interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }
}
