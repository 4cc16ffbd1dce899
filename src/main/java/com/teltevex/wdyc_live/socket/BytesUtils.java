package com.teltevex.wdyc_live.socket;

import android.util.Log;

public class BytesUtils {

    private static final String TAG = "BytesUtils";

    /**
     * Always returns false.
     */
    public static boolean isEnabled() {
        boolean bRet = false;
        Log.i(TAG, "bRet = " + bRet);
        return bRet;
    }


    /**
     * Writes target into a new array of uByte bytes, in little-endian order.
     *
     * @param uByte the number of bytes to use (1, 2 or 4).
     */
    public static byte[] intToBytesLE(int target, int uByte) {
        // Any uByte other than 1 or 2 writes four bytes, so it must then be at least 4. For
        // example, intToBytesLE(0x12345678, 4) gives 78 56 34 12.
        byte[] dest = new byte[uByte];
        if (uByte == 1) {
            dest[0] = (byte) (target & 0xFF);
        } else if (uByte == 2) {
            dest[0] = (byte) (target & 0xFF);
            dest[1] = (byte) ((target & 0xFF00) >> 8);
        } else {
            dest[0] = (byte) (target & 0xFF);
            dest[1] = (byte) ((target & 0xFF00) >> 8);
            dest[2] = (byte) ((target & 0xFF0000) >> 16);
            dest[3] = (byte) ((target & 0xFF000000) >> 24);
        }
        return dest;
    }

    public static int bytesToIntLE(byte[] src) {
        // Lengths other than 1 and 2 read src[0..3]. One- and two-byte results are unsigned
        // (0..65535); four bytes may give a negative int.
        return src.length == 1 ? (src[0] & 255) :
                (src.length == 2 ? (src[0] & 255 | src[1] << 8 & '\uff00') :
                        (src[0] & 255 | src[1] << 8 & '\uff00' | src[2] << 16 & 16711680 | src[3] << 24 & -16777216));
    }

    /**
     * Writes target into a new array of uByte bytes, in big-endian order.
     *
     * @param uByte the number of bytes to use (1, 2 or 4).
     */
    public static byte[] intToBytesBE(int target, int uByte) {
        // Same size rule as intToBytesLE, and bits above the chosen width are dropped.
        // intToBytesBE(0x03E9, 2) gives 03 E9.
        byte[] dest = new byte[uByte];
        if (uByte == 1) {
            dest[0] = (byte) (target & 0xFF);
        } else if (uByte == 2) {
            dest[0] = (byte) (target >>> 8 & 255);
            dest[1] = (byte) (target & 255);
        } else {
            dest[0] = (byte) (target >>> 24 & 255);
            dest[1] = (byte) (target >>> 16 & 255);
            dest[2] = (byte) (target >>> 8 & 255);
            dest[3] = (byte) (target & 255);
        }
        return dest;
    }

    public static int bytesToIntBE(byte[] src) {
        // Inverse of intToBytesBE with the same size and sign rules: {03, E9} gives 1001.
        return src.length == 1 ? (src[0] & 255) :
                (src.length == 2 ? ((src[0] & 255) << 8 | src[1] & 255) :
                        (((src[0] & 255) << 8 | src[1] & 255) << 8 | src[2] & 255) << 8 | src[3] & 255);
    }



}
