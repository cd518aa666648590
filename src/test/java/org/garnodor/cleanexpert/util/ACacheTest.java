package org.garnodor.cleanexpert.util;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ACacheTest {

    /** An entry put for 1 s is read before and is gone after; one put without expiry stays until removed. */
    @Test
    public void expiryAndRemove() throws Exception {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("t", "v", 1);
        cache.put("k", "w");
        assertEquals("v", cache.getAsString("t"));
        Thread.sleep(1100);
        assertNull(cache.getAsString("t"));
        assertEquals("w", ACache.get(RuntimeEnvironment.getApplication()).getAsString("k"));
        cache.remove("k");
        assertNull(cache.getAsString("k"));
    }
}
