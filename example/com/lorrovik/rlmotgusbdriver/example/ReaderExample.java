/*
 * Runs one reader session against the ReaderModule attached to a Robolectric activity. It opens
 * the port, sets power and reads it back, then runs an inventory until no tag frame comes and
 * stops it. It then writes two words to the first tag found and reads them back, and closes the
 * port. Every ModuleControl call after UhfOpenPort uses the port that call opened, and flagCrc
 * picks the frame form for each call that takes it.
 */
package com.lorrovik.rlmotgusbdriver.example;

import android.app.Activity;

import com.lorrovik.rlmotgusbdriver.Function;
import com.lorrovik.rlmotgusbdriver.ModuleControl;
import com.lorrovik.rlmotgusbdriver.standin.ReaderModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// How an app drives the reader, run on the stand-in reader module with two tags in its field.
// Robolectric's runner plays the phone.
@RunWith(RobolectricTestRunner.class)
public class ReaderExample {

    @Test
    public void driveTheReader() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module and its tags go in before UhfOpenPort, which returns false when no reader
        // device is present.
        ReaderModule reader = ReaderModule.attach(activity);
        // 14 bytes each: PC 0x3000, then six EPC words; the two UIIs differ only in their last
        // byte.
        reader.addTag(new byte[]{0x30, 0x00, (byte) 0xE2, 0x00, 0x00, 0x01, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x01});
        reader.addTag(new byte[]{0x30, 0x00, (byte) 0xE2, 0x00, 0x00, 0x01, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, 0x02});
        byte flagCrc = 1;

        System.out.println("UhfOpenPort: " + ModuleControl.UhfOpenPort(activity, 115200, flagCrc));

        System.out.println("UhfSetPower 26: " + ModuleControl.UhfSetPower((byte) 0, (byte) 26, flagCrc));
        byte[] power = new byte[1];
        // UhfGetPower fills the one-byte array, here with the 26 just set.
        System.out.println("UhfGetPower: " + ModuleControl.UhfGetPower(power, flagCrc) + ", power " + power[0]);

        System.out.println("UhfStartInventory: " + ModuleControl.UhfStartInventory((byte) 0, (byte) 0, flagCrc));
        List<byte[]> found = new ArrayList<>();
        byte[] lenUii = new byte[1];
        // One 64-byte buffer serves every read; lenUii[0] gets the length of each UII.
        byte[] uii = new byte[64];
        // Ends when UhfReadInventory returns false because no more tag frame comes; with two tags
        // it runs twice.
        while (ModuleControl.UhfReadInventory(lenUii, uii)) {
            // A copy is kept because the next read overwrites uii.
            found.add(Arrays.copyOf(uii, lenUii[0]));
            System.out.println("UhfReadInventory: UII " + Function.bytesToHexString(uii, lenUii[0]));
        }
        System.out.println("UhfStopOperation: " + ModuleControl.UhfStopOperation(flagCrc));

        if (!found.isEmpty()) {
            byte[] accessPwd = new byte[4];
            byte[] errorCode = new byte[1];
            byte[] words = {0x12, 0x34, 0x56, 0x78};
            // Bank 3 is USER; two words from word 0 take the four bytes of words.
            boolean written = ModuleControl.UhfWriteDataByEPC(accessPwd, (byte) 3, new byte[]{0}, (byte) 2, found.get(0), words, errorCode, flagCrc);
            System.out.println("UhfWriteDataByEPC USER word 0, 2 words " + Function.bytesToHexString(words, 4) + ": " + written);
            // Two words come back as 4 bytes, which should match words.
            byte[] read = new byte[4];
            boolean ok = ModuleControl.UhfReadDataByEPC(accessPwd, (byte) 3, new byte[]{0}, (byte) 2, found.get(0), read, errorCode, flagCrc);
            System.out.println("UhfReadDataByEPC USER word 0, 2 words: " + ok + ", " + Function.bytesToHexString(read, 4));
        }

        // Closing ends the port's receive thread, so a port opened again is read by one thread
        // only.
        ModuleControl.UhfClosePort();
        System.out.println("UhfClosePort: done");
    }
}
