package com.zeus.core.impl.utils;

/**
 * Byte-to-hex conversion.
 */
public class HexUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Lower-case hex, two digits per byte; null gives an empty string.
     */
    public static String byte2hex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // A Java byte is signed and >> keeps the sign, so the mask is needed. Byte -1 (0xff)
            // >> 4 is -1, & 0x0f gives 15, and the byte prints as "ff".
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            chars[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(chars);
    }
}
