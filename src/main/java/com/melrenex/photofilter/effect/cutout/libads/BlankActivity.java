/*
 * A blank screen that closes itself after as many seconds as the interstitial manager's relaunch
 * count; a count of 0 closes it at once.
 */
package com.melrenex.photofilter.effect.cutout.libads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import ads.core.manager.InterstitialManager;

public class BlankActivity extends Activity implements View.OnTouchListener {
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes any touch it receives.
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            if (!isFinishing()) finish();
        } catch (Exception exc) {
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        int relaunchCount = InterstitialManager.relaunchCount;
        if (relaunchCount == 0 && !isFinishing()) finish();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isFinishing()) finish();
                } catch (Exception exc) {

                }
            }
        }, relaunchCount * 1000);
    }
}
