/*
 * Talks to one USB bulk device from an Android activity. InitPort finds the device by vendor and
 * product id, asks for permission if needed, takes the in and out endpoints of interface 0, opens
 * and claims it, and readies the out request. SetupComPort then starts RecvThread, which keeps
 * reading the in endpoint and pushes each byte into the static FifoBuffer. SendCommand escapes a
 * frame and writes it through the out request, while ReceiveCommand pops bytes from FifoBuffer and
 * runs a state machine that unescapes, checks the length and may check a CRC. The shared
 * connection field is cleared by CloseComPort, and that is what ends the reader thread.
 */
package com.lorrovik.rlmotgusbdriver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Comm {
    private final static String TAG = "HID";
    private final static String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    private final static Object staticLockObj = new Object();
    private UsbManager manager = null;
    private UsbDevice device = null;
    private UsbInterface usbinterface = null;

    private UsbEndpoint tmpEndpoint = null;
    private UsbEndpoint endpointIn = null;
    private UsbEndpoint endpointOut = null;
    UsbRequest usbRequestIn = new UsbRequest();
    /**
     * Bound to endpointOut in InitPort; write queues on it and waits for it to finish.
     */
    UsbRequest usbRequestOut = new UsbRequest();

    private UsbDeviceConnection connection = null;
    /**
     * Vendor and product ids that InitPort looks for; the first listed device with both is used.
     */
    private int vid = 0x0483;
    private int pid = 0x5750;

    /**
     * Returns true only once the device is found, permitted, opened and claimed, and the out
     * request is ready. When permission is missing it asks for it and returns false, so the caller
     * must call again after the user agrees.
     */
    @SuppressLint("InlinedApi") public boolean InitPort(Activity mActivity, int baudrate) {
        manager = (UsbManager) mActivity.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        LogHelper.v("get device list size = " + deviceList.size());
        Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
        // If nothing matches, device is left holding the last device listed, which is why the id
        // test is repeated below.
        while (deviceIterator.hasNext()) {
            device = deviceIterator.next();
            LogHelper.v("vid: " + device.getVendorId() + "\t pid: " + device.getProductId());
            if (device.getVendorId() == vid && device.getProductId() == pid) {
                break;
            }
        }

        if (device != null && device.getVendorId() == vid && device.getProductId() == pid) {
            LogHelper.v("find device:" + device.getVendorId() + "\t pid: " + device.getProductId());
            PendingIntent pi = PendingIntent.getBroadcast(mActivity, 0, new Intent(ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);

            // The user answers the request later; the port opens on a call after it is granted.
            if (!manager.hasPermission(device)) {
                mActivity.registerReceiver(new USBBroadcastReceiver(), filter);
                manager.requestPermission(device, pi);
                return false;
            }

            if (manager.hasPermission(device)) {
                LogHelper.v("the caller has permission to access the device");
            } else {
                LogHelper.v("the caller does not have permission to access the device");
            }

            LogHelper.v("name of device is " + device.getDeviceName());
            LogHelper.v("count of interface is " + device.getInterfaceCount());

            // Only interface 0 is used, and each endpoint's direction picks the field it fills, so
            // a later endpoint with the same direction replaces an earlier one.
            usbinterface = device.getInterface(0);
            LogHelper.v("count of endpoint of interface 0 is " + usbinterface.getEndpointCount());
            for (int j = 0; j < usbinterface.getEndpointCount(); j++) {
                tmpEndpoint = usbinterface.getEndpoint(j);
                LogHelper.v("UsbEndpoint type is " + tmpEndpoint.getType());
                if (tmpEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    endpointOut = tmpEndpoint;
                    LogHelper.v("direction of UsbEndpoint " + j + " is out");
                } else if (tmpEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    endpointIn = tmpEndpoint;
                    LogHelper.v("direction of UsbEndpoint " + j + " is in");
                }
            }
            connection = manager.openDevice(device);
            if (connection == null) {
                LogHelper.v("open port fail");
                return false;
            }
            // With force set to true, a kernel driver holding the interface is detached. On
            // failure the connection is closed, so later calls find it null.
            if (!connection.claimInterface(usbinterface, true)) {
                CloseComPort();
                return false;
            }
            // write depends on this. endpointIn gets no request, because RecvThread reads it with
            // a synchronous bulkTransfer instead.
            if (!usbRequestOut.initialize(connection, endpointOut)) {
                CloseComPort();
                return false;
            }
            return true;
        } else {
            LogHelper.v("not find device");
        }
        return false;
    }

    /**
     * Runs until connection becomes null, reading up to 64 bytes per bulkTransfer with a 200 ms
     * timeout and passing each byte to FifoBuffer. A timeout gives a count that is not positive,
     * and the loop just tries again. Any exception ends the thread.
     */
    public class RecvThread extends Thread {
        byte[] buf = new byte[4096];
        int timeout = 200;

        @Override
        public void run() {
            int recvSize = 0;

            try {
                while (true) {
                    if (connection == null) {
                        return;
                    }

                    recvSize = connection.bulkTransfer(endpointIn, buf, 64, timeout);
                    if (recvSize > 0) {
                        for (int i = 0; i < recvSize; i++) {
                            // setElement takes an int, so each byte is stored sign-extended: 0xAA
                            // is kept as -86. ReceiveCommand casts it back to byte, which restores
                            // 0xAA.
                            FifoBuffer.setElement(buf[i]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static queue shared by the reader thread, which adds, and ReceiveCommand, which removes.
     * Every method is static synchronized and so locks the class, and elements come out in the
     * order they went in.
     */
    public static class FifoBuffer {
        static ArrayList<Integer> list = new ArrayList<Integer>();

        public synchronized static void setElement(int element) {
            list.add(element);
        }

        /**
         * Moves the oldest element into elements[0] and returns true. When the queue is empty it
         * returns false and leaves the array as it was. remove(0) shifts every remaining element.
         */
        public synchronized static boolean getElement(int[] elements) {
            int size = list.size();
            if (size > 0) {
                elements[0] = list.get(0);
                list.remove(0);
                return true;
            } else {
                return false;
            }
        }

        public synchronized static void clear() {
            list.clear();
        }

        public synchronized static int count() {
            return list.size();
        }
    }

    /**
     * Each successful call starts a new reader thread and keeps no reference to it; the thread
     * stops only when connection becomes null.
     */
    public boolean SetupComPort(Activity mActivity, int baudrate) {
        boolean res = InitPort(mActivity, baudrate);
        if (res) {
            RecvThread recvThread = new RecvThread();
            recvThread.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Setting connection to null is what makes RecvThread return on its next pass through the
     * loop.
     */
    public void CloseComPort() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    /**
     * Builds the wire frame from the first SendNum bytes of SeFrame and expects SendNum of at
     * least 3. The first and last bytes go out unchanged, and any byte between them equal to
     * SE_SOF, SE_EOF or SE_MARK is sent after an extra SE_MARK. For example {SOF, 01, MARK, EOF}
     * with SendNum 4 becomes SOF 01 MARK MARK EOF.
     */
    public boolean SendCommand(byte[] SeFrame, int SendNum) {
        int uartSendCnt = 0;
        byte uartSendState = 0;

        List<Byte> tmpList = new ArrayList<Byte>();

        int timeout = 0;
        LogHelper.v("--------> 1");
        // Clears the queue first, so the next ReceiveCommand sees only bytes that arrive after
        // this send.
        FifoBuffer.clear();
        LogHelper.v("--------> 2");
        while (true) {
            switch (uartSendState) {
                case 0:
                    // The start byte is copied without escaping.
                    tmpList.add(SeFrame[0]);
                    uartSendCnt++;
                    uartSendState = 1;
                    break;
                case 1:
                    // 0xAA, 0x55 and 0xFF inside the frame are escaped with a leading 0xFF
                    if (SeFrame[uartSendCnt] == ModuleCommand.Frame.SE_SOF || SeFrame[uartSendCnt] == ModuleCommand.Frame.SE_EOF || SeFrame[uartSendCnt] == ModuleCommand.Frame.SE_MARK) {
                        tmpList.add(ModuleCommand.Frame.SE_MARK);
                        uartSendState = 3;
                    } else {
                        tmpList.add(SeFrame[uartSendCnt]);
                        uartSendCnt++;
                        if (uartSendCnt == SendNum - 1) {
                            uartSendState = 2;
                        }
                    }
                    break;
                // Adds the last byte, SeFrame[SendNum - 1], without escaping, copies the list into
                // an array and sends it; every path through the loop returns from here.
                case 2:
                    tmpList.add(SeFrame[uartSendCnt]);
                    byte buffer[] = new byte[tmpList.size()];
                    for (int i = 0; i < tmpList.size(); i++) {
                        buffer[i] = tmpList.get(i);
                    }

                    LogHelper.v("----->发送数据：<-----" + Function.bytesToHexString(SeFrame, SendNum));
                    LogHelper.v("--------> 3");

                    if (!write(buffer)) {

                        LogHelper.e("发送数据 失败！");
                        return false;
                    }
                    LogHelper.v("发送数据 成功");
                    return true;
                // Copies the escaped byte itself after its SE_MARK, then carries on or finishes
                // just as state 1 would.
                case 3:
                    tmpList.add(SeFrame[uartSendCnt]);
                    uartSendCnt++;
                    if (uartSendCnt == SendNum - 1) {
                        uartSendState = 2;
                    } else {
                        uartSendState = 1;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Pops bytes from FifoBuffer into ReFrame until a whole frame has arrived or waittime ms have
     * passed, and on success sets amount[0] to the frame length. It skips bytes before SE_SOF and
     * drops SE_MARK escapes. It reads the length from index 1, or from indices 1 and 2 when the
     * top bit of index 1 is set, and expects SE_EOF at index data_len + 1. It polls again at once,
     * without waiting between tries.
     */
    public boolean ReceiveCommand(byte[] ReFrame, int[] amount, int waittime) {
        long startTime = System.currentTimeMillis();
        int grxdata[] = {-1};   // return data
        int tmpBytes = 0;       // 可用于多种地方： 1. 接收数据计数     2. 判断FF转义后的数据个数
        int data_len = 0;       // 数据域数据长度

        byte flg = 0;   // crc后的转义标志位
        int RECEIVE_STATE = 0;  // 接收状态机 StateMachine_RX

        do {
            // A frame longer than ReFrame makes the call fail rather than write past the end of
            // the array.
            if (tmpBytes >= ReFrame.length) {
                LogHelper.v("false：8");
                return false;
            }
            switch (RECEIVE_STATE) {
                case 0:     // 判断包头
                    if (FifoBuffer.getElement(grxdata)) {
                        ReFrame[tmpBytes] = (byte) grxdata[0];
                        if (ReFrame[tmpBytes] == ModuleCommand.Frame.SE_SOF)// 找到包头
                        {
                            RECEIVE_STATE = 1;
                            tmpBytes++;
                        }
                    }
                    break;

                case 1:     // 判断包头后的数据是否是FF

                    // Bytes before SE_SOF are read into index 0 and overwritten until the start
                    // byte is found.
                    if (FifoBuffer.getElement(grxdata)) {
                        ReFrame[tmpBytes] = (byte) grxdata[0];
                        switch (ReFrame[tmpBytes]) {
                            case ModuleCommand.Frame.SE_SOF:   // 连续两个0xaa，丢弃
                                LogHelper.v("false：1");
                                return false;
                            case ModuleCommand.Frame.SE_MARK:   // 正常命令包中数据中出现0xff，转义
                                RECEIVE_STATE = 3;
                                break;
                            case ModuleCommand.Frame.SE_EOF:   // 数据中出现0x55，在收包中丢弃
                                LogHelper.v("false：2");
                                return false;
                            default:            // 包头后第一个非0xff数据
                                // The length is fixed when the byte at index 2 arrives, because
                                // the long form needs both index 1 and index 2. For example 0x81
                                // then 0x05 gives (1 << 7) + 5 = 133.
                                if (tmpBytes == 2) {
                                    if ((ReFrame[1] & 0x80) != 0) {   // 数据长度超过127
                                        data_len = ((ReFrame[1] & 0x7F) << 7) + ReFrame[2];
                                    } else                              // 数据长度小于127
                                    {
                                        data_len = ReFrame[1];
                                    }
                                }

                                tmpBytes++;
                                // With ReFrame[1] = 4, data_len becomes 4 at index 2, and state 2
                                // begins after index 4 is stored; SE_EOF is then expected at index
                                // 5 and amount is 6.
                                if (tmpBytes == data_len + 1) {
                                    RECEIVE_STATE = 2;
                                }
                                break;
                        }
                    }
                    break;

                case 3:     // 处理0xff双字节结构

                    if (FifoBuffer.getElement(grxdata)) {
                        // Overwrites the SE_MARK stored at this same index, because tmpBytes was
                        // not advanced for it, so the escape byte never stays in ReFrame.
                        ReFrame[tmpBytes] = (byte) grxdata[0];

                        if (ReFrame[tmpBytes] != ModuleCommand.Frame.SE_SOF && ReFrame[tmpBytes] != ModuleCommand.Frame.SE_EOF && ReFrame[tmpBytes] != ModuleCommand.Frame.SE_MARK) {
                            LogHelper.v("false：5");
                            return false;
                        } else {
                            if (tmpBytes == 2 && (ReFrame[1] & 0x80) != 0) {   // 数据长度超过127，第二字节为转义的0x55
                                data_len = ((ReFrame[1] & 0x7F) << 7) + ReFrame[2];
                            }
                            tmpBytes++;
                        }

                        if (tmpBytes == data_len + 1) {
                            RECEIVE_STATE = 2;
                        } else {
                            RECEIVE_STATE = 1;
                        }
                    }
                    break;

                // Requires SE_EOF straight after the data. The CRC is checked only when the top
                // bit of the byte after the length field is set.
                case 2:     // 校验

                    if (FifoBuffer.getElement(grxdata)) {
                        ReFrame[tmpBytes] = (byte) grxdata[0];
                        if (ReFrame[tmpBytes] != ModuleCommand.Frame.SE_EOF) {
                            LogHelper.v("false：4");
                            return false;
                        }
                        // flg moves that flag byte from index 2 to index 3 once tmpBytes - 1 is
                        // above 127; data_len 133, for instance, leaves tmpBytes at 134.
                        if ((tmpBytes - 1) > 127) {
                            flg = 1;
                        }

                        if (data_len + 2 > ReFrame.length) {
                            LogHelper.v("false：8");
                            return false;
                        }

                        if ((ReFrame[2 + flg] & 0x80) != 0) {
                            if (data_len < 2) {
                                LogHelper.v("false：8");
                                return false;
                            }
                            // temp holds ReFrame[1] through ReFrame[data_len - 2], and the CRC
                            // must sit at the next two indices. For data_len 4 that is indices 1
                            // and 2, with the CRC at 3 and 4, high byte first.
                            byte[] temp = new byte[data_len - 2];
                            for (int i = 0; i < (data_len - 2); i++)
                            {
                                temp[i] = ReFrame[i + 1];
                            }

                            byte[] ReCrc = CRC16Calculation(temp);

                            if ((ReFrame[data_len - 1] == ReCrc[0]) && (ReFrame[data_len] == ReCrc[1])) {
                                amount[0] = data_len + 2;
                                LogHelper.v("返回数据：" + Function.bytesToHexString(ReFrame, amount[0]));
                            } else {
                                LogHelper.v("false：3");
                                return false;
                            }

                            RECEIVE_STATE = 4;
                            return true;
                        } else {
                            amount[0] = data_len + 2;
                            LogHelper.v("返回数据：" + Function.bytesToHexString(ReFrame, amount[0]));
                            RECEIVE_STATE = 4;
                            return true;
                        }
                    }
                    break;
                default:
                    LogHelper.v("false：6");
                    break;
            }
        } while (System.currentTimeMillis() < (startTime + waittime));
        LogHelper.v("false：7");
        return false;
    }

    /**
     * Reads and throws away data from the in endpoint until a transfer returns nothing, which
     * means 200 ms passed with no data.
     */
    public void BeforeStop() {
        int tmp = 0;
        byte[] buffer = new byte[1024];
        do {
            tmp = connection.bulkTransfer(endpointIn, buffer, 1024, 200);
        } while (tmp > 0);
    }

    /**
     * Bitwise CRC with polynomial 0x1021 and start value 0xFFFF, taking each byte's bits most
     * significant first: shifting left by j lines bit 7 - j up with bit 7. The result is inverted
     * and returned with the high byte in outStr[0] and the low byte in outStr[1].
     */
    public byte[] CRC16Calculation(byte[] ori) {
        int len = ori.length;
        int CrcResult = 0xFFFF;
        byte[] outStr = new byte[2];

        for (int i = 0; i < len; i++) {
            for (int j = 0; j < 8; j++) {
                int temp = CrcResult >> 8;
                int XorVal = (ori[i] << j) ^ temp;
                XorVal = XorVal & 0x80;

                CrcResult = (CrcResult << 1) & 0xFFFE;

                if (XorVal != 0) {
                    CrcResult ^= 0x1021;
                }
            }
        }

        CrcResult = CrcResult ^ 0xFFFFFFFF;
        int crcHigh = CrcResult >> 8;
        CrcResult = CrcResult << 8;
        int crcLow = CrcResult >> 8;

        outStr[0] = (byte) crcHigh;
        outStr[1] = (byte) crcLow;

        return outStr;
    }

    /**
     * Reflected CRC with polynomial 0x8408 and start value 0xFFFF: each byte is XORed into the low
     * end and shifted right eight times, then the result is inverted. Unlike CRC16Calculation, it
     * returns the low byte first.
     */
    public byte[] Cal_CRC(byte[] ori) {
        final int len = ori.length;
        int POLYNOMIAL = 0x8408;
        int PRESET_VALUE = 0xFFFF;

        byte[] outStr = new byte[2];
        int current_crc_value = PRESET_VALUE;

        for (int i = 0; i < len; i++) {
            current_crc_value ^= ori[i] & 0xFF;

            for (int j = 0; j < 8; j++) {
                if ((current_crc_value & 0x0001) != 0) {
                    current_crc_value = (current_crc_value >> 1) ^ POLYNOMIAL;
                } else {
                    current_crc_value = current_crc_value >> 1;
                }
            }
        }

        current_crc_value = current_crc_value ^ 0xFFFFFFFF;
        int crcHigh = current_crc_value >> 8;
        current_crc_value = current_crc_value << 8;
        int crcLow = current_crc_value >> 8;

        outStr[0] = (byte) crcLow;
        outStr[1] = (byte) crcHigh;

        return outStr;
    }

    /**
     * Handles a single permission answer: it unregisters itself and only logs the result, so
     * opening the port still takes another InitPort call.
     */
    public class USBBroadcastReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    context.unregisterReceiver(this);
                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (device != null) {
                            LogHelper.d("permission allow for device " + device);
                        }
                    } else {
                        LogHelper.d("permission denied for device " + device);
                    }
                }
            }
        }
    }

    /**
     * Same drain as BeforeStop, but it does nothing without a connection and reads up to 4096
     * bytes per transfer.
     */
    public void clearBuffer() {
        if (connection != null) {
            byte[] buffer = new byte[4096];
            int tmp = 0;

            do {
                tmp = connection.bulkTransfer(endpointIn, buffer, 4096, 200);
            } while (tmp > 0);
        }
    }

    /**
     * Sets every element of input to zero in place.
     */
    private void ClearByteArray(byte[] input) {
        int len = input.length;
        for (int i = 0; i < len; i++) {
            input[i] = 0;
        }
    }

    /**
     * Queues the whole buffer on usbRequestOut, then blocks in requestWait until some request on
     * the connection completes. It fails if that completed request is not usbRequestOut.
     */
    private boolean write(byte[] cmd) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(cmd);
        if (!usbRequestOut.queue(byteBuffer, cmd.length)) {
            return false;
        }
        if (usbRequestOut != connection.requestWait()) {
            return false;
        }
        return true;
    }
}
