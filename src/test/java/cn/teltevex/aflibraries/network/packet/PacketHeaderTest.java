/*
 * Checks the packet layer: a RequestHeader encodes to a 16-byte big-endian header that
 * PacketHeader.decode reads back, leaving the buffer at the body. It also checks that the shared
 * SequenceGenerator counts up to 32766 and then starts again at 1.
 */
package cn.teltevex.aflibraries.network.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.teltevex.aflibraries.network.protocol.Protocol2;
import cn.teltevex.aflibraries.network.session.SequenceGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketHeaderTest {

    @Test
    public void headerEncodesBigEndianAndDecodesBack() {
        PacketHeader header = new RequestHeader(Protocol2.HEARTBEAT_SERVICE_ID, Protocol2.HEARTBEAT_COMMAND_ID);
        header.setLength(20);
        byte[] wire = header.toBuffer().toByteArray();
        short seq = header.getSeq();
        // Fields in order: length 20 in four bytes, version 6, two zero bytes, service 7, then
        // command bytes 7 and 1, read back as 7 * 256 + 1 = 1793. The sequence follows high byte
        // first, then 0 and 48.
        assertArrayEquals(new byte[]{0, 0, 0, 20, 0, 6, 0, 0, 0, 7, 7, 1, (byte) (seq >> 8), (byte) seq, 0, 48}, wire);

        PacketBuffer buffer = new PacketBuffer(32);
        buffer.writeBytes(wire);
        buffer.writeByteArray("hi".getBytes());
        PacketHeader decoded = new PacketHeader();
        // decode consumes only the header, which is why the string written after it is read intact
        // below.
        decoded.decode(buffer);
        assertEquals(20, decoded.getLength());
        assertEquals(6, decoded.getVersion());
        assertEquals(7, decoded.getServiceId());
        assertEquals(1793, decoded.getCommandId());
        assertEquals(seq, decoded.getSeq());
        assertEquals("hi", buffer.readString());
    }

    @Test
    public void sequenceRunsFromOneTo32766ThenWraps() {
        SequenceGenerator generator = SequenceGenerator.getInstance();
        short seq;
        int calls = 0;
        // The generator is a singleton whose count carries over from earlier calls, so the loop
        // runs until 32766 wherever it starts; the 40000 cap exceeds one cycle and stops a
        // generator that never yields 32766.
        do {
            seq = generator.nextSeq();
            assertTrue(seq >= 1 && seq <= 32766);
        } while (seq != 32766 && ++calls < 40000);
        assertEquals(1, generator.nextSeq());
    }
}
