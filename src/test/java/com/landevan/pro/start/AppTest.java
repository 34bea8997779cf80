package com.landevan.pro.start;

import static org.junit.Assert.assertTrue;

import io.flutter.embedding.engine.FlutterEngine;
import org.junit.Before;

/** A test of the app as the start runs it: the simulated device, the app launched on it, its engine, and Dart. */
public abstract class AppTest {
    protected Device device;
    protected Dart dart;
    protected FlutterEngine engine;

    @Before
    public void launch() {
        device = new Device();
        // the user answers what the app waits on while a call waits (Device.whileWaiting)
        dart = new Dart(null, device::whileWaiting);
        assertTrue(device.launch());
        engine = device.engine();
    }
}
