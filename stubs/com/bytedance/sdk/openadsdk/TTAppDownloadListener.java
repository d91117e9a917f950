// Plain stand-in for the first ad SDK (com.bytedance.sdk.openadsdk, not served): only the types
// and members the app calls. It serves one banner ad that renders a plain view; no download ads.
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);
}
