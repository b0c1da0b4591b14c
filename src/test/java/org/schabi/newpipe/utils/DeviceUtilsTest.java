/*
 * Checks that DeviceUtils.limitString cuts a string longer than the limit down to its start,
 * "...", and its end within that length, and leaves a string that fits unchanged.
 */
package org.schabi.newpipe.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceUtilsTest {
    @Test
    public void limitStringKeepsBothEndsWithinTheNewLength() {
        assertEquals("a...l", DeviceUtils.limitString("abcdefghijkl", 5));
        assertEquals("abcdefghijklm...nopqrstuvwxyz",
                DeviceUtils.limitString("abcdefghijklm0123456789nopqrstuvwxyz", 30));
        assertEquals("abcdefghijkl", DeviceUtils.limitString("abcdefghijkl", 12));
    }
}
