package app.vpn;

import android.os.Build;
import android.view.View;
import android.view.contentcapture.ContentCaptureSession;
import v1.x0_2;
import app.connection.ConnectionHolder;

/**
 * Library kinds moved out of src/main/java/app/vpn/ActionTask2.java: kind 5 closes Room's connection session (its scope, the session, then the
 * connection's resource; androidx.room, library code), kind 4 is Compose's
 * FocusInvalidationManager invalidation pass and kind 11 Compose's content-capture session lookup
 * (androidx.compose.ui:ui, library code); nothing in the project constructs them.
 */
public final class ActionTask2 {
  public final int selector;
  public Object v;

  public final Object a() {
    switch (this.selector) {
      case 4:
        // Sends a state to every listener in the current set. Those reached by the ancestor walk
        // get a computed state; all others get Inactive.
        b1.g_2 visitMember = (b1.g_2) this.v;
        o0.H_2 prevParentChain = visitMember.c;
        o0.H_2 currentParentChain = visitMember.d;
        b1.k_2 chain = visitMember.a;
        b1.t_2 chainHead = chain.h;
        b1.s_2 nodeState = b1.s_2.Inactive;
        if (chainHead == null) {
          Object[] list = currentParentChain.b;
          long[] bitset = currentParentChain.a;
          // The last group of the control array is left out of the range, so length is the index
          // of the final group scanned. Fewer than two longs means nothing is scanned.
          int length = bitset.length - 2;
          if (length >= 0) {
            int bitIndex = 0;
            while (true) {
              long j = bitset[bitIndex];
              // If every byte has its top bit set and its lowest bit clear, no byte can pass the <
              // 128 test below, so the whole group is skipped.
              if ((((~j) << 7) & j & (-9187201950435737472L)) != (-9187201950435737472L)) {
                // This is 8 for every group but the last, which reads only 7 bytes. With length 3,
                // groups 0 to 2 read 8 and group 3 reads 7.
                int lastBitIndex = 8 - (~(bitIndex - length) >>> 31);
                for (int bitIndex2 = 0; bitIndex2 < lastBitIndex; bitIndex2++) {
                  if ((j & 255L) < 128L) {
                    // A byte below 128 marks a filled slot. Group 2, byte 3 maps to slot 19.
                    b1.e_2 listener = (b1.e_2) list[(bitIndex << 3) + bitIndex2];
                    listener.x(nodeState);
                  }
                  j >>= 8;
                }
                // A short group is the last one, so the scan stops there.
                if (lastBitIndex != 8) {
                  break;
                }
              }
              if (bitIndex == length) {
                break;
              }
              bitIndex++;
            }
          }
        } else if (chainHead.H) {
          // This check against the previous set runs before z0 is read for currentState.
          if (prevParentChain.c(chainHead)) {
            chainHead.A0();
          }
          b1.s_2 currentState = chainHead.z0();
          if (!chainHead.u.H) {
            s1.a_2.b("visitAncestors called on an unattached node");
          }
          W0.o_2 visitRecursive = chainHead.u;
          v1.I_2 parentLink = v1.g_2.v(chainHead);
          int currentParentIndex = 0;
          while (parentLink != null) {
            // Only links whose mask shares bits with 0x1400 are walked node by node.
            if ((((W0.o_2) parentLink.X.g).x & 0x1400) != 0) {
              for (; visitRecursive != null; visitRecursive = visitRecursive.y) {
                int kindMask = visitRecursive.w;
                if ((kindMask & 0x1400) != 0) {
                  if ((kindMask & 0x400) != 0) {
                    // Counts nodes carrying 0x400 seen so far on the walk, so it grows with
                    // ancestor depth.
                    currentParentIndex++;
                  }
                  if ((visitRecursive instanceof b1.e_2) && currentParentChain.c(visitRecursive)) {
                    // The nearest listener gets currentState; any listener further up gets
                    // ActiveParent.
                    if (currentParentIndex <= 1) {
                      ((b1.e_2) visitRecursive).x(currentState);
                    } else {
                      ((b1.e_2) visitRecursive).x(b1.s_2.ActiveParent);
                    }
                    // Listeners handled here are passed to k before the sweep below. That sweep
                    // gives Inactive to every slot the set still marks as filled.
                    currentParentChain.k(visitRecursive);
                  }
                }
              }
            }
            parentLink = parentLink.v();
            if (parentLink != null) {
              O2.F_2 request = parentLink.X;
              if (request != null) {
                visitRecursive = (x0_2) request.f;
                continue;
              }
            }
            visitRecursive = null;
          }
          Object[] list = currentParentChain.b;
          long[] bitset = currentParentChain.a;
          int length = bitset.length - 2;
          if (length >= 0) {
            int bitIndex = 0;
            while (true) {
              long j2 = bitset[bitIndex];
              if ((((~j2) << 7) & j2 & (-9187201950435737472L)) != (-9187201950435737472L)) {
                int lastBitIndex2 = 8 - (~(bitIndex - length) >>> 31);
                for (int bitIndex3 = 0; bitIndex3 < lastBitIndex2; bitIndex3++) {
                  if ((j2 & 255L) < 128L) {
                    b1.e_2 listener3 = (b1.e_2) list[(bitIndex << 3) + bitIndex3];
                    listener3.x(nodeState);
                  }
                  j2 >>= 8;
                }
                if (lastBitIndex2 != 8) {
                  break;
                }
              }
              if (bitIndex == length) {
                break;
              }
              bitIndex++;
            }
          }
        }
        // chain.c() runs when no head exists or the chain's state read back is Inactive.
        if (chain.h == null || chain.c.z0() == nodeState) {
          chain.c();
        }
        // Both sets are cleared and e is reset on every path, so the next run starts empty.
        prevParentChain.b();
        currentParentChain.b();
        visitMember.e = false;
        return kotlin.Unit.INSTANCE;
      case 5:
        app.session.ConnectionSession connectionSession = (app.session.ConnectionSession) this.v;
        kotlinx.coroutines.CoroutineScope coroutineScope = connectionSession.coroutineScope;
        if (coroutineScope == null) {
          kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("coroutineScope");
          throw null;
        }
        // The scope is cancelled before the session and the resource. If connectionManager is
        // null, both are already cancelled when the NullPointerException is raised.
        kotlinx.coroutines.CoroutineScopeKt.cancel(coroutineScope, null);
        connectionSession.cancel();
        ConnectionHolder connectionManager = connectionSession.connectionManager;
        if (connectionManager != null) {
          ((app.transport.ClosableResource) connectionManager.resource).close();
          return kotlin.Unit.INSTANCE;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("connectionManager");
        throw null;
      case 11:
        View view = (View) this.v;
        z1.b_2 helper;
            // On API 30 and up, P.g_2.i runs before the session is read.
            if (Build.VERSION.SDK_INT >= 30) {
                P.g_2.i(view);
            }
            // Below API 29, or with no capture session, the result is null, so callers must handle
            // null.
            if (Build.VERSION.SDK_INT >= 29) {
                ContentCaptureSession session = V4.c_2.c(view);
                if (session != null) {
                    helper = new z1.b_2(session, view);
                } else {
                    helper = null;
                }
            } else {
                helper = null;
            }
            return helper;
    }
    return null;
  }
}
