/*
 * Settings screen for the lock feature. It saves the real display size, starts MyService, restores
 * the power, use-pass and show-home toggles from SharedPreferencesManager, and routes taps to the
 * wallpaper, passcode, PIN, home-button and permission screens. On Android M and later, power is
 * forced off and saved off whenever overlay drawing, phone-state reading or storage writing is
 * missing, and from this screen it can only be switched on once a PIN is stored. Child screens
 * report back through request codes 16 (use-pass), 18 (PIN creation) and 19 (permissions), and an
 * update broadcast also resyncs the use-pass toggle.
 */
package com.zalvabex.ios11.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.zalvabex.ios11.Manifest;
import com.zalvabex.ios11.R;
import com.zalvabex.ios11.models.HomeDialog;
import com.zalvabex.ios11.models.SFTextViewBold;
import com.zalvabex.ios11.services.MyService;
import com.zalvabex.ios11.ultils.Ads;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;
import com.zalvabex.ios11.ultils.Ultils;
import com.zer.android.newsdk.ZAndroidSDK;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = "MainActivity";
    private RelativeLayout ads;
    private RelativeLayout btBackground;
    private RelativeLayout btChangePass;
    private RelativeLayout btDuPhong;
    private RelativeLayout btHome;
    private ToggleButton btPower;
    private ToggleButton btShowHome;
    private ToggleButton btUsePass;
    private IntentFilter filter;
    /**
     * Replaced on each home-button tap, so it refers to the most recent dialog.
     */
    private HomeDialog homeDialog;
    private boolean isNewPin = false;
    private BroadcastReceiver receiver;
    /**
     * Full display size from getRealSize. It is public static and is also saved to preferences on
     * each onCreate.
     */
    public static int realHeight = 0;
    public static int realWidth = 0;
    /**
     * A permission counts as granted only when Ultils.checkPermission returns 0; these arrays
     * match PermissionActivity's.
     */
    private static final String[] PERMISSION_PHONE = {"android.permission.READ_PHONE_STATE"};
    private static final String[] PERMISSION_WRITE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Window window = getWindow();
        // draw the status bar background ourselves and drop the translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
        // getRealSize includes the area taken by system bars, unlike getSize.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        realHeight = size.y;
        realWidth = size.x;
        SharedPreferencesManager.setWidth(this, realWidth);
        SharedPreferencesManager.setHeight(this, realHeight);
        // Runs on every onCreate; starting a service that is already running only delivers another
        // start request to it.
        startService(new Intent(this, MyService.class));
        // initViews must come before showAds, because it assigns the ads container.
        initViews();
        ZAndroidSDK.init(this);
        Ads.initAds(this);
        Ads.showAds(this, this.ads, new Ads.OnAdsListener() {
            @Override
            public void onError() {
                MainActivity.this.ads.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                MainActivity.this.ads.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                MainActivity.this.ads.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only forwards to super; the permission prompts are issued from PermissionActivity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initViews() {
        this.ads = (RelativeLayout) findViewById(R.id.layout_ads);
        this.btPower = (ToggleButton) findViewById(R.id.bt_power);
        this.btShowHome = (ToggleButton) findViewById(R.id.bt_show_home);
        this.btUsePass = (ToggleButton) findViewById(R.id.bt_use_pass);
        this.btBackground = (RelativeLayout) findViewById(R.id.bt_background);
        this.btHome = (RelativeLayout) findViewById(R.id.bt_home_button);
        this.btChangePass = (RelativeLayout) findViewById(R.id.bt_change_pass);
        this.btDuPhong = (RelativeLayout) findViewById(R.id.bt_du_phong);
        // Starts from the saved power state, which the permission check below can override.
        this.btPower.setChecked(SharedPreferencesManager.getPower(this));
        // With no pass stored, the use-pass toggle shows off whatever the saved flag says.
        if (SharedPreferencesManager.getPassNumber(this).equals("") && SharedPreferencesManager.getPassString(this).equals("")) {
            this.btUsePass.setChecked(false);
        } else {
            this.btUsePass.setChecked(SharedPreferencesManager.getUsePass(this));
        }
        this.btShowHome.setChecked(SharedPreferencesManager.getShowHome(this));
        // Example: on M or later with overlay granted but storage writing denied, power is
        // unchecked and saved as false even if it was saved as true. Below M, the saved value
        // stands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!Settings.canDrawOverlays(this) || Ultils.checkPermission(PERMISSION_PHONE, this) != 0 || Ultils.checkPermission(PERMISSION_WRITE, this) != 0)) {
            this.btPower.setChecked(false);
            SharedPreferencesManager.setPower(this, this.btPower.isChecked());
        }
        this.btPower.setOnClickListener(this);
        this.btShowHome.setOnClickListener(this);
        this.btUsePass.setOnClickListener(this);
        this.btBackground.setOnClickListener(this);
        this.btHome.setOnClickListener(this);
        this.btChangePass.setOnClickListener(this);
        this.btDuPhong.setOnClickListener(this);
        // Keeps the use-pass toggle in line with the saved flag whenever an update broadcast
        // arrives while this screen exists.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "update":
                        MainActivity.this.btUsePass.setChecked(SharedPreferencesManager.getUsePass(MainActivity.this));
                        return;
                    default:
                        return;
                }
            }
        };
        this.filter = new IntentFilter();
        this.filter.addAction("update");
        // Requires senders to hold C2D_MESSAGE; this is paired with unregisterReceiver in
        // onDestroy.
        registerReceiver(this.receiver, this.filter, Manifest.permission.C2D_MESSAGE, null);
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(this.receiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from PermissionActivity: if anything is still missing, power is forced off and
        // saved. If everything is granted, power is left as it was, so the user taps power again
        // to turn it on.
        if (requestCode == 19) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!Settings.canDrawOverlays(this) || Ultils.checkPermission(PERMISSION_PHONE, this) != 0 || Ultils.checkPermission(PERMISSION_WRITE, this) != 0)) {
                this.btPower.setChecked(false);
                SharedPreferencesManager.setPower(this, this.btPower.isChecked());
                return;
            }
            return;
        }
        // Back from ChangePassActivity: resultCode is ignored, and the toggle simply mirrors
        // whatever flag that screen saved.
        if (requestCode == 16) {
            this.btUsePass.setChecked(SharedPreferencesManager.getUsePass(this));
        } else if (requestCode == 18) {
            if (SharedPreferencesManager.getPin(this).equals("")) {
                SharedPreferencesManager.setPower(this, false);
                this.btPower.setChecked(false);
            } else {
                SharedPreferencesManager.setPower(this, true);
                this.btPower.setChecked(true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Both intents are built up front; each branch starts at most one of them.
        Intent changePassIntent = new Intent(this, ChangePassActivity.class);
        Intent intent = new Intent(this, PinActivity.class);
        switch (view.getId()) {
            case R.id.bt_background:
                startActivity(new Intent(this, WallpaperActivity.class));
                return;
            case R.id.bt_change_pass:
                // Example: 4 recorded wrong attempts open the change screen, while 5 or more send
                // the user to PinActivity in wrong_pass mode instead.
                if (SharedPreferencesManager.getWrong(this) < 5) {
                    changePassIntent.putExtra("what_type", "change_pass");
                    startActivity(changePassIntent);
                    return;
                } else {
                    intent.putExtra("what_pin", "wrong_pass");
                    startActivity(intent);
                    return;
                }
            case R.id.bt_du_phong:
                intent.putExtra("what_pin", "change_pin");
                startActivity(intent);
                return;
            case R.id.bt_home_button:
                this.homeDialog = new HomeDialog(this);
                this.homeDialog.show();
                return;
            case R.id.bt_power:
                // A ToggleButton flips itself before onClick runs, so every branch sets the
                // checked state explicitly from the saved value. Example: with power saved as true
                // and a PIN stored, the tap writes false and unchecks the toggle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A missing permission turns power off, saves that, and opens
                    // PermissionActivity with request 19.
                    if (!Settings.canDrawOverlays(this) || Ultils.checkPermission(PERMISSION_PHONE, this) != 0 || Ultils.checkPermission(PERMISSION_WRITE, this) != 0) {
                        this.btPower.setChecked(false);
                        SharedPreferencesManager.setPower(this, this.btPower.isChecked());
                        startActivityForResult(new Intent(this, PermissionActivity.class), 19);
                        return;
                    } else if (SharedPreferencesManager.getPin(this).equals("")) {
                        showDialog();
                        return;
                    } else {
                        if (SharedPreferencesManager.getPower(this)) {
                            SharedPreferencesManager.setPower(this, false);
                            this.btPower.setChecked(false);
                            return;
                        }
                        SharedPreferencesManager.setPower(this, true);
                        this.btPower.setChecked(true);
                        return;
                    }
                } else if (SharedPreferencesManager.getPin(this).equals("")) {
                    showDialog();
                    return;
                } else {
                    if (SharedPreferencesManager.getPower(this)) {
                        SharedPreferencesManager.setPower(this, false);
                        this.btPower.setChecked(false);
                        return;
                    }
                    SharedPreferencesManager.setPower(this, true);
                    this.btPower.setChecked(true);
                    return;
                }
            case R.id.bt_show_home:
                // Flips the saved show-home flag and mirrors it on the toggle.
                if (SharedPreferencesManager.getShowHome(this)) {
                    SharedPreferencesManager.setShowHome(this, false);
                    this.btShowHome.setChecked(false);
                    return;
                }
                SharedPreferencesManager.setShowHome(this, true);
                this.btShowHome.setChecked(true);
                return;
            case R.id.bt_use_pass:
                // A stored number or string type with an empty value starts new_pass without a
                // request code, so onActivityResult does not resync the toggle for it. An existing
                // pass goes to use_pass with request 16.
                if (SharedPreferencesManager.getPassType(this).equals("number")) {
                    if (SharedPreferencesManager.getPassNumber(this).equals("")) {
                        changePassIntent.putExtra("what_type", "new_pass");
                        startActivity(changePassIntent);
                        return;
                    } else {
                        changePassIntent.putExtra("what_type", "use_pass");
                        startActivityForResult(changePassIntent, 16);
                        return;
                    }
                } else if (SharedPreferencesManager.getPassType(this).equals("string")) {
                    if (SharedPreferencesManager.getPassString(this).equals("")) {
                        changePassIntent.putExtra("what_type", "new_pass");
                        startActivity(changePassIntent);
                        return;
                    } else {
                        changePassIntent.putExtra("what_type", "use_pass");
                        startActivityForResult(changePassIntent, 16);
                        return;
                    }
                } else {
                    // With neither type stored, new_pass carries is_use_pass, so finishing that
                    // screen flips the saved use-pass flag and request 16 rereads it.
                    changePassIntent.putExtra("what_type", "new_pass");
                    changePassIntent.putExtra("is_use_pass", true);
                    startActivityForResult(changePassIntent, 16);
                    return;
                }
            default:
                return;
        }
    }

    private void showDialog() {
        // Dialog offering to create a PIN before power can be enabled.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_new_pin, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.zoom_2;
        SFTextViewBold btCreate = (SFTextViewBold) v.findViewById(R.id.bt_create);
        SFTextViewBold btCancel = (SFTextViewBold) v.findViewById(R.id.bt_cancel);
        // Runs on any dismissal, including after Create, so power shows as off until request 18
        // decides.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                MainActivity.this.btPower.setChecked(false);
            }
        });
        btCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, PinActivity.class);
                intent.putExtra("what_pin", "change_pin");
                // Started before the dismiss. The dismiss listener then unchecks power, and the
                // result for request 18 sets it again if a PIN was saved.
                MainActivity.this.startActivityForResult(intent, 18);
                dialog.dismiss();
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(v);
        dialog.show();
    }
}
