/*
 * Drives ModuleControl's tag commands against the ReaderModule that ReaderTestBase attaches, with
 * the port already open. After each call it checks the Tag's fields. Most commands come in a ByEPC
 * form, which names the tag by its UII, and a FromSingleTag form, which acts on the one tag in the
 * field and returns its UII through len and uii. The out-arrays are shared, so the helpers reset
 * st and err, and tests clear uii before a call whose returned UII they check.
 */
package com.lorrovik.rlmotgusbdriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorrovik.rlmotgusbdriver.standin.ReaderModule;
import com.lorrovik.rlmotgusbdriver.standin.Tag;

import java.util.Arrays;

import org.junit.Test;

// The custom commands of Alien, NXP and temperature tags, on a tag with a 14-byte UII (PC 0x30).
public class CustomTagCommandTest extends ReaderTestBase {
    /**
     * PW is the four-byte access password for every call; TID goes in as the TID argument of the
     * LoadImage calls.
     */
    private static final byte[] PW = new byte[4], TID = {(byte) 0xE2, 0x00, 0x34, 0x12};
    /**
     * st receives the module status, err the tag's error code, and len and uii the UII from
     * FromSingleTag calls; JUnit builds a fresh instance per test, so each test starts with them
     * zeroed.
     */
    private final byte[] st = new byte[1], err = new byte[1], len = new byte[1], uii = new byte[64];

    /** A UII of PC 0x30 and six EPC words of byte v. */
    private static byte[] epc(int v) {
        // For example, epc(0x11) is 30 00 followed by twelve 0x11 bytes, so different v give UIIs
        // that match no other tag.
        byte[] e = fill(14, v);
        e[0] = 0x30;
        e[1] = 0x00;
        return e;
    }

    /**
     * Builds the 8-byte reserved images and 64-byte user images.
     */
    private static byte[] fill(int n, int v) {
        byte[] b = new byte[n];
        Arrays.fill(b, (byte) v);
        return b;
    }

    /** The call failed and the module's status 0x80 reached the app. */
    private void assertRefused(boolean ok) {
        assertFalse(ok);
        assertEquals((byte) 0x80, st[0]);
        // Clears st so a later assertRefused cannot pass on a stale 0x80.
        st[0] = 0;
    }

    /**
     * Only the first expected.length bytes of uii are compared, so callers zero uii first when a
     * stale UII would pass.
     */
    private void assertUii(byte[] expected) {
        assertEquals(expected.length, len[0]);
        assertArrayEquals(expected, Arrays.copyOf(uii, expected.length));
    }

