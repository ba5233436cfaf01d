/*
 * Screen that hosts the sticker-pack settings fragment under a back button that closes the screen.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import ads.core.BaseAdActivity;
import app.sticker.material.StickerSettingFragment;

import com.mirino.libstickercollage.R;

/**
 * Manages the downloaded sticker packs (order and deletion) in a StickerSettingFragment.
 */
public class MaterialSettingActivity extends BaseAdActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_setting);
        findViewById(R.id.material_setting_back).setOnClickListener(v -> finish());
        // Only on a fresh start; after recreation the fragment manager restores the fragment it
        // already holds, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.material_setting_container, new StickerSettingFragment()).commit();
        }
    }
}
