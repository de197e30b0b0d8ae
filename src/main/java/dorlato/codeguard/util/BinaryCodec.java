/*
 * Encodes bytes as standard Base64 on one line, with no line breaks.
 */
package dorlato.codeguard.util;

import android.util.Base64;

public final class BinaryCodec {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
