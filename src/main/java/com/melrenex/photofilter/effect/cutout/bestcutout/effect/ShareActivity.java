/*
 * Shows the saved picture, loaded by path and scaled to the screen width, and wires three buttons:
 * back finishes, home returns to the parent screen, and share sends the uri extra.
 */
package com.melrenex.photofilter.effect.cutout.bestcutout.effect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.melrenex.photofilter.effect.cutout.R;

import ads.core.BaseAdActivity;
import ads.core.ScreenUtils;
import lib.base.common.bitmap.BitmapLoader;

/**
 * The screen after a save: shows the saved picture (keyShareBmpPath), shares its Uri (keyShareBmp)
 * through the system chooser, and goes back or home (the parent activity the manifest names).
 */
public class ShareActivity extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutout_share);
        ImageView image = findViewById(R.id.share_image);
        image.setImageBitmap(BitmapLoader.scaleBitmap(
                BitmapLoader.load(this, getIntent().getStringExtra("keyShareBmpPath")), ScreenUtils.getScreenWidth(this)));
        // Read once here and captured by the share button.
        final String uri = getIntent().getStringExtra("keyShareBmp");
        findViewById(R.id.share_back).setOnClickListener(v -> finish());
        findViewById(R.id.share_home).setOnClickListener(v -> {
            // CLEAR_TOP with SINGLE_TOP brings back the parent screen already in the stack and
            // closes every screen above it, instead of starting a new copy.
            startActivity(getParentActivityIntent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            finish();
        });
        findViewById(R.id.share_button).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, getString(R.string.cutout_share_title)));
        });
    }
}
