/*
 * Turns one zip central directory record into a ZipEntry. readEntry checks the signature and reads
 * the fixed fields at set offsets: flags, method, DOS time and date, CRC, sizes and lengths. It
 * then reads the name, extra and comment bytes that follow, in that order, and decodes the text as
 * UTF-8. dosDateTimeToMillis turns the packed DOS date and time into local milliseconds.
 */
package cn.teltevex.aflibraries.components.zip;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

/**
 * Reads a zip format Central Directory Entry from a byte buffer.
 *
 * 把一个字节缓冲里面的中央目录条目转化为ZipEntry对象。
 */
class CentralDirectoryReader {

    // This is the Central Directory Header signature and has a value of 0x2014b50
    private static final long CENTRAL_SIGNATURE = 33639248L;

    private static final int VERSION_MADE_BY = 1;

    private static final int VERSION_NEEDED = 1;
    // Charset used for entry names and comments.
    static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * 从ByteBuffer中读取一个entry
     * @param in 输入的Buffer
     * @return 得到的ZipEntry
     * @throws IOException
     */
    static ZipEntry readEntry(ByteBuffer in) throws IOException {
        // The buffer must use little-endian order and hold the record from index 0, because the
        // later position calls are absolute offsets from index 0.
        if (in.getInt() != CENTRAL_SIGNATURE) {
            throw new ZipException("Central Directory Entry not found");
        }
        in.position(8);
        int gpbf = in.getShort() & 0xffff;

        // In the zip format, bit 0 of the flags marks an encrypted entry, and such entries are
        // refused here.
        if ((gpbf & 1) != 0) {
            throw new ZipException("Invalid General Purpose Bit Flag: " + gpbf);
        }

        int compressionMethod = in.getShort() & 0xffff;
        int time = in.getShort() & 0xffff;
        int modDate = in.getShort() & 0xffff;

        long crc = in.getInt() & 0xffffffffL;
        long compressedSize = in.getInt() & 0xffffffffL;
        long size = in.getInt() & 0xffffffffL;

        int nameLength = in.getShort() & 0xffff;
        int extraLength = in.getShort() & 0xffff;
        int commentByteCount = in.getShort() & 0xffff;

        // Skips the disk number and attribute fields; reading the 4-byte offset leaves the
        // position at 46, where the name starts.
        in.position(42);
        long localHeaderRelOffset = in.getInt() & 0xffffffffL;

        //获取文件名字
        byte[] nameBytes = new byte[nameLength];
        in.get(nameBytes, 0, nameBytes.length);
        //转化成前面定义的UTF8字符集编码的字符串
        String name = new String(nameBytes, 0, nameBytes.length, UTF8_CHARSET);
        //创建ZipEntry对象
        ZipEntry entry = new ZipEntry(name);
        // ZipEntry.setMethod accepts only STORED (0) and DEFLATED (8), so any other method value
        // throws IllegalArgumentException.
        entry.setMethod(compressionMethod);
        entry.setTime(dosDateTimeToMillis(modDate, time));
        entry.setCrc(crc);
        entry.setCompressedSize(compressedSize);
        entry.setSize(size);

        if (extraLength > 0) {
            byte[] extra = new byte[extraLength];
            in.get(extra, 0, extraLength);
            entry.setExtra(extra);
        }
        if (commentByteCount > 0) {
            byte[] commentBytes = new byte[commentByteCount];
            in.get(commentBytes, 0, commentByteCount);
            String comment = new String(commentBytes, 0, commentBytes.length, UTF8_CHARSET);
            entry.setComment(comment);
        }
        return entry;
    }

    /**
     * 把MS-DOS格式的日期和时间转换为毫秒时间戳（本地时区）
     * */
    private static long dosDateTimeToMillis(int date, int time) {
        GregorianCalendar cal = new GregorianCalendar();
        // A new calendar holds the current time, and the six-field set below leaves milliseconds
        // untouched, so they are zeroed here.
        cal.set(Calendar.MILLISECOND, 0);
        //年：高7位，从1980年起算
        int year = ((date >> 9) & 0x7f) + 1980;
        //月：4位，Calendar的月份从0开始
        int month = ((date >> 5) & 0xf) - 1;
        //日：低5位
        int day = date & 0x1f;
        // Seconds are stored halved in 5 bits: time 28079 gives hour 13, minute 45 and 15 << 1 =
        // 30 seconds; a month field of 0 becomes -1, which the lenient calendar rolls into the
        // previous year.
        cal.set(year, month, day, (time >> 11) & 0x1f, (time >> 5) & 0x3f, (time & 0x1f) << 1);
        return cal.getTime().getTime();
    }
}
