/*
 * Checks that null setter values on the Pino singleton keep the earlier values, and that the
 * stream path built from them encodes its query.
 */
package com.beltetix.sampleplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PinoTest {

    @Test
    public void nullSetterValueKeepsEarlierOneAndPathCarriesValues() throws Exception {
        Pino pino = Pino.GetInstance();
        pino.setChannel("c1");
        pino.setUserID("u 1");
        pino.setChannel(null);
        pino.setUserID(null);

        // sPath is private and static, so reflection reads it with a null target.
        Field field = Pino.class.getDeclaredField("sPath");
        field.setAccessible(true);
        Path path = (Path) field.get(null);
        assertEquals("c1", path.getValue("channel"));
        assertEquals("u 1", path.getValue("uid"));

        // The space of u 1 becomes %20.
        assertEquals("http://127.0.0.1:6767/pino/stream?channel=c1&uid=u%201", pino.getPath(null));
    }
}
