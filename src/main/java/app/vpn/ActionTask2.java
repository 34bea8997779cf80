package app.vpn;

import app.connection.ConnectionHolder;

import android.os.Build;
import android.view.View;
import android.view.contentcapture.ContentCaptureSession;

import com.landevan.pro.vpn.wg.ArxPlacementVpnService;
import com.landevan.pro.vpn.xray.ArxXrayPlacementVpnService;

import java.util.Iterator;
import java.util.List;

import v1.x0_2;

/**
 * Runs one of thirteen bodies chosen by selector and casts the receiver v to the type that body
 * expects. A selector paired with a receiver of another type fails with ClassCastException. Values
 * above 12 act like 12.
 */
public final class ActionTask2 extends S9.i_2 
  implements R9.a_2 {

  // Selects which wrapped function this instance runs
  public final int selector;

  /**
   * The first seven arguments go unchanged to the superclass. Only i4 is kept here, as selector.
   */
  public ActionTask2(int i, Object obj, Class cls, String str, String str2, int i2, int i3, int i4) {
    super(i, obj, cls, str, str2, i2, i3);
    this.selector = i4;
  }

  @Override
  public final Object a() {
    try {
    ArxXrayPlacementVpnService xrayPlacementService;
    ArxPlacementVpnService wgPlacementService;
    switch (this.selector) {
      case 0:
        wgPlacementService = (ArxPlacementVpnService) this.v;
        int defaultFlags = ArxPlacementVpnService.DEFAULT_FLAGS;
        // Reports under message code 11. Case 2 uses the same code, so the "wireguard" and "xray"
        // tags tell the two senders apart.
        wgPlacementService.sendMessage(11, ProviderAction.describe(wgPlacementService.currentSession(), "wireguard"));
        return D9.x_2.a;
      case 1:
        wgPlacementService = (ArxPlacementVpnService) this.v;
        int defaultFlags2 = ArxPlacementVpnService.DEFAULT_FLAGS;
        return wgPlacementService.buildStatus();
      case 2:
        xrayPlacementService = (ArxXrayPlacementVpnService) this.v;
        app.graphics.VpnDriver mDriver = xrayPlacementService.driver;
        // A missing driver never reaches sendToClient. k_2.j gets the field name, and if it
        // returns, throw null raises NullPointerException.
        if (mDriver == null) {
          S9.k_2.j("driver");
          throw null;
        }
        xrayPlacementService.sendToClient(11, ProviderAction.describe(mDriver.resolveConfig(), "xray"));
        return D9.x_2.a;
      case 3:
        return ((app.graphics.VpnDriver) this.v).buildStatus();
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
        return D9.x_2.a;
      case 5:
        app.session.ConnectionSession connectionSession = (app.session.ConnectionSession) this.v;
        ia.c_2 coroutineScope = connectionSession.coroutineScope;
        if (coroutineScope == null) {
          S9.k_2.j("coroutineScope");
          throw null;
        }
        // The scope is cancelled before the session and the resource. If connectionManager is
        // null, both are already cancelled when the NullPointerException is raised.
        da.x_2.f(coroutineScope, null);
        connectionSession.cancel();
        ConnectionHolder connectionManager = connectionSession.connectionManager;
        if (connectionManager != null) {
          ((app.transport.ClosableResource) connectionManager.resource).close();
          return D9.x_2.a;
        }
        S9.k_2.j("connectionManager");
        throw null;
      case 6:
        ((app.webview.DeadlineResumer) this.v).checkCompletion();
        return D9.x_2.a;
      case 7:
        return ((app.security.SecurityGate) this.v).getStatus();
      case 8:
        app.security.SecurityPolicy policy = (app.security.SecurityPolicy) this.v;
        app.security.SecurityStatus status;
        try {
          // The root check wins: a rooted device is ROOTED even if grapheneCheck would pass. A
          // throw from either check gives VERIFICATION_FAILED.
          status = ((Boolean) policy.rootCheck.a()).booleanValue() ? app.security.SecurityStatus.ROOTED
              : ((Boolean) policy.grapheneCheck.a()).booleanValue() ? app.security.SecurityStatus.ALLOWED
              : app.security.SecurityStatus.GRAPHENE_REQUIRED;
        } catch (Exception e) {
          status = app.security.SecurityStatus.VERIFICATION_FAILED;
        }
        return status;
      case 9:
        app.security.PackageCheckState packageCheckState = (app.security.PackageCheckState) this.v;
        packageCheckState.getClass();
        List<String> list2 = app.security.PackageCheckState.packages;
        boolean z = false;
        // An empty package list returns false without any lookup.
        if (list2 == null || !list2.isEmpty()) {
          Iterator<String> it3 = list2.iterator();
          while (true) {
            if (!it3.hasNext()) {
              break;
            }
            String targetPackage = (String) it3.next();
            try {
                z = ((Boolean) packageCheckState.packageLookup.b(targetPackage)).booleanValue();
            } catch (SecurityException unused) {
                z = false;
            }
            // The first package found ends the loop with true.
            if (z) {
              z = true;
              break;
            }
          }
        }
        return Boolean.valueOf(z);
      case 10:
        ga.Z_2 mutableStateFlow = ((app.intent.ShareChatViewModel) this.v).state;
        mutableStateFlow.i(null, app.intent.ShareUiState.copy((app.intent.ShareUiState) mutableStateFlow.getValue(), null, null, "", null, false, 1007));
        return D9.x_2.a;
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
      case 12:
        return ((ClockSource) this.v).now();
      default:
        return ((ClockSource) this.v).now();
    }
    } catch (Throwable undeclared$) {
      throw rethrow$(undeclared$);
    }
  }

  /**
   * The cast to T is unchecked, so any Throwable is thrown as is. It never returns; the return
   * type only lets callers write throw rethrow$(...).
   */
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
