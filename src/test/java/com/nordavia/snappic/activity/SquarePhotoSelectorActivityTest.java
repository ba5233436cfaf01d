/*
 * Fills the media store with two grey photos and opens the picker with function 49. It checks that
 * the grid shows both, loads a thumbnail, and returns the tapped photo's Uri with RESULT_OK.
 */
package com.nordavia.snappic.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import meltavik.best.libcamera.activity.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The background-photo picker the square tools open (request 49 / 16). */
@RunWith(RobolectricTestRunner.class)
public class SquarePhotoSelectorActivityTest {
    @Test
    public void photosShowAndTappingOneReturnsItsUri() throws Exception {
        // Each add inserts a photo of the given colour and returns its Uri.
        MediaStoreProvider store = MediaStoreProvider.install();
        Uri older = store.add(Color.GRAY);
        store.add(Color.GRAY);
        SquarePhotoSelectorActivity activity = Robolectric.buildActivity(SquarePhotoSelectorActivity.class,
                new Intent().putExtra("function", 49)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(com.nordavia.stylesnappic.R.id.photo_selector_grid);
        assertEquals(2, grid.getAdapter().getItemCount());
        ImageView cell = (ImageView) grid.findViewHolderForAdapterPosition(0).itemView;
        // Waits for the first cell's bitmap before reading its colour.
        waitFor(() -> ((BitmapDrawable) cell.getDrawable()).getBitmap() != null);
        assertEquals(Color.GRAY, ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0));

        // Position 1 holds the photo added first, so the grid lists newer photos first.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(older, shadow.getResultIntent().getData());
        // The function extra from the starting intent is kept in functionType.
        assertEquals(49, activity.functionType);
    }
}
