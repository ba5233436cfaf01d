package com.mirino.libstickercollage.stickervertical.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A sticker banner comes from the content server into the library's image cell, sized by its shape. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialItemImageViewTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(tmp.newFolder("served"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheBannerFromItsUrlAtTheBannersAspect() throws Exception {
        File banner = new File(server.root, "material.photoapp.example/banner/b1.png");
        banner.getParentFile().mkdirs();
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
        for (int i = 0; i < 100 && cell.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(cell.getDrawable());
        cell.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(100, cell.getMeasuredHeight());
    }
}
