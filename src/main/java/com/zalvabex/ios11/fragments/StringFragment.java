/*
 * Runs the text password screen with the same three-step flow as the numeric one: verify the
 * stored text (isInput), take a new text (isNew), then repeat it (isRe). Each step is triggered by
 * the keyboard's done action on etPassword, and its result is applied after a short Handler delay.
 * The option panel's 4- and 6-digit buttons set ChangePassActivity.isCorrect and numberType, then
 * broadcast pass_4 or pass_6; NumberFragment reads those fields to open directly on new-code
 * entry. Saved values go through SharedPreferencesManager, and outcomes are announced by
 * broadcasts.
 */
package com.zalvabex.ios11.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvabex.ios11.R;
import com.zalvabex.ios11.activities.ChangePassActivity;
import com.zalvabex.ios11.activities.PinActivity;
import com.zalvabex.ios11.models.SFTextView;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;
import com.zalvabex.ios11.ultils.Ultils;

public class StringFragment extends Fragment implements View.OnClickListener {
    private Context context;
    private SFTextView btCancel,btType, tvName;
    private SFTextView bt6, bt4;
    private EditText etPassword;
    private LinearLayout bgOption;
    private SFTextView tvWrong, btForgot;
    /**
     * First entry of a new password, kept until the repeat step compares the second entry against
     * it.
     */
    private String newPass = "";
    /**
     * The done handler tests isInput, then isNew, then isRe; the first true flag decides what the
     * entry does.
     */
    private boolean isRe = false;
    private boolean isNew = false;
    private boolean isInput = true;
    /**
     * Failed verification count, loaded from preferences in initViews and written back after each
     * miss.
     */
    private  int wrong;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Application context used for resources, preferences, the input method service and
        // broadcasts, including from the delayed runnables.
        context = getActivity().getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_string, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        etPassword = (EditText) view.findViewById(R.id.et_password);
        btType = (SFTextView) view.findViewById(R.id.bt_password_type);
        bgOption = (LinearLayout) view.findViewById(R.id.bg_option);
        bt6 = (SFTextView) view.findViewById(R.id.bt_pass_6);
        bt4 = (SFTextView) view.findViewById(R.id.bt_pass_4);
        btCancel = (SFTextView)view.findViewById(R.id.bt_cancel);
        tvName = (SFTextView)view.findViewById(R.id.tv_name);
        tvWrong = (SFTextView)  view.findViewById(R.id.tv_wrong);
        btForgot = (SFTextView)  view.findViewById(R.id.bt_forgot);

        wrong =  SharedPreferencesManager.getWrong(context);

        btType.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        bt6.setOnClickListener(this);
        bt4.setOnClickListener(this);
        btForgot.setOnClickListener(this);

        // An empty stored text password means there is nothing to verify, so the screen starts at
        // new-password entry with the type chooser visible.
        if(SharedPreferencesManager.getPassString(context).equals("")){
            isInput = false;
            isNew = true;
            isRe = false;
            btType.setVisibility(View.VISIBLE);
            tvName.setText(context.getResources().getString(R.string.new_pass));
            btForgot.setVisibility(View.GONE);
        } else {
            isInput = true;
            isNew = false;
            isRe = false;
            tvName.setText(context.getResources().getString(R.string.old_pass));
            btType.setVisibility(View.GONE);
            btForgot.setVisibility(View.VISIBLE);
        }

