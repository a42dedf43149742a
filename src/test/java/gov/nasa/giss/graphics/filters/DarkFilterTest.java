/*
 * Worked numbers: 0xFF becomes 0x7F, 0x64 becomes 0x32, 0x32 becomes 0x19, and alpha 0x80 stays
 * unchanged.
 */
package gov.nasa.giss.graphics.filters;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DarkFilterTest {

    /** At darkness 50 each color channel is halved and truncated; alpha is kept. */
    @Test
    public void darkensEachChannelByThePercentage() {
        assertEquals(0x807F3219, new DarkFilter(50).filterRGB(0, 0, 0x80FF6432));
    }
}
