/*
 * Checks two parts of the zip package against archives written by java.util.zip.
 * ZipCrcCalculator.computeCrc must equal a CRC32 taken over exactly the central directory bytes.
 * CentralDirectoryReader.readEntry must recover an entry's name, extra field and comment from one
 * directory record. Both tests find the directory through the end-of-central-directory record, the
 * fixed 22-byte block near the end of an archive, which any archive comment follows.
 */
package cn.teltevex.aflibraries.components.zip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ZipCrcCalculatorTest {

    @Test
    public void crcCoversTheCentralDirectoryOnly() throws Exception {
        File zip = File.createTempFile("crc", ".zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String name : new String[]{"a.txt", "dir/b.txt"}) {
            out.putNextEntry(new ZipEntry(name));
            out.write(("content of " + name).getBytes());
            out.closeEntry();
        }
        out.setComment("a comment");
        out.close();

        // The same CRC, computed another way: the end record gives the directory's size and offset.
        byte[] bytes = Files.readAllBytes(zip.toPath());
        // With the 9-character comment the end record starts at bytes.length - 31. slice makes
        // index 0 that record's first byte, and the order is set again because a slice reverts to
        // big-endian.
        ByteBuffer end = ByteBuffer.wrap(bytes, bytes.length - 22 - "a comment".length(), 22).order(ByteOrder.LITTLE_ENDIAN).slice().order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x06054b50, end.getInt(0));
        CRC32 crc = new CRC32();
        // In the end record, offset 16 holds the directory's start and offset 12 its size, so the
        // CRC spans neither entry data nor the end record.
        crc.update(bytes, end.getInt(16), end.getInt(12));

        assertEquals(crc.getValue(), ZipCrcCalculator.computeCrc(zip));
    }

    @Test
    public void anEntryKeepsItsExtraFieldAndItsComment() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        ZipEntry written = new ZipEntry("a.txt");
        // A well-formed extra block: a two-byte header id, a little-endian data size of 2, then
        // two data bytes.
        written.setExtra(new byte[]{(byte) 0xCA, (byte) 0xFE, 2, 0, 7, 9});
        written.setComment("about a");
        out.putNextEntry(written);
        out.write("a".getBytes());
        out.closeEntry();
        out.close();

        // The central directory starts where the end record says.
        byte[] zip = bytes.toByteArray();
        // There is no archive comment here, so the end record is the last 22 bytes and its
        // directory offset sits at zip.length - 6.
        int directory = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(zip.length - 22 + 16);
        ZipEntry read = CentralDirectoryReader.readEntry(ByteBuffer.wrap(zip, directory, zip.length - directory).slice().order(ByteOrder.LITTLE_ENDIAN));
        assertEquals("a.txt", read.getName());
        assertArrayEquals(written.getExtra(), read.getExtra());
        assertEquals("about a", read.getComment());
    }
}
