package com.melrenex.photofilter.effect.cutout.singleeditor.glitch;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

import filter.gpu.FilterTask;
import filter.gpu.ParamFilter;

/**
 * A row of glitch effects. Tapping one makes it the current effect and tells the listener; every
 * input bitmap is then filtered with it on the GPU and handed over as a new bitmap.
 */
public class GlitchFilterView extends LinearLayout {

    public interface GlitchFilterListener {
        void onBitmapReady(Bitmap bitmap);

        void onFilterChanged(GPUImageFilter filter);
    }

    private static final String HEADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 imageSize;\n"
            + "void main()\n{\n"
            + "    lowp vec4 c = texture2D(inputImageTexture, textureCoordinate);\n";

    /** Names and fragment shaders of the effects, in the order shown. */
    public static final String[][] GLITCHES = {
            {"RGB", HEADER
                    // red and blue taken 8 px to either side
                    + "    highp vec2 o = vec2(8.0 / imageSize.x, 0.0);\n"
                    + "    gl_FragColor = vec4(texture2D(inputImageTexture, textureCoordinate + o).r, c.g,"
                    + " texture2D(inputImageTexture, textureCoordinate - o).b, c.a);\n}"},
            {"Shift", HEADER
                    // twelve bands, each slid sideways by its own pseudo-random amount
                    + "    highp float band = floor(textureCoordinate.y * 12.0);\n"
                    + "    highp float shift = (fract(sin(band * 78.233) * 43758.5453) - 0.5) * 0.1;\n"
                    + "    gl_FragColor = texture2D(inputImageTexture, vec2(fract(textureCoordinate.x + shift), textureCoordinate.y));\n}"},
            {"Scan", HEADER
                    // every other pair of rows darkened
                    + "    lowp float line = mod(floor(textureCoordinate.y * imageSize.y / 2.0), 2.0);\n"
                    + "    gl_FragColor = vec4(c.rgb * (1.0 - 0.5 * line), c.a);\n}"},
    };

    private GlitchFilterListener listener;
    /** Index into GLITCHES, -1 until one is tapped. */
    public int selected = -1;

    public GlitchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < GLITCHES.length; i++) {
            final int index = i;
            TextView item = new TextView(context);
            item.setText(GLITCHES[i][0]);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(v -> select(index));
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setFilterListener(GlitchFilterListener listener) {
        this.listener = listener;
    }

    private void select(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        listener.onFilterChanged(createFilter(index));
    }

    /** A new filter each time: a filter is destroyed after one run. */
    public static GPUImageFilter createFilter(int index) {
        return new GlitchFilter(GLITCHES[index][1]);
    }

    /**
     * Filters the bitmap with the current effect; the listener gets a new bitmap, a copy of the
     * input where the GPU could not filter it.
     */
    public void setInputBitmap(final Bitmap input) {
        FilterTask.apply(input, createFilter(selected), bitmap -> {
            if (bitmap == input) bitmap = input.copy(Bitmap.Config.ARGB_8888, true);
            listener.onBitmapReady(bitmap);
        });
    }

    /** A glitch shader; the renderer gives it the picture's size in pixels. */
    public static class GlitchFilter extends GPUImageFilter implements ParamFilter {
        private float[] imageSize = {1f, 1f};
        private int imageSizeLocation;

        public GlitchFilter(String fragmentShader) {
            super(NO_FILTER_VERTEX_SHADER, fragmentShader);
        }

        @Override
        public void onInit() {
            super.onInit();
            imageSizeLocation = GLES20.glGetUniformLocation(getProgram(), "imageSize");
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            setImageSize(imageSize);
        }

        @Override
        public void setIntensity(float value) {
            // the effects have one strength
        }

        @Override
        public void setImageSize(float[] value) {
            imageSize = value;
            if (isInitialized()) setFloatVec2(imageSizeLocation, value);
        }

        @Override
        public void setTexelSize(float[] value) {
            // the shaders work in pixels of imageSize
        }

        @Override
        public GPUImageFilter getFilter() {
            return this;
        }
    }
}
