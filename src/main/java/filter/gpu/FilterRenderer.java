package filter.gpu;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;
import org.nordavia.lib.filter.gpu.father.GPUImageFilterGroup;
import org.nordavia.lib.filter.gpu.util.OpenGlUtils;
import org.nordavia.lib.filter.gpu.util.Rotation;
import org.nordavia.lib.filter.gpu.util.TextureRotationUtil;

/**
 * The type Filter renderer.
 */
public class FilterRenderer implements GLSurfaceView.Renderer {

    /**
     * Full-screen quad in clip space, in triangle-strip order: bottom-left, bottom-right,
     * top-left, top-right.
     */
    public final static float[] VERTEX_COORDS;
    /**
     * Static, and overwritten by every constructor call; each instance copies its current value
     * into its own textureBuffer.
     */
    public static float[] textureCoords;

    static {
        VERTEX_COORDS = new float[]{
                -1.0f, -1.0f,
                1.0f, -1.0f,
                -1.0f, 1.0f,
                1.0f, 1.0f
        };
    }
    public FrameCaptureListener callback;
    public GPUImageFilterGroup filterGroup;
    public int outputWidth;
    public int outputHeight;
    public int surfaceWidth;
    public int surfaceHeight;
    public int textureId;
    public FloatBuffer vertexBuffer;
    public FloatBuffer textureBuffer;

    // Tasks run on the GL thread before the next frame is drawn; queued from the UI thread, so the
    // queue is a concurrent one.
    public Queue<Runnable> runOnDraw;
    /**
     * Gọi chụp khung hình.
     * sau khi vẽ khung hình.
     */
    public volatile boolean capturePending;

    /**
     * Creates the renderer; when the flag is set the texture coordinates are flipped vertically.
     *
     * @param createExternalTexture the create external texture
     */
    public FilterRenderer(boolean createExternalTexture) {
        // -1 means there is no texture yet, so onDrawFrame draws nothing until the upload queued
        // by setInputBitmap has run.
        textureId = OpenGlUtils.NO_TEXTURE;
        capturePending = false;

        // khai báo các effect sử dụng filter
        // kết hợp chúng lại với nhau trong group để dễ thao tác hơn.
        List<GPUImageFilter> filters = new ArrayList<>();
        // Two slots: index 0 stays a plain filter, and index 1 is what replaceSecondFilter swaps.
        filters.add(new GPUImageFilter());
        filters.add(new GPUImageFilter());
        filterGroup = new GPUImageFilterGroup(filters);

        runOnDraw = new ConcurrentLinkedQueue<>();

        // mặc định buffer của openGL hiện tại
        vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4 * 2)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // Direct, native-order buffer as GL expects; the position is reset to 0 so GL reads from
        // the start.
        vertexBuffer.put(VERTEX_COORDS).position(0);

