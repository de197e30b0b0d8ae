/*
 * Checks that Base64Util encodes UTF-8 bytes to a fixed string, decodes input ending in a newline,
 * and rejects malformed input with IllegalArgumentException.
 */
package com.cyritro.smart.common.auth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64UtilTest {
    @Test
    public void encodesAndDecodesThroughTheStream() throws Exception {
        assertEquals("7ZWc6rWtIGE=", Base64Util.encode("한국 a".getBytes("UTF-8")));
        assertEquals("한국 ab", new String(Base64Util.decode("7ZWc6rWtIGFi\n".getBytes()), "UTF-8"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unpaddedInputIsRejected() {
        Base64Util.decode("QUJD RA".getBytes());
    }
}
