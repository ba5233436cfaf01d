/*
 * Lays out the editor view at 100x50 over a white 200x100 picture and adds an overlay view that
 * draws a green square. It checks the bitmap renderBitmap produces, first with the overlay and
 * then after setting a NOFILTER filter whose callback is awaited.
 */
package com.nordavia.snappic.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.filter.gpu.GPUFilterType;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import photokit.base.filter.res.GPUFilterRes;

/** The editor's picture: 200x100 shown in a 100x50 view. */
@RunWith(RobolectricTestRunner.class)
public class SnapPicViewTest {

    @Test
    public void overlaysAreRenderedWhereTheyShowAndAFilterWithoutGlKeepsThePicture() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SnapPicView view = new SnapPicView(activity, null);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 50));
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        view.setSourceBitmap(photo);
        View sticker = new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                Paint paint = new Paint();
                paint.setColor(Color.GREEN);
                // The square spans view coordinates 10 to 20, which are 20 to 40 in the picture at
                // 2 picture pixels per view pixel.
                canvas.drawRect(10, 10, 20, 20, paint);
            }
        };
        view.addTextStickerView(sticker);
        // Adding the same view twice leaves one child on the sticker canvas.
        view.addTextStickerView(sticker);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, view.getBMStickerCanvasView().getChildCount());
        Bitmap out = view.renderBitmap(photo);
        // (30, 30) is inside the scaled square, and (50, 50) is outside it.
        assertEquals(Color.GREEN, out.getPixel(30, 30));
        assertEquals(Color.WHITE, out.getPixel(50, 50));

        GPUFilterRes none = new GPUFilterRes();
        none.setFilterType(GPUFilterType.NOFILTER);
        boolean[] finished = {false};
        // The callback sets the flag, and waitFor waits for it before the picture is checked.
        view.setFilter(none, () -> finished[0] = true);
        waitFor(() -> finished[0]);
        assertTrue(finished[0]);
        assertEquals(Color.WHITE, view.renderBitmap(photo).getPixel(5, 5));
    }
}
