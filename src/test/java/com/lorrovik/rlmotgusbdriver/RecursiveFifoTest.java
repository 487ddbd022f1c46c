package com.lorrovik.rlmotgusbdriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RecursiveFifoTest {

    // Job 19: bytes inserted come back in order, then the buffer reports itself empty.
    @Test
    public void bytesComeBackInOrder() {
        recursive_fifo fifo = new recursive_fifo(8);
        fifo.getByte();
        assertFalse(fifo.isValid);
        assertTrue(fifo.insert(new byte[]{1, (byte) 0xAA, 3}, 3));
        fifo.setByte((byte) 0xFF);
        byte[] got = new byte[4];
        for (int i = 0; i < 4; i++) {
            got[i] = fifo.getByte();
            assertTrue(fifo.isValid);
        }
        assertArrayEquals(new byte[]{1, (byte) 0xAA, 3, (byte) 0xFF}, got);
        assertTrue(fifo.isEmpty);
        fifo.getByte();
        assertFalse(fifo.isValid);
    }

    // A write that fills the buffer sets isOverflow, a byte with no room is dropped, and every
    // stored byte still comes back, the last one included.
    @Test
    public void fullBufferGivesBackEveryStoredByte() {
        recursive_fifo fifo = new recursive_fifo(4);
        assertFalse(fifo.insert(new byte[]{'A', 'B', 'C', 'D'}, 4));
        assertTrue(fifo.isOverflow);
        fifo.setByte((byte) 'E');
        assertEquals('A', fifo.getByte());
        assertEquals('B', fifo.getByte());
        assertEquals('C', fifo.getByte());
        assertTrue(fifo.isValid);
        fifo.getByte();
        assertFalse(fifo.isValid);
        fifo.setByte((byte) 'F');
        assertEquals('F', fifo.getByte());
        assertTrue(fifo.isValid);
    }
}
