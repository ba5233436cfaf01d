/*
 * GPU image filter with a fixed vertex shader and a fragment shader supplied by the caller,
 * feeding it a ratio uniform and an RGB weight vector. The uniform locations are known only after
 * onInit, which then pushes the stored values.
 */
package app.filter;

import android.opengl.GLES20;
import android.opengl.Matrix;

import org.nordavia.lib.filter.gpu.father.GPUImageFilter;

public class LuminanceFilter extends GPUImageFilter{

    
    public int ratioLocation;
    
    public int weightLocation;
    public float ratio = 0.77f;
    /**
     * 0.299, 0.587 and 0.114 are the Rec. 601 luma weights.
     */
    public float redWeight = 0.299f;
    public float greenWeight = 0.587f;
    public float blueWeight = 0.114f;
    /**
     * Copied from the weight fields at construction; later changes go to this array, not to the
     * fields.
     */
    public float weightVector[] = {redWeight, greenWeight, blueWeight}; 
    public LuminanceFilter(String fragmentShader) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 transformMatrix;\n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = transformMatrix * vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}", fragmentShader);
        
    }
    public void setRedWeight(float weight) {
        // Only the red component changes; the whole vector is sent again as a vec3.
        weightVector[0] = weight;
        setFloatVec3(weightLocation, weightVector);
    }
    
    public void setRatio(float ratio) {
        this.ratio = ratio;
        setFloat(ratioLocation, this.ratio);
    }
    
    @Override
    public void onInit() {
        super.onInit();
        // The fragment shader must declare uniforms named myratio and weight2 for these lookups to
        // find them.
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "myratio");
        weightLocation = GLES20.glGetUniformLocation(getProgram(), "weight2");
        // The vertex shader places each vertex by transformMatrix; unset it is all zeros.
        float[] identity = new float[16];
        Matrix.setIdentityM(identity, 0);
        setUniformMatrix4f(GLES20.glGetUniformLocation(getProgram(), "transformMatrix"), identity);
        setRatio(this.ratio);
        setRedWeight(this.redWeight);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

}
