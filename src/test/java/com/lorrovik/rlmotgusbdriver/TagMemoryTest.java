package com.lorrovik.rlmotgusbdriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrovik.rlmotgusbdriver.standin.ReaderModule;
import com.lorrovik.rlmotgusbdriver.standin.Tag;

import java.util.Arrays;

import org.junit.Test;

// Inventory, tag memory, lock and kill, and multi-tag reads, as an app calls them, against the
// stand-in reader.
public class TagMemoryTest extends ReaderTestBase {
    private static final byte[] PWD = new byte[4];
    private static final byte USER = 3, TID = 2, EPC = 1;

    private static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
        return r;
    }

    private static byte[] first(byte[] a, int n) {
        return Arrays.copyOf(a, n);
    }

    // Job 5: continuous inventory, with and without initQ, read until no frame comes, then stop.
    @Test
    public void continuousInventory() {
        byte[] a = b(0x08, 0, 0x11, 0x22), c = b(0x08, 0, 0x33, 0x44);
        module.addTag(a);
        module.addTag(c);
        byte[] len = new byte[1], uii = new byte[64];
        assertTrue(ModuleControl.UhfStartInventory((byte) 0, (byte) 0, PLAIN));
        assertTrue(ModuleControl.UhfReadInventory(len, uii));
        assertArrayEquals(a, first(uii, len[0]));
        assertTrue(ModuleControl.UhfReadInventory(len, uii));
        assertArrayEquals(c, first(uii, len[0]));
        assertFalse(ModuleControl.UhfReadInventory(len, uii));

        assertTrue(ModuleControl.UhfStartInventory((byte) 1, (byte) 4, PLAIN));
        assertTrue(ModuleControl.UhfGetUiiFromSingleTag(len, uii));
        assertArrayEquals(a, first(uii, len[0]));
        assertTrue(ModuleControl.UhfStopOperation(PLAIN));
    }

    // Job 6: single-tag inventory.
    @Test
    public void singleTagInventory() {
        byte[] a = b(0x30, 0, 0xE2, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        module.addTag(a);
        byte[] len = new byte[1], uii = new byte[64];
        assertTrue(ModuleControl.UhfInventorySingleTag(len, uii, CRC));
        assertArrayEquals(a, first(uii, len[0]));
    }

    // Job 7: write, read, erase, block write and read-max of the tag named by its UII.
    @Test
    public void tagMemoryByUii() {
        byte[] u = b(0x08, 0, 0x12, 0x34), err = new byte[1], rd = new byte[64];
        Tag t = module.addTag(u);
        assertTrue(ModuleControl.UhfWriteDataByEPC(PWD, USER, b(0), (byte) 2, u, b(1, 2, 3, 4), err, CRC));
        assertTrue(ModuleControl.UhfReadDataByEPC(PWD, USER, b(0), (byte) 2, u, rd, err, CRC));
        assertArrayEquals(b(1, 2, 3, 4), first(rd, 4));
        assertTrue(ModuleControl.UhfEraseDataByEPC(PWD, USER, b(0), (byte) 1, u, err, CRC));
        byte[] st = new byte[1], wl = new byte[1], ru = new byte[64];
        assertTrue(ModuleControl.UhfBlockWriteDataByEPC(PWD, USER, b(2), (byte) 2, u, b(5, 6, 7, 8), err, st, wl, ru, CRC));
        assertEquals(0, st[0]);
        byte[] dl = new byte[2];
        assertTrue(ModuleControl.UhfReadMaxDataByEPC(PWD, USER, b(0), u, dl, rd, err, CRC));
        assertArrayEquals(b(0, 64), dl);
        byte[] want = new byte[64];
        System.arraycopy(b(0, 0, 3, 4, 5, 6, 7, 8), 0, want, 0, 8);
        assertArrayEquals(want, rd);
        assertArrayEquals(want, t.user);
    }

    // Job 8: the same on the single tag in the field; each call hands back its UII.
    @Test
    public void tagMemoryOfSingleTag() {
        byte[] u = b(0x08, 0, 0x56, 0x78), err = new byte[1], rd = new byte[64];
        module.addTag(u);
        byte[] uii = new byte[64], len = new byte[1];
        assertTrue(ModuleControl.UhfWriteDataToSingleTag(PWD, USER, b(0), (byte) 2, b(1, 2, 3, 4), uii, len, err, PLAIN));
        assertArrayEquals(u, first(uii, len[0]));
        assertTrue(ModuleControl.UhfReadDataFromSingleTag(PWD, USER, b(0), (byte) 2, rd, uii, len, err, PLAIN));
        assertArrayEquals(b(1, 2, 3, 4), first(rd, 4));
        assertArrayEquals(u, first(uii, len[0]));
        assertTrue(ModuleControl.UhfEraseDataFromSingleTag(PWD, USER, b(1), (byte) 1, uii, err, PLAIN));
        byte[] st = new byte[1], wl = new byte[1];
        assertTrue(ModuleControl.UhfBlockWriteDataToSingleTag(PWD, USER, b(2), (byte) 2, b(5, 6, 7, 8), uii, len, st, err, wl, PLAIN));
        assertEquals(0, st[0]);
        byte[] dl = new byte[2];
        Arrays.fill(uii, (byte) 0);
        assertTrue(ModuleControl.UhfReadMaxDataFromSingleTag(PWD, USER, b(0), dl, rd, uii, len, err, PLAIN));
        assertArrayEquals(b(0, 64), dl);
        assertArrayEquals(b(1, 2, 0, 0, 5, 6, 7, 8, 0), first(rd, 9));
        assertArrayEquals(u, first(uii, len[0]));
    }

    // Job 9: lock and kill the tag named by its UII, then the single tag left in the field.
    @Test
    public void lockAndKill() {
        byte[] a = b(0x08, 0, 0x11, 0x11), c = b(0x08, 0, 0x22, 0x22), err = new byte[1];
        Tag ta = module.addTag(a), tc = module.addTag(c);
        ta.reserved = b(0, 0, 0, 7, 0, 0, 0, 0);
        tc.reserved = b(0, 0, 0, 9, 0, 0, 0, 0);
        // Mask 0x0C0, action 0x080: bits 10 to 19 carry the mask, bits 0 to 9 the action.
        assertTrue(ModuleControl.UhfLockMemByEPC(PWD, b(0x03, 0x00, 0x80), a, err, CRC));
        assertEquals(0x080, ta.lockBits);
        assertTrue(ModuleControl.UhfKillTagByEPC(b(0, 0, 0, 7), a, err, CRC));
        assertTrue(ta.killed);
        assertEquals(1, module.tags.size());

        byte[] uii = new byte[64];
        assertTrue(ModuleControl.UhfLockMemFromSingleTag(PWD, b(0x00, 0x0C, 0x02), uii, err, PLAIN));
        assertEquals(0x002, tc.lockBits);
        assertArrayEquals(c, first(uii, 4));
        Arrays.fill(uii, (byte) 0);
        assertTrue(ModuleControl.UhfKillSingleTag(b(0, 0, 0, 9), uii, err, PLAIN));
        assertArrayEquals(c, first(uii, 4));
        assertTrue(module.tags.isEmpty());
    }

    // Job 10: read two banks of every tag in the field with one command.
    @Test
    public void readSeveralTags() {
        Tag[] t = {module.addTag(b(0x08, 0, 0x11, 0x11)), module.addTag(b(0x08, 0, 0x22, 0x22))};
        t[1].user[0] = 0x42;
        // First bank: TID from word 0, 6 words; second: USER from word 0, 1 word.
        assertTrue(ModuleControl.UhfStartReadDataFromMultiTag(PWD, TID, b(0), (byte) 6, (byte) 1, b(USER, 0, 1, 0, 0), PLAIN));
        byte[] st = new byte[1], fl = new byte[2], fd = new byte[64], sl = new byte[2], sd = new byte[64];
        byte[] uii = new byte[64], len = new byte[1];
        for (Tag x : t) {
            assertTrue(ModuleControl.UhfGetDataFromMultiTag(st, fl, fd, sl, sd, uii, len));
            assertEquals(1, st[0]);
            assertArrayEquals(b(0, 12), fl);
            assertArrayEquals(x.tid, first(fd, 12));
            assertArrayEquals(b(0, 2), sl);
            assertArrayEquals(first(x.user, 2), first(sd, 2));
            assertArrayEquals(x.uii(), first(uii, len[0]));
        }
    }

    // A word count of 0 is refused by the readers that check it, with error code 0xFF, and nothing
    // is sent.
    @Test
    public void zeroWordCountRefused() {
        byte[] u = b(0x08, 0, 0x12, 0x34), err = new byte[1], x = new byte[64];
        module.addTag(u);
        int sent = module.framesReceived;
        assertFalse(ModuleControl.UhfReadDataByEPC(PWD, USER, b(0), (byte) 0, u, x, err, PLAIN));
        assertEquals((byte) 0xFF, err[0]);
        err[0] = 0;
        assertFalse(ModuleControl.UhfReadDataFromSingleTag(PWD, USER, b(0), (byte) 0, x, x, new byte[1], err, CRC));
        assertEquals((byte) 0xFF, err[0]);
        err[0] = 0;
        assertFalse(ModuleControl.UhfReadWDFromSingleTag(PWD, USER, b(0), (byte) 0, x, x, new byte[1], new byte[4],
                new byte[1], err, PLAIN));
        assertEquals((byte) 0xFF, err[0]);
        assertEquals(sent, module.framesReceived);
    }

    // A tag error (status 0x81) comes back with the tag's error code: a wrong kill password, and
    // reads and writes past the end of a bank.
    @Test
    public void tagErrorReportedWithItsCode() {
        byte[] u = b(0x08, 0, 0x12, 0x34), err = new byte[1], x = new byte[256], len = new byte[1];
        Tag t = module.addTag(u);
        t.reserved = b(1, 2, 3, 4, 0, 0, 0, 0);
        assertFalse(ModuleControl.UhfKillTagByEPC(b(1, 2, 3, 5), u, err, PLAIN));
        assertEquals(ReaderModule.ERR_PASSWORD, err[0]);
        err[0] = 0;
        assertFalse(ModuleControl.UhfKillSingleTag(b(9, 9, 9, 9), x, err, CRC));
        assertEquals(ReaderModule.ERR_PASSWORD, err[0]);
        assertEquals(1, module.tags.size());
        err[0] = 0;
        assertFalse(ModuleControl.UhfReadDataByEPC(PWD, USER, b(31), (byte) 2, u, x, err, CRC));
        assertEquals(ReaderModule.ERR_OVERRUN, err[0]);
        err[0] = 0;
        assertFalse(ModuleControl.UhfWriteDataToSingleTag(PWD, TID, b(6), (byte) 1, b(1, 2), x, len, err, PLAIN));
        assertEquals(ReaderModule.ERR_OVERRUN, err[0]);
        err[0] = 0;
        assertFalse(ModuleControl.UhfReadMaxDataFromSingleTag(PWD, EPC, b(3), new byte[2], x, x, len, err, PLAIN));
        assertEquals(ReaderModule.ERR_OVERRUN, err[0]);
    }

    // A FromSingleTag call fails while two tags are in the field, and leaves both tags alone.
    @Test
    public void singleTagCallsFailWithTwoTags() {
        Tag a = module.addTag(b(0x08, 0, 0x11, 0x11)), c = module.addTag(b(0x08, 0, 0x22, 0x22));
        a.reserved = c.reserved = b(0, 0, 0, 1, 0, 0, 0, 0);
        byte[] err = new byte[1], x = new byte[64], len = new byte[1];
        assertFalse(ModuleControl.UhfReadDataFromSingleTag(PWD, USER, b(0), (byte) 1, x, x, len, err, PLAIN));
        assertEquals((byte) 0xFF, err[0]);
        assertFalse(ModuleControl.UhfWriteDataToSingleTag(PWD, USER, b(0), (byte) 1, b(7, 7), x, len, err, CRC));
        assertFalse(ModuleControl.UhfKillSingleTag(b(0, 0, 0, 1), x, err, PLAIN));
        assertEquals(2, module.tags.size());
        assertEquals(0, a.user[0] | c.user[0]);
    }

    // Bytes 0xAA, 0x55 and 0xFF inside frames, both ways: in the UII, the data and a password.
    @Test
    public void frameMarkerBytesInsideFrames() {
        byte[] u = b(0x10, 0, 0xAA, 0x55, 0xFF, 0xAA), err = new byte[1], rd = new byte[8];
        Tag t = module.addTag(u);
        byte[] pw = b(0xFF, 0x55, 0xAA, 0xFF);
        t.reserved = b(0xFF, 0x55, 0xAA, 0xFF, 0, 0, 0, 0);
        byte[] data = b(0x55, 0xAA, 0xFF, 0xFF, 0xAA, 0x55);
        assertTrue(ModuleControl.UhfWriteDataByEPC(pw, USER, b(0), (byte) 3, u, data, err, CRC));
        assertArrayEquals(data, first(t.user, 6));
        assertTrue(ModuleControl.UhfReadDataByEPC(PWD, USER, b(0), (byte) 3, u, rd, err, PLAIN));
        assertArrayEquals(data, first(rd, 6));
        byte[] uii = new byte[64], len = new byte[1];
        assertTrue(ModuleControl.UhfInventorySingleTag(len, uii, CRC));
        assertArrayEquals(u, first(uii, len[0]));
        assertTrue(ModuleControl.UhfKillTagByEPC(pw, u, err, PLAIN));
        assertTrue(t.killed);
    }

    // Replies over 127 bytes, in both forms; the ReadMax calls also read a two-byte data length
    // whose low byte is 0x80 or more as such, not as a negative number.
    @Test
    public void readMaxOfLongUserBank() {
        byte[] u = b(0x08, 0, 0x12, 0x34), err = new byte[1], rd = new byte[256], dl = new byte[2];
        Tag t = module.addTag(u);
        t.user = new byte[0x90];
        for (int i = 0; i < t.user.length; i++) t.user[i] = (byte) (i + 0xA0);
        assertTrue(ModuleControl.UhfReadMaxDataByEPC(PWD, USER, b(0), u, dl, rd, err, PLAIN));
        assertArrayEquals(b(0, 0x90), dl);
        assertArrayEquals(t.user, first(rd, 0x90));
        Arrays.fill(rd, (byte) 0);
        byte[] uii = new byte[64], len = new byte[1];
        assertTrue(ModuleControl.UhfReadMaxDataFromSingleTag(PWD, USER, b(0), dl, rd, uii, len, err, CRC));
        assertArrayEquals(b(0, 0x90), dl);
        assertArrayEquals(t.user, first(rd, 0x90));
        assertArrayEquals(u, first(uii, len[0]));
    }

    // Erase on the single tag with a two-byte pointer sends the word count, not 0.
    @Test
    public void eraseFromSingleTagWithTwoBytePointer() {
        Tag t = module.addTag(b(0x08, 0, 0x12, 0x34));
        Arrays.fill(t.user, (byte) 0x33);
        byte[] uii = new byte[64], err = new byte[1];
        assertTrue(ModuleControl.UhfEraseDataFromSingleTag(PWD, USER, b(0x80, 2), (byte) 2, uii, err, CRC));
        assertArrayEquals(b(0x33, 0x33, 0x33, 0x33, 0, 0, 0, 0, 0x33), first(t.user, 9));
    }

    // Kill on the single tag reports error code 0xFF, not a tag's code, when no reply comes.
    @Test
    public void killSingleTagWithoutReplyGivesErrorCodeFF() {
        module.addTag(b(0x08, 0, 0x12, 0x34)).reserved = b(0, 0, 0, 1, 0, 0, 0, 0);
        module.mute = true;
        byte[] err = new byte[1];
        assertFalse(ModuleControl.UhfKillSingleTag(b(0, 0, 0, 1), new byte[64], err, PLAIN));
        assertEquals((byte) 0xFF, err[0]);
    }

    // Block write by UII into the EPC bank from word 0: the new UII comes back as the words written
    // after the stored CRC, with no byte past them and no overrun of a write buffer of exactly
    // count * 2 bytes; a write past the bank's end reports status 0x82 with the words written.
    @Test
    public void blockWriteByUiiIntoEpcBank() {
        byte[] u = b(0x08, 0, 0x12, 0x34), err = new byte[1], st = new byte[1], wl = new byte[1];
        Tag t = module.addTag(u);
        byte[] ru = new byte[64], nu = b(0x08, 0, 0x56, 0x78);
        assertTrue(ModuleControl.UhfBlockWriteDataByEPC(PWD, EPC, b(0), (byte) 3, u, b(0, 0, 0x08, 0, 0x56, 0x78), err, st,
                wl, ru, PLAIN));
        assertEquals(0, st[0]);
        assertArrayEquals(nu, t.uii());
        assertArrayEquals(nu, first(ru, 4));
        assertEquals(0, ru[4]);

        Arrays.fill(ru, (byte) 0);
        assertFalse(ModuleControl.UhfBlockWriteDataByEPC(PWD, EPC, b(0), (byte) 4, nu,
                b(0, 0, 0x08, 0, 0x9A, 0xBC, 0xDE, 0xF0), err, st, wl, ru, CRC));
        assertEquals((byte) 0x82, st[0]);
        assertEquals(3, wl[0]);
        assertEquals((byte) 0xFF, err[0]);
        assertArrayEquals(b(0x08, 0, 0x9A, 0xBC, 0), first(ru, 5));
        assertArrayEquals(b(0x08, 0, 0x9A, 0xBC), t.uii());
    }

    // A multi-tag read with a two-byte pointer sends its second byte.
    @Test
    public void multiTagReadWithTwoBytePointer() {
        Tag t = module.addTag(b(0x08, 0, 0x12, 0x34));
        t.tid = b(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        assertTrue(ModuleControl.UhfStartReadDataFromMultiTag(PWD, TID, b(0x80, 1), (byte) 2, (byte) 0, b(0, 0), CRC));
        byte[] st = new byte[1], fl = new byte[2], fd = new byte[64], uii = new byte[64], len = new byte[1];
        assertTrue(ModuleControl.UhfGetDataFromMultiTag(st, fl, fd, new byte[2], new byte[64], uii, len));
        assertArrayEquals(b(2, 3, 4, 5), first(fd, 4));
    }

    // A multi-tag read of two banks of 128 bytes or more: their lengths, their data and the UII
    // after them.
    @Test
    public void multiTagReadOfLongBanks() {
        byte[] u = b(0x08, 0, 0x12, 0x34);
        Tag t = module.addTag(u);
        t.user = new byte[0x84];
        for (int i = 0; i < t.user.length; i++) t.user[i] = (byte) i;
        assertTrue(ModuleControl.UhfStartReadDataFromMultiTag(PWD, USER, b(0), (byte) 0, (byte) 1, b(3, 1, 0, 0, 0),
                PLAIN));
        byte[] st = new byte[1], fl = new byte[2], fd = new byte[256], uii = new byte[64], len = new byte[1];
        byte[] sl = new byte[2], sd = new byte[256];
        assertTrue(ModuleControl.UhfGetDataFromMultiTag(st, fl, fd, sl, sd, uii, len));
        assertEquals(1, st[0]);
        assertArrayEquals(b(0, 0x84), fl);
        assertArrayEquals(t.user, first(fd, 0x84));
        assertArrayEquals(b(0, 0x82), sl);
        assertArrayEquals(Arrays.copyOfRange(t.user, 2, 0x84), first(sd, 0x82));
        assertArrayEquals(u, first(uii, len[0]));
    }

    // UhfGetUiiFromSingleTag reads the tag frames of an inventory started in the CRC form.
    @Test
    public void uiiFromSingleTagInCrcForm() {
        byte[] u = b(0x08, 0, 0x12, 0x34);
        module.addTag(u);
        byte[] uii = new byte[64], len = new byte[1];
        assertTrue(ModuleControl.UhfStartInventory((byte) 0, (byte) 0, CRC));
        assertTrue(ModuleControl.UhfGetUiiFromSingleTag(len, uii));
        assertArrayEquals(u, first(uii, len[0]));
    }
}
