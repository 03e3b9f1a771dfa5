/*
 * Shows one toggle per requirement: overlay drawing, phone-state reading and external storage
 * writing. On Android M and later, each requirement already granted is checked and locked. Tapping
 * an unlocked toggle launches the matching request: the overlay settings page with code 12, or a
 * runtime prompt with code 4 for phone or 3 for write. Each result callback re-reads the grant,
 * updates only its own toggle, and finishes once all three are granted, which hands control back
 * to MainActivity's request 19 check. Below M, no toggle is pre-checked and taps do nothing.
 */
package com.zalvabex.ios11.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.zalvabex.ios11.R;
import com.zalvabex.ios11.ultils.Ads;
import com.zalvabex.ios11.ultils.Ultils;

public class PermissionActivity extends AppCompatActivity {
    private RelativeLayout ads;
    private ToggleButton btOverlays;
    private ToggleButton btPhone;
    private ToggleButton btWrite;
    /**
     * These are the same arrays as MainActivity's, so both screens judge the same requirements; a
     * checkPermission result of 0 means granted.
     */
    private static final String[] PERMISSION_PHONE = {"android.permission.READ_PHONE_STATE"};
    private static final String[] PERMISSION_WRITE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        initViews();
        Ads.initAds(this);
        Ads.showAds(this, this.ads, new Ads.OnAdsListener() {
            @Override
            public void onError() {
                PermissionActivity.this.ads.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                PermissionActivity.this.ads.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
                PermissionActivity.this.ads.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Overlay settings result: resultCode is ignored and the grant is re-read with
        // canDrawOverlays. A grant locks the toggle, and a refusal leaves it tappable for another
        // try.
        if (requestCode == 12) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    this.btOverlays.setChecked(false);
                    this.btOverlays.setClickable(true);
                    this.btOverlays.setEnabled(true);
                } else {
                    this.btOverlays.setChecked(true);
                    this.btOverlays.setClickable(false);
                    this.btOverlays.setEnabled(false);
                }
            }
            // The screen closes only when all three are granted; otherwise it stays open for the
            // remaining toggles.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this) && Ultils.checkPermission(PERMISSION_PHONE, this) == 0 && Ultils.checkPermission(PERMISSION_WRITE, this) == 0) {
                finish();
                return;
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Write prompt result: grantResults is not read, and the current state is checked again
        // instead.
        if (requestCode == 3) {
            if (Ultils.checkPermission(PERMISSION_WRITE, this) != 0) {
                this.btWrite.setChecked(false);
                this.btWrite.setClickable(true);
                this.btWrite.setEnabled(true);
            } else {
                this.btWrite.setChecked(true);
                this.btWrite.setClickable(false);
                this.btWrite.setEnabled(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this) && Ultils.checkPermission(PERMISSION_PHONE, this) == 0 && Ultils.checkPermission(PERMISSION_WRITE, this) == 0) {
                finish();
                return;
            }
            return;
        }
        // Phone prompt result, handled the same way as the write result.
        if (requestCode == 4) {
            if (Ultils.checkPermission(PERMISSION_PHONE, this) != 0) {
                this.btPhone.setChecked(false);
                this.btPhone.setClickable(true);
                this.btPhone.setEnabled(true);
            } else {
                this.btPhone.setChecked(true);
                this.btPhone.setClickable(false);
                this.btPhone.setEnabled(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this) && Ultils.checkPermission(PERMISSION_PHONE, this) == 0 && Ultils.checkPermission(PERMISSION_WRITE, this) == 0) {
                finish();
                return;
            }
            return;
        }
        // Codes other than 3 and 4 go to super.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initViews() {
        this.btOverlays = (ToggleButton) findViewById(R.id.bt_per_overlays);
        this.btPhone = (ToggleButton) findViewById(R.id.bt_per_phone);
        this.btWrite = (ToggleButton) findViewById(R.id.bt_per_write);
        this.ads = (RelativeLayout) findViewById(R.id.layout_ads);
        // Granted items are checked and disabled so they cannot be requested again; the others
        // keep the layout's initial state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            this.btOverlays.setChecked(true);
            this.btOverlays.setClickable(false);
            this.btOverlays.setEnabled(false);
        }
        if (Ultils.checkPermission(PERMISSION_PHONE, this) == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.btPhone.setChecked(true);
            this.btPhone.setClickable(false);
            this.btPhone.setEnabled(false);
        }
        if (Ultils.checkPermission(PERMISSION_WRITE, this) == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.btWrite.setChecked(true);
            this.btWrite.setClickable(false);
            this.btWrite.setEnabled(false);
        }
        this.btOverlays.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(PermissionActivity.this)) {
                    // The package: URI opens the overlay settings page for this app; the result
                    // comes back with code 12.
                    PermissionActivity.this.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + PermissionActivity.this.getPackageName())), 12);
                }
            }
        });
        this.btPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Ultils.checkPermission(PermissionActivity.PERMISSION_PHONE, PermissionActivity.this) != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The answer arrives in onRequestPermissionsResult with code 4.
                    PermissionActivity.this.requestPermissions(PermissionActivity.PERMISSION_PHONE, 4);
                }
            }
        });
        this.btWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Ultils.checkPermission(PermissionActivity.PERMISSION_WRITE, PermissionActivity.this) != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The answer arrives in onRequestPermissionsResult with code 3.
                    PermissionActivity.this.requestPermissions(PermissionActivity.PERMISSION_WRITE, 3);
                }
            }
        });
    }
}
