// Plain stand-in for the first ad SDK (com.bytedance.sdk.openadsdk, not served): only the types
// and members the app calls. It serves one banner ad that renders a plain view; no download ads.
package com.bytedance.sdk.openadsdk;

public class FilterWord {
    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