    // Job 15: LoadImage and FastLoadImage write the banks they carry; BlockReadLock stores its
    // bits; a permalock then a permalock read returns the bits.
    @Test
    public void alienCommands() {
        // Each load gives the tag a new UII, so every later ByEPC call names the UII the previous
        // step wrote.
        Tag tag = module.addTag(epc(0x11));
        byte[] user1 = fill(64, 0x41), user2 = fill(64, 0x42);

        assertTrue(ModuleControl.UhfLoadImageByEPC(PW, TID, fill(8, 1), epc(0x21), user1, epc(0x11), st, err, PLAIN));
        assertArrayEquals(fill(8, 1), tag.reserved);
        assertArrayEquals(epc(0x21), tag.uii());
        assertArrayEquals(user1, tag.user);

        // The UII handed back is the one the tag had before this write, epc(0x21), while the tag
        // now holds epc(0x22).
        assertTrue(ModuleControl.UhfLoadImageFromSingleTag(PW, TID, fill(8, 2), epc(0x22), user2, len, uii,
                st, err, CRC));
        assertUii(epc(0x21));
        assertArrayEquals(fill(8, 2), tag.reserved);
        assertArrayEquals(epc(0x22), tag.uii());
        assertArrayEquals(user2, tag.user);

        // FastLoadImage carries no user bank, so user2 stays in place.
        assertTrue(ModuleControl.UhfFastLoadImageByEPC(PW, TID, fill(8, 3), epc(0x23), epc(0x22), st, err, CRC));
        assertArrayEquals(fill(8, 3), tag.reserved);
        assertArrayEquals(epc(0x23), tag.uii());
        assertArrayEquals(user2, tag.user);

        assertTrue(ModuleControl.UhfFastLoadImageFromSingleTag(PW, TID, fill(8, 4), epc(0x24), len, uii, st,
                err, PLAIN));
        assertUii(epc(0x23));
        assertArrayEquals(fill(8, 4), tag.reserved);
        assertArrayEquals(epc(0x24), tag.uii());

        assertTrue(ModuleControl.UhfBlockReadLockByEPC(PW, (byte) 0x05, epc(0x24), st, err, CRC));
        assertEquals(0x05, tag.blockReadLock);
        assertTrue(ModuleControl.UhfBlockReadLockFromSingleTag(PW, (byte) 0x0A, len, uii, st, err, PLAIN));
        assertUii(epc(0x24));
        assertEquals(0x0A, tag.blockReadLock);

        byte[] bits = new byte[2];
        // Passing 1 here locks with the bits 0x12 0x34; the FromSingleTag call below passes 0 and
        // an empty mask and reads the bits back into bits.
        assertTrue(ModuleControl.UhfBlockPermaLockByEPC(PW, (byte) 1, (byte) 3, (byte) 0, (byte) 1,
                new byte[]{0x12, 0x34}, epc(0x24), bits, st, err, CRC));
        // Zeroing uii shows that the call below fills it.
        Arrays.fill(uii, (byte) 0);
        assertTrue(ModuleControl.UhfBlockPermaLockFromSingleTag(PW, (byte) 0, (byte) 3, (byte) 0, (byte) 1,
                new byte[2], len, uii, bits, st, err, PLAIN));
        assertArrayEquals(new byte[]{0x12, 0x34}, bits);
        assertUii(epc(0x24));
    }

    // Job 16: ChangeConfig returns the new config word; ReadProtect and ResetReadProtect set and
    // clear the flag; ChangeEAS sets the EAS bit, and EASAlarm answers only while it is set.
    @Test
    public void nxpCommands() {
        Tag tag = module.addTag(epc(0x31));
        tag.config = new byte[]{0x00, 0x01};
        // The given word toggles the stored bits and is overwritten with the result: 0x0001 ^
        // 0x0006 = 0x0007, then 0x0007 ^ 0x0003 = 0x0004.
        byte[] config = {0x00, 0x06};
        assertTrue(ModuleControl.UhfChangeConfigByEPC(PW, config, epc(0x31), st, err, PLAIN));
        assertArrayEquals(new byte[]{0x00, 0x07}, config);
        config = new byte[]{0x00, 0x03};
        assertTrue(ModuleControl.UhfChangeConfigFromSingleTag(PW, config, len, uii, st, err, CRC));
        assertArrayEquals(new byte[]{0x00, 0x04}, config);
        assertUii(epc(0x31));

        assertTrue(ModuleControl.UhfReadProtectByEPC(PW, epc(0x31), st, err, CRC));
        assertTrue(tag.readProtect);
        assertTrue(ModuleControl.UhfResetReadProtectFromSingleTag(PW, len, uii, st, err, PLAIN));
        assertFalse(tag.readProtect);
        Arrays.fill(uii, (byte) 0);
        assertTrue(ModuleControl.UhfReadProtectFromSingleTag(PW, len, uii, st, err, PLAIN));
        assertTrue(tag.readProtect);
        assertUii(epc(0x31));
        assertTrue(ModuleControl.UhfResetReadProtectByEPC(PW, epc(0x31), st, err, CRC));
        assertFalse(tag.readProtect);

        byte[] alarm = new byte[8];
        // With the EAS bit clear, the alarm is refused with status 0x80.
        assertRefused(ModuleControl.UhfEASAlarm(alarm, st, PLAIN));
        assertTrue(ModuleControl.UhfChangeEASByEPC(PW, (byte) 1, epc(0x31), st, err, CRC));
        // With EAS set, the alarm comes back as the module's alarmCode.
        assertTrue(ModuleControl.UhfEASAlarm(alarm, st, CRC));
        assertArrayEquals(module.alarmCode, alarm);
        Arrays.fill(uii, (byte) 0);
        // Passing 0 clears the EAS bit, so the next alarm is refused again.
        assertTrue(ModuleControl.UhfChangeEASFromSingleTag(PW, (byte) 0, len, uii, st, err, PLAIN));
        assertUii(epc(0x31));
        assertRefused(ModuleControl.UhfEASAlarm(alarm, st, PLAIN));
    }