        // The soft keyboard is forced open at start because all input reaches this screen through
        // the done action on etPassword.
        final InputMethodManager imm1 = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the done action is handled; every other editor action falls through to the
                // return at the end.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    if (isInput){
                        if (etPassword.getText().toString().equals(SharedPreferencesManager.getPassString(context))){
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // In use_pass mode a correct password ends the flow with
                                    // change_pass_done. Otherwise the flags move to the
                                    // new-password step and the field is cleared for the new
                                    // entry.
                                    if(ChangePassActivity.type.equals("use_pass")){
                                        tvWrong.setVisibility(View.GONE);
                                        context.sendBroadcast(new Intent("change_pass_done"));
                                    } else {
                                        isInput = false;
                                        isNew = true;
                                        isRe = false;
                                        tvName.setText(context.getResources().getString(R.string.new_pass));
                                        btType.setVisibility(View.VISIBLE);
                                        tvWrong.setVisibility(View.GONE);
                                        etPassword.getText().clear();
                                        ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                        btForgot.setVisibility(View.GONE);
                                    }
                                }
                            },500);
                        } else {
                            // Each miss clears the field after 300 ms, then raises and saves the
                            // count and shows it before the wrong string. For example, a third
                            // miss displays 3 followed by that text.
                            Ultils.vibrate(context);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    etPassword.getText().clear();
                                    wrong++;
                                    SharedPreferencesManager.setWrong(context,wrong);
                                    tvWrong.setText(wrong + " "+context.getResources().getString(R.string.wrong));
                                    tvWrong.setVisibility(View.VISIBLE);
                                    btForgot.setVisibility(View.VISIBLE);
                                    ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                                    // wrong_lock is sent only when the count equals exactly 5.
                                    if (wrong == 5){
                                        context.sendBroadcast(new Intent("wrong_lock"));
                                    }
                                }
                            },300);
                        }
                    } else if ( isNew){
                        // The state change and the capture of newPass both happen inside the
                        // runnable. newPass therefore holds the field's text as it is when the
                        // runnable runs, just before the field is cleared.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isInput = false;
                                isNew = false;
                                isRe = true;
                                newPass = etPassword.getText().toString();
                                btType.setVisibility(View.GONE);
                                tvName.setText(context.getResources().getString(R.string.re_pass));
                                etPassword.getText().clear();
                                ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            }
                        },500);

                    } else if (isRe) {
                        // A match saves pass type string, clears the numeric code and stores the
                        // text, then broadcasts change_pass_done. The field is not cleared because
                        // the flow ends here.
                        if (etPassword.getText().toString().equals(newPass)){
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesManager.setPassType(context, "string");
                                    SharedPreferencesManager.setPassNumber(context,"");
                                    SharedPreferencesManager.setPassString(context, newPass);
                                    context.sendBroadcast(new Intent("change_pass_done"));
                                }
                            },500);
                        } else {
                            // On a mismatch newPass is kept, so only the repeat needs retyping;
                            // the wrong counter plays no part in this case.
                            Ultils.vibrate(context);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    etPassword.getText().clear();
                                    tvWrong.setText(context.getResources().getString(R.string.dont_same));
                                    tvWrong.setVisibility(View.VISIBLE);
                                    ((InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                                }
                            },300);

                        }

                    }
                }
                // Returning false reports the event as not consumed, so the EditText's default
                // handling of the action still runs.
                return false;
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View view) {
        // imm and inputManager both fetch the input method service by the same name.
        final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        switch (view.getId()){
            // Hides the keyboard so the option panel can be seen.
            case R.id.bt_password_type:
                imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
                bgOption.setVisibility(View.VISIBLE);
                btType.setVisibility(View.GONE);
                break;
            // Closes the panel and forces the keyboard back on for typing.
            case R.id.bt_cancel:
                bgOption.setVisibility(View.GONE);
                imm.hideSoftInputFromWindow(etPassword.getWindowToken(), 0);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                btType.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_pass_6:
                // isCorrect and numberType are static fields on ChangePassActivity that
                // NumberFragment reads in initViews, so they are set before the pass_6 broadcast.
                // The hide call sits in a try because getCurrentFocus returns null when no view
                // has focus. This case also stores 6 as the number type in preferences.
                ChangePassActivity.isCorrect = true;
                try {
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e){

                }
                SharedPreferencesManager.setPassNumberType(context,6);
                ChangePassActivity.numberType = 6;
                context.sendBroadcast(new Intent("pass_6"));
                break;
            case R.id.bt_pass_4:
                ChangePassActivity.isCorrect = true;
                try {
                    inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                }catch (Exception e){

                }
                // Same steps as the 6-digit case but with length 4; NumberFragment takes the
                // length from ChangePassActivity.numberType while isCorrect is true.
                ChangePassActivity.numberType = 4;
                context.sendBroadcast(new Intent("pass_4"));
                break;
            case R.id.bt_forgot:
                // Starts PinActivity with what_pin set to forgot, then broadcasts forgot_pass.
                Intent intent = new Intent(getContext(), PinActivity.class);
                intent.putExtra("what_pin" , "forgot");
                startActivity(intent);
                context.sendBroadcast(new Intent("forgot_pass"));
                break;
        }
    }


}
