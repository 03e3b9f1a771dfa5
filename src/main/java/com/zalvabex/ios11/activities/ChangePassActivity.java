/*
 * Hosts the passcode screen: it picks a numeric or text entry fragment from the what_type extra
 * and the stored pass type, then listens for broadcasts from the entry screens. On
 * change_pass_done it may flip the saved use-pass flag, clears isCorrect and closes. The
 * change_pass_string, pass_4 and pass_6 broadcasts swap the fragment, and wrong_lock or
 * forgot_pass just close the screen. The static fields type, isCorrect and numberType are public
 * state written here. Back is ignored, so Cancel is the user's way out, and it broadcasts
 * go_finish before closing.
 */
package com.zalvabex.ios11.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalvabex.ios11.Manifest;
import com.zalvabex.ios11.R;
import com.zalvabex.ios11.fragments.NumberFragment;
import com.zalvabex.ios11.fragments.StringFragment;
import com.zalvabex.ios11.models.SFTextView;
import com.zalvabex.ios11.models.SFTextViewBold;
import com.zalvabex.ios11.ultils.Ads;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;
import com.zalvabex.ios11.ultils.Ultils;

public class ChangePassActivity extends AppCompatActivity {
    public static final String TAG = "ChangePassActivity";
    private RelativeLayout ads;
    private IntentFilter filter;
    private BroadcastReceiver receiver;
    /**
     * True only when the caller put is_use_pass in the intent; a completed pass then also flips
     * the saved use-pass flag.
     */
    private boolean isUsePass = false;
    private Activity context = null;
    private SFTextView btCancel = null;
    private SFTextView btNext = null;
    private SFTextViewBold tvTitle = null;
    /**
     * Mode from the what_type extra: change_pass, new_pass or use_pass. It is static, so the
     * receiver reads it through the class rather than through this instance.
     */
    public static String type = null;
    /**
     * Reset to false on every change_pass_done before the screen closes.
     */
    public static boolean isCorrect = false;
    /**
     * Digit count picked by the pass_4 or pass_6 broadcast; it starts at 0.
     */
    public static int numberType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        Window window = getWindow();
        // draw the status bar background ourselves and drop the translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#f1f0f6"));
        }
        this.context = this;
        // getExtras() is not null-checked, so a caller must always supply what_type; every launch
        // from MainActivity does.
        type = getIntent().getExtras().getString("what_type");
        // getBoolean gives false when is_use_pass is absent, as in every MainActivity launch
        // except its no-pass-type path.
        try {
            this.isUsePass = getIntent().getExtras().getBoolean("is_use_pass");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // initViews must run before showAds, because it assigns the ads container that the ad call
        // and its callbacks use.
        initViews();
        Ads.initAds(this);
        Ads.showAds(this, this.ads, new Ads.OnAdsListener() {
            @Override
            public void onError() {
                ChangePassActivity.this.ads.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                ChangePassActivity.this.ads.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                ChangePassActivity.this.ads.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initViews() {
        this.ads = (RelativeLayout) findViewById(R.id.layout_ads);
        this.btCancel = (SFTextView) findViewById(R.id.bt_cancel);
        this.btNext = (SFTextView) findViewById(R.id.bt_next);
        this.tvTitle = (SFTextViewBold) findViewById(R.id.tv_title);
        // Example: change_pass with a stored pass type of number shows NumberFragment, and any
        // other stored type shows StringFragment. new_pass always starts on the numeric screen.
        // use_pass picks its fragment the same way as change_pass, but with the confirm title.
        if (type.equals("change_pass")) {
            this.tvTitle.setText(getResources().getString(R.string.change_pass));
            if (SharedPreferencesManager.getPassType(this.context).equals("number")) {
                Ultils.replaceFragment(this.context, new NumberFragment());
            } else {
                Ultils.replaceFragment(this.context, new StringFragment());
            }
        } else if (type.equals("new_pass")) {
            this.tvTitle.setText(getResources().getString(R.string.change_pass));
            Ultils.replaceFragment(this.context, new NumberFragment());
        } else if (type.equals("use_pass")) {
            this.tvTitle.setText(getResources().getString(R.string.confirm_pass));
            if (SharedPreferencesManager.getPassType(this.context).equals("number")) {
                Ultils.replaceFragment(this.context, new NumberFragment());
            } else {
                Ultils.replaceFragment(this.context, new StringFragment());
            }
        }
        this.btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The broadcast goes out before finish, so any receiver of go_finish can close
                // along with this screen.
                ChangePassActivity.this.sendBroadcast(new Intent("go_finish"));
                ChangePassActivity.this.finish();
            }
        });
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // usePass ends up as the inverse of the stored use-pass flag, so each completed
                // confirmation toggles it.
                boolean usePass = true;
                switch (intent.getAction()) {
                    case "change_pass_done":
                        // Confirming from MainActivity: a saved flag of true is rewritten as
                        // false, otherwise as true, and then the screen finishes. MainActivity
                        // started this for request 16 and rereads the flag when it returns.
                        if (ChangePassActivity.type.equals("use_pass")) {
                            ChangePassActivity.isCorrect = false;
                            if (SharedPreferencesManager.getUsePass(ChangePassActivity.this)) {
                                usePass = false;
                            }
                            SharedPreferencesManager.setUsePass(ChangePassActivity.this, usePass);
                            ChangePassActivity.this.finish();
                            return;
                        }
                        // Outside use_pass, the flag flips only when is_use_pass was passed, which
                        // MainActivity does when no pass type is stored yet. Plain change_pass and
                        // new_pass runs leave the flag alone.
                        if (ChangePassActivity.this.isUsePass) {
                            if (SharedPreferencesManager.getUsePass(ChangePassActivity.this)) {
                                usePass = false;
                            }
                            SharedPreferencesManager.setUsePass(ChangePassActivity.this, usePass);
                        }
                        ChangePassActivity.isCorrect = false;
                        ChangePassActivity.this.finish();
                        return;
                    case "change_pass_string":
                        // Switches entry to text mode without touching numberType.
                        Ultils.replaceFragment(ChangePassActivity.this, new StringFragment());
                        return;
                    case "pass_4":
                        // numberType is written before the replace, so it already holds the new
                        // length when the NumberFragment is created.
                        ChangePassActivity.numberType = 4;
                        Ultils.replaceFragment(ChangePassActivity.this, new NumberFragment());
                        return;
                    case "pass_6":
                        ChangePassActivity.numberType = 6;
                        Ultils.replaceFragment(ChangePassActivity.this, new NumberFragment());
                        return;
                    // Both actions close the screen without changing the use-pass flag or
                    // isCorrect.
                    case "wrong_lock":
                        ChangePassActivity.this.finish();
                        return;
                    case "forgot_pass":
                        ChangePassActivity.this.finish();
                        return;
                    default:
                        return;
                }
            }
        };
        this.filter = new IntentFilter();
        this.filter.addAction("change_pass_done");
        this.filter.addAction("change_pass_string");
        this.filter.addAction("pass_4");
        this.filter.addAction("pass_6");
        this.filter.addAction("wrong_lock");
        this.filter.addAction("forgot_pass");
        // Only senders holding C2D_MESSAGE can deliver these actions. The receiver is registered
        // once per onCreate and removed in onDestroy.
        registerReceiver(this.receiver, this.filter, Manifest.permission.C2D_MESSAGE, null);
    }

    /**
     * Back is swallowed, so the screen closes only through Cancel or one of the finishing
     * broadcasts.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Any exception from unregistering is swallowed, so super.onDestroy still runs.
        try {
            unregisterReceiver(this.receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }
}
