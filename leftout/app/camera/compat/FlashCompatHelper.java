/*
 * Wraps one boolean, flashEnabled, which the constructors set from a caller flag, from a quirk
 * picked by a selector, or from bits read out of a payload header. The CaptureFlashPolicy methods
 * return that boolean. The two list checks answer true only when both it and the caller's enabled
 * argument are true and some request carries a torch or flash auto-exposure setting. The static
 * createFlashOffConfig needs no instance and copies a U_2 config with FLASH_MODE set to 0.
 */
package app.camera.compat;

import A.m0_2;

import N.D0_2;
import N.U_2;
import N.c0_2;
import N.t0_2;
import N.x0_2;

import O2.x_2;

import P2.t_2;
import P2.u_2;
import P2.v_2;

import capture.CaptureInfo;

import policy.CaptureFlashPolicy;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.camera2.internal.compat.quirk.Preview3AThreadCrashQuirk;
import androidx.camera.camera2.internal.compat.quirk.StillCaptureFlashStopRepeatingQuirk;
import androidx.camera.camera2.internal.compat.quirk.TorchIsClosedAfterImageCapturingQuirk;
import androidx.camera.camera2.internal.compat.quirk.UseTorchAsFlashQuirk;
import androidx.camera.core.internal.compat.quirk.SurfaceOrderQuirk;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class FlashCompatHelper implements CaptureFlashPolicy {
    public boolean flashEnabled;

    /**
     * The second argument is ignored.
     */
    public FlashCompatHelper(boolean enabled, boolean flag) {
        this.flashEnabled = enabled;
    }

    /** Copies the given config and forces the flash mode off. */
    public static U_2 createFlashOffConfig(U_2 config) {
        m0_2 builder = new m0_2();
        // The surface list is walked through an unmodifiable view, so the loop can read config.a
        // but not change it.
        builder.a = config.c;
        for (Iterator iterator = Collections.unmodifiableList(config.a).iterator(); iterator.hasNext();) {
            c0_2 surface = (c0_2) iterator.next();
            builder.d(surface);
        }
        builder.c(config.b);
        t0_2 options = t0_2.u();
        CaptureRequest.Key<Integer> key = CaptureRequest.FLASH_MODE;
        // 0 is CaptureRequest.FLASH_MODE_OFF. The option set holding it goes into a later
        // builder.c call than config.b.
        Integer flashOff = 0;
        options.x(z.a_2.t(key), flashOff);
        builder.c(new z.a_2(x0_2.t(options)));
        return builder.e();
    }

    @Override
    public final boolean appliesTo(CaptureInfo captureInfo) {
        return this.flashEnabled;
    }

    @Override
    public final boolean isEnabled() {
        return this.flashEnabled;
    }

    public final boolean containsTorchRequest(ArrayList list, boolean enabled) {
        if (!this.flashEnabled || !enabled) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // A request without FLASH_MODE yields null and is skipped. 2 is FLASH_MODE_TORCH.
            Integer num = ((CaptureRequest) it.next()).get(CaptureRequest.FLASH_MODE);
            if (num != null && num.intValue() == 2) {
                return true;
            }
        }
        return false;
    }

    public final boolean containsFlashAeMode(ArrayList list, boolean enabled) {
        if (!this.flashEnabled || !enabled) {
            return false;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            // Unlike the torch check, this unboxes the AE mode directly, so a request without
            // CONTROL_AE_MODE throws NullPointerException. 2 and 3 are
            // CONTROL_AE_MODE_ON_AUTO_FLASH and CONTROL_AE_MODE_ON_ALWAYS_FLASH.
            int intValue = ((CaptureRequest) it.next()).get(CaptureRequest.CONTROL_AE_MODE).intValue();
            if (intValue == 2 || intValue == 3) {
                return true;
            }
        }
        return false;
    }

    public FlashCompatHelper(D0_2 quirks, int i) {
        // Only selector 3 picks UseTorchAsFlashQuirk; any other value, such as 0 or 4, uses
        // Preview3AThreadCrashQuirk.
        switch (i) {
            case 3:
                this.flashEnabled = quirks.k(UseTorchAsFlashQuirk.class);
                return;
            default:
                this.flashEnabled = quirks.k(Preview3AThreadCrashQuirk.class);
                return;
        }
    }

    public FlashCompatHelper(int i) {
        switch (i) {
            case 2:
                this.flashEnabled = D.b_2.a.m(TorchIsClosedAfterImageCapturingQuirk.class) != null;
                return;
            case 5:
                this.flashEnabled = U.a_2.a.m(SurfaceOrderQuirk.class) != null;
                return;
            default:
                this.flashEnabled = ((StillCaptureFlashStopRepeatingQuirk) D.b_2.a.m(StillCaptureFlashStopRepeatingQuirk.class)) != null;
                return;
        }
    }

    public FlashCompatHelper(v_2 sequenceHeader, u_2 unit) throws t_2 {
        int type = unit.a;
        ByteBuffer payload = unit.b;
        boolean fallback = false;
        eb.g_2.l(type == 6 || type == 3);
        // Copies at most 4 header bytes through a read-only duplicate, so the position of payload
        // itself does not move. A 2-byte payload yields a 2-byte header.
        int length = Math.min(4, payload.remaining());
        byte[] header = new byte[length];
        payload.asReadOnlyBuffer().get(header);
        x_2 bits = new x_2(length, header);
        if (sequenceHeader.a) {
            throw new t_2();
        }
        if (bits.h()) {
            this.flashEnabled = false;
            return;
        }
        int kind = bits.i(2);
        boolean flagSet = bits.h();
        if (sequenceHeader.b) {
            throw new t_2();
        }
        // Without the second flag the constructor returns true, whatever kind was read.
        if (!flagSet) {
            this.flashEnabled = true;
            return;
        }
        // Kinds 0 and 3 take true without reading a bit; kinds 1 and 2 read one.
        boolean extraFlag = kind != 3 && kind != 0 ? bits.h() : true;
        bits.s();
        if (!sequenceHeader.d) {
            throw new t_2();
        }
        if (bits.h()) {
            if (!sequenceHeader.e) {
                throw new t_2();
            }
            bits.s();
        }
        if (sequenceHeader.c) {
            throw new t_2();
        }
        if (kind != 3) {
            bits.s();
        }
        bits.t(sequenceHeader.f);
        // Kind 3 always has extraFlag true, so this t(3) call only runs for kind 1 with extraFlag
        // false.
        if (kind != 2 && kind != 0 && !extraFlag) {
            bits.t(3);
        }
        // fallback never changes from false. Kinds 0 and 3 use 255 and give true, while kinds 1
        // and 2 give true only when i(8) is nonzero; kind 2 with an i(8) of 0 gives false.
        this.flashEnabled = (kind != 3 && kind != 0 ? bits.i(8) : 255) != 0 ? true : fallback;
    }

    /**
     * Leaves flashEnabled at its default of false.
     */
    public FlashCompatHelper() {
    }
}
