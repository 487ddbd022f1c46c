package com.lorrovik.rlmotgusbdriver;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class CalCrcTest {

    // Job 18: the EPC CRC-16 of tag memory, low byte first.
    @Test
    public void checkValueOfDigits() {
        assertArrayEquals(new byte[]{0x6E, (byte) 0x90}, new Comm().Cal_CRC("123456789".getBytes()));
    }

    // Bytes of 0x80 and more enter the CRC as they are, not sign-extended.
    @Test
    public void highBytesAreNotSignExtended() {
        byte[] pcEpc = {0x30, 0x00, (byte) 0xE2, 0x00, 0x11, 0x22};
        assertArrayEquals(new byte[]{(byte) 0xFA, 0x33}, new Comm().Cal_CRC(pcEpc));
    }
}
