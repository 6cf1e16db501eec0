/*
 * Hashes bytes with MD5 and writes the 16-byte digest as hex.
 */
package util;

import java.security.MessageDigest;

/**
 * MD5 of bytes as 32 lower-case hex digits, as the host's md5Hex does for strings.
 */
public class HashUtils {
    public static String hash(byte[] bytes) {
        byte[] b;
        try {
            b = MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            // %02x keeps leading zeros, so 0x0a becomes 0a and the result is always 32 characters
            // long.
            sb.append(String.format("%02x", x & 0xFF));
        }
        return sb.toString();
    }
}
