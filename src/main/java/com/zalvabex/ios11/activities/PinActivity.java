/*
 * Runs a four-digit PIN keypad whose flow depends on the what_pin intent extra. Three boolean
 * flags hold the current stage. In the isInput stage the typed digits are checked against the PIN
 * stored through SharedPreferencesManager. The isNew stage captures a fresh PIN into newPin, and
 * the isRe stage requires it to be typed again before saving it. Each key tap appends its digit to
 * pinFromUser and redraws the four dots through initPassUI, and the fourth digit triggers the
 * current stage's check. Stage changes and resets after a wrong entry are posted on a Handler
 * after a short delay, so the filled dots stay visible first.
 */
package com.zalvabex.ios11.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvabex.ios11.R;
import com.zalvabex.ios11.models.SFTextViewBold;
import com.zalvabex.ios11.ultils.Ads;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;
import com.zalvabex.ios11.ultils.Ultils;

public class PinActivity extends AppCompatActivity {
    public static final String TAG = "PinActivity";

    private RelativeLayout ads;
    private SFTextViewBold tvTitle;
    /**
     * pass holds the four dot views, with index 0 being the first digit. In bts, index i is the
     * key for digit i, so each key's listener appends its own index.
     */
    private TextView[] pass = new TextView[4];
    private RelativeLayout[] bts = new RelativeLayout[10];
    /**
     * Digits typed so far, at most four characters; it is reset to empty after a completed stage
     * or a failed check.
     */
    private String pinFromUser = "";
    /**
     * Every branch that sets these flags leaves exactly one of them true, and that flag decides
     * what the fourth digit does; isInput starts true, which also covers a type matching none of
     * the branches.
     */
    private boolean isRe = false, isNew = false, isInput = true;
    /**
     * First entry of the new PIN, kept while the user types it a second time for comparison.
     */
    private String newPin = "";

    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin);
        // what_pin selects the flow (wrong_pass, change_pin or forgot). initViews and the key
        // listeners read type, so it must be set before initViews runs.
        type = getIntent().getExtras().getString("what_pin");
        initViews();
        Ads.initAds(this);
        // The ad container is hidden on a load error and shown once an ad loads or opens.
        Ads.showAds(this, ads, new Ads.OnAdsListener() {
            @Override
            public void onError() {
                ads.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                ads.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                ads.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initViews() {
        ads = (RelativeLayout) findViewById(R.id.layout_ads);
        tvTitle = (SFTextViewBold) findViewById(R.id.tv_title);
        bts[0] = (RelativeLayout) findViewById(R.id.bt_0);
        bts[1] = (RelativeLayout) findViewById(R.id.bt_1);
        bts[2] = (RelativeLayout) findViewById(R.id.bt_2);
        bts[3] = (RelativeLayout) findViewById(R.id.bt_3);
        bts[4] = (RelativeLayout) findViewById(R.id.bt_4);
        bts[5] = (RelativeLayout) findViewById(R.id.bt_5);
        bts[6] = (RelativeLayout) findViewById(R.id.bt_6);
        bts[7] = (RelativeLayout) findViewById(R.id.bt_7);
        bts[8] = (RelativeLayout) findViewById(R.id.bt_8);
        bts[9] = (RelativeLayout) findViewById(R.id.bt_9);
        pass[0] = (TextView) findViewById(R.id.pas_1);
        pass[1] = (TextView) findViewById(R.id.pas_2);
        pass[2] = (TextView) findViewById(R.id.pas_3);
        pass[3] = (TextView) findViewById(R.id.pas_4);

        // wrong_pass and forgot both start by checking the stored PIN. change_pin skips that check
        // when the stored PIN equals the empty string and goes straight to entering a new one.
        if (type.equals("wrong_pass")) {
            tvTitle.setText(getResources().getString(R.string.old_pin));
            isRe = false;
            isNew = false;
            isInput = true;
        } else if (type.equals("change_pin")) {
            if (SharedPreferencesManager.getPin(this).equals("")) {
                tvTitle.setText(getResources().getString(R.string.new_pin));
                isRe = false;
                isNew = true;
                isInput = false;
            } else {
                tvTitle.setText(getResources().getString(R.string.old_pin));
                isRe = false;
                isNew = false;
                isInput = true;
            }
        } else if (type.equals("forgot")) {
            tvTitle.setText(getResources().getString(R.string.old_pin));
            isRe = false;
            isNew = false;
            isInput = true;
        }

        for (int i = 0; i < bts.length; i++) {
            // The loop index is copied to a final local so the anonymous listener can capture it
            // as its digit.
            final int t = i;
            bts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Once four digits are held, neither branch matches, so taps are ignored until
                    // a delayed reset empties pinFromUser.
                    if (pinFromUser.length() < 3) {
                        pinFromUser += t;
                        initPassUI();
                    } else if (pinFromUser.length() == 3) {
                        pinFromUser += t;
                        initPassUI();
                        if (isInput) {
                            if (pinFromUser.equals(SharedPreferencesManager.getPin(PinActivity.this))) {
                                // A matching PIN is handled per flow: wrong_pass and forgot finish
                                // here, and any other type moves on to the new-PIN stage.
                                if (type.equals("wrong_pass")) {
                                    // Stores 0 through setWrong and opens ChangePassActivity with
                                    // what_type change_pass, finishing so this screen is not left
                                    // on the back stack.
                                    SharedPreferencesManager.setWrong(PinActivity.this, 0);
                                    Intent intent = new Intent(PinActivity.this, ChangePassActivity.class);
                                    intent.putExtra("what_type", "change_pass");
                                    startActivity(intent);
                                    finish();
                                } else if (type.equals("forgot")) {
                                    // Sets the pass type to number with an empty number and turns
                                    // setUsePass off, then broadcasts the update action and shows
                                    // the clear message before closing.
                                    SharedPreferencesManager.setWrong(PinActivity.this, 0);
                                    SharedPreferencesManager.setPassType(PinActivity.this, "number");
                                    SharedPreferencesManager.setPassNumber(PinActivity.this, "");
                                    SharedPreferencesManager.setUsePass(PinActivity.this, false);
                                    sendBroadcast(new Intent("update"));
                                    Toast.makeText(PinActivity.this, getResources().getString(R.string.clear), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    // After 500 ms the flow switches to the new-PIN stage with an
                                    // empty entry and the new_pin title.
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            isRe = false;
                                            isNew = true;
                                            isInput = false;
                                            pinFromUser = "";
                                            tvTitle.setText(getResources().getString(R.string.new_pin));
                                            initPassUI();
                                        }
                                    }, 500);
                                }
                            } else {
                                // On a mismatch the device vibrates and the entry is cleared after
                                // 300 ms. The stage is unchanged, so the user simply retries.
                                Ultils.vibrate(PinActivity.this);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pinFromUser = "";
                                        initPassUI();
                                    }
                                }, 300);
                            }
                        } else if (isNew) {
                            // After 500 ms the four digits become newPin and the stage moves to
                            // isRe with an empty entry and the re_pin title.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    newPin = pinFromUser;
                                    isRe = true;
                                    isNew = false;
                                    isInput = false;
                                    tvTitle.setText(getResources().getString(R.string.re_pin));
                                    pinFromUser = "";
                                    initPassUI();
                                }
                            }, 500);
                        } else if (isRe) {
                            // Only a second entry equal to newPin is saved. For example, 1234
                            // followed by 1243 vibrates and clears the entry while keeping newPin,
                            // so the user retypes until both entries match.
                            if (pinFromUser.equals(newPin)) {
                                SharedPreferencesManager.setPin(PinActivity.this, newPin);
                                // The update action is broadcast after the new PIN is stored, then
                                // the screen closes.
                                sendBroadcast(new Intent("update"));
                                finish();
                            } else {
                                Ultils.vibrate(PinActivity.this);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pinFromUser = "";
                                        initPassUI();
                                    }
                                }, 300);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Redraws the dots from pinFromUser's length. All four are reset to empty, then indices 0
     * through length−1 are filled. For example, length 2 fills pass[0] and pass[1], while length 0
     * gives t = −1, so no dot is filled.
     */
    private void initPassUI() {
        int t = pinFromUser.length() - 1;
        for (int i = 0; i < pass.length; i++) {
            pass[i].setBackgroundResource(R.drawable.bg_empty_black);
        }
        try {
            for (int i = 0; i <= t; i++) {
                pass[i].setBackgroundResource(R.drawable.bg_filled_black);
            }
        } catch (Exception e) {
        }
    }
}
