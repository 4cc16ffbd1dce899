/*
 * Holds the fixed protocol header and converts it to and from bytes. toBuffer writes length as an
 * int, then six shorts in the order version, flag, serviceId, commandId, seq, reserved, 16 bytes
 * in all. decode reads them back in exactly that order, which differs from the field declaration
 * order below.
 */
package cn.teltevex.aflibraries.network.packet;

import cn.teltevex.aflibraries.network.protocol.Protocol2;
import cn.teltevex.aflibraries.utils.AppLogger;

public class PacketHeader {
    private AppLogger log = AppLogger.getInstance();

    private int length = 0;  // 长度 4
    private short version = 0;    // 版本號 2
    private short serviceId = 0;  // 服务ID  2
    private short commandId = 0;  // 命令ID   2
    private short reserved = 0;       // 保留扩展字段 2
    private short flag = 0;           //转发标志 2
    /**
     * RequestHeader fills this from SequenceGenerator.nextSeq.
     */
    private short seq = 0;         // 序列号 2

    public short getFlag() {
        return flag;
    }

    public void setFlag(short flag) {
        this.flag = flag;
    }

    public short getSeq() {
        return seq;
    }

    public void setSeq(short seq) {
        this.seq = seq;
    }

    public PacketBuffer toBuffer() {
        // The buffer has fixed capacity, so Protocol2.HEADER_LENGTH must be at least the 16 bytes
        // written below, or a write throws.
        PacketBuffer headerBuffer = new PacketBuffer(Protocol2.HEADER_LENGTH); // 包头: len(4)+ver(2)+flag(2)+serviceId(2)
        // +cmdId(2)+seq(2)+reserved(2)

        headerBuffer.writeInt(length);
        headerBuffer.writeShort(version);
        headerBuffer.writeShort(flag);
        headerBuffer.writeShort(serviceId);
        headerBuffer.writeShort(commandId);
        headerBuffer.writeShort(seq);
        headerBuffer.writeShort(reserved);

        return headerBuffer;
    }

    public void decode(PacketBuffer buffer) {
        if (buffer != null) {
            try {
                // On an empty buffer readInt and readShort return 0, so missing fields decode as
                // 0. A read that throws part way leaves the earlier fields updated, and the
                // failure is only logged.
                length = buffer.readInt();
                version = buffer.readShort();
                flag = buffer.readShort();
                serviceId = buffer.readShort();
                commandId = buffer.readShort();

                seq = buffer.readShort();
                reserved = buffer.readShort();
            } catch (Exception e) {
                log.e(e.getMessage());
            }
        }
    }

    @Override
    public String toString() {
        return "Header [length=" + length + ", version=" + version + ", flag=" + flag + ", serviceId=" + serviceId + ", commandId=" + commandId + ", seq=" + seq + ", reserved=" + reserved + "]";
    }

    public short getCommandId() {
        return commandId;
    }

    public void setCommandId(short commandId) {
        this.commandId = commandId;
    }

    public short getServiceId() {
        return serviceId;
    }

    public void setServiceId(short serviceId) {
        this.serviceId = serviceId;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    /**
     * Widens the stored short to int.
     */
    public int getReserved() {
        return reserved;
    }

    public void setReserved(short reserved) {
        this.reserved = reserved;
    }
}
