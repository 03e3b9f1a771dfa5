/*
 * Shows the home-button images from Ultils.getArrFinger() in a grid and saves the one tapped. The
 * click handler stores the item with SharedPreferencesManager.setFinger and then dismisses. A
 * caller can therefore reread the choice from its dismiss listener, as HomeDialog does.
 */
package com.zalvabex.ios11.models;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalvabex.ios11.R;
import com.zalvabex.ios11.adapters.FingerAdapter;
import com.zalvabex.ios11.ultils.SharedPreferencesManager;
import com.zalvabex.ios11.ultils.Ultils;

import java.util.ArrayList;

public class FingerDialog extends Dialog {
    RecyclerView rvFinger;
    private ArrayList<Integer> arr = new ArrayList<>();
    private FingerAdapter adapter;

    public FingerDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_finger);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Clearing before addAll keeps exactly one copy of the ids in arr, even if onCreate runs
        // again on this instance.
        arr.clear();
        arr.addAll(Ultils.getArrFinger());
        rvFinger = findViewById(R.id.rv_finger);
        // The value passed to onClicked is stored as-is under the finger key. HomeDialog later
        // hands it to setImageResource, so it must be a drawable id.
        adapter = new FingerAdapter(getContext(), arr, new FingerAdapter.OnActionClick() {
            @Override
            public void onClicked(int item) {
                SharedPreferencesManager.setFinger(getContext(), item);
                dismiss();
            }
        });
        // Span count 3 with vertical orientation: the 18 ids from getArrFinger fill six rows of
        // three.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvFinger.setLayoutManager(layoutManager);
        rvFinger.setAdapter(adapter);
    }
}
