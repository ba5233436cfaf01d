/*
 * Runs up to three optional steps on a bitmap on a new thread: a GPU filter, an adjustment filter
 * and a border frame, then hands the result to the listener through a Handler. execute creates a
 * task, init stores the inputs and prepares the border paint, and applyInBackground starts the
 * thread, so init must run first. Each step replaces the working bitmap and recycles the one it
 * replaces unless that is the source; the source bitmap is never recycled here.
 */
package app.postfilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;

import com.nordavia.lib.border.TBorderRes;

import app.border.render.BorderRender;
import app.border.render.BorderRenderFactory;

import lib.base.filter.FilterApplier;
import lib.base.filter.resource.AdjustResource;

import org.nordavia.lib.filter.listener.OnPostFilteredListener;
import org.nordavia.lib.resource.DMWBRes;

import filter.gpu.FilterUtils;
import photokit.base.filter.res.GPUFilterRes;

public class FilterTask{

    private Context context;
    private Bitmap bitmap;
    private DMWBRes filterRes;
    private DMWBRes adjustRes;
    private DMWBRes borderRes;
    private Paint paint;
    private OnPostFilteredListener listener;

    /**
     * Written by the worker thread and read in the posted runnable that delivers it.
     */
    public Bitmap resultBitmap = null;

    /**
     * new Handler() binds to the Looper of the thread that creates the task, so execute must be
     * called on a thread with a Looper, and results are delivered there.
     */
    private final Handler handler = new Handler();

    public static void execute(Context context, Bitmap bitmap, DMWBRes filterRes, DMWBRes adjustRes, DMWBRes borderRes, OnPostFilteredListener listener){
        FilterTask task = new FilterTask();
        task.init(context, bitmap, filterRes, adjustRes, borderRes, listener);
        task.applyInBackground();
    }

    public void applyInBackground(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Starting from the source means a task with no resources, or a null source,
                    // delivers the source unchanged.
                    resultBitmap = bitmap;

                    if(bitmap != null){

                        if (filterRes != null) {
                            // filterRes must be a GPUFilterRes; a failed cast falls into the catch
                            // block.
                            GPUFilterRes resource = (GPUFilterRes) filterRes;
                            resultBitmap = FilterApplier.applyFilter(context, bitmap, resource.getFilterType());
                        }

                        if (adjustRes != null) {
                            AdjustResource adjustResource = (AdjustResource) adjustRes;
                            Bitmap tmpBitmap = FilterUtils.applyFilter(resultBitmap, adjustResource.getFilter());
                            // The filter output is recycled only if it is neither the source nor
                            // the bitmap the adjustment just returned.
                            if (resultBitmap != bitmap && resultBitmap != tmpBitmap) {
                                resultBitmap.recycle();
                            }
                            resultBitmap = tmpBitmap;
                        }

                        if (borderRes != null) {
                            TBorderRes res = (TBorderRes) borderRes;
                            // A border named "b00" is skipped, leaving the result unframed.
                            if (!"b00".equals(res.getName())) {
                                // The border is built at the source bitmap's size, not the
                                // filtered result's.
                                BorderRender br = BorderRenderFactory.createBorder(context, bitmap.getWidth(), bitmap.getHeight(), res);
                                // 结果图按边框的内边距绘制到边框图中
                                int leftPadding = (int) (br.getLeftPadding());
                                int rightPadding = (int) (br.getRightPadding());
                                int topPadding = (int) (br.getTopPadding());
                                int bottomPadding = (int) (br.getBottomPadding());

                                // Inner area left after the paddings, e.g. a 1000×800 source with
                                // 50 px paddings gives Rect(50, 50, 950, 750), and the picture is
                                // scaled into those 900×700 px.
                                Rect r = new Rect(leftPadding, topPadding, bitmap.getWidth() - rightPadding, bitmap.getHeight() - bottomPadding);
                                Bitmap borderBitmap = br.getBorderBitmap();
                                // Scales the border to the source size with filtering off.
                                Bitmap adptBitmap = Bitmap.createScaledBitmap(borderBitmap, bitmap.getWidth(), bitmap.getHeight(), false);
                                // A border already at the source size comes back as itself: it is
                                // copied, so the canvas gets a bitmap of its own to draw on.
                                if (adptBitmap == borderBitmap) {
                                    adptBitmap = borderBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                }
                                // The original border bitmap is freed once its scaled or copied
                                // version exists.
                                borderBitmap.recycle();
                                Canvas canvas = new Canvas(adptBitmap);
                                // A null source rect draws the whole result, scaled into r over
                                // the border.
                                canvas.drawBitmap(resultBitmap, null, r, paint);
                                if (resultBitmap != bitmap) {
                                    resultBitmap.recycle();
                                }

                                resultBitmap = adptBitmap;
                            }
                        }
                    }

                    // Delivery runs on the handler's thread, not on the worker thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null) {
                                listener.postFiltered(resultBitmap);
                            }
                        }
                    });

                }catch (Exception e){
                    // On any exception an intermediate is recycled and the listener receives the
                    // untouched source bitmap, on the handler's thread too.
                    if (resultBitmap != null && resultBitmap != bitmap) {
                        resultBitmap.recycle();
                    }
                    handler.post(() -> {
                        if (listener != null) listener.postFiltered(bitmap);
                    });
                }
            }
        }).start();
    }


    /**
     * Stores the inputs and sets up the paint; it must run before applyInBackground.
     */
    public void init(Context context, Bitmap bitmap, DMWBRes filterRes, DMWBRes adjustRes, DMWBRes borderRes, OnPostFilteredListener listener){

        this.context = context;
        this.bitmap = bitmap;
        this.filterRes = filterRes;
        this.adjustRes = adjustRes;
        this.borderRes = borderRes;
        this.listener = listener;

        paint = new Paint();
        paint.setAntiAlias(true);
        // DST_ATOP keeps the border's own pixels on top, and lets the picture show where the
        // border is transparent, within the area drawn.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

    }



}
