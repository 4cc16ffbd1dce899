package cn.teltevex.aflibraries.components.zip;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.CRC32;
import java.util.zip.ZipException;

/**
 * Computes the CRC of a zip file's <em>Central Directory</em>, i.e. over the bytes given by
 * {@link EndOfCentralDirectory#centralDirectoryOffset} and
 * {@link EndOfCentralDirectory#centralDirectorySize}.
 * 计算zip文件中央目录的CRC校验值
 * */
final class ZipCrcCalculator {

    // Read buffer size
    private static final int READ_BUFFER_SIZE = 16 * 1024;

    /**
     * The EOCD size with an empty comment: a 4-byte signature, 8 bytes of disk and count fields, 4
     * bytes of size, 4 bytes of offset and a 2-byte comment length, 22 in all.
     */
    private static final int EOCD_MIN_SIZE = 22;
    // End Of Central Directory signature; it is stored little-endian in the file,
    // therefore reverseBytes is required when matching it.
    private static final int EOCD_SIGNATURE = 0x06054b50;

    /**
     * Computes the CRC of only the file's <em>Central Directory</em>. This is
     * NOT the same as a CRC of the entire file.
     * 这个方法只是计算.zip里面的目录，并不是所有文件的CRC
     */
    static long computeCrc(File zipFile) throws IOException {
        // Closed in finally so the file is released even when no EOCD is found.
        RandomAccessFile raf = new RandomAccessFile(zipFile, "r");
        try {
            EndOfCentralDirectory endOfCentralDirectory = findEndOfCentralDirectory(raf);
            return computeCentralDirectoryCrc(raf, endOfCentralDirectory);
        } finally {
            raf.close();
        }
    }

    /**
     * Searches backwards through the {@link RandomAccessFile} to find the {@link
     * #EOCD_SIGNATURE}. When found, it returns an {@link EndOfCentralDirectory} with information
     * necessary to compute the CRC of the Central Directory.
     *
     * Searches for the end of the central directory, a data structure located near
     * the end of these files.
     */
    static EndOfCentralDirectory findEndOfCentralDirectory(RandomAccessFile raf) throws IOException,
            ZipException {
        // This is the last offset where a 22-byte record can start, and the scan moves backwards
        // from it.
        long scanOffset = raf.length() - EOCD_MIN_SIZE;
        if (scanOffset < 0) {
            throw new ZipException("File too short to be a zip file: " + raf.length());
        }
        // The signature is searched for at most 64 KiB back from the last possible position
        long stopOffset = scanOffset - 65536L;
        // The 64 KiB window covers the largest comment a 16-bit length field allows. It is clamped
        // so files smaller than the window are scanned down to offset 0.
        if (stopOffset < 0) {
            stopOffset = 0;
        }
        int endSigReversed = Integer.reverseBytes(EOCD_SIGNATURE);
        while (true) {
            raf.seek(scanOffset);
            if (raf.readInt() == endSigReversed) {
                raf.skipBytes(2); // Ignore number of this disk
                raf.skipBytes(2); // Ignore disk with central dir
                raf.skipBytes(2); // Ignore number of central dir entries in this disk
                raf.skipBytes(2); // Ignore number of central dir entries
                EndOfCentralDirectory eocd = new EndOfCentralDirectory();
                // Both fields are unsigned little-endian ints. Masking after reverseBytes keeps
                // large values positive, so 0xFFFFFFFF becomes 4294967295 rather than -1.
                eocd.centralDirectorySize = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                eocd.centralDirectoryOffset = Integer.reverseBytes(raf.readInt()) & 0xffffffffL;
                return eocd;
            }
            scanOffset--;
            if (scanOffset < stopOffset) {
                throw new ZipException("End Of Central Directory signature not found");
            }
        }
    }

    /**
     *  EOCD中用于计算CRC的信息
     * */
    static class EndOfCentralDirectory {
        // Keep a reference to the directory size as an unsigned int.
        long centralDirectorySize;
        // Keep a reference to the directory offset as an unsigned int.
        long centralDirectoryOffset;
    }

    /**
     * Reads the directory in chunks of at most 16 KiB. The loop stops when the declared size is
     * used up or at end of file, so a short file yields a CRC over fewer bytes without an error.
     */
    static long computeCentralDirectoryCrc(RandomAccessFile raf, EndOfCentralDirectory eocd)
            throws IOException {
        CRC32 crc = new CRC32();
        long dirSizeRemaining = eocd.centralDirectorySize;
        raf.seek(eocd.centralDirectoryOffset);
        // Math.min bounds the value to 16384, so the int cast cannot overflow.
        int readSize = (int) Math.min(READ_BUFFER_SIZE, dirSizeRemaining);
        byte[] buffer = new byte[READ_BUFFER_SIZE];
        int read = raf.read(buffer, 0, readSize);
        while (read != -1) {
            crc.update(buffer, 0, read);
            dirSizeRemaining -= read;
            // An empty directory reads 0 bytes, stops here at once and returns the CRC of no data,
            // 0.
            if (dirSizeRemaining == 0) {
                break;
            }
            readSize = (int) Math.min(READ_BUFFER_SIZE, dirSizeRemaining);
            read = raf.read(buffer, 0, readSize);
        }
        return crc.getValue();
    }
}
