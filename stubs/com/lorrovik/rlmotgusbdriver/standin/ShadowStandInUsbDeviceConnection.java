// A stand-in for the reader module in tests, not the device: the USB connection that joins Comm to
// a ReaderModule. Listed in src/test/resources/robolectric.properties.
package com.lorrovik.rlmotgusbdriver.standin;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;

/** Requests queued on the OUT endpoint go to the module; bulkTransfer on the IN endpoint reads its replies. */
@Implements(UsbDeviceConnection.class)
public class ShadowStandInUsbDeviceConnection {
    @RealObject private UsbDeviceConnection real;
    private ReaderModule module;
    private final ArrayDeque<UsbRequest> done = new ArrayDeque<>();
    volatile boolean closed;

    private synchronized ReaderModule module() {
        if (module == null && !closed) {
            module = ReaderModule.of(ReflectionHelpers.getField(real, "mDevice"));
            if (module != null) module.reopen();
        }
        return module;
    }

    /** Succeeds while the device is attached, as a claim on an unplugged reader would not. */
    @Implementation
    protected boolean claimInterface(UsbInterface itf, boolean force) {
        UsbDevice d = ReflectionHelpers.getField(real, "mDevice");
        UsbManager m = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        return module() != null && m.getDeviceList().containsKey(d.getDeviceName());
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint ep, byte[] buffer, int length, int timeout) {
        ReaderModule m = module();
        if (m == null || closed || ep.getDirection() != UsbConstants.USB_DIR_IN) return -1;
        return m.toHost(this, buffer, length, timeout);
    }

    boolean queue(UsbRequest request, UsbEndpoint ep, ByteBuffer buffer, int length) {
        ReaderModule m = module();
        if (m == null || closed || ep.getDirection() != UsbConstants.USB_DIR_OUT) return false;
        ByteBuffer b = buffer.duplicate();
        byte[] d = new byte[Math.min(length, b.remaining())];
        b.get(d);
        m.fromHost(d);
        synchronized (done) { done.add(request); }
        return true;
    }

    @Implementation
    protected UsbRequest requestWait() {
        synchronized (done) { return closed ? null : done.poll(); }
    }

    @Implementation
    protected void close() {
        ReaderModule m = module();
        closed = true;
        if (m != null) synchronized (m) { m.notifyAll(); }
    }
}
