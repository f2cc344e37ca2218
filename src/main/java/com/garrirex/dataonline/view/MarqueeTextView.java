/*
 * Text view that keeps its text on one line and scrolls it sideways without end once started;
 * callers switch the scrolling on and off through the view's selected state.
 */
package com.garrirex.dataonline.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 1行を横に流して表示するテキスト
 */
public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee forever.
        setMarqueeRepeatLimit(-1);
    }

    public void startMarquee() {
        // a marquee runs only while the view is selected
        setSelected(true);
    }

    public void stopMarquee() {
        setSelected(false);
    }
}
