/*
 * Shared base for single-photo editor tests. photo writes a w×h PNG, left half red and right half
 * blue, to the files dir and returns its file Uri. open starts SingleActivity with an intent and
 * waits until its first undo entry is written to the bitmap cache. tool finds a tool by name in
 * the CustomResource list, scrolls the bottom strip to it and clicks it. main reads the editor's
 * current image from the static SnapPicMain2Activity.mainBitmap.
 */
package com.melrenex.photofilter.effect.cutout.singleeditor;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.Wait.waitFor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.snappic.activity.SnapPicMain2Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.IntPredicate;

import org.nordavia.lib.resource.DMWBRes;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.branemex.resource.CustomResource;
import app.imagecache.BitmapCache;

/** The one-photo editor opened on a photo drawn here (left half red, right half blue), its tools tapped by name. */
abstract class EditorTestSupport {
    SingleActivity activity;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Uri photo(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Blue starts at column w/2 using integer division; for w = 5, columns 2 to 4 are blue, so
        // an odd width gives blue the extra column.
        for (int y = 0; y < h; y++) for (int x = w / 2; x < w; x++) bitmap.setPixel(x, y, Color.BLUE);
        // The file name carries the size, so photos of different sizes don't overwrite each other.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), w + "x" + h + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static Bitmap main() {
        return SnapPicMain2Activity.mainBitmap;
    }

    /**
     * Scans row by row and stops at the first match; a bitmap with no pixels gives false.
     */
    static boolean anyPixel(Bitmap bitmap, IntPredicate colour) {
        for (int y = 0; y < bitmap.getHeight(); y++)
            for (int x = 0; x < bitmap.getWidth(); x++)
                if (colour.test(bitmap.getPixel(x, y))) return true;
        return false;
    }

    /** Starts the editor; returns once the photo is its first undo step. */
    void open(Intent intent) throws InterruptedException {
        activity = Robolectric.buildActivity(SingleActivity.class, intent).setup().get();
        // Checks that the cached file is non-empty, not just that an undo entry exists, so the
        // photo has actually been written.
        waitFor(() -> activity.undoList.size() == 1
                && new File(BitmapCache.getCacheDir(activity), activity.undoList.get(0)).length() > 0);
    }

    /** Taps the tool of that name in the strip. */
    void tool(String name) {
        // A tool's index in this list is used as its adapter position in the strip; a name not in
        // the list runs the index past the end and throws.
        List<DMWBRes> tools = new CustomResource(activity).getResList();
        int position = 0;
        while (!tools.get(position).getName().equals(name)) position++;
        RecyclerView strip = activity.bottomBar.recyclerView;
        // Scrolling and idling first gets the target bound, since findViewHolderForAdapterPosition
        // gives null for a position with no bound view.
        strip.scrollToPosition(position);
        idle();
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }
}
