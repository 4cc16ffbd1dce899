package cn.teltevex.aflibraries.components.zip;

import static org.junit.Assert.assertEquals;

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
        ByteBuffer end = ByteBuffer.wrap(bytes, bytes.length - 22 - "a comment".length(), 22).order(ByteOrder.LITTLE_ENDIAN).slice().order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x06054b50, end.getInt(0));
        CRC32 crc = new CRC32();
        crc.update(bytes, end.getInt(16), end.getInt(12));

        assertEquals(crc.getValue(), ZipCrcCalculator.computeCrc(zip));
    }
}