        // text Coords size luôn luôn giống với vert
        if (createExternalTexture)
            textureCoords = TextureRotationUtil.getRotation(Rotation.NORMAL, false, true);
        else
            textureCoords = TextureRotationUtil.TEXTURE_NO_ROTATION;
        textureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4 * 2)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureBuffer.put(textureCoords).position(0);
    }

    public final Bitmap readBitmap() {
        String ver = android.os.Build.VERSION.RELEASE;
        // One int per pixel, since GL_RGBA/UNSIGNED_BYTE packs four bytes per pixel. For example,
        // 1080x1920 needs 2,073,600 ints, about 8 MB.
        int[] iat = new int[this.surfaceWidth * this.surfaceHeight];
        IntBuffer ib = IntBuffer.wrap(iat);
        ib.position(0);
        try {

            if (ver.equals("2.3.6")) {
                GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
            }
            GLES20.glReadPixels(0, 0, this.surfaceWidth, this.surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        try {
            // Pixels are read at surface size and then scaled to the output size.
            Bitmap rawBitmap = Bitmap.createBitmap(this.surfaceWidth, this.surfaceHeight, Bitmap.Config.ARGB_8888);
            rawBitmap.copyPixelsFromBuffer(ib);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(rawBitmap, this.outputWidth, this.outputHeight, true);

            Matrix matrix = new Matrix();
            // GL rows start at the bottom, so the image is flipped vertically about its centre.
            matrix.postScale(1f, -1f, this.outputWidth / 2f, this.outputHeight / 2f);

            bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, this.outputWidth, this.outputHeight, matrix, true);

        } catch (Throwable e) {

        }
        try {
            ib.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Null when creating, scaling or flipping the bitmap failed.
        return bitmap;
    }

    /**
     * Xóa bỏ texture mà đang bị dính.
     */
    public void deleteTexture() {
        // Queued because GL calls need the context current on the GL thread; it takes effect on
        // the next onDrawFrame.
        runOnDraw.add(new Runnable() {
            @Override
            public void run() {
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
                textureId = OpenGlUtils.NO_TEXTURE;
            }
        });
    }

    /**
     * Replaces the second filter of the group; the previous one is destroyed on the GL thread.
     *
     * @param filter the new second filter
     */
    public void replaceSecondFilter(GPUImageFilter filter) {
        if (filter != null) {
            List<GPUImageFilter> filters = filterGroup.getFilters();
            if (filters.size() > 1) {
                // Only index 1 is swapped; with fewer than two filters the call does nothing.
                // Destroying the old filter and initializing the new one both happen on the GL
                // thread.
                final GPUImageFilter previous = filters.set(1, filter);
                runOnDraw.add(new Runnable() {
                    @Override
                    public void run() {
                        if (previous != null)
                            previous.destroy();
                        filter.init();
                    }
                });
            }
        }
    }

    /**
     * Sets output size của ảnh.
     *
     * @param width  the width
     * @param height the height
     */
    public void setOutputSize(int width, int height) {
        // Sets the size of the captured bitmap and the sizes passed to a ParamFilter; the surface
        // size comes from onSurfaceChanged.
        outputWidth = width;
        outputHeight = height;
    }

    /**
     * Sets input bitmap.
     *
     * @param bitmap the bitmap
     */
    public void setInputBitmap(final Bitmap bitmap) {
        // The upload happens on the GL thread at the next draw, so the bitmap must not be recycled
        // before then.
        if (runOnDraw == null) return;
        runOnDraw.add(new Runnable() {
            @Override
            public void run() {
                textureId = OpenGlUtils.loadTexture(bitmap, OpenGlUtils.NO_TEXTURE, false);
            }
        });
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (runOnDraw != null) {
            // Tasks run in the order they were queued, so the texture upload queued before a
            // filter swap happens first.
            synchronized (runOnDraw) {
                while (!runOnDraw.isEmpty()) {
                    runOnDraw.poll().run();
                }
            }
        }

        // Without a texture nothing is drawn, and a pending capture stays pending.
        if (textureId == OpenGlUtils.NO_TEXTURE) return;

        if (filterGroup.getFilters().size() > 1) {
            GPUImageFilter gpuImageFilter = filterGroup.getFilters().get(1);

            boolean isParamFilter = gpuImageFilter instanceof ParamFilter;

            if (isParamFilter)
                ((ParamFilter) gpuImageFilter).setImageSize(new float[]{outputWidth, outputHeight});
            if (isParamFilter)
                ((ParamFilter) gpuImageFilter).setTexelSize(new float[]{outputWidth, outputHeight});
        }
        filterGroup.draw(textureId, vertexBuffer, textureBuffer);

        // A capture is served once, right after drawing and before GLSurfaceView swaps buffers, so
        // readBitmap reads this frame.
        if (capturePending) {
            capturePending = false;
            if (callback != null) {
                Bitmap bitmap = readBitmap();
                callback.onFrameCaptured(bitmap);
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        this.surfaceWidth = width;
        this.surfaceHeight = height;
        // Filters render at surface size; readBitmap rescales the result to the output size.
        filterGroup.onOutputSizeChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Only the group's current filters are initialized here; a filter swapped in later is
        // initialized by its queued task.
        filterGroup.init();
    }


    /**
     * The interface Frame capture listener.
     */
    public interface FrameCaptureListener {
        /**
         * On frame captured.
         *
         * @param frame the frame
         */
        void onFrameCaptured(Bitmap frame);
    }


}
