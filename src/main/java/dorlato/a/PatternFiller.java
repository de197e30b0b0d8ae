package dorlato.a;

public class PatternFiller {
    private static final int PATTERN_SIZE = 500;
    private static byte[] pattern = new byte[PATTERN_SIZE];

    /**
     * Overwrites the given array with the {@code pattern} bytes,
     * which are all zero.
     *
     * @param array the array to fill.
     */
    public static void fillPattern(byte[] array) {
        fillPatternRange(array, 0, array.length);
    }

    /**
     * Overwrites the given range of the array with the
     * {@code pattern} bytes, which are all zero.
     *
     * @param array  the array whose contents will be destroyed.
     * @param offset where to start in the array
     * @param len    the number of bytes to overwrite
     */
    public static void fillPatternRange(byte[] array, int offset, int len) {
        if (len <= PATTERN_SIZE) {
            System.arraycopy(pattern, 0, array, offset, len);
        } else {
            System.arraycopy(pattern, 0, array, offset, PATTERN_SIZE);
            final int HALF = len / 2;
            // double the already filled part on each pass
            for (int i = PATTERN_SIZE; i < len; i += i) {
                System.arraycopy(array, offset, array, offset + i, i <= HALF ? i : len - i);
            }
        }
    }
}
