/*
 * Splash screen that starts app-open ad setup, then after 1500 ms opens HomeActivity and finishes
 * itself.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import ads.core.AdManager;

public class LauncherActivity extends AppCompatActivity {
    /**
     * Created during activity construction, so it posts to the main thread's looper.
     */
    public Handler handler = new Handler();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);
        AdManager.getInstance().initAppOpenAd(getApplication());
        handler.postDelayed(launchHomeTask, 1500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending task stops HomeActivity from being opened after the splash is gone,
        // for example when the user leaves within 1500 ms.
        handler.removeCallbacks(launchHomeTask);
    }

    public Runnable launchHomeTask = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(LauncherActivity.this, HomeActivity.class);
            startActivity(intent);
            // Finishing keeps the splash out of the back stack.
            finish();
        }
    };
}
