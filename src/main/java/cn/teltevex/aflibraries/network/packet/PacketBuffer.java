/*
 * Wraps a Netty 3 ChannelBuffer with typed reads and writes for the packet protocol. Writers
 * append fields in order, and readers consume them in the same order from the buffer's reader
 * index. Variable-length values carry a leading int length: byte arrays, int arrays, UTF-8 strings
 * and sub-packets. Both sides must therefore agree on the layout field by field.
 */
package cn.teltevex.aflibraries.network.packet;

import cn.teltevex.aflibraries.utils.AppLogger;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

// 使用ChannelBuffer处理协议内容
public class PacketBuffer {

    private static AppLogger log = AppLogger.getInstance();

    public ChannelBuffer buffer;

    public PacketBuffer() {
        // Grows on demand, so writes never run out of room.
        buffer = ChannelBuffers.dynamicBuffer();
    }

    public PacketBuffer(ChannelBuffer channelbuffer) {
        this.buffer = channelbuffer;
    }

    public PacketBuffer(int bytes) {
        // Fixed capacity: writing past the given byte count throws instead of growing.
        buffer = ChannelBuffers.buffer(bytes);
    }

    public byte[] toByteArray() {
        return buffer.array();
    }


    public void setBuffer(ChannelBuffer channelbuffer) {
        buffer = channelbuffer;
    }

    public ChannelBuffer getBuffer() {
        return buffer;
    }

    public void writeByte(int i) {
        buffer.writeByte(i);
    }

    public byte readByte() {
        return buffer.readByte();
    }

    public byte[] readBytes(int i) {
        // Rejects negative or over-long lengths before allocating anything. For example,
        // readBytes(10) with 6 readable bytes throws without consuming any bytes.
        if (i < 0 || i > buffer.readableBytes()) {
            throw new IndexOutOfBoundsException("length " + i + " exceeds readable bytes " + buffer.readableBytes());
        }
        byte[] buf = new byte[i];
        buffer.readBytes(buf);
        return buf;
    }

    public int readInt() {
        // With nothing left to read this yields 0 instead of throwing. With 1 to 3 bytes left, the
        // Netty read itself still throws.
        if (buffer.readable()) {
            return buffer.readInt();
        }
        return 0;
    }



    public void writeShort(short s) {
        buffer.writeShort(s);
    }

    public short readShort() {
        if (buffer.readable()) {
            return buffer.readShort();
        }
        return 0;
    }


    public void writeInt(int s) {
        buffer.writeInt(s);
    }


    public char readChar() {
        return buffer.readChar();
    }

    public void writeChar(char s) {
        buffer.writeChar(s);
    }

    public long readLong() {
        return buffer.readLong();
    }


    public void writeLong(long l) {
        buffer.writeLong(l);
    }

    public double readDouble() {
        return buffer.readDouble();
    }

    public void writeDouble(double d) {
        buffer.writeDouble(d);
    }

    // read a UTF-8 string prefixed with its int length
    public String readString() {
        // The int prefix is read first, so an empty buffer gives length 0 and an empty string.
        byte[] bs = readBytes(readInt());
        return new String(bs, Charset.forName("utf8"));
    }

    public String readStringOfLength(int i) {
        byte[] bs = readBytes(i);
        // Decodes with the platform default charset, not UTF-8 as readString does.
        return new String(bs);
    }

    public void writeBytes(byte[] bs) {
        buffer.writeBytes(bs);
    }

    public void writeByteArray(byte[] bs) {
        writeInt(bs.length);
        buffer.writeBytes(bs);
    }

    public int[] readIntArray() {
        int i = readInt();
        // Each int takes 4 bytes. With 12 readable bytes after the count, at most 3 elements are
        // accepted.
        if (i < 0 || i > buffer.readableBytes() / 4) {
            throw new IndexOutOfBoundsException("array length " + i + " exceeds readable bytes " + buffer.readableBytes());
        }
        int ai[] = new int[i];
        for (int j = 0; j < i; j++) {
            ai[j] = readInt();
        }

        return ai;
    }

    public void writeIntArray(int ai[]) {
        int i = ai.length;
        writeInt(i);
        for (int j = 0; j < i; j++) {
            writeInt(ai[j]);
        }

    }

    public int readableBytes() {
        return buffer.readableBytes();
    }

    public PacketBuffer readSubPacket() {
        if (buffer == null || buffer.readableBytes() == 0) {
            // 没有任数据或只剩下脏的数据
            return new PacketBuffer(0);
        } else {
            // Reads an int length, then moves that many bytes into a new buffer owned by the
            // returned packet. This reader advances past those bytes.
            int len = this.readInt();
            PacketBuffer newPkt = new PacketBuffer(0);
            newPkt.setBuffer(buffer.readBytes(len));
            return newPkt;
        }
    }

    /**
     * 追加一个pkt到当前pkt
     *
     * @param sub
     */
    public void appendPacket(PacketBuffer sub) {
        if (sub == null || sub.readableBytes() == 0) {
            // 没有任数据或只剩下脏的数据
            return;
        } else {
            // Copies only sub's readable bytes and advances sub's reader index, so sub reads as
            // empty afterwards.
            buffer.writeBytes(sub.buffer);
        }
    }

    //读指针重置到标记的位置
    public void resetReaderIndex() {
        buffer.resetReaderIndex();
    }

    //写指针重置到标记的位置
    public void resetWriterIndex() {
        buffer.resetWriterIndex();
    }
}
