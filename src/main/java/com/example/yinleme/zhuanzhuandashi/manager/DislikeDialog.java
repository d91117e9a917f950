/*
 * Builds the ad's dislike dialog in code from its DislikeInfo. It is a vertical list with one row
 * per filter word, then a final row for the personalization prompt. Tapping a word row first
 * dismisses the dialog and then hands that word to the item listener. The prompt row leaves the
 * dialog open and passes the prompt to its own listener.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PersonalizationPromptClickListener;

/**
 * The ad's own dislike dialog: one row a filter word, and a row that asks why the ad is shown.
 */
public class DislikeDialog extends Dialog {
    private OnDislikeItemClick onDislikeItemClick;
    /**
     * Starts as a PersonalizationPromptClickListener, so the prompt row works even if
     * setOnPersonalizationPromptClick is never called.
     */
    private OnPersonalizationPromptClick onPersonalizationPromptClick = new PersonalizationPromptClickListener();

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    public interface OnPersonalizationPromptClick {
        void onClick(PersonalizationPrompt personalizationPrompt);
    }

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (FilterWord word : dislikeInfo.getFilterWords()) {
            TextView row = new TextView(context);
            row.setText(word.getName());
            // The field is read when the row is tapped, so setOnDislikeItemClick can be called
            // after the constructor has built the rows.
            row.setOnClickListener(v -> {
                dismiss();
                if (onDislikeItemClick != null) {
                    onDislikeItemClick.onItemClick(word);
                }
            });
            layout.addView(row);
        }
        TextView prompt = new TextView(context);
        prompt.setText("为什么看到此广告");
        // The prompt comes from DislikeInfo at tap time, and the handler is whichever one is set
        // by then.
        prompt.setOnClickListener(v -> onPersonalizationPromptClick.onClick(dislikeInfo.getPersonalizationPrompt()));
        layout.addView(prompt);
        setContentView(layout);
    }

    /**
     * Without this call, tapping a word only closes the dialog.
     */
    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        this.onDislikeItemClick = onDislikeItemClick;
    }

    public void setOnPersonalizationPromptClick(OnPersonalizationPromptClick onPersonalizationPromptClick) {
        this.onPersonalizationPromptClick = onPersonalizationPromptClick;
    }
}
