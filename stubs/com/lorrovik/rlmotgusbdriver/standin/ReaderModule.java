// A stand-in for the reader module in tests, not the device. It reads frames as Comm.SendCommand
// writes them and answers each command code that ModuleControl sends, in the form its parser reads.
package com.lorrovik.rlmotgusbdriver.standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.lorrovik.rlmotgusbdriver.Comm;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replies are the command code echoed, a status byte and the fields. Status 0x80 answers a frame
 * it cannot serve (no tag, several tags for a FromSingleTag command, bad fields); 0x81 and an
 * error code is a tag error; 0x82 and a word count is a block write cut off at the bank's end;
 * 0x01 opens a reply of several frames (inventory, multi-tag read, get-filter), each further frame
 * carrying status 0x00 (0x01 for a two-bank multi-tag read).
 */
public class ReaderModule {
    public static final byte ERR_PASSWORD = 0x02, ERR_OVERRUN = 0x03;
    private static final Map<String, ReaderModule> ATTACHED = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT = new AtomicInteger();
    private static final int[] SINGLE = {0x1B, 0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x5C, 0x5E, 0x61, 0x63, 0x65, 0x67, 0x69, 0x6B};

    /** Tags in the field; a killed tag leaves it. */
    public final List<Tag> tags = new ArrayList<>();
    public byte paStatus, power = 20;
    /** Mode, base, base frequency (2), channel count, channel spacing, hopping. */
    public byte[] frequency = {0, 0, 0x03, 0x6B, 0x32, 0x05, 1};
    public byte[] serial = {1, 2, 3, 4, 5, 6}, version = {1, 0, 0}, uid = new byte[12];
    /** Reset copies savedRegisters (the defaults until a save) back into registers. */
    public byte[] registers = new byte[512], savedRegisters;
    /** Select records by index, as sent from Sindex to Trancate (Slen set to the record's length). */
    public final byte[][] select = new byte[256][];
    public int selectIndex, selectCount;
    public boolean sleep;
    /** Firmware update: RN32 handed out by init, file size, packets counted until commit. */
    public byte[] rn32, fileSize = new byte[4];
    public int packets;
    public boolean committed;
    public final ByteArrayOutputStream image = new ByteArrayOutputStream();
    public byte[] lastTemperature = new byte[4], alarmCode = {0x45, 0x41, 0x53, 0x20, 0x41, 0x4C, 0x52, 0x4D};
    public int framesReceived;
    public boolean breakReplyCrc, mute;

    private final Comm comm = new Comm();
    private final ArrayDeque<Byte> out = new ArrayDeque<>();
    private final ByteArrayOutputStream rx = new ByteArrayOutputStream();
    private boolean inFrame, mark, longReply;
    private int cmd, at;
    private byte[] p;

    private ReaderModule() {
        for (int i = 0; i < 512; i++) registers[i] = (byte) i;
        for (int i = 0; i < 12; i++) uid[i] = (byte) (0xA0 + i);
        savedRegisters = registers.clone();
    }

