/*
 * Adds and removes a single lock overlay window in response to screen-off and to the app's own
 * "remove_view" and "add_view" actions, all heard by one runtime receiver. Each time the overlay
 * is built, its look and unlock path are read from SharedPreferencesManager: finger icon and tint,
 * whether the icon shows, and whether a pass is needed and of which type. lockView is the shared
 * state. It is non-null while the view is added, and both addLockView and removeLockView check it
 * first.
 */
package com.zalvabex.ios11.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.IBinder;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvabex.ios11.Manifest;
import com.zalvabex.ios11.R;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;
import com.zalvabex.ios11.ultils.Ultils;

/**
 * Lays the lock view over the phone when the screen goes off while power is on. A call takes the
 * view down ("remove_view") and its end puts it back ("add_view").
 */
public class MyService extends Service {
    private WindowManager windowManager;
    private BroadcastReceiver receiver;
    private View lockView;
    /** True while the lock view is down because a call took it down. */
    private boolean isRemovedByCall = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Power is read on every broadcast, so turning it off in settings takes effect at
                // the next screen-off without restarting the service.
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_OFF:
                        if (SharedPreferencesManager.getPower(MyService.this)) {
                            addLockView();
                        }
                        return;
                    case "remove_view":
                        // The flag is set only when a view was actually taken down, so "add_view"
                        // after a call brings back only a lock that the call hid.
                        if (lockView != null) {
                            removeLockView();
                            isRemovedByCall = true;
                        }
                        return;
                    case "add_view":
                        if (isRemovedByCall) {
                            isRemovedByCall = false;
                            addLockView();
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        // ACTION_SCREEN_OFF reaches only receivers registered at runtime, which is why this
        // receiver is registered in code.
        registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        IntentFilter filter = new IntentFilter("remove_view");
        filter.addAction("add_view");
        // The same receiver gets a second filter, and senders of the two call actions must hold
        // this app permission for them to be delivered.
        registerReceiver(receiver, filter, Manifest.permission.C2D_MESSAGE, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, so the
        // screen-off receiver comes back.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // One unregister call covers both filters. Removing the view as well keeps the overlay
        // from outliving the service.
        unregisterReceiver(receiver);
        removeLockView();
        super.onDestroy();
    }

    private void addLockView() {
        if (lockView != null) {
            return;
        }
        lockView = LayoutInflater.from(this).inflate(R.layout.view_lock, null);
        ImageView ivHome = (ImageView) lockView.findViewById(R.id.iv_home);
        final EditText etPassword = (EditText) lockView.findViewById(R.id.et_password);
        // The pass type is fixed when the view is built, so a type change only applies to the next
        // lock. The pass itself is read afresh at each Done.
        final boolean isNumber = SharedPreferencesManager.getPassType(this).equals("number");
        ivHome.setImageResource(SharedPreferencesManager.getFinger(this));
        // Tinted as HomeDialog tints it.
        ivHome.getBackground().mutate().setColorFilter(SharedPreferencesManager.getColor(this), PorterDuff.Mode.OVERLAY);
        View.OnClickListener unlock = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a pass, the first tap unlocks. With a pass, the tap only reveals the
                // field, with a numeric or text password keyboard chosen by isNumber.
                if (!SharedPreferencesManager.getUsePass(MyService.this)) {
                    removeLockView();
                    return;
                }
                etPassword.setInputType(isNumber ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                etPassword.setVisibility(View.VISIBLE);
                etPassword.requestFocus();
            }
        };
        // When the home icon is shown, only the icon takes the tap. Otherwise the icon is hidden
        // and a tap anywhere on the view unlocks.
        if (SharedPreferencesManager.getShowHome(this)) {
            ivHome.setOnClickListener(unlock);
        } else {
            ivHome.setVisibility(View.GONE);
            lockView.setOnClickListener(unlock);
        }
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                String pass = isNumber ? SharedPreferencesManager.getPassNumber(MyService.this)
                        : SharedPreferencesManager.getPassString(MyService.this);
                if (etPassword.getText().toString().equals(pass)) {
                    removeLockView();
                } else {
                    Ultils.vibrate(MyService.this);
                    etPassword.getText().clear();
                }
                return true;
            }
        });
        // From Android 8.0, app overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is kept for
        // older releases.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // The window is sized by the width and height MainActivity stores. Without
        // FLAG_NOT_FOCUSABLE the window can take focus, which the password field needs. Top-start
        // gravity pins it to the screen's corner.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(SharedPreferencesManager.getWidth(this),
                SharedPreferencesManager.getHeight(this), type,
                WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager.addView(lockView, params);
    }

    private void removeLockView() {
        // Does nothing when no view is shown. Clearing lockView lets addLockView build a fresh
        // view next time.
        if (lockView != null) {
            windowManager.removeView(lockView);
            lockView = null;
        }
    }
}
