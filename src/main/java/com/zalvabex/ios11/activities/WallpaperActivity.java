/*
 * Shows the bundled wallpapers in a three-column grid and sets the tapped one as the device
 * wallpaper. Ultils.getArrWallpaper supplies the resource IDs into arr, which WallpaperAdapter
 * reads directly. The adapter's click callback calls setWallpaper, which applies the image on a
 * background task and closes the screen on success.
 */
package com.zalvabex.ios11.activities;

import android.app.WallpaperManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalvabex.ios11.R;
import com.zalvabex.ios11.adapters.WallpaperAdapter;
import com.zalvabex.ios11.models.LoadingDialog;
import com.zalvabex.ios11.ultils.Ads;
import com.zalvabex.ios11.ultils.Ultils;

import java.io.IOException;
import java.util.ArrayList;

public class WallpaperActivity extends AppCompatActivity {
    public static final String TAG = "WallpaperActivity";

    private RelativeLayout ads;
    private RecyclerView rvWallpaper;
    private WallpaperAdapter adapter;
    /**
     * Wallpaper resource IDs passed to WallpaperManager.setResource. The adapter holds this same
     * list, so it must be filled before initViews creates the adapter.
     */
    private ArrayList<Integer> arr = new ArrayList<>();
    private LoadingDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        // Created before any click can reach setWallpaper, which shows and dismisses it.
        dialog = new LoadingDialog(this);
        // Cleared first so the list holds only the IDs returned by this call.
        arr.clear();
        arr.addAll(Ultils.getArrWallpaper());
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
        rvWallpaper = (RecyclerView) findViewById(R.id.rv_wallpaper);
        // Tapping a grid cell passes that cell's resource ID on to setWallpaper.
        adapter = new WallpaperAdapter(this, arr, new WallpaperAdapter.OnActionClick() {
            @Override
            public void onClicked(int wallpaper) {
                setWallpaper(wallpaper);
            }
        });
        // Three columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvWallpaper.setLayoutManager(layoutManager);
        rvWallpaper.setAdapter(adapter);
    }

    /**
     * setResource does I/O, so it runs off the UI thread. The dialog covers the wait. The activity
     * finishes once setResource succeeded; an IOException is shown to the user and the grid stays.
     */
    private void setWallpaper(final int wallpaper) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.show();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                WallpaperManager myWallpaperManager
                        = WallpaperManager.getInstance(getApplicationContext());
                try {
                    myWallpaperManager.setResource(wallpaper);
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean done) {
                // onPostExecute runs on the UI thread, so the dialog, the finish call and the
                // toast are all handled here.
                super.onPostExecute(done);
                dialog.dismiss();
                if (done) {
                    finish();
                } else {
                    Toast.makeText(WallpaperActivity.this, R.string.wallpaper_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

    }
}
