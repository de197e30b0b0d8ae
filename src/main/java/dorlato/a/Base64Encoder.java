package dorlato.a;

public class Base64Encoder {
    private static byte[] ALPHABET = new byte[]
            {
                    'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
                    'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                    'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd',
                    'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
                    'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
                    'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7',
                    '8', '9', '+', '/'
            };

    /**
     * Encodes a byte.
     * <p/>
     * Encodes the given byte. It is the caller's responsibility to ensure
     * that argument contains just the lower 6 bits of the byte.
     *
     * @param b the byte (6-bits) to encode.
     * @return the encoded byte.
     */
    public static byte encodeSymbol(byte b) {
        return ALPHABET[(int) b];
    }

    /**
     * Encodes the given array bytes as BASE64 characters.
     *
     * @param data the bytes to encode.
     * @return the BASE64 encoded form of the raw bytes, an empty string if
     * data is empty, or null if data is null.
     */
    public static String encode(byte[] data) {
        byte[] enc = null;

        if (data == null) {
            return null;
        }

        if (data.length == 0) {
            return "";
        }

        int len = data.length;
        int rem = len % 3;
        enc = new byte[rem != 0 ? (len / 3 + 1) * 4 : (len / 3) * 4];
        int i = 0, j = 0;
        if (len >= 3) {
            while (j <= len - 3) {
                //Write the first 6-bits
                enc[i++] = encodeSymbol((byte) ((data[j] >>> 2) & 0x3f));

                //Write next 6-bits
                enc[i++] = encodeSymbol((byte) ((data[j] << 4 & 0x30 | ((data[j + 1] >>> 4) & 0xf))));

                //Write next 6-bits
                enc[i++] = encodeSymbol((byte) (((data[j + 1] << 2) & 0x3c) | (data[j + 2] >>> 6) & 0x3));

                //Write next 6-bits
                enc[i++] = encodeSymbol((byte) (data[j + 2] & 0x3f));

                j += 3;
            }
        }

        switch (rem) {
            case 1:
                //Write the first 6-bits of the last byte
                enc[i++] = encodeSymbol((byte) ((data[j] >>> 2) & 0x3f));

                //Write remaining two bits padded by 4 zeros
                enc[i++] = encodeSymbol((byte) ((data[j] << 4) & 0x30));

                //Now pad two equals signs to the BASE64 sequence.
                enc[i++] = '=';
                enc[i++] = '=';
                break;
            case 2:
                //Write the first 6-bits of the last two bytes
                enc[i++] = encodeSymbol((byte) ((data[j] >>> 2) & 0x3f));

                //Write remaining two bits of the first byte and the upper 4 bits of the second
                enc[i++] = encodeSymbol((byte) ((data[j] << 4 & 0x30) | ((data[j + 1] >>> 4) & 0xf)));

                //Write remaining 4-bits postfixed by 2 zeros
                enc[i++] = encodeSymbol((byte) ((data[++j] << 2) & 0x3c));

                //Then pad one equal sign to the sequence
                enc[i++] = '=';
                break;
        }

        return new String(enc);
    }
}
