/*
 * Replaces GLES20 with a shadow that hands out uniform locations in the order names are asked for
 * and records each value set, keyed by uniform name. A filter is initialised, given its settings
 * and drawn once, and the recorded map shows what reached each uniform. LuminanceFilter is checked
 * for its ratio, weight vector and transform matrix. DefaultParamFilter is checked for looking up
 * only its texture sampler and setting no recorded uniform.
 */
package app.filter;

import static org.junit.Assert.assertEquals;

import android.opengl.GLES20;

import filter.gpu.DefaultParamFilter;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nordavia.lib.filter.gpu.father.GPUImageFilter;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/** Shader filters hand their parameters to the uniforms their shaders name, read here from GL calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LuminanceFilterTest.UniformGLES20.class)
public class LuminanceFilterTest {

    @Implements(GLES20.class)
    public static class UniformGLES20 extends ShadowGLES20 {
        /**
         * Static so the shadow's static methods and the test share them; draw clears both before
         * each run.
         */
        static final List<String> names = new ArrayList<>();
        /**
         * The TreeMap keeps keys sorted so toString is stable, and a uniform set twice keeps its
         * last value.
         */
        static final Map<String, String> values = new TreeMap<>();

        @Implementation
        protected static int glGetUniformLocation(int program, String name) {
            names.add(name);
            // The location is the index into names, so two lookups of one name get different
            // locations that both map back to it.
            return names.size() - 1;
        }

        @Implementation
        protected static void glUniform1f(int location, float x) {
            values.put(names.get(location), String.valueOf(x));
        }

        @Implementation
        protected static void glUniform3fv(int location, int count, FloatBuffer v) {
            // Only the first three floats of the buffer's backing array are kept, whatever the
            // count or position.
            values.put(names.get(location), Arrays.toString(Arrays.copyOf(v.array(), 3)));
        }

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] v, int offset) {
            // The offset is ignored and the whole array is recorded.
            values.put(names.get(location), Arrays.toString(v));
        }
    }

    /**
     * Both recorders are cleared first so each call sees only its own filter; settings run between
     * init and onDraw, and the returned map is the shared static one that the next call empties.
     */
    private Map<String, String> draw(GPUImageFilter filter, Runnable settings) {
        UniformGLES20.names.clear();
        UniformGLES20.values.clear();
        filter.init();
        settings.run();
        // Texture 1 and two empty 8-float buffers; their contents are not examined.
        filter.onDraw(1, FloatBuffer.allocate(8), FloatBuffer.allocate(8));
        return UniformGLES20.values;
    }

    @Test
    public void ratioAndRedWeightReachTheShader() {
        // The fragment source names the uniforms myratio and weight2.
        LuminanceFilter filter = new LuminanceFilter("uniform float myratio;\nuniform vec3 weight2;\nvoid main() {}");
        Map<String, String> uniforms = draw(filter, () -> {
            filter.setRatio(0.5f);
            filter.setRedWeight(0.2f);
        });
        assertEquals("0.5", uniforms.get("myratio"));
        // Only the red weight was set; the green and blue entries are the values the filter
        // already holds.
        assertEquals("[0.2, 0.587, 0.114]", uniforms.get("weight2"));
        // A 4x4 identity matrix.
        assertEquals("the vertices are placed as given", "[1.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, "
                + "0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 0.0, 1.0]", uniforms.get("transformMatrix"));
    }

    @Test
    public void defaultParamFilterDrawsThePictureAsItIs() {
        DefaultParamFilter filter = new DefaultParamFilter();
        Map<String, String> uniforms = draw(filter, () -> {
            filter.setIntensity(0.3f);
            filter.setImageSize(new float[]{40, 30});
            filter.setTexelSize(new float[]{40, 30});
        });
        // Only the texture sampler is looked up, and no float, vector or matrix uniform is set,
        // whatever intensity and sizes are given.
        assertEquals("[inputImageTexture]", UniformGLES20.names.toString());
        assertEquals("{}", uniforms.toString());
    }
}
