/*
 * Runs a numeric passcode screen as a three-step state machine: verify the stored code (isInput),
 * take a new code (isNew), then repeat it (isRe). Ten key views append digits to numberPass, and
 * initNewPassUI repaints the dots after every change. Once the entry reaches the chosen length of
 * 4 or 6, the key listener compares the entry or moves to the next step. Results are saved through
 * SharedPreferencesManager and announced by broadcasts on the application context. The starting
 * state comes from the stored code and from static fields on ChangePassActivity, which
 * StringFragment sets before its pass_4 or pass_6 broadcasts.
 */
package com.zalvabex.ios11.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvabex.ios11.R;
import com.zalvabex.ios11.activities.ChangePassActivity;
import com.zalvabex.ios11.activities.PinActivity;
import com.zalvabex.ios11.models.SFTextView;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;
import com.zalvabex.ios11.ultils.Ultils;

public class NumberFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "NumberFragment";
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    private Context context;
    private SFTextView btCancel, btType, tvName;
    private SFTextView btString, btNumber;
    private RelativeLayout btDel;
    private SFTextView tvWrong, btForgot;
    /**
     * One dot per digit, indexes 0 to 5; indexes 4 and 5 are hidden whenever type is 4.
     */
    private TextView[] pass = new TextView[6];
    /**
     * The array index is the digit that key appends, so keys[7] adds 7.
     */
    private RelativeLayout[] keys = new RelativeLayout[10];
    private TextView dem;
    private LinearLayout bgOption;
    private RelativeLayout bgKeyboard;
    /**
     * Digits typed in the current step; every check or step change clears it back to empty.
     */
    private String numberPass = "";
    /**
     * The key listener tests isInput, then isNew, then isRe, so the first true flag decides what a
     * complete entry does.
     */
    private boolean isRe = false;
    private boolean isNew = false;
    private boolean isInput = true;
    /**
     * First entry of a new code, held until the repeat step compares the second entry against it.
     */
    private String newPass = "";
    /**
     * Required code length, 4 or 6 in the paths shown. It is read from preferences, overridden by
     * ChangePassActivity.numberType when isCorrect is set, and toggled by bt_pass_number.
     */
    private int type = 0;
    /**
     * Failed verification count, loaded from preferences and written back after each miss.
     */
    private int wrong;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is kept so initViews and the delayed runnables can read
        // resources and preferences and send broadcasts. onCreate runs before onCreateView, so it
        // is set before initViews uses it.
        context = getActivity().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        btType = (SFTextView) view.findViewById(R.id.bt_password_type);
        tvName = (SFTextView) view.findViewById(R.id.tv_name);
        bgOption = (LinearLayout) view.findViewById(R.id.bg_option);

        btString = (SFTextView) view.findViewById(R.id.bt_pass_string);
        btNumber = (SFTextView) view.findViewById(R.id.bt_pass_number);
        btCancel = (SFTextView) view.findViewById(R.id.bt_cancel);
        btDel = (RelativeLayout) view.findViewById(R.id.bt_delete);
        bgKeyboard = (RelativeLayout) view.findViewById(R.id.bg_keyboard);
        tvWrong = (SFTextView) view.findViewById(R.id.tv_wrong);
        btForgot = (SFTextView) view.findViewById(R.id.bt_forgot);

        // Set up password dots
        pass[0] = (TextView) view.findViewById(R.id.new_pas_1);
        pass[1] = (TextView) view.findViewById(R.id.new_pas_2);
        pass[2] = (TextView) view.findViewById(R.id.new_pas_3);
        pass[3] = (TextView) view.findViewById(R.id.new_pas_4);
        pass[4] = (TextView) view.findViewById(R.id.new_pas_5);
        pass[5] = (TextView) view.findViewById(R.id.new_pas_6);

        // Set up keyboard
        keys[0] = (RelativeLayout) view.findViewById(R.id.bt_0);
        keys[1] = (RelativeLayout) view.findViewById(R.id.bt_1);
        keys[2] = (RelativeLayout) view.findViewById(R.id.bt_2);
        keys[3] = (RelativeLayout) view.findViewById(R.id.bt_3);
        keys[4] = (RelativeLayout) view.findViewById(R.id.bt_4);
        keys[5] = (RelativeLayout) view.findViewById(R.id.bt_5);
        keys[6] = (RelativeLayout) view.findViewById(R.id.bt_6);
        keys[7] = (RelativeLayout) view.findViewById(R.id.bt_7);
        keys[8] = (RelativeLayout) view.findViewById(R.id.bt_8);
        keys[9] = (RelativeLayout) view.findViewById(R.id.bt_9);

        // Both values are read before the state checks because type sets how many dots show and
        // wrong is shown on the next failure.
        wrong = SharedPreferencesManager.getWrong(context);
        type = SharedPreferencesManager.getPassNumberType(context);
        tvWrong.setVisibility(View.GONE);


        // Checking pass
        if (SharedPreferencesManager.getPassNumber(context).equals("")) {
            tvName.setText(context.getResources().getString(R.string.new_pass));
            btType.setVisibility(View.VISIBLE);
            isNew = true;
            isInput = false;
            isRe = false;
            btForgot.setVisibility(View.GONE);
        } else {
            tvName.setText(context.getResources().getString(R.string.old_pass));
            btType.setVisibility(View.GONE);
            isInput = true;
            isNew = false;
            isRe = false;
            btForgot.setVisibility(View.VISIBLE);
        }
        // ChangePassActivity.isCorrect overrides the stored-code check. StringFragment sets it
        // together with numberType when a 4- or 6-digit code is picked, so this screen then opens
        // directly on new-code entry with that length.
        if (ChangePassActivity.isCorrect){
            tvName.setText(context.getResources().getString(R.string.new_pass));
            btType.setVisibility(View.VISIBLE);
            type = ChangePassActivity.numberType;
            isNew = true;
            isInput = false;
            isRe = false;
            btForgot.setVisibility(View.GONE);
        }


        // Only the visible dot count depends on type here; the keypad check below compares against
        // type directly.
        if (type == 4) {
            pass[4].setVisibility(View.GONE);
            pass[5].setVisibility(View.GONE);
        } else {
            pass[4].setVisibility(View.VISIBLE);
            pass[5].setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < keys.length; i++) {
            // t captures the loop index so each listener appends its own digit rather than the
            // final loop value.
            final int t = i;
            keys[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry is complete on the press that makes its length reach type. With
                    // type 6, presses one to five find a length of 0 to 4 and only append. The
                    // sixth press finds length 5, goes to the else branch, and is checked.
                    if (numberPass.length() < type - 1) {
                        numberPass = numberPass + t;
                        initNewPassUI();
                    } else {
                        numberPass = numberPass + t;
                        initNewPassUI();
                        if (isInput) {
                            if (numberPass.equals(SharedPreferencesManager.getPassNumber(context))) {
                                SharedPreferencesManager.setWrong(context, 0);
                                isInput = false;
                                isNew = true;
                                isRe = false;
                                // Keys stay disabled during the delay so no digits can be added to
                                // numberPass while the result is on screen.
                                for(int i= 0 ;  i< keys.length; i++ ){
                                    keys[i].setEnabled(false);
                                }
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // In use_pass mode a correct code ends the flow; otherwise
                                        // the screen clears and moves on to entering a new code.
                                        if(ChangePassActivity.type.equals("use_pass")){
                                            context.sendBroadcast(new Intent("change_pass_done"));
                                        } else {
                                            tvName.setText(context.getResources().getString(R.string.new_pass));
                                            numberPass = "";
                                            initNewPassUI();
                                            tvWrong.setVisibility(View.GONE);
                                            btType.setVisibility(View.VISIBLE);
                                            btForgot.setVisibility(View.GONE);
                                            for(int i= 0 ;  i< keys.length; i++ ){
                                                keys[i].setEnabled(true);
                                            }
                                        }
                                    }
                                }, 500);

                            } else {
                                for(int i= 0 ;  i< keys.length; i++ ){
                                    keys[i].setEnabled(false);
                                }
                                // The filled dots stay visible for 300 ms before the runnable
                                // clears them, raises the count and re-enables the keys.
                                Ultils.vibrate(context);
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        numberPass = "";
                                        initNewPassUI();
                                        wrong++;
                                        SharedPreferencesManager.setWrong(context,wrong);
                                        tvWrong.setText(wrong + " "+context.getResources().getString(R.string.wrong));
                                        tvWrong.setVisibility(View.VISIBLE);
                                        btForgot.setVisibility(View.VISIBLE);
                                        for(int i= 0 ;  i< keys.length; i++ ){
                                            keys[i].setEnabled(true);
                                        }

                                        // The lock broadcast fires only when the count equals
                                        // exactly 5; a count that is already past 5 does not send
                                        // it.
                                        if (wrong == 5){
                                            context.sendBroadcast(new Intent("wrong_lock"));
                                        }
                                    }
                                }, 300);

                            }
                        } else if (isNew) {
                            // The flags switch at once, but newPass is copied from numberPass
                            // inside the runnable. That copy happens just before numberPass is
                            // cleared for the repeat entry.
                            isRe = true;
                            isNew = false;
                            isInput = false;
                            for(int i= 0 ;  i< keys.length; i++ ){
                                keys[i].setEnabled(false);
                            }
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    newPass = numberPass;
                                    tvName.setText(context.getResources().getString(R.string.re_pass));
                                    numberPass = "";
                                    initNewPassUI();
                                    btType.setVisibility(View.GONE);
                                    for(int i= 0 ;  i< keys.length; i++ ){
                                        keys[i].setEnabled(true);
                                    }
                                }
                            }, 500);


                        } else if (isRe) {
                            // A matching repeat stores the digits as the code, sets the pass type
                            // to number, clears any text password and records the length. It then
                            // sends update and change_pass_done, and the keys stay disabled
                            // because the flow is over.
                            if (numberPass.equals(newPass)) {
                                SharedPreferencesManager.setPassNumber(context, newPass);
                                SharedPreferencesManager.setPassType(context, "number");
                                SharedPreferencesManager.setPassString(context, "");
                                SharedPreferencesManager.setPassNumberType(context,type);
                                for(int i= 0 ;  i< keys.length; i++ ){
                                    keys[i].setEnabled(false);
                                }
                                context.sendBroadcast(new Intent("update"));
                                context.sendBroadcast(new Intent("change_pass_done"));
                            } else {
                                // On a mismatch newPass is kept, so only the repeat has to be
                                // retyped; the wrong counter is not touched in this step.
                                for(int i= 0 ;  i< keys.length; i++ ){
                                    keys[i].setEnabled(false);
                                }
                                Ultils.vibrate(context);
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        numberPass = "";
                                        initNewPassUI();
                                        for(int i= 0 ;  i< keys.length; i++ ){
                                            keys[i].setEnabled(true);
                                        }
                                        tvWrong.setVisibility(View.VISIBLE);
                                        tvWrong.setText(context.getResources().getString(R.string.dont_same));
                                    }
                                }, 300);

                            }
                        }
                    }


                }
            });
        }
        // Set up buttons
        btType.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btNumber.setOnClickListener(this);
        btString.setOnClickListener(this);
        btDel.setOnClickListener(this);
        btForgot.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Handles the non-digit buttons; the digit keys have their own listeners set in initViews.
        switch (view.getId()) {
            // Opens the option panel in place of the keypad. btNumber gets one of two labels
            // depending on the current type, matching the toggle that bt_pass_number performs.
            case R.id.bt_password_type:
                bgOption.setVisibility(View.VISIBLE);
                btType.setVisibility(View.GONE);
                bgKeyboard.setVisibility(View.GONE);
                if (type == 4) {
                    btNumber.setText(context.getResources().getString(R.string.pass_number_2));
                } else {
                    btNumber.setText(context.getResources().getString(R.string.pass_number));
                }

                break;
            case R.id.bt_cancel:
                bgOption.setVisibility(View.GONE);
                btType.setVisibility(View.VISIBLE);
                bgKeyboard.setVisibility(View.VISIBLE);
                break;
            // The change to a text password is left to whatever receives change_pass_string.
            case R.id.bt_pass_string:
                context.sendBroadcast(new Intent("change_pass_string"));
                break;
            case R.id.bt_pass_number:
                // Toggles the length between 4 and 6 and shows or hides the last two dots to
                // match. It returns to the keypad and discards the digits typed so far, because
                // they were counted against the old length.
                if (type == 4) {
                    type = 6;
                    pass[4].setVisibility(View.VISIBLE);
                    pass[5].setVisibility(View.VISIBLE);
                } else {
                    type = 4;
                    pass[4].setVisibility(View.GONE);
                    pass[5].setVisibility(View.GONE);
                }
                bgKeyboard.setVisibility(View.VISIBLE);
                bgOption.setVisibility(View.GONE);
                btType.setVisibility(View.VISIBLE);
                numberPass = "";
                initNewPassUI();
                break;
            case R.id.bt_delete:
                // On an empty entry substring(0, -1) throws and the catch leaves numberPass empty,
                // so delete on nothing only repaints.
                try {
                    numberPass = numberPass.substring(0, numberPass.length() - 1);
                } catch (Exception e) {
                }
                initNewPassUI();
                break;
            case R.id.bt_forgot:
                // Starts PinActivity with what_pin set to forgot, then also broadcasts
                // forgot_pass.
                Intent intent = new Intent(getContext(), PinActivity.class);
                intent.putExtra("what_pin" , "forgot");
                startActivity(intent);
                context.sendBroadcast(new Intent("forgot_pass"));
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Repaints the dots from numberPass alone, so callers change numberPass first and then call
     * this. Outside the verify step it also hides the wrong message and the forgot button.
     */
    private void initNewPassUI() {
        if (isRe || isNew || !isInput ){
            tvWrong.setVisibility(View.GONE);
            btForgot.setVisibility(View.GONE);
        }

        // t is the last filled index. For numberPass "123" t is 2 and dots 0 to 2 are filled; for
        // an empty entry t is -1 and the fill loop does not run.
        int t = numberPass.length() - 1;
        for (int i = 0; i < pass.length; i++) {
            pass[i].setBackgroundResource(R.drawable.bg_empty_black);
        }
        // All six dots are reset first so deletions show. The catch stops filling if the entry has
        // more digits than there are dots.
        for (int i = 0; i <= t; i++) {
            try {
                pass[i].setBackgroundResource(R.drawable.bg_filled_black);
            } catch (Exception e) {
                break;
            }
        }
    }

}
