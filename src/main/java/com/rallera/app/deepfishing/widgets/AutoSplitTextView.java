/*
 * TextView subclass that adds no behaviour; it provides the two-argument constructor that layout
 * inflation calls with XML attributes.
 */
package com.rallera.app.deepfishing.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 显示服务协议等长文本的 TextView
 */
public class AutoSplitTextView extends TextView {
    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
