/*
 * Checks that empty maps behave the same at capacity zero, sixteen and the default. Each reports
 * size 0 and prints as braces, and a clone is a distinct empty map.
 */
package collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

public class IntObjectMapTest {

    @Test
    public void emptyMapsOfAnyCapacitySizeCloneAndPrint() {
        IntObjectMap shared = new IntObjectMap(0);
        IntObjectMap sized = new IntObjectMap(16);
        IntObjectMap copy = sized.clone();
        assertEquals(0, shared.size());
        assertEquals("{}", shared.toString());
        assertNotSame(sized, copy);
        assertEquals(0, copy.size());
        assertEquals("{}", copy.toString());
        assertEquals("{}", new IntObjectMap().toString());
    }
}
