/*
 * Local replacement of the Bluetooth LE helper library's byte helpers for this app, with the
 * members and formats the app relies on (upper-case hex ids, little-endian 2-byte values).
 */
package uk.co.alt236.bluetoothlelib.util;

public final class ByteUtils {
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private ByteUtils() {
    }

    /**
     * Returns bit {@code bit} of {@code value}, 0 or 1.
     */
    public static int getBit(int value, int bit) {
        return (value >> bit) & 1;
    }

    /**
     * Two upper-case hex digits per byte, in array order, joined by {@code separator}, e.g.
     * {0x0D, 0x00, 0x4D, 0x20} with "-" gives "0D-00-4D-20".
     */
    public static String byteArrayToHexString(byte[] bytes, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(HEX_DIGITS[(bytes[i] >> 4) & 0x0F]).append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * The inverse of byteArrayToHexString without separators: "0D004D20" gives 4 bytes. Either
     * case is accepted.
     */
    public static byte[] hex2ByteArray(String hex) {
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    /**
     * The low 8 bits of {@code value}.
     */
    public static byte convertIntegerTo1ByteSimple(int value) {
        return (byte) value;
    }

    /**
     * The low 16 bits of {@code value}, little-endian.
     */
    public static byte[] convertIntegerTo2Byte(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }
}
