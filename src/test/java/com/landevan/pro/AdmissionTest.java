package com.landevan.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landevan.pro.start.Device;
import java.security.Permission;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** On a device that is not the hardened OS the admission gate tells the user why, then ends the process. */
@RunWith(RobolectricTestRunner.class)
public class AdmissionTest {
    /** Stands for the process end: the gate's System.exit throws here instead of ending the test JVM. */
    private static final class ExitTrap extends SecurityManager {
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }

        @Override
        public void checkPermission(Permission permission) {
        }
    }

    @After
    public void release() {
        System.setSecurityManager(null);
    }

    @Test
    public void stockDeviceIsRefusedWithANotice() {
        Device device = new Device(false);
        System.setSecurityManager(new ExitTrap());
        boolean ended = false;
        try {
            device.launch();
        } catch (RuntimeException e) {
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                ended |= "exit 0".equals(cause.getMessage());
            }
        }
        assertTrue(ended);
        assertEquals(device.application.getString(0x7f120043), ShadowToast.getTextOfLatestToast());
    }
}
