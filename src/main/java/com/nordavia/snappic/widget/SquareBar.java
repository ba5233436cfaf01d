/*
 * Builds the square-canvas bar. The constructor wires the photo, cancel and apply buttons to the
 * ClickListener and, when colors is true, fills a horizontal swatch list. Every change calls
 * update, which renders the small copy into the preview, while apply renders the full photo. Both
 * go through the overridable render, so a subclass can compose differently and reuse fitOnSquare
 * and drawCentreCrop.
 */
package com.nordavia.snappic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nordavia.stylesnappic.R;

import java.util.ArrayList;
import java.util.List;

import app.branemex.adapter.SquareEffectAdapter;
import lib.base.common.bitmap.BitmapLoader;
import lib.base.common.resource.ColorRes;
import org.nordavia.lib.resource.DMWBRes;

/**
 * Square: the photo, whole and at its own size, centred on a square of its longer side, over a
 * colour from the list or over a photo picked through the listener (setBgBitmap). The preview is
 * made from a smaller copy; apply hands the full-size square to the listener.
 */
public class SquareBar extends FrameLayout {

    public interface ClickListener {
        void onCancel();

        void onApply(Bitmap bitmap);

        void onPickBackground();
    }

    private static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFF9E9E9E, 0xFFFFE1EB, 0xFFFFBAB1,
            0xFFE53935, 0xFFFF9800, 0xFFFFEB3B, 0xFF8BC34A, 0xFF4CAF50, 0xFF00BCD4, 0xFF2F80ED,
            0xFF3F51B5, 0xFF9C27B0, 0xFF795548};

    private final Bitmap bitmap;
    /**
     * Longer side at most 720; scaleBitmap returns the photo itself when it already fits, so this
     * may be the same bitmap as the full photo.
     */
    private final Bitmap small;
    private final ImageView preview;
    /**
     * Picked photo or null; it is drawn over color and under the photo.
     */
    protected Bitmap background;
    private int color = COLORS[0];
    private ClickListener listener;

    public SquareBar(Context context, Bitmap bitmap) {
        this(context, bitmap, true);
    }

    /**
     * With colors false nothing is rendered here, so a subclass sets its own fields first and then
     * calls update itself.
     */
    protected SquareBar(Context context, Bitmap bitmap, boolean colors) {
        super(context);
        this.bitmap = bitmap;
        small = BitmapLoader.scaleBitmap(bitmap, 720);
        inflate(context, R.layout.bmptools_preview_bar, this);
        preview = findViewById(R.id.bmptools_preview);
        findViewById(R.id.bmptools_photo).setVisibility(VISIBLE);
        findViewById(R.id.bmptools_photo).setOnClickListener(v -> {
            listener.onPickBackground();
        });
        findViewById(R.id.bmptools_cancel).setOnClickListener(v -> {
            listener.onCancel();
        });
        findViewById(R.id.bmptools_apply).setOnClickListener(v -> {
            listener.onApply(render(bitmap));
        });
        if (colors) {
            findViewById(R.id.bmptools_seekbar).setVisibility(GONE);
            List<DMWBRes> items = new ArrayList<>();
            for (int i = 0; i < COLORS.length; i++) {
                ColorRes res = new ColorRes();
                res.setName("color" + i);
                res.setColor(COLORS[i]);
                items.add(res);
            }
            SquareEffectAdapter adapter = new SquareEffectAdapter(context, items);
            // Picking a swatch drops the picked photo, since fitOnSquare draws any background over
            // the colour and would hide it.
            adapter.setListener((position, res, isRectItem) -> {
                color = ((ColorRes) res).getColor();
                background = null;
                update();
            });
            RecyclerView list = findViewById(R.id.bmptools_colors);
            list.setVisibility(VISIBLE);
            list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            list.setAdapter(adapter);
            update();
        }
    }

    protected Bitmap render(Bitmap photo) {
        return fitOnSquare(photo, background, color);
    }

    protected final void update() {
        preview.setImageBitmap(render(small));
    }

    /** The picked photo, loaded at most as large as the square, becomes the background. */
    public void setBgBitmap(Uri uri) {
        // Loads off the main thread, capped at the full photo's longer side, which is the full
        // square's size. The callback runs on the main thread, so update may touch the view; a
        // null result keeps the old background.
        BitmapLoader.load(getContext(), uri, Math.max(bitmap.getWidth(), bitmap.getHeight()), loaded -> {
            if (loaded != null) {
                background = loaded;
                update();
            }
        });
    }

    public void setOnSquareBarClickListner(ClickListener listener) {
        this.listener = listener;
    }

    /** A new square of the photo's longer side: the colour, then background if any, then the photo. */
    static Bitmap fitOnSquare(Bitmap photo, Bitmap background, int color) {
        // Example: a 1200x800 photo gives a 1200 square with the photo drawn at (0, 200), leaving
        // 200-pixel bands above and below.
        int side = Math.max(photo.getWidth(), photo.getHeight());
        Bitmap square = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        canvas.drawColor(color);
        if (background != null) {
            drawCentreCrop(canvas, background, side);
        }
        canvas.drawBitmap(photo, (side - photo.getWidth()) / 2, (side - photo.getHeight()) / 2, null);
        return square;
    }

    /** Scales bitmap to cover a side x side square and draws its middle there. */
    static void drawCentreCrop(Canvas canvas, Bitmap bitmap, int side) {
        // The larger ratio makes the image cover the square, so one axis spills over: a 400x200
        // image into 1000 scales by 5 to 2000x1000 and is shifted 500 left.
        float scale = Math.max(side / (float) bitmap.getWidth(), side / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((side - bitmap.getWidth() * scale) / 2, (side - bitmap.getHeight() * scale) / 2);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
    }
}
