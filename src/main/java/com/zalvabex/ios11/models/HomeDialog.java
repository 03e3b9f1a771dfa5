/*
 * Lets the user style a home-button preview. The image comes from the stored finger drawable and
 * the background tint from a ColorSeekBar. Tapping the image opens a FingerDialog, and the dismiss
 * listener reloads the stored drawable so the preview shows the new pick. Each color change
 * re-tints the background and saves both the color and the alpha bar position.
 */
package com.zalvabex.ios11.models;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.zalvabex.ios11.R;
import com.zalvabex.ios11.samples.ColorSeekBar;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;

public class HomeDialog extends Dialog {
    private FingerDialog dialog;
    private ImageView ivHome;
    private ColorSeekBar csb;
    public HomeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Created here, before initViews, because initViews attaches a dismiss listener to this
        // instance.
        dialog = new FingerDialog(getContext());
        initViews();
    }

    private void initViews() {
        ivHome = findViewById(R.id.iv_home);
        csb = findViewById(R.id.color_picker);
        // Uses the stored drawable id, or fg_7_w when none has been saved yet.
        ivHome.setImageResource(SharedPreferencesManager.getFinger(getContext()));
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });
        // Runs on any dismiss, including a cancel with nothing picked; in that case it simply
        // reloads the unchanged stored id.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ivHome.setImageResource(SharedPreferencesManager.getFinger(getContext()));
            }
        });
        // The range is set before the saved color and alpha position are restored into the bar.
        csb.setMaxPosition(100);
        csb.setColor(SharedPreferencesManager.getColor(getContext()));
        csb.setAlphaBarPosition(SharedPreferencesManager.getColorAlpha(getContext()));
        csb.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // A drawable is loaded on every change and tinted with the bar's current color in
                // OVERLAY mode before it becomes the background.
                Drawable mDrawable = getContext().getResources().getDrawable(R.drawable.bg_circle_home);
                mDrawable.setColorFilter(csb.getColor(), PorterDuff.Mode.OVERLAY);
                ivHome.setBackgroundDrawable(mDrawable);
                // Both values are read back from csb rather than taken from the callback
                // arguments, so preferences hold the bar's last state after each change.
                SharedPreferencesManager.setColorAlpha(getContext(), csb.getAlphaBarPosition());
                SharedPreferencesManager.setColor(getContext(), csb.getColor());
            }
        });
    }
}
