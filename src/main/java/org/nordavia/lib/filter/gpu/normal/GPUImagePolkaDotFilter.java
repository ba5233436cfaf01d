/*
 * Unlike most filters here it draws with its own shaders, with impl null. The shader takes three
 * uniforms whose locations are found in onInit. The fields keep the latest values so onInit can
 * send them once the program exists. onOutputSizeChanged recomputes the aspect ratio on each
 * resize.
 */
package org.nordavia.lib.filter.gpu.normal;

import android.opengl.GLES20;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

/**
 * Cuts the picture into square cells, each a given fraction of the width, and draws every cell as
 * a round dot of its centre colour on black; dotScaling is the dot's diameter over the cell's.
 */
public class GPUImagePolkaDotFilter extends GPUImageFilter {

    /**
     * Example with fraction 0.05 and aspect ratio 1: x 0.123 loses mod 0.023 and gains 0.025,
     * giving the cell centre 0.125. Multiplying y by the ratio measures distance in width units so
     * dots stay round. A pixel is in the dot when it lies within 0.05 * 0.5 * 0.9 = 0.0225 of the
     * centre; outside, rgb becomes 0 and alpha is kept.
     */
    public static final String POLKA_DOT_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float fractionalWidthOfPixel;\n"
            + "uniform highp float aspectRatio;\n"
            + "uniform highp float dotScaling;\n"
            + "void main()\n"
            + "{\n"
            + "    highp vec2 sampleDivisor = vec2(fractionalWidthOfPixel, fractionalWidthOfPixel / aspectRatio);\n"
            + "    highp vec2 samplePos = textureCoordinate - mod(textureCoordinate, sampleDivisor) + 0.5 * sampleDivisor;\n"
            + "    highp vec2 coord = vec2(textureCoordinate.x, textureCoordinate.y * aspectRatio);\n"
            + "    highp vec2 sampleCoord = vec2(samplePos.x, samplePos.y * aspectRatio);\n"
            + "    lowp float inDot = step(distance(sampleCoord, coord), fractionalWidthOfPixel * 0.5 * dotScaling);\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, samplePos);\n"
            + "    gl_FragColor = vec4(color.rgb * inDot, color.a);\n"
            + "}";

    private float fractionalWidthOfPixel = 0.05f;
    private float dotScaling = 0.9f;
    private boolean outBitmap;
    /**
     * Stays 1, square cells, until the first output size arrives.
     */
    private float aspectRatio = 1f;
    /**
     * Filled only in onInit, once the program has been built.
     */
    private int fractionLocation;
    private int aspectRatioLocation;
    private int dotScalingLocation;

    public GPUImagePolkaDotFilter() {
        super(NO_FILTER_VERTEX_SHADER, POLKA_DOT_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        fractionLocation = GLES20.glGetUniformLocation(getProgram(), "fractionalWidthOfPixel");
        aspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
        dotScalingLocation = GLES20.glGetUniformLocation(getProgram(), "dotScaling");
        // Sends the values stored before the program existed, so settings made earlier take
        // effect.
        setFractionalWidthOfPixel(fractionalWidthOfPixel);
        setDotScaling(dotScaling);
        setFloat(aspectRatioLocation, aspectRatio);
    }

    /** As GPUImagePixelationFilter.setOutBitmap: false turns the cells for a camera preview. */
    public void setOutBitmap(boolean outBitmap) {
        this.outBitmap = outBitmap;
    }

    public void setFractionalWidthOfPixel(float fraction) {
        fractionalWidthOfPixel = fraction;
        setFloat(fractionLocation, fraction);
    }

    public void setDotScaling(float scaling) {
        dotScaling = scaling;
        setFloat(dotScalingLocation, scaling);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        // The base filter gets the size unswapped, unlike the pixelation filter.
        super.onOutputSizeChanged(width, height);
        // height over width of the picture as the texture runs
        aspectRatio = outBitmap ? (float) height / width : (float) width / height;
        // For a 1920x1080 output, false gives 1920 / 1080, about 1.78, and true gives 1080 / 1920
        // = 0.5625.
        setFloat(aspectRatioLocation, aspectRatio);
    }
}
