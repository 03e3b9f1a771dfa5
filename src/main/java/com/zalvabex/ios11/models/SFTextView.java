/*
 * TextView subclass whose three constructors only forward to TextView's, so layouts can name it;
 * XML inflation uses the two-argument form.
 */
package com.zalvabex.ios11.models;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view, used for labels and text buttons in the layouts.
 */
public class SFTextView extends TextView {
    public SFTextView(Context context) {
        super(context);
    }

    public SFTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SFTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