    // Job 17: ReadWD returns the data, the UII and the tag's temperature; GetWD returns the
    // temperature of the last read, not the tag's present one.
    @Test
    public void temperatureTag() {
        Tag tag = module.addTag(epc(0x51));
        // With user byte i equal to i, the two words from word 1 are bytes 2 to 5, giving {2, 3,
        // 4, 5}.
        for (int i = 0; i < 64; i++) tag.user[i] = (byte) i;
        tag.temperature = new byte[]{0x01, 0x02, 0x19, 0x40};
        byte[] data = new byte[4], wd = new byte[4];
        assertTrue(ModuleControl.UhfReadWDFromSingleTag(PW, (byte) 3, new byte[]{1}, (byte) 2, data, uii,
                len, wd, st, err, CRC));
        assertArrayEquals(new byte[]{2, 3, 4, 5}, data);
        assertUii(epc(0x51));
        assertArrayEquals(tag.temperature, wd);

        // The tag's temperature changes after the read, so GetWD matching wd shows it returns the
        // value from the last ReadWD.
        tag.temperature = new byte[]{0x01, 0x02, 0x1A, 0x00};
        byte[] last = new byte[4];
        assertTrue(ModuleControl.UhfGetWD(last, PLAIN));
        assertArrayEquals(wd, last);
    }

    // A ByEPC call naming a UII that no tag in the field has fails with the module's status.
    @Test
    public void byEpcCallsWithUnknownUiiFail() {
        Tag tag = module.addTag(epc(0x61));
        // other differs from the tag's epc(0x61) in its EPC bytes, so no tag answers to it.
        byte[] other = epc(0x62), bits = new byte[2];
        assertRefused(ModuleControl.UhfLoadImageByEPC(PW, TID, fill(8, 1), epc(0x63), fill(64, 1), other, st,
                err, CRC));
        assertRefused(ModuleControl.UhfFastLoadImageByEPC(PW, TID, fill(8, 1), epc(0x63), other, st, err, PLAIN));
        assertRefused(ModuleControl.UhfBlockReadLockByEPC(PW, (byte) 1, other, st, err, CRC));
        assertRefused(ModuleControl.UhfBlockPermaLockByEPC(PW, (byte) 1, (byte) 3, (byte) 0, (byte) 1,
                new byte[]{1, 1}, other, bits, st, err, PLAIN));
        assertRefused(ModuleControl.UhfChangeConfigByEPC(PW, new byte[]{0, 1}, other, st, err, CRC));
        assertRefused(ModuleControl.UhfReadProtectByEPC(PW, other, st, err, PLAIN));
        assertRefused(ModuleControl.UhfResetReadProtectByEPC(PW, other, st, err, CRC));
        assertRefused(ModuleControl.UhfChangeEASByEPC(PW, (byte) 1, other, st, err, PLAIN));
        // The tag in the field is left as it was.
        assertArrayEquals(epc(0x61), tag.uii());
        assertEquals(0, tag.blockReadLock);
        assertFalse(tag.readProtect || tag.eas);
    }

