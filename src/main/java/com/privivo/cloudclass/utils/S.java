/*
 * Hex-encodes byte arrays and exposes two native string methods from a loaded library.
 */
package com.privivo.cloudclass.utils;

//native 方法由 jianjiao 库实现
public class S {

    public static String toHexString(byte[] b) {

        StringBuilder sb = new StringBuilder("");
        String tmp = null;

        // Null or empty input returns null; otherwise {10, -1} gives "0aff".
        if (b != null && b.length > 0) {

            for (int i = 0; i < b.length; i++) {
                // 将每个要转化的字节按位与0xFF，然后转化为十六进制
                tmp = Integer.toHexString(0xFF & b[i]);

                if (tmp.length() < 2) {
                    sb.append(0);// 在高位补0
                }
                sb.append(tmp);
            }

        } else {
            return null;
        }

        return sb.toString().toLowerCase();
    }

    static {
        // Runs on first class use, before d or e can be called.
        System.loadLibrary("jianjiao");
    }

	public static native String d(String string);
	public static native String e(String string);
}
