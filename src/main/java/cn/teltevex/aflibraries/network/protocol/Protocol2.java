/*
 * Constants of the older wire protocol: header length in bytes, version, reserved value, pad
 * character, and the heartbeat service and command ids.
 */
package cn.teltevex.aflibraries.network.protocol;

/**
 * 旧通信库协议，ServiceId：7，CommandId：1793
 */
public class Protocol2 {

    public static final int HEADER_LENGTH = 16;
    public static final int VERSION = 6;
    public static final int RESERVED = 0;

    public static final char PAD_CHAR = '0';

    /**
     * 旧通信库心跳ServiceId
     */
    public static final int HEARTBEAT_SERVICE_ID = 7;

    /**
     * 旧通信库心跳CommandId
     */
    public static final int HEARTBEAT_COMMAND_ID = 1793;

}
