package com.lorrovik.rlmotgusbdriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.lorrovik.rlmotgusbdriver.ModuleCommand.Srecord;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

// The reader's own settings: port, identity, power, frequency, registers, select filters, sleep and
// firmware update, with the replies these calls must refuse.
public class ReaderSettingsTest extends ReaderTestBase {

    private static byte[] bytes(int n, int first) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (first + i);
        return b;
    }

    private static int receiveThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.isAlive() && t instanceof Comm.RecvThread) n++;
        return n;
    }

    // Job 1: a command is answered once the port is open, and fails once it is closed.
    @Test
    public void openAndClosePort() {
        byte[] power = new byte[1];
        assertTrue(ModuleControl.UhfGetPower(power, PLAIN));
        ModuleControl.UhfClosePort();
        assertFalse(ModuleControl.UhfGetPower(power, PLAIN));
    }

    // Closing the port ends its receive thread, so that a port opened again is read by one thread only.
    @Test
    public void closedPortLeavesNoReceiveThread() throws InterruptedException {
        ModuleControl.UhfClosePort();
        for (int i = 0; i < 20 && receiveThreads() > 0; i++) Thread.sleep(50);
        assertEquals(0, receiveThreads());
        assertTrue(ModuleControl.UhfOpenPort(activity, 115200, PLAIN));
        assertEquals(1, receiveThreads());
        assertTrue(ModuleControl.UhfGetPower(new byte[1], PLAIN));
    }

    // Without the user's permission UhfOpenPort asks for it and opens nothing; once it is granted,
    // the next call opens the port.
    @Test
    public void openWaitsForPermission() {
        ModuleControl.UhfClosePort();
        UsbManager usb = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        UsbDevice d = usb.getDeviceList().values().iterator().next();
        shadowOf(usb).revokePermission(d, activity.getPackageName());
        assertFalse(ModuleControl.UhfOpenPort(activity, 115200, PLAIN));
        assertFalse(ModuleControl.UhfGetPower(new byte[1], PLAIN));
        shadowOf(usb).addOrUpdateUsbDevice(d, true);
        assertTrue(ModuleControl.UhfOpenPort(activity, 115200, PLAIN));
        assertTrue(ModuleControl.UhfGetPower(new byte[1], PLAIN));
    }

    // With no reader attached, UhfOpenPort returns false.
    @Test
    public void noReaderAttachedOpenFails() {
        ModuleControl.UhfClosePort();
        UsbManager usb = (UsbManager) activity.getSystemService(Context.USB_SERVICE);
        for (UsbDevice d : usb.getDeviceList().values().toArray(new UsbDevice[0])) shadowOf(usb).removeUsbDevice(d);
        Activity fresh = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(ModuleControl.UhfOpenPort(fresh, 115200, PLAIN));
    }

    // Job 2; with the PA on, its status is accepted and read as 1 (a status other than 0 was refused).
    @Test
    public void readerIdentityAndPaStatus() {
        module.paStatus = 1;
        byte[] pa = {-1}, serial = new byte[6], version = new byte[3], uid = new byte[12];
        assertTrue(ModuleControl.UhfGetPaStatus(pa, CRC));
        assertEquals(1, pa[0]);
        assertTrue(ModuleControl.UhfGetVersion(serial, version, CRC));
        assertArrayEquals(module.serial, serial);
        assertArrayEquals(module.version, version);
        assertTrue(ModuleControl.UhfGetReaderUID(uid, CRC));
        assertArrayEquals(module.uid, uid);
    }

    // Job 3
    @Test
    public void powerReadsBackWhatWasSet() {
        byte[] power = new byte[1];
        assertTrue(ModuleControl.UhfSetPower((byte) 0, (byte) 27, CRC));
        assertTrue(ModuleControl.UhfGetPower(power, CRC));
        assertEquals(27, power[0]);
    }

    // Job 4
    @Test
    public void frequencyReadsBackWhatWasSet() {
        assertTrue(ModuleControl.UhfSetFrequency((byte) 2, (byte) 1, new byte[]{0x03, 0x70}, (byte) 16, (byte) 4, (byte) 0, PLAIN));
        byte[] mode = new byte[1], base = new byte[1], baseFre = new byte[2], num = new byte[1], spc = new byte[1], hop = new byte[1];
        assertTrue(ModuleControl.UhfGetFrequency(mode, base, baseFre, num, spc, hop, PLAIN));
        assertArrayEquals(new byte[]{2, 1, 0x03, 0x70, 16, 4, 0},
                new byte[]{mode[0], base[0], baseFre[0], baseFre[1], num[0], spc[0], hop[0]});
    }

    // Job 11: set, read a range, save, set again, reset to the saved bytes, read all from RADD (RLEN 0).
    @Test
    public void moduleRegisters() {
        byte[] st = new byte[1], saved = {0x11, (byte) 0xAA, 0x55, (byte) 0xFF}, reg = new byte[16];
        assertTrue(ModuleControl.UhfSetRegister(0x1F4, 4, saved, st, PLAIN));
        assertTrue(ModuleControl.UhfGetRegister(0x1F4, 4, st, reg, PLAIN));
        assertArrayEquals(saved, Arrays.copyOf(reg, 4));
        assertTrue(ModuleControl.UhfSaveRegister(PLAIN));
        assertTrue(ModuleControl.UhfSetRegister(0x1F4, 4, new byte[4], st, PLAIN));
        assertArrayEquals(new byte[4], Arrays.copyOfRange(module.registers, 0x1F4, 0x1F8));
        assertTrue(ModuleControl.UhfResetRegister(PLAIN));
        assertTrue(ModuleControl.UhfGetRegister(0x1F0, 0, st, reg, PLAIN));
        assertArrayEquals(Arrays.copyOfRange(module.savedRegisters, 0x1F0, 0x200), reg);
        assertArrayEquals(saved, Arrays.copyOfRange(reg, 4, 8));
    }

    // Replies over 127 bytes carry a two-byte length, in both forms; those of 128 to 255 bytes lost
    // a bit of it, every long reply in the CRC form failed its check, and a length whose second byte
    // came escaped (0x55, as for RLEN 209) was never decoded.
    @Test
    public void longRegisterReplies() {
        int[][] reads = {{0x10, 200, PLAIN}, {0, 209, PLAIN}, {0x20, 300, CRC}, {0, 0, PLAIN}, {0x180, 0, CRC}};
        for (int[] r : reads) {
            int n = r[1] == 0 ? 512 - r[0] : r[1];
            byte[] st = {-1}, reg = new byte[n];
            assertTrue("RADD " + r[0] + " RLEN " + r[1], ModuleControl.UhfGetRegister(r[0], r[1], st, reg, (byte) r[2]));
            assertEquals(0, st[0]);
            assertArrayEquals(Arrays.copyOfRange(module.registers, r[0], r[0] + n), reg);
        }
    }

    // A register write over 127 bytes sends its two-byte length whole (it came out one short).
    @Test
    public void longRegisterWriteReachesModule() {
        byte[] data = bytes(130, 0x50), st = new byte[1];
        assertTrue(ModuleControl.UhfSetRegister(0x40, 130, data, st, CRC));
        assertArrayEquals(data, Arrays.copyOfRange(module.registers, 0x40, 0x40 + 130));
    }

    private static void setRecord(int index, byte[] ptr, int lenBits, byte[] mask, int trancate) {
        Srecord.Sindex = (byte) index;
        Srecord.Slen = (byte) (7 + ptr.length + mask.length);
        Srecord.Target = 4;
        Srecord.Action = 1;
        Srecord.Bank = 1;
        Srecord.Ptr = Arrays.copyOf(ptr, 2);
        Srecord.Len = (byte) lenBits;
        Srecord.Mask = Arrays.copyOf(mask, 32);
        Srecord.Trancate = (byte) trancate;
    }

    /** Reads back record index through the library, after clearing the shared record. */
    private static void readRecord(int index, byte flagCrc) {
        Srecord[] rec = {new Srecord()};
        byte[] st = new byte[1];
        setRecord(0, new byte[0], 0, new byte[0], 0);
        assertTrue(ModuleControl.UhfStartGetFilterByIndex((byte) index, (byte) 1, st, flagCrc));
        assertTrue(ModuleControl.UhfReadFilterByIndex(st, rec));
        assertEquals(index, Srecord.Sindex);
    }

    // Job 12: add a filter with a two-byte pointer, read it back, select it, delete it.
    @Test
    public void selectFilters() {
        Srecord[] rec = {new Srecord()};
        byte[] st = new byte[1], mask = {(byte) 0xAA, 0x50};
        setRecord(3, new byte[]{(byte) 0x81, 0x20}, 12, mask, 1);
        assertTrue(ModuleControl.UhfAddFilter(rec, st, CRC));
        readRecord(3, CRC);
        assertArrayEquals(new byte[]{(byte) 0x81, 0x20}, Srecord.Ptr);
        assertEquals(12, Srecord.Len);
        assertArrayEquals(mask, Arrays.copyOf(Srecord.Mask, 2));
        assertEquals(1, Srecord.Trancate);
        assertTrue(ModuleControl.UhfSelectFilterByIndex((byte) 3, (byte) 1, st, CRC));
        assertEquals(3, module.selectIndex);
        assertEquals(1, module.selectCount);
        assertTrue(ModuleControl.UhfDeleteFilterByIndex((byte) 3, st, CRC));
        assertNull(module.select[3]);
    }

    // A mask of 128 bits or more is sent and read back whole (its length in bits was taken as negative).
    @Test
    public void longFilterMask() {
        byte[] mask = bytes(25, 0xA0), st = new byte[1];
        setRecord(5, new byte[]{0x20}, 200, mask, 0);
        assertTrue(ModuleControl.UhfAddFilter(new Srecord[]{new Srecord()}, st, PLAIN));
        readRecord(5, PLAIN);
        assertEquals(200, Srecord.Len & 0xFF);
        assertArrayEquals(mask, Arrays.copyOf(Srecord.Mask, 25));
        assertEquals(0, Srecord.Trancate);
    }

    // Job 13
    @Test
    public void enterSleepMode() {
        assertTrue(ModuleControl.UhfEnterSleepMode(PLAIN));
        assertTrue(module.sleep);
    }

    // Job 14: init hands out RN32, which is sent back; then size, a short and a long packet (two-byte
    // frame length), commit.
    @Test
    public void firmwareUpdate() {
        byte[] st = new byte[1], rn32 = new byte[4], size = {0, 0, 0, (byte) 210};
        byte[] first = bytes(10, 0), last = bytes(200, 0x50);
        assertTrue(ModuleControl.UhfUpdateInit(st, rn32, CRC));
        assertArrayEquals(module.rn32, rn32);
        assertTrue(ModuleControl.UhfUpdateSendRN32(rn32, st, CRC));
        assertTrue(ModuleControl.UhfUpdateSendSize(st, size, CRC));
        assertArrayEquals(size, module.fileSize);
        assertTrue(ModuleControl.UhfUpdateSendData(st, (byte) 0, (byte) 0, first.length, first, CRC));
        assertTrue(ModuleControl.UhfUpdateSendData(st, (byte) 1, (byte) 1, last.length, last, CRC));
        assertTrue(ModuleControl.UhfUpdateCommit(st, CRC));
        assertEquals(2, module.packets);
        assertTrue(module.committed);
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        image.write(first, 0, first.length);
        image.write(last, 0, last.length);
        assertArrayEquals(image.toByteArray(), module.image.toByteArray());
    }

    // A reply whose CRC is wrong is refused, and so is a command that gets no reply.
    @Test
    public void badOrMissingReplyRefused() {
        module.breakReplyCrc = true;
        assertFalse(ModuleControl.UhfGetPower(new byte[1], CRC));
        module.breakReplyCrc = false;
        module.mute = true;
        assertFalse(ModuleControl.UhfSetPower((byte) 0, (byte) 10, PLAIN));
    }
}
