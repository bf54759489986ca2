/*
 * Turns a long into its eight big-endian bytes and renders bytes as lowercase two-digit hex.
 */
package com.tordetec.mobileums.integrate.util;

import java.nio.ByteBuffer;

public class ByteUtil {
    public static byte[] longToBytes(long value) {
        return ByteBuffer.allocate(Long.BYTES).putLong(value).array();
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Negative bytes print as their unsigned value, so -1 gives "ff" and 10 gives "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
