package dorlato.a;

import java.math.BigInteger;

public final class ByteArrays {
    public static final BigInteger ZERO;
    public static final BigInteger ONE;

    static {
        ZERO = BigInteger.valueOf(0);
        ONE = BigInteger.valueOf(1);
    }

    /**
     * Copies the given array from index {@code pos} to its end.
     */
    public static byte[] copyFrom(byte[] data, int pos) {
        return copyRange(data, pos, data.length);
    }

    /**
     * Copies the given array from {@code start} up to the given end index,
     * or returns null if the range is invalid.
     */
    public static byte[] copyRange(byte[] data, int start, int end) {
        byte[] result = null;

        if (start >= 0 && end - start <= data.length && end <= data.length && end >= 0 && start <= end) {
            result = new byte[end - start];
            System.arraycopy(data, start, result, 0, end - start);
        }

        return result;
    }
}
