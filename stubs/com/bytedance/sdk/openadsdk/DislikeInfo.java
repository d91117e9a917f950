// Plain stand-in for the first ad SDK (com.bytedance.sdk.openadsdk, not served): only the types
// and members the app calls. It serves one banner ad that renders a plain view; no download ads.
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class DislikeInfo {
    private final List<FilterWord> filterWords;

    public DislikeInfo(List<FilterWord> filterWords) {
        this.filterWords = filterWords;
    }

    public List<FilterWord> getFilterWords() {
        return filterWords;
    }

    public PersonalizationPrompt getPersonalizationPrompt() {
        return new PersonalizationPrompt();
    }
}
