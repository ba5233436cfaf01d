/*
 * Checks a hand-written R$string class against the built resources: each public static field must
 * be the id of a string resource with the field's exact name and a non-empty value.
 */
package com.google.android.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hand-written R$string and the built resources give each string one and the same id. */
@RunWith(RobolectricTestRunner.class)
public class MaterialRStringTest {

    @Test
    public void everyFieldIsTheIdOfTheStringOfItsName() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // A null declaring class shows R$string is a top-level class whose name contains the
        // dollar sign, not a class nested in R.
        assertEquals(null, R$string.class.getDeclaringClass());
        for (Field field : R$string.class.getFields()) {
            // getFields returns only public fields; the non-static ones are skipped.
            if (!Modifier.isStatic(field.getModifiers())) continue;
            int id = field.getInt(null);
            assertEquals(field.getName(), res.getResourceEntryName(id));
            assertEquals("string", res.getResourceTypeName(id));
            assertFalse(field.getName(), res.getString(id).isEmpty());
        }
    }
}
