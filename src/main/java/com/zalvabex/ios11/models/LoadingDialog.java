/*
 * Dialog whose whole content is a spinner on a transparent window. The back key and outside taps
 * cannot dismiss it, so whatever code shows it must also dismiss it.
 */
package com.zalvabex.ios11.models;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A spinner shown while a long task runs. It cannot be cancelled by the user.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setCancelable(false);
    }
}
