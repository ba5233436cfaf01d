package app.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Every material request goes to one of the five mirrors, and each of them gets picked. */
public class MaterialUrlsTest {

    @Test
    public void picksAmongTheFiveMirrors() {
        Set<String> picked = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            picked.add(MaterialUrls.randomMaterialUrl());
        }
        assertEquals(5, picked.size());
        for (String url : picked) {
            assertTrue(url, url.matches("http://material\\d?\\.example/InstaShape/index\\.php\\?m=Material&a=materialOfName"));
        }
    }
}
