/*
 * Mutable record of one mosaic edit: the bitmaps, stroke widths and rectangles it used, plus its
 * drawing mode, brush size and path. The widths list starts with 0, so getLastWidth works on a
 * fresh instance; rects has no such seed, so getLastRect throws on an empty list. Getters return
 * the live lists, so changes made through them change this state.
 */
package app.mosaic;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;

import com.nordavia.libfuncview.masicview.DrawMosaic;

import java.util.ArrayList;
import java.util.List;

public class MosaicState {
    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    public List<Float> widths = new ArrayList<Float>();
    public List<Rect> rects = new ArrayList<Rect>();
    public DrawMosaic.Mode mode;
    public int brushSize;
    public Path path;

    public MosaicState() {
        addWidth(0f);
    }

    public Float getLastWidth() {
        return getWidths().get(getWidths().size() - 1);
    }
    public List<Float> getWidths() {
        return widths;
    }

    /**
     * Null widths are ignored, so this method never adds a null that getLastWidth could return.
     */
    public void addWidth(Float width) {
        if (width == null) {
            return;
        }

        widths.add(width);
    }

    public void addBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }

    public void addBitmaps(Bitmap[] bitmaps) {
        // A null or empty array adds nothing; null entries inside the array are added as they are.
        if (bitmaps == null || bitmaps.length <= 0) {
            return;
        }

        for (int i = 0; i < bitmaps.length; i++) {
            this.bitmaps.add(bitmaps[i]);
        }
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public void addRect(Rect rect) {
        if (rect == null) {
            return;
        }

        rects.add(rect);
    }
    public DrawMosaic.Mode getMode() {
        return mode;
    }

    public int getBrushSize() {
        return brushSize;
    }

    public Path getPath() {
        return path;
    }

    public Rect getLastRect() {
        return getRects().get(getRects().size() - 1);
    }
    public List<Rect> getRects() {
        return rects;
    }

    public void setMode(DrawMosaic.Mode mode) {
        this.mode = mode;
    }

    public void setBrushSize(int brushSize) {
        this.brushSize = brushSize;
    }

    public void setPath(Path path) {
        this.path = path;
    }
}
