package dorlato.a;

/** Writes bytes as upper-case hex digits. */
public class HexEncoder {
    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) sb.append(String.format("%02X", b & 0xff));
        return sb.toString();
    }
}
