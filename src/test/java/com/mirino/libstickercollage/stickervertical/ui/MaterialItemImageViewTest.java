/*
 * Writes a 100×50 blue PNG into a served folder and puts the image cell, 200 px wide, into an
 * activity. The cell then loads the picture by its URL. The test waits for the drawable to arrive
 * off the test thread, then measures the cell at a fixed width with a free height to check that
 * the height follows the picture's shape. Native graphics mode makes the PNG encoding and decoding
 * work on real pixels.
 */
package com.mirino.libstickercollage.stickervertical.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import testsupport.ServedFolder;

/** A sticker banner comes from the content server into the library's image cell, sized by its shape. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialItemImageViewTest {
    /**
     * The test relies on a file returned by served for a host and path being what an http URL with
     * that same host and path fetches.
     */
    @Rule public ServedFolder tmp = new ServedFolder();

    @Test
    public void showsTheBannerFromItsUrlAtTheBannersAspect() throws Exception {
        File banner = tmp.served("material.photoapp.example/banner/b1.png");
        Bitmap picture = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(banner)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialItemImageView cell = new MaterialItemImageView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(cell, new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);

        cell.setImageBitmapFromUrl("http://material.photoapp.example/banner/b1.png");
        // The load completes in the background, so the test polls for the drawable rather than
        // asserting at once.
        waitFor(() -> cell.getDrawable() != null);
        assertNotNull(cell.getDrawable());
        // Width 200 exactly and height unspecified: a 100-wide by 50-high picture is 2:1, so 200 ×
        // 50 / 100 gives 100.
        cell.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(100, cell.getMeasuredHeight());
    }
}
