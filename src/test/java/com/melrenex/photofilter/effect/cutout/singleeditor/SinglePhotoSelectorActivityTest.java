/*
 * Tests the single-photo picker over a MediaStore holding two grey pictures. tapFirst installs the
 * store, builds the activity with the given intent, idles so the grid fills, and taps the first
 * cell a given number of times. That first cell is expected to be the newest picture, id 2. By
 * default the picker sends it to the editor; with function 16 it returns it as the activity
 * result.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import meltavik.best.libcamera.activity.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Picking one photo: for the editor (function 1) or handed back (16). */
@RunWith(RobolectricTestRunner.class)
public class SinglePhotoSelectorActivityTest {
    /**
     * Id 2 is the second picture added, and the grid is expected to list it first.
     */
    static final Uri NEWEST = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2);

    private SinglePhotoSelectorActivity tapFirst(Intent intent, int taps) throws Exception {
        MediaStoreProvider store = MediaStoreProvider.install();
        store.add(Color.GRAY);
        store.add(Color.GRAY);
        SinglePhotoSelectorActivity activity = Robolectric.buildActivity(SinglePhotoSelectorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(com.nordavia.stylesnappic.R.id.photo_selector_grid);
        // Taps position 0 the requested number of times; its view holder has to be bound already,
        // which the idle above provides.
        for (int i = 0; i < taps; i++) grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        return activity;
    }

    @Test
    public void aPhotoOpensTheEditorOnce() throws Exception {
        // Two taps, yet only one editor start, which the null check at the end confirms.
        ShadowActivity shadow = shadowOf(tapFirst(new Intent(), 2));
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(SingleActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(NEWEST, editor.getParcelableExtra("uri"));
        assertEquals("edit", editor.getStringExtra("from"));
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void function16HandsThePhotoBack() throws Exception {
        SinglePhotoSelectorActivity activity = tapFirst(new Intent().putExtra("function", 16), 1);
        // The result code is 16, the function number itself.
        assertEquals(16, shadowOf(activity).getResultCode());
        assertEquals(NEWEST, shadowOf(activity).getResultIntent().getParcelableExtra("uri"));
        assertTrue(activity.isFinishing());
    }
}
