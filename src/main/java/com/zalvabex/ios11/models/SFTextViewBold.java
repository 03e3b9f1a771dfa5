/*
 * Every constructor chains to the three-argument one, which adds bold to the typeface TextView
 * already set up. Views built in code and views inflated from XML therefore both come out bold.
 */
package com.zalvabex.ios11.models;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * SFTextView that shows its text in bold, for titles and dialog buttons.
 */
public class SFTextViewBold extends SFTextView {
    public SFTextViewBold(Context context) {
        this(context, null);
    }

    public SFTextViewBold(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SFTextViewBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(getTypeface(), Typeface.BOLD);
    }
}