    // A FromSingleTag call with no tag in the field fails with the module's status.
    @Test
    public void fromSingleTagCallsWithNoTagFail() {
        // No tag is added here, so the field is empty for every call.
        byte[] bits = new byte[2];
        assertRefused(ModuleControl.UhfLoadImageFromSingleTag(PW, TID, fill(8, 1), epc(0x63), fill(64, 1),
                len, uii, st, err, PLAIN));
        assertRefused(ModuleControl.UhfFastLoadImageFromSingleTag(PW, TID, fill(8, 1), epc(0x63), len, uii,
                st, err, CRC));
        assertRefused(ModuleControl.UhfBlockReadLockFromSingleTag(PW, (byte) 1, len, uii, st, err, PLAIN));
        assertRefused(ModuleControl.UhfBlockPermaLockFromSingleTag(PW, (byte) 0, (byte) 3, (byte) 0, (byte) 1,
                new byte[2], len, uii, bits, st, err, CRC));
        assertRefused(ModuleControl.UhfChangeConfigFromSingleTag(PW, new byte[]{0, 1}, len, uii, st, err, PLAIN));
        assertRefused(ModuleControl.UhfReadProtectFromSingleTag(PW, len, uii, st, err, CRC));
        assertRefused(ModuleControl.UhfResetReadProtectFromSingleTag(PW, len, uii, st, err, PLAIN));
        assertRefused(ModuleControl.UhfChangeEASFromSingleTag(PW, (byte) 1, len, uii, st, err, CRC));
        assertRefused(ModuleControl.UhfReadWDFromSingleTag(PW, (byte) 3, new byte[]{0}, (byte) 1, new byte[2], uii, len,
                new byte[4], st, err, PLAIN));
    }

    // A tag error (status 0x81) comes back with the tag's error code: ReadWD past the bank's end,
    // LoadImage onto a tag whose user bank is short of 64 bytes, a permalock outside the bank.
    @Test
    public void tagErrorsReportErrorCode() {
        Tag tag = module.addTag(epc(0x71));
        byte[] bits = new byte[2];
        // Word 40 is byte 80, past the end of the user bank.
        assertTagError(ModuleControl.UhfReadWDFromSingleTag(PW, (byte) 3, new byte[]{40}, (byte) 1, new byte[2], uii,
                len, new byte[4], st, err, CRC));
        // With the user bank cut to 8 bytes, the 64-byte images no longer fit and the permalocks
        // at 20 fall outside it.
        tag.user = new byte[8];
        assertTagError(ModuleControl.UhfLoadImageByEPC(PW, TID, fill(8, 1), epc(0x72), fill(64, 1), epc(0x71), st,
                err, PLAIN));
        assertTagError(ModuleControl.UhfLoadImageFromSingleTag(PW, TID, fill(8, 1), epc(0x72), fill(64, 1), len, uii,
                st, err, CRC));
        assertTagError(ModuleControl.UhfBlockPermaLockByEPC(PW, (byte) 1, (byte) 3, (byte) 20, (byte) 1,
                new byte[2], epc(0x71), bits, st, err, PLAIN));
        assertTagError(ModuleControl.UhfBlockPermaLockFromSingleTag(PW, (byte) 0, (byte) 3, (byte) 20, (byte) 1,
                new byte[2], len, uii, bits, st, err, CRC));
        // The failed loads leave the tag's UII as it was.
        assertArrayEquals(epc(0x71), tag.uii());
    }

    /**
     * Every failure in tagErrorsReportErrorCode is an overrun, so the check fixes both status 0x81
     * and ERR_OVERRUN, and then clears both arrays.
     */
    private void assertTagError(boolean ok) {
        assertFalse(ok);
        assertEquals((byte) 0x81, st[0]);
        assertEquals(ReaderModule.ERR_OVERRUN, err[0]);
        st[0] = err[0] = 0;
    }
}
