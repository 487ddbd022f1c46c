package com.lorrovik.rlmotgusbdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrovik.rlmotgusbdriver.standin.ReaderModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderStandInSmokeTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void getPowerReturnsWhatSetPowerSetInBothForms() {
        ReaderModule module = ReaderModule.attach(activity);
        assertTrue(ModuleControl.UhfOpenPort(activity, 115200, (byte) 0));
        try {
            for (byte crc = 0; crc < 2; crc++) {
                byte[] power = new byte[1];
                assertTrue(ModuleControl.UhfSetPower((byte) 0, (byte) (25 + crc), crc));
                assertTrue(ModuleControl.UhfGetPower(power, crc));
                assertEquals(25 + crc, power[0]);
                assertEquals(25 + crc, module.power);
            }
        } finally {
            ModuleControl.UhfClosePort();
        }
    }

    @Test
    public void openPortFailsWithNoReaderAttached() {
        assertFalse(ModuleControl.UhfOpenPort(activity, 115200, (byte) 0));
    }
}
