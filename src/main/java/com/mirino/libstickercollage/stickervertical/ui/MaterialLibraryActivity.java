/*
 * Full-screen screen that shows a pager with one MaterialFragment, filtered by the sticker_name
 * extra, plus back and settings buttons. It reads for_result and sticker_name in onCreate before
 * building the pager, which the fragment factory relies on. Every exit it controls finishes with
 * result code 1638: with no data on back, or with the data handed up by a child screen that
 * returned 1640. A listener set through setListener runs on each onResume.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ads.core.BaseAdActivity;
import app.sticker.material.MaterialFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.mirino.libstickercollage.R;

public class MaterialLibraryActivity extends BaseAdActivity {
    public enum MaterialEnum{
        STICKER,
        PIP,
    }

    /**
     * Hook run from onResume, so it fires on first show and on each return to this screen.
     */
    public static interface OnRefreshListener{
        void run();
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public Context context;
        public TabPagerAdapter(FragmentManager fm,Context context) {
            super(fm);
            this.context = context;
        }

        // returns the fragment for the given page
        @Override
        public Fragment getItem(int position) {
            // Built with no arguments; the filter is passed by calling setFilter on the instance
            // with stickerName, which onCreate has set before the adapter exists.
            Fragment f = Fragment.instantiate(context, MaterialFragment.class.getName());
            ((MaterialFragment)f).setFilter(stickerName);
            return f;
        }

        // page count
        @Override
        public int getCount() {
            return 1;
        }
    }

    public boolean forResult = false;

    /**
     * Both this and onActivityResult report code 1638, so a caller tells a choice from a plain
     * exit by whether the data is null.
     */
    public void finishWithResult(Intent intent){
        setResult(1638,intent);
        finish();
    }

    public boolean isForResult(){
        return forResult;
    }

    public OnRefreshListener listener;
    public String stickerName;

    public void setListener(OnRefreshListener listener){
        this.listener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1640 is the code the detail screen sets when started for a result and the user applies a
        // group; its intent carries that group and is passed up unchanged.
        if(resultCode == 1640){
            setResult(1638,data);
            finishWithResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result before the default back handling finishes the screen, so the caller gets
        // 1638 with null data instead of RESULT_CANCELED.
        finishWithResult(null);
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //这两行代码必须放在setContentView方法之前，应该是与setContentView方法有冲突
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_material_library);
        forResult = getIntent().getBooleanExtra("for_result",false);
        stickerName = getIntent().getStringExtra("sticker_name");

        TabLayout tabLayout = (TabLayout)findViewById(R.id.tl_fragments);
        ViewPager vp = (ViewPager)findViewById(R.id.vp_fragments);
        vp.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),this));

        findViewById(R.id.material_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finishWithResult(null);
            }
        });

        // setting button
        findViewById(R.id.material_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start new activity
                Intent intent = new Intent(MaterialLibraryActivity.this,MaterialSettingActivity.class);
                // Started without a request code, so nothing from settings reaches
                // onActivityResult here.
                startActivity(intent);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(listener != null)
            listener.run();
    }

    @Override
    public String getResumeAdPlacement() {
        // Same placement name for resume and back, handed to the ad handling in BaseAdActivity.
        return "material_lib_act";
    }

    @Override
    public String getBackAdPlacement() {
        return "material_lib_act";
    }
}