    /** Builds the reader's UsbDevice, adds it to ShadowUsbManager with permission and returns its module. */
    public static ReaderModule attach(Context context) {
        ReaderModule m = new ReaderModule();
        UsbInterface itf = new UsbInterface(0, 0, null, 0xFF, 0, 0);
        itf.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration cfg = new UsbConfiguration(1, null, 0x80, 50);
        cfg.setInterfaces(new Parcelable[]{itf});
        String name = "reader-stand-in-" + NEXT.incrementAndGet();
        UsbDevice device = new UsbDevice.Builder(name, 0x0483, 0x5750, 0, 0, 0, null, "UHF reader stand-in", "1.0",
                new UsbConfiguration[]{cfg}, "0", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override public String getSerial(String packageName) { return "0"; }
        });
        ATTACHED.put(name, m);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return m;
    }

    static ReaderModule of(UsbDevice device) {
        return device == null ? null : ATTACHED.get(device.getDeviceName());
    }

    /** Puts a tag with this UII (PC + EPC) in the field; its EPC bank is the stored CRC, then the UII. */
    public Tag addTag(byte[] uii) {
        if (uii.length != (((uii[0] & 0xFF) >> 3) + 1) * 2) throw new IllegalArgumentException("PC and UII length differ");
        Tag t = new Tag();
        byte[] crc = comm.Cal_CRC(uii);
        t.epc = new byte[uii.length + 2];
        t.epc[0] = crc[1];
        t.epc[1] = crc[0];
        System.arraycopy(uii, 0, t.epc, 2, uii.length);
        t.tid = new byte[]{(byte) 0xE2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) tags.size()};
        tags.add(t);
        return t;
    }

    // ---- the link to the shadows ----

    synchronized void reopen() {
        out.clear();
        inFrame = mark = false;
    }

    /** Bytes written by the host: 0xAA starts a frame, 0x55 ends it, 0xFF takes the next byte as it is. */
    synchronized void fromHost(byte[] d) {
        for (byte x : d) {
            if (mark) { rx.write(x); mark = false; }
            else if (x == (byte) 0xAA) { rx.reset(); inFrame = true; }
            else if (!inFrame) continue;
            else if (x == (byte) 0xFF) mark = true;
            else if (x == 0x55) { inFrame = false; frame(rx.toByteArray()); }
            else rx.write(x);
        }
    }

    /** Up to len reply bytes for the host, waiting up to timeout ms for some; -1 on timeout or once closed. */
    synchronized int toHost(ShadowStandInUsbDeviceConnection c, byte[] b, int len, int timeout) {
        long end = System.currentTimeMillis() + timeout;
        try {
            while (out.isEmpty() && !c.closed) {
                long w = timeout <= 0 ? 0 : end - System.currentTimeMillis();
                if (timeout > 0 && w <= 0) return -1;
                wait(w);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        if (c.closed) return -1;
        int n = 0;
        while (n < len && !out.isEmpty()) b[n++] = out.poll();
        return n;
    }

    // ---- frames ----

    /** c runs from the length byte(s) to the last byte before 0x55. */
    private void frame(byte[] c) {
        framesReceived++;
        if (c.length < 2) return;
        boolean two = (c[0] & 0x80) != 0;
        int len = two ? ((c[0] & 0x7F) << 7) + (c[1] & 0xFF) : c[0] & 0xFF, h = two ? 2 : 1;
        if (len != c.length || len <= h) return;
        cmd = c[h] & 0xFF;
        int end = len;
        if ((cmd & 0x80) != 0) {
            end -= 2;
            if (end <= h || !Arrays.equals(comm.CRC16Calculation(Arrays.copyOf(c, end)), Arrays.copyOfRange(c, end, len))) return;
        }
        p = Arrays.copyOfRange(c, h + 1, end);
        at = 0;
        longReply = false;
        try {
            handle(cmd & 0x7F, Arrays.binarySearch(SINGLE, cmd & 0x7F) >= 0);
        } catch (Fail f) {
            reply(f.status, f.data);
        } catch (RuntimeException e) {
            reply(0x80);
        }
    }

    private void reply(int status, byte[]... parts) {
        if (mute) return;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(cmd);
        b.write(status);
        for (byte[] x : parts) if (x != null) b.write(x, 0, x.length);
        boolean crc = (cmd & 0x80) != 0;
        int n = 1 + b.size() + (crc ? 2 : 0);
        boolean two = n > 127 || longReply;
        int len = two ? n + 1 : n;
        byte[] f = new byte[len];
        int i = 0;
        if (two) f[i++] = (byte) (0x80 | (len >> 7));
        f[i++] = (byte) (two ? len & 0x7F : len);
        System.arraycopy(b.toByteArray(), 0, f, i, b.size());
        if (crc) {
            byte[] c = comm.CRC16Calculation(Arrays.copyOf(f, len - 2));
            if (breakReplyCrc) c[1] ^= 0x01;
            f[len - 2] = c[0];
            f[len - 1] = c[1];
        }
        out.add((byte) 0xAA);
        for (byte x : f) {
            if (x == (byte) 0xAA || x == 0x55 || x == (byte) 0xFF) out.add((byte) 0xFF);
            out.add(x);
        }
        out.add((byte) 0x55);
        notifyAll();
    }

    private static final class Fail extends RuntimeException {
        final int status;
        final byte[] data;
        Fail(int status, byte... data) {
            super(null, null, false, false);
            this.status = status;
            this.data = data;
        }
    }

    private int u8() {
        if (at >= p.length) throw new Fail(0x80);
        return p[at++] & 0xFF;
    }

    private int u16() {
        return u8() << 8 | u8();
    }

    /** A word pointer; bit 0x80 of its first byte means a second byte follows, ((b0 & 0x7F) << 7) | b1. */
    private int ptr() {
        int b = u8();
        return (b & 0x80) == 0 ? b : ((b & 0x7F) << 7) | (u8() & 0x7F);
    }

    private byte[] take(int n) {
        if (n < 0 || at + n > p.length) throw new Fail(0x80);
        at += n;
        return Arrays.copyOfRange(p, at - n, at);
    }

    /** The only tag in the field, or the one whose UII is the rest of the fields. */
    private Tag tag(boolean single) {
        if (single) {
            if (tags.size() != 1) throw new Fail(0x80);
            return tags.get(0);
        }
        byte[] u = take(p.length - at);
        for (Tag t : tags) if (Arrays.equals(t.uii(), u)) return t;
        throw new Fail(0x80);
    }

    /** The bank, once from..to (bytes) lies inside it; to 0 means the bank's end. */
    private static byte[] mem(Tag t, int bank, int from, int to) {
        byte[] m = t.bank(bank);
        if (m == null || from >= (to == 0 ? m.length : to) || to > m.length) throw new Fail(0x81, ERR_OVERRUN);
        return m;
    }

    private static byte[] read(Tag t, int bank, int ptr, int n) {
        byte[] m = mem(t, bank, ptr * 2, n == 0 ? 0 : (ptr + n) * 2);
        return Arrays.copyOfRange(m, ptr * 2, n == 0 ? m.length : (ptr + n) * 2);
    }

    private static byte[] len2(byte[] d) {
        return d == null ? null : new byte[]{(byte) (d.length >> 8), (byte) d.length};
    }

    private void handle(int c, boolean one) {
        Tag t;
        byte[] u;
        switch (c) {
            case 0x00: reply(paStatus); return;
            case 0x01: reply(0, new byte[]{power}); return;
            case 0x02: u8(); power = (byte) u8(); reply(0); return;
            case 0x05: reply(0, frequency); return;
            case 0x06: frequency = take(7); reply(0); return;
            case 0x07: reply(0, serial, version); return;
            case 0x0A: reply(0, uid); return;
            case 0x10: case 0x11:
                reply(1);
                for (Tag x : tags) reply(0, x.uii());
                return;
            case 0x12: reply(0); return;
            case 0x18:
                if (tags.isEmpty()) throw new Fail(0x80);
                reply(0, tags.get(0).uii());
                return;
            case 0x13: case 0x20: case 0x1B: {
                take(4);
                int bank = u8(), ptr = ptr(), n = u8();
                t = tag(one);
                byte[] d = read(t, bank, ptr, n);
                if (c == 0x1B) lastTemperature = t.temperature.clone();
                reply(0, n == 0 ? len2(d) : null, d, one ? t.uii() : null, c == 0x1B ? t.temperature : null);
                return;
            }
            case 0x14: case 0x21: case 0x15: case 0x22: case 0x19: case 0x25: {
                take(4);
                int bank = u8(), ptr = ptr(), n = u8();
                byte[] d = c == 0x15 || c == 0x22 ? new byte[n * 2] : take(n * 2);
                t = tag(one);
                u = t.uii();
                byte[] m = t.bank(bank);
                if ((c == 0x19 || c == 0x25) && m != null && ptr * 2 < m.length && (ptr + n) * 2 > m.length) {
                    // A block write that runs past the bank's end writes the words that fit and answers 0x82.
                    int w = m.length / 2 - ptr;
                    System.arraycopy(d, 0, m, ptr * 2, w * 2);
                    reply(0x82, new byte[]{(byte) w}, one ? u : null);
                    return;
                }
                try {
                    System.arraycopy(d, 0, mem(t, bank, ptr * 2, (ptr + n) * 2), ptr * 2, d.length);
                } catch (Fail f) {
                    if (c != 0x19 && c != 0x25) throw f;
                    reply(0x81, new byte[]{ERR_OVERRUN, 0}, one ? u : null);
                    return;
                }
                reply(0, one ? u : null);
                return;
            }
            case 0x16: case 0x23: {
                take(4);
                int v = u8() << 16 | u8() << 8 | u8(), mask = v >> 10 & 0x3FF;
                t = tag(one);
                t.lockBits = t.lockBits & ~mask | v & mask;
                reply(0, one ? t.uii() : null);
                return;
            }
            case 0x17: case 0x24: {
                byte[] pw = take(4);
                t = tag(one);
                u = t.uii();
                byte[] kill = Arrays.copyOf(t.reserved, 4);
                if (!Arrays.equals(pw, kill) || Arrays.equals(kill, new byte[4])) throw new Fail(0x81, ERR_PASSWORD);
                t.killed = true;
                tags.remove(t);
                reply(0, one ? u : null);
                return;
            }
            case 0x5B: case 0x5C: case 0x5D: case 0x5E: {
                take(8);
                byte[] r = take(8), e = take(14), us = c < 0x5D ? take(64) : null;
                t = tag(one);
                u = t.uii();
                if (t.reserved.length < 8 || t.epc.length < 16 || us != null && t.user.length < 64) throw new Fail(0x81, ERR_OVERRUN);
                System.arraycopy(r, 0, t.reserved, 0, 8);
                System.arraycopy(e, 0, t.epc, 2, 14);
                if (us != null) System.arraycopy(us, 0, t.user, 0, 64);
                reply(0, one ? u : null);
                return;
            }
            case 0x60: case 0x61: {
                take(4);
                byte bits = (byte) u8();
                t = tag(one);
                t.blockReadLock = bits;
                reply(0, one ? t.uii() : null);
                return;
            }
            case 0x62: case 0x63: {
                take(4);
                int lock = u8(), bank = u8(), ptr = u8();
                u8();
                byte[] mask = take(2);
                t = tag(one);
                if (bank >= t.permalock.length || ptr * 2 + 2 > t.permalock[bank].length) throw new Fail(0x81, ERR_OVERRUN);
                byte[] pl = t.permalock[bank];
                if (lock != 0) for (int i = 0; i < 2; i++) pl[ptr * 2 + i] |= mask[i];
                // ByEPC's parser reads the two bits bytes in both cases; FromSingleTag's only for a read.
                reply(0, one && lock != 0 ? null : Arrays.copyOfRange(pl, ptr * 2, ptr * 2 + 2), one ? t.uii() : null);
                return;
            }
            case 0x64: case 0x65: {
                take(4);
                byte[] x = take(2);
                t = tag(one);
                for (int i = 0; i < 2; i++) t.config[i] ^= x[i];
                reply(0, t.config.clone(), one ? t.uii() : null);
                return;
            }
            case 0x66: case 0x67: case 0x68: case 0x69:
                take(4);
                t = tag(one);
                t.readProtect = c < 0x68;
                reply(0, one ? t.uii() : null);
                return;
            case 0x6A: case 0x6B: {
                take(4);
                int eas = u8();
                t = tag(one);
                t.eas = (eas & 1) != 0;
                reply(0, one ? t.uii() : null);
                return;
            }
            case 0x6C:
                for (Tag x : tags) if (x.eas) { reply(0, alarmCode); return; }
                throw new Fail(0x80);
            case 0x6F: reply(0, lastTemperature); return;
            case 0x26: {
                take(4);
                int b1 = u8(), p1 = ptr(), n1 = u8(), opt = u8(), b2 = -1, p2 = 0, n2 = 0;
                if ((opt & 1) != 0) { b2 = u8(); p2 = ptr(); n2 = u8(); }
                take(2);
                reply(1);
                for (Tag x : tags) {
                    try {
                        byte[] d1 = read(x, b1, p1, n1), d2 = b2 < 0 ? null : read(x, b2, p2, n2);
                        reply(b2 < 0 ? 0 : 1, len2(d1), d1, len2(d2), d2, x.uii());
                    } catch (Fail f) {
                        reply(f.status, f.data);
                    }
                }
                return;
            }
            case 0x30: {
                int a = u16(), n = u16();
                longReply = n == 0;  // its parser reads a two-byte length whenever RLEN is 0
                if (n == 0) n = 512 - a;
                if (n <= 0 || a + n > 512) throw new Fail(0x80);
                reply(0, Arrays.copyOfRange(registers, a, a + n));
                return;
            }
            case 0x31: {
                int a = u16(), n = u16();
                byte[] d = take(n);
                if (at != p.length || a + n > 512) throw new Fail(0x80);
                System.arraycopy(d, 0, registers, a, n);
                reply(0);
                return;
            }
            case 0x32: registers = savedRegisters.clone(); reply(0); return;
            case 0x33: savedRegisters = registers.clone(); reply(0); return;
            case 0x38: {
                at = 5;
                ptr();
                take((u8() + 7) / 8);
                u8();
                if (at != p.length) throw new Fail(0x80);
                byte[] r = p.clone();
                r[1] = (byte) r.length;
                select[r[0] & 0xFF] = r;
                reply(0);
                return;
            }
            case 0x39: {
                int i = u8();
                if (select[i] == null) throw new Fail(0x80);
                select[i] = null;
                reply(0);
                return;
            }
            case 0x3A: {
                int i = u8(), n = u8();
                reply(1);
                for (int k = i; k < Math.min(256, i + n); k++) if (select[k] != null) reply(0, select[k]);
                return;
            }
            case 0x3B: selectIndex = u8(); selectCount = u8(); reply(0); return;
            case 0x50: sleep = true; reply(0); return;
            case 0x53:
                rn32 = new byte[4];
                new Random().nextBytes(rn32);
                packets = 0;
                committed = false;
                image.reset();
                reply(0, rn32);
                return;
            case 0x54: reply(Arrays.equals(take(4), rn32) ? 0 : 0x80); return;
            case 0x56: fileSize = take(4); reply(0); return;
            case 0x57: {
                take(2);
                byte[] d = take(p.length - at);
                if (rn32 == null || committed) throw new Fail(0x80);
                packets++;
                image.write(d, 0, d.length);
                reply(0);
                return;
            }
            case 0x58:
                if (rn32 == null || committed) throw new Fail(0x80);
                committed = true;
                reply(0);
                return;
            default: throw new Fail(0x80);
        }
    }
}
