// Plain stand-in for the first ad SDK (com.bytedance.sdk.openadsdk, not served): only the types
// and members the app calls. It serves one banner ad that renders a plain view; no download ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;

public class TTAdSdk {
    private static boolean initialized;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Always succeeds at once here; the real SDK can call fail.
     */
    public static void init(Context context, InitCallback callback) {
        initialized = true;
        callback.success();
    }

    public static Manager getAdManager() {
        return new Manager();
    }

    public static class Manager {
        public TTAdNative createAdNative(Context context) {
            return (adSlot, listener) -> {
                if (!initialized) {
                    listener.onError(-1, "sdk not initialized");
                } else {
                    listener.onNativeExpressAdLoad(Collections.singletonList(
                            new TTNativeExpressAd(context, adSlot)));
                }
            };
        }
    }
}
