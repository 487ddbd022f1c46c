package com.lorrovik.rlmotgusbdriver;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrovik.rlmotgusbdriver.standin.ReaderModule;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// An Activity built by Robolectric with the stand-in reader attached and the port open, as an app
// opens it; the port is closed after each test.
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestBase {
    protected static final byte PLAIN = 0, CRC = 1;
    protected Activity activity;
    protected ReaderModule module;

    @Before
    public void openReader() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = ReaderModule.attach(activity);
        assertTrue(ModuleControl.UhfOpenPort(activity, 115200, PLAIN));
    }

    @After
    public void closeReader() {
        ModuleControl.UhfClosePort();
    }
}
