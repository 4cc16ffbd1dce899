/*
 * Converts between hex strings, byte arrays and ints, and frames outgoing socket data.
 * buildChatPacket wraps a protobuf body in a head carrying a version and a timestamp. buildPacket
 * then prefixes that payload with the 4 bytes of HEADER, a 2-byte big-endian command id and a
 * 2-byte big-endian body length. The receiving side turns bytes back into hex with bytesToHex and
 * splits on HEADER, so both sides depend on this layout.
 */
package com.teltevex.wdyc_live.socket;

import android.os.SystemClock;

import com.google.protobuf.ByteString;

import java.math.BigInteger;

import pb.ChatSocket;

public class PacketUtils {
    /**
     * 开始校验
     */
    public static final String HEADER = "00469891";

    /**
     * 16进制转字节数组
     */
    public static byte[] hexToBytes(String hex) {
        // Null or empty input gives null rather than an empty array. An odd trailing character is
        // dropped because len rounds down, so "ABC" gives one byte.
        if (hex == null || hex.equals("")) {
            return null;
        }
        hex = hex.toUpperCase();
        int len = (hex.length() / 2);
        char[] hexChars = hex.toCharArray();
        byte[] d = new byte[len];
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            // Uppercasing first lets lowercase hex from bytesToHex decode too. A character outside
            // 0-9/A-F maps to -1 in charToByte.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * 字节数组转16进制
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        String rst = null;
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                String strHex = Integer.toHexString(bytes[i] & 0xFF);
                if (strHex.length() < 2) {
                    // Pads single-digit values so each byte is exactly two lowercase hex chars,
                    // e.g. 0x0A gives "0a"; the reader slices frames by fixed hex offsets and
                    // relies on this.
                    sb.append(0);
                }
                sb.append(strHex);
            }
            rst = sb.toString();
        }
        return rst;
    }

    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 16进制转int
     */
    public static int hexToInt(String hexString) {
        return new BigInteger(hexString, 16).intValue();
    }

    public static byte[] concatBytes(byte[] src, byte[] dest) {
        byte[] rst = new byte[src.length + dest.length];
        System.arraycopy(src, 0, rst, 0, src.length);
        System.arraycopy(dest, 0, rst, src.length, dest.length);
        return rst;
    }

    //组装数据包
    public static byte[] buildPacket(int cmdId, byte[] bytes) {
        byte[] headBytes = PacketUtils.hexToBytes(PacketUtils.HEADER);
        byte[] cmdBytes = BytesUtils.intToBytesBE(cmdId, 2);
        // Example: cmdId 0x0000 with a 10-byte body gives 4 + 2 + 2 + 10 = 18 bytes, with length
        // bytes 00 0A; a length above 0xFFFF loses its high bits.
        byte[] contentLenBytes = BytesUtils.intToBytesBE(bytes.length, 2);
        byte[] request = PacketUtils.concatBytes(headBytes, cmdBytes);
        request = PacketUtils.concatBytes(request, contentLenBytes);
        request = PacketUtils.concatBytes(request, bytes);
        return request;
    }

    public static byte[] buildChatPacket(ByteString byteString) {
        ChatSocket.ChatMsgHeadRequest.Builder msgHeadBuilder = ChatSocket.ChatMsgHeadRequest.newBuilder();
        msgHeadBuilder.setVersion("111");
        int currentTimeMs = (int) System.currentTimeMillis();
        msgHeadBuilder.setTimestamp(currentTimeMs);

        ChatSocket.ChatMsgPackRequest.Builder packReqBuilder = ChatSocket.ChatMsgPackRequest.newBuilder();
        packReqBuilder.setBody(byteString);
        packReqBuilder.setHead(msgHeadBuilder.build());

        return packReqBuilder.build().toByteArray();
    }
}
