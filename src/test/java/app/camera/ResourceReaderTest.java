/*
 * Feeds ResourceReader.readRawResource a Context whose Resources return fixed text for any raw id.
 * It checks that the lines come back joined by newlines, with one after the last line and CRLF
 * endings included. It also checks that an id the real application resources lack raises a
 * RuntimeException naming that id.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A raw text resource (a shader source) is read whole, line by line; a missing one is an error. */
@RunWith(RobolectricTestRunner.class)
public class ResourceReaderTest {

    @Test
    public void rawTextIsReadAndMissingResourceFails() {
        Context app = RuntimeEnvironment.getApplication();
        Resources appRes = app.getResources();
        // The subclass reuses the application's assets, metrics and configuration and overrides
        // only openRawResource, so every id reads the same text.
        Resources res = new Resources(appRes.getAssets(), appRes.getDisplayMetrics(), appRes.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream("void main() {\r\n  gl_FragColor = vec4(1.0);\n}".getBytes());
            }
        };
        // Wrapping the application context lets getResources return the subclass while everything
        // else delegates.
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return res;
            }
        };
        // Each line gets a single newline appended, so the CRLF after the first line and the
        // missing final newline both come out as a newline.
        assertEquals("void main() {\n  gl_FragColor = vec4(1.0);\n}\n", ResourceReader.readRawResource(context, 1));
        // Id 0 on the unwrapped application has no resource, so the lookup fails.
        RuntimeException e = assertThrows(RuntimeException.class, () -> ResourceReader.readRawResource(app, 0));
        assertEquals("Resource not found: 0", e.getMessage());
    }
}
