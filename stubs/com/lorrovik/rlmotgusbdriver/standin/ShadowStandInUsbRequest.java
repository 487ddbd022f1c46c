// A stand-in for the reader module in tests, not the device: the USB request that Comm writes
// frames with. Listed in src/test/resources/robolectric.properties.
package com.lorrovik.rlmotgusbdriver.standin;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbRequest;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.nio.ByteBuffer;

/** queue on the OUT endpoint hands the bytes to the module; requestWait then returns this request. */
@Implements(UsbRequest.class)
public class ShadowStandInUsbRequest {
    @RealObject private UsbRequest real;
    private ShadowStandInUsbDeviceConnection connection;
    private UsbEndpoint endpoint;

    @Implementation
    protected boolean initialize(UsbDeviceConnection c, UsbEndpoint ep) {
        connection = Shadow.extract(c);
        endpoint = ep;
        return !connection.closed;
    }

    @Implementation
    protected boolean queue(ByteBuffer buffer, int length) {
        return connection != null && connection.queue(real, endpoint, buffer, length);
    }
}
