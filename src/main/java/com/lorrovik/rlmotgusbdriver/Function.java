package com.lorrovik.rlmotgusbdriver;

public class Function {
    // The first len bytes of src as hex, two digits a byte, for the log.
    public static String bytesToHexString(byte[] src, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X", src[i] & 0xFF));
        }
        return sb.toString();
    }
}
