package com.privivo.cloudclass.utils;

import java.nio.charset.Charset;

/**
 * The request and answer text encoding agreed with the server: the lowercase hex of the text's
 * UTF-8 bytes, which is safe inside a JSON string.
 */
public class HexStrings {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encrypt(String text) {
        if (text == null) return "";
        byte[] bytes = text.getBytes(UTF_8);
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xf];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xf];
        }
        return new String(out);
    }

    /**
     * Text that is not hex is returned as it is.
     */
    public static String decrypt(String hex) {
        if (hex == null || hex.length() % 2 != 0) return hex;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) return hex;
            bytes[i] = (byte) ((high << 4) | low);
        }
        return new String(bytes, UTF_8);
    }
}
