/*
 * Stacks a text view capped at MAX_LINES above a toggle label. setText resets to the folded state
 * and, after layout, shows the toggle only when the text needs more lines. Tapping the toggle
 * switches between unlimited lines and the cap.
 */
package com.dalvetor.yijianzhuanfagongju.community.widgets;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A post's text, folded to MAX_LINES lines with a "全文" / "收起" switch when it is longer.
 */
public class ExpandTextView extends LinearLayout {

    static final int MAX_LINES = 6;
    private final TextView contentText;
    private final TextView textPlus;
    /**
     * expanded is reset by every setText, so a recycled row always starts folded.
     */
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        // LinkMovementMethod makes the URLSpans added by UrlUtils tappable.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setMaxLines(MAX_LINES);
        textPlus = new TextView(context);
        textPlus.setText("全文");
        textPlus.setVisibility(GONE);
        textPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // Integer.MAX_VALUE lifts the cap completely.
                contentText.setMaxLines(expanded ? Integer.MAX_VALUE : MAX_LINES);
                textPlus.setText(expanded ? "收起" : "全文");
            }
        });
        addView(contentText);
        addView(textPlus);
    }

    public void setText(CharSequence text) {
        expanded = false;
        contentText.setMaxLines(MAX_LINES);
        contentText.setText(text);
        textPlus.setText("全文");
        // The line count is only known after layout, so the check is posted to run later. It
        // counts the full text, so 8 lines show the toggle.
        contentText.post(new Runnable() {
            @Override
            public void run() {
                textPlus.setVisibility(contentText.getLineCount() > MAX_LINES ? VISIBLE : GONE);
            }
        });
    }
}
