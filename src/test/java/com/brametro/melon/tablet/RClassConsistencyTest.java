/*
 * Walks this module's R class and two library R classes by reflection. For each static int field
 * that the built resource table also knows under this package, it checks two things: that the
 * field's value equals the table's id, and that the id maps back to the same type and name.
 * Styleable entries and names the table does not know are skipped. The test fails if nothing was
 * compared at all.
 */
package com.brametro.melon.tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resources aapt built and the ids the given R classes hold agree, in both directions. */
@RunWith(RobolectricTestRunner.class)
public class RClassConsistencyTest {
    private static final String PKG = "com.brametro.melon.tablet";

    @Test
    public void everyBuiltResourceHasItsRId() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> r : new Class<?>[] {R.class, com.brametro.melon.core.R.class, com.brametro.melon.api.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                // styleable holds attribute arrays and the indexes into them, not resource ids, so
                // it is skipped.
                if (type.getSimpleName().equals("styleable")) continue;
                for (Field f : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
                    int id = f.getInt(null);
                    int built = res.getIdentifier(f.getName(), type.getSimpleName(), PKG);
                    if (built == 0) continue; // not defined by res/
                    assertEquals(r.getName() + "." + type.getSimpleName() + "." + f.getName(), id, built);
                    // The reverse lookup must name this package, so an id that resolves under
                    // another package fails.
                    assertEquals(PKG + ":" + type.getSimpleName() + "/" + f.getName(), res.getResourceName(id));
                    found++;
                }
            }
        }
        assertTrue(found > 0);
    }
}
