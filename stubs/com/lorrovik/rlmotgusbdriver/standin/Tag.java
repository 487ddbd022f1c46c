// A stand-in for the reader module in tests, not the device: one tag in the stand-in's field.
package com.lorrovik.rlmotgusbdriver.standin;

import java.util.Arrays;

/** Tag memory and flags, public so that a test can set them up and inspect them. */
public class Tag {
    /** Bank 0: kill password (bytes 0-3), then access password (bytes 4-7). */
    public byte[] reserved = new byte[8];
    /** Bank 1: stored CRC word, PC word, EPC. */
    public byte[] epc = new byte[4];
    /** Bank 2 and bank 3. */
    public byte[] tid = new byte[12], user = new byte[64];
    /** The ten Gen2 lock bits, as the mask and action of the lock commands leave them. */
    public int lockBits;
    public boolean killed, readProtect, eas;
    /** Bits of the last block read lock. */
    public byte blockReadLock;
    /** NXP config word; ChangeConfig toggles the bits it is sent. */
    public byte[] config = new byte[2];
    /** Permalock bits per bank: bytes 2 * ptr and 2 * ptr + 1 hold the mask word for block pointer ptr (0-15). */
    public byte[][] permalock = new byte[4][32];
    /** Four bytes that ReadWD returns after the UII. */
    public byte[] temperature = new byte[4];

    /** PC + EPC, as many bytes as the PC's top five bits give. */
    public byte[] uii() {
        int n = (((epc[2] & 0xFF) >> 3) + 1) * 2;
        return Arrays.copyOfRange(epc, 2, Math.min(epc.length, 2 + n));
    }

    byte[] bank(int b) {
        return b == 0 ? reserved : b == 1 ? epc : b == 2 ? tid : b == 3 ? user : null;
    }
}
